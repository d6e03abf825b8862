package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class AlertPostTemplate {

    public AlertPostTemplate() {
    }
    public void getDescription() {
        // TODO ShareScreen.18.java:552
    }
    public boolean getIconProperties() {
        // TODO ShareScreen.18.java:553
    }
    public Object getImageurl() {
        // TODO ShareScreen.18.java:558
    }
    public boolean getName() {
        // TODO ShareScreen.18.java:549
    }
}
