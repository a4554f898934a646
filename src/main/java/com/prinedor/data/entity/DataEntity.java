package com.prinedor.data.entity;

import java.util.List;

/**
 * A page of items as the server sends it under "list".
 */
public class DataEntity<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
