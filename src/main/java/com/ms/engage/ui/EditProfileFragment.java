/*
 * Builds an editable form for one profile section from its field descriptors, then turns the
 * user's input back into JSON member strings for saving. populateFields picks the section's
 * ProfileData. In the getting-started flow it is chosen by the "key" argument; otherwise it comes
 * from the EditProfileScreen host. populateFields copies the fields into mainData and inserts one
 * row per field into parent at the same index. getData walks mainData in that order, reads each
 * row back by index and validates it, returning the strings or null after a warning. Activity
 * results, the recorder and upload callbacks set the supervisor, signature and pronunciation state
 * that getData writes out.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.model.SkillModel;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.storage.ConfigurationPreferencesManager;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.BottomSheetMenu;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.customspan.RoundedCornersBackgroundSpan;

import java.util.StringJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import ms.imfusion.model.MUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on info icons through onClick and upload events through IFileUploadListener; of the
 * upload callbacks only onUploadFileHandled does any work. Every method here relies on one rule:
 * field n of mainData owns child n of parent. Adding or skipping a row for one field shifts the
 * position of every later field that getData reads.
 */
public class EditProfileFragment extends BaseEditProfileFragment implements View.OnClickListener, IFileUploadListener {

    /**
     * Upload still held by TransactionQManager. A successful pronunciation upload sets this back
     * to null, and onDestroy removes the transaction from the queue if it is still set.
     */
    public UploadTransaction uploadTransaction;
    public LinearLayout parent;
    public LinearLayout profileLayout;
    /**
     * onActivityResult writes the comma-joined names of the colleagues picked for request code 42
     * into this box.
     */
    public EditText supervisor;
    public TextView tapOnIconText;
    /**
     * Local file whose absolute path becomes pronunciationUrl once onUploadFileHandled sees a
     * successful upload.
     */
    public File imageFile;
    public TextAwesome camera;
    public RelativeLayout signatureView;
    /**
     * Server id and image URL of a newly drawn signature, both set from the 2020 activity result.
     * getData sends signatureId and writes signatureUrl into the field model. While the id is
     * null, nothing is sent for the signature field.
     */
    public String signatureUrl, signatureId;
    public ProfileData profileData;
    /**
     * pronunciationId is the server id of an uploaded recording. pronunciationUrl is either the
     * field's stored URL or the path of the local recording. getData sends the id when it is
     * non-empty and the URL otherwise, and updatePronunciationView picks its state from the URL
     * alone.
     */
    public String pronunciationId, pronunciationUrl;
    public TextView addPronunciationView;
    public View pronounceLabelView;
    public ProgressBar progress;
    public View rootView;
    public MediaPlayer mediaPlayer;
    public static String TAG = "EditProfileFragment";
    public EditText skillEditText;
    /**
     * Always true, so updatePronunciationView always adds the trailing branded icon next to an
     * existing recording.
     */
    public final boolean showBrandIcon = true;
    /**
     * Read from the "gettingStartedFlow" argument in populateFields. It decides whether skills,
     * education, experience and address data are read from GettingStartedActivity or from
     * EditProfileScreen. The host activity therefore has to be the matching type for those casts
     * to succeed.
     */
    public boolean gettingStartedFlow = false;
    /**
     * Colleagues chosen for the user_typeahead field. addSupervisors seeds it once from the stored
     * values, the 42 result replaces it wholesale, and getData reads it to build the id list.
     */
    public ArrayList<EngageUser> selectedSupervisor = new ArrayList<>();
    public final BottomSheetMenu bottomSheetMenu = new BottomSheetMenu();
    /**
     * Copy of profileData.other made by populateFields. Position n in this list matches child n of
     * parent, which is how getData finds each field's row.
     */
    public ArrayList<KeyValue> mainData;
    public final PronunciationClickListener pronunciationClickListener = new PronunciationClickListener(this, 0);

    /**
     * Touch handler for the user chips. It reports taps only to CustomSpan instances and
     * highlights the tapped span while the finger is down.
     */
    public static class ClickableMovementMethod extends LinkMovementMethod {
        public static ClickableMovementMethod sharedInstance;

        /**
         * The instance is created on the first request and then reused, so every TextView given
         * this method shares one object.
         */
        public static ClickableMovementMethod getInstance() {
            if (sharedInstance == null)
                sharedInstance = new ClickableMovementMethod();

            return sharedInstance;
        }

        /**
         * Returns true to consume a down or up event that lands on a CustomSpan. Any other touch
         * returns false and never reaches the superclass, so LinkMovementMethod's own link
         * handling is not used for that text.
         */
        @Override
        public boolean onTouchEvent(TextView view, Spannable text, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch from view coordinates to text-layout coordinates by removing
                // padding and adding scroll. For example, a tap at x = 50 with 10 px left padding
                // and 5 px horizontal scroll maps to x = 45.
                x -= view.getTotalPaddingLeft();
                y -= view.getTotalPaddingTop();

                x += view.getScrollX();
                y += view.getScrollY();

                Layout layout = view.getLayout();
                // Finds the text line under y, then the character offset nearest x on that line;
                // the span lookup below asks only for spans covering exactly that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                CustomSpan[] link = text.getSpans(off, off, CustomSpan.class);

                if (link.length != 0) {
                    // A down event only selects the span's range as visual feedback; the click
                    // itself fires on the up event. When spans overlap, only the first one
                    // returned is used.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(view);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(text,
                                text.getSpanStart(link[0]),
                                text.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // A touch outside every span clears any selection left by an earlier down
                    // event.
                    Selection.removeSelection(text);
                }
            }

            return false;
        }
    }
    /**
     * Foreground-colour span that can receive a click. ClickableMovementMethod only looks up spans
     * of this type, so a chip must use a subclass to react to taps. It is an inner class and so
     * needs an enclosing fragment instance.
     */
    public abstract class CustomSpan extends ForegroundColorSpan {
        public CustomSpan(int color) {
            super(color);
        }
        public CustomSpan(Parcel src) {
            super(src);
        }

        public abstract void onClick(View view);
    }

    public class ClickableRoundedBackgroundSpan extends CustomSpan{

        public ClickableRoundedBackgroundSpan(int color) {
            super(color);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Makes one kid entry removable. It applies the theme colour and turns off the layout's
     * built-in end icon. It then draws a grey-tinted delete icon at the end of the edit text and
     * passes touches to ChildFieldTouchListener, together with the field and its container.
     */
    public final void setupDeletableField(TextInputLayout pb_edit_fields, LinearLayout parentuserchant) {
        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), pb_edit_fields);
        pb_edit_fields.setEndIconMode(TextInputLayout.END_ICON_NONE);
        // If the drawable or colour cannot be loaded, the exception is swallowed and the field
        // shows no delete icon. The padding and touch listener below are still applied.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.delete_grey);
            int color = getResources().getColor(R.color.dark_gray);
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.setColorFilter(porterDuffColorFilter);
            pb_edit_fields.getEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } catch (Exception ignored) {
        }

        pb_edit_fields.getEditText().setCompoundDrawablePadding(15);
        pb_edit_fields.getEditText().setOnTouchListener(new ChildFieldTouchListener(this, pb_edit_fields, parentuserchant));
    }

    /**
     * Seeds selectedSupervisor from the field's stored id/name pairs only while it is empty.
     * Calling this again after the user has picked colleagues therefore keeps their choice. Pairs
     * with an empty key are skipped.
     */
    public final void addSupervisors(ArrayList<KeyValue> idsList) {

        ArrayList<String> data = new ArrayList<>();
        if (selectedSupervisor.isEmpty()) {
            for (KeyValue keyValue : idsList) {
                if (!keyValue.key.isEmpty()) {
                    selectedSupervisor.add(new EngageUser(keyValue.key, keyValue.value));
                }
            }
        }
        for (EngageUser modal1 : selectedSupervisor) {
            data.add(modal1.id);
        }
    }

    /**
     * Serialises every field of mainData into one JSON member string, in mainData order, writing
     * the current values back into the KeyValue models as it goes. It returns an empty list when
     * the views are not available. It returns null as soon as a check fails, after a toast or an
     * error on the field. A field whose value is omitted adds nothing to the list.
     */
    public ArrayList<String> getData() {

        // parent may still be null if this runs before onCreateView assigned it, so it is looked
        // up from rootView.
        if (parent == null) {
            if (rootView != null) {
                parent = rootView.findViewById(R.id.parent);
            }
        }

        if (parent == null) {
            return new ArrayList<>();
        }

        // If this fragment is not visible & getView is null
        if (getView() == null) {
            return new ArrayList<>();
        }

        ArrayList<String> data = new ArrayList<>();
        // count indexes both mainData and parent's children. This relies on populateFields having
        // inserted exactly one row per field at the same position.
        for (int count = 0; count < mainData.size(); count++) {
            KeyValue dynamicFieldModal = mainData.get(count);
            // True when the whole section is "additional_information". Fields in that section also
            // carry a "type" member in their JSON and use their own select/multi-select mapping
            // below.
            boolean isAdditionalInformation = profileData.key.equalsIgnoreCase("additional_information");

            // Kid entries sit inside the fourth child (index 3) of the field's row. subFields and
            // valueList are cleared and rebuilt from the edit texts, so removed or blank entries
            // do not linger in the model.
            if (dynamicFieldModal.key.equals("kid")) {
                if (parent.getChildAt(count) == null)
                    return null;
                LinearLayout profile_children = (LinearLayout) ((RelativeLayout) parent.getChildAt(count)).getChildAt(3);
                dynamicFieldModal.subFields.clear();
                dynamicFieldModal.valueList.clear();
                if (profile_children != null && profile_children.getChildCount() > 0) {
                    int childCount = profile_children.getChildCount();
                    String valuesList = "";
                    for (int index = 0; index < childCount; index++) {
                        // Each kid row follows the edit_field layout: child 1 of the row is a
                        // LinearLayout whose child 1 is the TextInputLayout. The plain field
                        // branches below read their rows along the same path.
                        RelativeLayout profile_children_layout = (RelativeLayout) profile_children.getChildAt(index);
                        LinearLayout pb_parentuserchant = (LinearLayout) profile_children_layout.getChildAt(1);
                        TextInputLayout pb_edit_fields = (TextInputLayout) pb_parentuserchant.getChildAt(1);
                        String value = pb_edit_fields.getEditText().getText().toString().trim();
                        // For a mandatory field, every kid entry must be filled; the first blank
                        // one stops the whole save. For an optional field, blank entries are
                        // skipped.
                        if (dynamicFieldModal.mandatory) {
                            if (TextUtils.isEmpty(value)) {
                                MAToast.makeText(getContext(), getString(R.string.is_mandetory, dynamicFieldModal.label), 0);
                                return null;
                            }

                            // Each value is JSON-quoted and followed by a comma, so Ann and Bo
                            // give "Ann","Bo",. Each kept entry is labelled with the child string
                            // plus a 1-based index, for example child string + 2 for the second
                            // row.
                            valuesList = valuesList + JSONObject.quote(value) + ",";
                            KeyValue keyValue = new KeyValue(getString(R.string.child) + (index + 1), value);
                            keyValue.label = getString(R.string.child) + (index + 1);
                            dynamicFieldModal.subFields.add(keyValue);
                            dynamicFieldModal.valueList.add(keyValue);
                        } else if (!TextUtils.isEmpty(value)) {
                            valuesList = valuesList + JSONObject.quote(value) + ",";
                            KeyValue keyValue = new KeyValue(getString(R.string.child) + (index + 1), value);
                            keyValue.label = getString(R.string.child) + (index + 1);
                            dynamicFieldModal.subFields.add(keyValue);
                            dynamicFieldModal.valueList.add(keyValue);
                        }
                    }

                    // The trim call runs only when at least one value was appended. An all-blank
                    // optional list is therefore written as an empty array.
                    if (!valuesList.isEmpty()) {
                        valuesList = CalendarUtils.trimString(1, 0, valuesList);
                    }

                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    // When the user may change visibility, the switch state replaces the model's
                    // stored privacy flag. For kid rows the switch sits inside child 3.
                    if (dynamicFieldModal.visibilityEnabled) {
                        RelativeLayout rootview = (RelativeLayout) parent.getChildAt(count);
                        SwitchCompat is_private = rootview.getChildAt(3).findViewById(R.id.isPrivate);
                        isModalPrivate = is_private.isChecked();
                    }

                    // Produces, for example, "kid": {"value":["Ann","Bo"],"private":false}, with
                    // the key passed through Utility.encodeTags.
                    data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":[" + valuesList + "],\"private\":" + isModalPrivate + "}");
                } else {
                    // A kid field with no entry rows fails if it is mandatory. Otherwise it is
                    // sent as an empty value array with no private member.
                    if (dynamicFieldModal.mandatory) {
                        MAToast.makeText(getContext(), getString(R.string.is_mandetory, dynamicFieldModal.label), 0);
                        return null;
                    }
                    data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":[]}");
                }
            } else if (!(dynamicFieldModal.key.equals("work_fax") || dynamicFieldModal.key.equals("work_landline") || dynamicFieldModal.key.equals("work_mobile"))) {
                // Skills are not read from the text box. Their ids come from the host activity's
                // selected SkillModel list and are joined with commas into one string value.
                if (dynamicFieldModal.key.equals("skill")) {
                    if (parent.getChildAt(count) == null)
                        return null;
                    RelativeLayout rootView = (RelativeLayout) parent.getChildAt(count);
                    LinearLayout pb_parentuserchant = (LinearLayout) rootView.getChildAt(1);
                    TextInputLayout pb_edit_fields = (TextInputLayout) pb_parentuserchant.getChildAt(1);
                    // The list's source follows gettingStartedFlow, so this fragment must sit in
                    // GettingStartedActivity or EditProfileScreen to match.
                    ArrayList<SkillModel> selectedSkills = gettingStartedFlow ? ((GettingStartedActivity) getActivity()).getSelectedSkills() : ((EditProfileScreen) getActivity()).selectedSkills;
                    ArrayList<String> selectedSkill = new ArrayList<>();
                    dynamicFieldModal.valueList.clear();

                    for (SkillModel modal : selectedSkills) {
                        selectedSkill.add(modal.id);
                        KeyValue skillValue = new KeyValue(modal.id, modal.name);
                        dynamicFieldModal.valueList.add(skillValue);
                    }

                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    if (dynamicFieldModal.visibilityEnabled) {
                        RelativeLayout rootveiw = (RelativeLayout) parent.getChildAt(count);
                        SwitchCompat is_private = rootveiw.findViewById(R.id.isPrivate);
                        isModalPrivate = is_private.isChecked();
                    }
                    dynamicFieldModal.isPrivate = isModalPrivate;
                    // Skills with ids 4 and 9 give "skill": {"value":"4,9","private":…}. The
                    // model's value takes the box's current text.
                    data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + TextUtils.join(",", selectedSkill) + "\",\"private\":" + isModalPrivate + "}");
                    dynamicFieldModal.value = CommonHelper.getInputText(pb_edit_fields);
                    // With nothing selected, the model's text and value list are cleared so stale
                    // skill names are not kept.
                    if (selectedSkill.isEmpty()) {
                        dynamicFieldModal.valueList.clear();
                        dynamicFieldModal.value = "";
                    }
                } else if (dynamicFieldModal.type.equals("user_typeahead")) {
                    if (parent.getChildAt(count) == null)
                        return null;
                    RelativeLayout rootview = (RelativeLayout) parent.getChildAt(count);
                    LinearLayout pb_parentuserchant = (LinearLayout) rootview.getChildAt(1);
                    TextInputLayout pb_edit_fields = (TextInputLayout) pb_parentuserchant.getChildAt(1);
                    ArrayList<String> idsList = new ArrayList<>();
                    dynamicFieldModal.valueList.clear();
                    if (!selectedSupervisor.isEmpty()) {
                        for (EngageUser modal1 : selectedSupervisor) {
                            idsList.add(modal1.id);
                            KeyValue userValue = new KeyValue(modal1.id, modal1.name);
                            dynamicFieldModal.valueList.add(userValue);
                        }
                    }

                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    if (dynamicFieldModal.visibilityEnabled) {
                        RelativeLayout rootveiw = (RelativeLayout) parent.getChildAt(count);
                        SwitchCompat is_private = rootveiw.findViewById(R.id.isPrivate);
                        isModalPrivate = is_private.isChecked();
                    }

                    if (!idsList.isEmpty()) {
                        data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + TextUtils.join(",", idsList) + "\",\"private\":" + isModalPrivate + "}");
                    } else {
                        // When free text is allowed and nobody is picked, the trimmed text is sent
                        // with a "~~" prefix. Typing Pat gives "value":"~~Pat" (JSON-quoted), and
                        // the same marked value goes into valueList, whose chips drop the prefix
                        // for display. Otherwise an empty value string is sent.
                        if (pb_edit_fields.getEditText().getText().length() != 0 && dynamicFieldModal.isAllowFreeFlowing) {
                            data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":" + JSONObject.quote("~~" + pb_edit_fields.getEditText().getText().toString().trim()) + ",\"private\":" + isModalPrivate + "}");
                            dynamicFieldModal.valueList.add(new KeyValue("", "~~" + pb_edit_fields.getEditText().getText().toString().trim()));
                        } else {
                            data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"\",\"private\":" + isModalPrivate + "}");
                        }
                    }
                    dynamicFieldModal.isPrivate = isModalPrivate;
                } else if (dynamicFieldModal.type.equals("media")) {
                    ArrayList<String> mediaData = new ArrayList<>();
                    for (Attachment attachment : dynamicFieldModal.attachments) {
                        mediaData.add(attachment.id);
                    }
                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    if (!mediaData.isEmpty()) {
                        data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + TextUtils.join(",", mediaData) + "\",\"private\":" + isModalPrivate + ",\"type\":\"" + dynamicFieldModal.type + "\"}");
                    }
                    dynamicFieldModal.isPrivate = isModalPrivate;
                } else if (dynamicFieldModal.key.equals("social_media_handles")) {
                    if (parent.getChildAt(count) == null)
                        return null;
                    RelativeLayout rootview = (RelativeLayout) parent.getChildAt(count);
                    // A missing row or a row without its list is skipped with continue, so the
                    // rest of the form is still saved.
                    if (rootview == null)
                        continue;
                    LinearLayout profileLayout = rootview.findViewById(R.id.list);
                    if (profileLayout == null)
                        continue;
                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    if (dynamicFieldModal.visibilityEnabled) {
                        rootview = (RelativeLayout) parent.getChildAt(count);
                        // For the handles header, the privacy switch lives under child 2.
                        SwitchCompat is_private = rootview.getChildAt(2).findViewById(R.id.isPrivate);
                        isModalPrivate = is_private.isChecked();
                    }
                    dynamicFieldModal.isPrivate = isModalPrivate;
                    int childCount = profileLayout.getChildCount();
                    StringBuilder modelJsonArray = new StringBuilder();
                    ArrayList<String> mediaData = new ArrayList<>();
                    // Each handle's member name is the key that populateFields stored in the
                    // TextInputLayout's tag. A comma is written before every entry except the
                    // first.
                    for (int index = 0; index < childCount; index++) {
                        if (index != 0) {
                            modelJsonArray.append(",");
                        }
                        RelativeLayout rela_layout = (RelativeLayout) profileLayout.getChildAt(index);
                        LinearLayout child_group = (LinearLayout) rela_layout.getChildAt(1);
                        TextInputLayout text_view = (TextInputLayout) child_group.getChildAt(1);
                        String profileKey = (String) text_view.getTag();
                        String socialLabel = text_view.getEditText().getText().toString().trim();
                        // A non-blank handle must match Patterns.WEB_URL; the first one that does
                        // not focuses its box and stops the save. Blank handles are sent as empty
                        // strings.
                        if (socialLabel.length() != 0 && !Patterns.WEB_URL.matcher(socialLabel).matches()) {
                            MAToast.makeText(getContext(), getString(R.string.str_enter_valid_url), 0);
                            text_view.getEditText().requestFocus();
                            return null;
                        }

                        modelJsonArray.append("\"").append(profileKey).append("\":\"").append(socialLabel);
                        modelJsonArray.append("\"");
                    }
                    modelJsonArray.append(",\"private\":");
                    modelJsonArray.append(dynamicFieldModal.isPrivate);

                    data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {" + modelJsonArray.toString() + "}");
                } else if (dynamicFieldModal.isExperiance || dynamicFieldModal.isEducation || dynamicFieldModal.isAddress) {
                    if (dynamicFieldModal.isEducation) {
                        String resultDataEducation = null;
                        if (gettingStartedFlow) {
                            resultDataEducation = ((GettingStartedActivity) getActivity()).getResultDataEducation();
                        } else {
                            resultDataEducation = ((EditProfileScreen) getActivity()).resultDataEducation;
                        }
                        // A null or empty activity string means this list was not edited, so the
                        // stored entries are written back instead.
                        if (resultDataEducation != null && !resultDataEducation.isEmpty()) {
                            data.add("\"" + Utility.encodeTags(dynamicFieldModal.key) + "\":[" + resultDataEducation + "]");
                        } else {
                            // The section's own privacy flag is stamped on every sub-field. A null
                            // from Utility.encodeTags for a value is written as an empty string.
                            // The experience and address branches below repeat this shape with
                            // their own activity strings.
                            ArrayList<String> modalsJsonArray = new ArrayList<>();
                            for (ArrayList<KeyValue> modalArrayList : dynamicFieldModal.subFieldsList) {
                                ArrayList<String> modalsArray = new ArrayList<>();
                                for (KeyValue keyValue : modalArrayList) {
                                    modalsArray.add(" \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":\"" + (Utility.encodeTags(keyValue.value) != null ? Utility.encodeTags(keyValue.value) : "") + "\",\"private\":" + dynamicFieldModal.isPrivate + "}");
                                }
                                modalsJsonArray.add("{" + TextUtils.join(",", modalsArray) + "}");
                            }
                            data.add("\"" + Utility.encodeTags(dynamicFieldModal.key) + "\":[" + TextUtils.join(",", modalsJsonArray) + "]");
                        }
                    } else if (dynamicFieldModal.isExperiance) {

                        String resultDataExperiance = null;
                        if (gettingStartedFlow) {
                            resultDataExperiance = ((GettingStartedActivity) getActivity()).getResultDataExperience();
                        } else {
                            resultDataExperiance = ((EditProfileScreen) getActivity()).resultDataExperiance;
                        }

                        if (resultDataExperiance != null && !resultDataExperiance.isEmpty()) {
                            data.add("\"" + Utility.encodeTags(dynamicFieldModal.key) + "\":[" + resultDataExperiance + "]");
                        } else {
                            ArrayList<String> modalsJsonArray = new ArrayList<>();
                            for (ArrayList<KeyValue> modalArrayList : dynamicFieldModal.subFieldsList) {
                                ArrayList<String> modalsArray = new ArrayList<>();
                                for (KeyValue keyValue : modalArrayList) {
                                    modalsArray.add(" \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":\"" + (Utility.encodeTags(keyValue.value) != null ? Utility.encodeTags(keyValue.value) : "") + "\",\"private\":" + dynamicFieldModal.isPrivate + "}");
                                }
                                modalsJsonArray.add("{" + TextUtils.join(",", modalsArray) + "}");
                            }
                            data.add("\"" + Utility.encodeTags(dynamicFieldModal.key) + "\":[" + TextUtils.join(",", modalsJsonArray) + "]");
                        }
                    } else {
                        String resultDatAddress = null;
                        if (gettingStartedFlow) {
                            resultDatAddress = ((GettingStartedActivity) getActivity()).getResultDatAddress();
                        } else {
                            resultDatAddress = ((EditProfileScreen) getActivity()).resultDatAddress;
                        }
                        if (resultDatAddress != null && !resultDatAddress.isEmpty()) {
                            data.add("\"" + Utility.encodeTags(dynamicFieldModal.key) + "\":[" + resultDatAddress + "]");
                        } else {
                            ArrayList<String> modalsJsonArray = new ArrayList<>();
                            for (ArrayList<KeyValue> modalArrayList : dynamicFieldModal.subFieldsList) {
                                ArrayList<String> modalsArray = new ArrayList<>();
                                for (KeyValue keyValue : modalArrayList) {
                                    modalsArray.add(" \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":\"" + (Utility.encodeTags(keyValue.value) != null ? Utility.encodeTags(keyValue.value) : "") + "\",\"private\":" + dynamicFieldModal.isPrivate + "}");
                                }
                                modalsJsonArray.add("{" + TextUtils.join(",", modalsArray) + "}");
                            }
                            data.add("\"" + Utility.encodeTags(dynamicFieldModal.key) + "\":[" + TextUtils.join(",", modalsJsonArray) + "]");
                        }
                    }
                } else if (dynamicFieldModal.key.equalsIgnoreCase("signature")) {
                    if (signatureId != null) {
                        String signatureJson = "\"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"label\": \"" + dynamicFieldModal.key + "\",\"mandatory\": false,\"key\": \"signature\",\"type\": \"text\",\"value\": {\"type\": \"draw\",\"signature\": \"" + signatureId + "\"}}";
                        dynamicFieldModal.type = "draw";
                        dynamicFieldModal.value = signatureUrl;
                        data.add(signatureJson);
                    }
                } else {
                    if (parent == null) {
                        if (rootView != null) {
                            parent = rootView.findViewById(R.id.parent);
                        }
                    }

                    // If the row or its container is missing, pb_edit_fields stays null and the
                    // field adds nothing below, whether or not it is mandatory. The privacy flag
                    // is still refreshed whenever the row exists.
                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    TextInputLayout pb_edit_fields = null;
                    RelativeLayout rootview = (RelativeLayout) parent.getChildAt(count);
                    if (rootview != null) {
                        LinearLayout pb_parentuserchant = (LinearLayout) rootview.getChildAt(1);
                        if (pb_parentuserchant != null) {
                            pb_edit_fields = (TextInputLayout) pb_parentuserchant.getChildAt(1);
                        }
                        if (dynamicFieldModal.visibilityEnabled) {
                            SwitchCompat is_private = rootview.findViewById(R.id.isPrivate);
                            isModalPrivate = is_private.isChecked();
                        }
                        dynamicFieldModal.isPrivate = isModalPrivate;
                    }
                    // For mandatory fields, a date must have a Date object in the layout's tag,
                    // and any other value must be non-empty after option mapping. Otherwise the
                    // save stops with a toast.
                    if (dynamicFieldModal.mandatory) {
                        if (dynamicFieldModal.type.equals("date") && pb_edit_fields != null) {
                            if (pb_edit_fields.getTag() != null) {
                                Date calNextDateTime = (Date) pb_edit_fields.getTag();
                                // The Date tag is written as whole seconds. getTime() is divided
                                // by 1000 in long arithmetic, so 86,400,999 ms becomes 86400, and
                                // Math.round has no fraction left to round.
                                dynamicFieldModal.value = "" + Math.round(calNextDateTime.getTime() / 1000L);
                                String dateTypeFormat = ",\"type\":\"" + (dynamicFieldModal.type) + "\"";
                                data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + Math.round(calNextDateTime.getTime() / 1000L) + "\"" + dateTypeFormat + ",\"private\":" + isModalPrivate + "}");
                            } else {
                                dynamicFieldModal.value = "";
                                MAToast.makeText(getContext(), getString(R.string.is_mandetory, dynamicFieldModal.label), 0);
                                return null;
                            }
                        } else if (pb_edit_fields != null) {
                            String value = pb_edit_fields.getEditText().getText().toString().trim();
                            // In the additional-information section, select and multi-select text
                            // is mapped back to option keys before it is sent; the model keeps the
                            // display text.
                            if (isAdditionalInformation && (dynamicFieldModal.type.equalsIgnoreCase("multi_select") || dynamicFieldModal.type.equalsIgnoreCase("select"))) {
                                // With an option array, every option whose label appears in the
                                // text (ignoring case) adds its key. Options a=Red and b=Blue with
                                // the text "Red, Blue" give "a,b". A select sends the keys
                                // lower-cased.
                                if (dynamicFieldModal.isOptionArray) {
                                    String entry = "";
                                    for (String key : dynamicFieldModal.optionsList.keySet()) {
                                        String val = dynamicFieldModal.optionsList.get(key);
                                        if (value.toLowerCase().contains(val.trim().toLowerCase())) {
                                            entry = entry + key + ",";
                                        }
                                    }
                                    if (!entry.isEmpty()) {
                                        entry = CalendarUtils.trimString(1, 0, entry);
                                    }
                                    dynamicFieldModal.value = value;
                                    if (dynamicFieldModal.type.equalsIgnoreCase("select")) {
                                        value = entry.toLowerCase();
                                    } else
                                        value = entry;
                                } else {
                                    // optionsModel maps display text to the value to send. Every
                                    // key found in the text, matched case-sensitively, adds its
                                    // mapped value: {Red=r1} with the text "Red" gives "r1".
                                    if (!dynamicFieldModal.optionsModel.isEmpty()) {
                                        String entry = "";
                                        for (String key : dynamicFieldModal.optionsModel.keySet()) {
                                            if (value.contains(key)) {
                                                entry = entry + dynamicFieldModal.optionsModel.get(key) + ",";
                                            }
                                        }
                                        if (!entry.isEmpty()) {
                                            entry = CalendarUtils.trimString(1, 0, entry);
                                        }
                                        dynamicFieldModal.value = value;
                                        value = entry;
                                    } else {
                                        dynamicFieldModal.value = value;
                                        // Without any options, a select value is sent lower-cased,
                                        // except for the pronouns field, which keeps its case.
                                        if (dynamicFieldModal.type.equalsIgnoreCase("select") && !dynamicFieldModal.key.equalsIgnoreCase("pronouns")) {
                                            value = value.toLowerCase();
                                        }
                                    }
                                }

                            } else {
                                // work_email must pass Utility.isValidEmail, or the save stops
                                // with the "not valid" message.
                                if (dynamicFieldModal.key.equalsIgnoreCase("work_email")) {
                                    if (!Utility.isValidEmail(value)) {
                                        MAToast.makeText(getContext(), getString(R.string.is_not_valid, dynamicFieldModal.label), 0);
                                        return null;
                                    }
                                } else if (dynamicFieldModal.key.equalsIgnoreCase("desk_extn")) {
                                    // desk_extn must be digits with at most one decimal part:
                                    // "204" and "12.5" pass, while "12." and "x12" stop the save.
                                    if (!value.matches("\\d+(?:\\.\\d+)?")) {
                                        MAToast.makeText(getContext(), getString(R.string.is_not_valid, dynamicFieldModal.label), 0);
                                        return null;
                                    }
                                } else if (dynamicFieldModal.type.equalsIgnoreCase("multi_select") || dynamicFieldModal.type.equalsIgnoreCase("select")) {

                                    if (dynamicFieldModal.isOptionArray) {
                                        String entry = "";
                                        for (String key : dynamicFieldModal.optionsList.keySet()) {
                                            String val = dynamicFieldModal.optionsList.get(key);
                                            if (value.toLowerCase().contains(val.trim().toLowerCase())) {
                                                entry = entry + key + ",";
                                            }
                                        }
                                        if (!entry.isEmpty()) {
                                            entry = CalendarUtils.trimString(1, 0, entry);
                                        }
                                        dynamicFieldModal.value = value;
                                        value = entry;
                                    } else {
                                        if (!dynamicFieldModal.optionsModel.isEmpty()) {
                                            String entry = "";
                                            for (String key : dynamicFieldModal.optionsModel.keySet()) {
                                                if (value.contains(key)) {
                                                    entry = entry + dynamicFieldModal.optionsModel.get(key) + ",";
                                                }
                                            }
                                            if (!entry.isEmpty()) {
                                                entry = CalendarUtils.trimString(1, 0, entry);
                                            }
                                            dynamicFieldModal.value = value;
                                            if (dynamicFieldModal.type.equalsIgnoreCase("select")) {
                                                value = entry.toLowerCase();
                                            } else value = entry;
                                        } else {
                                            dynamicFieldModal.value = value;
                                            if (dynamicFieldModal.type.equalsIgnoreCase("select") && !dynamicFieldModal.key.equalsIgnoreCase("pronouns")) {
                                                value = value.toLowerCase();
                                            }
                                        }
                                    }
                                }
                            }

                            // The emptiness check runs on the mapped value, so a select whose text
                            // matches no option fails as if it were blank.
                            if (TextUtils.isEmpty(value)) {
                                MAToast.makeText(getContext(), getString(R.string.is_mandetory, dynamicFieldModal.label), 0);
                                return null;
                            }

                            // In the mandatory branch, plain text is written back to the model
                            // only for first and last name.
                            if (dynamicFieldModal.key.equalsIgnoreCase("first_name") || dynamicFieldModal.key.equalsIgnoreCase("last_name")) {
                                dynamicFieldModal.value = value;
                            }

                            // The result looks like "work_email": {"value":"…","private":false}.
                            // For additional-information fields a "type" member is inserted before
                            // "private".
                            String jsonStringBuilder = " \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\"";
                            if (isAdditionalInformation) {
                                jsonStringBuilder = jsonStringBuilder + ",\"type\":\"" + dynamicFieldModal.type + "\"";
                            }

                            jsonStringBuilder = jsonStringBuilder + ",\"private\":" + isModalPrivate + "}";
                            data.add(jsonStringBuilder);
                            // The last_name field also carries the recording as a separate
                            // "pronunciation_url" member. It holds the uploaded id when there is
                            // one, otherwise the stored URL, or an empty string when neither
                            // exists.
                            if (dynamicFieldModal.key != null && dynamicFieldModal.key.equalsIgnoreCase("last_name")) {
                                if (dynamicFieldModal.key.equalsIgnoreCase("last_name") && pronunciationId != null && !pronunciationId.isEmpty()) {
                                    data.add("\"pronunciation_url\": \"" + (pronunciationId) + "\"");
                                    dynamicFieldModal.pronunciationUrl = pronunciationUrl;
                                } else {
                                    data.add("\"pronunciation_url\": \"" + (pronunciationUrl != null ? pronunciationUrl : "") + "\"");
                                    dynamicFieldModal.pronunciationUrl = pronunciationUrl;
                                }
                            }
                        }
                    } else {
                        if (dynamicFieldModal.type.equals("date") && pb_edit_fields != null) {
                            if (pb_edit_fields.getTag() != null) {
                                Date calNextDateTime = (Date) pb_edit_fields.getTag();
                                dynamicFieldModal.value = "" + Math.round(calNextDateTime.getTime() / 1000L);
                                String dateTypeFormat = ",\"type\":\"" + (dynamicFieldModal.type) + "\"";
                                data.add(" \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + Math.round(calNextDateTime.getTime() / 1000L) + "\"" + dateTypeFormat + ",\"private\":" + isModalPrivate + "}");
                            } else {
                                // An optional date with no Date object in its tag is sent as an
                                // empty value along with its type, and the model value is cleared.
                                dynamicFieldModal.value = "";
                                String jsonStringBuilder = " \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + "\"" + ",\"type\":\"" + (dynamicFieldModal.type) + "\"" + ",\"private\":" + isModalPrivate + "}";
                                data.add(jsonStringBuilder);
                            }
                        } else if (pb_edit_fields != null) {
                            String value = pb_edit_fields.getEditText().getText().toString().trim();
                            dynamicFieldModal.value = value;
                            // Here both option-array and optionsModel matching ignore case, and
                            // neither result is lower-cased; text that matches nothing sends an
                            // empty string.
                            if (isAdditionalInformation && (dynamicFieldModal.type.equalsIgnoreCase("multi_select") || dynamicFieldModal.type.equalsIgnoreCase("select"))) {
                                if (dynamicFieldModal.isOptionArray) {
                                    StringJoiner sj = new StringJoiner(",");
                                    for (String key : dynamicFieldModal.optionsList.keySet()) {
                                        String val = dynamicFieldModal.optionsList.get(key);
                                        if (value.toLowerCase().contains(val.trim().toLowerCase())) {
                                            sj.add(key);
                                        }
                                    }
                                    dynamicFieldModal.value = value;
                                    value = sj.toString();
                                } else {
                                    StringJoiner sj = new StringJoiner(",");
                                    for (String key : dynamicFieldModal.optionsModel.keySet()) {
                                        if (value.toLowerCase().contains(key.trim().toLowerCase())) {
                                            sj.add(dynamicFieldModal.optionsModel.get(key));
                                        }
                                    }
                                    dynamicFieldModal.value = value;
                                    value = sj.toString();
                                }
                            } else {
                                // An optional work_email is only validated when it is not blank.
                                if (dynamicFieldModal.key.equalsIgnoreCase("work_email")) {
                                    if (!value.trim().isEmpty() && !Utility.isValidEmail(value)) {
                                        MAToast.makeText(getContext(), getString(R.string.is_not_valid, dynamicFieldModal.label), 0);
                                        return null;
                                    }
                                } else if (dynamicFieldModal.type.equalsIgnoreCase("multi_select") || dynamicFieldModal.type.equalsIgnoreCase("select")) {
                                    if (dynamicFieldModal.isOptionArray) {
                                        StringJoiner sj = new StringJoiner(",");
                                        for (String key : dynamicFieldModal.optionsList.keySet()) {
                                            String val = dynamicFieldModal.optionsList.get(key);
                                            if (val != null)
                                                if (value.toLowerCase().contains(val.trim().toLowerCase())) {
                                                    sj.add(key);
                                                }
                                        }
                                        dynamicFieldModal.value = value;
                                        value = sj.toString();
                                    } else {
                                        dynamicFieldModal.value = value;
                                        if (dynamicFieldModal.type.equalsIgnoreCase("select")) {
                                            value = value.toLowerCase();
                                        }
                                    }
                                }
                            }

                            String jsonStringBuilder = " \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\"";
                            if (isAdditionalInformation) {
                                jsonStringBuilder = jsonStringBuilder + ",\"type\":\"" + dynamicFieldModal.type + "\"";
                            }
                            jsonStringBuilder = jsonStringBuilder + ",\"private\":" + isModalPrivate + "}";
                            data.add(jsonStringBuilder);
                            if (dynamicFieldModal.key != null && dynamicFieldModal.key.equalsIgnoreCase("last_name")) {
                                if (dynamicFieldModal.key.equalsIgnoreCase("last_name") && pronunciationId != null && !pronunciationId.isEmpty()) {
                                    data.add("\"pronunciation_url\": \"" + (pronunciationId) + "\"");
                                    dynamicFieldModal.pronunciationUrl = pronunciationUrl;
                                } else {
                                    data.add("\"pronunciation_url\": \"" + (pronunciationUrl != null ? pronunciationUrl : "") + "\"");
                                    dynamicFieldModal.pronunciationUrl = pronunciationUrl;
                                }
                            }
                        }
                    }
                }
            } else {
                try {
                    // Phone rows are LinearLayouts. Child 0 holds the country-code box and, at its
                    // index 1, the number box; child 1 holds the privacy switch.
                    if (parent.getChildAt(count) == null)
                        return null;
                    LinearLayout fax_layout = (LinearLayout) parent.getChildAt(count);
                    TextInputLayout country_code = fax_layout.getChildAt(0).findViewById(R.id.country_code);
                    LinearLayout fax_phone = (LinearLayout) fax_layout.getChildAt(0);
                    TextInputLayout number = (TextInputLayout) fax_phone.getChildAt(1);
                    String countyCodeText = country_code.getEditText().getText().toString().trim();
                    String phoneText = number.getEditText().getText().toString().trim();

                    // A mandatory phone needs both the number and the code. A number without a
                    // code fails even when the field is optional and focuses the code box, while a
                    // code without a number is accepted.
                    if ((TextUtils.isEmpty(phoneText) || TextUtils.isEmpty(countyCodeText)) && dynamicFieldModal.mandatory) {
                        MAToast.makeText(getContext(), getString(R.string.is_mandetory, dynamicFieldModal.label), 0);
                        return null;
                    } else if (!TextUtils.isEmpty(phoneText) && TextUtils.isEmpty(countyCodeText)) {
                        MAToast.makeText(getContext(), dynamicFieldModal.label + " " + getString(R.string.is_mandetory, getString(R.string.country_code)), 0);
                        country_code.requestFocus();
                        return null;
                    }
                    // Parentheses become spaces so the dialing code can be cut out after the first
                    // space. "Foo (+12)" becomes "Foo  +12 ", whose first space is at index 3; the
                    // rest trims to "+12", so the number 5551234 becomes "+12 5551234". Code text
                    // with no space leaves the number unprefixed.
                    countyCodeText = countyCodeText.replaceAll("\\(", " ");
                    countyCodeText = countyCodeText.replaceAll("\\)", " ");
                    if (TextUtils.isEmpty(countyCodeText)) {
                        phoneText = "" + phoneText;
                    } else {
                        // Prefix the number with the dialing code that follows the country name
                        int firstIndex = 0;
                        int lastIndex = 0;
                        if (countyCodeText.contains(" ")) {
                            firstIndex = countyCodeText.indexOf(" ");
                        }
                        lastIndex = countyCodeText.length();
                        if ((firstIndex > 0) && (firstIndex < lastIndex) && lastIndex <= countyCodeText.length()) {
                            phoneText = countyCodeText.substring(firstIndex, lastIndex).trim() + " " + phoneText;
                        }
                    }

                    // For mandatory phones with any input, the code between the first '+' and the
                    // first space of the code text is parsed as an integer. The number after the
                    // first space of phoneText is then checked by KUtility.isValidPhoneNumber. On
                    // failure the number box gets an error and the save stops.
                    if ((!TextUtils.isEmpty(phoneText) || !TextUtils.isEmpty(countyCodeText)) && dynamicFieldModal.mandatory) {
                        int countryCodeStart = countyCodeText.indexOf("+");
                        int countryEnd = countyCodeText.indexOf(" ");
                        if (countryCodeStart < countryEnd) {
                            if (countryEnd <= countyCodeText.length()) {
                                int code = Integer.parseInt(countyCodeText.substring(countryCodeStart, countryEnd));
                                String phoneNumber = phoneText.substring(phoneText.indexOf(" ") + 1);
                                if (!KUtility.INSTANCE.isValidPhoneNumber(code, phoneNumber)) {
                                    number.getEditText().requestFocus();
                                    number.getEditText().setError(getString(R.string.str_number_validate, dynamicFieldModal.label));
                                    return null;
                                }
                            }
                        }
                    }

                    // The privacy switch of a phone row sits under the row's child 1.
                    boolean isModalPrivate = dynamicFieldModal.isPrivate;
                    if (dynamicFieldModal.visibilityEnabled) {
                        LinearLayout rootview = (LinearLayout) parent.getChildAt(count);
                        SwitchCompat is_private = rootview.getChildAt(1).findViewById(R.id.isPrivate);
                        isModalPrivate = is_private.isChecked();
                    }
                    dynamicFieldModal.isPrivate = isModalPrivate;
                    // A blank number box stores an empty value even when a code was chosen;
                    // otherwise the prefixed number is stored and sent.
                    dynamicFieldModal.value = number.getEditText().getText().toString().trim().isEmpty() ? "" : phoneText;

                    String phoneString = " \"" + Utility.encodeTags(dynamicFieldModal.key) + "\": {\"value\":\"" + Utility.encodeTags(dynamicFieldModal.value) + "\"" +
                            (isAdditionalInformation ? ",\"type\":\"" + dynamicFieldModal.type + "\"" : "") +
                            ",\"private\":" + isModalPrivate + "}";
                    data.add(phoneString);
                } catch (Exception e) {
                    // Any exception in this branch, such as a failed integer parse, is only
                    // logged. The field then adds nothing to the result, and the save goes on
                    // without it.
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    /**
     * Loads a URL into a Fresco view. The view's previous controller is passed in for reuse,
     * animated images play automatically, and the last image stays on screen if loading fails.
     * ImageLoadSizeListener receives this fragment and the view.
     */
    public final void loadImage(SimpleDraweeView profile_image, String drawableUrl) {
        ImageLoadSizeListener controllerListener = new ImageLoadSizeListener(3, this, profile_image);

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(drawableUrl)).setOldController(profile_image.getController()).setAutoPlayAnimations(true).setRetainImageOnFailure(true).setControllerListener(controllerListener).build();
        if (controller != null) {
            profile_image.setController(controller);
        }
    }

    /**
     * Opens the recorder only when audio permission is granted and a network is available. Without
     * permission it asks for it and returns; without a network nothing happens. The saved
     * recording is reported through CallbackDispatcher.
     */
    public final void showAudioRecorder() {
        if (!PermissionUtil.checkAudioPermission(requireContext())) {
            PermissionUtil.askAudioPermission((BaseActivity) requireActivity());
        } else if (Utility.isNetworkAvailable(requireContext())) {
            AudioRecordingFragment audioRecordingFragment = AudioRecordingFragment.Companion.newInstance();
            audioRecordingFragment.setAudioSaveLister(new CallbackDispatcher(this, 12));
            audioRecordingFragment.show(requireActivity().getSupportFragmentManager(), "audio");
        }

    }

    /**
     * Builds the form. It picks profileData, shows the photo block when needed, then inserts one
     * row per field of profileData.other into parent at that field's index. parent must already be
     * set by onCreateView, and the host activity must match the arguments.
     */
    public final void populateFields() {
        // Without a signed-in user or a loaded full profile no rows are built, and mainData stays
        // as it was.
        if (Engage.myUser == null || Engage.myUser.fullProfile == null) {
            return;
        }

        // A "key" argument selects the section from the user's full profile and shares it with
        // GettingStartedActivity. Without that argument the section comes from EditProfileScreen.
        // If no section matches the key, profileData keeps its previous value.
        if (getArguments() != null && getArguments().containsKey("key")) {
            for (ProfileData profile : Engage.myUser.fullProfile) {
                if (profile.key.equals(getArguments().getString("key"))) {
                    profileData = profile;
                    ((GettingStartedActivity) (requireActivity())).profileData = profileData;
                    break;
                }
            }
        } else
            profileData = ((EditProfileScreen) getActivity()).profileData;

        if (getArguments() != null) {
            if (getArguments().containsKey("gettingStartedFlow")) {
                // load image here
                gettingStartedFlow = getArguments().getBoolean("gettingStartedFlow", false);
                // Only the "overview" section in the getting-started flow shows the photo block.
                // When both names are present, its placeholder is drawn from the user's name at
                // 120 dp.
                if (gettingStartedFlow && profileData != null && profileData.key != null && profileData.key.equals("overview")) {
                    SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(requireContext());
                    profileLayout.setVisibility(View.VISIBLE);
                    MAThemeUtil.INSTANCE.setProgressBarColor(profileLayout.findViewById(R.id.pic_progress_bar));
                    boolean canUploadImage = ConfigurationPreferencesManager.getInstance().mPref.getBoolean("can_upload_photo", true);
                    if (Engage.myUser != null) {
                        String fname = Engage.myUser.getProfileFirstName();
                        String lname = Engage.myUser.getProfileLastName();
                        if (!TextUtils.isEmpty(fname) && !TextUtils.isEmpty(lname)) {
                            Drawable defaultDrawable = Cache.getDefaultDrawableFromUserName(requireContext(), Engage.myUser, UiUtility.dpToPx(requireContext(), 120.0F));
                            SimpleDraweeView profile_image = profileLayout.findViewById(R.id.rounded_image);
                            profile_image.getHierarchy().setPlaceholderImage(defaultDrawable);
                        }
                    }
                    // A user photo URL that is not the default photo is shown as is. With an empty
                    // URL, the one saved in preferences under "my_profile_url" goes through
                    // Utility.convertToHDImage, is stored on the user and shown.
                    if (Engage.myUser != null && !Engage.myUser.imageUrl.isEmpty()) {
                        if (!Engage.myUser.hasDefaultPhoto) {
                            ((SimpleDraweeView) profileLayout.findViewById(R.id.rounded_image)).setImageURI(Uri.parse((Engage.myUser.imageUrl)));
                        }
                    } else {
                        String imageUrl = preferences.getString("my_profile_url", "");
                        if (Engage.myUser != null) {
                            Engage.myUser.imageUrl = Utility.convertToHDImage(imageUrl);
                            ((SimpleDraweeView) profileLayout.findViewById(R.id.rounded_image)).setImageURI(Uri.parse((Engage.myUser.imageUrl)));
                        }
                    }
                    // The camera badge is hidden either way. Uploading is enabled by making the
                    // whole block clickable for the activity; when "can_upload_photo" is false,
                    // the hint text is hidden as well.
                    if (canUploadImage) {
                        MAThemeUtil.INSTANCE.setTextViewThemeColor(camera);
                        camera.setVisibility(View.GONE);
                        profileLayout.setOnClickListener((GettingStartedActivity) requireActivity());
                    } else {
                        camera.setVisibility(View.GONE);
                        tapOnIconText.setVisibility(View.GONE);
                    }
                }
            }
        }


        // A new list, so adding or removing entries here leaves profileData.other unchanged. The
        // KeyValue objects themselves are shared, and getData edits them in place.
        mainData = new ArrayList<>(profileData.other);

        for (int count = 0; count < mainData.size(); count++) {
            KeyValue dynamicFieldModal = mainData.get(count);

            // Education, experience and address appear as read-only summaries under an expandable
            // header, and taps go to SectionClickListener. Outside the getting-started flow the
            // header is hidden but still added, so the index slot stays filled.
            if (dynamicFieldModal.isExperiance || dynamicFieldModal.isEducation || dynamicFieldModal.isAddress) {

                View headerView = LayoutInflater.from(getContext()).inflate(R.layout.colleague_info_expandable_header_layout, null, false);
                if (!gettingStartedFlow)
                    headerView.setVisibility(View.GONE);
                ((TextView) headerView.findViewById(R.id.header_label)).setText(dynamicFieldModal.label);
                headerView.findViewById(R.id.header_label).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.list).setVisibility(View.VISIBLE);

                // Address entries use fixed positions: 0 type, 1 and 2 address lines, 3 to 5
                // combined into one line, 6 country code and 7 a primary flag. Position 4 is
                // turned into a name by Utility.getStateName using the country at 6. Each slot is
                // shown only when it exists and is non-empty.
                if (dynamicFieldModal.isAddress) {
                    for (ArrayList<KeyValue> modalArrayList : dynamicFieldModal.subFieldsList) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.colleague_info_expandable_child_layout, null);
                        view.findViewById(R.id.parentLayout).setVisibility(View.GONE);
                        view.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
                        if (modalArrayList.size() >= 1 && !modalArrayList.get(0).value.isEmpty()) {
                            ((TextView) view.findViewById(R.id.address_type)).setText(modalArrayList.get(0).value);
                            view.findViewById(R.id.address_type).setVisibility(View.VISIBLE);
                        }
                        // Without a second position, the entry collapses: the type stays visible,
                        // the line is hidden, and padding and divider are removed.
                        if (modalArrayList.size() >= 2 && !modalArrayList.get(1).value.isEmpty()) {
                            ((TextView) view.findViewById(R.id.address_line1)).setText(modalArrayList.get(1).value);
                            view.findViewById(R.id.address_line1).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.address_type).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.address_line1).setVisibility(View.GONE);
                            view.setPadding(0, 0, 0, 0);
                            view.findViewById(R.id.divider).setVisibility(View.GONE);
                        }

                        if (modalArrayList.size() >= 3 && !modalArrayList.get(2).value.isEmpty()) {
                            ((TextView) view.findViewById(R.id.address_line2)).setText(modalArrayList.get(2).value);
                            view.findViewById(R.id.address_line2).setVisibility(View.VISIBLE);
                        } else view.findViewById(R.id.address_line2).setVisibility(View.GONE);

                        // The combined line appears only when position 3 is non-empty.
                        // "Springfield", a state value and "12345" give "Springfield, " + state
                        // name + " 12345".
                        if (modalArrayList.size() >= 4 && !modalArrayList.get(3).value.isEmpty()) {
                            String addressLine = modalArrayList.get(3).value + ", ";
                            if (modalArrayList.size() >= 5 && !modalArrayList.get(4).value.isEmpty()) {
                                addressLine = addressLine + Utility.getStateName(modalArrayList.get(4).value, modalArrayList.size() >= 7 ? modalArrayList.get(6).value : "") + " ";
                            }
                            if (modalArrayList.size() >= 6 && !modalArrayList.get(5).value.isEmpty()) {
                                addressLine = addressLine + modalArrayList.get(5).value;
                            }
                            ((TextView) view.findViewById(R.id.address_line3)).setText(addressLine);
                            view.findViewById(R.id.address_line3).setVisibility(View.VISIBLE);
                        }

                        if (modalArrayList.size() >= 7 && !modalArrayList.get(6).value.isEmpty()) {
                            ((TextView) view.findViewById(R.id.address_country)).setText(Utility.getCountryName(modalArrayList.get(6).value));
                            view.findViewById(R.id.address_country).setVisibility(View.VISIBLE);
                        }

                        // A primary flag of "1" shows the primary-address label; any other
                        // non-empty flag hides it.
                        if (modalArrayList.size() >= 8 && !modalArrayList.get(7).value.isEmpty()) {
                            if (modalArrayList.get(7).value.equals("1")) {
                                ((TextView) view.findViewById(R.id.address_primary)).setText(getString(R.string.str_primary_address));
                                view.findViewById(R.id.address_primary).setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) view.findViewById(R.id.address_primary)).setText("");
                                view.findViewById(R.id.address_primary).setVisibility(View.GONE);
                            }
                        }
                        ((LinearLayout) headerView.findViewById(R.id.list)).addView(view);
                    }
                } else {
                    // Other sections list each non-empty sub-field. count1 also counts the skipped
                    // ones, so the divider appears only under the entry at the list's last
                    // position, and not at all when that entry is empty.
                    for (ArrayList<KeyValue> modalArrayList : dynamicFieldModal.subFieldsList) {
                        int count1 = 0;
                        int size = modalArrayList.size();
                        for (KeyValue modal : modalArrayList) {
                            count1 = count1 + 1;
                            if (modal.value == null || modal.value.isEmpty()) {
                                continue;
                            }
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_child_item, null);
                            ((TextView) view.findViewById(R.id.label)).setText(modal.label);
                            // A date of "0" leaves the label as the field's caption. Shorter
                            // values are seconds and get "000" appended, so "86400" becomes
                            // "86400000"; a leading minus allows one more digit. Values that
                            // cannot be parsed are shown raw.
                            if (modal.type.equals("date")) {
                                if (!modal.value.equals("0")) {
                                    if (((modal.value.startsWith("-")) && (modal.value.length() <= 11)) || modal.value.length() <= 10) {
                                        modal.value = modal.value + "000";
                                    }
                                    try {
                                        String userDate = TimeUtility.formatTimeOfByUserDateYear(Long.parseLong(modal.value));
                                        ((TextView) view.findViewById(R.id.label)).setText(userDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((TextView) view.findViewById(R.id.label)).setText(modal.value);
                                    }
                                }

                            } else if (modal.key.equals("kid")) {
                                // Kid sub-values are joined with "<br>" and shown as HTML; the
                                // trim runs only when at least one name was added.
                                if (modal.subFields.size() > 0) {
                                    String nameFormat = "";
                                    for (KeyValue keyValueModal : modal.subFields) {
                                        if (!keyValueModal.value.trim().isEmpty()) {
                                            nameFormat = nameFormat + keyValueModal.value + "<br>";
                                        }
                                    }
                                    if (!nameFormat.isEmpty()) {
                                        nameFormat = CalendarUtils.trimString(1, 0, nameFormat);
                                        ((TextView) view.findViewById(R.id.label)).setText(KUtility.INSTANCE.fromHtml(nameFormat));
                                    }
                                }
                            } else {
                                ((TextView) view.findViewById(R.id.summary)).setText(KUtility.INSTANCE.fromHtml(modal.value));
                            }

                            // count1 == size marks the last position of this entry's list, where
                            // the divider separates it from the next entry.
                            view.findViewById(R.id.dividerView).setVisibility(count1 == size ? View.VISIBLE : View.GONE);
                            ((LinearLayout) headerView.findViewById(R.id.list)).addView(view);
                        }
                    }
                }
                headerView.setOnClickListener(new SectionClickListener(1, dynamicFieldModal, this));
                parent.addView(headerView, count);
                continue;
            }
            // Types other than text, multi_line and empty get custom rows. Those three fall
            // through to the last else, which splits further by key.
            if (!dynamicFieldModal.type.equals("text") && !dynamicFieldModal.type.equals("multi_line") && !dynamicFieldModal.type.isEmpty()) {
                if (dynamicFieldModal.type.equals("date")) {
                    // Date rows: the edit text cannot take focus, and a tap opens
                    // DateFieldClickListener. The chosen Date is kept in the layout's tag, which
                    // getData reads back.
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                    TextInputLayout text_input_layout = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = rootView.findViewById(R.id.label);
                    // The hint reads "Enter" plus the label, with a red asterisk added from HTML
                    // for mandatory fields.
                    label.setHint(KUtility.INSTANCE.fromHtml(String.format(getString(R.string.str_Enter), dynamicFieldModal.label).concat((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : "")));

                    text_input_layout.setEnabled(dynamicFieldModal.editable);
                    if (!dynamicFieldModal.editable) {
                        text_input_layout.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                    } else {
                        text_input_layout.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), text_input_layout);
                    }
                    // Not focusable, so the keyboard never opens and the value can only come from
                    // the click handler.
                    text_input_layout.getEditText().setFocusable(false);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);

                    text_input_layout.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                    text_input_layout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                    text_input_layout.setPadding(15, 0, 0, 0);

                    boolean showingDefaultText = false;
                    if (dynamicFieldModal.value != null && !dynamicFieldModal.value.isEmpty() && !dynamicFieldModal.value.equals("0")) {
                        // Values in seconds are converted to milliseconds
                        if (((dynamicFieldModal.value.startsWith("-")) && (dynamicFieldModal.value.length() <= 11)) || dynamicFieldModal.value.length() <= 10) {
                            dynamicFieldModal.value = dynamicFieldModal.value + "000";
                        }
                        try {
                            String date = TimeUtility.formatTimeOfByUserDateYear(Long.parseLong(dynamicFieldModal.value));
                            // the year 1910 marks a date entered without a year
                            if (date.contains(", 1910")) {
                                showingDefaultText = true;
                                date = date.replace(", 1910", "");
                            }

                            // The year is kept only when isShowYear is set and the year marker was
                            // not found; otherwise the date is re-formatted without the year.
                            if (!showingDefaultText && dynamicFieldModal.isShowYear) {
                                // do nothing
                            } else {
                                date = TimeUtility.formatTimeOfByUserDateWithoutYear(Long.parseLong(dynamicFieldModal.value));
                            }
                            text_input_layout.getEditText().setText(date);
                            text_input_layout.getEditText().setSelection(date.length());
                            long epoch = Long.parseLong(dynamicFieldModal.value);
                            Date objectTime = new Date(epoch);
                            // The millisecond value becomes a Date in the tag, the form getData
                            // expects. If parsing fails, the tag stays empty, so a mandatory date
                            // then fails validation.
                            text_input_layout.setTag(objectTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                            text_input_layout.getEditText().setText(dynamicFieldModal.value);
                        }
                    }
                    text_input_layout.getEditText().addTextChangedListener(this.textWatcher);
                    // The raw value is also kept under the fa_key tag, separate from the Date tag
                    // set above.
                    text_input_layout.setTag(R.string.fa_key, dynamicFieldModal.value);

                    text_input_layout.getEditText().setOnClickListener(new DateFieldClickListener(this, showingDefaultText, dynamicFieldModal, text_input_layout));
                    // The layout's id is the key's hashCode, so each field's id is derived from
                    // its key.
                    text_input_layout.setId(dynamicFieldModal.key.hashCode());
                    parent.addView(rootView, count);

                } else if (dynamicFieldModal.type.equals("select") && profileData != null && profileData.key.equalsIgnoreCase("additional_information")) {
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                    TextInputLayout text_input_layout = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = (TextView) rootView.findViewById(R.id.label);

                    MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireActivity(), text_input_layout);
                    label.setHint(KUtility.INSTANCE.fromHtml(getString(R.string.select_str) + " " + dynamicFieldModal.label + (dynamicFieldModal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

                    EditText text = text_input_layout.getEditText();
                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                    if (text != null) {
                        // Like the other select-style branches, the row is only added when the
                        // layout has an edit text.
                        if (!TextUtils.isEmpty(dynamicFieldModal.value)) {
                            text.setText(Utility.toCamelCase(dynamicFieldModal.value));
                        }
                        text_input_layout.setEnabled(dynamicFieldModal.editable);
                        if (!dynamicFieldModal.editable) {
                            text_input_layout.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                        } else {
                            text_input_layout.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                            MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), text_input_layout);
                        }
                        text.setFocusable(false);
                        text_input_layout.setPadding(15, 10, 10, 10);
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_menu, 0);
                        text.addTextChangedListener(this.textWatcher);

                        text.setOnClickListener(new CancelledCommentClickListener(this, 10, dynamicFieldModal, text));
                        text_input_layout.setId(dynamicFieldModal.key.hashCode());
                        parent.addView(rootView, count);
                    }
                } else if (dynamicFieldModal.type.equals("select")) {
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                    TextInputLayout pb_edit_fields = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = (TextView) rootView.findViewById(R.id.label);

                    label.setHint(KUtility.INSTANCE.fromHtml(getString(R.string.select_str) + " " + dynamicFieldModal.label + (dynamicFieldModal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                    EditText text = pb_edit_fields.getEditText();
                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                    if (text != null) {
                        if (!TextUtils.isEmpty(dynamicFieldModal.value)) {
                            text.setText(Utility.toCamelCase(dynamicFieldModal.value));
                            text.setText(dynamicFieldModal.value);
                        }
                        pb_edit_fields.setEnabled(dynamicFieldModal.editable);
                        if (!dynamicFieldModal.editable) {
                            pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                        } else {
                            pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                            MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), pb_edit_fields);
                        }
                        text.setFocusable(false);
                        pb_edit_fields.setPadding(15, 10, 10, 10);
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_menu, 0);
                        text.addTextChangedListener(this.textWatcher);

                        text.setOnClickListener(new OptionsClickListener(this, dynamicFieldModal, text));
                        pb_edit_fields.setId(dynamicFieldModal.key.hashCode());
                        parent.addView(rootView, count);
                    }
                } else if (dynamicFieldModal.type.equals("multi_select") && profileData != null && profileData.key.equalsIgnoreCase("additional_information")) {
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                    TextInputLayout pb_edit_fields = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = (TextView) rootView.findViewById(R.id.label);

                    CommonHelper.setHintFromHtml(new StringBuilder(getString(R.string.select_str) + " " + dynamicFieldModal.label), ((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : ""), KUtility.INSTANCE, label);

                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    EditText text = pb_edit_fields.getEditText();
                    if (text != null) {
                        if (dynamicFieldModal.visibilityEnabled) {
                            SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                            MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                            is_private.setVisibility(View.VISIBLE);
                            is_private.setChecked(dynamicFieldModal.isPrivate);
                            is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                        } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(dynamicFieldModal.value.trim())) {
                            text.setText(Utility.toCamelCase(dynamicFieldModal.value));
                            text.setText(dynamicFieldModal.value);
                        }
                        pb_edit_fields.setEnabled(dynamicFieldModal.editable);
                        if (!dynamicFieldModal.editable) {
                            pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                        } else {
                            pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                            MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), pb_edit_fields);
                        }
                        text.setFocusable(false);
                        pb_edit_fields.setPadding(15, 10, 10, 10);
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_menu, 0);
                        text.addTextChangedListener(this.textWatcher);
                        text.setOnClickListener(new MultiSelectClickListener(this, dynamicFieldModal, text, pb_edit_fields, 0));
                        pb_edit_fields.setId(dynamicFieldModal.key.hashCode());
                        parent.addView(rootView, count);
                    }
                } else if (dynamicFieldModal.type.equals("multi_select")) {
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                    TextInputLayout pb_edit_fields = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = (TextView) rootView.findViewById(R.id.label);
                    CommonHelper.setHintFromHtml(new StringBuilder(getString(R.string.select_str) + " " + dynamicFieldModal.label), ((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : ""), KUtility.INSTANCE, label);
                    if (dynamicFieldModal.label.equalsIgnoreCase("YMCA Areas of Interest") && (getResources().getBoolean(R.bool.isYMCAApp))) {
                        rootView.findViewById(R.id.changeEmailId).setVisibility(View.VISIBLE);
                        TextView emailTextView = ((TextView) rootView.findViewById(R.id.changeEmailId));
                        emailTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        emailTextView.setText(KUtility.INSTANCE.fromHtml("<a href=\"https://advocacy.example/action_center\">Advocates Action Network</a>"));
                    }
                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                    EditText text = pb_edit_fields.getEditText();
                    if (text != null) {
                        if (!TextUtils.isEmpty(dynamicFieldModal.value)) {
                            text.setText(dynamicFieldModal.value);
                        }
                        pb_edit_fields.setEnabled(dynamicFieldModal.editable);
                        if (!dynamicFieldModal.editable) {
                            pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                        } else {
                            pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                            MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), pb_edit_fields);
                        }
                        text.setFocusable(false);
                        pb_edit_fields.setPadding(15, 10, 10, 10);
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_menu, 0);
                        text.addTextChangedListener(this.textWatcher);

                        text.setOnClickListener(new MultiSelectClickListener(this, dynamicFieldModal, text, pb_edit_fields, 1));
                        pb_edit_fields.setId(dynamicFieldModal.key.hashCode());
                        parent.addView(rootView, count);
                    }
                } else if (dynamicFieldModal.type.equals("user_typeahead")) {
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                    TextInputLayout text_input_layout = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = (TextView) rootView.findViewById(R.id.label);

                    CommonHelper.setHintFromHtml(new StringBuilder(dynamicFieldModal.label), ((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : ""), KUtility.INSTANCE, label);

                    text_input_layout.setEnabled(dynamicFieldModal.editable);
                    if (!dynamicFieldModal.editable) {
                        text_input_layout.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                    } else {
                        text_input_layout.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), text_input_layout);
                    }
                    text_input_layout.setPadding(15, 10, 10, 10);

                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }
                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);

                    addSupervisors(dynamicFieldModal.valueList);

                    text_input_layout.getEditText().setOnClickListener(new SectionClickListener(0, dynamicFieldModal, this));
                    text_input_layout.getEditText().setFocusable(dynamicFieldModal.isAllowFreeFlowing);
                    // Stored values are drawn as rounded chips. Each value becomes a span with
                    // "~~" removed, coloured with the theme colour when it has an id and black for
                    // free text. ClickableMovementMethod sends chip taps to these spans.
                    if (dynamicFieldModal.isValueList && !dynamicFieldModal.valueList.isEmpty()) {
                        new SpannableStringBuilder();
                        View view5 = LayoutInflater.from(getContext()).inflate(R.layout.user_fields, null, false);
                        TextView user_fields = view5.findViewById(R.id.field);
                        user_fields.setMovementMethod(ClickableMovementMethod.getInstance());
                        RoundedCornersBackgroundSpan.Builder spanBuilder = new RoundedCornersBackgroundSpan.Builder(requireContext())
                                .setTextPadding(5.0f)
                                .setTextAlignment(0)
                                .setPartsSpacing(20.0f);
                        for (KeyValue modal1 : dynamicFieldModal.valueList) {
                            SpannableString part2 = new SpannableString(modal1.value.replace("~~", ""));
                            part2.setSpan(new KeyValueClickableSpan(modal1.key != null && !modal1.key.isEmpty() ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.black), modal1, this), 0, part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spanBuilder.addTextPart(part2);
                        }
                        text_input_layout.getEditText().setText(spanBuilder.build());

                    }

                    parent.addView(rootView, count);
                } else if (dynamicFieldModal.type.equals("media")) {
                    parent.addView(new MAMRelativeLayout(getContext()), count);
                } else if (dynamicFieldModal.key.equals("signature")) {
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.profile_signature_item, null);
                    TextView singatureLabel = convertView.findViewById(R.id.singatureLabel);
                    TextView signatureText = convertView.findViewById(R.id.signatureText);
                    SimpleDraweeView image = convertView.findViewById(R.id.image);
                    convertView.findViewById(R.id.editSignature).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.editSignature).setOnClickListener(new EditSignatureClickListener(this, 5));
                    singatureLabel.setText(dynamicFieldModal.label);
                    if (dynamicFieldModal.type.equals("name")) {
                        signatureText.setText(dynamicFieldModal.value);
                        signatureText.setTypeface(KUtility.INSTANCE.getRequiredFont(dynamicFieldModal.options, requireContext()));
                        signatureText.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                    } else {
                        image.setVisibility(View.VISIBLE);
                        signatureText.setVisibility(View.GONE);
                        loadImage(image, dynamicFieldModal.value);
                    }

                    parent.addView(convertView, count);
                    signatureView = (RelativeLayout) convertView;
                } else {
                    parent.addView(new MAMRelativeLayout(getContext()), count);
                }
            } else {
                // Kid rows list one removable edit field per stored child. The add button goes to
                // CancelledCommentClickListener with mode 9 and the container.
                if (dynamicFieldModal.key.equals("kid")) {
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.kid_edit_layout, null, false);
                    LinearLayout kidsparent = (LinearLayout) rootView.findViewById(R.id.kid_child_view);
                    TextView label = (TextView) rootView.findViewById(R.id.label);
                    label.setText(dynamicFieldModal.label);
                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }
                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                    PressEffectHelper.attach(rootView.findViewById(R.id.add_kid));
                    rootView.findViewById(R.id.add_kid).setOnClickListener(new CancelledCommentClickListener(this, 9, kidsparent, dynamicFieldModal));
                    for (int kidsCount = 0; kidsCount < dynamicFieldModal.valueList.size(); kidsCount++) {
                        KeyValue modal = dynamicFieldModal.valueList.get(kidsCount);
                        RelativeLayout rootView_kids = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                        TextInputLayout pb_edit_fields = (TextInputLayout) rootView_kids.findViewById(R.id.edit_field);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), pb_edit_fields);
                        TextView label_text = (TextView) rootView_kids.findViewById(R.id.label);
                        CommonHelper.setHintFromHtml(new StringBuilder(modal.label), (dynamicFieldModal.mandatory ? "<span style=\"color:red;\">*</span>" : ""), KUtility.INSTANCE, label_text);
                        if (!TextUtils.isEmpty(modal.value) && pb_edit_fields.getEditText() != null) {
                            pb_edit_fields.getEditText().setText(modal.value);
                        }
                        // Each kid field's tag is its position in the stored list.
                        pb_edit_fields.setTag(kidsCount);
                        pb_edit_fields.setPadding(40, 10, 10, 10);
                        pb_edit_fields.getEditText().addTextChangedListener(this.textWatcher);
                        setupDeletableField(pb_edit_fields, kidsparent);
                        kidsparent.addView(rootView_kids, kidsCount);
                    }
                    kidsparent.setId(dynamicFieldModal.key.hashCode());
                    parent.addView(rootView, count);
                } else if ((dynamicFieldModal.key.equals("work_fax") || dynamicFieldModal.key.equals("work_landline") || dynamicFieldModal.key.equals("work_mobile"))) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.phone_field_edit, null, false);
                    View infoIcon = linearLayout.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        linearLayout.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = linearLayout.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else linearLayout.findViewById(R.id.isPrivate).setVisibility(View.GONE);

                    TextInputLayout pb_edit_fields = (TextInputLayout) linearLayout.findViewById(R.id.number);
                    pb_edit_fields.setHint(KUtility.INSTANCE.fromHtml(String.format(getString(R.string.str_Enter), dynamicFieldModal.label).concat((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : "")));
                    pb_edit_fields.setEnabled(dynamicFieldModal.editable);
                    if (!dynamicFieldModal.editable) {
                        pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                    } else {
                        pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), pb_edit_fields);
                    }
                    EditText text = pb_edit_fields.getEditText();
                    TextInputLayout text_input_code = (TextInputLayout) linearLayout.findViewById(R.id.country_code);
                    EditText text_country_code = text_input_code.getEditText();

                    if (text != null && text_country_code != null) {
                        text.setMaxLines(1);
                        Utility.setInputLengthFilter(text, dynamicFieldModal.charLimit);
                        pb_edit_fields.setId(dynamicFieldModal.key.hashCode());
                        String cCode = "";
                        if (!TextUtils.isEmpty(dynamicFieldModal.value)) {
                            // With ")", the part before it is the code and the rest is the number:
                            // "(+12)5551234" gives the code "(+12" and the number "5551234".
                            if (dynamicFieldModal.value.contains(")")) {
                                String phoneNumber = dynamicFieldModal.value.substring(dynamicFieldModal.value.indexOf(")") + 1, dynamicFieldModal.value.length());
                                cCode = dynamicFieldModal.value.substring(0, dynamicFieldModal.value.indexOf(")"));
                                text.setText(phoneNumber);
                                text_country_code.setText(cCode);
                            } else if (dynamicFieldModal.value.contains(" ")) {
                                String[] splitValue = dynamicFieldModal.value.trim().split(" ");
                                if (splitValue.length >= 2) {
                                    cCode = splitValue[0].trim();
                                    String phoneNumber = "";
                                    for (int index = 1; index < splitValue.length; index++) {
                                        phoneNumber = phoneNumber + splitValue[index];
                                    }

                                    text.setText(phoneNumber.trim());
                                    text_country_code.setText(cCode);
                                }
                            } else {
                                text.setText(dynamicFieldModal.value);
                                text_country_code.setText("");
                            }
                        }

                        // The code box cannot take focus; CountryCodeClickListener picks an entry
                        // from the country_code array.
                        text_country_code.setFocusable(false);
                        String[] countryCodes = getResources().getStringArray(R.array.country_code);
                        boolean isFound = false;

                        // The first array entry containing the parsed code replaces the code text,
                        // and its index is stored in the tag.
                        if (!cCode.isEmpty()) {
                            String notes = text_country_code.getText().toString();
                            for (int count1 = 0; count1 < countryCodes.length; count1++) {
                                if (countryCodes[count1].contains(notes)) {
                                    text_country_code.setText(countryCodes[count1]);
                                    text_country_code.setTag(count1);
                                    isFound = true;
                                    break;
                                }
                            }
                        } else {
                            // With no stored code, the entry mapped to Engage.timeZone is
                            // preselected. If that entry is not in the array, indexOf gives -1,
                            // the array access throws, and the catch leaves isFound false.
                            try {
                                int countryCodeSize = Arrays.asList(countryCodes).indexOf(KUtility.INSTANCE.getCountryMapCode().get(Engage.timeZone));
                                text_country_code.setText(countryCodes[countryCodeSize]);
                                text_country_code.setTag(countryCodeSize);
                                isFound = countryCodeSize != -1;
                            } catch (Exception ignored) {
                            }
                        }

                        // When no entry matched, the whole stored value goes back into the number
                        // box and the code is cleared.
                        if (!isFound) {
                            text.setText(dynamicFieldModal.value);
                            text_country_code.setText("");
                        }

                        text_country_code.setOnClickListener(new CountryCodeClickListener(this, dynamicFieldModal, countryCodes, text_country_code));
                        text_country_code.addTextChangedListener(this.textWatcher);
                        text.addTextChangedListener(this.textWatcher);
                        parent.addView(linearLayout, count);
                    }
                } else if (dynamicFieldModal.key.equals("social_media_handles")) {

                    // Social handles with no value list get an empty placeholder, so their index
                    // slot is still filled.
                    if (dynamicFieldModal.isValueList) {
                        // Handles share one header row holding a list of edit rows. The header's
                        // edit button is hidden, since each handle is edited directly.
                        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.colleague_info_expandable_header_layout, null, false);
                        View infoIcon = headerView.findViewById(R.id.infoIcon);
                        if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                            infoIcon.setTag(dynamicFieldModal.infoText);
                            infoIcon.setVisibility(View.VISIBLE);
                            infoIcon.setOnClickListener(this);
                        } else {
                            headerView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                        }

                        if (dynamicFieldModal.visibilityEnabled) {
                            SwitchCompat is_private = headerView.findViewById(R.id.isPrivate);
                            MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                            is_private.setVisibility(View.VISIBLE);
                            is_private.setChecked(dynamicFieldModal.isPrivate);
                            is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                        } else headerView.findViewById(R.id.isPrivate).setVisibility(View.GONE);
                        headerView.findViewById(R.id.header_label).setVisibility(View.VISIBLE);
                        ((TextView) headerView.findViewById(R.id.header_label)).setText(dynamicFieldModal.label);
                        headerView.findViewById(R.id.edit).setVisibility(View.GONE);
                        headerView.findViewById(R.id.list).setVisibility(View.VISIBLE);
                        LinearLayout list = (LinearLayout) headerView.findViewById(R.id.list);

                        // One edit row per handle. The handle key is stored in the layout's tag,
                        // which getData uses as the JSON member name.
                        for (KeyValue modal : dynamicFieldModal.valueList) {

                            RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.edit_field, null, false);
                            TextView top_icon = (TextView) rootView.findViewById(R.id.brandIcon);
                            // Keys containing none of the four names keep the layout's default
                            // icon text, which is still made visible.
                            if (modal.key.contains("facebook")) {
                                top_icon.setText(R.string.fab_fa_facebook_f);
                                top_icon.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color));
                            } else if (modal.key.contains("twitter")) {
                                top_icon.setText(R.string.fab_fa_twitter);
                                top_icon.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color));
                            } else if (modal.key.contains("instagram")) {
                                top_icon.setText(R.string.fab_fa_instagram);
                                top_icon.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color));
                            } else if (modal.key.contains("snapchat")) {
                                top_icon.setText(R.string.fab_fa_snapchat_ghost);
                                top_icon.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_color));
                            }
                            top_icon.setVisibility(View.VISIBLE);
                            TextInputLayout pb_edit_fields = (TextInputLayout) rootView.findViewById(R.id.edit_field);

                            TextView label = (TextView) rootView.findViewById(R.id.label);
                            CommonHelper.setHintFromHtml(new StringBuilder("  ").append(String.format(getString(R.string.str_Enter), Utility.toCamelCase(modal.key).replace("_", " "))), ((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : ""), KUtility.INSTANCE, label);

                            pb_edit_fields.setEnabled(dynamicFieldModal.editable);
                            if (!dynamicFieldModal.editable) {
                                pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.recentPplBg));
                            } else {
                                pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireActivity(), pb_edit_fields);
                            }
                            pb_edit_fields.setTag(modal.key);
                            pb_edit_fields.setPadding(15, 10, 10, 10);
                            EditText text = pb_edit_fields.getEditText();
                            if (text != null) {
                                if (modal.value != null && !modal.value.isEmpty()) {
                                    text.setText(modal.value);
                                }

                                text.addTextChangedListener(this.textWatcher);
                            }
                            list.addView(rootView);
                        }
                        parent.addView(headerView, count);
                    } else {
                        parent.addView(new MAMRelativeLayout(getContext()), count);
                    }
                } else {
                    // Default rows for text, multi_line and empty types, including the name fields
                    // and skills.
                    RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_field, null, false);
                    // last_name gets a pronunciation control when Utility.isServerVersion16_2
                    // passes and the field enables it. The stored URL primes pronunciationUrl
                    // before the control is drawn.
                    if (dynamicFieldModal.key.equals("last_name")) {
                        if (Utility.isServerVersion16_2(getActivity()) && dynamicFieldModal.isPronunciationEnable) {
                            addPronunciationView = rootView.findViewById(R.id.addPronunciation);
                            pronounceLabelView = rootView.findViewById(R.id.labelPronounce);
                            pronunciationUrl = dynamicFieldModal.pronunciationUrl;
                            updatePronunciationView(addPronunciationView, pronounceLabelView);
                        }
                    }
                    View infoIcon = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon.setTag(dynamicFieldModal.infoText);
                        infoIcon.setVisibility(View.VISIBLE);
                        infoIcon.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);


                    if (dynamicFieldModal.key.equalsIgnoreCase("email_id") && (getResources().getBoolean(R.bool.isYMCAApp))) {
                        rootView.findViewById(R.id.changeEmailId).setVisibility(View.VISIBLE);
                        TextView emailTextView = ((TextView) rootView.findViewById(R.id.changeEmailId));
                        emailTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        emailTextView.setText(KUtility.INSTANCE.fromHtml("<a href=\"https://accounts.example/Home/ChangeAccountEmail\">Change Email</a>"));
                    }

                    TextInputLayout pb_edit_fields = (TextInputLayout) rootView.findViewById(R.id.edit_field);
                    TextView label = (TextView) rootView.findViewById(R.id.label);
                    CommonHelper.setHintFromHtml(new StringBuilder("  ").append(dynamicFieldModal.label), ((dynamicFieldModal.mandatory) ? " <span style=\"color:red;\">*</span>" : ""), KUtility.INSTANCE, label);
                    pb_edit_fields.setEnabled(dynamicFieldModal.editable);
                    if (!dynamicFieldModal.editable) {
                        pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.screen_bg));
                    } else {
                        pb_edit_fields.setBoxBackgroundColor(ContextCompat.getColor(requireContext(), R.color.cardWhite));
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireActivity(), pb_edit_fields);
                    }
                    pb_edit_fields.setPadding(15, 10, 10, 10);

                    EditText text = pb_edit_fields.getEditText();
                    View infoIcon2 = rootView.findViewById(R.id.infoIcon);
                    if (dynamicFieldModal.infoText != null && !dynamicFieldModal.infoText.isEmpty()) {
                        infoIcon2.setTag(dynamicFieldModal.infoText);
                        infoIcon2.setVisibility(View.VISIBLE);
                        infoIcon2.setOnClickListener(this);
                    } else {
                        rootView.findViewById(R.id.infoIcon).setVisibility(View.GONE);
                    }

                    if (dynamicFieldModal.visibilityEnabled) {
                        SwitchCompat is_private = rootView.findViewById(R.id.isPrivate);
                        MAThemeUtil.INSTANCE.setSwitchColor(is_private);
                        is_private.setVisibility(View.VISIBLE);
                        is_private.setChecked(dynamicFieldModal.isPrivate);
                        is_private.setOnCheckedChangeListener(this.privacyChangeListener);
                    } else rootView.findViewById(R.id.isPrivate).setVisibility(View.GONE);


                    if (text != null) {
                        if (!TextUtils.isEmpty(dynamicFieldModal.value)) {
                            text.setText(dynamicFieldModal.value);
                            text.setSelection(dynamicFieldModal.value.length());
                            // A filled field stays on one line unless it is multi_line or
                            // user_custom_status, which allow up to 8 lines. An empty multi_line
                            // field gets 4 to 8 lines aligned to the top.
                            if (dynamicFieldModal.type.equals("multi_line") || dynamicFieldModal.key.equals("user_custom_status")) {
                                text.setMaxLines(8);
                                text.setSingleLine(false);
                            } else {
                                text.setMaxLines(1);
                                text.setSingleLine(true);
                            }
                        } else {
                            if (dynamicFieldModal.type.equals("multi_line")) {
                                text.setMinLines(4);
                                text.setMaxLines(8);
                                text.setSingleLine(false);
                                text.setGravity(Gravity.START | Gravity.TOP);
                            } else {
                                text.setMaxLines(1);
                                text.setSingleLine(true);
                            }
                        }
                        text.addTextChangedListener(this.textWatcher);
                        // desk_extn opens the numeric keyboard, matching the digit check in
                        // getData.
                        if (dynamicFieldModal.key.equalsIgnoreCase("desk_extn")) {
                            text.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        pb_edit_fields.setId(dynamicFieldModal.key.hashCode());
                        Utility.setInputLengthFilter(text, dynamicFieldModal.charLimit);
                        // With Utility.isServerVersionLatest passing, the skill box becomes a
                        // read-only, comma-joined list of skill names. Taps go to
                        // MultiActionClickListener with mode 6, and skillEditText keeps the box.
                        if (dynamicFieldModal.key.equalsIgnoreCase("Skill") && Utility.isServerVersionLatest(getContext())) {
                            ArrayList<SkillModel> skillsList = new ArrayList<>();
                            if (getArguments() != null) {
                                StringBuilder skills = new StringBuilder();
                                if (getArguments().containsKey("selectedSkills")) {
                                    skillsList = getArguments().getParcelableArrayList("selectedSkills");
                                }
                                // Unless the "fromSkill" argument is set, an empty passed list is
                                // seeded from the stored skills. In the getting-started flow those
                                // skills are also added to the activity's list. Java and SQL
                                // display as "Java,SQL".
                                if (!getArguments().getBoolean("fromSkill") && skillsList.isEmpty() && !dynamicFieldModal.valueList.isEmpty()) {
                                    for (KeyValue keyValue : dynamicFieldModal.valueList) {
                                        SkillModel skillModel = new SkillModel(keyValue.key, keyValue.value);
                                        if (gettingStartedFlow) {
                                            ((GettingStartedActivity) requireActivity()).getSelectedSkills().add(skillModel);
                                        }
                                        skillsList.add(skillModel);
                                    }
                                }
                                for (int index = 0; index < skillsList.size(); index++) {
                                    SkillModel skill = skillsList.get(index);
                                    skills.append(skill.name);
                                    if (index != skillsList.size() - 1) {
                                        skills.append(",");
                                    }
                                }
                                pb_edit_fields.setEndIconMode(TextInputLayout.END_ICON_NONE);
                                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_drawer_arrow, 0);
                                text.setText(skills.toString());
                                text.setFocusable(false);
                                text.setSingleLine(false);
                                text.setMaxLines(5);
                            }
                            skillEditText = text;
                            text.setOnClickListener(new MultiActionClickListener(6, this, dynamicFieldModal));
                        }
                        parent.addView(rootView, count);
                    }
                }
            }
        }

    }

    /**
     * Draws one of two states based on pronunciationUrl. With a recording, it shows a bold label
     * with play and caret icons and handles clicks with PronunciationClickListener mode 1, plus a
     * touch listener. Without one, it shows a theme-coloured "add" prompt with mode 2 and hides
     * the label view.
     */
    public final void updatePronunciationView(TextView tv, View pronounceTextView) {
        if (pronunciationUrl != null && !pronunciationUrl.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.str_your_audio_recording);
            Drawable iconPlay = new FontDrawable.Builder(requireContext(), '\uf6a8', ResourcesCompat.getFont(requireContext(), R.font.fa_solid_900))
                    .setColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext())).setSizeDp(18).build();
            FontDrawable iconCaretDown = null;
            if (showBrandIcon) {
                iconCaretDown = new FontDrawable.Builder(requireContext(), '\uf303', Utility.getBrandingFont(requireContext()))
                        .setColor(getResources().getColor(R.color.header_bar_icon_txt_color)).setSizeDp(15).build();
                iconCaretDown.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.dark_gray), PorterDuff.Mode.SRC_ATOP));
            }
            tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            tv.setCompoundDrawablesWithIntrinsicBounds(iconPlay, null, iconCaretDown, null);
            tv.setOnClickListener(new PronunciationClickListener(this, 1));
            tv.setTypeface(null, Typeface.BOLD);      // make it bold
            pronounceTextView.setVisibility(View.VISIBLE);

            // The touch listener receives the same TextView that carries the icons.
            tv.setOnTouchListener(new PronunciationTouchListener(this, tv));
        } else {
            tv.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(requireContext()));
            tv.setText(R.string.add_new_pronunciation);
            tv.setVisibility(View.VISIBLE);
            pronounceTextView.setVisibility(View.GONE);
            tv.setTypeface(null, Typeface.NORMAL);      // remove bold
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv.setOnClickListener(new PronunciationClickListener(this, 2));


        }
    }

    /**
     * Receives the colleague-picker and drawing results. Any other outcome rebuilds the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, for any request code, clears parent and rebuilds every row
        // from the models. Typed text not yet written to a model is lost.
        if (resultCode == Activity.RESULT_OK) {
            // Colleague picker: each returned id is looked up in MAColleaguesCache and the user
            // added to selectedSupervisor. An empty list clears the box.
            if (requestCode == 42) {
                ArrayList<String> all_ids = data.getExtras().getStringArrayList("data");
                // The selection is cleared before the null check, so a null list empties the
                // selection but leaves the box's text.
                selectedSupervisor.clear();
                if (all_ids != null)
                    if (all_ids.size() == 0) supervisor.setText("");
                    else {
                        ArrayList<String> name_list = new ArrayList<>();
                        for (String id : all_ids) {
                            MUser user = MAColleaguesCache.getColleague(id);
                            name_list.add(user.name);
                            ((ArrayList) selectedSupervisor).add(user);
                        }
                        String joined_names = TextUtils.join(",", name_list);
                        supervisor.setText(joined_names);
                    }
            } else if (requestCode == 2020) {
                if (data != null) {
                    String drawableUrl = data.getStringExtra("url");
                    String drawingDocId = data.getStringExtra("id");
                    if (drawableUrl != null && signatureView != null) {
                        signatureId = drawingDocId;
                        signatureUrl = drawableUrl;
                        TextView signatureText = signatureView.findViewById(R.id.signatureText);
                        SimpleDraweeView image = signatureView.findViewById(R.id.image);
                        image.setVisibility(View.VISIBLE);
                        signatureText.setVisibility(View.GONE);
                        loadImage(image, drawableUrl);
                    }

                }
            }
        } else {
            parent.removeAllViews();
            populateFields();
        }
    }

    /**
     * Info icons carry their help text in the tag, which is shown in a themed dialog with an OK
     * button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.infoIcon) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.customMaterialDialogNoTiitle);
            builder.setMessage((String) v.getTag());
            builder.setPositiveButton(getString(R.string.ok), new ButtonClickListener(1));
            UiUtility.showThemeAlertDialog(builder.create(), requireContext(), null);
        }
    }

    /**
     * Only inflates the layout and looks up views; rows are added later by populateFields, which
     * needs parent set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        parent = rootView.findViewById(R.id.parent);
        profileLayout = rootView.findViewById(R.id.profileLayout);
        camera = rootView.findViewById(R.id.profile_image1);
        tapOnIconText = rootView.findViewById(R.id.tapOnIconText);
        progress = rootView.findViewById(R.id.progress);

        MAThemeUtil.INSTANCE.setProgressBarColor(progress);
        return rootView;
    }


    /**
     * Releases the player and drops any pending upload when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released only if it is still playing at this point.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (uploadTransaction != null)
            TransactionQManager.getInstance().removeUploadTransaction(uploadTransaction);
    }

    @Override
    public void OnUploadStarted(Object data, Object transaction) {

    }

    @Override
    public void OnUploadSuccess(Object data) {

    }

    @Override
    public void OnUploadFailure(String error) {
    }

    @Override
    public void OnUploadCancel() {

    }

    /**
     * Handles the result of the pronunciation upload.
     */
    @Override
    public void onUploadFileHandled(Object result, Object source) {
        // The progress dialog "1" is dismissed first, whatever the result. Only results whose
        // source is "hashtable" are handled further.
        ProgressDialogHandler.dismiss(getActivity(), "1");
        try {
            String from = (String) source;
            if (from != null && from.equalsIgnoreCase("hashtable")) {
                @SuppressWarnings("unchecked") Hashtable<String, String> _hTable = (Hashtable<String, String>) result;
                if (_hTable != null) {

                    String extra_info = _hTable.get("extra_info");
                    if (extra_info != null && !extra_info.isEmpty()) {
                        JSONObject extra_info_object = new JSONObject(extra_info);
                        // Success needs "uploaded" true and "status" 200. The id comes from
                        // info[0].id, the local file path becomes pronunciationUrl, and isDirty
                        // marks the form as changed. Otherwise the "info" text is shown. A missing
                        // member throws JSONException, which is only logged.
                        if (extra_info_object.getBoolean("uploaded") && (extra_info_object.getInt("status") == 200)) {
                            pronunciationUrl = imageFile.getAbsolutePath();
                            pronunciationId = ((JSONObject) extra_info_object.getJSONArray("info").get(0)).getString("id");
                            isDirty = true;
                            updatePronunciationView(addPronunciationView, pronounceLabelView);
                            uploadTransaction = null;
                        } else
                            MAToast.makeText(requireContext(), extra_info_object.getString("info"), 0);
                    } else {
                        MAToast.makeText(requireContext(), getString(R.string.img_upload_failed), 0);
                    }
                } else
                    MAToast.makeText(requireContext(), getString(R.string.img_upload_failed), 0);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the progress bar, then defers the remaining setup.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress.setVisibility(View.VISIBLE);
        // Posting to the main looper runs DeferredSetupRunnable after this call returns, once the
        // view is attached.
        new Handler(Looper.getMainLooper()).post(new DeferredSetupRunnable(this, 12));
    }

    /**
     * Resets the education, experience and address sub-lists from backupFieldList, discarding
     * their edits; other fields are left alone. The lists are changed in place, so profileData
     * sees the same result.
     */
    @Override
    public void restoreData() {
        for (int count = 0; count < mainData.size(); count++) {
            KeyValue dynamicFieldModal = mainData.get(count);
            if (dynamicFieldModal.isAddress || dynamicFieldModal.isExperiance || dynamicFieldModal.isEducation) {
                dynamicFieldModal.subFieldsList.clear();
                dynamicFieldModal.subFieldsList.addAll(dynamicFieldModal.backupFieldList);
            }
        }
    }

    /**
     * Gives the signature image a fixed height of 90 dp and lets its width follow the image's
     * aspect ratio.
     */
    public final void updateViewSize(SimpleDraweeView image, ImageInfo imageInfo) {
        if (imageInfo != null) {
            int originalHeight = imageInfo.getHeight();
            int originalWidth = imageInfo.getWidth();

            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = UiUtility.dpToPx(requireContext(), 90.0F);

            // Width divided by height as floats: a 300×150 image gives 2.0, so at 90 dp high it is
            // drawn about 180 dp wide.
            float aspectRatio = (float) originalWidth / originalHeight;
            image.setAspectRatio(aspectRatio);
        }
    }
}
