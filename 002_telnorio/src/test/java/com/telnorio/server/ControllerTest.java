/*
 * Tests the controller end to end. One test runs the main class in a separate JVM and expects exit
 * code 1 and the licence message. The others share the one controller that ControllerFixture.get()
 * builds and loads once, so a change made by one test, such as the selected data handlers, stays
 * for later tests. Two reflection helpers read private fields and find buttons by their label.
 */
package com.telnorio.server;

import com.telnorio.model.util.ModelListsManager;
import com.telnorio.servicer.Servicer;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTable;

import junit.framework.TestCase;

import org.python.util.PythonInterpreter;

/**
 * The engine's starts: the licence refusal, and behind it what initialize builds from
 * conf/service.xml, the managers' load and the plan script.
 */
public class ControllerTest extends TestCase {

    public void testStartEndsAtLicenceRefusal() throws Exception {
        // Uses the same java binary and class path, headless so that no window opens.
        ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), MainController.class.getName());
        // Merges stderr into stdout, so the message is found whichever stream carries it.
        pb.redirectErrorStream(true);
        Process process = pb.start();
        // readAllBytes returns once the child closes its output; waitFor then gives the exit code.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(1, process.waitFor());
        assertTrue(output, output.contains("license check failed"));
    }

    public void testInitializeBuildsAndLoadsWhatServiceXmlNames() throws Exception {
        MainController controller = ControllerFixture.get();
        // These counts must match what conf/service.xml names.
        assertEquals(4, controller.getDataHandlers().size());
        assertEquals(3, controller.getServers().size());
        assertNotNull(controller.getServer("T3PlanSeah"));
        ModelListsManager manager = (ModelListsManager) controller.getMManagers().get("mManager");
        assertEquals("LOADED", manager.getStatus());
        Servicer servicer = controller.getServicer("mpServicer");
        // assertSame: the servicer must hold the very manager that the controller loaded.
        assertSame(manager, servicer.getModelListsManager());
        assertNotNull(servicer.getPlanHorizon());

        // The switch is checked through ModelListsManager's private planDataHandler, then a reload
        // must still succeed; the shared controller keeps these handlers afterwards.
        controller.selectDataHandler("mManager", "planData2", "planResult2");
        assertSame(controller.getDataHandlers().get("planData2"), field(ModelListsManager.class, "planDataHandler", manager));
        controller.loadMManager("mManager");
        assertEquals("LOADED", manager.getStatus());
    }

    public void testOperatorWindowKeepsTheSelectedManagerAcrossALoad() throws Exception {
        Object view = field(MainController.class, "view", ControllerFixture.get());
        JTable managers = (JTable) field(view.getClass(), "managerTable", view);
        managers.setRowSelectionInterval(0, 0);
        button((Container) field(view.getClass(), "content", view), "Load").doClick();
        assertEquals(0, managers.getSelectedRow());
    }

    /**
     * getDeclaredField looks only at type itself, not its superclasses, and throws
     * NoSuchFieldException if the field is not there.
     */
    private static Object field(Class type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Searches depth first for the first JButton whose text equals label; it returns null if there
     * is none, so doClick on the result then fails.
     */
    private static JButton button(Container container, String label) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JButton && label.equals(((JButton) components[i]).getText())) return (JButton) components[i];
            JButton found = components[i] instanceof Container ? button((Container) components[i], label) : null;
            if (found != null) return found;
        }
        return null;
    }

    public void testPlanScriptRunsAgainstTheConfiguredServicer() throws Exception {
        Servicer servicer = ControllerFixture.get().getServicer("mpServicer");
        PythonInterpreter interpreter = new PythonInterpreter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        interpreter.setOut(out);
        interpreter.set("servicer", servicer);
        interpreter.execfile("conf/scripts/plan.py");
        // (?s) lets .* cross line breaks; the count must start with a digit from 1 to 9, so a zero
        // count fails.
        assertTrue(out.toString(), out.toString().matches("(?s)plan orders: [1-9]\\d* planned.*"));
    }
}
