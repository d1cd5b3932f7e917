/*
 * Serializable summary of order problems, counting late, short and unplanned entries for two
 * groups, SO and PO, each with its own total, plus a list of detail rows. Counts are set one at a
 * time by the setters, while the problem totals are summed on demand rather than stored. Detail
 * rows passed to addDetail are appended to the single list created in the constructor.
 */
package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.Vector;

public class ProblemData implements Serializable{
	private static final long serialVersionUID = 7162055900988297285L;
	private int soLate;
	private int soShort;
	private int soUnplanned;
	private int soTotal;
	private int poLate;
	private int poShort;
	private int poUnplanned;
	private int poTotal;

	private Vector<Vector<Object>> detail;
	public ProblemData(){
		detail = new Vector<Vector<Object>>();
	}

	public int getLateSO() {
		return soLate;
	}

	public void setLateSO(int soLate) {
		this.soLate = soLate;
	}

	public int getShortSO() {
		return soShort;
	}

	public void setShortSO(int soShort) {
		this.soShort = soShort;
	}

	public int getUnplannedSO() {
		return soUnplanned;
	}

	public void setUnplannedSO(int soUnplanned) {
		this.soUnplanned = soUnplanned;
	}
	
	/**
	 * Sums the three problem counts and ignores soTotal; e.g. 2 unplanned, 1 late and 3 short give
	 * 6.
	 */
	public int getTotalProblemSO() {
		return soUnplanned + soLate + soShort;
	}

	public int getTotalSO() {
		return soTotal;
	}

	public void setTotalSO(int soTotal) {
		this.soTotal = soTotal;
	}

	public int getLatePO() {
		return poLate;
	}

	public void setLatePO(int poLate) {
		this.poLate = poLate;
	}

	public int getShortPO() {
		return poShort;
	}

	public void setShortPO(int poShort) {
		this.poShort = poShort;
	}

	public int getUnplannedPO() {
		return poUnplanned;
	}

	public void setUnplannedPO(int poUnplanned) {
		this.poUnplanned = poUnplanned;
	}
	
	public int getTotalProblemPO() {
		return poUnplanned + poShort + poLate;
	}
	
	public int getTotalPO() {
		return poTotal;
	}

	public void setTotalPO(int poTotal) {
		this.poTotal = poTotal;
	}

	public Vector<Vector<Object>> getDetail(){
		return detail;
	}
	
	/**
	 * Appends the given rows to the existing list rather than replacing it; passing null throws
	 * NullPointerException from addAll.
	 */
	public void addDetail(Vector<Vector<Object>> detail){
		this.detail.addAll(detail);
	}

	/**
	 * Adds the SO and PO problem sums; the stored totals from setTotalSO and setTotalPO take no
	 * part.
	 */
	public int getTotalProblem(){
		return getTotalProblemSO() + getTotalProblemPO();
	}
}
