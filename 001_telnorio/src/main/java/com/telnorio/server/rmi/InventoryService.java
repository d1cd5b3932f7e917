package com.telnorio.server.rmi;

import com.telnorio.model.BucketInventory;
import com.telnorio.model.BucketInventoryActivity;
import com.telnorio.model.Item;
import com.telnorio.model.Location;
import com.telnorio.model.Site;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Stock reports, charts and item trees from the inventories and their planned activities. Item
 * arguments are an item or inventory id, or a pattern of them ("*" or "%" wildcards, empty for
 * all); an exact id that names nothing throws a RemoteException naming it. Dates are
 * "yyyy-MM-dd" (the whole day) or "yyyy-MM-dd HH:mm"; an empty date leaves that side open.
 */
public class InventoryService extends ServiceSupport {

    public InventoryService(ModelListsManager manager) {
        super(manager, "");
    }

    /** per horizon bucket of the item: Date, In, Out, Stock (at the bucket's end), Safety Stock */
    public TableDataModel getChartData(String inventoryCode) throws RemoteException {
        BucketInventory inventory = inventory(inventoryCode);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        TimeBucket[] buckets = buckets();
        for (int i = 0; i < buckets.length; i++) {
            rows.add(row(buckets[i].getStart().toNoTimeString(), in(inventory, buckets[i]), out(inventory, buckets[i]),
                    num(inventory.getQtyUntil(buckets[i])), num(inventory.getSafetyQty())));
        }
        return table(inventory.getId(), new String[] {"Date", "In", "Out", "Stock", "Safety Stock"}, rows);
    }

    /**
     * One row per matching item: Item, Opening, then its stock at the end of each of the first
     * viewCnt buckets (all buckets for 0 or less), the columns named by the bucket dates.
     */
    public TableDataModel getMaterialStatusData(String inventoryCode, int viewCnt) throws RemoteException {
        List inventories = inventories(inventoryCode);
        TimeBucket[] buckets = buckets();
        int count = viewCnt > 0 ? Math.min(viewCnt, buckets.length) : buckets.length;
        String[] columns = new String[count + 2];
        columns[0] = "Item";
        columns[1] = "Opening";
        for (int i = 0; i < count; i++) columns[i + 2] = buckets[i].getStart().toNoTimeString();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories.iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            Vector<Object> row = row(inventory.getItem().getId(), num(inventory.getOpeningQty()));
            for (int i = 0; i < count; i++) row.add(num(inventory.getQtyUntil(buckets[i])));
            rows.add(row);
        }
        return table("Material Status", columns, rows);
    }

    /**
     * Root "Items", then each site, its locations and under each location the ids of the items
     * that routes there make or use; items at no location hang from the root.
     */
    public DefaultTreeModel getTreeModelByOrg() throws RemoteException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Items");
        List located = new ArrayList();
        for (Iterator s = models(ModelListType.SITE).iterator(); s.hasNext();) {
            Site site = (Site) s.next();
            DefaultMutableTreeNode siteNode = new DefaultMutableTreeNode(site.getId());
            for (Iterator l = site.getLocations().iterator(); l.hasNext();) {
                Location location = (Location) l.next();
                DefaultMutableTreeNode locationNode = new DefaultMutableTreeNode(location.getId());
                for (Iterator it = items().iterator(); it.hasNext();) {
                    Item item = (Item) it.next();
                    if (!locationsOf(item).contains(location)) continue;
                    locationNode.add(new DefaultMutableTreeNode(item.getId()));
                    located.add(item);
                }
                siteNode.add(locationNode);
            }
            root.add(siteNode);
        }
        for (Iterator it = items().iterator(); it.hasNext();) {
            Item item = (Item) it.next();
            if (!located.contains(item)) root.add(new DefaultMutableTreeNode(item.getId()));
        }
        return new DefaultTreeModel(root);
    }

    /** root "Items", then "product", "intermediate" and "raw", each with its item ids */
    public DefaultTreeModel getTreeModelByType() throws RemoteException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Items");
        String[] types = {PRODUCT, INTERMEDIATE, RAW};
        for (int t = 0; t < types.length; t++) {
            DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(types[t]);
            for (Iterator it = items().iterator(); it.hasNext();) {
                Item item = (Item) it.next();
                if (itemType(item).equals(types[t])) typeNode.add(new DefaultMutableTreeNode(item.getId()));
            }
            root.add(typeNode);
        }
        return new DefaultTreeModel(root);
    }

    /** the ids of the sold items, in inventory order */
    public ArrayList<String> getProductIDs() throws RemoteException {
        ArrayList<String> ids = new ArrayList<String>();
        for (Iterator it = items().iterator(); it.hasNext();) {
            Item item = (Item) it.next();
            if (itemType(item).equals(PRODUCT)) ids.add(item.getId());
        }
        return ids;
    }

    /**
     * What the plan puts into the stock of made (non-raw) items in [from, to), per plan order and
     * bucket: Item, Order, Date, Qty.
     */
    public TableDataModel getProductionPlanReport(String itemCode, String from, String to) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories(itemCode).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            if (itemType(inventory.getItem()).equals(RAW)) continue;
            addMoves(rows, inventory, time(from), until(to), true);
        }
        return table("Production Plan", new String[] {"Item", "Order", "Date", "Qty"}, rows);
    }

    /** what the plan takes out of the items' stock in [from, to), per plan order and bucket: Item, Order, Date, Qty */
    public TableDataModel getStockUsageReport(String itemCode, String from, String to) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories(itemCode).iterator(); it.hasNext();) {
            addMoves(rows, (BucketInventory) it.next(), time(from), until(to), false);
        }
        return table("Stock Usage", new String[] {"Item", "Order", "Date", "Qty"}, rows);
    }

    /**
     * Per item over the horizon: Item, Type, Opening, In, Out, Closing (stock at the last
     * bucket's end), Safety Stock, Buckets Below Safety (buckets ending under the safety stock).
     */
    public TableDataModel getStockStatusReport(String itemCode) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        TimeBucket[] buckets = buckets();
        for (Iterator it = inventories(itemCode).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            double in = 0, out = 0, closing = inventory.getOpeningQty();
            int below = 0;
            for (int i = 0; i < buckets.length; i++) {
                in += in(inventory, buckets[i]).doubleValue();
                out += out(inventory, buckets[i]).doubleValue();
                closing = inventory.getQtyUntil(buckets[i]);
                if (closing < inventory.getSafetyQty()) below++;
            }
            rows.add(row(inventory.getItem().getId(), itemType(inventory.getItem()), num(inventory.getOpeningQty()),
                    num(in), num(out), num(closing), num(inventory.getSafetyQty()),
                    new Integer(below)));
        }
        return table("Stock Status", new String[] {"Item", "Type", "Opening", "In", "Out", "Closing", "Safety Stock",
                "Buckets Below Safety"}, rows);
    }

    /**
     * Every move of the items' stock in [from, to), by bucket, with the balance from the opening
     * stock through all earlier moves: Item, Date, Order, In, Out, Balance.
     */
    public TableDataModel getStockTraceReport(String itemCode, String from, String to) throws RemoteException {
        TimeStamp start = time(from), end = until(to);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Iterator it = inventories(itemCode).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            double balance = inventory.getOpeningQty();
            for (Iterator m = moves(inventory).iterator(); m.hasNext();) {
                Object[] move = (Object[]) m.next();
                TimeBucket bucket = (TimeBucket) move[0];
                double qty = ((Double) move[2]).doubleValue();
                balance += qty;
                if (!within(bucket.getStart(), start, end)) continue;
                rows.add(row(inventory.getItem().getId(), bucket.getStart().toNoTimeString(), move[1],
                        num(Math.max(qty, 0)), num(Math.max(-qty, 0)), num(balance)));
            }
        }
        return table("Stock Trace", new String[] {"Item", "Date", "Order", "In", "Out", "Balance"}, rows);
    }

    /**
     * Per item and bucket where something moves or the stock is below safety: Item, Date, Gross
     * Requirement (out), Receipts (in), Projected Stock, Net Requirement (what brings the
     * projected stock up to the safety stock).
     */
    public TableDataModel getMRPReport(String itemCode) throws RemoteException {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        TimeBucket[] buckets = buckets();
        for (Iterator it = inventories(itemCode).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            for (int i = 0; i < buckets.length; i++) {
                Double gross = out(inventory, buckets[i]), receipts = in(inventory, buckets[i]);
                double projected = inventory.getQtyUntil(buckets[i]);
                double net = num(Math.max(0, inventory.getSafetyQty() - projected)).doubleValue();
                if (gross.doubleValue() == 0 && receipts.doubleValue() == 0 && net == 0) continue;
                rows.add(row(inventory.getItem().getId(), buckets[i].getStart().toNoTimeString(), gross, receipts,
                        num(projected), num(net)));
            }
        }
        return table("MRP", new String[] {"Item", "Date", "Gross Requirement", "Receipts", "Projected Stock",
                "Net Requirement"}, rows);
    }

    /** per item and bucket starting in [from, to): Item, Date, In, Out, Stock, Safety Stock */
    public TableDataModel getInventoryStatusReport(String itemCode, String from, String to) throws RemoteException {
        TimeStamp start = time(from), end = until(to);
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        TimeBucket[] buckets = buckets();
        for (Iterator it = inventories(itemCode).iterator(); it.hasNext();) {
            BucketInventory inventory = (BucketInventory) it.next();
            for (int i = 0; i < buckets.length; i++) {
                if (!within(buckets[i].getStart(), start, end)) continue;
                rows.add(row(inventory.getItem().getId(), buckets[i].getStart().toNoTimeString(), in(inventory, buckets[i]),
                        out(inventory, buckets[i]), num(inventory.getQtyUntil(buckets[i])),
                        num(inventory.getSafetyQty())));
            }
        }
        return table("Inventory Status", new String[] {"Item", "Date", "In", "Out", "Stock", "Safety Stock"}, rows);
    }

    /** the items of the inventories, in inventory order */
    private List items() {
        List items = new ArrayList();
        for (Iterator it = models(ModelListType.INVENTORY).iterator(); it.hasNext();) {
            items.add(((BucketInventory) it.next()).getItem());
        }
        return items;
    }

    private static Double in(BucketInventory inventory, TimeBucket bucket) {
        return num(inventory.getCalendar().getInQty(bucket));
    }

    private static Double out(BucketInventory inventory, TimeBucket bucket) {
        return num(inventory.getCalendar().getOutQty(bucket));
    }

    /** the inventory's moves {TimeBucket, order id, Double qty}, by bucket, then activity */
    private List moves(BucketInventory inventory) {
        List moves = new ArrayList();
        for (Iterator it = inventory.getPlannedActivities().iterator(); it.hasNext();) {
            BucketInventoryActivity activity = (BucketInventoryActivity) it.next();
            String order = activity.getOrder() == null ? "" : activity.getOrder().getId();
            TimeBucket[] buckets = activity.getBucketCalendar().getSortedBuckets();
            for (int i = 0; i < buckets.length; i++) {
                double qty = activity.getBucketCalendar().getQty(buckets[i]);
                if (qty != 0) moves.add(new Object[] {buckets[i], order, num(qty)});
            }
        }
        Collections.sort(moves, new Comparator() {
            public int compare(Object a, Object b) {
                return ((TimeBucket) ((Object[]) a)[0]).compareTo(((Object[]) b)[0]);
            }
        });
        return moves;
    }

    /** adds the moves in (in true) or out of the inventory whose bucket starts in [from, to) */
    private void addMoves(Vector<Vector<Object>> rows, BucketInventory inventory, TimeStamp from, TimeStamp to,
            boolean in) {
        for (Iterator m = moves(inventory).iterator(); m.hasNext();) {
            Object[] move = (Object[]) m.next();
            TimeBucket bucket = (TimeBucket) move[0];
            double qty = ((Double) move[2]).doubleValue();
            if ((qty > 0) != in || !within(bucket.getStart(), from, to)) continue;
            rows.add(row(inventory.getItem().getId(), move[1], bucket.getStart().toNoTimeString(), num(Math.abs(qty))));
        }
    }
}
