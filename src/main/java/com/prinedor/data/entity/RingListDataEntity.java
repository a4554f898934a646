package com.prinedor.data.entity;

public class RingListDataEntity extends DataEntity<RingEntity> {
    private int list_count;

    public int getList_count() {
        return list_count;
    }
}
