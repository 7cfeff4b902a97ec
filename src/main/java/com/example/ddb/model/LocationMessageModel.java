/*
 * One point of a recorded track. It holds the position, altitude and speed, the distance and
 * seconds since the previous point, a colour type, and a line width used when drawing. Because
 * distance and time are deltas from the previous point, a track's totals are the sums over its
 * points.
 */
package com.example.ddb.model;

/**
 * 跑步轨迹上的一个点，整条轨迹用Gson存进RunMessageModel.locationmessage
 */
public class LocationMessageModel {
    private double latitude;// 纬度
    private double longitutde;// 经度
    private double altitude;// 海拔
    private int speed;// 速度
    /**
     * The setters accept any int; the 1 to 4 colour range and the 1 or 2 width are conventions
     * that this class does not check.
     */
    private int color;// 颜色类型 1-4
    private double distance;// 距上一个点的距离（米）
    private int time;// 距上一个点的时间（秒）
    private int width;// 线宽 1细 2粗（PK路段）

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitutde() {
        return longitutde;
    }

    public void setLongitutde(double longitutde) {
        this.longitutde = longitutde;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
