/*
 * Freezes orders over a time range chosen in the view by running the ORDER_FREEZER processor. The
 * filter carries the control index, the start and the end. Only ORDER_FREEZE runs the processor,
 * NO_ACTION does nothing, and any other index throws.
 */
package com.telnorio.server.custom.wonwoo;

import com.telnorio.processor.ProcessorType;
import com.telnorio.server.ui.UiServer;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.TimeStamp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

//기간을 설정해서 주문을 freeze 시켜주는 ui. 
public class OrderFreezerUi implements UiServer {
	private final String ORDER_FREEZE = "ORDER_FREEZE";

	private final String NO_ACTION = "NO_ACTION";

	private Servicer servicer;

	private Logger logger = Logger.getLogger("com.telnorio.server.custom.wonwoo");

	public OrderFreezerUi(Servicer servicer) {
		this.servicer = servicer;
	}

	//초기 입력 받기 전 빈 map 리턴.
	public Map getData() {
		return new HashMap();
	}

	/**
	 * The view always gets an empty map back, whether the freeze ran, was skipped or failed;
	 * failures only reach the log.
	 */
	public Map getData(List filter) {
		String controlIndex = (String) filter.get(0);
		TimeStamp start = (TimeStamp) filter.get(1);
		TimeStamp end = (TimeStamp) filter.get(2);
		try {
			execute(controlIndex, start, end);
		} catch (Exception ex) {
			if (logger.isLoggable(Level.SEVERE))
				logger.severe(ex.getMessage());
		}
		return getData();
	}

	private void execute(String controlIndex, TimeStamp start, TimeStamp end)
			throws Exception {
		if (ORDER_FREEZE.equals(controlIndex)) {
			ProcessorType processorType = ProcessorType.ORDER_FREEZER;
			// Start and end are passed as given, followed by Boolean.TRUE.
			Object[] args = { start, end, Boolean.TRUE };
			servicer.process(processorType, args);
		} else if (!NO_ACTION.equals(controlIndex)) {
			String msg = new StringBuffer("Control Index[").
					append(controlIndex).append("] is not supported!").
					toString();
			throw new Exception(msg);
		}
	}

}
