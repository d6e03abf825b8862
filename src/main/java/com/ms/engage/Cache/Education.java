package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Education {
    public ArrayList education = new ArrayList<>();

    public Education() {
    }
}
