package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class GifModel {
    public String created;
    public String id;
    public String itemurl;
    public String media;
    public String shares;
    public String tags;
    public String url;

    public GifModel() {
    }
}
