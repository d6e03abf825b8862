package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class EmailAddress {
    public String emailId;
    public String emailType;

    public EmailAddress(String p0, String p1) {
        // TODO ctor
    }
}
