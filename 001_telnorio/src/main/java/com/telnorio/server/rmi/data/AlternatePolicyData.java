/*
 * Carries one alternate policy to the server: a policy type string and a map from alternate id to
 * priority, with the map created lazily by the first addValue or getValues.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AlternatePolicyData implements Serializable {
	private static final long serialVersionUID = -480993923982458470L;
	
	private String policyType;
	private Map<String, Double> values;

	public String getPolicyType() {
		return policyType;
	}
	
	public Map<String, Double> getValues() {
		if(values == null) values = new HashMap<String, Double>();
		return values;
	}
	
	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}
	
	public void addValue(String alternateID, double priority) {
		if(values == null) values = new HashMap<String, Double>();
		values.put(alternateID, priority);
	}
	
	public boolean hasKey(String id) {
		return (values == null ? false : values.containsKey(id));
	}
	
	public Set<String> getKeySet() {
		// Returns null, not an empty set, while nothing has been added, because unlike getValues
		// it does not create the map.
		return (values == null ? null : values.keySet());
	}
	
	public double getValue(String key) {
		// An unset map and an absent key both read as 0.0.
		return (values == null || !values.containsKey(key) ? 0.0 : values.get(key));
	}
}
