/*
 * The view is built in code: a multiple-choice ListView over a TextView that shows in its place
 * while there are no rows. Each onResume, setColleaguesView reloads the rows from sourceUsers(),
 * drops the ids passed in "user_id_list", and applies the screen's filterText again.
 * MAColleaguesCache.tempSelection holds the checked state and is shared by every tab, so the
 * ListView's own check flags are set again from it whenever a row is drawn or clicked.
 */
package com.ms.engage.invitecontacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the colleague picker (SelectColleaguesScreen): a checkable list of the people of one
 * source, less those already chosen before ("user_id_list"). Checking a person puts them in
 * MAColleaguesCache.tempSelection and updates the screen's count; the screen's search field filters
 * the list (the list has the id android.R.id.list for that).
 */
public abstract class SelectColleaguesListFragment extends Fragment {

	protected ListView listView;
	protected TextView emptyView;
	private ArrayAdapter<EngageUser> adapter;

	/** The people of this tab's source. */
	protected abstract List<EngageUser> sourceUsers();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(requireContext());
		listView = new ListView(requireContext());
		listView.setId(android.R.id.list);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		emptyView = new TextView(requireContext());
		emptyView.setText(R.string.no_data_error);
		root.addView(listView);
		root.addView(emptyView);
		listView.setEmptyView(emptyView);
		adapter = new ArrayAdapter<EngageUser>(requireContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<>()) {
			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
				EngageUser user = getItem(position);
				if (user != null) {
					row.setText(user.emailId == null || user.emailId.isEmpty() ? user.name : user.name + "\n" + user.emailId);
					// The check is set on every draw because filtering and reloading move people
					// to new positions. Reading the check from tempSelection also shows choices
					// made in another tab.
					listView.setItemChecked(position, MAColleaguesCache.tempSelection.containsKey(user.id));
				}
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			EngageUser user = adapter.getItem(position);
			// People without an id are ignored, because tempSelection is keyed by id.
			if (user == null || user.id == null) return;
			if (MAColleaguesCache.tempSelection.containsKey(user.id)) {
				MAColleaguesCache.tempSelection.remove(user.id);
			} else {
				MAColleaguesCache.tempSelection.put(user.id, user);
			}
			// The ListView has already flipped its own flag for this click, so the flag is set
			// from tempSelection to keep the two in step.
			listView.setItemChecked(position, MAColleaguesCache.tempSelection.containsKey(user.id));
			// The count is updated only when the host is SelectColleaguesScreen; any other host
			// just keeps the selection.
			if (getActivity() instanceof SelectColleaguesScreen) {
				((SelectColleaguesScreen) getActivity()).updateHeaderBarNameWithCount();
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		setColleaguesView();
	}

	/** Shows the source's people again (after they were fetched), filtered by the screen's search text. */
	public void setColleaguesView() {
		// This can be called before onCreateView has made the adapter, for example by a cache
		// update; the call is then skipped.
		if (adapter == null) return;
		ArrayList<String> excluded = getArguments() != null ? getArguments().getStringArrayList("user_id_list") : null;
		ArrayList<EngageUser> users = new ArrayList<>();
		for (EngageUser user : sourceUsers()) {
			// People are excluded by id; with no "user_id_list" argument, nobody is excluded.
			if (user != null && (excluded == null || !excluded.contains(user.id))) {
				users.add(user);
			}
		}
		adapter.clear();
		adapter.addAll(users);
		String filterText = null;
		if (getActivity() instanceof SelectColleaguesScreen) {
			filterText = ((SelectColleaguesScreen) getActivity()).filterText;
		}
		// ArrayAdapter treats a null or empty constraint as no filter and shows everyone. The
		// filtered rows appear asynchronously, after this call returns.
		adapter.getFilter().filter(filterText);
	}
}
