package com.telnorio.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * RMI remote interface, reached by name through the registry, for example by Client. The constants
 * are the uiName keys for getData. Matching is by exact string, so case counts, and
 * PRODUCTION_LINE_CHOICE_UI uses mixed case. These are compile-time constants inlined into
 * callers, so changing a value means recompiling the clients. Arguments and returned maps cross
 * the RMI boundary, so their contents must be serializable.
 */
public interface IServer extends Remote {

	/**
	 * 릴리즈 계획 UI
	 */
	public static final String RELEASE_PLAN_UI = "plan_release_ui";
	
	/**
	 * 계획 실행 UI
	 */
	public static final String PLAN_EXECUTION_UI = "plan_execution_ui";

	/**
	 *  물품별 오더 모니터링 UI 
	 */
	public static final String ORDER_TRACK_UI = "order_track_ui";

	/** 
	 * 오더 변경 UI 
	 */
	public static final String ORDER_FROZEN_UI = "order_frozen_ui";

	/** 
	 * 오더별 자원예약 모니터링 UI 
	 */
	public static final String RESOURCE_CALENDAR_UI = "resource_calendar_ui";

	/** 
	 * Resource Calendar Modify UI 
	 */
	public static final String RESOURCE_MODIFY_UI = "resource_modify_ui";

	/**
	 *  오더별 상태 UI 
	 */
	public static final String ORDER_DETAIL_UI = "order_detail_ui";

	/** 
	 * Project Gantt Chart UI 
	 */
	public static final String GANTT_CHART_UI = "gantt_chart_ui";

	/** 
	 * 자원현황 UI 
	 */
	public static final String RESOURCE_LOAD_UI = "resource_load_ui";

	/** 
	 * 자원현황 분석 UI 
	 */
	public static final String RESOURCE_LOAD_ANALYSIS_UI = "resource_load_analysis_ui";
	
	/**
	 * 물품별 오더 계획 UI
	 */
	public static final String ORDER_UI = "order_ui";
	
	/**
	 * 오더 등록 UI
	 */
	public static final String ORDER_INSERT_UI ="order_insert_ui";
	
	/**
	 * 오더 관리 세부 UI
	 */
	public static final String ORDER_MGMT_DETAIL_UI ="order_mgmt_detail_ui";

	/**
	 * 자재 현황 UI
	 */
	public static final String INVENTORY_UI ="inventory_ui";
	
	/**
	 * 계획 차이 UI
	 */
	public static final String PLAN_COMPARISON_UI = "plan_comparison_ui";
	
	/**
	 * 생산 계획 UI
	 */
	public static final String PRODUCTION_PLAN_UI = "production_plan_ui";
	
	/**
	 * 문제 요약 UI
	 */
	public static final String PROBLEM_SUMMARY_UI = "problem_summary_ui";
	
	/**
	 * 생산 라인 선택 UI
	 */
	public static final String PRODUCTION_LINE_CHOICE_UI = "Production_Line_Choice_Ui";
	
	/**
	 * 문제 상세 UI
	 */
	public static final String PROBLEM_DETAIL_UI = "problem_detail_ui";
	
	/**
	 * 계획 실행현황에 대한 KPI 요약 UI
	 */
	public static final String KPI_SUMMARY_UI = "kpi_summary_ui";
	
	/**
	 * 미충족 오더 분석 UI
	 */
	public static final String IDENTIFY_SHORTAGE_UI = "identify_shortage_ui";
	
	/**
	 * 대안 경로 조회 UI
	 */
	public static final String ALTERNATE_ROUTE_UI = "alternate_route_ui";
	
	
	/**
	 * 생산계획현황 UI
	 */
	public static final String SEAH_PLAN_EXECUTION_UI = "seah_plan_execution_ui";
	
	/**
	 * 전달 UI
	 */
	public static final String SEAH_TURN_DISH_UI = "seah_turn_dish_ui";
	
	/**
	 * 전달 상세 UI
	 */
	public static final String SEAH_TURN_DISH_DETAIL_UI = "seah_turn_dish_detail_ui";
	
	/**
	 * 자원 분석: 집계 자원 유형별 부하도
	 */
	public static final String WONWOO_RESOURCE_LOAD_ANALYSIS_UI = "wonwoo_resource_load_analysis_ui";
	
	/**
	 * 오더 고정화 UI
	 */
	public static final String WONWOO_ORDER_FREEZER_UI = "wonwoo_order_freezer_ui";
	
	/**
	 * DB 조정
	 */
	public static final String WONWOO_DB_CONTROL_UI = "wonwoo_db_control_ui";
	
	/**
	 * 납기 지연 분석 UI
	 */
	public static final String WONWOO_ORDER_LATE_UI = "wonwoo_order_late_ui";
	
	/**
	 * 부족 수량 분석 UI 
	 */
	public static final String WONWOO_ORDER_SHORT_UI = "wonwoo_order_short_ui";
	
	/**
	 * 생산 계획 UI 
	 */
	public static final String WONWOO_PRODUCTION_PLAN_UI= "wonwoo_production_plan_ui";
	
	/**
	 * 공수 계획 UI
	 */
	public static final String WONWOO_SUPPLY_PLAN_UI = "wonwoo_supply_plan_ui";
	

	/**
	 * 지정된 View의 출력용 데이터 반환 요청
	 * 
	 * @param uiName Display용 데이터를 요청하는 View의 이름
	 * 
	 * @return 지정된 View의 출력용 데이터
	 * 
	 * @throws RemoteException
	 *             원격 접근 시의 예외 처리
	 */
	public Map getData(final String uiName) throws RemoteException;

	/**
	 * 지정된 View의 출력용 데이터 반환 요청, 필터조건에 따라 출력 데이터 최적화
	 * 
	 * @param uiName Display용 데이터를 요청하는 View의 이름
	 * @param filter Display용 데이터의 크기 절감을 위해 선별할 목록들
	 * 
	 * @return 지정된 View의 출력용 데이터 반환 요청, 필터조건에 따라 출력 데이터 최적화
	 * 
	 * @throws RemoteException
	 *             원격 접근 시의 예외 처리
	 */
	public Map getData(final String uiName, final List filter) throws RemoteException;
}
