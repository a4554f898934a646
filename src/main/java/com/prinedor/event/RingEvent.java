package com.prinedor.event;

/**
 * The name of the ring just set as the ring-back tone.
 */
public class RingEvent {
    private String name;

    public RingEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
