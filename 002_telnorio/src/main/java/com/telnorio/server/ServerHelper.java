package com.telnorio.server;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.BucketPlanHorizon;
import com.telnorio.model.BucketPlanZone;
import com.telnorio.model.Location;
import com.telnorio.model.Model;
import com.telnorio.model.PlanHorizon;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.PlanZone;
import com.telnorio.model.Site;
import com.telnorio.model.Stage;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.model.util.ModelNotFoundException;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class provides lookups against the current servicer's model lists and plan horizon. A
 * missing model yields null, but a missing model list propagates ModelListNotFoundException.
 */
public class ServerHelper {
	/**
	 * 24*60*60*1000 = 86,400,000 is evaluated in int arithmetic before widening to long, and it
	 * fits below Integer.MAX_VALUE.
	 */
	private final long dayMillis = 24*60*60*1000;	//1 day milliseconds
    private Servicer servicer;
    private Logger logger = Logger.getLogger("com.telnorio.server");
    
    public ServerHelper(Servicer servicer) {
    	this.servicer = servicer;
	}
	    

	/**
	 * start, end ³¯Â¥ ¹®ÀÚ¿­À» Á¶»çÇÏ¿© Á¤Á¦
	 * 
	 * ³¯Â¥ ¹®ÀÚ¿­ÀÌ Â¦¸ÂÁö ¾ÊÀ»°æ¿ì HORIZONÀÇ START/END 	 
	 *  
	 * @param start 	³¯Â¥ ¹®ÀÚ¿­ ¹®ÀÚ¿­
	 * @param end 		³¯Â¥ ¹®ÀÚ¿­
	 * @return ÇöÀç SERVICERÀÇ plan horizonÀÇ ³¯Â¥ °³Ã¼
	 */
    public TimeStamp[] checkTimes(String start, String end) {
		// Each bound falls back to the horizon on its own when it is null, empty or unparseable.
		// The order of the two bounds is not checked. For example, start "" with a valid end gives
		// the horizon start and the parsed end.
		TimeStamp[] times = new TimeStamp[2];
		
		PlanHorizon horizon = servicer.getPlanHorizon();
    	
		//StartTime°¡ Á¤ÀÇµÇ¾îÀÖÁö ¾ÊÀ»°æ¿ì 
		if(start == null || start.equals("")) 	times[0] = horizon.getStart();
		else {
			try {
				times[0] = TimeStamp.parseDateString(start);
			}
			catch(ParseException pe) {
				times[0] = horizon.getStart();
			}
		}
		
		if(end == null || end.equals("")) 		times[1] = horizon.getEnd();
		else {
			try {
				times[1] = TimeStamp.parseDateString(end);
			}
			catch(ParseException pe) {
				times[1] = horizon.getEnd();
			}
		}
		
		return times;
	}
	
    public TimeStamp[] getDefaultTimes() {
    	TimeStamp[] times = new TimeStamp[2];
    	PlanHorizon horizon = servicer.getPlanHorizon();
    	
    	times[0] = horizon.getStart();
    	times[1] = horizon.getEnd();
    	
    	return times;
    }
    
    /**
     * SITE-LOCATION-STAGE¸¦ Á¶»çÇÏ¿© Á¤Á¦
     * 
     * 	°Ë»çÇÑ °³Ã¼°¡ ÇöÀç SERVICERÀÇ model listanager°¡ ¾Æ´Ò°æ¿ì ¿¹¿Ü¸¦ ¹ß»ý
     *  ¿ø·® ¼­¹ö°¡ ¼³Á¤µÈ °ÍÀÌ¹Ç·Î °Ë»ö°á°ú°¡ ¾øÀ»°æ¿ì NULL ¹ÝÈ¯ÇÔ
     *  
     * @param siteId SITE
     * @param locId LOCATION
     * @param stageId STAGE
     * @return SITE, LOCATION, STAGEÀÇ °Ë»ö °á°ú°¡ Æ÷ÇÔµÈ SITE æLOCATION æSTAGE
     */
    public List checkGeography(String siteId, String locId, String stageId) throws ModelListNotFoundException {
		// Each id is resolved independently. Any id that is not found leaves a null in its slot,
		// so the list always has three entries in the order site, location, stage.
		Site site = (Site) find(siteId, ModelListType.SITE);
		Location loc = (Location) find(locId, ModelListType.LOCATION);
		Stage stage = (Stage) find(stageId, ModelListType.STAGE);
		
		List geoInfo = new ArrayList();
		geoInfo.add(site);
		geoInfo.add(loc);
		geoInfo.add(stage);
		
		return geoInfo;
    }
    
    /**
     * ÇöÀç SERVICER¿¡ ¼³Á¤µÈ SITE
     * 				LOCATION
     * 				STAGE Á¤º¸¸¦ Á¶È¸
     * 
     * 	°Ë»öµÈ °í HIERARICHY Á¤º¸°¡ ¾øÀ»°æ¿ì EMPTY LIST¸¦ ¹ÝÈ¯ÇÔ 
     * 
     * @return SITE, LOCATION, STAGE
     */
    public List getAllGeography() throws ModelListNotFoundException {
    	// This builds one row [siteId, locationId, stageId] per stage. Sites or locations with no
    	// children add no rows, and if there are no sites the result is an empty list.
    	List table = new ArrayList();
		ModelListsManager manager = servicer.getModelListsManager();
		
        List sites = manager.getModelList(ModelListType.SITE).getModels();
        Iterator site_iter = sites.iterator();
        while(site_iter.hasNext()) {
            Site site = (Site) site_iter.next();
        	
        	List locations = site.getLocations();
        	Iterator location_iter = locations.iterator();
        	while(location_iter.hasNext()) {
        		Location location = (Location) location_iter.next();
        		
        		List stages = location.getStages();
                Iterator stage_iter = stages.iterator();
        		while(stage_iter.hasNext()) {
		            Stage stage = (Stage) stage_iter.next();
		            
                    //SETUP RECORD
                    List record = new ArrayList();
                    record.add(site.getId());
                    record.add(location.getId());
                    record.add(stage.getId());
                    
                    table.add(record);
        		}
        	}
        }

    	return table;
    }
    
	/**
	 * id¸¦ Á¶°ÇÀ¸·Î ÇÏ¿© MODEL °³Ã¼ Á¶È¸
	 * 
	 * ¼­¹ö ¼³Á¤Á¤º¸¿Í ÀÓÀÇ °ÝÀÚÅ¬·¡½º(TYPEÀ» ±â¹Ý)¸¦ ÀÌ¿ëÇÏ¿© °³Ã¼ Á¶È¸
	 * 
	 * °Ë»ö°á°ú°¡ ½ÇÁ¦ ¸ø¹ÞÀº °æ¿ì´Â ¿¹¿Ü ¹ß»ý 
	 * 
	 * ¾î¶±¸î °ÝÀÚÅ¬·¡½ºÁß¿¡ ½ÇÁ¦ °É¸°°ÍÀ» ¸®ÅÏÇØÁÖ´Â°Í °°´Ù...
	 * ±×·³ ¸®ÅÏ °ÝÀÚÅ¬·¡½º¸¦ ´Ù½Ã À¯È¿¼ºÆÇ´Ü(instanceof ¿¬»ê) ½ÃÄÑÁÖ´Â°Ç ¾ÆÁÖ ¹«pgmÀÌÀÚ
	 * ÇÏÁö¸¸ ÆÐ½ºÇÏ´Ù.
	 * 
	 * @return MODLE °³Ã¼
	 */
    public Model find(Object subId, ModelListType type) throws ModelListNotFoundException {
		ModelListsManager manager = servicer.getModelListsManager();
		
		// Only ModelNotFoundException is turned into null; a missing list for the type still
		// throws.
		try {
			ModelList list = manager.getModelList(type);
            return list.getModel(subId);
		}
		catch(ModelNotFoundException e) {//¸Þ¾÷¹«ºê³°
			return null;
		}
    }

    public Model find(String subId, ModelListType subModelType, ModelListType modelType) throws ModelListNotFoundException {
		ModelListsManager manager = servicer.getModelListsManager();
		
		// The subId is first resolved in the sub-model list, and that model object is then used as
		// the key in the second list. A miss at either step returns null.
		try {
			ModelList subModelList = manager.getModelList(subModelType);
            Model subModel = subModelList.getModel(subId);

			ModelList modelList = manager.getModelList(modelType);
			
			return modelList.getModel(subModel);
		}
		catch(ModelNotFoundException e) {
			return null;
		}
    }

    public Model find(String id, ModelListType type) throws ModelListNotFoundException {
		ModelListsManager manager = servicer.getModelListsManager();
		
		try {
			ModelList list = manager.getModelList(type);
			return list.getModel(id);
		}
		catch(ModelNotFoundException e) {
			return null;
		}
	}

    public List findList(String id, ModelListType type) throws ModelListNotFoundException {
    	ModelListsManager manager = servicer.getModelListsManager();
    	ModelList list = manager.getModelList(type);
    	
    	// There is no not-found handling here; the result is whatever getModels(id) returns.
    	return list.getModels(id);
    }
    
	/**
	 * id¸¦ Á¶°ÇÀ¸·Î ÇÑ PLANORDER Á¶È¸
	 * 
	 * PLANORDER, PLANORDER_xxxx¸¦ ¸ðµÎ È®ÀÎÇØ ºÁ¾ß ÇÔ
	 * 
	 * @param planOrderId
	 * @return
	 */
    public PlanOrder findPlanOrder(String planOrderId) throws ModelListNotFoundException {
    	PlanOrder target = null;
		
		// The lists are searched in a fixed order, and the first hit wins. An order in PLANORDER
		// therefore hides one with the same id in the other lists.
		target = (PlanOrder) find(planOrderId, ModelListType.PLANORDER);
		if(target == null) target = (PlanOrder) find(planOrderId, ModelListType.PLANORDER_UNPLANNED);
		if(target == null) target = (PlanOrder) find(planOrderId, ModelListType.PLANORDER_PLANNED);
		if(target == null) target = (PlanOrder) find(planOrderId, ModelListType.PLANORDER_PLANNING);
		
		return target;
    }
    
    
    /**
     * id¸¦ Á¶°ÇÀ¸·Î ÇÑ PLANORDERµé Á¶È¸
     * 
     *    PLANORDER, PLANORDER_xxxx¸¦ ¸ðµÎ È®ÀÎÇØ ºÁ¾ß ÇÔ
     *    
     * @param planOrderId
     * @return
     */
    public List findPlanOrders(String planOrderId) throws ModelListNotFoundException {
    	List targets = null;
    	List temp = null;
    	
    	// Later results are appended to the list returned for PLANORDER. Entries appear in the
    	// order PLANORDER, UNPLANNED, PLANNED, PLANNING, and matches found in more than one list
    	// are not merged.
    	targets = findList(planOrderId, ModelListType.PLANORDER);
    	
    	temp = findList(planOrderId, ModelListType.PLANORDER_UNPLANNED);
    	if(temp.size() > 0) targets.addAll(temp);
    	
    	temp = findList(planOrderId, ModelListType.PLANORDER_PLANNED);
    	if(temp.size() > 0) targets.addAll(temp);
    	
    	temp = findList(planOrderId, ModelListType.PLANORDER_PLANNING);
    	if(temp.size() > 0) targets.addAll(temp);
    	
    	return targets;
    }
    
	/**
	 * id¸¦ Á¶°ÇÀ¸·Î ÇÑ RESOURCE¿Í RESOURCESETÀ» Á¶È¸
	 * 
	 * @param resourceId
	 * @return
	 */
    public AbstractBucketResource findResource(String resourceId) throws ModelListNotFoundException {
		AbstractBucketResource target = null;

        // RESOURCE is checked before RESOURCE_SET.
        target = (AbstractBucketResource) find(resourceId, ModelListType.RESOURCE);
        if(target == null)target = (AbstractBucketResource) find(resourceId, ModelListType.RESOURCE_SET);
		
		return target;
    }
    
	/**
	 * type °ÝÀÚÅ¬·¡½ºÀÇ °³Ã¼Áß°¡Àå ¸ÕÀú µî·ÏµÈ °ÍÀ» Á¶È¸
	 * 
	 * PlanOrder°¡ Á¶È¸µÇ¾î¾ß ÇÏ´Â AI Ãâ·Â, CO CONFIRM, Pegging Á¤º¸, ResourceÀÇ °æ¿ì main method´Â ÆíÀÇÀû
	 * 
	 * °³Ã¼ÀÇ »ý¼ºÀÏ·ÎÀÇ sorting ¾øÀÌ Á¶È¸½Ãµµ
	 * 
	 * @param type		MODEL TYPE
	 * @return	MODEL °³Ã¼
	 */
    public Model getDefault(ModelListType type) throws ModelListNotFoundException {
		ModelListsManager manager = servicer.getModelListsManager();

		ModelList modelList = manager.getModelList(type);
		List models = modelList.getModels();
		// This returns the first entry in list order with no sorting, or null when the list is
		// empty.
		if(models.size() == 0) return null;
		else return (Model) models.get(0);
	}

	/**
	 * È×±¸¾È(²ç~)¾Ë±âÀ§ÇÑ METHOD
	 * 
	 * @return	MODEL °³Ã¼
	 */
    public PlanOrder getDefaultPlanOrder() throws ModelListNotFoundException {
        PlanOrder target = null;
    
		// Like findPlanOrder, this uses the first non-empty list in the same fixed order.
		target = (PlanOrder) getDefault(ModelListType.PLANORDER);
		if(target == null) target = (PlanOrder) getDefault(ModelListType.PLANORDER_UNPLANNED);
		if(target == null) target = (PlanOrder) getDefault(ModelListType.PLANORDER_PLANNED);
		if(target == null) target = (PlanOrder) getDefault(ModelListType.PLANORDER_PLANNING);
		
		return target;
    }
    
	/**
	 * UTILITY
	 * 
	 * @param start
	 * @param end
	 * @param geoInfo
	 * @return
	 */
    public List getFilter(TimeStamp start, TimeStamp end, List geoInfo) {
    	
        // Every filter starts [start, end, geoInfo], with the dates in partial string form. start
        // and end must not be null.
        List filter = new ArrayList();
        
        filter.add(start.toPartialString());
        filter.add(end.toPartialString());
        filter.add(geoInfo);
        return filter;
	}
	
    public List getFilter(TimeStamp start, TimeStamp end, List geoInfo, Model oneModel) {
    	
        List filter = new ArrayList();
        String id = "";
        
        // A null model becomes "" so that the id stays at index 3.
        if(oneModel != null)id = oneModel.getId();
        
        filter.add(start.toPartialString());
        filter.add(end.toPartialString());
        filter.add(geoInfo);
        filter.add(id);
        
        return filter;
	}
	
    public List getFilter(TimeStamp start, TimeStamp end, List geoInfo, String id) {
    	
        List filter = new ArrayList();
        
        filter.add(start.toPartialString());
        filter.add(end.toPartialString());
        filter.add(geoInfo);
        filter.add(id);
        
        return filter;
	}

    public List getFilter(TimeStamp start, TimeStamp end, List geoInfo, Model oneModel, Model twoModel, Model threeModel) {
    	
        List filter = new ArrayList();
        // Null models become "" so that the three ids always sit at indexes 3 to 5.
        String id1 = "", id2 = "", id3 = "";
        
        if(oneModel != null) id1 = oneModel.getId();
        if(twoModel != null) id2 = twoModel.getId();
        if(threeModel != null) id3 = threeModel.getId();
    	
        filter.add(start.toPartialString());
        filter.add(end.toPartialString());
        filter.add(geoInfo);
        filter.add(id1);
        filter.add(id2);
        filter.add(id3);
        
        return filter;
	}

    public List getFilter(TimeStamp start, TimeStamp end, List geoInfo, String id1, String id2, String id3) {
    	
        List filter = new ArrayList();
        
        filter.add(start.toPartialString());
        filter.add(end.toPartialString());
        filter.add(geoInfo);
        filter.add(id1);
        filter.add(id2);
        filter.add(id3);
        
        return filter;
	}

    public List getEmptyList() {
		return new ArrayList();
	}
	
    public List getEmptyTable() {
		List table = new ArrayList();
		// The table has one empty row, not zero rows, unlike getEmptyList.
		table.add(new ArrayList());
		
		return table;
	}
	
	/**
	 * ¼­¹ö¿¡ Á¤ÀÇµÈ PLANHORIZONÀýÀÇ ±âÁØÀÎ PLANZONE °³Ã¼ Á¶È¸
	 * 
	 * °èÈ¹±â°£ÀýÀÇ ±âÁØÀÎ BUCKET ½ÃÀÛ, ÁßÀü, Á¾°á½Ã Á¶È¸±â°£
	 * 
	 * °ñÀû¼öÇà°èÈ¹¿¡¼­ »ç¿ëµÈ
	 * 
	 * @param zoneIndex
	 */
    public PlanZone getPlanZone(int zoneIndex) {
		PlanHorizon horizon = servicer.getPlanHorizon();

		List zones = horizon.getPlanZones();
		
		// An index outside the zone list throws IndexOutOfBoundsException.
		return (PlanZone) zones.get(zoneIndex);
	}
	
	/**
	 * ÇöÀç SERVICERÀÇ PLANHORIZONÀ» ±â¹ÝÀ¸·Î PLANZONE Á¤º¸ Á¶È¸
	 * 
	 * UI SPECÀ» ¹Þ¾Æ ¼­¹ö¿¡¼­ »ý¼ºÇÏ´Â ¹æ½ÄÀ¸·Î
	 * call back ´Â »ý±ä ÀÌÀ¯°¡ ¾ø¾î »ç¿ëµÈ´Ù
	 * 
	 * @return PLANZONEÁ¤º¸
	 */
    public List getZones() {
		// The horizon must be a BucketPlanHorizon, or this throws ClassCastException.
		BucketPlanHorizon horizon = (BucketPlanHorizon) servicer.getPlanHorizon();

		/* DISPLAY */
		List zoneIndex = new ArrayList();
		List zoneString = new ArrayList();
		
		String tag1 = "ZONE(";
		String tag2 = ")[";
		String tag3 = "~";
		String tag4 = "]";
		
		StringBuffer buf = new StringBuffer();
		
		List zones = horizon.getPlanZones();
		BucketPlanZone zone = null;
		String strNo = null;
		
		for(int i = 0; i < zones.size(); i++) {
			// The buffer is reused across iterations and must be cleared before each label is
			// built.
			buf.delete(0, buf.length());
			strNo = String.valueOf(i);
			
			zone = (BucketPlanZone) zones.get(i);
			
			// For zone 0 this produces a label such as "ZONE(0)[<start>~<end>]".
			buf.append(tag1).append(strNo)
			   .append(tag2).append(zone.getStart().toPartialString())
			   .append(tag3).append(zone.getEnd().toPartialString())
			   .append(tag4);
			   
			zoneIndex.add(strNo);
			zoneString.add(buf.toString());
		}
		

		// The result is two parallel lists, indexes as strings and labels, whose positions
		// correspond.
		List filter = new ArrayList();
		filter.add(zoneIndex);
		filter.add(zoneString);
		
		return filter;
	}
	
    /**
     * Á¶È¸Á¶°Ç WILDCARDÀÚ ÀÖÀ»¶§ Á¤±ÔÈ­µÈ MATCH LOGIC
     * 
     * UI¿¡¼­ Á¶È¸Á¶°Ç »ý¼ºÀÏ¶§ WILDCARDÀÚ(*, ?)À» »ý¼ºÇÒ¼ö ÀÖÀ¸¸ç
     * »ý¼ºµÈ Á¶°Ç¿¡ ÀÇÇØ DB(²Û)ÀÇ °ªÀÌ Á¶°Ç¿¡ ¸ÂÀ¸¸é True ¾Æ´Ò°æ¿ì False ¸¦ ¹ÝÈ¯ÇÔ
     * 
     * @param target °ËÁõÀÇ ´ë»óÀÌ µÇ´Â DBÃþÀÇ ID °ª
     * @param template UI Á¶ÈÁ¶°ÇÀÇ MASK Á¶°Ç 
     * @return boolean Á¶°Ç¿¡ ¸ÂÀ¸¸é True ¾Æ´Ò°æ¿ì false ¹ÝÈ¯
     */
    public boolean match(String target, String template) {
    	// The template becomes a Java regex that must match the whole target. For example, "AB*"
    	// becomes "AB.*" and matches "ABC". A '?' becomes ".", which matches exactly one
    	// character, and any other regex metacharacters in the template keep their regex meaning.
    	return target.matches(convertToRegularExpressionForm(template));
    }
    
    private String convertToRegularExpressionForm(String id) {
		char question = '?';
		char asterisk = '*';
		
		// Neither pass introduces the other wildcard character, so the two calls can run in either
		// order.
		id = id.replace(question, '.');
		id = addDotBeforeWildCard(id, asterisk);
		
		return id;
    }
    
    private String addDotBeforeWildCard(String id, char c) {
		// The capacity is only an initial size; the buffer grows as dots are inserted.
		StringBuffer buf = new StringBuffer(id.length() + 1);
		char dot = '.';
		
		boolean replaced = false;
		int prevIndex = 0;
		int curIndex = 0;
		
		while((curIndex = id.indexOf(c, prevIndex)) != -1) {
			replaced = true;
			buf.append(id.substring(prevIndex, curIndex));
			buf.append(dot).append(c);
			
			// Searching restarts after the wildcard just copied, so each wildcard gets exactly one
			// dot. For example, "A*B*" becomes "A.*B.*".
			prevIndex = curIndex + 1;
		}
		
		// When the character does not occur, the input string is returned as it is.
		if(replaced) {
			buf.append(id.substring(prevIndex));
			id = buf.toString();
		}
		
		return id;
    }
}
