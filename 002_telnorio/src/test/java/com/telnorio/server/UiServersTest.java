/*
 * Calls the shared controller's servers through getData, with a UI name and a list filter whose
 * positions each UI reads, and checks the answers on the loaded sample. All tests share one
 * manager, so several of them reload mManager or plan again before or after their checks, and any
 * field they change is restored in finally. The helpers send plan controls, read R-FRAME's
 * production plan and sum one row category. The last test starts T3Plan behind an RMI registry on
 * port 1099 and calls it through a Client.
 */
package com.telnorio.server;

import com.telnorio.client.Client;
import com.telnorio.model.Activity;
import com.telnorio.model.BucketResource;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.util.BucketCalendar;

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
        // Reloads first, so that nothing left by earlier tests in the shared manager affects the
        // plan.
        controller.loadMManager("mManager");
        Server server = controller.getServer("T3Plan");
        ModelListsManager manager = server.getServicer().getModelListsManager();
        // Filter positions: the control, "0", "", the mode, the processors to run in this order,
        // and the sort keys.
        List filter = new ArrayList(Arrays.asList(new Object[] {"EXEC", "0", "", "CONSTRAINED", Arrays.asList(new String[] {
                "ORDER_CONVERTER", "PROBLEM_IDENTIFIER", "ORDER_SORTER", "MP_FORWARD_PLANNER"}), Arrays.asList(new String[] {"DUE_DATE"})}));
        server.getData("plan_execution_ui", filter);
        assertFalse(manager.getModelList(ModelListType.PLANORDER_PLANNING).getModels().isEmpty());

        for (Iterator s = controller.getServers().values().iterator(); s.hasNext();) {
            Server each = (Server) s.next();
            // uiServers is private on Server; its keys are the UI names that each server answers
            // to.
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
                // A result passes if it is empty or has at least one non-null value; {a=null,
                // b=null} equals [null, null] and fails.
                assertTrue(each.getName() + "/" + name + " " + data, data.isEmpty() || !new ArrayList(data.values()).equals(
                        Arrays.asList(new Object[data.size()])));
            }
        }
    }

    public void testAlternateRouteEditShowsOnTheNextRead() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        // Gives route R-CITY-2 of CITY-BIKE the value "3"; the next read must show it as 3.0.
        List filter = new ArrayList(Arrays.asList(new Object[] {"", "", "", "CITY-BIKE",
                Arrays.asList(new String[] {"R-CITY-2"}), Arrays.asList(new String[] {"3"})}));
        List rows = (List) server.getData("alternate_route_ui", filter).get("alternate_route");
        assertTrue(rows.toString(), rows.toString().contains("R-CITY-2") && rows.toString().contains("3.0]"));
        // the filter that a failed first read sends back has no item id
        assertNull(server.getData("alternate_route_ui", new ArrayList(Arrays.asList(new Object[] {"", "", ""}))).get("alternate_route"));
    }

    public void testResourceModifyEditsTheBucketItNames() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        // INIT, then EXEC with the converter and the forward planner, so WELD has bookings and
        // bucket 0 falls below its initial quantity.
        plan(server, "INIT", new String[0]);
        plan(server, "EXEC", new String[] {"ORDER_CONVERTER", "MP_FORWARD_PLANNER"});
        BucketCalendar calendar = ((BucketResource) server.getServicer().getModelListsManager().getModelList(ModelListType.RESOURCE)
                .getModel("WELD")).getPlannedCalendar();
        assertTrue(calendar.getQty(0) < calendar.getInitialQty(0));
        // 2024-03-13, bucket 9, is WELD's day off: nothing is booked there, so 8 hours given are 8 free
        server.getData("resource_modify_ui", new ArrayList(Arrays.asList(new Object[] {"WELD", "", "", "", "",
                Arrays.asList(new String[] {"9"}), Arrays.asList(new String[] {"8"}), Arrays.asList(new String[] {"16"})})));
        // The calendar object was read before the edit, so the edit must change it in place.
        assertEquals(8., calendar.getQty(9), 0);
        // Reloads so that the edited capacity does not carry into later tests.
        ControllerFixture.get().loadMManager("mManager");
    }

    public void testOrderFreezerListsOrdersNotYetPlanned() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        // Reloads first, so SO-001 is back to its unplanned state; the expected row holds only
        // strings, with "" and "false" last.
        ControllerFixture.get().loadMManager("mManager");
        List rows = (List) server.getData("order_frozen_ui", new ArrayList(Arrays.asList(new Object[] {"SEARCH", "ORDER", "SO-001", "", "", ""})))
                .get("order");
        assertEquals(Arrays.asList(new Object[] {"SO-001", "C-CITY", "CITY-BIKE", "2", "2024-03-05 00:00", "", "false"}), rows.get(0));
    }

    public void testWonwooResourceLoadSendsAShortDescriptionWhole() throws Exception {
        Server server = ControllerFixture.get().getServer("T3PlanWonwoo");
        // Plans through T3Plan but reads WELD through T3PlanWonwoo's servicer; get(0) needs that
        // planned activity to show there.
        plan(ControllerFixture.get().getServer("T3Plan"), "EXEC", new String[] {"ORDER_CONVERTER", "MP_FORWARD_PLANNER"});
        List activities = ((BucketResource) server.getServicer().getModelListsManager().getModelList(ModelListType.RESOURCE)
                .getModel("WELD")).getPlannedActivities();
        PlanOrder order = ((Activity) activities.get(0)).getOrder();
        String description = order.getDescription();
        // The shared order is changed here, so finally restores the old description even when the
        // assert fails.
        order.setDescription("rush");
        try {
            List rows = (List) server.getData("resource_load_ui", new ArrayList(Arrays.asList(new Object[] {"", "", "", "WELD"}))).get("order");
            assertEquals(Arrays.asList(new Object[] {order.getId(), "rush"}), ((List) rows.get(0)).subList(0, 2));
        } finally {
            order.setDescription(description);
        }
    }

    public void testProductionPlanWindowShowsTheWholeHorizonsColumns() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        plan(server, "INIT", new String[0]);
        plan(server, "EXEC", new String[] {"ORDER_CONVERTER", "MP_FORWARD_PLANNER"});
        // Reads the whole horizon and the window from 11 to 15 March; both must have the same
        // number of rows.
        List whole = frameRows(server, "", ""), window = frameRows(server, "2024-03-11", "2024-03-15");
        List wholeHeader = (List) whole.get(0), header = (List) window.get(0);
        assertEquals(whole.size(), window.size());
        boolean loaded = false;
        // Columns 0 to 2 are labels. Each later header is looked up in the whole plan's header, so
        // a windowed cell must equal the same bucket's cell there. loaded makes a window in which
        // every cell is "0.0" fail.
        for (int c = 3; c < header.size(); c++) {
            int column = wholeHeader.indexOf(header.get(c));
            for (int r = 1; r < window.size(); r++) {
                Object qty = ((List) window.get(r)).get(c);
                assertEquals(((List) whole.get(r)).get(column), qty);
                loaded |= !"0.0".equals(qty);
            }
        }
        assertTrue(window.toString(), loaded);
    }

    public void testPlanningRowsHoldThePlanUntilItIsConfirmed() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        plan(server, "INIT", new String[0]);
        plan(server, "EXEC", new String[] {"ORDER_CONVERTER", "MP_FORWARD_PLANNER"});
        List rows = frameRows(server, "", "");
        assertTrue(rows.toString(), total(rows, "Planning") > 0);
        // CONFIRM must move the plan out of the Planning rows, so their sum drops to 0.
        plan(server, "CONFIRM", new String[0]);
        assertEquals(0., total(frameRows(server, "", ""), "Planning"), 0);
    }

    public void testSeahHorizonLoadPlansWithinTheOperatorsHorizon() throws Exception {
        MainController controller = ControllerFixture.get();
        Server server = controller.getServer("T3PlanSeah");
        try {
            // HORIZON_LOAD reads the start and end at positions 4 and 5; the filter it returns
            // must carry them at positions 1 and 2.
            List filter = (List) server.getData("seah_plan_execution_ui", new ArrayList(Arrays.asList(new Object[] {
                    "HORIZON_LOAD", "", "", "", "2024-03-11", "2024-03-25"}))).get("filter");
            assertEquals(Arrays.asList(new Object[] {"2024-03-11", "2024-03-25"}), filter.subList(1, 3));
            // This UI takes the processors as one comma-separated string, not as a list.
            server.getData("seah_plan_execution_ui", new ArrayList(Arrays.asList(new Object[] {"EXEC", "CONSTRAINED",
                    "ORDER_CONVERTER,MP_FORWARD_PLANNER", "", "2024-03-11", "2024-03-25", "", "", ""})));
            List activities = server.getServicer().getModelListsManager().getModelList(ModelListType.ACTIVITY).getModels();
            assertFalse(activities.isEmpty());
            for (Iterator it = activities.iterator(); it.hasNext();) {
                Activity activity = (Activity) it.next();
                // Compares the day strings as text; "2024-03-11" sorts before "2024-03-25" because
                // both have the same fixed-width year-month-day form.
                assertTrue(activity.getStart() + "~" + activity.getEnd(), activity.getStart().toNoTimeString().compareTo("2024-03-11") >= 0
                        && activity.getEnd().toNoTimeString().compareTo("2024-03-25") <= 0);
            }
        } finally {
            // The Seah plan changes the shared model, so finally reloads it even when an assert
            // fails.
            controller.loadMManager("mManager");
        }
    }

    /**
     * Sends the processors in the given order with an empty list of sort keys.
     */
    private static void plan(Server server, String control, String[] processors) throws Exception {
        server.getData("plan_execution_ui", new ArrayList(Arrays.asList(new Object[] {control, "0", "", "CONSTRAINED",
                Arrays.asList(processors), new ArrayList()})));
    }

    /** the production plan of R-FRAME over start..end: the header, then its Planned and Planning rows */
    private static List frameRows(Server server, String start, String end) throws Exception {
        // Positions: start, end, "", the product R-FRAME, "", "", "ALL"; the tests pass "" for
        // start and end to read the whole horizon.
        return (List) server.getData("production_plan_ui", new ArrayList(Arrays.asList(new Object[] {start, end, "",
                "R-FRAME", "", "", "ALL"}))).get("production_plan");
    }

    /**
     * Skips header row 0 and sums columns 3 and later of the rows whose column 2 equals category;
     * for example, ["a","b","Planning","2.0","0.0"] adds 2.0. A cell that is not numeric throws
     * NumberFormatException.
     */
    private static double total(List rows, String category) {
        double total = 0;
        for (int r = 1; r < rows.size(); r++) {
            List row = (List) rows.get(r);
            for (int c = 3; category.equals(row.get(2)) && c < row.size(); c++) total += Double.parseDouble((String) row.get(c));
        }
        return total;
    }

    public void testClientReachesAStartedServer() throws Exception {
        Server server = ControllerFixture.get().getServer("T3Plan");
        try {
            // If a registry already runs on 1099, createRegistry throws RemoteException, and the
            // running one is used.
            LocateRegistry.createRegistry(1099);
        } catch (RemoteException alreadyThere) {
        }
        server.start();
        try {
            Client client = new Client("localhost");
            assertTrue(client.getData(IServer.RELEASE_PLAN_UI).containsKey("plan_release"));
            try {
                // An unknown UI must reach the client as a RemoteException that carries the
                // server's message.
                client.getData("no_such_ui");
                fail();
            } catch (RemoteException expected) {
                assertTrue(expected.getMessage().contains("UI[no_such_ui] is not supported!"));
            }
        } finally {
            // Stops the server in finally, even when an assert fails.
            server.stop();
        }
    }
}
