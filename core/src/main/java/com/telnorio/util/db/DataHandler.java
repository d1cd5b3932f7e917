package com.telnorio.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * The one data handler: holds the JDBC connection to a plan database. Its DATA_HANDLER element
 * gives the connection by the attributes URL, USER and PASSWORD.
 */
public class DataHandler {
    private String name;
    private String url;
    private String user;
    private String password;
    private Connection connection;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** reads URL, USER and PASSWORD of its DATA_HANDLER element */
    public void configure(Configuration conf) throws ConfigurationException {
        url = conf.getAttribute("URL");
        user = conf.getAttribute("USER");
        password = conf.getAttribute("PASSWORD");
    }

    /** opens the connection; the exception says which handler, URL and user failed, and why */
    public void initialize() throws SQLException {
        try {
            connection = DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new SQLException("DataHandler[" + name + "] cannot connect to " + url + " as " + user + ": " + e.getMessage(), e);
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
