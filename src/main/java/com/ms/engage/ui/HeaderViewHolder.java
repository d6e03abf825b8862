package com.ms.engage.ui;

import android.widget.TextView;

/**
 * The view of a section header of the sectioned member lists (layout header_item): its title,
 * kept on the header view's tag so a recycled header is filled again without a lookup.
 */
public final class HeaderViewHolder {
    public TextView title;
}
