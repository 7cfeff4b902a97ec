/*
 * Records one history entry for a user: run result, creation time, monthly distance, month, type
 * values and activity links. Being Serializable, it can be passed in a Bundle or Intent extra.
 * Most values are strings, so counts such as lovecount and pkaixin are not numeric here.
 */
package com.example.ddb.model;

import java.io.Serializable;

public class HistoryModel implements Serializable {

	private int id;// id
	/**
	 * uid is the user's id, while id identifies the entry itself.
	 */
	private int uid;// 用户id
	private String Acname;
	private String RunResult;// 第一次结果
	private String createTime;// 创建时间
	/**
	 * Distance for the month, stored as a string along with month below, so no summing happens
	 * here.
	 */
	private String distancemoth;// 距离
	private String month;// 月份
	/**
	 * Both type and acRunType are ints that default to 0 when unset.
	 */
	private int type;
	private int acRunType;
	private String urlimg;
	private String qstime;
	private String lovecount;
	private String activeID;
	private String acDesc;
	private String pkaixin;

	public String getAcDesc() {
		return acDesc;
	}

	public void setAcDesc(String acDesc) {
		this.acDesc = acDesc;
	}

	public String getAcname() {
		return Acname;
	}

	public void setAcname(String acname) {
		Acname = acname;
	}

	public String getUrlimg() {
		return urlimg;
	}

	public void setUrlimg(String urlimg) {
		this.urlimg = urlimg;
	}

	public int getAcRunType() {
		return acRunType;
	}

	public void setAcRunType(int acRunType) {
		this.acRunType = acRunType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDistancemoth() {
		return distancemoth;
	}

	public void setDistancemoth(String distancemoth) {
		this.distancemoth = distancemoth;
	}

	public String getQstime() {
		return qstime;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in qstime.
	 */
	public void setQstime(String qsttime) {
		this.qstime = qsttime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLovecount() {
		return lovecount;
	}

	public void setLovecount(String lovecount) {
		this.lovecount = lovecount;
	}

	public String getActiveID() {
		return activeID;
	}

	public void setActiveID(String activeID) {
		this.activeID = activeID;
	}

	public String getRunResult() {
		return RunResult;
	}

	public void setRunResult(String runResult) {
		RunResult = runResult;
	}

	public String getPkaixin() {
		return pkaixin;
	}

	public void setPkaixin(String pkaixin) {
		this.pkaixin = pkaixin;
	}

}
