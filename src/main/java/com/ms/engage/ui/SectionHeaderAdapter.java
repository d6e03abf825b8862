/*
 * Builds the section header rows for a member list grouped into titled sections. Each header
 * reuses a recycled row when one is given, hides its select-all button, and shows the section
 * title followed by the number of items in that section's adapter. The same text is also stored as
 * the section's caption.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.widget.SectionedAdapter;

public final class SectionHeaderAdapter extends SectionedAdapter {
    public final String[] sectionTitles;
    public final MessageAckMembersList list;

    public SectionHeaderAdapter(MessageAckMembersList l, String[] sectionTitles) {

        super();
        this.sectionTitles = sectionTitles;
        this.list = l;
    }

    @Override
    public final View getHeaderView(String caption, int index, View convertView,
                                 ViewGroup parent,Integer integer) {
        HeaderViewHolder holder;
        View view;
        // A row is inflated only when there is none to recycle. Its holder is kept in the tag, so
        // recycled rows skip the lookup of the title view.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            view = (LinearLayout) list.getLayoutInflater().inflate(R.layout.header_item, null);
            holder.title = (TextView) view.findViewById(R.id.headerTitle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HeaderViewHolder) convertView.getTag();
            view.setTag(holder);
        }
        holder.title.setPadding(10, 10, 0, 10);
        view.findViewById(R.id.select_all_btn).setVisibility(View.GONE);
        Section section = sections.get(index);
        // Whichever title matches, the caption becomes the title plus the item count; for example,
        // 4 items gives "Title (4)". The caption argument is overwritten.
        if(sectionTitles[index].equals(list.getResources().getString(R.string.have_read_it)) || sectionTitles[index].equals(list.getResources().getString(R.string.has_read_it))){
            caption = sectionTitles[index] + " ("+section.getAdapter().getCount()+")";
        }else {
            caption =(sectionTitles[index] + " ("+section.getAdapter().getCount()+")");
        }
        section.setCaption(caption);
        holder.title.setText(caption);
        // Layout params are set on every call, so a recycled row also wraps its content.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
