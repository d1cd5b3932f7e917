/*
 * Stand-in: the client adaptor interface is not available, so this interface stands in for
 * com.telnorio.t3sinc.adaptor.IClient. It declares exactly the public instance methods that
 * com.telnorio.client.Client (002_telnorio) implements.
 */
package com.telnorio.t3sinc.adaptor;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/** Client adaptor to the plan engine. */
public interface IClient {

	void initialize(String host, String port, String bindingName)
			throws MalformedURLException, RemoteException, NotBoundException;

	Map getData(String uiName) throws RemoteException;

	Map getData(String uiName, List filter) throws RemoteException;
}
