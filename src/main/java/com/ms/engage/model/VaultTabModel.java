package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class VaultTabModel {
    public String id;
    public boolean isFolder;
    public String name;

    public VaultTabModel(Object p0, Object p1) {
        // TODO ctor
    }
}
