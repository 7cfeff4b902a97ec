/*
 * Holds one phone contact's name, number and photo Bitmap; the photo is a reference, so keeping
 * many of these keeps their decoded images in memory.
 */
package com.example.ddb.model;

import android.graphics.Bitmap;

/**
 * 手机通讯录联系人
 */
public class PhoneMessageModel {
    private String phoneName;// 姓名
    private String phoneNumber;// 号码
    private Bitmap photo;// 头像

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
