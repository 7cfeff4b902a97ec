/*
 * Holds one interest tag with its icon resource id, its name, and a selected flag that starts
 * false and changes through setSelect.
 */
package com.example.ddb.model;

/**
 * 兴趣标签
 */
public class InterestModel {
    private int image;// 图标资源
    private String name;// 名称
    private boolean select;// 是否选中

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
