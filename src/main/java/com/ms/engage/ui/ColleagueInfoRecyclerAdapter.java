/*
 * Binds a colleague's profile into an expandable RecyclerView: each parent item is cast to
 * ProfileData and drawn as a titled row, and its children are drawn as label/value rows. Parent
 * rows check the group kind (experience, education, address or other). Outside edit mode, a parent
 * hides its title and divider when no entry holds a value. Each child is bound by its runtime
 * type: a single KeyValue, an Experience or Education list shown as up to five or four label/value
 * pairs, or a NewAddress laid out as address lines. Edit mode comes from a flag plus a stored
 * server version and adds a tinted edit button and a click listener to each parent. Child holders
 * are recycled, so every bind first resets all views and restores the padding captured from the
 * first inflated child.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Education;
import com.ms.engage.Cache.Experience;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.NewAddress;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.ms.engage.widget.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are KeyValue, Experience, Education or NewAddress objects, and the type of each one
 * decides its layout in onBindChildViewHolder.
 */
public class ColleagueInfoRecyclerAdapter extends ExpandableRecyclerAdapter<ColleagueInfoParentViewHolder,ColleagueInfoChildViewHolder> {
    public static final String TAG = "ColleagueInfoRecyclerAdapter";
    /**
     * Holds the same list object that the three-argument constructor hands to super; it is set
     * only by that constructor.
     */
    public ArrayList<ProfileData> fullProfile;
    /**
     * Read by onBindParentViewHolder on every bind, so a change through setInEditMode affects only
     * rows bound after it.
     */
    public boolean inEditMode;

    public Context context;
    /**
     * Left, top, right and bottom padding of the first child view inflated, in that order; binds
     * restore it because several branches set the padding to zero.
     */
    private int[] childPadding;

    /**
     * Passes the items to the base adapter only, leaving context, fullProfile and childPadding
     * null and inEditMode false; both view-holder factories inflate through context, so it must be
     * assigned before any row is created.
     */
    public ColleagueInfoRecyclerAdapter(@NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);

    }

    /**
     * Assigns the flag as given, without the server-version check the three-argument constructor
     * applies, and rebinds nothing; parents already on screen keep their look until bound again.
     */
    public void setInEditMode(boolean editMode){
        inEditMode = editMode;

    }

    public ColleagueInfoRecyclerAdapter(ArrayList<ProfileData> parentItemList, Context context, boolean inEditMode){
        super(parentItemList);
        this.fullProfile = parentItemList;
        this.context = context;
        // isHeader comes from ExpandableRecyclerAdapter and is set false here; this class supplies
        // no header or footer holder.
        this.isHeader = false;
        // editing requires server version 12.6 or newer
        boolean isVersionSupported = CommonHelper.comparePreference(PulsePreferencesUtility.INSTANCE, context, "mangoapps_current_version", "0.0", "12.6") > -1;
        // Edit mode needs both the caller's flag and a comparePreference result above -1; for
        // example a requested edit mode with a result of -1 leaves the adapter read-only, where
        // empty groups are hidden.
        this.inEditMode = inEditMode && isVersionSupported;
        fullProfile.size();
    }

    /**
     * Returns no holder; together with the empty bind methods below, this adapter draws no header
     * or footer content.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(@NonNull ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterHolder(@NonNull ViewGroup parent) {
        return null;
    }

    @Override
    public ColleagueInfoParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parent) {
        // The holder receives this adapter as well as the inflated view.
        return new ColleagueInfoParentViewHolder(this,LayoutInflater.from(context).inflate(R.layout.colleague_info_expandable_header_layout, parent, false));
    }

    @Override
    public ColleagueInfoChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.colleague_info_expandable_child_layout, parent, false);
        // Captured once, from the layout's own padding, before any bind can set it to zero.
        if (childPadding == null)
            childPadding = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        return new ColleagueInfoChildViewHolder(this, view);
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindFooterViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindParentViewHolder(@NonNull ColleagueInfoParentViewHolder vh, int position, @NonNull ParentListItem parent) {
        // The cast is unchecked, so every parent item must be a ProfileData.
        ProfileData content = (ProfileData) parent;
        vh.title.setText(content.label);

        if (inEditMode){
            vh.title.setVisibility(View.VISIBLE);
            vh.editButton.setVisibility(View.VISIBLE);
            Drawable editIcon = context.getResources().getDrawable(R.drawable.editinfo);
            editIcon.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN));
            ((ImageView)vh.editButton).setImageDrawable(editIcon);
            // Taps anywhere on the parent row go to MultiActionClickListener with 5 and this
            // group; the listener is attached only on this edit-mode path.
            vh.itemView.setOnClickListener(new MultiActionClickListener(5, this, content));
        }else{
            vh.editButton.setVisibility(View.GONE);
            // the group is shown only when at least one of its fields has a value
            boolean showGroup = false;
            // The flags are tested in this order: isExperience, then isEducation, then isAddress;
            // a group with none of them set is scanned as the flat list in content.other.
            if(!content.isExperience){
                if(content.isEducation){
                    for (Education profile : content.education) {
                        // Reset for each entry, and the scan returns at the first entry holding
                        // any non-empty value; for example, entries [all empty, one filled] show
                        // the group once the second entry is reached.
                        showGroup = false;
                        for (KeyValue keyValue : profile.education) {
                            if(keyValue.value != null && !keyValue.value.isEmpty()){
                                showGroup = true;
                                break;
                            }
                        }
                        if(showGroup){
                            vh.title.setVisibility(View.VISIBLE);
                            vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            // Returning here skips the hiding at the end of the method.
                            return;
                        }

                    }
                }else if(content.isAddress){
                    for (NewAddress profile : content.newAddresses) {
                        showGroup = false;
                        for (KeyValue field : profile.addresslist){
                            if(field.value != null && !field.value.isEmpty()){
                                showGroup = true;
                                break;
                            }
                        }
                        if(showGroup){
                            vh.title.setVisibility(View.VISIBLE);
                            vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            return;
                        }

                    }
                }else{
                    // A single pass over the flat list, where one non-empty value is enough to
                    // show the group.
                    for (KeyValue keyValue : content.other) {
                        if(keyValue.value != null && !keyValue.value.isEmpty()){
                            showGroup = true;
                            break;
                        }
                    }
                    if(showGroup){
                        vh.title.setVisibility(View.VISIBLE);
                        vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }else{
                // Same rule as for education: any experience entry with a non-empty field shows
                // the group.
                for (Experience experience : content.experience) {
                    showGroup = false;
                    for (KeyValue keyValue : experience.experience) {
                        if(keyValue.value != null && !keyValue.value.isEmpty()){
                            showGroup = true;
                            break;
                        }
                    }
                    if(showGroup){
                        vh.title.setVisibility(View.VISIBLE);
                        vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                        return;
                    }

                }
            }

            // Reached only when no entry in the group has a non-empty value, which includes an
            // empty list.
            vh.title.setVisibility(View.GONE);
            vh.itemView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }



    @Override
    public void onBindChildViewHolder(@NonNull ColleagueInfoChildViewHolder vh, int position, @NonNull Object content) {

        // Holders are reused across child types, so every view is put back to a base state before
        // the type-specific branch runs.
        vh.keyValueLayout.setVisibility(View.GONE);
        vh.addressLayout.setVisibility(View.GONE);
        vh.value1.setVisibility(View.VISIBLE);
        vh.label1.setVisibility(View.VISIBLE);
        // Without this restore, a row that an earlier bind collapsed to zero padding would stay
        // collapsed when reused for a filled item.
        if (childPadding != null)
            vh.itemView.setPadding(childPadding[0], childPadding[1], childPadding[2], childPadding[3]);
        vh.value2.setVisibility(View.GONE);
        vh.value3.setVisibility(View.GONE);
        vh.value4.setVisibility(View.GONE);
        vh.value5.setVisibility(View.GONE);

        vh.label2.setVisibility(View.GONE);
        vh.label3.setVisibility(View.GONE);
        vh.label4.setVisibility(View.GONE);
        vh.label5.setVisibility(View.GONE);

        vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        // The branch is chosen by instanceof; anything that is not a KeyValue, Experience or
        // NewAddress falls to the last branch and is cast to Education.
        if(content instanceof KeyValue){
            vh.keyValueLayout.setVisibility(View.VISIBLE);
            vh.addressLayout.setVisibility(View.GONE);
            KeyValue keyValue = (KeyValue) content;
            // A null or empty value collapses the row, with no text, no padding and no divider,
            // unless the key is "kid", whose content is read from subFields instead.
            if ((keyValue.value == null || keyValue.value.isEmpty()) && !keyValue.key.equals("kid")){
                vh.value1.setVisibility(View.GONE);
                vh.label1.setVisibility(View.GONE);
                vh.itemView.setPadding(0,0,0,0);
                vh.itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }else if(keyValue.type.equals("date")){
                if(keyValue.value.equals("0")){
                    vh.value1.setVisibility(View.GONE);
                    vh.label1.setVisibility(View.GONE);
                    vh.itemView.setPadding(0,0,0,0);
                    vh.itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                    return;
                }
                // seconds to milliseconds
                if(keyValue.value.length()<=10)
                    keyValue.value = keyValue.value + "000";
                // The appended digits are written back into the model, so a later bind sees
                // thirteen digits and appends nothing; for example "1234567890" becomes
                // "1234567890000" once.
                try {
                    String expdatefromate = TimeUtility.getFormatForEventDate(Long.parseLong(keyValue.value));
                    // the year 1910 is not shown
                    if (expdatefromate.contains(", 1910")) {
                        expdatefromate = expdatefromate.replace(", 1910", "");
                    }
                    vh.value1.setText(expdatefromate);
                    vh.label1.setText(keyValue.label);
                    vh.value1.setVisibility(View.VISIBLE);
                    vh.label1.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    vh.value1.setText(keyValue.value);
                    vh.label1.setText(keyValue.label);
                    vh.value1.setVisibility(View.VISIBLE);
                    vh.label1.setVisibility(View.VISIBLE);
                }
            }else if(keyValue.key.equals("kid")) {
                    // sub fields are listed as bold label and value lines
                    String value = "";
                    // Each sub field with a non-blank value adds "<b>label </b> <br> value<br>",
                    // and blank ones are skipped; for example label L and value V add "<b>L </b>
                    // <br> V<br>".
                    if (keyValue.subFields.size() > 0) {
                        for (KeyValue subKeyValue : keyValue.subFields) {
                            if(!subKeyValue.value.trim().isEmpty()){
                                value = CalendarUtils.concatStrings(value, "<b>").append(subKeyValue.label).append(" </b> <br> ").append(subKeyValue.value).append("<br>").toString();
                            }
                        }
                        if(!value.isEmpty()){
                            value = CalendarUtils.trimString(1, 0, value);
                            // The joined markup is rendered into value1, and label1 is hidden
                            // because the labels are already inside the markup.
                            vh.value1.setText(KUtility.INSTANCE.fromHtml(value));
                            vh.label1.setVisibility(View.GONE);
                        }else{
                            // Sub fields exist but are all blank: the row collapses, but unlike an
                            // empty plain field it keeps its divider.
                            vh.value1.setVisibility(View.GONE);
                            vh.label1.setVisibility(View.GONE);
                            vh.itemView.setPadding(0,0,0,0);
                            vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Same collapsed state, divider kept, when there are no sub fields at all.
                        vh.value1.setVisibility(View.GONE);
                        vh.label1.setVisibility(View.GONE);
                        vh.itemView.setPadding(0, 0, 0, 0);
                        vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    }
            } else{
                // Any other type shows the raw value under its label.
                vh.value1.setText(keyValue.value);
                vh.label1.setText(keyValue.label);
                vh.value1.setVisibility(View.VISIBLE);
                vh.label1.setVisibility(View.VISIBLE);
            }
        }else if(content instanceof Experience) { // experience

            Experience keyValueList = (Experience) content;

            vh.keyValueLayout.setVisibility(View.VISIBLE);
            vh.addressLayout.setVisibility(View.GONE);

            // Entries are positional: index 0 fills label1 and value1, and indexes 1 to 4 fill
            // rows 2 to 5; later entries are not shown. An empty first entry zeroes the padding,
            // but the later entries are still bound.
            if (keyValueList.experience.size() < 1 || keyValueList.experience.get(0).value.isEmpty()) {

                vh.value1.setVisibility(View.GONE);
                vh.label1.setVisibility(View.GONE);
                vh.itemView.setPadding(0,0,0,0);
                vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

            } else {
                vh.value1.setText(keyValueList.experience.get(0).value);
                vh.label1.setText(keyValueList.experience.get(0).label);
            }

            // Each extra row appears only when its entry exists and is non-empty; otherwise it
            // keeps the GONE state from the reset.
            if (keyValueList.experience.size() >= 2 && !keyValueList.experience.get(1).value.isEmpty()) {
                vh.value2.setText(keyValueList.experience.get(1).value);
                vh.label2.setText(keyValueList.experience.get(1).label);
                vh.label2.setVisibility(View.VISIBLE);
                vh.value2.setVisibility(View.VISIBLE);
            }

            if (keyValueList.experience.size() >= 3 && !keyValueList.experience.get(2).value.isEmpty()) {
                vh.value3.setText(keyValueList.experience.get(2).value);
                vh.label3.setText(keyValueList.experience.get(2).label);
                vh.label3.setVisibility(View.VISIBLE);
                vh.value3.setVisibility(View.VISIBLE);
            }

            if (keyValueList.experience.size() >= 4 && !keyValueList.experience.get(3).value.isEmpty()) {
                vh.value4.setText(keyValueList.experience.get(3).value);
                vh.label4.setText(keyValueList.experience.get(3).label);
                vh.label4.setVisibility(View.VISIBLE);
                vh.value4.setVisibility(View.VISIBLE);
            }

            if (keyValueList.experience.size() >= 5 && !keyValueList.experience.get(4).value.isEmpty()) {
                vh.value5.setText(keyValueList.experience.get(4).value);
                vh.label5.setText(keyValueList.experience.get(4).label);
                vh.label5.setVisibility(View.VISIBLE);
                vh.value5.setVisibility(View.VISIBLE);
            }

        }else if(content instanceof NewAddress){
            NewAddress newAddress = (NewAddress) content;
            vh.keyValueLayout.setVisibility(View.GONE);
            vh.addressLayout.setVisibility(View.VISIBLE);
            // Every address view starts hidden, and each one appears only if its positional entry
            // is present and non-empty.
            vh.addressLine1.setVisibility(View.GONE);
            vh.addressLine2.setVisibility(View.GONE);
            vh.addressLine3.setVisibility(View.GONE);
            vh.cityStateZip.setVisibility(View.GONE);
            vh.country.setVisibility(View.GONE);
            vh.primaryAddress.setVisibility(View.GONE);
            String str = "";

            // Entries 0 to 2 are the three street lines.
            if(newAddress.addresslist.size() >= 1 && !newAddress.addresslist.get(0).value.isEmpty()){
                    str = (newAddress.addresslist.get(0).value);
                    vh.addressLine1.setText(str);
                    vh.addressLine1.setVisibility(View.VISIBLE);
            }

            // Without a non-empty second entry only the second line is hidden; the remaining
            // entries are still bound.
            if(newAddress.addresslist.size() >= 2 && !newAddress.addresslist.get(1).value.isEmpty()){
                str = (newAddress.addresslist.get(1).value);
                vh.addressLine2.setText(str);
                vh.addressLine2.setVisibility(View.VISIBLE);
            }else{
                vh.addressLine2.setVisibility(View.GONE);
            }

            if(newAddress.addresslist.size() >= 3 && !newAddress.addresslist.get(2).value.isEmpty()){
                str = (newAddress.addresslist.get(2).value);
                vh.addressLine3.setText(str);
                vh.addressLine3.setVisibility(View.VISIBLE);
            }else{
                vh.addressLine3.setVisibility(View.GONE);
            }

            // city, state and zip share one line
            if(newAddress.addresslist.size() >= 4 && !newAddress.addresslist.get(3).value.isEmpty()){
                // The city, state and zip line is built only when entry 3 is non-empty, so a state
                // or zip without it is dropped; for example "Town", empty, "12345" gives "Town,
                // 12345", and entry 3 alone gives "Town, ".
                str = (newAddress.addresslist.get(3).value + ", ");

                if(newAddress.addresslist.size() >= 5 && !newAddress.addresslist.get(4).value.isEmpty()){
                        // The state lookup also receives entry 6 when the list has at least seven
                        // entries, and an empty string otherwise.
                        str = str + Utility.getStateName(newAddress.addresslist.get(4).value, newAddress.addresslist.size() >= 7 ? newAddress.addresslist.get(6).value : "") + " ";
                }

                if(newAddress.addresslist.size() >= 6 && !newAddress.addresslist.get(5).value.isEmpty()){
                        str = (str + newAddress.addresslist.get(5).value);
                }

                vh.cityStateZip.setText(str);
                vh.cityStateZip.setVisibility(View.VISIBLE);
            }

            if(newAddress.addresslist.size() >= 7 && !newAddress.addresslist.get(6).value.isEmpty()){
                // Entry 6 is shown through Utility.getCountryName rather than as stored.
                str = (Utility.getCountryName(newAddress.addresslist.get(6).value));
                vh.country.setText(str);
                vh.country.setVisibility(View.VISIBLE);
            }

            if(newAddress.addresslist.size() >= 8 && !newAddress.addresslist.get(7).value.isEmpty()){
                // Only the exact string "1" marks the address as primary; any other non-empty
                // value clears and hides the label.
                boolean primary = newAddress.addresslist.get(7).value.equals("1");
                    if(primary){
                        vh.primaryAddress.setText(context.getString(R.string.str_primary_address));
                        vh.primaryAddress.setVisibility(View.VISIBLE);
                    }else{
                        vh.primaryAddress.setText("");
                        vh.primaryAddress.setVisibility(View.GONE);
                    }
            }

        }else {
            // Education mirrors the experience branch but shows at most four entries, so value5
            // and label5 stay hidden from the reset.
            vh.keyValueLayout.setVisibility(View.VISIBLE);
            vh.addressLayout.setVisibility(View.GONE);

            Education keyValueList = (Education) content;
            if (keyValueList.education.size() < 1 || keyValueList.education.get(0).value.isEmpty()) {
                vh.value1.setVisibility(View.GONE);
                vh.label1.setVisibility(View.GONE);
                vh.itemView.setPadding(0,0,0,0);
                vh.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                vh.value1.setText(keyValueList.education.get(0).value);
                vh.label1.setText(keyValueList.education.get(0).label);
            }

            if (keyValueList.education.size() >= 2 && !keyValueList.education.get(1).value.isEmpty()) {
                vh.value2.setText(keyValueList.education.get(1).value);
                vh.label2.setText(keyValueList.education.get(1).label);
                vh.label2.setVisibility(View.VISIBLE);
                vh.value2.setVisibility(View.VISIBLE);
            }

            if (keyValueList.education.size() >= 3 && !keyValueList.education.get(2).value.isEmpty()) {
                vh.value3.setText(keyValueList.education.get(2).value);
                vh.label3.setText(keyValueList.education.get(2).label);
                vh.label3.setVisibility(View.VISIBLE);
                vh.value3.setVisibility(View.VISIBLE);
            }

            if (keyValueList.education.size() >= 4 && !keyValueList.education.get(3).value.isEmpty()) {
                vh.value4.setText(keyValueList.education.get(3).value);
                vh.label4.setText(keyValueList.education.get(3).label);
                vh.label4.setVisibility(View.VISIBLE);
                vh.value4.setVisibility(View.VISIBLE);
            }
        }
    }
}
