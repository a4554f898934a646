/*
 * Adds an integer list_count to the page of RingEntity items inherited from DataEntity.
 */
package com.prinedor.data.entity;

public class RingListDataEntity extends DataEntity<RingEntity> {
    private int list_count;

    public int getList_count() {
        return list_count;
    }

    public void setList_count(int list_count) {
        this.list_count = list_count;
    }
}
