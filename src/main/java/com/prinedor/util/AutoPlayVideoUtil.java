package com.prinedor.util;

/**
 * The video player of a list's items, by view id, for the list that plays one video at a time.
 */
public class AutoPlayVideoUtil {

    private final int playerId;

    public AutoPlayVideoUtil(int playerId) {
        this.playerId = playerId;
    }
}
