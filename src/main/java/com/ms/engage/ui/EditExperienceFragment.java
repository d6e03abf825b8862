/*
 * Edits a profile's work-experience entries as a column of cards, each with employer, position,
 * start year, end year and description fields. onStart loads the entries either from the sub-field
 * list of the profile entry named by the "subkey" argument or from the profile's own experience
 * list. It then sets up the header bar of whichever host screen is active and inflates one card
 * per entry, but only once per created view. The first entry, currentExperience, is the field
 * template for new blank cards and the key list that getData walks. getData reads every card back
 * by child position and validates it. It writes the results into updatedData and parentKeyValue
 * and returns one JSON object string per kept card, or null after a toast when validation fails.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.Experience;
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
import java.util.Locale;

/**
 * Serves as the click listener for the header add button (see onClick), and sends field edits to
 * textWatcher, which is not declared here and so comes from BaseEditProfileFragment.
 */
public class EditExperienceFragment extends BaseEditProfileFragment implements View.OnClickListener {

    public static String TAG = "EditExperienceFragment";
    /**
     * Raw list of year strings that getLast100Year clears and rebuilds on every call.
     */
    public final ArrayList yearList = new ArrayList();
    public View rootView;
    /**
     * Number of cards: set to the entry count when inflating, and reset to the container's child
     * count at the start of getData.
     */
    public int itemCount;
    public LinearLayout experienceContainer;
    /**
     * Set true in onCreateView and cleared after the cards are inflated, so a later onStart on the
     * same view does not add the cards a second time.
     */
    public boolean needsInflate = false;
    public boolean isGettingStartedFlow = false;
    public boolean hasSubKey;
    public SwitchCompat privateSwitch;
    public View infoIcon;
    public View infoLayout;
    public EditProfileScreen editProfileScreen;
    public GettingStartedActivity gettingStartedActivity;
    public boolean isFromSection = false;
    public boolean isServerVersion18_1 = false;
    /**
     * Index of the single card to show, taken from the "pos" argument; -1 shows every card.
     */
    public int selectedPosition = -1;

    /**
     * First loaded entry; both the template for blank cards and the field list getData validates
     * against.
     */
    public Experience currentExperience;
    /**
     * Raw list of Experience objects, either wrapping parentKeyValue's sub-field lists or copied
     * from the profile's experience list.
     */
    public ArrayList experienceList = new ArrayList();
    /**
     * Rebuilt by each successful getData pass with copies of the kept entries, then pushed into
     * parentKeyValue.subFieldsList.
     */
    public ArrayList<Experience> updatedData = new ArrayList<>();
    /**
     * Privacy flag written into every field of every record that getData produces.
     */
    public boolean isPrivate;

    /**
     * Profile entry whose subFieldsList holds the experiences when the subkey path is used; stays
     * null in the plain experience path.
     */
    public KeyValue parentKeyValue;
    /**
     * Stays -1 unless parentKeyValue carries a non-zero limit; passed to setInputLengthFilter for
     * the text fields of inflated cards.
     */
    public int charLimit = -1;
    public boolean isNewFlow = false;
    public boolean isDirect = false;
    /**
     * When true, getData skips the card at selectedPosition entirely.
     */
    public boolean hasRemovedItem = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Cards are later added to the LinearLayout with id parent; the switch and info views come
        // from the same layout.
        rootView = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        experienceContainer = rootView.findViewById(R.id.parent);
        privateSwitch = rootView.findViewById(R.id.isPrivate);
        infoIcon = rootView.findViewById(R.id.infoIcon);
        infoLayout = rootView.findViewById(R.id.info_layout);
        // The server-version check decides whether the header add button is offered and whether
        // new cards get a remove button.
        isServerVersion18_1 = Utility.isServerVersion18_1(requireActivity());
        needsInflate = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The arguments are dereferenced directly, so the fragment must always be created with an
        // arguments bundle.
        Bundle arguments = getArguments();

        isGettingStartedFlow = arguments.getBoolean("gettingStartedFlow", false);
        selectedPosition = arguments.getInt("pos", -1);
        isNewFlow = arguments.getBoolean("isNewFlow", false);
        isDirect = arguments.getBoolean("isDirect", false);

        if (isGettingStartedFlow)
            gettingStartedActivity = (GettingStartedActivity) this.requireActivity();

        // Subkey path: entries come from a sub-field list inside profileData.other rather than
        // from profileData.experience.
        if (arguments.containsKey("subkey")) {
            experienceList.clear();
            isGettingStartedFlow = arguments.getBoolean("gettingStartedFlow", false);
            if (isGettingStartedFlow)
                gettingStartedActivity = (GettingStartedActivity) this.requireActivity();
            String subkey = arguments.getString("subkey");
            hasSubKey = (subkey != null && !subkey.isEmpty());

            if (isGettingStartedFlow) {
                // The match here is case-sensitive and replaces the activity's profileData; if no
                // key matches, the previous profileData stays in place.
                for (ProfileData field : Engage.myUser.fullProfile) {
                    if (field.key.equals(getArguments().getString("subkey"))) {
                        gettingStartedActivity.profileData = field;
                        break;
                    }
                }
            }

            if (arguments.containsKey("isFromSection")) {
                isFromSection = arguments.getBoolean("isFromSection");
            }

            // Matches the subkey ignoring case; each list in subFieldsList becomes one Experience
            // that wraps that same list object, so later edits to its KeyValues are visible
            // through parentKeyValue.
            ProfileData data = isGettingStartedFlow ? gettingStartedActivity.profileData : getProfileScreen().profileData;
            for (KeyValue kv : data.other) {
                if (kv.key.equalsIgnoreCase(subkey)) {
                    parentKeyValue = kv;
                    for (ArrayList<KeyValue> fields : kv.subFieldsList) {
                        Experience experienceData = new Experience();
                        experienceData.experience = fields;
                        experienceList.add(experienceData);
                    }
                    break;
                }
            }

            // When the edit screen names a subfield position, those entries replace any
            // matched by key.
            if (!isGettingStartedFlow && getProfileScreen().subfieldPos != -1) {
                // subfieldPos indexes profileData.other directly, whether or not the key match
                // above found anything.
                parentKeyValue = getProfileScreen().profileData.other.get(getProfileScreen().subfieldPos);
                experienceList.clear();
                for (ArrayList<KeyValue> fields : parentKeyValue.subFieldsList) {
                    Experience experienceData = new Experience();
                    experienceData.experience = fields;
                    experienceList.add(experienceData);
                }
            }

            if (parentKeyValue != null) {
                infoLayout.setVisibility(View.VISIBLE);
                // Snapshot of the entry lists for restoreData; addAll copies references, so the
                // snapshot holds the same inner lists rather than copies of them.
                parentKeyValue.backupFieldList.clear();
                parentKeyValue.backupFieldList.addAll(parentKeyValue.subFieldsList);
                // A limit of 0 leaves charLimit at -1.
                if (parentKeyValue.charLimit != 0)
                    charLimit = parentKeyValue.charLimit;

                // The privacy switch is offered only in the getting-started flow, and only when
                // the entry allows visibility changes; isPrivate is still taken from the entry in
                // every case.
                if (parentKeyValue.visibilityEnabled && isGettingStartedFlow) {
                    privateSwitch.setVisibility(View.VISIBLE);
                    privateSwitch.setChecked(parentKeyValue.isPrivate);
                    privateSwitch.setOnCheckedChangeListener(new CheckedChangeListener2(this, 4));
                } else {
                    privateSwitch.setVisibility(View.GONE);
                }
                isPrivate = parentKeyValue.isPrivate;

                // The info icon appears only when the entry has non-empty info text.
                if (parentKeyValue.infoText != null && !parentKeyValue.infoText.isEmpty()) {
                    infoIcon.setVisibility(View.VISIBLE);
                    infoIcon.setOnClickListener(new InfoClickListener(this, 11));
                } else {
                    infoIcon.setVisibility(View.GONE);
                }
            } else {
                infoLayout.setVisibility(View.GONE);
            }

        } else {
            // No subkey: a new list holding the profile's existing Experience objects is used.
            ProfileData data = isGettingStartedFlow ? gettingStartedActivity.profileData : getProfileScreen().profileData;
            experienceList = new ArrayList(data.experience);
        }
        // currentExperience stays null when there are no entries; createEmptyExperience then
        // yields a card with no fields, and getData reads currentExperience's fields for every
        // card.
        if (experienceList.size() > 0 && experienceList.get(0) != null) {
            currentExperience = (Experience) experienceList.get(0);
        }

        // getProfileScreen casts the host to EditProfileScreen, so it is only used outside the
        // getting-started flow.
        if (!isGettingStartedFlow && getProfileScreen() != null) {
            editProfileScreen.headerBar.removeAllActionViews();
            // The add button is offered only on servers that are not version 18.1.
            if (!isServerVersion18_1)
                editProfileScreen.headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
            // A sub-key edit opened outside a section gets an OK button; every other case gets a
            // Save button. Both hand their clicks to the screen.
            if (hasSubKey && !isFromSection)
                editProfileScreen.headerBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), editProfileScreen);
            else
                editProfileScreen.headerBar.setLastActionTextBtn(R.string.save_txt, getString(R.string.save_txt), editProfileScreen);

        }

        // The getting-started toolbar always gets the add button; its OK button needs a sub-key,
        // no direct entry and no section origin.
        if (isGettingStartedFlow) {
            gettingStartedActivity.toolBar.removeAllActionViews();
            gettingStartedActivity.toolBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
            if (!isDirect && hasSubKey && !isFromSection)
                gettingStartedActivity.toolBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), gettingStartedActivity);
        }

        // Runs once per created view: onCreateView sets the flag and the end of this block clears
        // it.
        if (needsInflate) {

            itemCount = experienceList.size();

            for (int i = 0; i < itemCount; i++) {
                Experience expItem = (Experience) experienceList.get(i);
                // Inflated without a parent; it is added to the container at index i below.
                CardView experience = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.experience_edit_item, null, false);

                for (int j = 0; j < expItem.experience.size(); j++) {
                    KeyValue item = expItem.experience.get(j);
                    // Keys are matched ignoring case. Any key outside these five leaves its part
                    // of the card in the layout's default state.
                    if (item.key.equalsIgnoreCase("employer")) {

                        TextInputLayout employer = experience.findViewById(R.id.employer);
                        TextView employerLabel = experience.findViewById(R.id.employerLabel);
                        employerLabel.setVisibility(View.VISIBLE);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), employer);
                        // The str_Enter format receives the field label, and mandatory fields get
                        // a red asterisk span appended before fromHtml converts the whole string.
                        employerLabel.setHint(KUtility.INSTANCE.fromHtml(
                                String.format(getString(R.string.str_Enter), item.label) + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.value))
                            employer.getEditText().setText(item.value);
                        // The text watcher is attached after the stored value is set, so loading
                        // the value does not fire it.
                        employer.getEditText().addTextChangedListener(textWatcher);
                        Utility.setInputLengthFilter(employer.getEditText(), charLimit);
                        employer.setVisibility(View.VISIBLE);
                    } else if (item.key.equalsIgnoreCase("position")) {
                        TextInputLayout position = experience.findViewById(R.id.position);
                        TextView positionLabel = experience.findViewById(R.id.positionLabel);
                        positionLabel.setVisibility(View.VISIBLE);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), position);
                        positionLabel.setHint(KUtility.INSTANCE.fromHtml(
                                String.format(getString(R.string.str_Enter), item.label) + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.value))
                            position.getEditText().setText(item.value);
                        position.getEditText().addTextChangedListener(textWatcher);
                        Utility.setInputLengthFilter(position.getEditText(), charLimit);
                        position.setVisibility(View.VISIBLE);
                    } else if (item.key.equalsIgnoreCase("start_year")) {
                        TextInputLayout startYear = experience.findViewById(R.id.start_year);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), startYear);
                        // Unlike the text fields, year fields put their hint on the
                        // TextInputLayout itself, with the select prefix in front of the label.
                        startYear.setHint(getString(R.string.select_str) + " " + KUtility.INSTANCE.fromHtml(item.label + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.value))
                            startYear.getEditText().setText(item.value);
                        // Year fields get a fixed height and a calendar icon and cannot take
                        // focus, so a tap goes to the click listener and opens a picker instead of
                        // the keyboard.
                        startYear.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                        startYear.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                        startYear.getEditText().addTextChangedListener(textWatcher);
                        // A non-editable field disables the whole layout, so its stored value
                        // shows but cannot be picked again.
                        startYear.setEnabled(item.editable);
                        startYear.getEditText().setFocusable(false);
                        // Start and end years use different listener classes, each given the
                        // KeyValue and the layout it fills.
                        startYear.getEditText().setOnClickListener(new ExperienceYearClickListener(this, item, startYear));
                        startYear.setVisibility(View.VISIBLE);
                    } else if (item.key.equalsIgnoreCase("end_year")) {
                        TextInputLayout endYear = experience.findViewById(R.id.end_year);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), endYear);
                        endYear.setHint(KUtility.INSTANCE.fromHtml(getString(R.string.select_str) + " " + item.label + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.value))
                            endYear.getEditText().setText(item.value);
                        endYear.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                        endYear.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                        endYear.getEditText().addTextChangedListener(textWatcher);
                        endYear.setEnabled(item.editable);
                        endYear.getEditText().setFocusable(false);
                        endYear.getEditText().setOnClickListener(new YearPickerClickListener2(this, item, endYear));
                        endYear.setVisibility(View.VISIBLE);
                    } else if (item.key.equalsIgnoreCase("comp_desc")) {
                        TextInputLayout description = experience.findViewById(R.id.comp_desc);
                        TextView compDescLabel = experience.findViewById(R.id.compDescLabel);
                        compDescLabel.setVisibility(View.VISIBLE);
                        MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), description);
                        description.setVisibility(View.VISIBLE);
                        compDescLabel.setHint(KUtility.INSTANCE.fromHtml(
                                String.format(getString(R.string.str_Enter), item.label) + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                        if (!TextUtils.isEmpty(item.value))
                            description.getEditText().setText(item.value);
                        description.getEditText().addTextChangedListener(textWatcher);
                        Utility.setInputLengthFilter(description.getEditText(), charLimit);
                        description.setVisibility(View.VISIBLE);
                    }
                }

                // Only the getting-started flow tags each card with its index and wires the remove
                // button; elsewhere that button is hidden.
                if (isGettingStartedFlow) {
                    if (i != -1)
                        experience.setTag(i);
                    experience.findViewById(R.id.remove).setOnClickListener(new CancelledCommentClickListener(this,8, experienceContainer, experience));
                } else
                    experience.findViewById(R.id.remove).setVisibility(View.GONE);
                // The card is shown when all cards are wanted or this is the selected one, and
                // never in the new flow. A selected single card also gets the separate
                // remove-entry button.
                if ((selectedPosition == -1 || selectedPosition == i) && !isNewFlow) {
                    if (selectedPosition != -1) {
                        experience.findViewById(R.id.removeAddress).setVisibility(View.VISIBLE);
                        experience.findViewById(R.id.removeBtn).setOnClickListener(new RemoveItemListener(this));
                    }
                } else
                    experience.setVisibility(View.GONE);

                experienceContainer.addView(experience, i);
            }

            // In the new flow every existing card is hidden and one blank card is appended for the
            // new entry.
            if (isNewFlow) {
                addExperienceItem();
            }
            needsInflate = false;
        }
    }

    /**
     * Puts back the entry lists captured in onStart; this relies on parentKeyValue being set,
     * which only happens in the subkey path.
     */
    @Override
    public void restoreData() {
        parentKeyValue.subFieldsList.clear();
        parentKeyValue.subFieldsList.addAll(parentKeyValue.backupFieldList);
    }

    /**
     * Casts and caches the host activity on first use; this is valid only when the host is an
     * EditProfileScreen.
     */
    public final EditProfileScreen getProfileScreen() {
        if (editProfileScreen == null)
            editProfileScreen = (EditProfileScreen) getActivity();

        return editProfileScreen;
    }

    /**
     * Appends a blank card built from the currentExperience template. It clears each field's value
     * and points the year fields at their picker listeners.
     */
    public final void addExperienceItem() {
        Experience expItem = createEmptyExperience();
        CardView experience = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.experience_edit_item, null, false);

        for (int j = 0; j < expItem.experience.size(); j++) {
            KeyValue item = expItem.experience.get(j);
            if (item.key.equalsIgnoreCase("employer")) {
                TextInputLayout layoutEmployer = experience.findViewById(R.id.employer);
                TextView layoutEmployerLabel = experience.findViewById(R.id.employerLabel);
                layoutEmployerLabel.setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), layoutEmployer);
                // Unlike inflated cards, the label hint here is just the label plus the mandatory
                // asterisk, with no str_Enter wording.
                CommonHelper.setHtmlHint(new StringBuilder().append(item.label),
                        item.mandatory ? " <span style=\"color:red;\">*</span>" : "", KUtility.INSTANCE, layoutEmployerLabel);
                // Clears the value on the template copy; the card's input starts empty.
                item.value = "";
                layoutEmployer.setVisibility(View.VISIBLE);
            } else if (item.key.equalsIgnoreCase("position")) {
                TextInputLayout layoutPosition = experience.findViewById(R.id.position);
                TextView layoutPositionLabel = experience.findViewById(R.id.positionLabel);
                layoutPositionLabel.setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), layoutPosition);
                CommonHelper.setHtmlHint(new StringBuilder().append(item.label),
                        item.mandatory ? " <span style=\"color:red;\">*</span>" : "", KUtility.INSTANCE, layoutPositionLabel);
                item.value = "";
                layoutPosition.setVisibility(View.VISIBLE);
            } else if (item.key.equalsIgnoreCase("start_year")) {
                TextInputLayout layoutStartYear = experience.findViewById(R.id.start_year);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), layoutStartYear);
                // Year hints on new cards show only the label, without the select prefix used for
                // loaded cards.
                layoutStartYear.setHint(KUtility.INSTANCE.fromHtml(
                        item.label + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                item.value = "";
                layoutStartYear.setEnabled(item.editable);
                layoutStartYear.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                layoutStartYear.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                layoutStartYear.getEditText().setFocusable(false);
                // New cards use their own picker listener classes for start and end years,
                // separate from those of loaded cards.
                layoutStartYear.getEditText().setOnClickListener(new ExperienceYearPickerListener(this, item, layoutStartYear));
                layoutStartYear.setVisibility(View.VISIBLE);
            } else if (item.key.equalsIgnoreCase("end_year")) {
                TextInputLayout layoutEndYear = experience.findViewById(R.id.end_year);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), layoutEndYear);
                layoutEndYear.setHint(KUtility.INSTANCE.fromHtml(
                        item.label + (item.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
                item.value = "";
                layoutEndYear.setEnabled(item.editable);
                layoutEndYear.getEditText().setHeight(Utility.convertPixelsToDP(58, requireContext()));
                layoutEndYear.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.project_calendar, 0);
                layoutEndYear.getEditText().setFocusable(false);
                layoutEndYear.getEditText().setOnClickListener(new ExperienceYearPickerDescendingListener(this, item, layoutEndYear));
                layoutEndYear.setVisibility(View.VISIBLE);
            } else if (item.key.equalsIgnoreCase("comp_desc")) {
                TextInputLayout layoutCompDesc = experience.findViewById(R.id.comp_desc);
                TextView layoutCompDescLabel = experience.findViewById(R.id.compDescLabel);
                layoutCompDescLabel.setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), layoutCompDesc);
                layoutCompDesc.setVisibility(View.VISIBLE);
                CommonHelper.setHtmlHint(new StringBuilder().append(item.label),
                        item.mandatory ? " <span style=\"color:red;\">*</span>" : "", KUtility.INSTANCE, layoutCompDescLabel);
                item.value = "";
                layoutCompDesc.setVisibility(View.VISIBLE);
            }
        }
        // New cards can be removed unless the server is version 18.1, where the remove button is
        // hidden.
        if (!isServerVersion18_1)
            experience.findViewById(R.id.remove).setOnClickListener(new CancelledCommentClickListener(this,8, experienceContainer, experience));
        else
            experience.findViewById(R.id.remove).setVisibility(View.GONE);

        // Appended after every existing card, hidden ones included, so in the new flow it is the
        // last child that getData reads.
        experienceContainer.addView(experience, experienceContainer.getChildCount());
        TextInputLayout employer = experience.findViewById(R.id.employer);
        // The focus runnable is posted to the employer field's queue, so it runs after the card
        // has been attached to the container.
        employer.post(new FocusFieldRunnable(employer, 2));
    }

    /**
     * Copies key, label, type, mandatory and editable from each template field and leaves every
     * value empty. For example, a template with a mandatory employer and a start_year gives two
     * empty fields with those same flags. With no template it returns an Experience with no
     * fields.
     */
    public final Experience createEmptyExperience() {
        Experience expItem = new Experience();
        if (currentExperience != null) {
            for (KeyValue item : currentExperience.experience) {
                KeyValue kv = new KeyValue(item.key, "");
                kv.label = item.label;
                kv.type = item.type;
                kv.mandatory = item.mandatory;
                kv.editable = item.editable;
                kv.value = "";
                expItem.experience.add(kv);
            }
        }
        return expItem;
    }

    /**
     * Walks every card in the container, validates it and serialises it. It returns null as soon
     * as a rule fails; values written into earlier fields before the failure are kept.
     */
    public ArrayList<String> getData() {
        ArrayList<String> data = new ArrayList<>();

        // Counts the container's children, so cards added or removed since onStart are included.
        itemCount = experienceContainer.getChildCount();
        updatedData.clear();
        boolean isLastCardAdded = false;

        for (int i = 0; i < itemCount; i++) {
            // A card removed through the single-entry remove button is skipped rather than
            // serialised.
            if (!(hasRemovedItem && selectedPosition == i)) {
                // The privacy flag is stored only on the template's first field.
                currentExperience.experience.get(0).isPrivate = isPrivate;

                // Each item is a CardView > RelativeLayout > LinearLayout holding the input fields
                RelativeLayout rLayout = (RelativeLayout) ((CardView) experienceContainer.getChildAt(i)).getChildAt(0);
                // The inputs sit in the RelativeLayout's second child.
                LinearLayout experience = (LinearLayout) rLayout.getChildAt(1);

                String startYear = "";
                String startYearLabel = "";
                String endYear = "";
                String endYearLabel = "";

                boolean isDataSaved = false;
                String employerData = "", positionData = "", startYearData = "", endYearData = "", descriptionData = "";

                // Every card is read using the first entry's field list, and values are written
                // into currentExperience's fields until they are copied into updatedData below.
                for (KeyValue kv : currentExperience.experience) {
                    if (kv.key.equalsIgnoreCase("employer")) {
                        // These child indices follow the experience_edit_item layout: employer at
                        // 1, position at 3, a row holding both years at 4, and description at 6.
                        // Reordering that layout breaks these casts.
                        TextInputLayout expCompanyLayout = (TextInputLayout) experience.getChildAt(1);
                        String expCompanyName = expCompanyLayout.getEditText().getText().toString().trim();
                        // An empty mandatory field shows a toast naming its label, focuses the
                        // field and abandons the whole pass with null.
                        if (TextUtils.isEmpty(expCompanyName) && kv.mandatory) {
                            MAToast.makeText(getContext(), getString(R.string.is_mandetory, kv.label), 0);
                            expCompanyLayout.requestFocus();
                            return null;
                        } else {
                            kv.value = expCompanyName;
                            if (!kv.value.trim().isEmpty())
                                isDataSaved = true;
                            // Builds one member such as "employer": {"value":"...","private":...};
                            // appendBooleanAndString receives the privacy flag and the closing
                            // brace.
                            employerData = " \"" + Utility.encodeTags(kv.key) + "\": {\"value\":\"" + Utility.encodeTags(expCompanyName) + "\",\"private\":";
                            employerData = CalendarUtils.appendBooleanAndString(new StringBuilder(employerData), "}", isPrivate);
                        }
                    } else if (kv.key.equalsIgnoreCase("position")) {
                        TextInputLayout expRoleLayout = (TextInputLayout) experience.getChildAt(3);
                        String expRole = expRoleLayout.getEditText().getText().toString().trim();
                        if (TextUtils.isEmpty(expRole) && kv.mandatory) {
                            MAToast.makeText(getContext(), getString(R.string.is_mandetory, kv.label), 0);
                            expRoleLayout.requestFocus();
                            return null;
                        } else {
                            kv.value = expRole;
                            if (!kv.value.trim().isEmpty())
                                isDataSaved = true;
                            positionData = " \"" + Utility.encodeTags(kv.key) + "\": {\"value\":\"" + Utility.encodeTags(expRole) + "\",\"private\":";
                            positionData = CalendarUtils.appendBooleanAndString(new StringBuilder(positionData), "}", isPrivate);
                        }
                    } else if (kv.key.equalsIgnoreCase("start_year")) {
                        // Both years live in one row view: start at its child 0, end at its child
                        // 1.
                        TextInputLayout expFromYear = (TextInputLayout) ((ViewGroup) experience.getChildAt(4)).getChildAt(0);
                        String fromYear = CommonHelper.getInputText(expFromYear);
                        if (TextUtils.isEmpty(fromYear) && kv.mandatory) {
                            MAToast.makeText(getContext(), getString(R.string.is_mandetory, kv.label), 0);
                            expFromYear.requestFocus();
                            return null;
                        } else {
                            // The start year is stored encoded, while the other fields store the
                            // raw text.
                            kv.value = Utility.encodeTags(fromYear);
                            if (!fromYear.trim().isEmpty())
                                isDataSaved = true;

                            startYear = fromYear;
                            startYearLabel = kv.label;
                            startYearData = " \"" + Utility.encodeTags(kv.key) + "\": {\"value\":\"" + Utility.encodeTags(fromYear) + "\",\"private\":";
                            startYearData = CalendarUtils.appendBooleanAndString(new StringBuilder(startYearData), "}", isPrivate);
                        }
                    } else if (kv.key.equalsIgnoreCase("end_year")) {
                        TextInputLayout expTillYear = (TextInputLayout) ((ViewGroup) experience.getChildAt(4)).getChildAt(1);
                        String tillYear = CommonHelper.getInputText(expTillYear);
                        if (TextUtils.isEmpty(tillYear) && kv.mandatory) {
                            MAToast.makeText(getContext(), getString(R.string.is_mandetory, kv.label), 0);
                            expTillYear.requestFocus();
                            return null;
                        } else {
                            kv.value = tillYear;
                            if (!kv.value.trim().isEmpty())
                                isDataSaved = true;

                            endYear = tillYear;
                            endYearLabel = kv.label;
                            endYearData = " \"" + Utility.encodeTags(kv.key) + "\": {\"value\":\"" + Utility.encodeTags(tillYear) + "\",\"private\":";
                            endYearData = CalendarUtils.appendBooleanAndString(new StringBuilder(endYearData), "}", isPrivate);
                        }
                    } else if (kv.key.equalsIgnoreCase("comp_desc")) {
                        TextInputLayout expDescLayout = (TextInputLayout) experience.getChildAt(6);
                        String expDesc = expDescLayout.getEditText().getText().toString().trim();
                        if (TextUtils.isEmpty(expDesc) && kv.mandatory) {
                            MAToast.makeText(getContext(), getString(R.string.is_mandetory, kv.label), 0);
                            expDescLayout.requestFocus();
                            return null;
                        } else {
                            kv.value = expDesc;
                            if (!kv.value.trim().isEmpty())
                                isDataSaved = true;

                            descriptionData = " \"" + Utility.encodeTags(kv.key) + "\": {\"value\":\"" + Utility.encodeTags(expDesc) + "\",\"private\":";
                            descriptionData = CalendarUtils.appendBooleanAndString(new StringBuilder(descriptionData), "}", isPrivate);
                        }
                    }
                }

                // A card whose fields are all empty is dropped silently. Once any field has text,
                // employer becomes required even when it is not marked mandatory; that check uses
                // an exact-case "employer" key.
                if (isDataSaved) {
                    for (KeyValue kv : currentExperience.experience) {
                        if (kv.key.equals("employer")) {
                            if (kv.value.isEmpty()) {
                                MAToast.makeText(getContext(), getString(R.string.is_mandetory, kv.label), 0);
                                return null;
                            }
                        }
                    }

                    // An end year needs a start year, and must compare greater as a string. Start
                    // "2015" with end "2018" passes (compareTo gives 3). Equal years give 0 and
                    // are rejected.
                    if (!endYear.isEmpty()) {
                        if (startYear.isEmpty()) {
                            MAToast.makeText(getContext(), getString(R.string.is_mandetory, startYearLabel), 0);
                            return null;
                        } else {
                            if (endYear.compareTo(startYear) < 1) {
                                MAToast.makeText(getContext(), getString(R.string.str_year_validation_text, endYearLabel, startYearLabel), 0);
                                return null;
                            }
                        }
                    }

                    // Members appear in a fixed order: employer, position, start year, end year,
                    // description. Fields missing from the template are left out.
                    ArrayList<String> edits = new ArrayList<>();
                    if (!employerData.isEmpty())
                        edits.add(employerData);
                    if (!positionData.isEmpty())
                        edits.add(positionData);
                    if (!startYearData.isEmpty())
                        edits.add(startYearData);
                    if (!endYearData.isEmpty())
                        edits.add(endYearData);
                    if (!descriptionData.isEmpty())
                        edits.add(descriptionData);

                    data.add("{" + TextUtils.join(",", edits) + "}");
                    // Overwritten by every card that yields a record, so it ends true only if the
                    // last child produced one.
                    isLastCardAdded = i == itemCount - 1;

                    // Stores a copy of the field values, so the next card's reads into
                    // currentExperience do not change this record.
                    Experience experienceData = new Experience();
                    for (KeyValue kv : currentExperience.experience) {
                        KeyValue kvCopy = new KeyValue(kv.key, "");
                        kvCopy.label = kv.label;
                        kvCopy.type = kv.type;
                        kvCopy.value = kv.value;
                        kvCopy.mandatory = kv.mandatory;
                        kvCopy.editable = kv.editable;
                        experienceData.experience.add(kvCopy);
                    }
                    updatedData.add(experienceData);
                }
            }
        }

        // Keeps at least one empty entry, so parentKeyValue never ends up with an empty sub-field
        // list.
        if (updatedData.size() == 0)
            updatedData.add(createEmptyExperience());

        // With no cards at all, one record is still sent with every template key, empty values and
        // the privacy flag, for example "employer": {"value":"","private":false}.
        if (itemCount == 0) {
            ArrayList<String> edits = new ArrayList<>();
            for (KeyValue kv : currentExperience.experience) {
                edits.add(" \"" + Utility.encodeTags(kv.key) + "\": {\"value\":\"" + "\",\"private\":" + isPrivate + "}");
            }
            data.add("{" + TextUtils.join(",", edits) + "}");

            if (parentKeyValue != null) {
                parentKeyValue.subFieldsList.clear();
                parentKeyValue.subFieldsList.add(createEmptyExperience().experience);
            }
        }

        // Replaces the stored entries with this pass's results; this also overwrites the single
        // empty entry set just above.
        if (parentKeyValue != null) {
            parentKeyValue.subFieldsList.clear();
            for (Experience expe : updatedData) {
                parentKeyValue.subFieldsList.add(expe.experience);
            }
        }

        // In the new flow the last (newly added) entry is moved to the front when it gave an entry
        if (isNewFlow && isLastCardAdded) {
            // Moves the newest card's record from the end of the list to index 0.
            String lastItem = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, lastItem);
        }
        return data;
    }

    /**
     * Returns the current year followed by the 99 years before it, 100 strings in all. With isAdd
     * true, the localized "present" text is put first, making 101. For example, in year Y the list
     * runs Y, Y-1, down to Y-99.
     */
    public String[] getLast100Year(boolean isAdd) {
        yearList.clear();
        if (yearList.size() == 0) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            yearList.add("" + year);
            // Counts from 100 down to 2, which is 99 passes, each adding the year before the
            // previous one.
            for (int i = 100; i > 1; i--) {
                --year;
                String name = year + "".toLowerCase(Locale.getDefault());
                yearList.add(name);
            }
        }
        if (isAdd)
            yearList.add(0, getString(R.string.str_present_text));

        return (String[]) yearList.toArray(new String[yearList.size()]);
    }

    @Override
    public void onClick(View v) {
        // Only the header add button, tagged with the action_add drawable, adds a blank card; any
        // other click is ignored.
        final int button = v.getId();
        if (button == R.id.image_action_btn && (int) v.getTag() == R.drawable.action_add) {
            addExperienceItem();
        }
    }

}
