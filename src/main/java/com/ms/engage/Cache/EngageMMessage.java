package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.model.ReactionsModel;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MModel;

/**
 * A engage mmessage, with the fields and methods its callers use.
 */
public class EngageMMessage extends MMessage {

    public int ackStatus;
    public String anim;
    public int bubbleUIFileType;
    public MModel conv;
    public int countDownStoppedAt;
    public int countDownTime;
    public String data;
    public int dateTime;
    public String fromUserName;
    public int hahaCount;
    public boolean haveIAcked;
    public String integrationMessage;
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
    public int lastTimeMsgAcked;
    public int likeCount;
    public int messageAckCount;
    public int messageAckType;
    public MFile mfile;
    public String mLink;
    public int playtime;
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap = new LinkedHashMap<>();
    public int sadCount;
    public String sender;
    public String senderImageUrl;
    public String strDateTime;
    public int subType;
    public int superLikeCount;
    public String task;
    public int type;
    public String updatedAt;
    public String viewId;
    public int wowCount;
    public int yayCount;

    public EngageMMessage(String sender, String id, byte[] data, byte type, byte parseByte, long serializedHash, String name) {
        super(sender);
        this.sender = sender;
        this.id = id;
        this.data = data;
        this.type = type;
        this.name = name;
    }

    public void merge(EngageMMessage p0) {
        // TODO MAConversationCache.java:466
    }
}
