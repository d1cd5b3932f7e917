/*
 * Shared contract for order-trace nodes: an id, a type and parent nodes.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.List;

public interface OrderTrackable extends Serializable {
	public String getId();
	public String getType();
	public List<OrderTrackable> getParents();
}
