package com.telnorio.server;

import com.telnorio.servicer.Servicer;
import com.telnorio.view.MainControllerFrame;

import java.util.Iterator;
import java.util.logging.Level;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * 서버의 자원과 서비스를 관리하기 위한 master class이다.
 * 본 클래스의 구성요소는 다음과 같다.
 * <ul>
 * <li>ModelListsManager - Database를 기반으로 전개 가능한 모델(PlanModel)의 재료가 될 Object들의 집합을 관리한다.</li>
 * <li>PlanModel - ModelListsManager가 전개한 Object들을 Factory의 토폴로지에 맞추어 관계를 조직화 한다.</li>
 * <li>ProcessorLocator - 실제 Planning이 수행되는 ProcessorPipeline의 위치(집합)을 나타낸다.</li>
 * <li>Servicer - 어느 ProcessorLocator가 사용될 것인지와 어떤 PlanModel이 사용될 것인지, 그리고 Planning Algorithm을 스케줄링한다.</li>
 * <li>DataHandler - 어떤 데이터베이스를 사용할 것인지 설정한다.</li>
 * </ul>
 */
public final class MainController extends Controller {

	private MainControllerFrame view;
	
	/**
	 * MainController 시작을 위한 메소드 호출
	 * 
	 * @param args
	 *            실행옵션
	 */
    public static void main( String[] args ){
    	
		MainController mController = new MainController();
        mController.start();

    }
    
    /**
     * MainController 시작을 위한 메소드 호출<br>
     * View를 시작한다.
     */
    public void start() {
    	
    	if (logger.isLoggable(Level.INFO)) {
			logger.info("MainController is starting.");
		}

    	view.start();
    }
    
    /**
     * MainController 종료 로그를 출력한다.
     */
    public void stop(){
    	
    	if (logger.isLoggable(Level.INFO)) {
			logger.info("MainController is stopping.");
		}
    }
    
    /**
     * 모든 Server를 정지하고 모든 Servicer의 자원을 해제한 후 Java Virtual Machine 종료
     */
    public void dispose(){
    	
    	if(logger.isLoggable(Level.INFO)){
    		logger.info("MainController is diposing.");
    	}
    	
    	try{
    		// One try covers the whole loop. An exception from one stop skips the servers after
    		// it, but the servicers are still disposed below.
    		Iterator it = getServers().values().iterator();
    		while(it.hasNext()){
    			Server server = (Server)it.next();
    			server.stop();
    		}
    	}catch(Exception e){
    		if(logger.isLoggable(Level.SEVERE)){
    			logger.severe("Error occurs on stopping server!");
    		}
    	}
    	
    	Iterator it = getServicers().values().iterator();
    	
    	while(it.hasNext()){
			Servicer servicer = (Servicer) it.next();
			servicer.dispose();
		}
		// Ends the JVM with status 0 once every servicer has been disposed.
		System.exit(0);
    }
    
    /**
     * 각 아이템들의 초기화 과정 수행
     */
    void initialize(){
    	// The order matters. Handlers come before managers, which take them in their constructor.
    	// Locators and managers come before servicers, and servicers before servers, which look
    	// them up. The view comes last because it receives this controller. A failure logs, skips
    	// the remaining steps and reaches the constructor, which shows it and exits with status 1.
    	try{    
       		initializeDataHandlers();
    		initializeModelListsManagers();
			initializeProcessorLocators();
			initializeServicers();
			initializeServers();
			initializeView();
    	}
    	catch(Exception e){
    		logger.severe( e.getMessage());
    		e.printStackTrace();
    		throw new RuntimeException(e.getMessage(), e);
    	}
    }
    
    private void initializeView() throws Exception{
    	
    	if (logger.isLoggable(Level.INFO)) {
			logger.info("View is initializing.");
		}
    	
    	Configuration viewConfig = configs.getChild("VIEW");
    	
    	// The view holds this controller and reaches servers and servicers through it.
    	view = new MainControllerFrame(this);
    	view.configure(viewConfig);
    	view.initialize();
    	view.start();
    }
}
