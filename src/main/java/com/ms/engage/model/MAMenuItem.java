package com.ms.engage.model;

/**
 * One entry of a bottom-sheet or popup menu: its title and the code its handler switches on. Two
 * items with the same code are the same entry, so a menu holds each action once. An entry can
 * carry an on/off switch.
 */
public class MAMenuItem {

    public String tittle = "";
    public int code;
    public boolean hasSwitch;
    public boolean isSwitchOn;

    public MAMenuItem setTittle(String tittle) {
        this.tittle = tittle;
        return this;
    }

    public MAMenuItem setCode(int code) {
        this.code = code;
        return this;
    }

    public void showSwitch(boolean on) {
        hasSwitch = true;
        isSwitchOn = on;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MAMenuItem && ((MAMenuItem) other).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
