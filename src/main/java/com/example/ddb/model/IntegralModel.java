/*
 * Holds one row of a level table: header text, level, minimum and maximum points, and a level
 * icon. The point bounds are strings, so any range check must parse them first. img is a boxed
 * Integer and may be null.
 */
package com.example.ddb.model;

/**
 * 等级表的一行：等级、所需积分范围、等级图标
 */
public class IntegralModel {
    private String imgtitle;// 表头文字
    private String userlevel;// 等级
    private String jifen_min;// 最小积分
    private String jifen_max;// 最大积分
    private Integer img;// 等级图标

    public String getImgtitle() {
        return imgtitle;
    }

    public void setImgtitle(String imgtitle) {
        this.imgtitle = imgtitle;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getJifen_min() {
        return jifen_min;
    }

    public void setJifen_min(String jifen_min) {
        this.jifen_min = jifen_min;
    }

    public String getJifen_max() {
        return jifen_max;
    }

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }
}
