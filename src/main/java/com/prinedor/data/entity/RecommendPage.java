package com.prinedor.data.entity;

import java.util.List;

public class RecommendPage {
    private List<ActivityEntity> bannerlist;
    private List<PartEntity> classInfos;

    public List<ActivityEntity> getBannerlist() {
        return bannerlist;
    }

    public List<PartEntity> getClassInfos() {
        return classInfos;
    }
}
