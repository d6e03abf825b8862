package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MAMenuItem {
    public int code;
    public String tittle;

    public MAMenuItem() {
    }
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }
    public void showSwitch() {
        // TODO NotesDetailsView.kt:579
    }
    public static void setMenuItemTitleAndCode() {
        // TODO CalendarUtils.kt:71
    }
}
