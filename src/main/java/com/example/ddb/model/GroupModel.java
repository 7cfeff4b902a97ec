/*
 * Describes one group: name, notice, address, intro, image, post text, member and founder counts,
 * creation time, coordinates, privacy setting and a group chat id. Being Serializable, it can be
 * passed whole in a Bundle or Intent extra. Setters store values unchanged, with no validation.
 */
package com.example.ddb.model;

import java.io.Serializable;

public class GroupModel implements Serializable{
	private int id;// id
	private String groups_mc;// 名称
	private String groups_gg;// 公告
	private String groups_add;// 地址
	private String groups_jj;// 简介
	private String groups_img;// 图片
	private String groups_th;// 帖子
	/**
	 * The two counts are ints and default to 0, while the creation time below stays a raw string.
	 */
	private int groups_rs;// 人数
	private int groups_csr;// 创始人数
	private String groups_time;// 创建时间
	/**
	 * Longitude and latitude are kept as strings, so a caller must parse them before doing any
	 * numeric use.
	 */
	private String groups_jd;// 经度
	private String groups_wd;// 维度
	/**
	 * The privacy flag is a string as well, and the class gives no meaning to its values.
	 */
	private String groups_yz;// 隐私
	/**
	 * Holds the group's id in the chat service, kept separate from the numeric id above.
	 */
	private String groups_hxid;// 群环信id

	public String getGroups_hxid() {
		return groups_hxid;
	}

	public void setGroups_hxid(String groups_hxid) {
		this.groups_hxid = groups_hxid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroups_gg() {
		return groups_gg;
	}

	public void setGroups_gg(String groups_gg) {
		this.groups_gg = groups_gg;
	}

	public String getGroups_jj() {
		return groups_jj;
	}

	public void setGroups_jj(String groups_jj) {
		this.groups_jj = groups_jj;
	}

	public String getGroups_mc() {
		return groups_mc;
	}

	public void setGroups_mc(String groups_mc) {
		this.groups_mc = groups_mc;
	}

	public String getGroups_img() {
		return groups_img;
	}

	public void setGroups_img(String groups_img) {
		this.groups_img = groups_img;
	}

	public String getGroups_add() {
		return groups_add;
	}

	public void setGroups_add(String groups_add) {
		this.groups_add = groups_add;
	}

	public String getGroups_th() {
		return groups_th;
	}

	public void setGroups_th(String groups_th) {
		this.groups_th = groups_th;
	}

	public int getGroups_rs() {
		return groups_rs;
	}

	public void setGroups_rs(int groups_rs) {
		this.groups_rs = groups_rs;
	}

	public int getGroups_csr() {
		return groups_csr;
	}

	public void setGroups_csr(int groups_csr) {
		this.groups_csr = groups_csr;
	}

	public String getGroups_time() {
		return groups_time;
	}

	public void setGroups_time(String groups_time) {
		this.groups_time = groups_time;
	}

	public String getGroups_jd() {
		return groups_jd;
	}

	public void setGroups_jd(String groups_jd) {
		this.groups_jd = groups_jd;
	}
	public String getGroups_wd() {
		return groups_wd;
	}

	public void setGroups_wd(String groups_wd) {
		this.groups_wd = groups_wd;
	}
	
	public String getGroups_yz() {
		return groups_yz;
	}

	public void setGroups_yz(String groups_yz) {
		this.groups_yz = groups_yz;
	}
}
