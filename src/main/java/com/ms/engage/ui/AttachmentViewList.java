package com.ms.engage.ui;

/**
 * Who viewed an attachment: the viewers list of WikiUserViewList for an item of kind
 * "Attachment" (unless the opener names another kind in key).
 */
public class AttachmentViewList extends WikiUserViewList {

    @Override
    public String defaultKey() {
        return "Attachment";
    }
}
