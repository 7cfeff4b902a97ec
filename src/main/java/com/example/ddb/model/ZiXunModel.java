/*
 * Plain, non-serializable holder for one listed item: a RowNumber, an id, and the zxadvert_ title,
 * jj, img and address strings. RowNumber and id are separate ints, and neither is derived from the
 * other. Setters store values unchecked, so ints default to 0 and strings to null until set.
 */
package com.example.ddb.model;

public class ZiXunModel {
    public void setRowNumber(int RowNumber) {
        this.RowNumber = RowNumber;
    }

    public int getRowNumber() {
        return RowNumber;
    }
    private int RowNumber;
    private int id;
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    private String zxadvert_title; //标题
    public void setZxadvert_title(String zxadvert_title) {
        this.zxadvert_title = zxadvert_title;
    }

    public String getZxadvert_title() {
        return zxadvert_title;
    }



    private String zxadvert_jj;
    public void setZxadvert_jj(String zxadvert_jj) {
        this.zxadvert_jj = zxadvert_jj;
    }

    public String getZxadvert_jj() {
        return zxadvert_jj;
    }

    private String zxadvert_img;


    public void setZxadvert_img(String zxadvert_img) {
        this.zxadvert_img = zxadvert_img;
    }

    public String getZxadvert_img() {
        return zxadvert_img;
    }

    private String zxadvert_address;

    public void setZxadvert_address(String zxadvert_address) {
        this.zxadvert_address = zxadvert_address;
    }

    public String getZxadvert_address() {
        return zxadvert_address;
    }
}
