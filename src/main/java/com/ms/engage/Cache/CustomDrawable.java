package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A custom drawable, with the fields and methods its callers use.
 */
public class CustomDrawable {


    public CustomDrawable() {
    }

    public CustomDrawable(int index, Object drawable, String imageFilePath) {
    }
}
