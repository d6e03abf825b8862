package com.ms.engage.mentions;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks the text of a mention in a message field and holds what it mentions (a person, a team or a
 * hashtag); the text is drawn bold in the mention colour.
 */
public class MentionSpan extends CharacterStyle {

	private final Object mention;
	private final int color;

	public MentionSpan(Object mention, int color) {
		this.mention = mention;
		this.color = color;
	}

	public Object getMention() {
		return mention;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(color);
		paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
	}
}
