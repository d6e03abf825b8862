package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class IntegrationMessage {
    public String externalUrl;
    public String externalUserName;
    public String id;
    public String integrationUrl;

    public IntegrationMessage() {
    }
}
