package com.ms.engage.ui;

/**
 * A page of an editing screen with changes its host saves on request (the to-do section manager
 * sends its new section order).
 */
public interface Saveable {
    void onSave();
}
