/*
 * Runs a configured Jython script in a process whose data handlers, model list managers, processor
 * locators and servicers are built from service.xml by the parent constructor. The single instance
 * is created when the class loads, so configuration, the license check and initialize all run
 * then. Any failure at that stage shows an error dialog and exits with status 1. main then runs
 * the script, logs the stop, disposes every servicer and exits with status 0.
 */
package com.telnorio.server;

import com.telnorio.servicer.Servicer;
import com.telnorio.util.Application;

import java.util.Iterator;
import java.util.logging.Level;

import org.apache.avalon.framework.configuration.Configuration;
import org.python.util.PythonInterpreter;

public class JythonController extends Controller{

	private static JythonController instance = new JythonController();
	private Servicer servicer;
	private String scriptPath;
	
	
	/**
	 * JythonController 시작을 위한 메소드 호출
	 * 
	 * @param args
	 *            실행옵션
	 * @throws Exception
	 */
    public static void main( String[] args ) throws Exception{
    	
		JythonController controller = JythonController.getInstance();

		controller.start();
        controller.stop();
        controller.dispose();
    }
    
    private JythonController(){
    	
    }
    
    public static JythonController getInstance(){
    	return instance;
    }
    
    public Servicer getServicer(){
    	return servicer;
    }
    
    /**
     * 설정 파일에 지정된 Jython script를 실행한다.
     */
    public void start(){
    	
    	if (logger.isLoggable(Level.INFO)) {
			logger.info("JythonController is starting.");
		}
    	
    	// A script failure is only logged, so main still reaches dispose and the JVM exit.
    	try{
    		runScript(scriptPath);	
    	}catch (Exception e) {
			logger.info("Jython script execution failed : " + e.getMessage());
			e.printStackTrace();
		}
    }
    
    /**
     * JythonController 종료 로그를 출력한다.
     */
    public void stop(){
    	
    	if (logger.isLoggable(Level.INFO)) {
			logger.info("JythonController is stopping.");
		}
    }
    
    /**
     * 모든 Servicer의 자원을 해제한 후 JVM 종료
     */
    public void dispose(){

    	if(logger.isLoggable(Level.INFO)){
    		logger.info("JythonController is diposing.");
    	}

    	Iterator it = getServicers().values().iterator();
    	
    	while(it.hasNext()){
			Servicer servicer = (Servicer) it.next();
			servicer.dispose();
		}
		System.exit(0);
    }
    
    /**
     * Servicers must exist before initializeJython, which looks one up by name.
     */
    void initialize(){
    	try{    
       		initializeDataHandlers();
    		initializeModelListsManagers();
			initializeProcessorLocators();
			initializeServicers();
			initializeJython();
    	}
    	catch(Exception e){
    		logger.severe( e.getMessage());
    		e.printStackTrace();
    		throw new RuntimeException(e.getMessage(), e);
    	}
    }
    
    private void initializeJython() throws Exception {
    	if (logger.isLoggable(Level.INFO)) {
			logger.info("Jython interpreter is initializing.");
		}
    	
    	Configuration jythonConfig = configs.getChild("JYTHON");
    	
    	// If the name is not a configured servicer, the field stays null and getServicer returns
    	// null.
    	String servicerName = jythonConfig.getChild("SERVICER").getAttribute("NAME");
    	if(getServicers().containsKey(servicerName)){
    		this.servicer = (Servicer)(getServicers().get(servicerName));
    	}
    	
    	scriptPath = Application.HOME + "/" + jythonConfig.getChild("SCRIPT").getAttribute("FILE");	
    }
    
    private void runScript(String filePath) throws Exception{
		// Each call creates a new interpreter, so no Python state carries over from one run to the
		// next.
		final PythonInterpreter interpreter = new PythonInterpreter();
    	interpreter.execfile(filePath);
    }
}
