/*
 * Builds the model for a resource calendar page, where each day of the chosen months shows how
 * much of a resource's planned bucket quantity was consumed. Both getData variants resolve a time
 * range and a resource through the helper. getCalendarData then lists the shown months, lays out
 * six week rows by seven weekday columns per month, and spreads each bucket's initial and consumed
 * quantity over the days it covers. createCalendar turns each in-range cell into a percentage and
 * a "used/initial" pair. When the resource can't be found, "calendar_filter" and "calendar_graph"
 * are null.
 */
package com.telnorio.server.ui;

import com.telnorio.model.AbstractBucketResource;
import com.telnorio.model.util.ModelListNotFoundException;
import com.telnorio.model.util.ModelListType;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.util.BucketCalendar;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceCalendarUi implements UiServer {

	/**
	 * 86,400,000 ms; dividing a millisecond span by it gives the fraction of a day a bucket covers
	 * on one date.
	 */
	private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

	private Servicer servicer;
	private ServerHelper helper;
	private Logger logger = java.util.logging.Logger
			.getLogger("com.telnorio.server.ui");

	public ResourceCalendarUi(Servicer servicer, ServerHelper helper) {
		this.servicer = servicer;
		this.helper = helper;
	}

	/**
	 * Uses the helper's default times and default resource; only a missing model list is caught,
	 * so the page still loads with an empty calendar.
	 */
	public Map getData() {

		Map dataMap = new HashMap();

		TimeStamp[] times = helper.getDefaultTimes();

		try {

			AbstractBucketResource abr = (AbstractBucketResource) helper
					.getDefault(ModelListType.RESOURCE);

			List filter = helper.getFilter(times[0], times[1], null, abr);

			List graphData = getCalendarData(abr, times[0], times[1]);

			dataMap.put("filter", filter);
			dataMap.put("calendar_filter", graphData.get(0));
			dataMap.put("calendar_graph", graphData.get(1));

		} catch (ModelListNotFoundException e) {

			if (logger.isLoggable(Level.SEVERE)) {
				logger.fine("ModelList not found : " + e.getMessage());
			}
			// ModelList가 없더라도 페이지 로딩에 문제가 없어야 하기 때문에 exception 처리를 한다
			List filter = helper.getFilter(times[0], times[1], null, "");

			dataMap = fillWithEmpty(dataMap, filter);

		}

		return dataMap;

	}

	/**
	 * filter holds start and end strings at indices 0 and 1 and the resource id at index 3; any
	 * exception from lookup or calendar building falls back to an empty calendar that keeps that
	 * id in the filter.
	 */
	public Map getData(List filter) {

		Map dataMap = new HashMap();

		// Indices 0 and 1 are the chosen start and end; an empty or unreadable one keeps the
		// horizon's.
		TimeStamp[] times = helper.checkTimes((String) filter.get(0), (String) filter.get(1));

		String resourceId = (String) filter.get(3);

		try {

			AbstractBucketResource abr = helper.findResource(resourceId);

			List graphData = getCalendarData(abr, times[0], times[1]);

			dataMap.put("filter", helper.getFilter(times[0], times[1], null,
					abr));
			dataMap.put("calendar_filter", graphData.get(0));
			dataMap.put("calendar_graph", graphData.get(1));

		} catch (Exception e) {

			if (logger.isLoggable(Level.SEVERE)) {
				logger.fine("ModelList not found : " + e.getMessage());
			}

			filter = helper.getFilter(times[0], times[1], null, resourceId);
			dataMap = fillWithEmpty(dataMap, filter);
		}

		return dataMap;
	}

	/**
	 * Returns two elements: the month list, then the rendered grid. Each matrix cell holds
	 * [initial, consumed, in-range flag], and the row is monthIdx*6 + weekOfMonth-1, so the second
	 * week of the second shown month is row 7.
	 */
	List getCalendarData(AbstractBucketResource abr, TimeStamp start,
			TimeStamp end) {

		List result = new ArrayList();

		List calendarFilter = createCalendarFilter(start, end);
		result.add(calendarFilter);

		// The in-range flag is set there for every day of the shown months; the bucket loop below
		// only adds quantities.
		long[][][] matrix = initCalendarMatrix(start, end, calendarFilter
				.size());

		// 가용시간 convert
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start.getTimeInMillis());

		int startMonth = calendar.get(Calendar.MONTH);

		BucketCalendar bucketCal = abr.getPlannedCalendar();

		TimeBucket[] buckets = bucketCal.getSortedBuckets();
		for (int i = 0; i < buckets.length; i++) {

			TimeBucket bucket = buckets[i];

			long bucketstart = bucket.getStartInMillis();
			long bucketEnd = bucket.getEndInMillis();

			calendar.setTimeInMillis(bucketstart);

			int month = calendar.get(Calendar.MONTH);
			int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			// Months are counted from the start month modulo 12, so a range starting in November
			// puts January at index 2.
			int monthIdx = month - startMonth;
			if (monthIdx < 0) {
				monthIdx = monthIdx + 12;
			}

			int rowIdx = (weekOfMonth - 1) + (monthIdx * 6);
			// A bucket starting outside the shown months has no row.
			if (rowIdx >= matrix.length) continue;

			// Moves to the last millisecond of the bucket's start day, so curTime <= bucketEnd
			// means the bucket runs past that day.
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);

			long curTime = calendar.getTimeInMillis();

			// 전체 가용 시간(bucket 생성 시간만큼)
			double initQty = bucketCal.getInitialQty(bucket);
			double restQty = bucketCal.getQty(bucket);
			double consumeQty = initQty - restQty;
			if (curTime <= bucketEnd) {

				//start day
				double rate = ((curTime + 1) - bucketstart) / (1.0 * DAY_IN_MILLIS);

				// Compound assignment to a long truncates the sum, so fractional parts are dropped
				// at each addition.
				matrix[rowIdx][dayOfWeek][0] += (initQty * rate);
				matrix[rowIdx][dayOfWeek][1] += (consumeQty * rate);

				// middle
				while (curTime <= bucketEnd) {

					// Each step lands on the end of the next day; row, column and month are
					// recomputed since the day may cross a week or month.
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					curTime = calendar.getTimeInMillis();

					weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
					dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

					monthIdx = calendar.get(Calendar.MONTH) - startMonth;
					if (monthIdx < 0) {
						monthIdx = monthIdx + 12;
					}

					rowIdx = (weekOfMonth - 1) + (monthIdx * 6);
					// The days after the last shown month have no row.
					if (rowIdx >= matrix.length) break;

					// A whole middle day takes a full day's share, as the start day does.
					if (curTime <= bucketEnd) {
						matrix[rowIdx][dayOfWeek][0] += initQty;
						matrix[rowIdx][dayOfWeek][1] += consumeQty;
					} else {
						// Steps back to the previous day's last millisecond, so +1 is this day's
						// midnight and the rate is the part of this day before bucketEnd; ending
						// at 06:00 gives 0.25.
						calendar.add(Calendar.DAY_OF_MONTH, -1);
						rate = (bucketEnd - (calendar.getTimeInMillis() + 1)) / (1.0 * DAY_IN_MILLIS);

						matrix[rowIdx][dayOfWeek][0] += (initQty * rate);
						matrix[rowIdx][dayOfWeek][1] += (consumeQty * rate);
						break;
					}

				}


			} else {
				//같은 day
				double rate = (bucket.getTimeInMillis()) / (1.0 * DAY_IN_MILLIS);

				matrix[rowIdx][dayOfWeek][0] += (initQty * rate);
				matrix[rowIdx][dayOfWeek][1] += (consumeQty * rate);
			}

		}

		result.add(createCalendar(matrix));

		return result;
	}

	/**
	 * Cells whose flag is 0 lie outside the shown months and become null; the rest become the two
	 * strings from getTimeToString.
	 */
	private List createCalendar(long[][][] matrix) {
		List calendarData = new ArrayList();

		for (int i = 0; i < matrix.length; i++) {

			long[][] week = matrix[i];
			List weekList = new ArrayList();

			for (int j = 0; j < week.length; j++) {

				long init = week[j][0];
				long use = week[j][1];
				long exist = week[j][2];

				if (exist == 0) {
					weekList.add(null);
				} else {

					weekList.add(getTimeToString(init, use));
				}
			}

			calendarData.add(weekList);
		}

		return calendarData;
	}

	/**
	 * Yields one [year, month] string pair per month from the start's month through the end's
	 * month, month 1-based; mid-November to early January gives three pairs.
	 */
	private List createCalendarFilter(TimeStamp startDate, TimeStamp endDate) {
		List calendarFilter = new ArrayList();

		Calendar calendarStart = clearBelowMonthUnit(startDate.toCalendar());
		Calendar calendarEnd = clearBelowMonthUnit(endDate.toCalendar());

		long start = calendarStart.getTimeInMillis();
		long end = calendarEnd.getTimeInMillis();

		while (start <= end) {
			int year = calendarStart.get(Calendar.YEAR);
			int month = calendarStart.get(Calendar.MONTH);

			List element = new ArrayList();
			element.add(String.valueOf(year));
			element.add(String.valueOf(month + 1));

			calendarFilter.add(element);

			calendarStart.add(Calendar.MONTH, 1);
			start = calendarStart.getTimeInMillis();
		}

		return calendarFilter;
	}

	/**
	 * Mutates and returns the same Calendar, moved to midnight on the first of its month.
	 */
	private Calendar clearBelowMonthUnit(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	/**
	 * Six rows per month hold WEEK_OF_MONTH values 1 to 6. The walk runs from midnight on the
	 * first shown day to midnight on the last day of the end month, inclusive; DAY_OF_WEEK is 1
	 * for Sunday, so columns run Sunday to Saturday.
	 */
	private long[][][] initCalendarMatrix(TimeStamp startDate, TimeStamp endDate, int monthCnt) {

		long[][][] matrix = new long[6 * monthCnt][7][3];

		Calendar calendarStart = clearBelowMonthUnit(startDate.toCalendar());
		Calendar calendarEnd = clearBelowMonthUnit(endDate.toCalendar());
		calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));

		long start = calendarStart.getTimeInMillis();
		long end = calendarEnd.getTimeInMillis();
		int startMonth = calendarStart.get(Calendar.MONTH);

		while (start <= end) {

			int colIdx = calendarStart.get(Calendar.DAY_OF_WEEK);
			int weekOfMonth = calendarStart.get(Calendar.WEEK_OF_MONTH);

			int monthIdx = calendarStart.get(Calendar.MONTH) - startMonth;
			if (monthIdx < 0) {
				monthIdx = monthIdx + 12;
			}

			int rowIdx = (weekOfMonth - 1) + (monthIdx * 6);

			matrix[rowIdx][colIdx - 1][2] = 1;

			calendarStart.add(Calendar.DAY_OF_MONTH, 1);// 하루 추가
			start = calendarStart.getTimeInMillis();
		}

		return matrix;

	}

	/**
	 * Returns the consumed share rounded to two decimals and the raw "use/init" text; use 30 of
	 * init 120 gives "25.0%" and "30/120". The division is done in double, so init 0 gives NaN or
	 * Infinity rather than an exception.
	 */
	String[] getTimeToString(long init, long use) {

		String[] values = new String[2];

		// 반올림 처리 위한 로직..
		double value = (double) use / init * 100;
		value = value * 100;
		value = Math.round(value);
		value = value / 100;

		values[0] = new StringBuffer(String.valueOf(value)).append("%")
				.toString();
		values[1] = new StringBuffer(String.valueOf(use)).append("/").append(
				init).toString();

		return values;
	}

	/**
	 * Keeps the same keys as the success path so the page finds every key.
	 */
	private Map fillWithEmpty(Map dataMap, List filter) {

		// 빈 값으로 채워서 리턴한다.
		dataMap.put("filter", filter);
		dataMap.put("calendar_filter", null);
		dataMap.put("calendar_graph", null);

		return dataMap;
	}
}
