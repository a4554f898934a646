package com.prinedor.event;

/**
 * The user's liked rings changed; type 1 asks the home page to reload.
 */
public class UserlikeRingEvent {
    private int type;

    public UserlikeRingEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
