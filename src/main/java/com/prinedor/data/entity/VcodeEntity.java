/*
 * Read-only holder of a vcode string, a province string and an integer res.
 */
package com.prinedor.data.entity;

public class VcodeEntity {
    private String vcode;
    private String province;
    private int res;

    public String getVcode() {
        return vcode;
    }

    public String getProvince() {
        return province;
    }

    public int getRes() {
        return res;
    }
}
