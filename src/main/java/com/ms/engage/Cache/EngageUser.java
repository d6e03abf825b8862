/*
 * Models a user profile that Room stores keyed by userID and that can also serve as a mention
 * target. The constructor starts each user offline with a fresh background color. merge then folds
 * a newly built EngageUser into an existing one; most fields are overwritten only when the
 * incoming value is non-null. Most profile getters find a section in the transient fullProfile
 * list by key and scan its entries for text or multi_line items with a given key, returning
 * trimmed values, so they only give results once fullProfile has been filled. The phone getters
 * read the phone vector instead.
 */
package com.ms.engage.Cache;

import android.graphics.drawable.Drawable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ms.engage.Engage;
import com.ms.engage.mentions.Mentionable;
import com.ms.engage.model.CoreValue;
import com.ms.engage.model.LibTypeConverter;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Vector;

import ms.imfusion.model.MUser;

import org.jetbrains.annotations.NotNull;

@Entity
public class EngageUser extends MUser implements Mentionable {
    /**
     * Background color taken from UiUtility.getNextColor at construction; it is not changed by
     * merge.
     */
    public int bgColor;

    /**
     * Both the id passed to MUser and the Room primary key userID are set from userId, so they
     * start out equal; merge later sets userID from the incoming id.
     */
    public EngageUser(String userId, String name) {
        super(userId, name);

        this.userID = userId;
        // Tags in the display name are decoded here, while merge decodes unicode in names that
        // arrive later.
        this.name = Utility.decodeTags(name);
        // A new user starts with presence code 2 and the matching "Offline" text until merge
        // supplies a presence.
        presence = 2;
        presenceStr = "Offline";

        bgColor = UiUtility.getNextColor();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        return id.equalsIgnoreCase(((EngageUser) obj).id);
    }

    /**
     * Room primary key, separate from the inherited id field; getId returns id, not this.
     */
    @PrimaryKey
    @NotNull
    public String userID;

    public String userRole;
    @Ignore
    public String avatarUrl;
    public String userType, userMentionName, platform;
    public String userHumanMentionName;

    public String emailId;
    /**
     * Transient drawables and the vectors below are set from parsed data and are shared by
     * reference when merge copies them.
     */
    public transient Drawable profileImage = null, badgeImage = null;
    public String conversationId, IAmFollowing;
    /**
     * "-1" is the starting contact id; merge replaces it whenever the incoming contactId is
     * non-null.
     */
    public String contactId = "-1";
    @Ignore
    public String title;
    public String followerCount, followingCount, imageUrl;
    public boolean isDeactivated = false;
    @Ignore
    public String currentLevel = "";
    @Ignore
    public String currentPoints = "";
    @Ignore
    public String TotalPoints = "";
    @Ignore
    public String pointsToClearNextLevel = "0";
    @Ignore
    public String currentLevelImgUrl = "";
    public transient Vector<Phone> phone = new Vector<>();
    public transient Vector<Fax> fax = new Vector<>();
    public transient Vector<Address> address = new Vector<>();
    public transient Vector<Badge> badges = new Vector<>();
    public transient Vector<EmailAddress> email = new Vector<>();
    public transient Vector<KeyValue> overviewVector = new Vector<>();
    public transient Vector<KeyValue> contactDetailsVector = new Vector<>();
    public transient Vector<KeyValue> additionalInfoVector = new Vector<>();
    public transient Vector<KeyValue> aboutMeVector = new Vector<>();
    public transient Vector<KeyValue> profBioVector = new Vector<>();
    public transient Vector<KeyValue> experienceVector = new Vector<>();
    public transient Vector<KeyValue> educationVector = new Vector<>();
    public transient Vector<KeyValue> personalDetailsVector = new Vector<>();
    public transient Vector<KeyValue> titleOverviewVector = new Vector<>();
    public transient Vector<KeyValue> titleContactDetailsVector = new Vector<>();
    public transient Vector<KeyValue> titleAdditionalInfoVector = new Vector<>();
    public transient Vector<KeyValue> titleAboutMeVector = new Vector<>();
    public transient Vector<KeyValue> titleProfBioVector = new Vector<>();
    public transient Vector<KeyValue> titleExperienceVector = new Vector<>();
    public transient Vector<KeyValue> titleEducationVector = new Vector<>();
    public transient Vector<KeyValue> titlePersonalDetailsVector = new Vector<>();
    public transient Vector<KeyValue> colleagueInfoGroupsVector = new Vector<>();
    /**
     * Sections of the full profile; the getProfile methods look up entries here by section key.
     */
    public transient ArrayList<ProfileData> fullProfile = new ArrayList<>();
    public boolean hasDefaultPhoto = false;
    public String followingMe;
    public String aka;
    public String serverEmailId;
    public transient KeyValue socialMediaHandle;
    @Ignore
    public String   landingPage         = "D";
    public String   additionalInfo      = null;
    @Ignore
    public int      officeCardRequestSent = -1;
    /**
     * Room stores this object through LibTypeConverter rather than as plain columns.
     */
    @TypeConverters(LibTypeConverter.class)
    public com.ms.engage.model.CustomStatusModel customStatusModel;
    public String   bannerColor;
    public String   bannerUrl;
    @Ignore
    public boolean isSameLocation   = false;
    @Ignore
    public String   locationName    = "";
    public transient ArrayList<CoreValue> coreValues = new ArrayList<>();
    @Ignore
    public int rewardPointReceived   = 0;
    @Ignore
    public int rewardPointAllocated  = 0;
    @Ignore
    public boolean isAvatarSet = false;
    @Ignore
    public String userFirstName = "";
    @Ignore
    public String userLastName = "";
    @Ignore
    public String availableGamificationPoints = "";
    @Ignore
    public String currentEnvironment = "";

    @Ignore
    public String customStatus, birthdate, location, expertise;
    @Ignore
    public String aboutMe;
    @Ignore
    public boolean isDetailsAvailable;
    @Ignore
    public boolean isLastLevel;
    @Ignore
    public String employeeId;
    @Ignore
    public String userSubType;
    @Ignore
    public boolean isOutOfNetwork;
    @Ignore
    public int inviteRequestSent    = -1;

    public ArrayList<KeyValue> getProfileAllEmailList() {
        ArrayList<KeyValue> keyValueArrayList      = new ArrayList<>();
        ArrayList<KeyValue> keyValues              = null;
        KeyValue            keyValue;
        String              officeEmailShow        = "";
        for (ProfileData data : fullProfile) {
            // Only the first section with the contact-details key is used, and it is copied so the
            // scan does not touch the section's own list.
            if (data.key.equals(Constants.PROFILE_CONTACT_DETAILS)) {
                keyValues = new ArrayList<>(data.other);
                break;
            }
        }
        if (keyValues != null) {
            for (int i = 0; i < keyValues.size(); i++) {
                keyValue = keyValues.get(i);
                // Only text or multi_line entries count; the loop stops at the first matching work
                // email.
                if ((keyValue.type.equals("text") || keyValue.type.equals("multi_line")) && keyValue.key.equals(Constants.PROFILE_CONTACT_DETAILS_WORK_EMAIL)) {
                    officeEmailShow = keyValue.value.trim();
                    // The entry key is the field key with its index appended, so a match at index
                    // 3 gets the key followed by "3", which keeps entries from different positions
                    // apart.
                    keyValueArrayList.add(new KeyValue(keyValue.key + i, keyValue.key, keyValue.value.trim()));
                    break;
                }
            }
        }
        // Without an overview section the contact details list is searched again
        for (ProfileData item : fullProfile) {
            if (item.key.equals(Constants.PROFILE_OVERVIEW)) {
                keyValues = new ArrayList<>(item.other);
                break;
            }
        }
        if (keyValues != null) {
            for (int i = 0; i < keyValues.size(); i++) {
                keyValue = keyValues.get(i);
                // The overview email is skipped when it equals the work email found above; with no
                // work email that string is empty, so any overview email is added.
                if ((keyValue.type.equals("text") || keyValue.type.equals("multi_line")) && keyValue.key.equals(Constants.PROFILE_OVERVIEW_EMAIL_ID) && !officeEmailShow.equalsIgnoreCase(keyValue.value.trim())) {
                    keyValueArrayList.add(new KeyValue(keyValue.key + i, keyValue.key, keyValue.value.trim()));
                    break;
                }
            }
        }
        return keyValueArrayList;
    }

    /**
     * Collects every work mobile, landline and fax entry from contact details in list order, with
     * trimmed values and index-suffixed keys. Unlike the email list it does not stop at the first
     * match, so duplicates are all returned.
     */
    public ArrayList<KeyValue> getProfileAllPhoneNumberList() {
        ArrayList<KeyValue> keyValueArrayList = new ArrayList<>();
        ArrayList<KeyValue> keyValues = null;
        KeyValue keyValue;
        for (ProfileData data : fullProfile) {
            if (data.key.equals(Constants.PROFILE_CONTACT_DETAILS)) {
                keyValues = new ArrayList<>(data.other);
                break;
            }
        }
        if (keyValues == null) {
            // With no contact-details section the empty list is returned, never null.
            return keyValueArrayList;
        }
        for (int i = 0; i < keyValues.size(); i++) {
            keyValue = keyValues.get(i);
            if (keyValue.type.equals("text") || keyValue.type.equals("multi_line")) {
                if (keyValue.key.equals(Constants.PROFILE_CONTACT_DETAILS_WORK_MOBILE)) {
                    keyValueArrayList.add(new KeyValue(keyValue.key + i, keyValue.key, keyValue.value.trim()));
                } else if (keyValue.key.equals(Constants.PROFILE_CONTACT_DETAILS_WORK_LANDLINE)) {
                    keyValueArrayList.add(new KeyValue(keyValue.key + i, keyValue.key, keyValue.value.trim()));
                } else if (keyValue.key.equals(Constants.PROFILE_CONTACT_DETAILS_WORK_FAX)) {
                    keyValueArrayList.add(new KeyValue(keyValue.key + i, keyValue.key, keyValue.value.trim()));
                }
            }
        }
        return keyValueArrayList;
    }

    /**
     * Returns the address section's newAddresses list itself, not a copy, or null when there is no
     * address section, so callers must check for null.
     */
    public ArrayList<NewAddress> getProfileAllPostalAddress() {
        ArrayList<NewAddress> keyValues = null;
        for (ProfileData data : fullProfile) {
            if (data.key.equals(Constants.PROFILE_SECTION_ADDRESS)) {
                keyValues = data.newAddresses;
                break;
            }
        }
        return keyValues;
    }

    public ArrayList<KeyValue> getProfileAllAddress() {
        ArrayList<KeyValue> addressList = new ArrayList<>();
        ArrayList<NewAddress> newAddresses = getProfileAllPostalAddress();
        if (newAddresses == null) {
            return addressList;
        }
        String addressType;
        String address;
        for (int i = 0; i < newAddresses.size(); i++) {
            ArrayList<KeyValue> keyValues = newAddresses.get(i).addresslist;
            // An address without field entries is skipped and gives no KeyValue, so the index
            // suffixes of later addresses keep their original positions.
            if (keyValues == null) {
                continue;
            }

            address = "";
            addressType = "";
            for (int j = 0; j < keyValues.size(); j++) {
                KeyValue obj = (keyValues.get(j));
                // The address type is matched ignoring case, and it is checked separately from the
                // part chain, so it never goes into the joined text.
                if (obj.key.equalsIgnoreCase("address_type")) {
                    addressType = obj.value;
                }

                if (obj.key.equals("address_line_1")) {
                    address = obj.value;
                } else if (obj.key.equals("address_line_2")) {
                    address = (address + " " + obj.value);
                } else if (obj.key.equals("city")) {
                    address = (address + " " + obj.value);
                } else if (obj.key.equals("state")) {
                    // State and country codes are turned into names through Utility before being
                    // appended.
                    address = (address + " " + Utility.getStateName(obj.value, keyValues.get(6).value));
                } else if (obj.key.equals("zip")) {
                    address = (address + " " + obj.value);
                } else if (obj.key.equals("country")) {
                    address = (address + " " + Utility.getCountryName(obj.value));
                }
            }

            KeyValue keyValue = new KeyValue(addressType + i, addressType, address);
            addressList.add(keyValue);
        }

        if (addressList.size() > 0) {
            return addressList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the work email from contact details or, if that is empty, the overview email, and
     * null when neither is found.
     */
    public String getProfileWorkEmail() {
        String temp = "";
        ArrayList<KeyValue> keyValues = null;
        for (ProfileData data : fullProfile) {
            if (data.key.equals(Constants.PROFILE_CONTACT_DETAILS)) {
                keyValues = new ArrayList<>(data.other);
                break;
            }
        }
        KeyValue keyValue;
        if (keyValues != null) {
            // There is no break here, so when several work email entries exist, the last one wins.
            for (int i = 0; i < keyValues.size(); i++) {
                keyValue = keyValues.get(i);
                if ((keyValue.type.equals("text") || keyValue.type.equals("multi_line")) && keyValue.key.equals(Constants.PROFILE_CONTACT_DETAILS_WORK_EMAIL)) {
                    temp = keyValue.value.trim();
                }
            }
        }
        // A blank work email counts as absent and falls through to the overview search.
        if (temp != null && temp.length() != 0) {
            return temp;
        }
        // If no overview section exists, keyValues still holds the contact-details copy from
        // above, or null.
        for (ProfileData data : fullProfile) {
            if (data.key.equals(Constants.PROFILE_OVERVIEW)) {
                keyValues = new ArrayList<>(data.other);
                break;
            }
        }
        if (keyValues != null) {
            for (int i = 0; i < keyValues.size(); i++) {
                keyValue = keyValues.get(i);
                if ((keyValue.type.equals("text") || keyValue.type.equals("multi_line")) && keyValue.key.equals(Constants.PROFILE_OVERVIEW_EMAIL_ID)) {
                    // Unlike the contact-details loop, this returns the first matching overview
                    // email.
                    return keyValue.value.trim();
                }
            }
        }
        return null;
    }

    /**
     * Returns the trimmed first name from the first matching overview entry, or null when the
     * section or entry is missing.
     */
    public String getProfileFirstName() {
        ArrayList<KeyValue> keyValues = null;
        for (ProfileData data : fullProfile) {
            if (data.key.equals(Constants.PROFILE_OVERVIEW)) {
                keyValues = new ArrayList<>(data.other);
                break;
            }
        }
        KeyValue keyValue;
        if (keyValues != null) {
            for (int i = 0; i < keyValues.size(); i++) {
                keyValue = keyValues.get(i);
                if ((keyValue.type.equals("text") || keyValue.type.equals("multi_line")) && keyValue.key.equals(Constants.PROFILE_OVERVIEW_FIRST_NAME)) {
                    return keyValue.value.trim();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getProfileFirstName but for the last-name key; it returns null when nothing
     * matches.
     */
    public String getProfileLastName() {
        ArrayList<KeyValue> keyValues = null;
        for (ProfileData data : fullProfile) {
            if (data.key.equals(Constants.PROFILE_OVERVIEW)) {
                keyValues = new ArrayList<>(data.other);
                break;
            }
        }
        KeyValue keyValue;
        if (keyValues != null) {
            for (int i = 0; i < keyValues.size(); i++) {
                keyValue = keyValues.get(i);
                if ((keyValue.type.equals("text") || keyValue.type.equals("multi_line")) && keyValue.key.equals(Constants.PROFILE_OVERVIEW_LAST_NAME)) {
                    return keyValue.value.trim();
                }
            }
        }
        return null;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public String getPrimaryText() {
        // The mention name is padded with one space on each side, so a null name becomes " null ".
        return " " + userHumanMentionName + " ";
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        String sName = "";
        switch (mode) {
            case FULL:
                sName = " " + userHumanMentionName + " ";
                break;
            case PARTIAL:
                String[] arrStr = userHumanMentionName.split(" ");
                if (arrStr.length > 1)
                    sName = arrStr[0];
                break;
        }
        return sName;
    }

    /**
     * Copies the state of a freshly built user into this cached one. Most fields change only when
     * the incoming value is non-null, so a partial update keeps what is already cached. Sentinel
     * values mean "not supplied": -1 for presence and -2 for activeAt. The later fields are copied
     * unconditionally and can be cleared.
     */
    public void merge(EngageUser user) {
        userID = user.id;
        if (user.imageUrl != null) {
            // A new image URL also recomputes hasDefaultPhoto through Utility.isDefaultPhoto.
            imageUrl = user.imageUrl;
            hasDefaultPhoto = Utility.isDefaultPhoto(imageUrl);
        }

        if (user.platform != null) {
            platform = user.platform;
        }

        if (user.followerCount != null) {
            followerCount = user.followerCount;
        }

        if (user.followingCount != null) {
            followingCount = user.followingCount;
        }

        if (user.aka != null) {
            aka = Utility.decodeUnicode(user.aka);
        }

        if (user.TotalPoints != null) {
            TotalPoints = user.TotalPoints;
        }

        if (user.currentPoints != null) {
            currentPoints = user.currentPoints;
        }

        if (user.currentLevel != null) {
            currentLevel = user.currentLevel;
        }

        if (user.currentLevelImgUrl != null) {
            currentLevelImgUrl = user.currentLevelImgUrl;
        }

        if (user.pointsToClearNextLevel != null) {
            pointsToClearNextLevel = user.pointsToClearNextLevel;
        }

        if (user.location != null) {
            location = user.location;
        }
        isLastLevel = user.isLastLevel;

        // The presence text is applied only together with a presence code, so a string without a
        // code is ignored.
        if (user.presence != -1) {
            setPresence(user.presence);
            if (user.presenceStr != null) {
                setPresenceString(user.presenceStr);
            }
        }

        if (user.conversationId != null) {
            conversationId = user.conversationId;
        }

        if (user.IAmFollowing != null) {
            IAmFollowing = user.IAmFollowing;
        }

        if (user.contactId != null) {
            contactId = user.contactId;
        }

        if (user.emailId != null) {
            this.emailId = user.emailId;
        }
        if (user.serverEmailId != null) {
            this.serverEmailId = user.serverEmailId;
        }

        if (user.aboutMe != null) {
            this.aboutMe = user.aboutMe;
        }

        if (user.profileImage != null) {
            this.profileImage = user.profileImage;
        }

        if (user.followingMe != null) {
            this.followingMe = user.followingMe;
        }

        if (user.title != null) {
            this.title = user.title;
        }

        // The vectors are assigned by reference, so after the merge both users share the same
        // Vector objects.
        if (user.phone != null) {
            this.phone = user.phone;
        }

        if (user.fax != null) {
            this.fax = user.fax;
        }

        if (user.address != null) {
            this.address = user.address;
        }

        if (user.badges != null) {
            this.badges = user.badges;
        }

        if (user.userType != null) {
            this.userType = user.userType;
        }

        if (user.userRole != null) {
            this.userRole = user.userRole;
        }

        if (user.userMentionName != null) {
            this.userMentionName = user.userMentionName;
        }

        if (user.birthdate != null) {
            this.birthdate = user.birthdate;
        }

        // Incoming names are unicode-decoded before being stored, like aka above.
        if (user.name != null) {
            this.name = Utility.decodeUnicode(user.name);
        }

        if (user.email != null) {
            this.email = user.email;
        }

        if (user.customStatus != null) {
            this.customStatus = user.customStatus;
        }

        // These flags are copied with no null or sentinel check, so the incoming user's values
        // always replace the cached ones.
        this.hasDefaultPhoto = user.hasDefaultPhoto;
        this.isDetailsAvailable = user.isDetailsAvailable;

        if (user.activeAt != -2) {
            activeAt = user.activeAt;
        }

        if (user.landingPage != null) {
            landingPage = user.landingPage;
        }

        // The invite state is always cleared on merge rather than taken from the incoming user.
        inviteRequestSent = -1;
        officeCardRequestSent = user.officeCardRequestSent;

        // Employee id and additional info need a non-empty incoming value, so an empty string
        // cannot clear a stored one.
        if (user.employeeId != null && !user.employeeId.isEmpty()) {
            employeeId = user.employeeId;
        }

        if (user.additionalInfo != null && !user.additionalInfo.isEmpty()) {
            this.additionalInfo = user.additionalInfo;
        }
        // Banner, location, core values, reward counts and custom status are always copied, so a
        // null or zero in the incoming user clears the cached value.
        this.bannerColor  = user.bannerColor;
        this.bannerUrl    = user.bannerUrl;
        this.isSameLocation = user.isSameLocation;
        this.locationName   = user.locationName;
        this.coreValues     = user.coreValues;
        this.rewardPointReceived  = user.rewardPointReceived;
        this.rewardPointAllocated = user.rewardPointAllocated;
        this.customStatusModel    = user.customStatusModel;

        // When the merged user is the signed-in user, matched on id ignoring case, the app-wide
        // custom status in Engage is updated to match.
        if (Engage.myUser != null && this.id.equalsIgnoreCase(Engage.myUser.id)) {
            Engage.customStatusModel = this.customStatusModel;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Returns the first home-mobile number whose trimmed text is not empty, matching the type
     * ignoring case; returns null when there is none.
     */
    public String getHomeMobile() {
        if(this.phone!=null && this.phone.size() >0) {
            for(int i=0;i<this.phone.size();++i) {
                // Entries with a null number are skipped before the type check.
                if(this.phone.get(i).phoneNumber==null)continue;
                if(this.phone.get(i).phoneType.equalsIgnoreCase("MOBILE_HOME") && this.phone.get(i).phoneNumber.trim().length()>0) {
                    return this.phone.get(i).phoneNumber.trim();
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getHomeMobile for the work-mobile type; the first non-blank match is returned
     * trimmed.
     */
    public String getWorkMobile() {
        if(this.phone!=null && this.phone.size() >0) {
            for(int i=0;i<this.phone.size();++i) {
                if(this.phone.get(i).phoneNumber==null)continue;
                if(this.phone.get(i).phoneType.equalsIgnoreCase("MOBILE_WORK") && this.phone.get(i).phoneNumber.trim().length()>0) {
                    return this.phone.get(i).phoneNumber.trim();
                }
            }
        }
        return null;
    }

    /**
     * Same scan for the plain work type; it returns null when the vector is null, empty, or holds
     * no usable number.
     */
    public String getWorkPhone() {
        if(this.phone!=null && this.phone.size() >0) {
            for(int i=0;i<this.phone.size();++i) {
                if(this.phone.get(i).phoneNumber==null)continue;
                if(this.phone.get(i).phoneType.equalsIgnoreCase("WORK") && this.phone.get(i).phoneNumber.trim().length()>0) {
                    return this.phone.get(i).phoneNumber.trim();
                }
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }
}
