package com.telnorio.client;

import com.telnorio.server.RMIService;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * This class supports the thin client via RMI.
 * 
 */
public final class RMIClient {
    private transient RMIService server;

    /**
     * Connects to a server.
     * @param host
     *            the IP address
     * @throws java.net.MalformedURLException
     * @throws RemoteException
     * @throws NotBoundException
     */
    public RMIClient(String host) throws MalformedURLException, RemoteException, NotBoundException {
        this(host, null, null);
    }

    /**
     * Connects to a server.
     * @param host
     *            the IP address
     * @param port
     *            the port number
     * @throws java.net.MalformedURLException
     * @throws RemoteException
     * @throws NotBoundException
     */
    public RMIClient(String host, String port) throws MalformedURLException, RemoteException, NotBoundException {
        this(host, port, null);
    }

    /**
     * Connects to a server.
     * @param host
     *            the IP address
     * @param port
     *            the port number
     * @param name
     *            the service name
     * @throws java.net.MalformedURLException
     * @throws RemoteException
     * @throws NotBoundException
     */
    public RMIClient(String host, String port, String name) throws MalformedURLException,
            RemoteException, NotBoundException {
        initialize(host, port, name);
    }

    /**
     * Returns the server
     * 
     * @return {@link com.telnorio.server.RMIService}
     */
    public RMIService getService() {
        return server;
    }

    private void initialize(String host, String port, String name) throws MalformedURLException,
            RemoteException, NotBoundException {
        String portNumber = (port == null || "".equals(port)) ? "1099" : port;
        String lookupName = (name == null || "".equals(name)) ? "T3SupplyNet" : name;

        String urlName = new StringBuilder().append("//").append(host).append(":").append(
                portNumber).append("/").append(lookupName).toString();

        server = (RMIService) Naming.lookup(urlName);
    }
}
