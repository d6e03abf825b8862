package com.ms.engage.Cache;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MConversation;

/**
 * A single user conversation, with the fields and methods its callers use.
 */
public class SingleUserConversation extends MConversation {

    public Drawable profileImage;

    public SingleUserConversation(String id, String msg) {
        super(id);
    }
}
