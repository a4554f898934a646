/*
 * Holds a list of PartEntity catalogue parts; the list is null until set.
 */
package com.prinedor.data.entity;

import java.util.List;

public class HomePage {
    private List<PartEntity> classInfos;

    public List<PartEntity> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(List<PartEntity> classInfos) {
        this.classInfos = classInfos;
    }
}
