package com.ms.engage.ui;

/**
 * A chat row that plays a video message: it starts (creating its player when needed), pauses
 * and lets go of its player when recycled.
 */
public interface VideoPlayBack {

    void play();

    void pause();

    void releasePlayer();
}
