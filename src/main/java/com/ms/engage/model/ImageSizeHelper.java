package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ImageSizeHelper {

    public ImageSizeHelper() {
    }
    public static Object getScaledLayoutParams() {
        // TODO ShareScreen.java:410
    }
}
