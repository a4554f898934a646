package com.prinedor.player;

/**
 * Download progress of the ring PlayerManager is about to play: progress from 0 to 1 of total
 * bytes.
 */
public interface OnDownListener {
    void inProgress(float progress, long total, int type);
}
