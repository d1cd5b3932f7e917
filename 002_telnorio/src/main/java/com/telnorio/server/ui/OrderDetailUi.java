/*
 * Parses an underscore-delimited detail string, taken from the first element of a filter list,
 * into a table of one-cell rows. The table is returned in a map under the key "detail", and the
 * key maps to null if parsing fails.
 */
package com.telnorio.server.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Order Detail 제원을 가져오는 클래스
 */
public class OrderDetailUi implements UiServer {
	
	/*
	 * (non-Javadoc)
	 * @see com.telnorio.server.ui.UiServer#getData()
	 */
	public Map getData(){
		// Only the filtered form below returns data; this form always throws.
		throw new UnsupportedOperationException("As of 2004. 7. 27., this operation is not supported");
	}

	/*
	 * (non-Javadoc)
	 * @see com.telnorio.server.ui.UiServer#getData(java.util.List)
	 */
	public Map getData(List filter) {
		Map dataMap = new HashMap();
		// Only the first filter element is read; an empty list or a non-String element throws
		// here, outside the try block, so the caller sees that exception.
		String detail = (String) filter.get(0);				

		try {		
			dataMap.put("detail", getDetail(detail));			
		} catch(Exception e) {
			// A failure while parsing, such as a null detail string rejected by StringTokenizer,
			// still leaves the key present, but with a null table.
			dataMap.clear();
			dataMap.put("detail", null);
		}		
		return dataMap;
	}

	// Splits on "_"; consecutive delimiters yield empty rows.
	private List getDetail(String detail) {
		List table = new ArrayList();
		String delimiter = "_";
		String emptyString = "";		
		// Delimiters come back as tokens: each text token also consumes the delimiter after it,
		// and any other delimiter becomes an empty row, so "A__B" gives [[A],[""],[B]], "_A" gives
		// [[""],[A]] and "A_" gives [[A]].
		StringTokenizer tokenizer = new StringTokenizer(detail, delimiter, true);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (delimiter.equals(token)) {
				List row = new ArrayList();
				row.add(emptyString);
				table.add(row);				
			} else {
				List row = new ArrayList();
				row.add(token);
				table.add(row);
				if (tokenizer.hasMoreElements()) {
					tokenizer.nextToken();
				}
			}
		}		
		return table;
	}
}
