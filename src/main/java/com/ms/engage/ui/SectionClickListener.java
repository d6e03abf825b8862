package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ms.engage.Cache.KeyValue;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;

import java.util.ArrayList;

import ms.imfusion.model.MUser;

/**
 * Taps in the profile edit (EditProfileFragment). kind 0: a people field (user_typeahead, e.g.
 * the supervisor) opens the colleague picker with the chosen people; the pick comes back as
 * request 42. kind 1: the header of a grouped field (education, experience, addresses...) opens
 * that group's own edit (EditProfileScreen with the section "key" and the group "subkey"), whose
 * result (code 200) the hosting screen hands back.
 */
public final class SectionClickListener implements View.OnClickListener {
    public static final int REQUEST_PICK_PEOPLE = 42;

    public final int kind;
    public final KeyValue field;
    public final EditProfileFragment fragment;

    public SectionClickListener(int kind, KeyValue field, EditProfileFragment fragment) {
        this.kind = kind;
        this.field = field;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BaseActivity activity = (BaseActivity) fragment.requireActivity();
        if (kind == 0) {
            if (!field.editable) {
                return;
            }
            if (view instanceof EditText) {
                fragment.supervisor = (EditText) view;
            }
            ArrayList<String> ids = new ArrayList<>();
            for (Object user : fragment.selectedSupervisor) {
                ids.add(((MUser) user).id);
            }
            Intent intent = new Intent(activity, SelectColleaguesScreen.class);
            intent.putStringArrayListExtra("user_id_list", ids);
            activity.isActivityPerformed = true;
            fragment.startActivityForResult(intent, REQUEST_PICK_PEOPLE);
        } else {
            if (fragment.profileData == null) {
                return;
            }
            Intent intent = new Intent(activity, EditProfileScreen.class);
            intent.putExtra("key", fragment.profileData.key);
            intent.putExtra("subkey", field.key);
            intent.putExtra("mandatory", field.mandatory);
            activity.isActivityPerformed = true;
            activity.startActivityForResult(intent, 1515);
        }
    }
}
