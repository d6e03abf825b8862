package com.ms.engage.widget;

import android.text.Spanned;
import android.util.SparseArray;

import com.ms.engage.mentions.MentionSpan;

import ms.imfusion.model.MModel;

/**
 * Reads the people and teams mentioned in a message's text.
 */
public final class MAAdvancedTypefaceEditText {

	private MAAdvancedTypefaceEditText() {
	}

	/** The ids of the mentioned people and teams, in the order they appear, keyed 0, 1, 2… */
	public static SparseArray<String> getIdsFromChipDataSource(CharSequence text) {
		SparseArray<String> ids = new SparseArray<>();
		if (!(text instanceof Spanned)) {
			return ids;
		}
		Spanned spanned = (Spanned) text;
		MentionSpan[] spans = spanned.getSpans(0, spanned.length(), MentionSpan.class);
		java.util.Arrays.sort(spans, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
		for (MentionSpan span : spans) {
			if (span.getMention() instanceof MModel) {
				ids.put(ids.size(), ((MModel) span.getMention()).id);
			}
		}
		return ids;
	}
}
