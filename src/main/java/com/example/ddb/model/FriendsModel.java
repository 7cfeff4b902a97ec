/*
 * Adds love-count and friend-id fields to WeekModel, all as ints that default to 0 when unset.
 * Each setter stores its argument unchanged.
 */
package com.example.ddb.model;

public class FriendsModel extends WeekModel {

	/**
	 * There is a total and a weekly figure for both activity love and pk love; the class keeps
	 * them separate and computes nothing from them.
	 */
	private int hdaixin; // 活动爱心
	private int weedhdaixin; // 本周活动爱心
	private int pkaixin; // pk爱心
	private int weedpkaixin; // 本周pk爱心

	/**
	 * Two friend ids share the same description but are separate fields, set independently.
	 */
	private int focus_userID;// 爱心好友id
	private int focus_gzuserID;// 爱心好友id
	/**
	 * Kept apart from any id the parent class may hold.
	 */
	private int id1;
	private int run_aixin;
	private int pk_aixin;

	public int getHdaixin() {
		return hdaixin;
	}

	public void setHdaixin(int hdaixin) {
		this.hdaixin = hdaixin;
	}

	public int getWeedhdaixin() {
		return weedhdaixin;
	}

	public void setWeedhdaixin(int weedhdaixin) {
		this.weedhdaixin = weedhdaixin;
	}

	public int getPkaixin() {
		return pkaixin;
	}

	public void setPkaixin(int pkaixin) {
		this.pkaixin = pkaixin;
	}

	public int getWeedpkaixin() {
		return weedpkaixin;
	}

	public void setWeedpkaixin(int weedpkaixin) {
		this.weedpkaixin = weedpkaixin;
	}

	public int getFocus_userID() {
		return focus_userID;
	}

	public void setFocus_userID(int focus_userID) {
		this.focus_userID = focus_userID;
	}

	public int getFocus_gzuserID() {
		return focus_gzuserID;
	}

	public void setFocus_gzuserID(int focus_gzuserID) {
		this.focus_gzuserID = focus_gzuserID;
	}

	public int getId1() {
		return id1;
	}

	public void setId1(int id1) {
		this.id1 = id1;
	}

	public int getRun_aixin() {
		return run_aixin;
	}

	public void setRun_aixin(int run_aixin) {
		this.run_aixin = run_aixin;
	}

	public int getPk_aixin() {
		return pk_aixin;
	}

	public void setPk_aixin(int pk_aixin) {
		this.pk_aixin = pk_aixin;
	}

}
