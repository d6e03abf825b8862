package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ms.engage.Engage;

/**
 * The signed-in user's own profile: the colleague profile opened on the user's own id, with the
 * options that only apply to oneself (ColleagueProfileView checks for this class). Opened with no
 * "felixId" extra, it shows the signed-in user.
 */
public class SelfProfileView extends ColleagueProfileView {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && (intent.getExtras() == null || intent.getStringExtra("felixId") == null)) {
            intent.putExtra("felixId", Engage.felixId);
            setIntent(intent);
        }
        super.onMAMCreate(savedInstanceState);
    }

    /**
     * Shows a new photo of the user at once (after an upload): the profile image and the drawer
     * header take it.
     */
    public void updateProfilePicture(String imageUrl, boolean hasDefaultPhoto) {
        if (colleague == null) {
            return;
        }
        colleague.imageUrl = imageUrl;
        colleague.hasDefaultPhoto = hasDefaultPhoto;
        if (profileImg != null) {
            processColleagueProfileImage();
        }
        if (profileImageView != null && headerLayout != null) {
            bindHeaderProfile(profileImageView);
        }
    }
}
