package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Reviewer {
    public String userId;
    public String userName;

    public Reviewer() {
    }
}
