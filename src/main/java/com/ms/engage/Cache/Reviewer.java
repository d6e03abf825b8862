package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A reviewer, with the fields and methods its callers use.
 */
public class Reviewer {

    public String userId;
    public String userName;

    public Reviewer() {
    }
}
