package com.prinedor.manager;

/**
 * The ring that a service is being opened for: the one the user plays now.
 */
public class OpenRingInfoManager {
    private static final OpenRingInfoManager instance = new OpenRingInfoManager();

    public static OpenRingInfoManager getInstance() {
        return instance;
    }

    public String getVid() {
        return RingInfoManager.getInstance().getVid();
    }
}
