/*
 * Builds the data behind a resource load monitoring screen: a map whose "filter", "load" and
 * "order" entries describe one bucket resource. Both getData variants first resolve a time window.
 * They then read the bucket cap from the config and clip the window's end to that many horizon
 * buckets. After that they build a per-bucket load table and a table of planned activities that
 * overlap the window. The xAxisLimit field is state shared across these steps, so
 * checkBucketNumber has to run before modifyTimeStamps and before the table builders. If the
 * lookup fails, the map gets the filter and null tables.
 */
package com.telnorio.server.ui;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Config;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketEvent;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ResourceLoadUi.java
 * Class Description
 * Resource Load 모니터링 UI를 위한 Server Side UI Data Provider
 */
public class ResourceLoadUi implements UiServer {

    /**
     * Bucket cap used when the config entry is missing or cannot be parsed as an int.
     */
    static final int DEFAULT_X_AXIS_LIMIT = 30;
    
    static final String GRAPH_UTILIZATION = "Utilization";
    static final String GRAPH_PRODUCT = "Product";
    
    /**
     * Appended as a single element, the whole list, to the end of every filter list returned to
     * the client.
     */
    static List GRAPH_TYPES = new ArrayList();
    
    static {
    	GRAPH_TYPES.add(GRAPH_UTILIZATION);
        GRAPH_TYPES.add(GRAPH_PRODUCT);
    }
    
    private Servicer servicer;
    private ServerHelper helper;
    private Logger logger = Logger.getLogger("com.telnorio.server.ui");
    
    /**
     * Maximum number of bucket rows per table and clip width for the window; checkBucketNumber
     * overwrites it on every getData call.
     */
    private int xAxisLimit = DEFAULT_X_AXIS_LIMIT;
    
    public ResourceLoadUi(Servicer servicer, ServerHelper helper) {
        this.servicer = servicer;
        this.helper = helper;
    }

    /* (non-Javadoc)
     * @see com.telnorio.server.ui.UiServer#getData()
     */
    public Map getData() {
        Map dataMap = new HashMap();
        TimeStamp[] times = helper.getDefaultTimes();
        // Must run before modifyTimeStamps, which clips the window using xAxisLimit.
        checkBucketNumber();
        modifyTimeStamps(times);
        
        try {
            // A missing resource model list surfaces as ModelListNotFoundException and goes to the
            // empty fallback below.
            AbstractBucketResource target = (AbstractBucketResource)helper.getDefault(ModelListType.RESOURCE);
	        List returnFilter = helper.getFilter(times[0], times[1], null, target);
	        returnFilter.add(GRAPH_TYPES);
	        dataMap.put("filter", returnFilter);
            // This variant charts from the first bucket of the resource's planned calendar instead
            // of the clipped window; rows are still capped at xAxisLimit.
            dataMap.put("load", getResourceLoadData(target, GRAPH_UTILIZATION));
            dataMap.put("order", getOrderData(target, times[0], times[1]));
        } catch (ModelListNotFoundException e) {
            if (logger.isLoggable(Level.SEVERE)) 
                logger.fine("ModelList not found : "+e.getMessage());
            //DEFAULT설정값이 없을시 Default Filter셋팅	
            List filter = helper.getFilter(times[0], times[1], null, "");
    		// The fallback filter is built with an empty resource, and load and order are set to
    		// null.
    		dataMap = fillWithEmpty(dataMap,filter);
        }
        return dataMap;
    }

    /* (non-Javadoc)
     * @see com.telnorio.server.ui.UiServer#getData(java.util.List)
     */
    public Map getData(List filter) {
        Map dataMap = new HashMap();
        // Filter layout read here: index 0 is the start text, 1 the end text, 3 the resource id
        // and 4 the graph type; index 2 is not read.
        TimeStamp[] times = helper.checkTimes((String)filter.get(0),(String)filter.get(1));
        checkBucketNumber();
        modifyTimeStamps(times);
        // Read before the try block so the catch block can still rebuild the filter for the
        // requested resource.
        String resourceId = (String)filter.get(3);
        
        try {
            AbstractBucketResource target = helper.findResource(resourceId);
	        // Any graph name other than the two in GRAPH_TYPES leaves the "load" entry null.
	        String graphType = (String)filter.get(4);
	        List returnFilter = helper.getFilter(times[0], times[1], null, target);
	        returnFilter.add(GRAPH_TYPES);
	        dataMap.put("filter", returnFilter);
            dataMap.put("load", getResourceLoadData(target, times[0], times[1], graphType));
            dataMap.put("order", getOrderData(target, times[0], times[1]));
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) 
                logger.fine("ModelList not found : "+e.getMessage());
            filter = helper.getFilter(times[0], times[1], null, resourceId);
    		dataMap = fillWithEmpty(dataMap,filter);
        }   
        return dataMap;
    }
    
    List getResourceLoadData(AbstractBucketResource target, String graphType) {
        // Relies on the planned calendar having at least one bucket; an empty array makes the
        // index lookups throw.
        TimeBucket[] timeBuckets = target.getPlannedCalendar().getSortedBuckets();
        
        // spans the whole planned calendar
        return getResourceLoadData(target, timeBuckets[0].getStart(), timeBuckets[timeBuckets.length-1].getEnd(), graphType);
    }
    
    List getResourceLoadData(AbstractBucketResource target, TimeStamp start, TimeStamp end, String graphType) {
        List graphData = null;
        
        if(graphType.equals(GRAPH_UTILIZATION))
            graphData = createUtilizationGraphData(target, start, end);
        else if(graphType.equals(GRAPH_PRODUCT))
            graphData = createProductGraphData(target, start, end);
            
        // Null when graphType matches neither known graph.
        return graphData;
    }
    
    /**
     * Scans the sorted buckets, skips those ending before start and stops at the first one
     * starting after end or after xAxisLimit rows. Each row holds the bucket start, bucket end,
     * initial, consumed and overused quantities as strings.
     */
    List createUtilizationGraphData(AbstractBucketResource target, TimeStamp start, TimeStamp end) {
    	List table = new ArrayList();
        TimeBucket[] timeBuckets = target.getPlannedCalendar().getSortedBuckets();
        
        int count = 0;
        for (int i = 0; i < timeBuckets.length && count < xAxisLimit; i++) {
            if(timeBuckets[i].getEnd().before(start))
                continue;
            if(timeBuckets[i].getStart().after(end))
                return table;
            
            List row = new ArrayList();
    
            double initQty = target.getInitialBucketQty(timeBuckets[i]);
            double actualInitQty = target.getActualInitBucketQty(timeBuckets[i]);
            double restQty = target.getBucketQty(timeBuckets[i]);
            // Consumption is the actual initial quantity minus what remains in the bucket.
            double consumeQty = actualInitQty - restQty;
            // Overuse is the consumption above the planned initial quantity, for example actual
            // 120, remaining 10 and initial 100 give consumed 110 and overused 10; consumed 80
            // gives 0.
            double overusedQty = (consumeQty > initQty ? consumeQty - initQty : 0.0);
            
            row.add(timeBuckets[i].getStart().toPartialString());
            row.add(timeBuckets[i].getEnd().toPartialString());
            row.add(String.valueOf(initQty));
            row.add(String.valueOf(consumeQty));
            row.add(String.valueOf(overusedQty));
    
            table.add(row);
            ++count;
        }
    
        return table;
    }
    
    List createProductGraphData(AbstractBucketResource target, TimeStamp start, TimeStamp end) {
        TimeBucket[] timeBuckets = target.getPlannedCalendar().getSortedBuckets();
        
        // bucket index -> (product id -> consumed qty), ordered by bucket index
        Map dataMap = new TreeMap();
        // First pass: uses the same window and cap rules as the row-building pass, so every
        // charted bucket index gets an empty product map.
        int count = 0;
        for (int i = 0; i < timeBuckets.length && count < xAxisLimit; i++) {
            TimeBucket bucket = timeBuckets[i];
            if(bucket.getEnd().before(start))
                continue;
            if(bucket.getStart().after(end))
                break;
                
            // Keyed by bucket index; LinkedHashMap keeps products in first-seen order.
            dataMap.put(new Integer(bucket.getIndex()), new LinkedHashMap());
            ++count;
        }
    
        List plannedActs = target.getPlannedActivities();
        for (Iterator it = plannedActs.iterator(); it.hasNext();) {
            BucketRouteActivity activity = (BucketRouteActivity) it.next();
            PlanOrder po = activity.getOrder();
            // Activities with no order are totalled together under this fixed label.
            String productId = (po == null ? "Anonymouse" : po.getItem().getId());
    
            List bucketEvents = activity.getBucketCalendar().getAscendingBucketEvents();
            for (Iterator beIt = bucketEvents.iterator(); beIt.hasNext();) {
                BucketEvent event = (BucketEvent) beIt.next();
    
                // Spreads an event's quantity evenly over its buckets, for example 90 over a span
                // of 3 adds 30 to each bucket.
                double bucketQty = (event.bucketSpan == 1 ? event.qty : event.qty / event.bucketSpan);
    
                for (int i = event.startIndex; i <= event.endIndex; i++) {
                    Integer index = new Integer(i);
                    // Buckets outside the charted window have no map entry and are ignored.
                    if (!dataMap.containsKey(index))
                        continue;
    
                    Map prodMap = (Map) dataMap.get(index);
    
                    if (prodMap.containsKey(productId)) {
                        Double productQty = (Double) prodMap.get(productId);
    
                        double sumQty = productQty.doubleValue() + bucketQty;
                        prodMap.put(productId, new Double(sumQty));
                    } else {
                        prodMap.put(productId, new Double(bucketQty));
                    }
                }
            }
        }
    
    	List table = new ArrayList();
        int count1 = 0;
        // Third pass: rebuilds the rows with the same skip, stop and cap logic as the first pass,
        // so row order matches the keys of dataMap.
        for (int i = 0; i < timeBuckets.length && count1 < xAxisLimit; i++) {
            TimeBucket bucket = timeBuckets[i];
            if(bucket.getEnd().before(start))
                continue;
            if(bucket.getStart().after(end))
                return table;
            
            List row = new ArrayList();
    
            double initQty = target.getInitialBucketQty(timeBuckets[i]);
    
            Map data = (Map) dataMap.get(new Integer(bucket.getIndex()));
            List consumQties = null;
            List productNames = null;
            if(data != null) {
                // Names and quantities both come from iterating the same keySet, so position i in
                // one list matches position i in the other.
                productNames = new ArrayList(data.keySet());
                consumQties = new ArrayList();
                for(Iterator it = data.keySet().iterator(); it.hasNext(); ) {
                    Double value = (Double) data.get(it.next());
                    consumQties.add(value.toString());
                }
            }
    
            row.add(timeBuckets[i].getStart().toPartialString());
            row.add(timeBuckets[i].getEnd().toPartialString());
            row.add(String.valueOf(initQty));
            // Unlike the utilization rows, positions 3 and 4 hold lists; both are null when the
            // bucket has no map entry.
            row.add(consumQties);
            row.add(productNames);
    
            table.add(row);
            ++count1;
        }
    
        return table;
    }
    
    /**
     * Covers the whole planned calendar, from the first bucket's start to the last bucket's end,
     * with the same empty-calendar precondition as the load overload.
     */
    List getOrderData(AbstractBucketResource target) {
        TimeBucket[] timeBuckets = target.getPlannedCalendar().getSortedBuckets();
        
        // spans the whole planned calendar
        return getOrderData(target, timeBuckets[0].getStart(), timeBuckets[timeBuckets.length-1].getEnd());
    }

    /**
     * Any failure, whether a missing config list, a missing entry or a non-numeric value, resets
     * the cap to DEFAULT_X_AXIS_LIMIT.
     */
    private void checkBucketNumber() {
        ModelListsManager manager = servicer.getModelListsManager();
        try {
            ModelList configs = manager.getModelList(ModelListType.CONFIG);
            Config bucketNo = (Config) configs.getModel(
                    Config.BUCKET_NUMBER_ON_RESOURCE_LOAD_UI);
            String bucketNoString = bucketNo.getValue();
            xAxisLimit = Integer.parseInt(bucketNoString);
        } catch (Exception e) {
            xAxisLimit = DEFAULT_X_AXIS_LIMIT;
        }
    }
    
    /**
     * Moves times[1] in place when the window spans more than xAxisLimit buckets: with start index
     * 5, limit 30 and end index 50, the end becomes the start of bucket 35. An end outside the
     * horizon is treated as the last bucket.
     */
    private void modifyTimeStamps(TimeStamp[] times) {
        ModelListsManager manager = servicer.getModelListsManager();
        BucketPlanHorizon horizon = (BucketPlanHorizon) manager.getDefaultHorizon();
        TimeBucket[] buckets = horizon.getBuckets();
        
        TimeBucket start = horizon.getBucket(times[0]);
        TimeBucket end = horizon.getBucket(times[1]);
        if (end == null) {
            end = buckets[buckets.length - 1];
        }
        
        int endLimitIndex = start.getIndex() + xAxisLimit;
        if (end.getIndex() > endLimitIndex) {
            // The index is in range because end is a horizon bucket whose index is larger than
            // endLimitIndex.
            times[1] = buckets[endLimitIndex].getStart();
        }
    }
    
    /**
     * Lists every planned activity that overlaps [start, end]; this table is not capped by
     * xAxisLimit. Each row has seven columns: order id, description, item id, quantity, due time,
     * activity start and activity end.
     */
    private List getOrderData(AbstractBucketResource target, TimeStamp start, TimeStamp end) {
    	List table = new ArrayList();
    	
        List plannedActivities = target.getPlannedActivities();
        for (int i = 0; i < plannedActivities.size(); i++) {
            BucketRouteActivity activity = (BucketRouteActivity) plannedActivities.get(i);
            TimeStamp actStart = activity.getStart();
            TimeStamp actEnd = activity.getEnd();
            if(actEnd.before(start) || actStart.after(end))
                continue;
            
            PlanOrder order = activity.getOrder();
    
            List row = new ArrayList();
            // Activities without an order get five empty strings so the activity times stay in
            // columns 5 and 6.
            if (order == null) {
                row.add("");
                row.add("");
                row.add("");
                row.add("");
                row.add("");
            } else {
                row.add(order.getId());
                // Drops the first five characters of the order description.
                row.add(order.getDescription().substring(5));
                row.add(order.getItem().getId());
                row.add(String.valueOf(order.getQty()));
                row.add(order.getDueTime().toPartialString());
            }
            row.add(actStart.toPartialString());
            row.add(actEnd.toPartialString());
    
            table.add(row);
        }
    
    	return table;
    }
    
    /**
     * Mutates and returns the same map; the filter gets GRAPH_TYPES appended just as on the
     * success path, so the client sees the same filter shape.
     */
    private Map fillWithEmpty(Map dataMap, List filter) {
    	filter.add(GRAPH_TYPES);
    	dataMap.put("filter", filter);
        dataMap.put("load", null);
        dataMap.put("order", null);
        
        return dataMap;
    }
}
