package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An emodel item, with the fields and methods its callers use.
 */
public class EModelItem {

    public String id;

    public EModelItem() {
    }
}
