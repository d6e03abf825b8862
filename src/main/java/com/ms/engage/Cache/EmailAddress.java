package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An email address, with the fields and methods its callers use.
 */
public class EmailAddress {

    public String emailId;
    public String emailType;

    public EmailAddress(String emailId, String emailType) {
        this.emailId = emailId;
        this.emailType = emailType;
    }
}
