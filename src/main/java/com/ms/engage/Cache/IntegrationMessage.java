package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An integration message, with the fields and methods its callers use.
 */
public class IntegrationMessage {

    public String externalUrl;
    public String externalUserName;
    public String id;
    public String integrationUrl;

    public IntegrationMessage() {
    }
}
