package com.prinedor.event;

/**
 * The ring-back tone (crbt) state changed.
 */
public class CtbtEvent {
}
