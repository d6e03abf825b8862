/*
 * Setters only store their values until the view exists. onCreateView builds the header and rows
 * by hand, then applies the stored items, progress flag and governance state, and onStart applies
 * the stored expanded state once the dialog exists. onDestroyView nulls the view references, so
 * later view updates change only the stored fields.
 */
package com.ms.engage.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.R;
import com.ms.engage.model.MAMenuItem;
import com.ms.engage.utils.KUtility;

import java.util.ArrayList;

/**
 * The actions sheet of a document or folder: its name at the top (with its governance status when
 * governance applies), then one row per menu item. A tapped row goes to the listener with the
 * item's code as the view's tag and the document under the R.id.doc_size key.
 */
public class BottomSheetMenu extends BottomSheetDialogFragment {

	public final ArrayList<MAMenuItem> menuItems = new ArrayList<>();

	private View.OnClickListener listener;
	private AdvancedDocument document;
	private boolean isSavedDoc;
	private boolean stateExpanded;
	private boolean progressShown;
	private DialogInterface.OnDismissListener dismissListener;
	private LinearLayout itemsLayout;
	private ProgressBar progressBar;
	private TextAwesome governanceIcon;
	private TextView titleView;

	public void setMenuItems(ArrayList<MAMenuItem> items) {
		// If the caller passes menuItems itself, clearing it first would leave nothing to copy
		// back, and the sheet would come up empty.
		if (items != menuItems) {
			menuItems.clear();
			menuItems.addAll(items);
		}
		notifyData();
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setDocument(AdvancedDocument document) {
		this.document = document;
	}

	public void setIsSavedDoc(boolean isSavedDoc) {
		this.isSavedDoc = isSavedDoc;
	}

	public void setStateExpanded(boolean expanded) {
		// The flag is kept for onStart, since getDialog returns null before the dialog is made.
		// Passing false never collapses an expanded sheet.
		stateExpanded = expanded;
		Dialog dialog = getDialog();
		if (expanded && dialog instanceof BottomSheetDialog) {
			((BottomSheetDialog) dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	public void showProgress() {
		// Remembered so that a view built later starts with the bar shown; onCreateView reads this
		// flag.
		progressShown = true;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		progressShown = false;
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/** Shows the governance status icon of the document when governance applies to it, else hides it. */
	public void showHideGovernanceIcon() {
		// Before onCreateView, or with no document set, nothing changes; onCreateView calls this
		// again once the icon exists.
		if (governanceIcon == null || document == null) {
			return;
		}
		boolean show = KUtility.INSTANCE.isGovernanceOrArchivedEnabled(requireContext(), document.governanceModel,
				document.govEnabled, false);
		governanceIcon.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			KUtility.INSTANCE.setGovernanceIconColor(requireContext(), governanceIcon, document.governanceModel.getGovStatus());
		}
	}

	/** Rebuilds the rows from the menu items. */
	public void notifyData() {
		if (itemsLayout == null) {
			return;
		}
		itemsLayout.removeAllViews();
		int padding = dp(16);
		for (MAMenuItem item : menuItems) {
			TextView row = new TextView(itemsLayout.getContext());
			row.setText(item.tittle);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setTextColor(ContextCompat.getColor(itemsLayout.getContext(), R.color.black));
			row.setPadding(padding, padding, padding, padding);
			// The plain tag holds the item's code. The keyed tag holds the document as it was when
			// the rows were built, so a later setDocument reaches the listener only after a
			// rebuild.
			row.setTag(item.code);
			row.setTag(R.id.doc_size, document);
			// The listener field is read on each tap, so a listener set after the rows were built
			// still gets the click.
			row.setOnClickListener(v -> {
				if (listener != null) {
					listener.onClick(v);
				}
			});
			PressEffectHelper.attach(row);
			itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private int dp(int value) {
		// Converts density-independent pixels to rounded pixels: at density 2.0, dp(16) is 32 px,
		// and at 1.5, dp(24) is 36 px.
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout header = new LinearLayout(inflater.getContext());
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(dp(16), dp(16), dp(16), dp(8));
		titleView = new TextView(inflater.getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setSingleLine(true);
		// The title is set only here, so setDocument must come before the view is built for the
		// name to show.
		titleView.setText(document != null ? document.name : "");
		// Zero width with weight 1 gives the title the room left over and pushes the icon and
		// progress bar to the end of the header.
		header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		governanceIcon = new TextAwesome(inflater.getContext());
		governanceIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		governanceIcon.setVisibility(View.GONE);
		header.addView(governanceIcon);
		progressBar = new ProgressBar(inflater.getContext());
		progressBar.setVisibility(progressShown ? View.VISIBLE : View.GONE);
		header.addView(progressBar, new LinearLayout.LayoutParams(dp(24), dp(24)));
		root.addView(header);
		ScrollView scroll = new ScrollView(inflater.getContext());
		itemsLayout = new LinearLayout(inflater.getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(itemsLayout);
		root.addView(scroll);
		// Both calls need itemsLayout and governanceIcon, so they run only after those are
		// assigned; earlier calls returned without effect.
		notifyData();
		showHideGovernanceIcon();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		setStateExpanded(stateExpanded);
	}

	@Override
	public void onDestroyView() {
		// Cleared so that calls made between view destruction and the next onCreateView find null
		// and do nothing, rather than update discarded views.
		itemsLayout = null;
		progressBar = null;
		governanceIcon = null;
		titleView = null;
		super.onDestroyView();
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		// The outside listener hears of the dismiss only after the fragment's own handling has
		// run.
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}
}
