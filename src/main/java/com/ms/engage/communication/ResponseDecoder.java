/*
 * Turns an XML response read from a stream into one HashMap that callers read by fixed keys such
 * as FEED_LIST, COLLEAGUE_LIST, CONVERSATION_LIST, TASK_LIST, APPS_LIST and DOCS_LIST. decode
 * walks the pull parser's events: a list tag's start creates a fresh list, an item tag's start
 * copies its attributes into a new map, and the matching end tag attaches the list to its parent
 * map or hands a finished item to a static handler. The handlers build Feed, DirectMessage,
 * AppMessage, Project, EngageUser, MFolder or MFile objects and append them to the list passed in,
 * reading and updating the singleton caches MAColleaguesCache and DocsCache and static fields on
 * Engage along the way. Inside decode a few local variables, chiefly commentList and
 * currentElement, are reused by many tag kinds, so each list tag must open before its items and
 * close before another list sharing that variable begins.
 */
package com.ms.engage.communication;

import android.util.Xml;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Address;
import com.ms.engage.Cache.AppMessage;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EmailAddress;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Fax;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Phone;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MUser;
import ms.imfusion.protocol.MXmlPullDecoder;

import org.xmlpull.v1.XmlPullParser;

/**
 * The static helpers work on attribute maps that are already parsed and need no instance, while
 * decode is the instance entry point that drives them one element at a time.
 */
public class ResponseDecoder extends MXmlPullDecoder
{
    // Helper method to handle colleague/user profile data
    public static void handleColleagueData(HashMap dataStreamMap, ArrayList finalList, int type) {
        // Any exception thrown while reading the map, such as a ClassCastException from a
        // non-String value or a NumberFormatException from a presence or active_at value that does
        // not parse, lands in the catch at the end and is printed, so that user is then neither
        // updated nor added to finalList.
        try {
            // A missing ME gives the empty string; a present one is trimmed and later tag-decoded
            // to become the second EngageUser constructor argument.
            String aboutMe = dataStreamMap.get("ME") != null ? ((String) dataStreamMap.get("ME")).trim() : "";
            String id = (String) dataStreamMap.get("FD");
            String imageUrl = (String) dataStreamMap.get("UU");
            // Only a non-blank image URL is converted with convertToHDImage; null or blank values
            // are kept as they are.
            if (imageUrl != null && imageUrl.trim().length() != 0)
                imageUrl = Utility.convertToHDImage(imageUrl);
            // Presence defaults to "2" when ZV is absent; a present ZV is turned into text by
            // string concatenation, so a null value becomes the text "null".
            String presence = "2";
            if (dataStreamMap.containsKey("ZV"))
                presence = dataStreamMap.get("ZV") + "";
            long activeAt = 0;
            // activeAt stays 0 when active_at is absent; a present value must parse as a long or
            // the whole call ends in the outer catch.
            if (dataStreamMap.containsKey("active_at"))
                activeAt = Long.parseLong(dataStreamMap.get("active_at") + "");
            String myPresenceString = "";
            // A ZT text wins when present and neither null nor the literal text "null" in any
            // case; otherwise the text is derived from the numeric presence, with an unparsable
            // presence such as "x" first mapped to value 1.
            if (dataStreamMap.containsKey("ZT") && dataStreamMap.get("ZT") != null && !(dataStreamMap.get("ZT") + "").equalsIgnoreCase("null")) {
                myPresenceString = dataStreamMap.get("ZT") + "";
            } else if (presence != null) {
                int presenceValue;
                try {
                    presenceValue = Integer.parseInt(presence);
                } catch (NumberFormatException e) {
                    presenceValue = 1;
                }
                myPresenceString = Utility.getPresenceStringFromValue(presenceValue);
            } else {
                myPresenceString = "Offline";
            }
            // Only refresh the presence of an already cached colleague
            if (type == 51) {
                // Only an existing cache entry is updated here; for an id not in the cache nothing
                // is created and finalList gets nothing from this branch.
                final MAColleaguesCache colleaguesCache = MAColleaguesCache.getInstance();
                MUser mUser = colleaguesCache.getColleague(id);
                if (mUser != null) {
                    mUser.setPresence(Byte.parseByte(presence));
                    mUser.setPresenceString(myPresenceString);
                    mUser.setActiveAt(activeAt);
                }
                // For the id equal to Engage.felixId the presence text is recomputed with
                // getMyPresenceStringFromValue, replacing the text set just above.
                if (mUser != null && Engage.felixId.equalsIgnoreCase(id)) {
                    mUser.setPresence(Byte.parseByte(presence));
                    mUser.setPresenceString(Utility.getMyPresenceStringFromValue(mUser.presence));
                }
                // When the id is the signed-in user, that user's presence fields are copied from
                // the cached colleague, and a UT of "S" in any case sets Engage.isAdmin to true;
                // other UT values leave isAdmin as it was.
                if (Engage.myUser != null && Engage.myUser.id.equalsIgnoreCase(id)) {
                    if (mUser != null) {
                        Engage.myUser.presence = mUser.presence;
                        Engage.myUser.presenceStr = mUser.presenceStr;
                    }
                    if (dataStreamMap.containsKey("UT")) {
                        String userType = (String) dataStreamMap.get("UT");
                        Engage.myUser.userType = userType;
                        if (userType.equalsIgnoreCase("S"))
                            Engage.isAdmin = true;
                    }
                }
            } else {
                // Every type other than 51 builds a full EngageUser; each optional text field
                // falls back to the empty string when its key is absent.
                String platform = dataStreamMap.containsKey("PF") ? (String) dataStreamMap.get("PF") : "";
                String aka = dataStreamMap.containsKey("NM") ? (String) dataStreamMap.get("NM") : "";
                String followers = dataStreamMap.containsKey("FH") ? (String) dataStreamMap.get("FH") : "";
                String following = dataStreamMap.containsKey("FK") ? (String) dataStreamMap.get("FK") : "";
                // These four lists are the ones decode attached under PHONE_LIST, FAX_LIST,
                // ADDRESS_LIST and EM when the matching list tags closed inside the NU element;
                // each entry is an attribute map.
                ArrayList phoneList = null, faxList = null, addressList = null, emailList = null;
                if (dataStreamMap.containsKey("PHONE_LIST"))
                    phoneList = (ArrayList) dataStreamMap.get("PHONE_LIST");
                if (dataStreamMap.containsKey("FAX_LIST"))
                    faxList = (ArrayList) dataStreamMap.get("FAX_LIST");
                if (dataStreamMap.containsKey("ADDRESS_LIST"))
                    addressList = (ArrayList) dataStreamMap.get("ADDRESS_LIST");
                if (dataStreamMap.containsKey("EM"))
                    emailList = (ArrayList) dataStreamMap.get("EM");
                String contactId = dataStreamMap.containsKey("ND") ? (String) dataStreamMap.get("ND") : "";
                String emailId = dataStreamMap.containsKey("EI") ? (String) dataStreamMap.get("EI") : "";
                String aboutMeData = dataStreamMap.containsKey("BM") ? Utility.decodeTags((String) dataStreamMap.get("BM")) : "";
                // JT is used only when it has non-blank content; a whitespace-only value becomes
                // the empty string, while a non-blank one keeps its original spacing.
                String userStatus = dataStreamMap.containsKey("JT") && ((String) dataStreamMap.get("JT")).trim().length() > 0 ? (String) dataStreamMap.get("JT") : "";
                // A PF key whose value is null skips the mapping and leaves platform null; the
                // empty default is still passed through getActivePlatform.
                if (platform != null)
                    platform = Utility.getActivePlatform(platform);
                EngageUser mUser = new EngageUser(id, Utility.decodeTags(aboutMe));
                if (phoneList != null) {
                    // Each phone entry takes its label from FN and its number from YE; a missing
                    // key gives a null field instead of skipping the entry.
                    for (int i = 0; i < phoneList.size(); i++) {
                        String label = (String) ((HashMap) phoneList.get(i)).get("FN");
                        String phoneNo = (String) ((HashMap) phoneList.get(i)).get("YE");
                        Phone phone = new Phone(label, phoneNo);
                        mUser.phone.add(phone);
                    }
                }
                if (faxList != null) {
                    for (int i = 0; i < faxList.size(); i++) {
                        String label = (String) ((HashMap) faxList.get(i)).get("XN");
                        String faxNo = (String) ((HashMap) faxList.get(i)).get("YX");
                        Fax fax = new Fax(label, faxNo);
                        mUser.fax.add(fax);
                    }
                }
                if (addressList != null) {
                    for (int i = 0; i < addressList.size(); i++) {
                        // The address text in OS is unicode-decoded, while the type in DP is
                        // stored raw.
                        String address = Utility.decodeUnicode((String) ((HashMap) addressList.get(i)).get("OS"));
                        String addrType = (String) ((HashMap) addressList.get(i)).get("DP");
                        Address addressObj = new Address(address, addrType);
                        mUser.address.add(addressObj);
                    }
                }
                mUser.imageUrl = imageUrl;
                if (dataStreamMap.containsKey("FW"))
                    mUser.followingMe = (String) dataStreamMap.get("FW");
                if (dataStreamMap.containsKey("IC"))
                    mUser.IAmFollowing = (String) dataStreamMap.get("IC");
                if (dataStreamMap.containsKey("UT"))
                    mUser.userType = (String) dataStreamMap.get("UT");
                // A non-blank UM gets an @ prefix before decoding, so "jo" becomes "@jo"; a blank
                // or missing UM leaves userMentionName unset.
                if (dataStreamMap.containsKey("UM")) {
                    String mentionName = (String) dataStreamMap.get("UM");
                    if (mentionName != null && mentionName.trim().length() != 0)
                        mUser.userMentionName = Utility.decodeUnicode("@" + mentionName);
                }
                mUser.platform = platform;
                // Counts are stored as display text: FH "5" and FK "3" give "5 Followers, " and "3
                // Following ", and missing keys leave just the label with an empty count.
                mUser.followerCount = followers + " Followers, ";
                mUser.followingCount = following + " Following ";
                mUser.aka = aka;
                if (dataStreamMap.containsKey("OI")) {
                    String conversationId = (String) dataStreamMap.get("OI");
                    // An empty OI, or the literal text "null" in any case, leaves conversationId
                    // unset.
                    if (conversationId != null && conversationId.length() != 0 && !conversationId.equalsIgnoreCase("null")) {
                        mUser.conversationId = (String) dataStreamMap.get("OI");
                    }
                }
                mUser.contactId = contactId;
                mUser.emailId = emailId;
                if (emailList != null) {
                    for (int i = 0; i < emailList.size(); i++) {
                        String email = Utility.decodeUnicode((String) ((HashMap) emailList.get(i)).get("ML"));
                        String emailType = (String) ((HashMap) emailList.get(i)).get("DP");
                        EmailAddress emailAddress = new EmailAddress(email, emailType);
                        mUser.email.add(emailAddress);
                    }
                }
                mUser.aboutMe = aboutMeData;
                mUser.title = userStatus;
                // This flag is set on each user built in this branch; the presence-only branch
                // above does not touch it.
                mUser.isDetailsAvailable = true;
                // An empty presence skips setPresence, while a non-numeric or out-of-byte-range
                // value such as "300" throws and drops the user through the outer catch.
                if (presence.trim().length() > 0)
                    mUser.setPresence(Byte.parseByte(presence));
                mUser.setPresenceString(myPresenceString);
                if (Engage.felixId.equalsIgnoreCase(id)) {
                    mUser.setPresenceString(Utility.getMyPresenceStringFromValue(mUser.presence));
                }
                // hasDefaultPhoto is computed only when an image URL exists; otherwise it keeps
                // the value EngageUser gave it.
                if (mUser.imageUrl != null && mUser.imageUrl.length() > 0) {
                    mUser.hasDefaultPhoto = Utility.isDefaultPhoto(mUser.imageUrl);
                }
                // If the colleague is already cached the new data is merged into the cached
                // object, yet the freshly built mUser, not the cached one, is what goes into
                // finalList.
                final MAColleaguesCache colleaguesCache = MAColleaguesCache.getInstance();
                EngageUser colleague = colleaguesCache.getColleague(mUser.id);
                if (colleague != null) {
                    colleague.merge(mUser);
                }
                finalList.add(mUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Helper method to handle document metadata
    public static void handleDocumentData(HashMap docDataMap, ArrayList docMetadataList) {
        // An IF value equal to "Y" (case-sensitive, so "y" does not match) yields an MFolder built
        // from the whole attribute map.
        if (docDataMap.containsKey("IF") && docDataMap.get("IF").equals("Y")) {
            MFolder folder = new MFolder(docDataMap);
            docMetadataList.add(folder);
        } else if (docDataMap.containsKey("IN")) {
            // IN is the key into DocsCache.masterDocsList: a cached MFile is merged in place and
            // the cached instance itself is appended, so the caller's list and the cache share
            // that object; otherwise a new MFile is built.
            String key = (String) docDataMap.get("IN");
            final DocsCache engageDocsCaches = DocsCache.getInstance();
            if (engageDocsCaches.masterDocsList.get(key) != null && engageDocsCaches.masterDocsList.get(key) instanceof MFile) {
                final DocsCache docsCache = DocsCache.getInstance();
                ((MFile) docsCache.masterDocsList.get(key)).merge(docDataMap);
                final DocsCache engageDocsCache = DocsCache.getInstance();
                docMetadataList.add(engageDocsCache.masterDocsList.get(key));
            } else {
                MFile mfile = new MFile(docDataMap);
                DocsCache docsCache = DocsCache.getInstance();
                // The new file's comments and followers collections are passed to DocsCache
                // together with the source map before the file is appended.
                docsCache.addComments(mfile.comments, docDataMap);
                docsCache = DocsCache.getInstance();
                docsCache.addFollowers(mfile.followers, docDataMap);
                // Replacing a null list here is local to this method, so the new list and the file
                // added to it do not reach the caller.
                if (docMetadataList == null)
                    docMetadataList = new ArrayList<MFile>();
                docMetadataList.add(mfile);
            }
        } else if (docDataMap.containsKey("IF")
                || !docDataMap.containsKey("VN")
                || docDataMap.get("AG") == null
                || (DocsCache.masterDocsList.get(docDataMap.get("AG")) == null))
            return;
        else {
            // Reached only for a map without IN whose IF is absent, that has VN, and whose AG
            // value names an entry in masterDocsList; the raw attribute map, not an MFile, is what
            // gets appended.
            MFile f = (MFile) DocsCache.masterDocsList.get(docDataMap.get("AG"));
            docMetadataList.add(docDataMap);
        }
    }

    // Helper method to handle feed and message data
    public static void handleFeedData(HashMap feedDataMap, ArrayList finalList, int type) {
        // The map returned by processFeedTitle replaces the parameter, so every branch below
        // builds from it.
        feedDataMap = Utility.processFeedTitle(feedDataMap);
        Feed feed;
        // Types 43 and 38 build a DirectMessage when TU is present and a Feed otherwise; types 41
        // and 49 build a DirectMessage regardless of TU; any other type picks AppMessage when TU
        // is present and Feed otherwise.
        if (type == 43 || type == 38) {
            if (feedDataMap.containsKey("TU")) {
                feed = new DirectMessage(feedDataMap);
            } else {
                try {
                    String feedMsg =(String) feedDataMap.get("MX");
                    String feedType = (String) feedDataMap.get("TE");
                    // Only type "Z" messages are reformatted. Two newlines are appended, and every
                    // newline, those included, becomes an escaped br, so "hi" ends as
                    // "hi&lt;br&gt;&lt;br&gt;" before unicode decoding.
                    if (feedType != null && feedType.trim().length() != 0 && feedType.equalsIgnoreCase("Z"))
                    {
                        feedMsg = Utility.decodeTags(feedMsg + "\n\n");
                        String nline = "\n";
                        if (feedMsg.contains(nline))
                            feedMsg = feedMsg.replaceAll(nline, "&lt;br&gt;");
                        feedDataMap.put("MX", Utility.decodeUnicode(feedMsg));
                    }
                } catch (Exception exception) {
                }
                // Reached even when the reformatting above threw, since that exception is
                // swallowed; MX then keeps its earlier value unless the put had already run.
                feed = new Feed(feedDataMap);
            }
        } else if (type == 41 || type == 49) {
            feed = new DirectMessage(feedDataMap);
        } else if (feedDataMap.containsKey("TU")) {
            feed = new AppMessage(feedDataMap);
        } else {
            feed = new Feed(feedDataMap);
        }
        // Exactly one object is appended per call, whichever type is given.
        finalList.add(feed);
    }

    // Helper method to handle project/conversation data
    public static void handleProjectData(HashMap projDataMap, ArrayList finalList) {
        // The Project is built from the raw map first; the profile image URL and photo flag
        // assigned below replace whatever the constructor set for those fields.
        MConversation mProj = new Project(projDataMap);
        String imageUrl = (String) projDataMap.get("UU");
        if (imageUrl != null && imageUrl.trim().length() != 0)
            imageUrl = Utility.convertToHDImage(imageUrl);
        mProj.profileImageUrl = imageUrl;
        // has_default_photo is read through UiHelper only when the key exists, but a non-empty
        // profile image URL below replaces that result with isDefaultPhoto's answer, so the
        // attribute decides only when there is no image URL.
        if (projDataMap.containsKey("has_default_photo")) {
            mProj.hasDefaultPhoto = UiHelper.matchesAppendedMapValueIgnoreCase(projDataMap, "has_default_photo", new StringBuilder(""), "true");
        }
        if (mProj.profileImageUrl != null && mProj.profileImageUrl.length() > 0) {
            mProj.hasDefaultPhoto = Utility.isDefaultPhoto(mProj.profileImageUrl);
        }
        finalList.add(mProj);
    }

    // Stores each attribute under "<element>_<attribute name>"
    public static void putPrefixedAttributes(String element, HashMap dataStreamMap, XmlPullParser parser) {
        // For element TA1 with an attribute id="7" the key becomes "TA1_id", so attributes of
        // several child tags can share one map without overwriting each other.
        int attCount = parser.getAttributeCount();
        for (int i = 0; i < attCount; i++) {
            dataStreamMap.put(CalendarUtils.concatStrings(element, "_")
                    .append(parser.getAttributeName(i)).toString(), parser.getAttributeValue(i));
        }
    }

    // Stores the attribute values under the element name; the last attribute wins
    public static void putAttributeValues(String element, XmlPullParser parser, HashMap dataStreamMap) {
        // Attribute names are dropped: CTA with a="1" and b="2" leaves only CTA mapped to "2".
        int attCount = parser.getAttributeCount();
        for (int i = 0; i < attCount; i++) {
            dataStreamMap.put(element, parser.getAttributeValue(i));
        }
    }


    /**
     * Copies each attribute under its own name, overwriting any key already present; decode uses
     * this for most elements, including the fallback that merges unmatched tags into the top-level
     * result.
     */
    public static void putAllAttributes(XmlPullParser parser, HashMap dataStreamMap) {
        int attCount = parser.getAttributeCount();
        for (int i = 0; i < attCount; i++) {
            dataStreamMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
    }

    /**
     * Parses the stream in one pass and returns the top-level map; the type argument is only
     * passed on to handleFeedData and handleColleagueData. Any Throwable during parsing is caught
     * and printed, and the map is returned with whatever was stored before the failure, so callers
     * get partial results rather than an exception.
     */
    @Override
    public HashMap decode(InputStream inputStream, int type) {
        ArrayList<HashMap> feedList = new ArrayList<HashMap>();
        ArrayList<HashMap> attachmentsList = new ArrayList<HashMap>();
        ArrayList<HashMap> attachmentsReferenceList = new ArrayList<HashMap>();
        ArrayList<HashMap> projProfileList = new ArrayList<HashMap>();
        ArrayList<HashMap> chartDataList = new ArrayList<HashMap>();
        // The result map; besides the list keys it collects the attributes of every start tag no
        // branch below matches, so top-level response attributes come back next to the lists.
        HashMap dataStreamMap = new HashMap();
        HashMap feedElement = null, projElement = null;
        // commentList is shared: CJ, LT, NS, ML, TJ and MSA each start a new one and each end tag
        // files it under its own key, so a second such list opened before the first closes
        // replaces the first.
        ArrayList commentList = null;
        ArrayList followersList = null;
        XmlPullParser parser = null;
        // Element of the currently open comment, colleague, message, task, app or task bucket tag
        HashMap currentElement = null;
        ArrayList phoneList = null, faxList = null, addrList = null, emailList = null;
        HashMap phoneEle, faxEle, addrEle, emailEle;
        HashMap attachment, attachmentReference;
        HashMap docDataMap = null;
        ArrayList docMetadataList = null;
        ArrayList bucketList = null;
        // These flags route text: inCommentTag sends MX and attachment lists to the current
        // comment, inFollowers sends FD to followersList, inTaskUpdates sends FD to
        // taskUpdatesList, and FD otherwise goes to commentList.
        boolean inCommentTag = false;
        boolean inFollowers = false;
        boolean inTaskUpdates = false;
        ArrayList<String> taskUpdatesList = new ArrayList<String>();
        parser = Xml.newPullParser();
        try {
            // A null encoding leaves encoding detection to the parser.
            parser.setInput(inputStream, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        name = parser.getName();

                        // Names are compared case-insensitively, and only the first matching
                        // branch of this chain runs for a tag.
                        if (name.equalsIgnoreCase("FU")) {
                            feedList = new ArrayList<HashMap>();
                        } else if (name.equalsIgnoreCase("FJ")) {
                            // A new feed map opens at each FJ start; later child tags such as MX,
                            // PB, PP, AB, ARL and TU write into it, and it stays current until the
                            // next FJ start.
                            feedElement = new HashMap();
                            putAllAttributes(parser, feedElement);
                            // An MX attribute is tag-decoded only when an ME attribute is also
                            // present.
                            if (feedElement.containsKey("ME") && feedElement.containsKey("MX")) {
                                feedElement.put("MX", Utility.decodeTags((String) feedElement.get("MX")));
                            }
                            if (feedElement.containsKey("TG")) {
                                feedElement.put("TG", Utility.decodeTags((String) feedElement.get("TG")));
                            }
                            // For an HT of GRP or LST in any case, a non-blank ON is copied to
                            // ONT; other HT values leave ONT absent.
                            if (("GRP".equalsIgnoreCase((String) feedElement.get("HT")) ||
                                    "LST".equalsIgnoreCase((String) feedElement.get("HT"))) &&
                                    (feedElement.get("ON") != null && ((String) feedElement.get("ON")).trim().length() > 0)) {
                                feedElement.put("ONT", feedElement.get("ON"));
                            }
                        } else if (name.equalsIgnoreCase("MX")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the following next() steps past, so no END_TAG for MX
                            // reaches the switch.
                            String desc = parser.nextText();
                            // Raw newlines become an escaped br tag, so "a\nb" is stored as
                            // "a&lt;br&gt;b".
                            if (desc.contains("\n")) {
                                desc = desc.replaceAll("\n", "&lt;br&gt;");
                            }
                            // MX text outside a comment goes to the feed map; inside a CW comment
                            // it goes to that comment's map.
                            if (!inCommentTag) {
                                feedElement.put(name, desc);
                            } else {
                                currentElement.put(name, desc);
                            }
                        } else if (name.equalsIgnoreCase("CJ")) {
                            commentList = new ArrayList();
                        } else if (name.equalsIgnoreCase("CW")) {
                            // Each CW comment is inserted at index 0, so comments end in reverse
                            // document order: c1, c2, c3 become [c3, c2, c1].
                            currentElement = new HashMap();
                            putAllAttributes(parser, currentElement);
                            if (currentElement.containsKey("ME") && currentElement.containsKey("MX")) {
                                // CMX is formatted from ME, not from MX, and only when both keys
                                // are present.
                                currentElement.put("CMX", UiUtility.formatMessage((String) currentElement.get("ME"), ""));
                            }

                            commentList.add(0, currentElement);
                            inCommentTag = true;
                        } else if (name.equalsIgnoreCase("LT")) {
                            commentList = new ArrayList();
                        } else if (name.equalsIgnoreCase("FD")) {
                            // FD also uses nextText, so its end tag is consumed the same way and
                            // never reaches the END_TAG case.
                            if (inFollowers) {
                                followersList.add(parser.nextText());
                            } else if (inTaskUpdates) {
                                taskUpdatesList.add(parser.nextText());
                            } else
                                commentList.add(parser.nextText());
                        } else if (name.equalsIgnoreCase("NS")) {
                            commentList = new ArrayList();
                        } else if (name.equalsIgnoreCase("NU")) {
                            // The NU map gains PHONE_LIST, FAX_LIST, ADDRESS_LIST and EM when FI,
                            // XI, AS and EM close inside it, and becomes a user when NU itself
                            // closes.
                            currentElement = new HashMap();
                            putAllAttributes(parser, currentElement);
                        } else if (name.equalsIgnoreCase("FI")) {
                            // Each contact list must be opened by its list tag first; an item tag
                            // such as FO before any FI would add to a null list and end parsing
                            // through the catch below.
                            phoneList = new ArrayList();
                        } else if (name.equalsIgnoreCase("FO")) {
                            phoneEle = new HashMap();
                            putAllAttributes(parser, phoneEle);
                            phoneList.add(phoneEle);
                        } else if (name.equalsIgnoreCase("XI")) {
                            faxList = new ArrayList();
                        } else if (name.equalsIgnoreCase("XO")) {
                            faxEle = new HashMap();
                            putAllAttributes(parser, faxEle);
                            faxList.add(faxEle);
                        } else if (name.equalsIgnoreCase("AS")) {
                            addrList = new ArrayList();
                        } else if (name.equalsIgnoreCase("DD")) {
                            addrEle = new HashMap();
                            putAllAttributes(parser, addrEle);
                            addrList.add(addrEle);
                        } else if (name.equalsIgnoreCase("EM")) {
                            emailList = new ArrayList();
                        } else if (name.equalsIgnoreCase("EE")) {
                            emailEle = new HashMap();
                            putAllAttributes(parser, emailEle);
                            emailList.add(emailEle);
                        } else if (name.equalsIgnoreCase("OL")) {
                            chartDataList = new ArrayList<HashMap>();
                        } else if (name.equalsIgnoreCase("CV")) {
                            // The CV map becomes a Project when CV closes; an ML list closing
                            // inside it is also attached to it.
                            projElement = new HashMap();
                            putAllAttributes(parser, projElement);
                        } else if (name.equalsIgnoreCase("OL")) {
                            chartDataList = new ArrayList<HashMap>();
                        } else if (name.equalsIgnoreCase("CV")) {
                            projElement = new HashMap();
                            putAllAttributes(parser, projElement);
                        } else if (name.equalsIgnoreCase("AB")) {
                            attachmentsList = new ArrayList<HashMap>();
                        } else if (name.equalsIgnoreCase("AE")) {
                            attachment = new HashMap();
                            putAllAttributes(parser, attachment);
                            attachmentsList.add(attachment);
                        } else if (name.equalsIgnoreCase("ARL")) {
                            attachmentsReferenceList = new ArrayList<HashMap>();
                        } else if (name.equalsIgnoreCase("ARF")) {
                            attachmentReference = new HashMap();
                            putAllAttributes(parser, attachmentReference);
                            attachmentsReferenceList.add(attachmentReference);
                        } else if (name.equalsIgnoreCase("PB")) {
                            HashMap pphElement = new HashMap();
                            putAllAttributes(parser, pphElement);
                            // Only the PJ attribute of PB is kept, copied onto the current feed
                            // map.
                            if (pphElement.containsKey("PJ")) {
                                String projId = (String) pphElement.get("PJ");
                                feedElement.put("PJ", projId);
                            }
                        } else if (name.equalsIgnoreCase("PK")) {
                            projProfileList = new ArrayList<HashMap>();
                        } else if (name.equalsIgnoreCase("PP")) {
                            HashMap pphElement = new HashMap();
                            putAllAttributes(parser, pphElement);
                            projProfileList.add(pphElement);
                            // OZ picks which label key of the current feed receives LA: "1" gives
                            // label1, "2" label2, "3" label3; any other value only leaves the map
                            // in projProfileList.
                            if (pphElement.containsKey("OZ")) {
                                String oz = (String) pphElement.get("OZ");
                                if (oz != null && oz.equals("1")) {
                                    // Only the &#39; and &#47; entities are turned back into ' and
                                    // /. All other entities stay as they are.
                                    feedElement.put("label1", ((String) pphElement.get("LA")).replace("&#39;", "'").replace("&#47;", "/"));
                                }
                                if (oz != null && oz.equals("2")) {
                                    feedElement.put("label2", ((String) pphElement.get("LA")).replace("&#39;", "'").replace("&#47;", "/"));
                                }
                                if (oz != null && oz.equals("3")) {
                                    feedElement.put("label3", ((String) pphElement.get("LA")).replace("&#39;", "'").replace("&#47;", "/"));
                                }
                            }
                        } else if (name.equalsIgnoreCase("ML")) {
                            commentList = new ArrayList();
                        } else if (name.equalsIgnoreCase("MG")) {
                            // Unlike CW comments, MG entries are appended, so they keep document
                            // order.
                            currentElement = new HashMap();
                            putAllAttributes(parser, currentElement);
                            commentList.add(currentElement);
                        } else if ((name.equalsIgnoreCase("OF"))) {
                            // The OF map is stored whole under the key OF when OF closes.
                            currentElement = new HashMap();
                            putAllAttributes(parser, currentElement);
                        } else if ((name.equalsIgnoreCase("TJ"))) {
                            commentList = new ArrayList();
                        } else if (name.equalsIgnoreCase("TA")) {
                            currentElement = new HashMap();
                            putAllAttributes(parser, currentElement);
                            commentList.add(currentElement);
                        } else if (name.equalsIgnoreCase("MSA"))
                            commentList = new ArrayList();
                        else if (name.equalsIgnoreCase("APP")) {
                            currentElement = new HashMap();
                            putAllAttributes(parser, currentElement);
                            commentList.add(currentElement);
                        } else if ((name.equalsIgnoreCase("BL"))) {
                            bucketList = new ArrayList();
                        } else if ((name.equalsIgnoreCase("MB"))) {
                            // MB items that arrive before any BL start are skipped instead of
                            // failing.
                            if (bucketList != null) {
                                HashMap bucketmap = new HashMap();
                                putAllAttributes(parser, bucketmap);
                                bucketList.add(bucketmap);
                            }
                        } else if (name.equalsIgnoreCase("DLI") || name.equalsIgnoreCase("DGD"))
                            docMetadataList = new ArrayList();
                        else if (name.equalsIgnoreCase("DOC")) {
                            // The DOC map collects CJ comments and FOL followers from its children
                            // before handleDocumentData runs at its end tag.
                            docDataMap = new HashMap();
                            putAllAttributes(parser, docDataMap);
                        } else if (name.equalsIgnoreCase("FOL")) {
                            // While inFollowers is set, every FD text goes to this list until FOL
                            // closes.
                            followersList = new ArrayList();
                            inFollowers = true;
                        } else if (name.equalsIgnoreCase("DSR")) {
                            chartDataList = new ArrayList();
                        } else if (name.equalsIgnoreCase("TAC")) {
                            // The TAC map is filled by the tags below and stored under
                            // task_bucket_info when TAC closes.
                            currentElement = new HashMap();
                        } else if (name.equalsIgnoreCase("TA1")) {
                            // TA1 and MIL keep attribute names as prefixed keys, while CTA through
                            // TTC keep only one value each under the tag name.
                            putPrefixedAttributes(name, currentElement, parser);
                        } else if (name.equalsIgnoreCase("MIL")) {
                            putPrefixedAttributes(name, currentElement, parser);
                        } else if (name.equalsIgnoreCase("CTA")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("BTA")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("ITA")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("OTA")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("TTF")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("TTD")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("TTO")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("TTT")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("TTC")) {
                            putAttributeValues(name, parser, currentElement);
                        } else if (name.equalsIgnoreCase("TU")) {
                            // While inTaskUpdates is set, FD text goes to this list; it is
                            // attached to the current feed under TU when TU closes.
                            taskUpdatesList = new ArrayList();
                            inTaskUpdates = true;
                        } else {
                            // Any other start tag merges its attributes into the result map, so a
                            // later tag with the same attribute name overwrites an earlier one.
                            putAllAttributes(parser, dataStreamMap);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("CW")) {
                            inCommentTag = false;
                        } else if (name.equalsIgnoreCase("FU")) {
                            // FEED_LIST receives the objects built by handleFeedData as each FJ
                            // closed, not raw maps.
                            dataStreamMap.put("FEED_LIST", feedList);
                        } else if (name.equalsIgnoreCase("CJ")) {
                            // feedElement is not cleared after a feed closes, so once any FJ has
                            // started, later CJ lists go to that last feed rather than to the
                            // document.
                            if (feedElement != null) {
                                feedElement.put("COMMENT_LIST", commentList);
                                feedElement.put("COMMENT_SIZE", commentList.size());
                            } else if (docDataMap != null) {
                                docDataMap.put("COMMENT_LIST", commentList);
                                docDataMap.put("COMMENT_SIZE", commentList.size());
                            }
                        } else if (name.equalsIgnoreCase("LT")) {
                            feedElement.put("LIKE_LIST", commentList);
                            feedElement.put("LIKE_SIZE", commentList.size());
                        } else if (name.equalsIgnoreCase("FJ")) {
                            // This counts how many of LIKE_SIZE and COMMENT_SIZE are set, from 0
                            // to 2, not how many comments exist: a feed with both a like list and
                            // a comment list stores "2" under key "0".
                            int commentCount = 0;
                            if (feedElement.containsKey("LIKE_SIZE"))
                                commentCount++;
                            if (feedElement.containsKey("COMMENT_SIZE"))
                                commentCount++;
                            feedElement.put("0", commentCount + "");

                            // The finished feed map becomes a Feed, DirectMessage or AppMessage
                            // appended to feedList.
                            handleFeedData(feedElement, feedList, type);

                        } else if (name.equalsIgnoreCase("NS")) {

                            // COLLEAGUE_LIST holds the EngageUser objects added by
                            // handleColleagueData; for type 51 those calls add nothing, so the
                            // list stays empty.
                            dataStreamMap.put("COLLEAGUE_LIST", commentList);

                        } else if (name.equalsIgnoreCase("OL")) {
                            dataStreamMap.put("CONVERSATION_LIST", chartDataList);
                        } else if (name.equalsIgnoreCase("CV")) {
                            // Each closed CV adds its Project to chartDataList, and the first one
                            // also stores the list under CONVERSATION_LIST at once, so a lone CV
                            // without an OL wrapper is still returned and later additions appear
                            // through the same list instance.
                            handleProjectData(projElement, chartDataList);
                            if (chartDataList.size() == 1)
                                dataStreamMap.put("CONVERSATION_LIST", chartDataList);
                        } else if (name.equalsIgnoreCase("AB")) {
                            // Attachment lists closing inside a CW comment go to that comment;
                            // otherwise they go to the current feed.
                            if (inCommentTag)
                                currentElement.put("ATTACHMENT_LIST", attachmentsList);
                            else
                                feedElement.put("ATTACHMENT_LIST", attachmentsList);
                        } else if (name.equalsIgnoreCase("ARL")) {
                            if (inCommentTag)
                                currentElement.put("ATTACHMENT_REFERENCE_LIST", attachmentsReferenceList);
                            else
                                feedElement.put("ATTACHMENT_REFERENCE_LIST", attachmentsReferenceList);
                        } else if (name.equalsIgnoreCase("NU")) {
                            // The NU map, with any contact lists attached, is turned into a user
                            // appended to the NS list.
                            handleColleagueData(currentElement, commentList, type);
                        } else if (name.equalsIgnoreCase("ML")) {
                            // The chat list is stored both in the result and on the current
                            // conversation map, which must already be open from a CV start.
                            dataStreamMap.put("CHAT_MESSAGE_LIST", commentList);
                            projElement.put("CHAT_MESSAGE_LIST", commentList);
                        } else if (name.equalsIgnoreCase("DSR")) {
                            // DSR also writes CONVERSATION_LIST, replacing any list an earlier OL
                            // or CV stored there.
                            dataStreamMap.put("CONVERSATION_LIST", chartDataList);
                        } else if (name.equalsIgnoreCase("FI")) {
                            // The contact lists attach to currentElement, which is the NU map only
                            // when no other element opened since NU started.
                            currentElement.put("PHONE_LIST", phoneList);
                        } else if (name.equalsIgnoreCase("EM")) {
                            currentElement.put("EM", emailList);
                        } else if (name.equalsIgnoreCase("XI")) {
                            currentElement.put("FAX_LIST", faxList);
                        } else if (name.equalsIgnoreCase("AS")) {
                            currentElement.put("ADDRESS_LIST", addrList);
                        } else if (name.equalsIgnoreCase("OF")) {
                            dataStreamMap.put("OF", currentElement);
                        } else if (name.equalsIgnoreCase("TJ")) {
                            dataStreamMap.put("TASK_LIST", commentList);
                        } else if (name.equalsIgnoreCase("MSA")) {
                            dataStreamMap.put("APPS_LIST", commentList);
                        } else if (name.equalsIgnoreCase("DLI")
                                || name.equalsIgnoreCase("DGD")) {
                            // DLI and DGD both store their list under DOCS_LIST, so the later of
                            // the two replaces the earlier.
                            dataStreamMap.put("DOCS_LIST", docMetadataList);
                        } else if (name.equalsIgnoreCase("TAC")) {
                            dataStreamMap.put("task_bucket_info", currentElement);
                        } else if (name.equalsIgnoreCase("TU")) {
                            feedElement.put("TU", taskUpdatesList);
                            inTaskUpdates = false;
                        } else if (name.equalsIgnoreCase("DOC")) {
                            // By this point the DOC's CJ and FOL children have closed, so their
                            // lists are already in docDataMap when the MFile or MFolder is built
                            // or merged.
                            handleDocumentData(docDataMap, docMetadataList);
                        } else if (name.equalsIgnoreCase("FOL")) {
                            // Clearing the flag here returns later FD text to the task update list
                            // or commentList.
                            docDataMap.put("FOLLOWERS_LIST", followersList);
                            inFollowers = false;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                // next() advances to the following event; the loop stops at END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (Throwable e) {
            e.getMessage();
            e.printStackTrace();
        }
        dataStreamMap.toString();
        return dataStreamMap;
    }
}
