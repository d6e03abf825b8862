/*
 * A chat message (MMessage) with the app's display state added: reaction counts and flags, an
 * attached file, countdown and playback values, and acknowledgement tracking. The constructor
 * fills the inherited message fields, and merge folds a newer copy of the same message into this
 * one.
 */
package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import com.ms.engage.model.ReactionsModel;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * An engage mmessage, with the fields and methods its callers use.
 */
public class EngageMMessage extends MMessage {

    public String anim;
    public int bubbleUIFileType;
    public MConversation conv;
    public long countDownStoppedAt;
    public long countDownTime;
    public int hahaCount;
    public IntegrationMessage integrationMessage;
    public int isDataStoredInDB;
    public boolean isDeleted;
    public boolean isHaha;
    public boolean isLiked;
    public int isPlaying;
    public boolean isReadShow;
    public boolean isSad;
    public boolean isSuperliked;
    public boolean isUserMention;
    public boolean isVideoConversionShow;
    public boolean isWow;
    public boolean isYay;
    public long lastTimeMsgAcked;
    public int likeCount;
    public int messageAckCount;
    public MFile mfile;
    /** The platform the message was sent from. */
    public byte platform;
    public String mLink;
    public int playtime;
    /**
     * Created empty, so it can be iterated before any reaction arrives; the linked map keeps
     * reactions in the order they were put.
     */
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap = new LinkedHashMap<>();
    public int sadCount;
    public String senderImageUrl;
    public String strDateTime;
    public byte subType;
    public int superLikeCount;
    public com.ms.engage.communication.ThreadTask task;
    public String updatedAt;
    public int viewId;
    public int wowCount;
    public int yayCount;

    public EngageMMessage(String sender, String id, byte[] data, byte type, byte platform, long dateTime, String fromUserName) {
        // The base constructor is given only the sender, so the id, payload bytes, type, platform,
        // time and sender name are assigned to the inherited fields here.
        super(sender);
        this.sender = sender;
        this.id = id;
        this.data = data;
        this.type = type;
        this.platform = platform;
        this.dateTime = dateTime;
        this.fromUserName = fromUserName;
    }

    /** Takes what the newer copy holds, the message's own fields (MMessage) too; see Cache.mergeFields. */
    public void merge(EngageMMessage newer) {
        // The newer copy goes first and this message second, so the merge changes this object in
        // place and returns nothing.
        Cache.mergeFields(newer, this);
    }
}
