package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ILTSessionModel {
    public boolean iltSessionId;
    public String iltSessionTitle;
    public ArrayList questions = new ArrayList<>();
    public boolean sessionEnrolled;
    public String totalQuestions;

    public ILTSessionModel() {
    }
}
