/*
 * Letter groups are built in the order each letter first appears, not sorted. allModels keeps the
 * full list from the constructor. groups and children hold what is shown now, which may be
 * filtered. group() rebuilds them, first from the constructor and later from each filter result.
 * Filtering always starts again from allModels, so a shorter search text brings back names that a
 * longer one hid.
 */
package com.ms.engage.invitecontacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ms.engage.Cache.MAColleaguesCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import ms.imfusion.model.MModel;

/**
 * People and teams to pick from, grouped under the first letter of their names; a person already
 * picked (MAColleaguesCache.tempSelection) shows checked. Filtering keeps the names that contain
 * the typed text.
 */
public class MASelectColleagueExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

	private final Context context;
	/**
	 * Filled only in the constructor; every filter pass reads from it, so it must stay the full,
	 * unfiltered list.
	 */
	private final List<MModel> allModels = new ArrayList<>();
	/**
	 * groups and children run in parallel: the letter at index i of groups heads the models at
	 * index i of children.
	 */
	private final List<String> groups = new ArrayList<>();
	private final List<List<MModel>> children = new ArrayList<>();

	public MASelectColleagueExpandableListAdapter(Context context, List<? extends MModel> models) {
		this.context = context;
		if (models != null) {
			allModels.addAll(models);
		}
		group(allModels);
	}

	/**
	 * Example: names "bob", "Anna", "ben" give the groups B then A, with B holding bob and ben. A
	 * null or blank name falls under "#". The letter is upper-cased with the device locale, so "b"
	 * and "B" share a group.
	 */
	private void group(List<MModel> models) {
		LinkedHashMap<String, List<MModel>> byLetter = new LinkedHashMap<>();
		for (MModel model : models) {
			String name = model.name == null ? "" : model.name.trim();
			String letter = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.getDefault());
			List<MModel> list = byLetter.get(letter);
			if (list == null) {
				list = new ArrayList<>();
				byLetter.put(letter, list);
			}
			list.add(model);
		}
		// The map is fully built before the old groups are cleared, so both lists are swapped
		// together and stay the same length.
		groups.clear();
		children.clear();
		groups.addAll(byLetter.keySet());
		children.addAll(byLetter.values());
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public MModel getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are only positions, which change whenever a filter regroups the list, so they
		// are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a CheckedTextView. Otherwise the platform
		// multiple-choice row is inflated; its root is a CheckedTextView.
		CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
		MModel model = getChild(groupPosition, childPosition);
		view.setText(model.name);
		// A model with a null id can never show as checked, because the selection is keyed by id.
		view.setChecked(model.id != null && MAColleaguesCache.tempSelection.containsKey(model.id));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null or blank constraint becomes the empty text, and the empty text keeps
				// every model.
				String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
				List<MModel> matches = new ArrayList<>();
				for (MModel model : allModels) {
					// The match is a case-insensitive substring match, so "an" keeps both "Anna"
					// and "Dan".
					if (text.isEmpty() || (model.name != null && model.name.toLowerCase(Locale.getDefault()).contains(text))) {
						matches.add(model);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The Filter class calls publishResults on the main thread, so groups and children
				// are only replaced there, while performFiltering builds the matches off it.
				group((List<MModel>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
