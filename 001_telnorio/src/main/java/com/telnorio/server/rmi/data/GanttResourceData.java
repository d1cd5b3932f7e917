/*
 * Serializable holder for one resource entry: an id, its table cells, the IDs of its activities, a
 * maximum load count, a list of int arrays returned by getCalendar, and a sequence number. The
 * constructor stores the given collections as passed without copying, and the getters return those
 * same objects, so changes made through them show up in this object.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class GanttResourceData implements Serializable {
    private static final long serialVersionUID = 4400006702838070090L;
    private String id;
    private Vector<String> tableData;
    private List<String> activityIDs;
    private List<int[]> bCalendar;
    private int maxLoadCnt;
    private int sequence;
    
    public GanttResourceData(String id, 
            Vector<String> tableData, List<String> activityIDs, int maxLoadCnt,
            List<int[]> bCalendar, int sequence) {
        this.id = id;
        this.tableData = tableData;
        this.activityIDs = activityIDs;
        this.maxLoadCnt = maxLoadCnt;
        this.bCalendar = bCalendar;
        // Goes through setSequence so a zero or negative sequence given here is stored as -1, just
        // as it would be later.
        setSequence(sequence);
    }
    
    public String getID(){
        return id;
    }

    public Vector<String> getTableData(){
        return tableData;
    }
    
    public List<String> getActivityIDs(){
        return activityIDs;
    }

    public int getMaxLoadCount(){
        return maxLoadCnt;
    }
    
    public int getSequence() {
        return sequence;
    }
    
    /**
     * A value of 0 or below is stored as -1; for example 0 and -5 both become -1 while 3 stays 3,
     * so -1 is the only non-positive sequence this object holds.
     */
    public void setSequence(int sequence) {
        if (sequence <= 0) {
            this.sequence = -1;
        } else {
            this.sequence = sequence;
        }
    }
    
    public List<int[]> getCalendar(){
        return bCalendar;
    }   
}
