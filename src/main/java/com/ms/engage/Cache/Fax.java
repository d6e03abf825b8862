package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Fax {
    public String faxNumber;
    public String faxType;

    public Fax(String p0, String p1) {
        // TODO ctor
    }
}
