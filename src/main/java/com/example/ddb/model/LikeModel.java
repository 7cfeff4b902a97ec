/*
 * Adds the details of one love-giving record to UserModel: the giver's id, the amount, the time
 * and a separate id1. The amount is an int and the time is a raw string.
 */
package com.example.ddb.model;

public class LikeModel extends UserModel {
	private int exceptional_userID;// 送爱心id
	/**
	 * Kept apart from any id UserModel may hold.
	 */
	private int id1;// 用户id
	private int exceptional_sports;// 送爱心多少
	private String exceptional_time;// 送爱心时间

	public int getExceptional_userID() {
		return exceptional_userID;
	}

	public void setExceptional_userID(int exceptional_userID) {
		this.exceptional_userID = exceptional_userID;
	}

	public int getExceptional_sports() {
		return exceptional_sports;
	}

	public void setExceptional_sports(int exceptional_sports) {
		this.exceptional_sports = exceptional_sports;
	}

	public String getExceptional_time() {
		return exceptional_time;
	}

	public void setExceptional_time(String exceptional_time) {
		this.exceptional_time = exceptional_time;
	}

	public int getId1() {
		return id1;
	}

	public void setId1(int id1) {
		this.id1 = id1;
	}

}
