package com.telnorio.server;

import com.telnorio.license.LicenseChecker;
import com.telnorio.license.LicenseException;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.processor.ProcessorLocator;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Application;
import com.telnorio.util.db.DataHandler;

import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.avalon.framework.activity.Disposable;
import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

/**
 * An abstract class for Controller<br>
 * 프로그램 실행을 위해 필요한 Manager, Locator, Servicer, Handler를 생성한다.
 */
public abstract class Controller implements Startable, Disposable {
	
	Configuration configs;						// 프로그램 내부에서의 환경 설정을 위한 설정파일 저장
	Logger logger;								// 프로그램 실행시 로그를 출력하기 위함

	private Map dataHandlers;					// DATA_HANDLER[i] - DataHandler[i] 쌍을 저장하고 주어진 이름에 따라 DataHandler[i]을 검색하기 위함
	private Map mManagers;						// MODEL_LISTS_MANAGER[i] - ModelListsManager[i] 쌍을 저장하고 주어진 이름에 따라 ModelListsManager[i]을 검색하기 위함
	private Map pLocators;						// PROCESSOR_LOCATOR[i] - ProcessorLocator[i] 쌍을 저장하고 주어진 이름에 따라 ProcessorLocator[i]을 검색하기 위함
	private Map servicers;						// SERVICER[i] - Servicer[i] 쌍을 저장하고 주어진 이름에 따라 Servicer[i]을 검색하기 위함
	private Map servers;						// SERVER[i] - Server[i] 쌍을 저장하고 주어진 이름에 따라 Server[i]을 검색하기 위함

	/**
	 * 각 아이템들의 초기화 과정 수행
	 */
	public Controller() {
	
		// The order matters. configureGlobal reads the GLOBAL/LOG entry loaded here, and logger
		// stays null until configureGlobal sets it, so checkLicense and initialize, which both
		// log, must come after it.
		try{
			loadConfiguration();			
			configureGlobal();
			checkLicense();
			initialize();
		}catch (Exception e) {	
			// Any exception from these steps shows an error dialog and ends the JVM with status 1.
			// The subclass initialize methods log their own exceptions and pass them on to here.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	/**
	 * 추상화된 리소스를 초기화 하기 위한 실행부 정의
	 */
	abstract void initialize();
	
	/**
	 * 이름 - DataHandler 쌍의 Map을 반환한다.
	 * 
	 * @return 이름 - DataHandler 쌍의 Map
	 */
	public Map getDataHandlers() {
		// Returns the field itself, which is null until initializeDataHandlers has run. The other
		// map getters behave the same way with their own initialize steps.
		return dataHandlers;
	}

	/**
	 * 이름 - ModelListsManager 쌍의 Map을 반환한다.
	 * 
	 * @return 이름 - ModelListsManager 쌍의 Map
	 */
	public Map getMManagers() {
		return mManagers;
	}

	/**
	 * 이름 - ProcessorLocator 쌍의 Map을 반환한다.
	 * 
	 * @return 이름 - ProcessorLocator 쌍의 Map
	 */
	public Map getPLocators() {
		return pLocators;
	}

	/**
	 * 이름 - Servicer 쌍의 Map을 반환한다.
	 * 
	 * @return 이름 - Servicer 쌍의 Map
	 */
	public Map getServicers() {
		return servicers;
	}

	/**
	 * 이름 - Server 쌍의 Map을 반환한다.
	 * 
	 * @return 이름 - Server 쌍의 Map
	 */
	public Map getServers() {
		return servers;
	}
	
	public Servicer getServicer(String servicerName) {
		// Returns null for an unknown name.
		return (Servicer) servicers.get(servicerName);
	}
	
	public Server getServer(String serverName){
		return (Server) servers.get(serverName);
	}
	
	/**
	 * 
	 * ModelListsManager가 로딩할 DataHandler 세팅
	 * 
	 * @param mManagerName ModelListsManager의 이름
	 * @param planDataHandlerName  ModelListsManager의 planData를 로드할 DataHandler의 이름
	 * @param planResultHandlerName ModelListsManager의 planResult를 로드 / 저장 할 DataHandler의 이름
	 */
	public void selectDataHandler(String mManagerName, String planDataHandlerName, String planResultHandlerName) {
		// If any name is empty, nothing changes. A null name throws NullPointerException. Handler
		// names not in the map pass null handlers on.
		if (mManagerName.equals("") || planDataHandlerName.equals("") || planResultHandlerName.equals(""))
			return;
		ModelListsManager mManager = (ModelListsManager) mManagers.get(mManagerName);
		DataHandler planDataHandler = (DataHandler) dataHandlers.get(planDataHandlerName);
		DataHandler planResultHandler = (DataHandler) dataHandlers.get(planResultHandlerName);
		mManager.setDataHandler(planDataHandler, planResultHandler);
	}
	
	/**
	 * 주어진 이름을 가진 ModelListsManager의 모든 Object를 로드한다.<br>
	 * 과정은 다음과 같이 수행된다.
	 * <ul> 
	 * <li>Object들을 생성한다. ModelListsManager.loadAll() 호출</li>
	 * <li>해당 ModelListsManager를 사용하는 첫 번째 SERVICER의 계획을 초기화한다. Servicer.initializePlan() 호출</li>
	 * </ul>
	 * @param managerName ObjectList를 읽어들이기 원하는 ModelListsManager의 이름
	 * 
	 */
	public void loadMManager(String managerName) {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("ModelListsManager is being loaded.");
		}
		
		ModelListsManager mManager = (ModelListsManager) mManagers.get(managerName);
		
		try {
			mManager.loadAll();
			Collection servicersCollection = servicers.values();
			Iterator sIt = servicersCollection.iterator();
			
			// Only the first servicer found that shares this manager gets initializePlan. HashMap
			// iteration order is unspecified, so which one that is can vary. loadMManagers
			// initializes all of them.
			while(sIt.hasNext()){
				Servicer servicer = (Servicer) sIt.next();
				// This is an identity comparison. It matches only servicers wired to this same
				// instance in initializeServicers.
				if(servicer.getModelListsManager () == mManager){
					servicer.initializePlan();
					break;
				}
			}		
		}catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("ModelListsManager[" + mManager.getName() + "-" + e.getMessage() + "] failed to load.");
			}
			e.printStackTrace();
		}		
	}
	
	/**
	 * 모든 ModelListsManager의 모든 Object를 로드한다.<br>
	 * 각 ModelListsManager에 대해 다음과 같이 수행된다.
	 * <ul> 
	 * <li>Object들을 생성한다. ModelListsManager.loadAll() 호출</li>
	 * <li>해당 ModelListsManager를 사용하는 SERVICER들의 계획을 초기화한다. Servicer.initializePlan() 호출</li>
	 * </ul>
	 * 
	 */
	public void loadMManagers() {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("ModelListsManagers are being loaded.");
		}

		Collection mManagersCollection = mManagers.values();
		Iterator it = mManagersCollection.iterator();
		while (it.hasNext()) {
			ModelListsManager mManager = (ModelListsManager) it.next();
			// Each manager has its own try, so one manager failing is logged and the loop moves on
			// to the next.
			try {
				mManager.loadAll();
				
				Collection servicersCollection = servicers.values();
				Iterator sIt = servicersCollection.iterator();
				while(sIt.hasNext()){
					Servicer servicer = (Servicer) sIt.next();
					if(servicer.getModelListsManager () == mManager){
						servicer.initializePlan();
					}
				}
			
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.severe("ModelListsManagers[" + mManager.getName() + "-" + e.getMessage() + "] failed to load.");
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * DataHandler들을 생성하고 초기화 한다.<br>
	 * <ol type="A">
	 * <li>service.xml 상의 해당 element로부터 설정정보를 입수한다.</li>
	 * <li>해당 element로부터 얻은 설정정보를 기반으로 DataHandler객체를 생성하고, 이름을 부여한다.</li>
	 * <li>DataHandler 객체를 설정하고 초기화 한다.</li>
	 * <li>생성된 DataHandler객체를 DataHandler들의 집합에 저장한다.</li>
	 * </ol>
	 * 
	 * @throws Exception
	 */
	void initializeDataHandlers() throws Exception {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("DataHandlers are initializing.");
		}

		// A new map on every call. A repeated NAME keeps the last handler created.
		dataHandlers = new HashMap();

		Configuration[] dhConfigs = configs.getChildren("DATA_HANDLER");

		for (int i = 0; i < dhConfigs.length; i++) {

			Configuration dbConfig = dhConfigs[i];
			String name = dbConfig.getAttribute("NAME");
			// CLASS_NAME is a simple name inside com.telnorio.util.db. The class needs a public
			// no-argument constructor and must implement DataHandler.
			String className = "com.telnorio.util.db." + dbConfig.getAttribute("CLASS_NAME");
			Class dhClass = Class.forName(className);
			DataHandler dh = (DataHandler) dhClass.newInstance();
			dh.setName(name);
			// Each handler is configured and initialized before it is registered. An exception
			// stops the loop, so later handlers are never created.
			dh.configure(dbConfig);
			dh.initialize();
			dataHandlers.put(name, dh);

		}

	}

	/**
	 * ModelListsManager를 생성하고 집합에 저장한다.<br>
	 * ModelListsManager가 생성되고 초기화 되기위해서는 다음과 같은 단계들이 진행된다.<br>
	 * <ol type="A">
	 * <li>service.xml 상의 해당 element로부터 설정정보를 입수한다.</li>
	 * <li>초기화 된 DataHandler들을 할당하여 ModelListsManager객체를 생성하고, 이름을 부여한다.</li>
	 * <li>각 ModelListsmanager객체를 설정하고 초기화한다.</li>
	 * <li>생성된 ModelListsManager객체를 ModelListsManager들의 집합에 저장한다.</li>
	 * </ol>
	 * 
	 * @throws Exception
	 */
	void initializeModelListsManagers() throws Exception {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("ModelListsManagers are initializing.");
		}

		// Depends on dataHandlers, so initializeDataHandlers must run first. A handler name that
		// is not found passes null to the constructor.
		mManagers = new HashMap();

		Configuration[] mConfigs = configs.getChildren("MODEL_LISTS_MANAGER");

		for (int i = 0; i < mConfigs.length; i++) {

			Configuration mConfig = mConfigs[i];
			String name = mConfig.getAttribute("NAME");

			// A missing NAME attribute throws ConfigurationException, which ends the whole
			// initialize sequence.
			String dhNameForPlanData = mConfig.getChild("PLAN_DATA_HANDLER").getAttribute("NAME");
			String dhNameForPlanResult = mConfig.getChild("PLAN_RESULT_HANDLER").getAttribute("NAME");

			ModelListsManager mManager = new ModelListsManager((DataHandler) dataHandlers.get(dhNameForPlanData), (DataHandler) dataHandlers
					.get(dhNameForPlanResult));

			mManager.setName(name);
			mManager.configure(mConfig);
			mManager.initialize();
			mManagers.put(name, mManager);
		}
	}

	/**
	 * ProcessorLocator들을 생성하고 초기화 한다.<br>
	 * <ol type="A">
	 * <li>service.xml 상의 해당 element로부터 설정정보를 입수한다.</li>
	 * <li>ProcessorLocator객체를 생성하고, 이름을 부여한다.</li>
	 * <li>ProcessorLocator 객체를 설정하고 초기화 한다.</li>
	 * <li>생성된 ProcessorLocator객체를 ProcessorLocator들의 집합에 저장한다.</li>
	 * </ol>
	 * 
	 * @throws Exception
	 */
	void initializeProcessorLocators() throws Exception {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("ProcessorLocators are initializing.");
		}

		pLocators = new HashMap();

		Configuration[] pConfigs = configs.getChildren("PROCESSOR_LOCATOR");

		for (int i = 0; i < pConfigs.length; i++) {

			Configuration pConfig = pConfigs[i];
			String name = pConfig.getAttribute("NAME");

			ProcessorLocator pLocator = new ProcessorLocator();
			pLocator.setName(name);
			pLocator.configure(pConfig);
			pLocator.initialize();
			pLocators.put(name, pLocator);

		}

	}
	
	

	/**
	 * Servicer들을 생성하고 초기화 한다.<br>
	 * <ol type="A">
	 * <li>service.xml 상의 해당 element로부터 설정정보를 입수한다.</li>
	 * <li>해당 element로부터 얻은 설정정보를 기반으로 Servicer객체를 생성한다.</li>
	 * <li>초기화 된 ProcessorLocator들과  ModelListsManager객체들을 Servicer객체에 할당하고, 이름을 부여한다.</li>
	 * <li>각 Servicer객체를 설정하고 초기화한다.</li>
	 * <li>생성된 Servicer객체를 Servicer들의 집합에 저장한다.</li>
	 * </ol>
	 * 
	 * @throws Exception
	 */
	void initializeServicers() throws Exception {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Servicers are initializing.");
		}

		// Needs pLocators and mManagers to be built already. Unknown locator or manager names
		// leave null references in the servicer.
		servicers = new HashMap();
		Configuration[] sConfigs = configs.getChildren("SERVICER");

		for (int i = 0; i < sConfigs.length; i++) {

			Configuration sConfig = sConfigs[i];
			String name = sConfig.getAttribute("NAME");
			// CLASS_NAME is a simple name resolved inside com.telnorio.servicer.
			String className = "com.telnorio.servicer." + sConfig.getAttribute("CLASS_NAME");
			Class servicerClass = Class.forName(className);
			Servicer servicer = (Servicer) servicerClass.newInstance();

			String pLocatorName = sConfig.getChild("PROCESSOR_LOCATOR").getAttribute("NAME");
			servicer.setProcessorLocator((ProcessorLocator) pLocators.get(pLocatorName));

			String mManagerName = sConfig.getChild("MODEL_LISTS_MANAGER").getAttribute("NAME");
			servicer.setModelListsManager((ModelListsManager) mManagers.get(mManagerName));

			servicer.setName(name);
			servicer.configure(sConfig);
			servicer.initialize();
			servicers.put(name, servicer);
		}
	}

	/**
	 * Server들을 생성하고 설정한다.<br>
	 * <ol type="A">
	 * <li>service.xml 상의 해당 element로부터 설정정보를 입수한다.</li>
	 * <li>해당 element로부터 얻은 설정정보를 기반으로 Server객체를 생성한다.</li>
	 * <li>지정된 Servicer가 있으면 Server객체에 할당한다.</li>
	 * <li>각 Server객체를 설정하고 Server의 이름으로 집합에 저장한다.</li>
	 * </ol>
	 * 
	 * @throws Exception
	 */
	void initializeServers() throws Exception{
		
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Server is initializing.");
		}
		
		servers = new HashMap();
		
		Configuration[] serverConfigs = configs.getChildren("SERVER");
		
		for (int i = 0; i < serverConfigs.length; i++) {
			Configuration serverConfig = serverConfigs[i];
			
			// CLASS_NAME is a simple name resolved inside com.telnorio.server.
			String className = "com.telnorio.server." + serverConfig.getAttribute("CLASS_NAME");
			Class serverClass = Class.forName(className);
			Server server = (Server) serverClass.newInstance();
			
			String servicerName = serverConfig.getChild("SERVICER").getAttribute("NAME");
			// An unknown servicer name leaves the server without a servicer instead of setting
			// null.
			if(getServicers().containsKey(servicerName)){
				server.setServicer((Servicer)(getServicers().get(servicerName)));
			}
					
			server.configure(serverConfig);
			// The key comes from server.getName() after configure, not from a NAME attribute read
			// here, so configure must set the name first.
			servers.put(server.getName(), server);
		}
	}


	/**
	 * 라이센스 체킹 로직을 수행한다.
	 * 
	 * @throws LicenseException 
	 */
	private void checkLicense() throws LicenseException {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Checking license.");
		}
		LicenseChecker checker = new LicenseChecker();

		// A false result raises LicenseException, which the constructor turns into a dialog and
		// exit status 1.
		boolean lResult = checker.checkLicense();

		if (lResult) {
			logger.info("license check OK...");
		} else {
			logger.info("license check failed...");
			throw new LicenseException("license check failed");
		}

	}

	/**
	 * Plan Server 구동에 필요한 설정 정보 입수
	 * 
	 * @throws Exception
	 */
	private void loadConfiguration() throws Exception {

		DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
   		// Application.CONFIG is joined directly to the file name, so it must end with a path
   		// separator.
   		configs = builder.build("file:" + Application.CONFIG + "service.xml");
	}

	/**
	 * 로그 파일 설정
	 * 
	 * @throws Exception
	 */
	private void configureGlobal() throws Exception {
		
		Configuration gConfig = configs.getChild("GLOBAL");
		Configuration logConfig = gConfig.getChild("LOG");
		String file = logConfig.getAttribute("FILE");
		LogManager logManager = LogManager.getLogManager();
		// The FILE path is relative to Application.HOME. The properties are read before the logger
		// is fetched, so handlers and levels from the file apply to it.
		FileInputStream fis = new FileInputStream(Application.HOME + "/" + file);
		logManager.readConfiguration(fis);
		fis.close();
		logger = Logger.getLogger("com.telnorio.server");

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Log properties file, " + Application.HOME + "/" + file + ", is configured");
		}
	}
}
