package com.ms.engage.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link drawn in the given colour without underline, opened through the app's own link handling.
 */
public class CustomURLSpan extends URLSpan {

	private final int color;

	public CustomURLSpan(String url, int color) {
		super(url);
		this.color = color;
	}

	@Override
	public void updateDrawState(@NonNull TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(color);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(@NonNull View widget) {
		new LinkifyWithMangoApps(widget.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()))).handleLinkifyText();
	}
}
