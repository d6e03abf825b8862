package com.ms.engage.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import ms.imfusion.model.MModel;

import java.util.ArrayList;

/**
 * The chip field of the add/invite and new-chat screens: the people field of
 * {@link OCCustomMultiAutoCompleteTextView} with a suggestion list under it. The text typed after
 * the last chip filters the adapter; a picked person becomes a chip.
 */
public class MACustomMultiAutoCompleteTextView extends OCCustomMultiAutoCompleteTextView {

	/** True when the field adds members to an existing chat rather than inviting by email. */
	public boolean fromAddMember = false;

	private ListAdapter suggestionAdapter;
	/** The people the suggestions are picked from (the adapter's own list). */
	private ArrayList<Object> suggestionList;
	private ListPopupWindow suggestionPopup;

	public MACustomMultiAutoCompleteTextView(Context context) {
		super(context);
		watchTyping();
	}

	public MACustomMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		watchTyping();
	}

	public MACustomMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		watchTyping();
	}

	private void watchTyping() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isTextAdditionInProgress) {
					filterSuggestions(typedText());
				}
			}
		});
	}

	/** Sets the adapter of suggestions (which holds the list of people it starts from). */
	@SuppressWarnings("unchecked")
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter, ArrayList<?> list) {
		suggestionAdapter = adapter;
		suggestionList = (ArrayList<Object>) list;
		if (suggestionPopup == null) {
			suggestionPopup = new ListPopupWindow(getContext());
			suggestionPopup.setAnchorView(this);
			suggestionPopup.setOnItemClickListener((parent, view, position, id) -> {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof MModel) {
					removeTypedText();
					addChip(((MModel) item).name + " ", (MModel) item);
				}
				suggestionPopup.dismiss();
			});
		}
		suggestionPopup.setAdapter(adapter);
	}

	/** People found later (the server's colleagues) join the suggestions; those matching what is typed show. */
	public void addSuggestions(ArrayList<? extends MModel> people) {
		if (suggestionList == null) {
			return;
		}
		for (MModel person : people) {
			if (!suggestionList.contains(person)) {
				suggestionList.add(person);
			}
		}
		filterSuggestions(typedText());
	}

	/** The people of the chips (and an email typed after them). */
	public ArrayList<MModel> getSelectedUsers() {
		return getSelectedUsersForMA();
	}

	/** Shows the not-authorised dialog for the text typed from start to end. */
	public void showUnauthorizeToInviteDialog(int start, int end) {
		String text = getText() == null ? "" : getText().toString();
		int from = Math.max(0, Math.min(start, text.length()));
		int to = Math.max(from, Math.min(end, text.length()));
		showUnauthorizeToInviteDialog(from, to, text.substring(from, to));
	}

	private String typedText() {
		String text = getText() == null ? "" : getText().toString();
		int from = Math.max(0, Math.min(lastChipIndex, text.length()));
		return text.substring(from).trim();
	}

	private void removeTypedText() {
		Editable text = getText();
		if (text != null) {
			int from = Math.max(0, Math.min(lastChipIndex, text.length()));
			isTextAdditionInProgress = true;
			text.delete(from, text.length());
			isTextAdditionInProgress = false;
		}
	}

	private void filterSuggestions(String typed) {
		if (suggestionAdapter == null || suggestionPopup == null) {
			return;
		}
		if (typed.isEmpty()) {
			suggestionPopup.dismiss();
			return;
		}
		((Filterable) suggestionAdapter).getFilter().filter(typed, count -> {
			if (count > 0 && isAttachedToWindow() && getWindowToken() != null) {
				suggestionPopup.show();
			} else {
				suggestionPopup.dismiss();
			}
		});
	}
}
