package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Experience {
    public ArrayList experience = new ArrayList<>();

    public Experience() {
    }
}
