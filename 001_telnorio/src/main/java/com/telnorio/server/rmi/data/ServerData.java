package com.telnorio.server.rmi.data;

import java.io.Serializable;

/**
 * Final and without setters, so all six values are fixed at construction. Any of them may be null.
 */
public final class ServerData implements Serializable {
	/**
	 * Changing this id makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3954429354160898495L;

	/**
	 * Instance Variables
	 */

	/**
	 *  Server name.
	 */
    private String serverName; 
	/**
	 *  Server url string.
	 */
    private String serverURL;
	/**
	 *  Server service name.
	 */
    private String serviceName;
	/**
	 *  Server data manager name.
	 */
    private String dataManagerName;
	/**
	 *  Server plan level string.
	 */
    private String planLevel;
	/**
	 *  Server plan horizon string.
	 */
    private String planHorizon;

	/**
	 * Constructs a data object with the server information.
	 *      
	 * @param serverName
	 * @param serverURL
	 * @param serviceName
	 * @param dataManagerName
	 * @param planLevel
	 * @param planHorizon
	 */
	public ServerData(String serverName, String serverURL, String serviceName,
			String dataManagerName, String planLevel, String planHorizon) {
		
		this.serverName = serverName;
		this.serverURL = serverURL;
		this.serviceName = serviceName;
		this.dataManagerName = dataManagerName;
		this.planLevel = planLevel;
		this.planHorizon = planHorizon;
	}

	/**
	 * @return Server name.
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * @return Server url string.
	 */
	public String getServerURL() {
		return serverURL;
	}
	/**
	 * @return Server service name.
	 */
	public String getServiceName() {
		return serviceName;
	}
	/**
	 * @return Server data manager name.
	 */
	public String getDataManagerName() {
		return dataManagerName;
	}
	/**
	 * @return Server plan level string.
	 */
	public String getPlanLevel() {
		return planLevel;
	}
	/**
	 * @return Server plan horizon string.
	 */
	public String getPlanHorizon() {
		return planHorizon;
	}

    /**
     * @return Converted ServerData String format.
     */
    public String toString() {
    	// Null fields are appended as the text "null", for example "[Server Name: null, Server
    	// URL: ...]".
    	StringBuffer result = new StringBuffer();
    	result.append("[Server Name: ").append(this.serverName);
    	result.append(", Server URL: ").append(this.serverURL);
    	result.append(", Service Name: ").append(this.serviceName);
    	result.append(", Data manager Name: ").append(this.dataManagerName);
    	result.append(", Plan Level: ").append(this.planLevel);
    	result.append(", Plan Horizon: ").append(this.planHorizon).append("]");
    	return result.toString();
    }
}
