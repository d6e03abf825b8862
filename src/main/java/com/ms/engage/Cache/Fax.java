package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A fax, with the fields and methods its callers use.
 */
public class Fax {

    public String faxNumber;
    public String faxType;

    public Fax(String faxNumber, String faxType) {
        this.faxNumber = faxNumber;
        this.faxType = faxType;
    }
}
