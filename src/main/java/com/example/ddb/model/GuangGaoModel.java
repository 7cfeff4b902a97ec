/*
 * Holds one advert: id, image, target address and a category int. Setters store values unchanged.
 */
package com.example.ddb.model;

public class GuangGaoModel {
	private int id;
	private String advert_img;//广告图片
	private String advert_address;//广告地址
	/**
	 * The comment names categories 1 to 3, but any int is accepted.
	 */
	private int fl;//广告分类 1运动首页轮播2比赛列表轮播3活动规则广告

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setAdvert_img(String advert_img) {
		this.advert_img = advert_img;
	}

	public String getAdvert_img() {
		return advert_img;
	}

	public void setAdvert_address(String advert_address) {
		this.advert_address = advert_address;
	}

	public String getAdvert_address() {
		return advert_address;
	}

	public void setFl(int fl) {
		this.fl = fl;
	}

	public int getFl() {
		return fl;
	}

}
