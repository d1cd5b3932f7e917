package com.telnorio.server.rmi;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.OperatorType;
import com.telnorio.model.Route;
import com.telnorio.model.util.AlternatePolicy;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.FLOData;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

/**
 * The flow model of an item: its inventories, routes and resources and the links between them.
 */
public class FLOModelService extends ServiceSupport {

    public FLOModelService(ModelListsManager manager) {
        super(manager, "");
    }

    /**
     * The flow under the item (an item or inventory id): every inventory (by inventory id) and
     * route of its BOM and every resource those routes run on. Links: component inventory to
     * route, labelled with the quantity used per unit; route to the inventory it makes, labelled
     * with its yield; resource to route, labelled with the BOR's unit time in milliseconds, or
     * with the alternate's priority for a resource of the route's alternate resource policy.
     * A component met again is linked but not walked again.
     *
     * @throws RemoteException for an unknown item id
     */
    public FLOData getFLOData(String productCode) throws RemoteException {
        BucketInventory inventory = inventory(productCode);
        FLOData data = new FLOData();
        data.addInventory(inventory.getId());
        if (inventory.getBOMNode() != null) add(data, inventory.getBOMNode());
        return data;
    }

    private void add(FLOData data, BOMNode node) {
        String inventoryId = node.getOperator().getId();
        for (Iterator it = node.getChildren(); it.hasNext();) {
            BOMNode routeNode = (BOMNode) it.next();
            if (routeNode.getOperator().getType() != OperatorType.ROUTE) continue;
            Route route = (Route) routeNode.getOperator();
            data.addRoute(route.getId());
            data.addLink(route.getId(), inventoryId, String.valueOf(route.getYield()));
            for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                BOR bor = (BOR) b.next();
                data.addResource(bor.getResource().getId());
                data.addLink(bor.getResource().getId(), route.getId(), String.valueOf(bor.getUnitTime()));
            }
            AlternatePolicy policy = route.getAlternateResourcePolicy();
            List alternates = policy.getAlternates();
            for (int i = 0; i < alternates.size(); i++) {
                String resourceId = String.valueOf(alternates.get(i));
                if (usesBor(route, resourceId)) continue;
                data.addResource(resourceId);
                data.addLink(resourceId, route.getId(), String.valueOf(policy.getValues().get(i)));
            }
            for (Iterator c = routeNode.getChildren(); c.hasNext();) {
                BOMNode child = (BOMNode) c.next();
                boolean seen = data.getInventoryList().contains(child.getOperator().getId());
                data.addInventory(child.getOperator().getId());
                data.addLink(child.getOperator().getId(), route.getId(), String.valueOf(routeNode.getChildQty(child)));
                if (!seen) add(data, child);
            }
        }
    }

    private static boolean usesBor(Route route, String resourceId) {
        for (Iterator b = route.getBors().iterator(); b.hasNext();) {
            if (((BOR) b.next()).getResource().getId().equals(resourceId)) return true;
        }
        return false;
    }
}
