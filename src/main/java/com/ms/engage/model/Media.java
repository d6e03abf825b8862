package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Media {
    public String gif;
    public String loopedmp4;
    public String mediumgif;
    public String mp4;
    public String nanogif;
    public String nanomp4;
    public String nanowebm;
    public String tinygif;
    public String tinymp4;
    public String tinywebm;
    public String webm;

    public Media() {
    }
}
