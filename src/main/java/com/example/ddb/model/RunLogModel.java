/*
 * Plain, non-serializable holder for one record's sj and jl doubles and its aixin and pkaixin
 * ints; setters store values unchecked, so unset fields read 0 or 0.0.
 */
package com.example.ddb.model;

public class RunLogModel {
    private double sj; //时间
    private int pkaixin;

    public void setSj(double sj) {
        this.sj = sj;
    }

    public double getSj() {
        return sj;
    }

    public void setJl(double jl) {
        this.jl = jl;
    }

    public double getJl() {
        return jl;
    }

    public void setAixin(int aixin) {
        this.aixin = aixin;
    }

    public int getAixin() {
        return aixin;
    }

    public void setPkaixin(int pkaixin) {
        this.pkaixin = pkaixin;
    }

    public int getPkaixin() {
        return pkaixin;
    }

    private double jl;

    private int aixin;
}
