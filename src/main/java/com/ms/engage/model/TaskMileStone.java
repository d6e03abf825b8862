package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TaskMileStone {
    public String id;
    public String name;

    public TaskMileStone() {
    }
}
