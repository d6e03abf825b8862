package com.ms.engage.mentions;

import android.text.SpannableStringBuilder;

/**
 * A copy of a message's text with its mention spans, in which mentions can be replaced by their
 * markup without changing the field the user sees.
 */
public class MentionsEditable extends SpannableStringBuilder {

	public MentionsEditable(CharSequence text) {
		super(text == null ? "" : text);
	}
}
