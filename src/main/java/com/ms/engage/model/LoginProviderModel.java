package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class LoginProviderModel {

    public LoginProviderModel(Object p0, Object p1, Object p2, Object p3) {
        // TODO ctor
    }
}
