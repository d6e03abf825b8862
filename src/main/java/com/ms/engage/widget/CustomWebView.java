package com.ms.engage.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of HTML posts and comments: it loads the content page, hides its loading indicator
 * and tells the listener once the page is loaded, and opens tapped links in another app.
 */
public class CustomWebView extends WebView {

	/** Set by the note editor: the view shows a note page, not a feed. */
	public boolean isNoteModule;

	/** Told when the content page has loaded. */
	public interface FeedWebListener {
		void onPageLoaded(WebView webView, String url);
	}

	private Activity activity;
	private View progressView;
	private FeedWebListener feedWebListener;

	public CustomWebView(Context context) {
		super(context);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		if (isInEditMode()) {
			return;
		}
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressView != null) {
					progressView.setVisibility(View.GONE);
				}
				if (feedWebListener != null) {
					feedWebListener.onPageLoaded(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return openLink(request.getUrl());
			}
		});
	}

	private boolean openLink(Uri uri) {
		Context context = activity != null ? activity : getContext();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setProgressView(View progressView) {
		this.progressView = progressView;
	}

	public void setFeedWebListener(FeedWebListener listener) {
		feedWebListener = listener;
	}
}
