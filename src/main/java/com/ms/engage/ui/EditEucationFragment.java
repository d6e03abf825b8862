/*
 * Shows a user's education entries as a column of editable cards and turns the edited cards back
 * into one JSON object string per entry. onStart loads the entries either from a named profile sub
 * field (the "subkey" argument) or from the profile's education list. It takes the first entry as
 * the field template, sets up the host's toolbar, and on the first start after view creation
 * inflates one card per entry. addEducationView appends blank cards built from that template.
 * getData reads every card in container order, validates it and writes its values into the
 * template's key values. It then saves a copy of them in updatedData.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.Education;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles the toolbar add action itself. Text edits go to the inherited textWatcher, and the save
 * or OK action is sent to the host screen.
 */
public class EditEucationFragment extends BaseEditProfileFragment  implements View.OnClickListener {
    public static String TAG = "EditEucationFragment";
    public View rootView;
    public LinearLayout container;
    public EditProfileScreen profileScreen;
    /**
     * Raw list of Education entries loaded in onStart. Cards are inflated in this order, so card
     * index i matches entry i.
     */
    public ArrayList educationList     	=   new ArrayList();
    /**
     * First loaded entry. Its key values are the template for blank cards, and getData also writes
     * each card's typed values into these same objects.
     */
    public Education education;
    /**
     * Set to the loaded entry count when cards are built, then recounted from the container's
     * children in getData, so it includes cards added later.
     */
    public int educationCount;
    /**
     * Copies of each non-blank card made by getData; they become currentKeyValue's sub field
     * lists.
     */
    public ArrayList<Education> updatedData =   new ArrayList<Education>();
    /**
     * Privacy flag copied from currentKeyValue in onStart. getData writes it into every JSON
     * fragment and into the template's first key value.
     */
    public boolean isPrivate;
    public SwitchCompat privateSwitch;
    /**
     * Profile field matched by the subkey argument or by the edit screen's sub field index. It
     * stays null when no subkey was passed or nothing matched, and then the info row is hidden.
     */
    public KeyValue currentKeyValue;
    public View infoIconView, infoLayoutView;
    /**
     * Length limit passed to the school and degree inputs; stays -1 unless the matched field has a
     * nonzero limit.
     */
    public int charLimit = -1;
    /**
     * Set in onCreateView and cleared once the cards are inflated, so a fresh view gets its cards
     * exactly once even though onStart runs on every start.
     */
    public boolean needsInit = false;
    public boolean isFromSection 	=	false;
    public boolean isSubkeyPresent;
    public boolean isGettingStartedFlow = false, isDirect	=	false, isServerVersion18_1 = false;
    public GettingStartedActivity gettingStartedActivity;
    /**
     * Index of the single card to show when one entry is edited; -1 shows all cards.
     */
    public int position = -1;
    /**
     * isNewFlow hides every loaded card and opens one blank card; isPositionFiltered makes getData
     * skip the card at position.
     */
    public boolean isNewFlow = false, isPositionFiltered = false;

    /**
     * Cache filled on the first call to getLast100Year.
     */
    public final ArrayList last100Years    =   new ArrayList();

    public EditEucationFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView 			= inflater.inflate(R.layout.edit_profile_fragment, container, false);
        this.container 		= rootView.findViewById(R.id.parent);
        // The shared layout's own add button is hidden; adding is driven by the toolbar action
        // handled in onClick.
        rootView.findViewById(R.id.add).setVisibility(View.GONE);
        privateSwitch       =   rootView.findViewById(R.id.isPrivate);
        infoIconView        =   rootView.findViewById(R.id.infoIcon);
        infoLayoutView      =   rootView.findViewById(R.id.info_layout);
        needsInit = true;
        // Read once per view; it decides whether the toolbar add button and the blank card's
        // remove button appear.
        isServerVersion18_1 = Utility.isServerVersion18_1(requireActivity());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Arguments must be set: every start reads them, and calling getBoolean on a null bundle
        // throws NullPointerException.
        Bundle bundle = getArguments();
        isGettingStartedFlow  = bundle.getBoolean("gettingStartedFlow", false);
        isDirect              = bundle.getBoolean("isDirect", false);
        position = bundle.getInt("pos", -1);
        isNewFlow = bundle.getBoolean("isNewFlow", false);
        // Only the getting-started flow casts the host to GettingStartedActivity; the other
        // branches reach the host through getProfileScreen.
        if(isGettingStartedFlow)
            gettingStartedActivity	=	(GettingStartedActivity) requireActivity();
        // With a subkey, entries come from that named sub field; without one, the else branch
        // copies the profile's plain education list.
        if(bundle.containsKey("subkey")) {
            educationList.clear();
            if (bundle.containsKey("isFromSection"))
                isFromSection = bundle.getBoolean("isFromSection");

            String subKey = bundle.getString("subkey");
            boolean mandatory = bundle.getBoolean("mandatory");
            // An empty or missing subkey counts as absent, which later picks the save button's
            // label.
            isSubkeyPresent = subKey != null && !subKey.isEmpty();

            // In the getting-started flow the host's profileData is first pointed at the top-level
            // profile entry whose key equals the subkey, so the lookup below reads that entry's
            // fields. If none matches, profileData keeps its previous value.
            if (isGettingStartedFlow) {
                for (ProfileData data : Engage.myUser.fullProfile) {
                    if (data.key.equals(getArguments().getString("subkey"))) {
                        gettingStartedActivity.profileData = data;
                        break;
                    }
                }
            }
            List<KeyValue> keyValues;
            if (isGettingStartedFlow) {
                keyValues = gettingStartedActivity.profileData.other;
            } else {
                // Outside the getting-started flow the edit screen's profileData must already be
                // set.
                keyValues = getProfileScreen().profileData.other;
            }
            // currentKeyValue is set only for the key that matches the subkey.
            for (KeyValue key : keyValues) {
                if (key.key.equalsIgnoreCase(subKey)) {
                    currentKeyValue = key;
                    // Each sub field list of the matched key becomes one Education entry. For
                    // example, two stored schools give two cards.
                    for (ArrayList<KeyValue> keyValue1 : key.subFieldsList) {
                        Education education = new Education();
                        education.education = keyValue1;
                        educationList.add(education);
                    }
                    break;
                }
            }

            // When the edit screen has a selected sub field index, its entries replace any
            // matched by key.
            if ((!isGettingStartedFlow) && getProfileScreen().subfieldPos != -1 ) {
                // subfieldPos indexes profileData.other directly, so it must lie inside that
                // list's bounds.
                currentKeyValue = getProfileScreen().profileData.other.get(getProfileScreen().subfieldPos);
                educationList.clear();
                for (ArrayList<KeyValue> keyValue1 : currentKeyValue.subFieldsList) {
                    Education education = new Education();
                    education.education = keyValue1;
                    educationList.add(education);
                }
            }

            // When nothing was loaded, the first entry of the profile's "education" field becomes
            // a single blank-template card. If that field has no subfield list, no card is added.
            if (educationList.isEmpty()) {
                KeyValue value = new KeyValue("", "");
                // There is no break, so if several profile entries hold an "education" key, the
                // last one scanned is used.
                for (ProfileData p : Engage.myUser.fullProfile) {
                    for (KeyValue v : p.other) {
                        if (v.key.equals("education")) {
                            value = v;
                        }
                    }
                }
                if (!value.subFieldsList.isEmpty()) {
                    Education education = new Education();
                    education.education = value.subFieldsList.get(0);
                    educationList.add(education);
                }
            }

            // The backup taken here is what restoreData copies back, so edits can be rolled back
            // to the state at this start.
            if(currentKeyValue != null){
                infoLayoutView.setVisibility(View.VISIBLE);
                currentKeyValue.backupFieldList.clear();
                currentKeyValue.backupFieldList.addAll(currentKeyValue.subFieldsList);
                if (currentKeyValue.charLimit != 0) {
                    charLimit = currentKeyValue.charLimit;
                }

                // The private switch appears only in the getting-started flow and only when the
                // field allows visibility control. isPrivate is copied in both cases.
                if(currentKeyValue.visibilityEnabled && isGettingStartedFlow){
                    privateSwitch.setVisibility(View.VISIBLE);
                    privateSwitch.setChecked(currentKeyValue.isPrivate);
                    privateSwitch.setOnCheckedChangeListener(new CheckedChangeListener2(this,3));
                }else{
                    privateSwitch.setVisibility(View.GONE);
                }
                isPrivate   =  currentKeyValue.isPrivate;

                // The info icon appears only when the field has non-empty info text.
                if(currentKeyValue.infoText != null && !currentKeyValue.infoText.isEmpty()){
                    infoIconView.setVisibility(View.VISIBLE);
                    infoIconView.setOnClickListener(new InfoClickListener(this,10));
                }else{
                    infoIconView.setVisibility(View.GONE);
                }
            }else{
                infoLayoutView.setVisibility(View.GONE);
            }
        } else {
            // The ArrayList copy keeps the fragment's list separate from the host's list object,
            // but its elements are the same Education instances.
            educationList   = new ArrayList(isGettingStartedFlow?gettingStartedActivity.profileData.education:getProfileScreen().profileData.education);
        }
        // An empty list leaves education null, which makes createEmptyEducation return an entry
        // with no fields.
        if(educationList.size()>0) {
            if (educationList.get(0)!=null)
                education = (Education) educationList.get(0);
        }

        // getProfileScreen must run before profileScreen is used on the next line, because it is
        // what assigns that field.
        if(!isGettingStartedFlow && (getProfileScreen() != null)) {
            profileScreen.headerBar.removeAllActionViews();
            if(!isServerVersion18_1)
                profileScreen.headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
            // A named sub field opened directly (not from a section) gets an OK button, and any
            // other case gets a save button. Both send their click to the host screen.
            if (this.isSubkeyPresent && !isFromSection)
                profileScreen.headerBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), this.profileScreen);
            else
                profileScreen.headerBar.setLastActionTextBtn(R.string.save_txt, getString(R.string.save_txt), this.profileScreen);
        }
        // The getting-started toolbar always shows the add button, whatever the server version. It
        // shows OK only when the screen is not direct, a subkey is present and it was not opened
        // from a section.
        if(isGettingStartedFlow) {
            if (gettingStartedActivity != null) {
                gettingStartedActivity.toolBar.removeAllActionViews();
                gettingStartedActivity.toolBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
                if (!isDirect && this.isSubkeyPresent&&!isFromSection)
                    gettingStartedActivity.toolBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), this.gettingStartedActivity);
            }
        }

        if(needsInit){
            educationCount = educationList.size();
            for (int i = 0; i < educationCount; i++) {
                Education educationPro = (Education) educationList.get(i);
                // Each entry gets its own card, inflated without a parent and attached to the
                // container at the end of the iteration.
                CardView layout = (CardView) LayoutInflater.from(this.getContext()).inflate(R.layout.experience_edit_item,null, false);
                // Fields are matched by key, ignoring case. Only recognised keys make their input
                // visible, so a card shows just the fields its entry carries.
                for (int j = 0; j < educationPro.education.size(); j++) {
                    KeyValue keyValue = educationPro.education.get(j);
                    if (keyValue.key.equalsIgnoreCase("school")) {
                        TextInputLayout tf_title = (TextInputLayout) layout.findViewById(R.id.employer);
                        TextView tv_label = layout.findViewById(R.id.employerLabel);
                        tv_label.setVisibility(View.VISIBLE);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_title);
                        // The hint is the str_Enter format filled with the label, plus a red
                        // asterisk span for mandatory fields, rendered from HTML.
                        tv_label.setHint(KUtility.INSTANCE.fromHtml(String.format(getString(R.string.str_Enter), keyValue.label) + (keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if(!TextUtils.isEmpty(keyValue.value))
                            tf_title.getEditText().setText(keyValue.value);
                        // The watcher is attached after the saved value is filled in, so that
                        // initial setText does not reach it.
                        tf_title.getEditText().addTextChangedListener(this.textWatcher);
                        Utility.setInputLengthFilter(tf_title.getEditText(), charLimit);
                        tf_title.setVisibility(View.VISIBLE);
                    } else if (keyValue.key.equalsIgnoreCase("degree")) {
                        TextInputLayout tf_title = (TextInputLayout) layout.findViewById(R.id.position);
                        TextView tv_label = layout.findViewById(R.id.positionLabel);
                        tv_label.setVisibility(View.VISIBLE);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_title);
                        tv_label.setHint(KUtility.INSTANCE.fromHtml(String.format(getString(R.string.str_Enter), keyValue.label)+ (keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if(!TextUtils.isEmpty(keyValue.value))
                            tf_title.getEditText().setText(keyValue.value);
                        tf_title.getEditText().addTextChangedListener(this.textWatcher);
                        Utility.setInputLengthFilter(tf_title.getEditText(), charLimit);
                        tf_title.setVisibility(View.VISIBLE);
                    } else if (keyValue.key.equalsIgnoreCase("start_year")) {
                        TextInputLayout tf_start_year = (TextInputLayout) layout.findViewById(R.id.start_year);

                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_start_year);
                        tf_start_year.setHint(this.getString(R.string.select_str) + " " + KUtility.INSTANCE.fromHtml(keyValue.label + (keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if(!TextUtils.isEmpty(keyValue.value))
                            tf_start_year.getEditText().setText(keyValue.value);
                        tf_start_year.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                        tf_start_year.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                        tf_start_year.getEditText().addTextChangedListener(this.textWatcher);
                        tf_start_year.setEnabled(keyValue.editable);
                        // The field is not focusable, so a tap goes to the click listener, which
                        // opens a year picker, instead of raising the keyboard.
                        tf_start_year.getEditText().setFocusable(false);
                        tf_start_year.getEditText().setOnClickListener(new YearPickerListener(EditEucationFragment.this, keyValue, tf_start_year));
                        tf_start_year.setVisibility(View.VISIBLE);
                    } else if (keyValue.key.equalsIgnoreCase("end_year")) {

                        TextInputLayout tf_end_year = (TextInputLayout) layout.findViewById(R.id.end_year);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_end_year);
                        tf_end_year.setHint(KUtility.INSTANCE.fromHtml(this.getString(R.string.select_str) + " " + keyValue.label + (keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if(!TextUtils.isEmpty(keyValue.value))
                            tf_end_year.getEditText().setText(keyValue.value);
                        tf_end_year.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                        tf_end_year.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                        tf_end_year.getEditText().addTextChangedListener(this.textWatcher);
                        tf_end_year.setEnabled(keyValue.editable);
                        tf_end_year.getEditText().setFocusable(false);
                        tf_end_year.getEditText().setOnClickListener(new YearPickerDialogListener(EditEucationFragment.this, keyValue, tf_end_year));
                        tf_end_year.setVisibility(View.VISIBLE);
                    } else {
                        // Any other key hides the card's description view.
                        layout.findViewById(R.id.comp_desc).setVisibility(View.GONE);
                    }
                }

                // Loaded cards get a remove button only in the getting-started flow, where each
                // card is also tagged with its index.
                if(!isGettingStartedFlow){
                    layout.findViewById(R.id.remove).setVisibility(View.GONE);
                }
                else{
                    LinearLayout llSubFieldContainer = this.container;
                    if (i != -1) {
                        layout.setTag(i);
                    }
                    layout.findViewById(R.id.remove).setOnClickListener(new CancelledCommentClickListener(EditEucationFragment.this, 7, llSubFieldContainer,layout));
                }
                // For example, with position 2 and four cards, cards 0, 1 and 3 are hidden and
                // card 2 shows its remove-address control. In the new-entry flow every loaded card
                // is hidden.
                if((position != -1 && position != i)||isNewFlow) {
                    layout.setVisibility(View.GONE);
                } else if (position != -1) {
                    layout.findViewById(R.id.removeAddress).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.removeBtn).setOnClickListener(new RemoveAddressListener(EditEucationFragment.this));
                }
                // Adding at index i keeps the container's child order equal to the list order,
                // which getData depends on.
                this.container.addView(layout, i);
            }
            // The blank card goes after all loaded cards and so becomes the container's last
            // child; getData moves its JSON to the front.
            if(isNewFlow)
                addEducationView();
            needsInit = false;
        }
    }

    @Override
    public void restoreData() {
        // Requires currentKeyValue and its backup, which only the subkey path in onStart sets up.
        currentKeyValue.subFieldsList.clear();
        currentKeyValue.subFieldsList.addAll(currentKeyValue.backupFieldList);
    }


    @Override
    public void onClick(View v) {
        // The header action button carries the drawable id it was created with as its tag; only
        // the add action is handled.
        if(v.getId()==R.id.image_action_btn) {
            int resId = (int) v.getTag();
            if (resId == R.drawable.action_add) {
                addEducationView();
            }
        }

    }

    public final void addEducationView() {
        // The new card's fields come from the first loaded entry's keys, with their values
        // cleared. If no entry was loaded, no field is set up.
        Education temp = createEmptyEducation();
        CardView layout = (CardView) LayoutInflater.from(this.getContext()).inflate(R.layout.experience_edit_item,null,false);
        for (int j = 0; j < temp.education.size(); j++) {
            KeyValue keyValue = temp.education.get(j);
            if (keyValue.key.equalsIgnoreCase("school")) {
                TextInputLayout tf_title = (TextInputLayout) layout.findViewById(R.id.employer);
                TextView tv_label = layout.findViewById(R.id.employerLabel);
                tv_label.setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_title);
                // Here the label goes through CommonHelper with the asterisk suffix, rather than
                // the str_Enter format used for loaded cards.
                CommonHelper.applyHtmlLabel(new StringBuilder().append(keyValue.label), keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "", KUtility.INSTANCE, tv_label);
                keyValue.value = "";
                tf_title.setVisibility(View.VISIBLE);
            } else if (keyValue.key.equalsIgnoreCase("degree")) {
                TextInputLayout tf_title = (TextInputLayout) layout.findViewById(R.id.position);
                TextView tv_label = layout.findViewById(R.id.positionLabel);
                tv_label.setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_title);
                CommonHelper.applyHtmlLabel(new StringBuilder().append(keyValue.label), keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "", KUtility.INSTANCE, tv_label);
                keyValue.value = "";
                tf_title.setVisibility(View.VISIBLE);
            } else if (keyValue.key.equalsIgnoreCase("start_year")) {
                TextInputLayout tf_start_year = (TextInputLayout) layout.findViewById(R.id.start_year);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_start_year);
                tf_start_year.setHint(KUtility.INSTANCE.fromHtml(keyValue.label + (keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                keyValue.value = "";
                tf_start_year.setEnabled(keyValue.editable);
                tf_start_year.getEditText().setFocusable(false);
                tf_start_year.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                tf_start_year.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                tf_start_year.getEditText().setOnClickListener(new YearPickerClickListener(EditEucationFragment.this, keyValue, tf_start_year));
                tf_start_year.setVisibility(View.VISIBLE);
            } else if (keyValue.key.equalsIgnoreCase("end_year")) {
                TextInputLayout tf_end_year = (TextInputLayout) layout.findViewById(R.id.end_year);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tf_end_year);
                tf_end_year.setHint(KUtility.INSTANCE.fromHtml(keyValue.label + (keyValue.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                keyValue.value = "";
                tf_end_year.setEnabled(keyValue.editable);
                tf_end_year.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                tf_end_year.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                tf_end_year.getEditText().setFocusable(false);
                tf_end_year.getEditText().setOnClickListener(new ThemedYearPickerClickListener(EditEucationFragment.this, keyValue, tf_end_year));
                tf_end_year.setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.comp_desc).setVisibility(View.GONE);
            }
        }
        // The blank card gets a working remove button unless isServerVersion18_1 is true, in which
        // case the button is hidden.
        if (!isServerVersion18_1) {
            LinearLayout llSubFieldContainer = this.container;
            layout.findViewById(R.id.remove).setOnClickListener(new CancelledCommentClickListener(EditEucationFragment.this, 7, llSubFieldContainer, layout));
        } else {
            layout.findViewById(R.id.remove).setVisibility(View.GONE);
        }

        // Appended after all existing children, so it becomes the last card that getData reads.
        this.container.addView(layout, this.container.getChildCount());
        TextInputLayout tf_title = (TextInputLayout) layout.findViewById(R.id.employer);
        // Focus is requested from a posted runnable, so it runs after this method returns and the
        // card is attached.
        tf_title.post(new FocusFieldRunnable(tf_title, 1));
    }

    public final Education createEmptyEducation() {
        // Returns a fresh Education holding one empty-valued copy of each template key, keeping
        // label, type, mandatory and editable. With no template it has no fields.
        Education temp = new Education();
        if (education != null) {
            for (KeyValue key : education.education) {
                KeyValue value = new KeyValue(key.key, "");
                value.label = key.label;
                value.type = key.type;
                value.mandatory = key.mandatory;
                value.editable = key.editable;
                value.value = "";
                temp.education.add(value);
            }
        }
        return temp;
    }

    public final EditProfileScreen getProfileScreen() {
        // Lazily takes the host activity as the edit screen. The host must be an
        // EditProfileScreen, or the cast throws ClassCastException.
        if (this.profileScreen == null) {
            this.profileScreen = (EditProfileScreen) this.getActivity();
        }
        return this.profileScreen;
    }

    public ArrayList<String> getData() {
        // Returns one JSON object string per non-blank card. When validation fails it shows a
        // toast, focuses the field and returns null, so callers must treat null as a cancelled
        // save.
        ArrayList<String> jsons = new ArrayList<>();
        this.updatedData.clear();
        // Counts container children rather than loaded entries, so cards added by addEducationView
        // are included.
        this.educationCount = this.container.getChildCount();
        boolean isLastCardAdded = false;
        for(int i = 0 ; i<this.educationCount;i++) {
            // This check reads the field position. The local String named position declared below
            // shadows it for the rest of the loop body.
            if(isPositionFiltered && position == i)
                continue;
            // Every card is read through the same template key list, and its key values are
            // overwritten with this card's input, which is why a copy is taken further down.
            Education education = this.education;
            if (education == null)
                continue;
            education.education.get(0).isPrivate = isPrivate;
            // Inputs are found by child position. The card's first child is a RelativeLayout whose
            // second child holds school at index 1, degree at 3, and at 4 a group with start and
            // end year. Reordering the card layout breaks these lookups.
            CardView addEditView = (CardView) container.getChildAt(i);
            RelativeLayout rlParent = (RelativeLayout) addEditView.getChildAt(0);
            LinearLayout llEmployment = (LinearLayout) rlParent.getChildAt(1);
            // isAvailable records whether any visible field of this card holds text.
            boolean isAvailable = false;
            String startYearMsg = "";
            String startValue = "";
            String endYearMsg = "";
            String endValue = "";

            String employer = "";
            String position = "";
            String startYear = "";
            String endYear = "";

            for (KeyValue keyValue : education.education) {
                if (keyValue.key.equalsIgnoreCase("school")) {
                    TextInputLayout tf_title = (TextInputLayout) llEmployment.getChildAt(1);
                    // Hidden inputs, for keys the entry lacks, are skipped, so their fragment
                    // stays empty and is left out of the JSON.
                    if (tf_title.getVisibility() == View.VISIBLE) {
                        String employerWithDoubleQuoteEscape = tf_title.getEditText().getText().toString().trim();

                        // A mandatory empty field stops the whole save: a toast names the field,
                        // the input is focused, and null is returned.
                        if (TextUtils.isEmpty(employerWithDoubleQuoteEscape)
                                && keyValue.mandatory) {
                            MAToast.makeText(this.getContext(), getString(R.string.is_mandetory, keyValue.label),
                                    Toast.LENGTH_SHORT);
                            tf_title.requestFocus();
                            return null;
                        }
                        keyValue.value = employerWithDoubleQuoteEscape;
                        if (!TextUtils.isEmpty(employerWithDoubleQuoteEscape.trim())) {
                            isAvailable = true;
                        }
                        // The fragment is built from the encoded key and encoded value, then
                        // passed to the helper with isPrivate and the closing brace. Year values
                        // below do not go through encodeTags.
                        employerWithDoubleQuoteEscape = CalendarUtils.appendBooleanAndString(new StringBuilder().append(" \"").append(Utility.encodeTags(keyValue.key)).append("").append("\": {\"value" +
                                        "\":\"")
                                .append(Utility.encodeTags(employerWithDoubleQuoteEscape)).append("\",\"private\":"),
                                "}", isPrivate);
                        employer = employerWithDoubleQuoteEscape;
                    }
                } else if (keyValue.key.equalsIgnoreCase("degree")) {
                    TextInputLayout tf_title = (TextInputLayout) llEmployment.getChildAt(3);
                    if (tf_title.getVisibility() == View.VISIBLE) {
                        String positionWithDoubleQuoteEscape = tf_title.getEditText().getText().toString().trim();

                        if (TextUtils.isEmpty(positionWithDoubleQuoteEscape)
                                && keyValue.mandatory) {
                            MAToast.makeText(this.getContext(), getString(R.string.is_mandetory, keyValue.label),
                                    Toast.LENGTH_SHORT);
                            tf_title.requestFocus();
                            return null;
                        }
                        keyValue.value = positionWithDoubleQuoteEscape;
                        if (!TextUtils.isEmpty(positionWithDoubleQuoteEscape.trim())) {
                            isAvailable = true;
                        }

                        positionWithDoubleQuoteEscape = CalendarUtils.appendBooleanAndString(new StringBuilder().append(" \"").append(Utility.encodeTags(keyValue.key)).append("").append("\": {\"value" +
                                        "\":\"")
                                .append(Utility.encodeTags(positionWithDoubleQuoteEscape)).append("\",\"private\":"),
                                "}", isPrivate);
                        position = positionWithDoubleQuoteEscape;
                    }
                } else if (keyValue.key.equalsIgnoreCase("start_year")) {
                    // Start and end year sit side by side inside the same group at child 4.
                    TextInputLayout startDate = (TextInputLayout) ((ViewGroup) llEmployment.getChildAt(4)).getChildAt(0);
                    if (startDate.getVisibility() == View.VISIBLE) {
                        startYear = CommonHelper.getInputText(startDate);

                        if (TextUtils.isEmpty(startYear) && keyValue.mandatory) {
                            MAToast.makeText(this.getContext(), getString(R.string.is_mandetory, keyValue.label),
                                    Toast.LENGTH_SHORT);
                            startDate.requestFocus();
                            return null;
                        }
                        keyValue.value = startYear;
                        if (!TextUtils.isEmpty(startYear)) {
                            isAvailable = true;
                        }

                        // The label is kept for the year validation messages below.
                        startYearMsg = keyValue.label;
                        startValue = CalendarUtils.appendBooleanAndString(new StringBuilder().append(" \"").append(Utility.encodeTags(keyValue.key)).append("").append("\": {\"value\":\"")
                                .append(startYear).append("\",\"private\":"),
                                "}", isPrivate);
                    }
                } else if (keyValue.key.equalsIgnoreCase("end_year")) {
                    TextInputLayout endDate = (TextInputLayout) ((ViewGroup) llEmployment.getChildAt(4)).getChildAt(1);
                    if (endDate.getVisibility() == View.VISIBLE) {
                        endYear = CommonHelper.getInputText(endDate);
                        if (TextUtils.isEmpty(endYear) && keyValue.mandatory) {
                            MAToast.makeText(this.getContext(), String.format(getString(R.string.is_mandetory), keyValue.label),
                                    Toast.LENGTH_SHORT);

                            endDate.requestFocus();
                            return null;
                        }
                        keyValue.value = endYear;
                        if (!TextUtils.isEmpty(endYear)) {
                            isAvailable = true;
                        }

                        endYearMsg = keyValue.label;
                        endValue = CalendarUtils.appendBooleanAndString(new StringBuilder().append(" \"").append(Utility.encodeTags(keyValue.key)).append("").append("\": {\"value" +
                                        "\":\"")
                                .append(endYear).append("\",\"private\":"),
                                "}", isPrivate);
                    }
                }
            }
            String result;
            // A card whose visible fields are all empty is skipped entirely, with no JSON and no
            // copy.
            if (isAvailable) {

                //InputValidation check
                for (KeyValue keyValue : education.education) {
                    // Once anything is entered in a card, school becomes required even when it is
                    // not marked mandatory.
                    if (keyValue.key.equals("school") && keyValue.value.isEmpty()) {
                        MAToast.makeText(this.getContext(), getString(R.string.is_mandetory, keyValue.label),
                                Toast.LENGTH_SHORT);
                        return null;
                    }
                }
                // An end year needs a start year and must come strictly after it. The check
                // compares strings: end "2010" against start "2010" gives 0 and is rejected, while
                // "2012" against "2010" is positive and passes.
                if (!endYear.isEmpty()) {
                    if (startYear.isEmpty()) {
                        MAToast.makeText(this.getContext(), getString(R.string.is_mandetory, startYearMsg),
                                Toast.LENGTH_SHORT);
                        return null;
                    } else if (endYear.compareTo(startYear) < 1) {
                        MAToast.makeText(this.getContext(), getString(R.string.str_year_validation_text, endYearMsg, startYearMsg),
                                Toast.LENGTH_SHORT);
                        return null;
                    }
                }

                // Only non-empty fragments are joined, so the object has no stray commas. For
                // example, school plus start year alone gives {school-fragment,start-fragment}.
                ArrayList<String> list = new ArrayList<>();
                if (!employer.isEmpty()) {
                    list.add(employer);
                }
                if   (!position.isEmpty()) {
                    list.add(position);
                }
                if(!startValue.isEmpty()) {
                    list.add(startValue);
                }
                if(!endValue.isEmpty()) {
                    list.add(endValue);
                }

                result = TextUtils.join(",",list);
                jsons.add("{"+result+"}");
                // Reassigned for each added card, so it ends true only when the last card added
                // was the container's last child.
                isLastCardAdded = i == this.educationCount - 1;

                // The copy captures this card's values before the next card overwrites the shared
                // template.
                Education educationCopy = new Education();
                for (KeyValue key : this.education.education) {
                    KeyValue value = new KeyValue(key.key, "");
                    value.label = key.label;
                    value.type = key.type;
                    value.value = key.value;
                    value.mandatory = key.mandatory;
                    value.editable = key.editable;
                    educationCopy.education.add(value);
                }
                updatedData.add(educationCopy);
            }

        }
        // Keeps at least one entry, the blank template, so the stored sub field list is never left
        // empty.
        if (updatedData.size() == 0) {
            updatedData.add(createEmptyEducation());
        }
        // With no cards at all, one object with every template key empty and the current privacy
        // flag is still returned, e.g. {"school": {"value":"","private":false}, ...}. It relies on
        // a loaded template.
        if (educationCount == 0) {
            ArrayList<String> list = new ArrayList<>();
            for (KeyValue key : this.education.education) {
                list.add(" \"" + Utility.encodeTags(key.key) + "\": {\"value\":\"\",\"private\":" + isPrivate + "}");
            }
            jsons.add( "{"+TextUtils.join(",",list)+"}");
            if (currentKeyValue != null) {
                currentKeyValue.subFieldsList.clear();
                Education educationNew = createEmptyEducation();
                currentKeyValue.subFieldsList.add(educationNew.education);
            }
        }

        // The edited copies replace the stored sub fields, so restoreData is the way back to the
        // state backed up in onStart.
        if(currentKeyValue!=null){
            currentKeyValue.subFieldsList.clear();
            for(Education editedEducation : updatedData)
                currentKeyValue.subFieldsList.add(editedEducation.education);
        }

        // In the new-entry flow the last entry is the one just added; move it to the front.
        if (isNewFlow && isLastCardAdded) {
            // For example, jsons [A, B, C] becomes [C, A, B].
            String title = jsons.get(jsons.size()-1);
            jsons.remove(jsons.size()-1);
            jsons.add(0,title);
        }
        return jsons;
    }

    public String[] getLast100Year(){
        // Built once and then reused. The first entry is the current year Y, followed by Y-1 down
        // to Y-99, giving 100 strings, newest first.
        if(last100Years.size()==0){
            Calendar calendar 	=	Calendar.getInstance();
            int maximumYear     =   calendar.get(Calendar.YEAR);
            last100Years.add("" + maximumYear);
            for (int i = 100; i > 1; i--) {
                last100Years.add((maximumYear-1) + "".toLowerCase(Locale.getDefault()));
                maximumYear--;
            }
        }
        return (String[]) last100Years.toArray(new String[last100Years.size()]);
    }

}
