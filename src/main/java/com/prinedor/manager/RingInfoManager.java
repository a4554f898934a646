package com.prinedor.manager;

import com.prinedor.data.entity.RingEntity;

/**
 * The ring the user plays now and its play state; sent on RxBus when either changes.
 */
public class RingInfoManager {
    private static final RingInfoManager instance = new RingInfoManager();
    private RingEntity entity;
    private int playState;

    public static RingInfoManager getInstance() {
        return instance;
    }

    public RingEntity getEntity() {
        return entity;
    }

    public void setEntity(RingEntity entity) {
        this.entity = entity;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getVid() {
        return entity == null ? "" : entity.getRingid();
    }
}
