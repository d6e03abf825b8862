package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MMessage;


/** AUTOGEN */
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
    public String mLink;
    public int messageAckCount;
    public int messageAckType;
    public MFile mfile;
    public int playtime;
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap;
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

    public EngageMMessage(String p0, String p1, byte[] p2, byte p3, byte p4, long p5, String p6) {
        super(p0);
        // TODO ctor
    }
    public void merge(EngageMMessage p0) {
        // TODO MAConversationCache.java:466
    }
}
