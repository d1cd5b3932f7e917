package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * The vectors passed to the constructors are stored as given, and getData and getColumnIdentifiers
 * return those same objects. Edits made through either side are therefore seen by both.
 */
public final class TableDataModel implements Serializable {
	private static final long serialVersionUID = 4044778433638492727L;

	private String title;
    private Vector<Vector<Object>> rows;
    private Vector<? extends Object> columns;
    
	private Properties properties;

    /**
     * Constructs an empty <code>TableDataModel</code>.
     */
    public TableDataModel() {
        // Both vectors start empty, so hasData and getColumnCount work on an object built this
        // way.
        this.columns = new Vector<Object>();
        this.rows= new Vector<Vector<Object>>();
    }
    
    /**
     * Constructs a <code>TableDataModel</code> with the given
     * <code>columnNames</code> and <code>data</code>.
     *
     * @param  columnNames      <code>Vector</code> containing the names of the columns
     * @param  data           the data of the table, a Vector of Vectors of Object
     *                          values
     * @see #getColumnIdentifiers
     * @see #getData
     */
    public TableDataModel(Vector<? extends Object> columnNames, Vector<Vector<Object>> data) {
    	this.columns = columnNames;
    	this.rows = data;
    }

    /**
     * Constructs a <code>TableDataModel</code> with the given title,
     * <code>columnNames</code> and <code>data</code>.
     *
     * @param  title          the title of the table
     * @param  columnNames      <code>Vector</code> containing the names of the columns
     * @param  data           the data of the table, a Vector of Vectors of Object
     *                          values
     * @see #getColumnIdentifiers
     * @see #getData
     */
    public TableDataModel(String title, Vector<? extends Object> columnNames, Vector<Vector<Object>> data) {
    	this.title = title;
    	this.columns = columnNames;
    	this.rows = data;
    }
    
    public String getTitle() {
    	return title;
    }

    public void setTitle(String title) {
    	this.title = title;
    }
    
    public boolean hasData() {
    	// Both columns and rows must be non-empty. Columns with no rows count as no data.
    	if (columns.isEmpty() || rows.isEmpty()) {
    		return false;
    	}
    	return true;
    }

    /**
     * Returns the <code>Vector</code> of column identifiers.
     *
     * @return  the <code>Vector</code> of column identifiers
     */
    public Vector<? extends Object> getColumnIdentifiers() {
        return columns;
    }
 
    /**
     * Returns the <code>Vector</code> that is the model of this object.
     *
     * @return the <code>Vector</code> of rows
     */
    public Vector<Vector<Object>> getData() {
        return rows;
    }
    
    /**
     * Returns the number of columns.
     *
     * @return  the number of columns, or 0 if there are no column identifiers
     */
    public int getColumnCount() {
        return (columns != null) ? columns.size() : 0;
    }
    
    /**
     * Associates the specified value with the specified property key,
     * creating the property list on first use and replacing any old value.
     */
	public void setProperty(String key, String value) {
		// The property list is created only on the first set, so hasProperty and getProperty
		// handle a null list.
		if (properties == null) {
			properties = new Properties();
		}
		// Properties is a Hashtable, so a null key or value throws NullPointerException.
		properties.setProperty(key, value);
	}
 
	/**
	 * Tests whether a property with the specified key has been set.
	 * 
	 * @return  <tt>true</tt> if and only if the specified object is a <tt>key</tt>;
	 *          <tt>false</tt> otherwise.
	 */
	public boolean hasProperty(String key) {
		return (properties != null) ? properties.containsKey(key) : false;
	}
	
	/**
	 * Searches for the property with the specified key in this property list.
	 * The method returns empty String ("") if the property is not found.
	 *
	 * @return  the value in this property list with the specified key value
	 */
	public String getProperty(String key) {
		// Returns "" both for a missing key and for a key set to "". Use hasProperty to tell the
		// two cases apart.
		return (properties != null) ? properties.getProperty(key, "") : "";
	}
}
