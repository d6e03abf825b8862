/*
 * Finds, once per child row, the views of both blocks the row can show: five label/value TextView
 * pairs under keyValueLayout, and the address lines under addressLayout. It keeps them in final
 * fields, so a recycled row is bound without further lookups.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ms.engage.R;
import com.ms.engage.widget.expandablerecyclerview.ViewHolder.ChildViewHolder;

/**
 * Item row of a profile group in ColleagueInfoRecyclerAdapter: up to five label/value pairs (a
 * field, an education or an experience), or an address block.
 */
public class ColleagueInfoChildViewHolder extends ChildViewHolder {
    /**
     * The adapter that created this holder, kept so the row can reach back to it.
     */
    public final ColleagueInfoRecyclerAdapter adapter;
    public final View keyValueLayout;
    /**
     * labelN pairs with valueN by number, so label3 names the text shown in value3.
     */
    public final TextView label1, label2, label3, label4, label5;
    public final TextView value1, value2, value3, value4, value5;
    public final View addressLayout;
    public final TextView addressLine1, addressLine2, addressLine3, cityStateZip, country, primaryAddress;

    /**
     * findViewById gives null for an id that itemView's layout lacks, so a field stays null if the
     * inflated row has no such view.
     */
    public ColleagueInfoChildViewHolder(ColleagueInfoRecyclerAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        keyValueLayout = itemView.findViewById(R.id.key_value_layout);
        label1 = itemView.findViewById(R.id.label1);
        label2 = itemView.findViewById(R.id.label2);
        label3 = itemView.findViewById(R.id.label3);
        label4 = itemView.findViewById(R.id.label4);
        label5 = itemView.findViewById(R.id.label5);
        value1 = itemView.findViewById(R.id.value1);
        value2 = itemView.findViewById(R.id.value2);
        value3 = itemView.findViewById(R.id.value3);
        value4 = itemView.findViewById(R.id.value4);
        value5 = itemView.findViewById(R.id.value5);
        addressLayout = itemView.findViewById(R.id.address_layout);
        addressLine1 = itemView.findViewById(R.id.address_line1);
        addressLine2 = itemView.findViewById(R.id.address_line2);
        addressLine3 = itemView.findViewById(R.id.address_line3);
        cityStateZip = itemView.findViewById(R.id.city_state_zip);
        country = itemView.findViewById(R.id.address_country);
        primaryAddress = itemView.findViewById(R.id.address_primary);
    }
}
