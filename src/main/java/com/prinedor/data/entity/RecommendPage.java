/*
 * Holds two lists for one page, banner ActivityEntity items and PartEntity catalogue parts, each
 * with a getter and setter and each null until set.
 */
package com.prinedor.data.entity;

import java.util.List;

public class RecommendPage {
    private List<ActivityEntity> bannerlist;
    private List<PartEntity> classInfos;

    public List<ActivityEntity> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(List<ActivityEntity> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public List<PartEntity> getClassInfos() {
        return classInfos;
    }

    public void setClassInfos(List<PartEntity> classInfos) {
        this.classInfos = classInfos;
    }
}
