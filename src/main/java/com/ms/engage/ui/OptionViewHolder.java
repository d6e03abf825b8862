package com.ms.engage.ui;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The views of one row of the more-options list (layout mute_option_list_item): its label, icon
 * glyph, summary line and switch, kept on the row's tag.
 */
public final class OptionViewHolder {
    public TextView optionText;
    public TextView icon;
    public TextView summaryText;
    public SwitchCompat switchButton;
}
