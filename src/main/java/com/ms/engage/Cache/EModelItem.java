package com.ms.engage.Cache;

import java.io.Serializable;

/**
 * An item of the app's model lists, known by its id: the base of the cached models (MModel), so a
 * team's member list holds users, chips and other models alike.
 */
public class EModelItem implements Serializable {

    public String id;

    public EModelItem() {
    }
}
