package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class LibraryModel {
    public boolean canAddLibraryItems;
    public boolean categoryList;
    public boolean govEnabled;
    public boolean governanceModel;
    public String iconPropertyEnable;
    public String libraryType;
    public String name;
    public String viewMode;

    public LibraryModel(String p0, String p1, String p2, String p3, boolean p4) {
        // TODO ctor
    }
}
