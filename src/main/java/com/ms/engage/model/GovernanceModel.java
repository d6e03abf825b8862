package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class GovernanceModel {
    public String govStatus;
    public String govTime;
    public String govUserImageUrl;
    public String govUserName;

    public GovernanceModel() {
    }
}
