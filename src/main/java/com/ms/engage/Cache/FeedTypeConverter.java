package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A feed type converter, with the fields and methods its callers use.
 */
public class FeedTypeConverter {


    public FeedTypeConverter() {
    }
}
