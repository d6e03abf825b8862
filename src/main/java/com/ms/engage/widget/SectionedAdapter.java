package com.ms.engage.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter made of sections: each section is a header row (built by the subclass) followed by
 * the rows of the section's own adapter.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	/** A section's caption and the adapter of its rows. */
	public static class Section {
		private String caption;
		private final Adapter adapter;

		public Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public Adapter getAdapter() {
			return adapter;
		}
	}

	private static final int TYPE_SECTION_HEADER = 0;

	protected final List<Section> sections = new ArrayList<>();

	/** The header row of the section at index. */
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent, Integer itemCount);

	public void addSection(String caption, Adapter adapter) {
		sections.add(new Section(caption, adapter));
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		int total = 0;
		for (Section section : sections) {
			total += section.getAdapter().getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Section section : sections) {
			if (position == 0) {
				return section;
			}
			int size = section.getAdapter().getCount() + 1;
			if (position < size) {
				return section.getAdapter().getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Section section : sections) {
			total += section.getAdapter().getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Section section : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			int size = section.getAdapter().getCount() + 1;
			if (position < size) {
				return typeOffset + section.getAdapter().getItemViewType(position - 1);
			}
			position -= size;
			typeOffset += section.getAdapter().getViewTypeCount();
		}
		return TYPE_SECTION_HEADER;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Section section : sections) {
			if (position == 0) {
				return getHeaderView(section.getCaption(), sectionIndex, convertView, parent, section.getAdapter().getCount());
			}
			int size = section.getAdapter().getCount() + 1;
			if (position < size) {
				return section.getAdapter().getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}
}
