/*
 * Applies capacity edits to a bucketed resource's planned calendar and returns the resulting
 * capacities. getData(List) looks up the resource by the id at filter position 0 and passes the
 * filter to modifyData, which rewrites per-bucket and range capacities. It then builds two string
 * tables from the same calendar: one row per sorted bucket, and one row holding the first and last
 * bucket indices. Any exception during lookup, editing or table building is logged, and both
 * result entries are set to null.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BucketResource;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceModifyUi implements UiServer
{
    private Servicer servicer;
    private ServerHelper helper;
    private Logger logger = Logger.getLogger("com.telnorio.server.ui");

    public ResourceModifyUi(Servicer servicer, ServerHelper helper)
    {
        this.servicer = servicer;
        this.helper = helper;
    }

    /**
     * Sending Data
     */
    public Map getData()
    {
        throw new UnsupportedOperationException(
            "As of 2004. 7. 28., this operation is not supported");
    }

    /**
     * Receiving data and Sending Data
     * 
     * @param filter
     */
    public Map getData(List filter)
    {
        Map dataMap = new HashMap();
        String resourceId = (String) filter.get(0);
        try
        {
            BucketResource resource = (BucketResource) helper
                    .find(resourceId, ModelListType.RESOURCE);
            // Edits run before the tables are built, so the returned tables show the new
            // capacities; a failure partway through leaves the buckets already processed changed.
            modifyData(resource, filter);
            dataMap.put("capacity_table",
                getCapacityTable(resource));
            dataMap.put("bucket_indices",
                getBucketIndices(resource));
        }
        catch (Exception e)
        {
            if (logger.isLoggable(Level.SEVERE))
            {
                logger.severe(e.getMessage());
            }

            // Both keys are always present, holding either tables or null after a failure, so
            // callers can read them without checking for absence.
            dataMap.put("capacity_table", null);
            dataMap.put("bucket_indices", null);
        }
        return dataMap;
    }

    /**
     * Apply modifying data
     * 
     * Filter layout: 0 resource id, 1-2 bucket range, 3-4 initial and maximum
     * capacity for the range, 5-7 per-bucket ids, initial and maximum capacities.
     */
    private void modifyData(BucketResource resource, List filter)
        throws ModelListNotFoundException
    {
        // A one-element filter carries only the resource id, so the request just reads the current
        // capacities.
        if (filter.size() == 1)
        {
            return;
        }
        String resourceId = (String) filter.get(0);
        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket firstBucket = calendar.getFirstBucket();
        TimeBucket lastBucket = calendar.getLastBucket();
        // Positions 5-7 are parallel lists of strings read with the same index, so the capacity
        // lists must be at least as long as bucketIds.
        List bucketIds = (List) filter.get(5);
        List initialCapacities = (List) filter.get(6);
        List maximumCapacities = (List) filter.get(7);
        int size = bucketIds.size();
        for (int index = 0; index < size; index++)
        {
            int bucketId = Integer.parseInt((String)bucketIds.get(index));
            // Ids outside the calendar's first and last bucket index abort the whole edit with an
            // IllegalArgumentException, which getData catches and logs.
            if (bucketId < firstBucket.getIndex() || bucketId > lastBucket.getIndex())
            {
                throw new IllegalArgumentException("Bucket id out of range: " + bucketId);
            }
            double oldInitCapacity = calendar.getInitialQty(bucketId);
            double newInitCapacity = Double.parseDouble((String)initialCapacities.get(index));
            double newMaxCapacity = Double.parseDouble((String)maximumCapacities.get(index));
            double usableQty = calendar.getQty(bucketId);
            // Initial capacity is capped at the maximum capacity.
            if (newMaxCapacity < newInitCapacity)
            {
                newInitCapacity = newMaxCapacity;
            }            
            // Usable quantity moves by the same amount as initial capacity: with old initial 10,
            // usable 6 and new initial 15, the difference is -5 and usable becomes 11.
            double initDifference = oldInitCapacity-newInitCapacity;
            usableQty -= initDifference;
            calendar.setQties(
                bucketId,
                newMaxCapacity,
                newInitCapacity,
                usableQty);
        }
        String newInitCapacityString = (String) filter.get(3);
        String newMaxCapacityString = (String) filter.get(4);
        // A missing or empty range value skips the range update, but the per-bucket edits above
        // are already applied.
        if (newInitCapacityString == null || newInitCapacityString.equals("") ||
            newMaxCapacityString == null || newMaxCapacityString.equals(""))
            return;
        int bucketStartIndex = Integer.parseInt((String) filter.get(1));
        int bucketEndIndex = Integer.parseInt((String) filter.get(2));
        // Unlike per-bucket ids, range bounds are clamped into the calendar rather than rejected:
        // a start of 0 with first index 3 becomes 3.
        if (bucketStartIndex < firstBucket.getIndex())
        {
            bucketStartIndex = firstBucket.getIndex();
        }
        if (bucketEndIndex > lastBucket.getIndex())
        {
            bucketEndIndex = lastBucket.getIndex();
        }
        double newInitCapacity = Double.parseDouble(newInitCapacityString);
        double newMaxCapacity = Double.parseDouble(newMaxCapacityString);
        for (int index = bucketStartIndex; index <= bucketEndIndex; index++)
        {
            double usableQty = calendar.getQty(index);
            double oldInitCapacity = calendar.getInitialQty(index);
            // Both values stay fixed across the loop, so this cap gives the same initial capacity
            // for every bucket in the range.
            if (newMaxCapacity < newInitCapacity)
            {
                newInitCapacity = newMaxCapacity;
            }            
            double initDifference = oldInitCapacity-newInitCapacity;
            usableQty -= initDifference;
            calendar.setQties(
                index, 
                newMaxCapacity, 
                newInitCapacity, 
                usableQty);
        }
    }

    /**
     * getting capacity table
     * 
     * @param resource
     * @return table - capacities by period
     * @throws ModelListNotFoundException
     */
    private List getCapacityTable(BucketResource resource)
        throws ModelListNotFoundException
    {
        List table = new ArrayList();

        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket[] buckets = calendar.getSortedBuckets();

        for (int i = 0; i < buckets.length; i++)
        {
            List row = new ArrayList();
            // Each row holds the position, the period text, the initial quantity and the maximum
            // quantity as strings, with quantities looked up by the loop position i.
            row.add(String.valueOf(i));
            row.add(buckets[i].getPeriod().toString());
            row.add(String.valueOf(calendar.getInitialQty(i)));
            row.add(String.valueOf(calendar.getMaximumQty(i)));
            table.add(row);
        }

        return table;
    }

    /**
     * getting capacity first and last bucket indices
     * 
     * @param resource
     * @return table - one row with the first and last bucket indices
     * @throws ModelListNotFoundException
     */
    private Object getBucketIndices(BucketResource resource)
        throws ModelListNotFoundException
    {
        List table = new ArrayList();

        BucketCalendar calendar = resource.getPlannedCalendar();
        TimeBucket firstBucket = calendar.getFirstBucket();
        TimeBucket lastBucket = calendar.getLastBucket();
        List row = new ArrayList();
        // A single row holds the first index, then the last index, as strings.
        row.add(String.valueOf(firstBucket.getIndex()));
        row.add(String.valueOf(lastBucket.getIndex()));
        table.add(row);

        return table;
    }
}
