package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class LibraryItemModel {
    public ArrayList fileType = new ArrayList<>();
    public String mLink;

    public LibraryItemModel() {
    }
    public Object getAttachmentID() {
        // TODO RequestUtility.12.java:449
    }
}
