/*
 * Holds one banner entry: an id plus two image/address string pairs, one with the sy prefix and
 * one without. TabSportsFragment builds a list of these from the banner response and hands it to
 * the pager adapter.
 */
package com.example.ddb.model;

public class BannerModel {
	/**
	 * The class fills nothing itself, so unset strings stay null and id stays 0.
	 */
	private String advert_img;
	private String advert_address;
	private int id;// id
	private String syadvert_img;// 图片
	private String syadvert_address;// 地址


	public String getSyadvert_img() {
		return syadvert_img;
	}

	public void setSyadvert_img(String syadvert_img) {
		this.syadvert_img = syadvert_img;
	}

	public String getSyadvert_address() {
		return syadvert_address;
	}

	public void setSyadvert_address(String syadvert_address) {
		this.syadvert_address = syadvert_address;
	}

	public String getAdvert_img() {
		return advert_img;
	}

	public void setAdvert_img(String advert_img) {
		this.advert_img = advert_img;
	}

	public String getAdvert_address() {
		return advert_address;
	}

	public void setAdvert_address(String advert_address) {
		this.advert_address = advert_address;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
