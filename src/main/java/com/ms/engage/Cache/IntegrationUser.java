package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An integration user, with the fields and methods its callers use.
 */
public class IntegrationUser {

    public String id;
    public String imageUrl;
    public String name;

    public IntegrationUser() {
    }
}
