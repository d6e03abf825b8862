package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class FileSubfieldModel {
    public String options;
    public ArrayList userSelectedOptions = new ArrayList<>();
    public String userSelectedValue;

    public FileSubfieldModel() {
    }
}
