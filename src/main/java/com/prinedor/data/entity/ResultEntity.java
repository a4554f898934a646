/*
 * Mutable result pair: an integer res and its message resmsg, each with a getter and setter.
 */
package com.prinedor.data.entity;

public class ResultEntity {
    private int res;
    private String resmsg;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getResmsg() {
        return resmsg;
    }

    public void setResmsg(String resmsg) {
        this.resmsg = resmsg;
    }
}
