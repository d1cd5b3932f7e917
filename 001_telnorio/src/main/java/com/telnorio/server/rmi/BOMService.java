package com.telnorio.server.rmi;

import com.telnorio.model.BOMNode;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketInventory;
import com.telnorio.model.Item;
import com.telnorio.model.OperatorType;
import com.telnorio.model.Route;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.BOMData;

import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * The BOM tree of an item.
 */
public class BOMService extends ServiceSupport {

    public BOMService(ModelListsManager manager) {
        super(manager, "");
    }

    /**
     * The BOM under the item (an item or inventory id): inventory nodes (id = item id, type
     * INVENTORY, item type product/intermediate/raw, information "qty" and the quantity used per
     * unit of the parent, 1 at the root) whose children are the routes making the item (id =
     * route id, type ROUTE, information "yield" and its yield, resources = its BOR resource ids),
     * whose children are the components they use. An item in no BOM is a single node.
     *
     * @param explodeMode the component levels shown below the item; 0 or less: all
     * @throws RemoteException for an unknown item id
     */
    public BOMData getTreeModel(String itemCode, int explodeMode) throws RemoteException {
        BucketInventory inventory = inventory(itemCode);
        BOMNode node = inventory.getBOMNode();
        if (node == null) return inventoryData(inventory.getItem(), 1.);
        return build(node, 1., 0, explodeMode);
    }

    private BOMData build(BOMNode node, double qty, int level, int explodeMode) {
        BOMData data = inventoryData(itemOf(node), qty);
        if (explodeMode > 0 && level >= explodeMode) return data;
        for (Iterator it = node.getChildren(); it.hasNext();) {
            BOMNode routeNode = (BOMNode) it.next();
            if (routeNode.getOperator().getType() != OperatorType.ROUTE) continue;
            Route route = (Route) routeNode.getOperator();
            StringBuffer resources = new StringBuffer();
            for (Iterator b = route.getBors().iterator(); b.hasNext();) {
                if (resources.length() > 0) resources.append(",");
                resources.append(((BOR) b.next()).getResource().getId());
            }
            BOMData routeData = new BOMData(route.getId(), OperatorType.ROUTE.toString(),
                    "yield " + route.getYield(), resources.toString());
            for (Iterator c = routeNode.getChildren(); c.hasNext();) {
                BOMNode child = (BOMNode) c.next();
                routeData.addChild(build(child, routeNode.getChildQty(child), level + 1, explodeMode));
            }
            data.addChild(routeData);
        }
        return data;
    }

    private BOMData inventoryData(Item item, double qty) {
        BOMData data = new BOMData(item.getId(), OperatorType.INVENTORY.toString(), "qty " + qty);
        data.setItemType(itemType(item));
        return data;
    }
}
