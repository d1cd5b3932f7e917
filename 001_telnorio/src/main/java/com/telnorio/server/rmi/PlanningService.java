package com.telnorio.server.rmi;

import com.telnorio.model.Activity;
import com.telnorio.model.BOR;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketPlanZone;
import com.telnorio.model.BucketResource;
import com.telnorio.model.BucketRouteActivity;
import com.telnorio.model.Model;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.util.ModelListType;
import com.telnorio.processor.ProcessorType;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.Application;
import com.telnorio.util.EventBucketCalendar;
import com.telnorio.util.TimeBucket;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.python.util.PythonInterpreter;

/**
 * Runs the plan: plan scripts (Jython files in the scripts folder under Application.HOME) and
 * named processors through the servicer; reads the plan zones and moves activities by hand.
 */
public class PlanningService extends ServiceSupport {
    /** loadFromToPlanZoneData: the zone starts */
    public static final String FROM = "FROM";
    /** loadFromToPlanZoneData: the zone ends */
    public static final String TO = "TO";

    /**
     * Creates the service on the servicer.
     * @param servicer the servicer that plans
     */
    public PlanningService(Servicer servicer) {
        super(servicer, "!");
    }

    /** the scripts folder, HOME/scripts */
    private static File getScriptFolder() {
        return new File(Application.HOME, "scripts");
    }

    private static File getScriptFile(String fileName) throws RemoteException {
        if (isEmpty(fileName)) throw new RemoteException("Script file name is empty!");
        return new File(getScriptFolder(), fileName);
    }

    /**
     * Returns the names of the files in the scripts folder, sorted; empty without the folder.
     * @return the file names
     */
    public static List<String> getScriptFileNames() {
        List<String> names = new ArrayList<String>();
        File[] files = getScriptFolder().listFiles();
        if (files == null) return names;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) names.add(files[i].getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    /**
     * Returns the text of a script file.
     * @param fileName the file name
     * @return the contents
     * @throws RemoteException for an empty name or a file that cannot be read
     */
    public static String getContents(String fileName) throws RemoteException {
        File file = getScriptFile(fileName);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RemoteException("Script file[" + fileName + "] cannot be read!");
        }
    }

    /**
     * Writes the text to a script file, making the scripts folder when missing.
     * @param fileName the file name
     * @param contents the contents
     * @throws RemoteException for an empty name or a file that cannot be written
     */
    public static void saveFile(String fileName, String contents) throws RemoteException {
        File file = getScriptFile(fileName);
        try {
            getScriptFolder().mkdirs();
            Files.write(file.toPath(), (contents == null ? "" : contents).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RemoteException("Script file[" + fileName + "] cannot be written!");
        }
    }

    /**
     * Deletes a script file.
     * @param fileName the file name
     * @return true if deleted, false when there was no such file
     * @throws RemoteException for an empty name
     */
    public static boolean deleteFile(String fileName) throws RemoteException {
        return getScriptFile(fileName).delete();
    }

    /**
     * Runs a script file with Jython; the script sees the servicer as <code>servicer</code>.
     * @param fileName the script file name
     * @return what the script printed, then the plan summary line
     * @throws RemoteException for an empty name, a missing file or a failing script
     */
    public String runScript(String fileName) throws RemoteException {
        File file = getScriptFile(fileName);
        if (!file.isFile()) throw notFound("Script file", fileName);
        StringWriter out = new StringWriter();
        PythonInterpreter interpreter = new PythonInterpreter();
        try {
            interpreter.setOut(out);
            interpreter.setErr(out);
            interpreter.set("servicer", servicer);
            interpreter.execfile(file.getPath());
        } catch (RuntimeException e) {
            throw new RemoteException("Script file[" + fileName + "] failed: " + e);
        } finally {
            interpreter.close();
        }
        return out.toString() + getPlanSummary();
    }

    /**
     * Runs the processors named in the list, in its order, with no arguments; the plan is
     * initialized first when it has not been.
     * @param planList the processor names (ProcessorType names)
     * @return the names run, then the plan summary line
     * @throws RemoteException for an unknown name or a failing processor
     */
    public String process(List<Object> planList) throws RemoteException {
        List types = new ArrayList();
        List args = new ArrayList();
        for (Iterator it = planList.iterator(); it.hasNext();) {
            String name = String.valueOf(it.next());
            if (!ProcessorType.hasType(name)) throw new RemoteException("Processor[" + name + "] is not supported!");
            types.add(ProcessorType.getInstance(name));
            args.add(null);
        }
        try {
            if (!manager().hasModelList(ModelListType.PLANORDER)) servicer.initializePlan();
            servicer.process(types, args);
        } catch (Exception e) {
            throw new RemoteException("Processors" + types + " failed: " + e.getMessage());
        }
        return "Processed " + types + "\n" + getPlanSummary();
    }

    /** the number of models in each plan list, one line */
    private String getPlanSummary() {
        ModelListType[] lists = new ModelListType[PLANORDER_LISTS.length + 1];
        System.arraycopy(PLANORDER_LISTS, 0, lists, 0, lists.length - 1);
        lists[lists.length - 1] = ModelListType.ACTIVITY;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(lists[i]).append("=").append(models(lists[i]).size());
        }
        return sb.toString();
    }

    /**
     * Returns each plan zone as "ZONE(i)[start~end]".
     * @return the zones, in horizon order
     * @throws RemoteException without a bucket plan horizon
     */
    public List<String> loadPlanZoneAllData() throws RemoteException {
        List zones = getHorizon().getPlanZones();
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < zones.size(); i++) {
            BucketPlanZone zone = (BucketPlanZone) zones.get(i);
            data.add("ZONE(" + i + ")[" + zone.getStart().toPartialString() + "~" + zone.getEnd().toPartialString() + "]");
        }
        return data;
    }

    /**
     * Returns the plan zones' starts ({@link #FROM}) or ends ({@link #TO}), "yyyy-MM-dd HH:mm".
     * @param returnType FROM or TO
     * @return the times, in horizon order
     * @throws RemoteException for another type or without a bucket plan horizon
     */
    public List<String> loadFromToPlanZoneData(String returnType) throws RemoteException {
        if (!FROM.equals(returnType) && !TO.equals(returnType)) {
            throw new RemoteException("Plan zone data type[" + returnType + "] is not supported!");
        }
        List zones = getHorizon().getPlanZones();
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < zones.size(); i++) {
            BucketPlanZone zone = (BucketPlanZone) zones.get(i);
            data.add((FROM.equals(returnType) ? zone.getStart() : zone.getEnd()).toPartialString());
        }
        return data;
    }

    private BucketPlanHorizon getHorizon() throws RemoteException {
        PlanHorizon horizon = servicer.getPlanHorizon();
        if (!(horizon instanceof BucketPlanHorizon)) throw new RemoteException("No bucket plan horizon is loaded!");
        return (BucketPlanHorizon) horizon;
    }

    /**
     * Moves a route activity's load to another resource its route runs on (a BOR resource or an
     * alternate resource of the route).
     * @return true if moved; false when it is there already or its route does not run there
     * @throws RemoteException for an unknown activity or resource id
     */
    public boolean activityChangeResource(String activityId, String resourceId) throws RemoteException {
        Activity activity = findActivity(activityId);
        BucketResource resource = resource(resourceId);
        if (!(activity instanceof BucketRouteActivity)) return false;
        BucketRouteActivity routeActivity = (BucketRouteActivity) activity;
        if (routeActivity.getResource() == resource || !runsOn(routeActivity, resource)) return false;
        routeActivity.changeResource(resource);
        return true;
    }

    private static boolean runsOn(BucketRouteActivity activity, BucketResource resource) {
        for (Iterator it = activity.getRoute().getBors().iterator(); it.hasNext();) {
            if (((BOR) it.next()).getResource() == resource) return true;
        }
        for (Iterator it = activity.getRoute().getAlternateResourcePolicy().getAlternates().iterator(); it.hasNext();) {
            Object alternate = it.next();
            String id = alternate instanceof Model ? ((Model) alternate).getId() : String.valueOf(alternate);
            if (resource.getId().equals(id)) return true;
        }
        return false;
    }

    /**
     * Moves a route activity's load the given number of buckets earlier on its resource.
     * @return true if moved; false when it would leave the horizon or is no route activity
     * @throws RemoteException for an unknown activity id
     */
    public boolean activityMoveLeft(String activityId, int tbCnt) throws RemoteException {
        return move(findActivity(activityId), -tbCnt);
    }

    /**
     * Moves a route activity's load the given number of buckets later on its resource.
     * @return true if moved; false when it would leave the horizon or is no route activity
     * @throws RemoteException for an unknown activity id
     */
    public boolean activityMoveRight(String activityId, int tbCnt) throws RemoteException {
        return move(findActivity(activityId), tbCnt);
    }

    private Activity findActivity(String activityId) throws RemoteException {
        return (Activity) find(ModelListType.ACTIVITY, activityId, "Activity");
    }

    /**
     * Takes the activity off its resource and puts in its place one of the same id, route, order
     * and relations whose load lies shift buckets later, on the same resource.
     */
    private boolean move(Activity activity, int shift) throws RemoteException {
        if (!(activity instanceof BucketRouteActivity)) return false;
        BucketRouteActivity old = (BucketRouteActivity) activity;
        TimeBucket[] buckets = getHorizon().getBuckets();
        TimeBucket[] from = old.getBuckets();
        TimeBucket[] to = new TimeBucket[from.length];
        double[] qties = new double[from.length];
        for (int i = 0; i < from.length; i++) {
            int index = from[i].getIndex() + shift;
            if (index < 0 || index >= buckets.length) return false;
            to[i] = buckets[index];
            qties[i] = old.getQty(from[i]);
        }
        BucketResource resource = old.getBucketResource();
        BucketRouteActivity moved = new BucketRouteActivity(old.getId(), old.getRoute(), resource,
                new EventBucketCalendar(to, qties, true));
        moved.setDescription(old.getDescription());
        resource.removePlannedActivity(old);
        for (Iterator it = old.getRelation().getPreActivities().iterator(); it.hasNext();) {
            Activity pre = (Activity) it.next();
            moved.getRelation().addPreActivity(pre);
            replace(pre.getRelation().getPostActivities(), old, moved);
        }
        for (Iterator it = old.getRelation().getPostActivities().iterator(); it.hasNext();) {
            Activity post = (Activity) it.next();
            moved.getRelation().addPostActivity(post);
            replace(post.getRelation().getPreActivities(), old, moved);
        }
        PlanOrder order = old.getOrder();
        if (order != null) {
            replace(order.getActivities(), old, moved);
            moved.setOrder(order);
        }
        replace(models(ModelListType.ACTIVITY), old, moved);
        resource.addPlannedActivity(moved);
        return true;
    }

    private static void replace(List list, Object old, Object moved) {
        int index = list.indexOf(old);
        if (index >= 0) list.set(index, moved);
    }
}
