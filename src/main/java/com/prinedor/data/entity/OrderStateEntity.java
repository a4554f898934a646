/*
 * Holds one integer, res, that can be read but has no setter.
 */
package com.prinedor.data.entity;

public class OrderStateEntity {
    private int res;

    public int getRes() {
        return res;
    }
}
