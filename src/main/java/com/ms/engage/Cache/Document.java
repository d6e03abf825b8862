package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A document, with the fields and methods its callers use.
 */
public class Document {

    public String id;
    public String localStoragePath;

    public Document(String id, String name, Object value2, String downloadUrl, Object previewImgUrl, String date, String size, String followers, String id2, String uploadedBy, String id3, String url) {
        this.id = id;
    }
}
