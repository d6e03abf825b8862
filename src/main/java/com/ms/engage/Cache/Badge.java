package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A badge, with the fields and methods its callers use.
 */
public class Badge {


    public Badge() {
    }
}
