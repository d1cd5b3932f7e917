/*
 * Exports itself as an RMI remote object through the UnicastRemoteObject constructor, reads its
 * registry name and port from an Avalon Configuration, and binds or unbinds itself in the RMI
 * registry when started or stopped. configure must run before start, because getURL builds the
 * binding name from the name, host and port that configure sets. The status string moves from
 * BEFORE_START to STARTED to STOPPED, and stop acts only in the STARTED state. A Servicer is
 * attached separately through setServicer and backs getModelListsManager.
 */
package com.telnorio.server;

import com.telnorio.model.util.ModelListsManager;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Statable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Root RMI object of the T3SupplyNet engine. On start it binds itself in the
 * RMI registry under //host:port/name.
 */
public class Server extends UnicastRemoteObject implements Configurable, Startable, Statable {
	public static final String BEFORE_START = "BEFORE START";
	public static final String STARTED = "STARTED";
	public static final String STOPPED = "STOPPED";

	private static final long serialVersionUID = 5312861939982509809L;
	private String name;
    private String status = BEFORE_START;
    private String host;
    private int port;
    private Servicer servicer;
    protected Logger logger = Logger.getLogger("com.telnorio.server");

    public Server() throws RemoteException 
    {
    	// The UnicastRemoteObject constructor exports this object on an anonymous port, which is
    	// why construction can throw RemoteException.
    	super();
    }
    
    public String getName() { return name; }
    
    public String getStatus() { return status; }
    
    public Servicer getServicer() { return servicer; }
    
    /**
     * @return  the model lists manager of the servicer.
     */
    public ModelListsManager getModelListsManager() { return servicer.getModelListsManager(); }
    
    public String getHost() { return host; }
    
    public int getPort() { return port; }
    
    public void setServicer(Servicer servicer) throws RemoteException { 
    	this.servicer = servicer; 
    }
    
    /**
     * Reads the server name and port from the configuration; the host is the
     * address of the local machine.
     */
    public void configure(Configuration data) throws ConfigurationException {
        name = data.getAttribute("NAME", "T3SupplyNet");
        try{	
        	// The host is not read from the configuration, so the bound URL always uses this
        	// machine's address.
        	host = InetAddress.getLocalHost().getHostAddress();
        } catch(UnknownHostException e) { host = "localhost"; }
        // Defaults to 1099, the standard RMI registry port; a registry must already listen there,
        // since start only binds and does not create one.
        port = data.getAttributeAsInteger("PORT", 1099);
    }
    
    /**
     * With the default name and port and a host of localhost this gives
     * //localhost:1099/T3SupplyNet.
     */
    public String getURL() { return "//" + host + ":" + port + "/" + name; }
    
    public void start() throws Exception {
        // rebind replaces any existing binding under the same URL instead of failing, so starting
        // over a stale entry still succeeds.
        Naming.rebind(getURL(), this);
        if(logger.isLoggable(Level.INFO))
        	logger.info("T\u00b3SupplyNet Engine[" + getURL() + "] start...");
        // Status changes only after the bind succeeds; if rebind throws, status keeps its old
        // value and stop will not try to unbind.
        status = STARTED;
    }
    
    public void stop() throws Exception {
        // The STARTED check keeps stop from unbinding a name this object never bound, and makes a
        // second stop do nothing.
        if(status.equals(STARTED)) {
            Naming.unbind(getURL());
            if(logger.isLoggable(Level.INFO))
            	logger.info("T\u00b3SupplyNet Engine[" + getURL() + "] stop...");
            status = STOPPED;
        }
    }
}
