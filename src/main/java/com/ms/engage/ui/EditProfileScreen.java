/*
 * Edits one section of the signed-in user's profile, found in Engage.myUser.fullProfile by the
 * intent's "key", and places an education, experience, address or general editor fragment in
 * R.id.container according to flags on that section or its matched sub-entry. The toolbar's save
 * button calls saveDetails, which reads serialized rows from the visible fragment. When a grouped
 * sub-field is named, it first rebuilds the whole section as JSON text. It then either returns the
 * text to the caller through setResult or sends it with RequestUtility.sendUpdateProfile.
 * cacheModified receives the reply, reorders cached rows on success and closes the screen. The
 * skills picker is stacked over the general editor while isSkillsFlow is true, and the weak static
 * _instance serves as context and listener for dialogs, toolbar and requests.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.SkillModel;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

public class EditProfileScreen extends EngageBaseActivity implements View.OnClickListener, SelectPeopleCallBack {
    /**
     * Set again in onMAMCreate and onStart. Most calls in this class pass _instance.get() rather
     * than this, so it must be set before setupHeaderBar or any request runs.
     */
    public static WeakReference<EditProfileScreen> _instance;
    protected MAToolBar headerBar;
    /**
     * The entry of profileData.other whose key matches subKey, ignoring case. It stays null unless
     * hasSubKey is true and a match exists.
     */
    public KeyValue subField;
    /**
     * The fullProfile entry whose key equals the intent's "key". If none matches, the activity
     * finishes during creation.
     */
    public ProfileData profileData;
    /**
     * Skills chosen in SelectSkillsFragment. They reach EditProfileFragment through its arguments,
     * and saveDetails clears and refills the list while the picker is shown.
     */
    public ArrayList<SkillModel> selectedSkills = new ArrayList<>();
    /**
     * Filled by onMAMActivityResult from the "data" extra when "whom" is education, experience or
     * addresses respectively.
     */
    public String resultDataEducation;
    public String resultDataExperiance;
    public String resultDatAddress;
    /**
     * True while the skills picker is stacked over the general editor. In that state saveDetails
     * and handleBack close the picker instead of saving or finishing.
     */
    public boolean isSkillsFlow = false;
    public String subKey;
    /**
     * True when the intent carried a non-empty "subkey", unless an "isFromSection" extra was
     * present. When true, saveDetails hands the serialized text back through setResult instead of
     * sending it.
     */
    public boolean hasSubKey;
    /**
     * Read from the intent and then narrowed in onMAMCreate. When true, the section key wraps the
     * rows, and profileData.other is passed as the updated cache.
     */
    public boolean isFromSection;
    /**
     * Index of the entry being edited, -1 when the intent gave none. For education, experience and
     * addresses sections, -1 switches to the add flow.
     */
    public int position = -1;
    public boolean isMandatory;
    /**
     * Comes from the intent or is forced when position is -1. On a successful save it moves the
     * last cached row of the section to the front.
     */
    public boolean isNewFlow = false;
    public AppCompatDialog discardDialog;

    public boolean isDeleteFlow = false;
    /**
     * The intent's "subField" names a grouped list inside the section. subfieldPos is its index in
     * profileData.other, or -1 when it is absent or is not addresses, experience or education.
     */
    public String subFeild = "";
    public int subfieldPos = -1;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Assigned before any toolbar or fragment work, because setupHeaderBar and the fragments'
        // hosts use _instance.get().
        _instance = new WeakReference<>(this);
        // With bottom navigation on, the layout is hosted through the menu drawer; otherwise it is
        // set directly.
        if (BaseActivity.isBottomNavigationOn) {
            setMenuDrawer(R.layout.edit_profile);
        } else
            setContentView(R.layout.edit_profile);
        // With no extras, profileData stays null and the later null check finishes the screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String key = bundle.getString("key");
            subKey = bundle.getString("subkey");
            isMandatory = bundle.getBoolean("mandatory");
            // hasSubKey is computed before "isFromSection" is read. A present "isFromSection"
            // extra always clears it, so the intent never starts both sub-flows.
            hasSubKey = subKey != null && !subKey.isEmpty();
            if (bundle.containsKey("isFromSection")) {
                isFromSection = bundle.getBoolean("isFromSection");
                hasSubKey = false;
            }
            position = bundle.getInt("pos", -1);
            subFeild = bundle.getString("subField");
            isNewFlow = bundle.getBoolean("isNewFlow", false);
            // Without a key there is nothing to edit, so the screen closes at once with
            // isActivityPerformed set first, as at every finish in this class.
            if (key != null && !key.isEmpty()) {
                EngageUser myUser = Engage.myUser;
                if (myUser != null) {
                    for (ProfileData data : myUser.fullProfile) {
                        if (data.key.equals(key)) {
                            profileData = data;
                            break;
                        }
                    }
                }
            } else {
                isActivityPerformed = true;
                finish();
            }
        }
        // Only the three grouped names get a position. The loop keeps the last match; for example,
        // keys [name, education] with subFeild "education" give subfieldPos 1.
        if (profileData != null && !TextUtils.isEmpty(subFeild) && (subFeild.equals("addresses") || subFeild.equals("experience") || subFeild.equals("education"))) {
            for (int i = 0; i < profileData.other.size(); i++) {
                if (profileData.other.get(i).key.equals(subFeild))
                    subfieldPos = i;
            }
        }

        if (profileData != null) {

            if (hasSubKey) {
                for (KeyValue keyValue : profileData.other) {
                    if (keyValue.key.equalsIgnoreCase(subKey)) {
                        subField = keyValue;
                        break;
                    }
                }
            } else if (isFromSection) {
                // Without subFeild, section mode survives only when the section holds exactly one
                // entry whose key equals the section key, such as an "education" section whose
                // only entry is "education". A named subFeild always keeps it true.
                if (TextUtils.isEmpty(subFeild))
                    isFromSection = profileData.other.size() == 1 && profileData.key.equalsIgnoreCase(profileData.other.get(0).key);
                else
                    isFromSection = true;
            }
            // At -1, no grouped sub-field is targeted, so the title and fragment come from the
            // sub-entry or section flags. Otherwise the sub-field's own key picks the fragment,
            // and the intent's bundle is reused as arguments.
            if (subfieldPos == -1) {
                String label = subField != null ? subField.label : profileData.label;

                // For these three section keys, the title is the add or edit string, a space and
                // the section label, chosen by the intent's isNewFlow.
                if (profileData.key.equalsIgnoreCase("education") || profileData.key.equalsIgnoreCase("addresses") || profileData.key.equalsIgnoreCase("experience"))
                    label = isNewFlow ? getString(R.string.add) + " " + profileData.label : getString(R.string.str_edit) + " " + profileData.label;

                // The title is already set here, before the position -1 rule below can turn
                // isNewFlow on.
                setupHeaderBar(label);

                Fragment fragment;
                Bundle bundle1 = new Bundle();
                if (hasSubKey) {
                    bundle1.putString("subkey", subKey);
                    bundle1.putBoolean("mandatory", isMandatory);
                    bundle1.putInt("pos", position);
                }

                if (isFromSection) {
                    // Section mode passes the section key itself as "subkey", overwriting any
                    // sub-key value put above.
                    bundle1.putString("subkey", profileData.key);
                    bundle1.putBoolean("isFromSection", true);
                    bundle1.putInt("pos", position);
                }

                // No position for these sections means a new entry, so both the fragment argument
                // and the activity flag switch to the add flow.
                if (position == -1 && (profileData.key.equalsIgnoreCase("education") || profileData.key.equalsIgnoreCase("experience") || profileData.key.equalsIgnoreCase("addresses"))) {
                    bundle1.putBoolean("isNewFlow", true);
                    isNewFlow = true;
                }


                // The first match wins: the section key in section mode, a flag on the section, or
                // a flag on the matched sub-entry. Anything else opens the general editor along
                // with selectedSkills.
                if ((profileData.key.equalsIgnoreCase("education") && isFromSection) || profileData.isEducation || (subField != null && subField.isEducation)) {
                    fragment = new EditEucationFragment();
                    fragment.setArguments(bundle1);
                    // commitNow attaches the fragment before creation ends, so saveDetails and the
                    // result handlers can find it by its TAG.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditEucationFragment.TAG).commitNow();
                } else if ((profileData.key.equalsIgnoreCase("experience") && isFromSection) || profileData.isExperience || (subField != null && subField.isExperiance)) {
                    fragment = new EditExperienceFragment();
                    fragment.setArguments(bundle1);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditExperienceFragment.TAG).commitNow();
                } else if ((profileData.key.equalsIgnoreCase("addresses") && isFromSection) || profileData.isAddress || (subField != null && subField.isAddress)) {
                    fragment = new EditAddressFragment();
                    fragment.setArguments(bundle1);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditAddressFragment.TAG).commitNow();
                } else {
                    fragment = new EditProfileFragment();
                    bundle1.putParcelableArrayList("selectedSkills", selectedSkills);
                    fragment.setArguments(bundle1);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditProfileFragment.TAG).commitNow();
                }
            } else {
                // The title uses the sub-field's own label rather than the section label.
                KeyValue backupData = profileData.other.get(subfieldPos);
                String label = backupData.label;

                label = isNewFlow ? getString(R.string.add) + " " + label : getString(R.string.str_edit) + " " + label;

                setupHeaderBar(label);
                Fragment fragment;
                // The intent's bundle is reused, so the fragment also sees the original extras
                // such as "key" and "subField". isNewFlow here is the intent's value, because the
                // position -1 rule does not run in this branch.
                bundle.putString("subkey", subKey);
                bundle.putBoolean("mandatory", isMandatory);
                bundle.putInt("pos", position);
                bundle.putBoolean("isNewFlow", isNewFlow);

                // subfieldPos is only set for these three keys, so one of the branches matches.
                if (backupData.key.equalsIgnoreCase("education")) {
                    fragment = new EditEucationFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditEucationFragment.TAG).commitNow();
                } else if (backupData.key.equalsIgnoreCase("experience")) {
                    fragment = new EditExperienceFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditExperienceFragment.TAG).commitNow();
                } else if (backupData.key.equalsIgnoreCase("addresses")) {
                    fragment = new EditAddressFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, EditAddressFragment.TAG).commitNow();
                }
            }

        } else {
            isActivityPerformed = true;
            finish();
        }
    }


    /**
     * Builds the toolbar with the given title. Sub-key mode gets a text button labelled with the
     * ok string; other modes get a trailing save text button. Both register _instance as the click
     * listener.
     */
    public final void setupHeaderBar(String title) {
        Toolbar toolbar = findViewById(R.id.headerBar);
        headerBar = new MAToolBar(_instance.get(), toolbar);
        headerBar.setActivityName(title, _instance.get(), true);
        if (hasSubKey) {
            headerBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), _instance.get());
        } else
            headerBar.setLastActionTextBtn(R.string.save_txt, getString(R.string.save_txt), _instance.get());
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // The action button saves; every other click goes to the base activity.
        if (vId == R.id.action_btn) {
            saveDetails();
        } else
            super.onClick(v);
    }

    @Override
    public void handleUI(Message msg) {
        // Only what 2 with arg1 377 is forwarded, and only to the stacked skills picker. The what
        // 2 messages posted by cacheModified carry arg1 83 and are not forwarded. Messages with
        // any other what go to the base class.
        if (msg.what == 2) {
            if (msg.arg1 == 377) {
                SelectSkillsFragment skillsFragment = (SelectSkillsFragment) getSupportFragmentManager().findFragmentByTag("SelectSkillsFragment");
                if (skillsFragment != null)
                    skillsFragment.handleUI(msg);
            }
        } else
            super.handleUI(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so unsaved edits can be confirmed through handleBack. Other keys go
            // to the base class.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses one of three exits. A dirty editor asks before discarding. An open skills picker
     * returns to the general editor. Anything else finishes.
     */
    public final void handleBack() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        // isDirty on the current BaseEditProfileFragment decides. The dialog's yes button finishes
        // without saving; the no button only dismisses.
        if (frag != null && frag instanceof BaseEditProfileFragment && ((BaseEditProfileFragment) frag).isDirty) {
            //dirty
            int msg = R.string.str_cancel_edit_text;
            discardDialog = UiUtility.getDialogBox(_instance.get(), _instance.get(), R.string.discard, msg);
            discardDialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(view -> {
                discardDialog.dismiss();
                isActivityPerformed = true;
                finish();
            });

            discardDialog.setOnDismissListener(dialog -> {
            });

            discardDialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(view -> {
                discardDialog.dismiss();
            });
            discardDialog.show();
        } else {
            // Leaving the picker replaces it with a new general editor built from selectedSkills,
            // restores the section title and clears isSkillsFlow.
            if (frag instanceof SelectSkillsFragment) {
                frag = new EditProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("selectedSkills", selectedSkills);
                frag.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, frag, EditProfileFragment.TAG).commitNow();
                headerBar.setActivityName(profileData.label, _instance.get(), true);
                isSkillsFlow = false;
            } else {
                isActivityPerformed = true;
                finish();
            }
        }
    }


    /**
     * Runs only while the network is available; otherwise nothing happens. The branch order
     * (education, experience, addresses, then skills or the general editor) repeats the fragment
     * choice in onMAMCreate, with subFeild added.
     */
    public void saveDetails() {
        Utility.hideKeyboard(_instance.get());
        if (Utility.isNetworkAvailable(_instance.get())) {
            // The matching fragment must also be visible, or nothing is sent.
            if ((subFeild != null && subFeild.equals("education")) || profileData.isEducation || (subField != null && subField.isEducation) || (profileData.key.equalsIgnoreCase("education") && isFromSection)) {
                Fragment frag = getSupportFragmentManager().findFragmentByTag(EditEucationFragment.TAG);
                if (frag != null && frag.isVisible()) {
                    EditEucationFragment eucationFragment = (EditEucationFragment) frag;
                    ArrayList<String> returnData = eucationFragment.getData();
                    // A null result from getData stops the save and leaves the screen open.
                    if (returnData == null)
                        return;
                    String msg;

                    ArrayList<String> backup = new ArrayList<>();
                    // isDate starts true only for a section keyed "additional_information". Each
                    // plain entry then overwrites it with its own type, so the type field on
                    // grouped rows depends on the last plain entry seen before them.
                    boolean isDate = profileData.key.equalsIgnoreCase("additional_information");
                    // With a named subFeild, the whole section is rebuilt. The edited group takes
                    // returnData, the other two groups are rebuilt from cache, and every plain
                    // entry is rewritten, so the server receives all siblings.
                    if (!TextUtils.isEmpty(subFeild)) {
                        for (int i = 0; i < profileData.other.size(); i++) {
                            KeyValue keyValue = profileData.other.get(i);
                            if (keyValue.key.equals(subFeild)) {
                                // The fragment rows are joined under the group key, for example
                                // "education":[{...},{...}].
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\":[" + TextUtils.join(",", returnData) + "]");
                            } else if (keyValue.key.equals("experience") || keyValue.key.equals("addresses")) {
                                ArrayList<String> subDATA = new ArrayList<>();
                                // Each cached row becomes one object mapping each key to value and
                                // private, for example {"school": {"value":"X","private":false}}.
                                // JSONObject.quote escapes values, and keys pass through
                                // Utility.encodeTags.
                                for (ArrayList<KeyValue> tempData : keyValue.subFieldsList) {
                                    ArrayList<String> backup2 = new ArrayList<>();
                                    for (KeyValue tempVal : tempData) {
                                        backup2.add(" \"" + Utility.encodeTags(tempVal.key) + "\": {\"value\":" + JSONObject.quote(tempVal.value) + (isDate ? ",\"type\":\"" + tempVal.type + "\"" : "") + ",\"private\":" + tempVal.isPrivate + "}");
                                    }
                                    subDATA.add("{" + TextUtils.join(",", backup2) + "}");
                                }
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\":[" + TextUtils.join(",", subDATA) + "]");
                            } else {
                                // Only a type equal to "date", ignoring case, is converted. Such a
                                // value must be a numeric string, because Long.parseLong throws on
                                // anything else.
                                isDate = keyValue.type.equalsIgnoreCase("date");
                                String value = keyValue.value;
                                if (isDate) {
                                    long date = Long.parseLong(keyValue.value);
                                    // Stored milliseconds are sent as seconds, e.g.
                                    // "1700000000000" as "1700000000". The cached value keeps
                                    // its milliseconds.
                                    value = "" + Math.round(new Date(date).getTime() / 1000L);
                                }
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":" + JSONObject.quote(value) + (isDate ? ",\"type\":\"" + keyValue.type + "\"" : "") + ",\"private\":" + keyValue.isPrivate + "}");
                            }
                        }
                    }

                    // Without subFeild the fragment rows are sent as they are; with one, the
                    // rebuilt section is sent.
                    ArrayList<String> data = TextUtils.isEmpty(subFeild) ? returnData : backup;
                    msg = TextUtils.join(",", data);
                    // In sub-key mode nothing is sent. The joined text and the sub-entry key go
                    // back to the caller with result code 200, the code onMAMActivityResult here
                    // accepts.
                    if (hasSubKey) {
                        Intent intent = new Intent();
                        intent.putExtra("data", msg);
                        intent.putExtra("whom", subField.key);
                        setResult(200, intent);
                        isActivityPerformed = true;
                        finish();
                        return;
                    }
                    String data1 = msg;
                    // In section mode without subFeild, the rows are wrapped under the section
                    // key, for example "education":[...].
                    if (TextUtils.isEmpty(subFeild) && isFromSection)
                        data1 = "\"" + profileData.key + "\":[" + msg + "]";

                    // Section mode passes the whole cached section; otherwise the fragment's
                    // updatedData is passed. The fourth argument is the inverse of isFromSection.
                    ArrayList<?> updatedData = isFromSection ? profileData.other : eucationFragment.updatedData;
                    RequestUtility.sendUpdateProfile(_instance.get(), data1, profileData.key, !isFromSection, updatedData, profileData.key, _instance.get());
                    // The dialog is tagged "3", and cacheModified dismisses that tag on every
                    // response.
                    ProgressDialogHandler.show(_instance.get(), getString(R.string.processing_str), true, false, "3");
                }
            } else if ((subFeild != null && subFeild.equals("experience")) || profileData.isExperience || (subField != null && subField.isExperiance) || (profileData.key.equalsIgnoreCase("experience") && isFromSection)) {
                Fragment frag = getSupportFragmentManager().findFragmentByTag(EditExperienceFragment.TAG);
                if (frag != null && frag.isVisible()) {
                    EditExperienceFragment experienceFragment = (EditExperienceFragment) frag;
                    ArrayList<String> returnData = experienceFragment.getData();
                    if (returnData == null)
                        return;
                    String msg;

                    ArrayList<String> backup = new ArrayList<>();
                    boolean isDate = profileData.key.equalsIgnoreCase("additional_information");
                    if (!TextUtils.isEmpty(subFeild)) {
                        for (int i = 0; i < profileData.other.size(); i++) {
                            KeyValue keyValue = profileData.other.get(i);
                            if (keyValue.key.equals(subFeild)) {
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\":[" + TextUtils.join(",", returnData) + "]");
                            } else if (keyValue.key.equals("education") || keyValue.key.equals("addresses")) {
                                ArrayList<String> subDATA = new ArrayList<>();
                                for (ArrayList<KeyValue> tempData : keyValue.subFieldsList) {
                                    ArrayList<String> backup2 = new ArrayList<>();
                                    for (KeyValue tempVal : tempData) {
                                        backup2.add(" \"" + Utility.encodeTags(tempVal.key) + "\": {\"value\":" + JSONObject.quote(tempVal.value) + (isDate ? ",\"type\":\"" + tempVal.type + "\"" : "") + ",\"private\":" + tempVal.isPrivate + "}");
                                    }
                                    subDATA.add("{" + TextUtils.join(",", backup2) + "}");
                                }
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\":[" + TextUtils.join(",", subDATA) + "]");
                            } else {
                                isDate = keyValue.type.equalsIgnoreCase("date");
                                String value = keyValue.value;
                                if (isDate) {
                                    long date = Long.parseLong(keyValue.value);
                                    value = "" + Math.round(new Date(date).getTime() / 1000L);
                                }
                                String type = isDate ? ",\"type\":\"" + keyValue.type + "\"" : "";
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":" + JSONObject.quote(value) + type + ",\"private\":" + keyValue.isPrivate + "}");
                            }
                        }
                    }

                    ArrayList<String> data = TextUtils.isEmpty(subFeild) ? returnData : backup;
                    msg = TextUtils.join(",", data);
                    if (hasSubKey) {
                        Intent intent = new Intent();
                        intent.putExtra("data", msg);
                        intent.putExtra("whom", subField.key);
                        setResult(200, intent);
                        isActivityPerformed = true;
                        finish();
                        return;
                    }
                    String data1 = msg;
                    if (TextUtils.isEmpty(subFeild) && isFromSection)
                        data1 = "\"" + profileData.key + "\":[" + msg + "]";


                    ArrayList<?> updatedData = isFromSection ? profileData.other : experienceFragment.updatedData;
                    RequestUtility.sendUpdateProfile(_instance.get(), data1, profileData.key, !isFromSection, updatedData, profileData.key, _instance.get());
                    ProgressDialogHandler.show(_instance.get(), getString(R.string.processing_str), true, false, "3");
                }
            } else if ((subFeild != null && subFeild.equals("addresses")) || profileData.isAddress || (subField != null && subField.isAddress) || (profileData.key.equalsIgnoreCase("addresses") && isFromSection)) {
                Fragment frag = getSupportFragmentManager().findFragmentByTag(EditAddressFragment.TAG);
                if (frag != null && frag.isVisible()) {
                    EditAddressFragment addressFragment = (EditAddressFragment) frag;
                    ArrayList<String> returnData = addressFragment.getData();
                    if (returnData == null)
                        return;
                    ArrayList<String> backup = new ArrayList<>();
                    String msg;

                    boolean isDate = profileData.key.equalsIgnoreCase("additional_information");
                    if (!TextUtils.isEmpty(subFeild)) {
                        for (int i = 0; i < profileData.other.size(); i++) {
                            KeyValue keyValue = profileData.other.get(i);
                            if (keyValue.key.equals(subFeild)) {
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\":[" + TextUtils.join(",", returnData) + "]");
                            } else if (keyValue.key.equals("experience") || keyValue.key.equals("education")) {
                                ArrayList<String> subDATA = new ArrayList<>();
                                for (ArrayList<KeyValue> tempData : keyValue.subFieldsList) {
                                    ArrayList<String> backup2 = new ArrayList<>();
                                    for (KeyValue tempVal : tempData) {
                                        backup2.add(" \"" + Utility.encodeTags(tempVal.key) + "\": {\"value\":" + JSONObject.quote(tempVal.value) + (isDate ? ",\"type\":\"" + tempVal.type + "\"" : "") + ",\"private\":" + tempVal.isPrivate + "}");
                                    }
                                    subDATA.add("{" + TextUtils.join(",", backup2) + "}");
                                }
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\":[" + TextUtils.join(",", subDATA) + "]");

                            } else {
                                isDate = keyValue.type.equalsIgnoreCase("date");
                                String value = keyValue.value;
                                if (isDate) {
                                    long date = Long.parseLong(keyValue.value);
                                    value = "" + Math.round(new Date(date).getTime() / 1000L);
                                }

                                String type = isDate ? ",\"type\":\"" + keyValue.type + "\"" : "";
                                backup.add(" \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":" + JSONObject.quote(value) + type + ",\"private\":" + keyValue.isPrivate + "}");
                            }
                        }
                    }

                    if (returnData != null) {
                        ArrayList<String> data = TextUtils.isEmpty(subFeild) ? returnData : backup;
                        msg = TextUtils.join(",", data);
                    } else {
                        return;
                    }
                    if (hasSubKey) {
                        Intent intent = new Intent();
                        intent.putExtra("data", msg);
                        intent.putExtra("whom", subField.key);
                        setResult(200, intent);
                        isActivityPerformed = true;
                        finish();
                        return;
                    }

                    String msg1 = msg;
                    if (TextUtils.isEmpty(subFeild) && isFromSection) {
                        msg1 = "\"" + profileData.key + "\":[" + msg + "]";
                    }
                    ArrayList<?> updatedData = isFromSection ? profileData.other : addressFragment.updatedData;
                    RequestUtility.sendUpdateProfile(_instance.get(), msg1, profileData.key, !isFromSection, updatedData, profileData
                            .key, _instance.get());
                    ProgressDialogHandler.show(_instance.get(), getString(R.string.processing_str), true, false, "3");
                }
            } else {
                //Skills
                if (isSkillsFlow) {
                    //Skills list
                    SelectSkillsFragment fragment = (SelectSkillsFragment) getSupportFragmentManager().findFragmentByTag("SelectSkillsFragment");
                    // The list is cleared first, so a missing picker or adapter leaves the
                    // selection empty.
                    selectedSkills.clear();
                    if (fragment != null && fragment.skillsAdapter != null && fragment.skillsAdapter.tempSkillList != null) {
                        selectedSkills.addAll(fragment.skillsAdapter.tempSkillList);
                    }

                    // The general editor is expected just below the picker in the fragment list.
                    // For example, with [EditProfileFragment, SelectSkillsFragment] the index is
                    // 0.
                    int index = getSupportFragmentManager().getFragments().size() - 2;
                    if (index != -1 && index < getSupportFragmentManager().getFragments().size()) {
                        Fragment fragment1 = getSupportFragmentManager().getFragments().get(index);
                        if (fragment1 != null && fragment1 instanceof EditProfileFragment) {
                            Bundle bundle = new Bundle();
                            EditProfileFragment profileFragment = (EditProfileFragment) fragment1;
                            ArrayList<SkillModel> selectedSkills = this.selectedSkills;
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < selectedSkills.size(); i++) {
                                stringBuilder.append(selectedSkills.get(i).name);
                                if (i != selectedSkills.size() - 1)
                                    stringBuilder.append(",");
                            }
                            // Skill names are joined with commas and no spaces, for example
                            // "Java,Kotlin".
                            profileFragment.skillEditText.setText(stringBuilder);
                            bundle.putParcelableArrayList("selectedSkills", this.selectedSkills);
                            bundle.putBoolean("fromSkill", true);
                            // Replacing the container with the existing editor and new arguments,
                            // including "fromSkill", removes the picker. The flag and title are
                            // then reset.
                            fragment1.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, fragment1,
                                            EditProfileFragment.TAG).commitNow();
                            isSkillsFlow = false;
                            headerBar.setActivityName(profileData.label, _instance.get(), true);
                        }
                    }
                    // Saving in the picker never sends a request; the section is sent by a later
                    // save from the general editor.
                    return;
                }

                // The general editor's rows are joined and sent with its mainData, always with
                // false as the fourth argument.
                Fragment frag = getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
                if (frag != null && frag.isVisible()) {
                    EditProfileFragment profileFragment = (EditProfileFragment) frag;
                    ArrayList<String> returnData = profileFragment.getData();
                    if (returnData == null)
                        return;
                    String msg = TextUtils.join(",", returnData);
                    String msg1 = msg;

                    RequestUtility.sendUpdateProfile(this, msg1, profileData.key, false, profileFragment.mainData, profileData.key, _instance.get());
                    ProgressDialogHandler.show(_instance.get(), getString(R.string.processing_str), true, false, "3");
                }

            }
        }
    }

    /**
     * The picker is added on top rather than replacing the editor, so the editor stays in the
     * fragment manager for saveDetails to find and update.
     */
    public void showSkillsFragment(String title) {
        isSkillsFlow = true;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectedSkills", selectedSkills);
        Fragment frag = new SelectSkillsFragment();
        headerBar.setActivityName(title, _instance.get(), true);
        frag.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, frag, "SelectSkillsFragment").commitNow();
    }

    @Override
    public MResponse cacheModified(MTransaction mTransaction) {

        final HashMap<String, Object> response = mTransaction.mResponse.response;
        // The base class runs first, and only responses it leaves unhandled are processed here.
        MResponse mResponse = super.cacheModified(mTransaction);
        int transType = mTransaction.requestType;
        if (!mResponse.isHandled) {
            if (mResponse.isError) {
                String errorStr = mResponse.errorString;
                // On error, request type 438 shows the server text in a toast when there is any,
                // and type 83 posts what 2, arg1 83, arg2 4. In both cases the screen stays open.
                if (transType == 438) {
                    if (!TextUtils.isEmpty(errorStr))
                        MAToast.makeText(this, errorStr, 0);
                } else if (transType == 83)
                    this.mHandler.sendMessage(this.mHandler.obtainMessage(2, transType, 4));
            } else if (transType == 438 && profileData.other != null && !profileData.other.isEmpty()) {
                ArrayList<ArrayList<KeyValue>> data = subfieldPos == -1 ? profileData.other.get(0).subFieldsList : profileData.other.get(subfieldPos).subFieldsList;

                KeyValue keyValue = profileData.other.get(0);

                // The first entry's privacy flag is copied from the first row of its
                // backupFieldList.
                if (keyValue != null && keyValue.backupFieldList != null && !keyValue.backupFieldList.isEmpty() && !keyValue.backupFieldList.get(0).isEmpty()) {
                    KeyValue keyValue1 = keyValue.backupFieldList.get(0).get(0);
                    keyValue.isPrivate = keyValue1.isPrivate;
                }
                if (isNewFlow) {
                    // Move the newly added entry from the end to the front
                    ArrayList<KeyValue> list = data.get(data.size() - 1);
                    data.remove(data.size() - 1);
                    data.add(0, list);
                }
                isActivityPerformed = true;
                finish();
            } else if (transType == 83) {
                // Success for type 83 posts what 2, arg1 83, arg2 3, and the screen stays open.
                this.mHandler.sendMessage(this.mHandler.obtainMessage(2, transType, 3));
            }
        }
        // Reached on every path, including responses the base class handled, so the save dialog
        // always closes.
        ProgressDialogHandler.dismiss(_instance.get(), "3");
        return mResponse;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start so the weak reference points at the running instance.
        _instance = new WeakReference<>(this);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);

        // Only result code 200 is processed. data.getExtras is called without a null check, so a
        // caller returning 200 must supply an intent.
        if (200 == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String whom = null;
                if (bundle.containsKey("whom"))
                    whom = bundle.getString("whom");

                // "whom" picks which of the three result strings is stored, and the "data" extra
                // must be present.
                if (whom != null && whom.equalsIgnoreCase("education") && bundle.containsKey("data")) {
                    resultDataEducation = bundle.getString("data");
                } else if (whom != null && whom.equalsIgnoreCase("experience") && bundle.containsKey("data")) {
                    resultDataExperiance = bundle.getString("data");
                } else if (whom != null && whom.equalsIgnoreCase("addresses") && bundle.containsKey("data")) {
                    resultDatAddress = bundle.getString("data");
                }

                // The general editor also receives the result and is marked dirty, so back asks
                // before discarding it.
                Fragment frag = getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
                if (frag != null && frag instanceof EditProfileFragment) {
                    ((EditProfileFragment) frag).onActivityResult(requestCode, resultCode, data);
                    ((EditProfileFragment) frag).isDirty = true;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Toolbar home behaves like the back key, and every item is reported as consumed.
        if (id == android.R.id.home) {
            handleBack();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // For request 1000, the loop stops at the first permission whose rationale would
                // be shown. Before that point, the first permission still not granted opens the
                // settings dialog once. The base class is always called afterwards.
                for (int i = 0; i < permissions.length
                        && !ActivityCompat.shouldShowRequestPermissionRationale(_instance.get(), permissions[i]); i++) {
                    if (ContextCompat.checkSelfPermission(_instance.get(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtil.showPermissionDialogSetting(_instance.get(), permissions[i], false);
                        break;
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setSelectedList(@NonNull ArrayList<EngageUser> selectedList,
                                int position) {
        // Replaces the general editor's supervisors with the picker's result and shows them joined
        // by commas, using each EngageUser's toString.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
        if (frag instanceof EditProfileFragment) {
            EditProfileFragment fragment = (EditProfileFragment) frag;
            fragment.selectedSupervisor.clear();
            fragment.selectedSupervisor.addAll(selectedList);
            String userName = TextUtils.join(",", fragment.selectedSupervisor);

            fragment.supervisor.setText(userName);
        }
    }

    @Override
    @NonNull
    public ArrayList<EngageUser> getSelectedList() {
        // Returns a copy of the editor's supervisors, or an empty list when the general editor is
        // absent, so the caller never gets null.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(EditProfileFragment.TAG);
        ArrayList<EngageUser> selectedList = new ArrayList<>();
        if (frag instanceof EditProfileFragment) {
            EditProfileFragment fragment = (EditProfileFragment) frag;
            selectedList = new ArrayList<>(fragment.selectedSupervisor);
        }
        return selectedList;
    }
}
