package com.telnorio.server;

import com.telnorio.client.Client;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The three servers as Controller builds them on the loaded sample: every registered UI server
 * answers, plan execution plans, and a Client reaches a started server over RMI.
 */
public class UiServersTest extends TestCase {

    public void testEveryRegisteredUiServerAnswersOnThePlannedSample() throws Exception {
        MainController controller = ControllerFixture.get();
        Server server = controller.getServer("T3Plan");
        ModelListsManager manager = server.getServicer().getModelListsManager();
        List filter = new ArrayList(Arrays.asList(new Object[] {"EXEC", "0", "", "CONSTRAINED",
                Arrays.asList(new String[] {"ORDER_CONVERTER", "PROBLEM_IDENTIFIER", "MP_FORWARD_PLANNER"}), new ArrayList()}));
        server.getData("plan_execution_ui", filter);
        assertFalse(manager.getModelList(ModelListType.PLANORDER_PLANNING).getModels().isEmpty());

        for (Iterator s = controller.getServers().values().iterator(); s.hasNext();) {
            Server each = (Server) s.next();
            Field field = Server.class.getDeclaredField("uiServers");
            field.setAccessible(true);
            for (Iterator names = ((Map) field.get(each)).keySet().iterator(); names.hasNext();) {
                String name = (String) names.next();
                Map data;
                try {
                    data = each.getData(name);
                } catch (UnsupportedOperationException filterOnly) {
                    continue;
                }
                assertTrue(each.getName() + "/" + name + " " + data, data.isEmpty() || !new ArrayList(data.values()).equals(
                        Arrays.asList(new Object[data.size()])));
            }
        }
    }

    public void testAlternateRouteEditShowsOnTheNextRead() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        List filter = new ArrayList(Arrays.asList(new Object[] {"", "", "", "CITY-BIKE",
                Arrays.asList(new String[] {"R-CITY-2"}), Arrays.asList(new String[] {"3"})}));
        List rows = (List) server.getData("alternate_route_ui", filter).get("alternate_route");
        assertTrue(rows.toString(), rows.toString().contains("R-CITY-2") && rows.toString().contains("3.0]"));
    }

    public void testClientReachesAStartedServer() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        try {
            LocateRegistry.createRegistry(1099);
        } catch (RemoteException alreadyThere) {
        }
        server.start();
        try {
            Client client = new Client("localhost");
            assertTrue(client.getData(IServer.RELEASE_PLAN_UI).containsKey("plan_release"));
            try {
                client.getData("no_such_ui");
                fail();
            } catch (RemoteException expected) {
                assertTrue(expected.getMessage().contains("UI[no_such_ui] is not supported!"));
            }
        } finally {
            server.stop();
        }
    }
}
