package com.ms.engage.ui;

/**
 * The chat screen's side of the message list: plays a message's effect (confetti and the like)
 * over the row at the given position.
 */
public interface ComposeScreenListener {
    void playEffectAnimation(String effect, int effectonType);
}
