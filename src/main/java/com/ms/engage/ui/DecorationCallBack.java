package com.ms.engage.ui;

/**
 * Told by a filtered list adapter (LocationAdapterLite) that its rows changed, so the screen can
 * redraw the header that sits above them.
 */
public interface DecorationCallBack {
    void setHeaderDecorator();
}
