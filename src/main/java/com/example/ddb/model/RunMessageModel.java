/*
 * Row type for the xUtils table runmessage. Each @Column field maps to the named column, and the
 * int id is declared as the key through the column named "is". The class also implements
 * Serializable, so whole objects can be passed between components. Most measurements are Strings,
 * so callers must parse them before doing arithmetic.
 */
package com.example.ddb.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "runmessage")
public class RunMessageModel  implements Serializable{

    /**
     * The key column is named "is" rather than "id", so queries against the table must use that
     * name.
     */
    @Column(name = "is",isId = true)
    private int id;

    @Column(name = "distance") //加入跑步数据库的里程
    private String distance;

    @Column(name = "height") //加入跑步之后的图片高度
    private  String height;

    @Column(name = "AddHeight") //智能定高的高度
    private String AddHeight;

    @Column(name = "locationmessage")
    private String locationmessage;

    /**
     * RunTime is an int while DiffTime is a String; the two are stored independently and nothing
     * keeps them consistent.
     */
    @Column(name = "RunTime")
    private int RunTime;

    @Column(name = "DiffTime")
    private String DiffTime;

    /**
     * Speed, NowSpeed and MaxSpped are mapped columns, but this class declares no getter or setter
     * for them.
     */
    @Column(name = "Speed")
    private String  Speed;

    //爱心距离
    private String loveDistance;

    @Column(name = "calorie")
    private String calorie;

    @Column(name = "acid")
    private int acid;

    @Column(name = "NowSpeed") //当前速度
    private String NowSpeed;

    @Column(name = "MaxSpped") //最大速度
    private String  MaxSpped;

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public String getLoveDistance() {
        return loveDistance;
    }

    public void setLoveDistance(String loveDistance) {
        this.loveDistance = loveDistance;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAddHeight() {
        return AddHeight;
    }

    public void setAddHeight(String addHeight) {
        AddHeight = addHeight;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocationmessage() {
        return locationmessage;
    }

    public void setLocationmessage(String locationmessage) {
        this.locationmessage = locationmessage;
    }

    public int getRunTime() {
        return RunTime;
    }

    public void setRunTime(int runTime) {
        RunTime = runTime;
    }

    public String getDiffTime() {
        return DiffTime;
    }

    public void setDiffTime(String diffTime) {
        DiffTime = diffTime;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }
}
