/*
 * Wraps a single string field, iscrbt, with a getter and setter.
 */
package com.prinedor.data.entity;

public class CrbtStateEntity {
    private String iscrbt;

    public String getIscrbt() {
        return iscrbt;
    }

    public void setIscrbt(String iscrbt) {
        this.iscrbt = iscrbt;
    }
}
