/*
 * Post record that extends UserModel, so it carries the poster's profile fields alongside its own
 * sports_ fields. Those cover content, address, time, image, comment and like counts, an active
 * id, and an islike flag. Its own id1 and sports_userID are separate from the inherited id, so
 * code that matches rows must pick the right one. The counts are plain ints with no lower bound,
 * and nothing stops a setter from storing a negative value.
 */
package com.example.ddb.model;

public class SportsModel extends  UserModel {
    private String sports_ydjl;
    private boolean islike;

    public String getSports_ydjl() {
        return sports_ydjl;
    }

    public void setSports_ydjl(String sports_ydjl) {
        this.sports_ydjl = sports_ydjl;
    }
    /**
     * The getter is named islike() rather than the JavaBeans form isIslike(), so bean
     * introspection does not pair it with setIslike. Mappers that bind fields directly are
     * unaffected.
     */
    public boolean islike() {
        return islike;
    }
    public void setIslike(boolean islike) {
        this.islike = islike;
    }
    private int sports_userID ;
    public int getSports_userID() {
        return sports_userID;
    }

    public void setSports_userID(int sports_userID) {
        this.sports_userID = sports_userID;
    }

    public int getId1() {
        return id1;
    }

    public void setId1(int id1) {
        this.id1 = id1;
    }

    private int id1;

    private String sports_add;
    private String sports_content; //内容
    private int sports_pl; //评论
    private int sports_ds; //点赞
    private String sports_time;

    public String getSports_add() {
        return sports_add;
    }

    public void setSports_add(String sports_add) {
        this.sports_add = sports_add;
    }

    public String getSports_content() {
        return sports_content;
    }

    public void setSports_content(String sports_content) {
        this.sports_content = sports_content;
    }

    public int getSports_pl() {
        return sports_pl;
    }

    public void setSports_pl(int sports_pl) {
        this.sports_pl = sports_pl;
    }

    public int getSports_ds() {
        return sports_ds;
    }

    public void setSports_ds(int sports_ds) {
        this.sports_ds = sports_ds;
    }

    public String getSports_time() {
        return sports_time;
    }

    public void setSports_time(String sports_time) {
        this.sports_time = sports_time;
    }

    public String getSports_img() {
        return sports_img;
    }

    public void setSports_img(String sports_img) {
        this.sports_img = sports_img;
    }

    private String sports_img;

    public int getSports_active() {
        return sports_active;
    }

    public void setSports_active(int sports_active) {
        this.sports_active = sports_active;
    }

    private int sports_active;
}
