/*
 * Connects to a remote server object over Java RMI and passes view data requests to it. The lookup
 * URL is built as //host:port/binding, with port 1099 and binding T3Plan used when either is null
 * or empty. For example, host "plan01" alone gives "//plan01:1099/T3Plan". The raw connection
 * values are kept in fields so that getData can look the server up again and retry once after a
 * RemoteException.
 */
package com.telnorio.client;

import com.telnorio.server.IServer;
import com.telnorio.t3sinc.adaptor.IClient;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class Client implements IClient {

	private IServer server;
	private String host, port, bindingName;

	/**
	 * Leaves server unset, so initialize must run before getData.
	 */
	public Client() throws Exception {

	}

	public Client(String host) throws Exception {
		this(host, null, null);
	}
	
	public void initialize(String host, String port, String bindingName) throws MalformedURLException, RemoteException, NotBoundException{
		this.host = host;
		this.port = port;
		this.bindingName = bindingName;
		newClient( host, port, bindingName);
	}
	
	/**
	 * The defaults go into local copies only, so the fields keep the null or empty values and each
	 * reconnect applies the defaults again. server is replaced only when the lookup succeeds.
	 */
	private void newClient(String host, String port, String bindingName) throws NotBoundException, MalformedURLException, RemoteException {
		
		
		if (port == null || port.equals(""))
			port = "1099";

		if (bindingName == null || bindingName.equals(""))
			bindingName = "T3Plan";

		String urlName = "//" + host + ":" + port + "/" + bindingName;
		System.out.println("Looking up T3-Plan Engine!!![" + urlName + "].....");
		server = (IServer) Naming.lookup(urlName);

	}

	public Client(String host, String port, String name) throws Exception {

		// kept so that getData can reconnect to the same engine
		this.host = host;
		this.port = port;
		this.bindingName = name;

		if (port == null || port.equals(""))
			port = "1099";

		if (name == null || name.equals(""))
			name = "T3Plan";

		String urlName = "//" + host + ":" + port + "/" + name;
		System.out.println("Looking up T3-Plan Engine[" + urlName + "].....");
		server = (IServer) Naming.lookup(urlName);

	}

	/**
	 * A first RemoteException triggers one fresh lookup and one retry. A failed lookup is ignored,
	 * so the retry goes to the old stub, and a second RemoteException reaches the caller.
	 */
	public Map getData(String uiName) throws RemoteException {

		Map returnMap;
		try {
			returnMap = server.getData(uiName);
		} catch (RemoteException e) {
			try {
				newClient(host, port, bindingName);
			} catch (Exception e1) {

			}
			returnMap = server.getData(uiName);
		}

		return returnMap;
	}

	public Map getData(String uiName, List filter) throws RemoteException {
		Map returnMap;
		try {
			returnMap = server.getData(uiName, filter);
		} catch (RemoteException e) {
			try {
				newClient(host, port, bindingName);
			} catch (Exception e1) {

			}
			returnMap = server.getData(uiName, filter);
		}
		return returnMap;
	}

	public static void main(String[] args) throws Exception {

	}

}
