package com.telnorio.server;

import com.telnorio.model.util.ModelListsManager;
import com.telnorio.servicer.Servicer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import junit.framework.TestCase;

import org.python.util.PythonInterpreter;

/**
 * The engine's starts: the licence refusal, and behind it what initialize builds from
 * conf/service.xml, the managers' load and the plan script.
 */
public class ControllerTest extends TestCase {

    public void testStartEndsAtLicenceRefusal() throws Exception {
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), MainController.class.getName());
        pb.redirectErrorStream(true);
        Process process = pb.start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(1, process.waitFor());
        assertTrue(output, output.contains("license check failed"));
    }

    public void testInitializeBuildsAndLoadsWhatServiceXmlNames() throws Exception {
        MainController controller = ControllerFixture.get();
        assertEquals(4, controller.getDataHandlers().size());
        assertEquals(3, controller.getServers().size());
        assertNotNull(controller.getServer("T3PlanSeah"));
        ModelListsManager manager = (ModelListsManager) controller.getMManagers().get("mManager");
        assertEquals("LOADED", manager.getStatus());
        Servicer servicer = controller.getServicer("mpServicer");
        assertSame(manager, servicer.getModelListsManager());
        assertNotNull(servicer.getPlanHorizon());

        controller.selectDataHandler("mManager", "planData2", "planResult2");
        assertSame(controller.getDataHandlers().get("planData2"), manager.getPlanDataHandler());
        controller.loadMManager("mManager");
        assertEquals("LOADED", manager.getStatus());
    }

    public void testPlanScriptRunsAgainstTheConfiguredServicer() throws Exception {
        Servicer servicer = ControllerFixture.get().getServicer("mpServicer");
        PythonInterpreter interpreter = new PythonInterpreter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        interpreter.setOut(out);
        interpreter.set("servicer", servicer);
        interpreter.execfile("conf/scripts/plan.py");
        assertTrue(out.toString(), out.toString().matches("(?s)plan orders: [1-9]\\d* planned.*"));
    }
}
