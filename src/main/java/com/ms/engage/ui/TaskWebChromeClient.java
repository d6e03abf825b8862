package com.ms.engage.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ms.engage.invitecontacts.ViewSetupTask;

/**
 * Loading progress of the sign-in web views that ViewSetupTask sets up. Kind 1: the pre-login
 * landing page fills its horizontal progress bar and hides it once the page is loaded. Kind 2:
 * the single sign-on page hides its loading view once the page is loaded.
 */
public final class TaskWebChromeClient extends WebChromeClient {
    public final ViewSetupTask task;
    public final int kind;

    public TaskWebChromeClient(ViewSetupTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (kind == 1) {
            PreLoginView preLoginView = (PreLoginView) task.target;
            if (preLoginView.progressBar != null) {
                preLoginView.progressBar.setProgress(newProgress);
                preLoginView.progressBar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
            }
        } else if (kind == 2) {
            SingleSignOnWebView singleSignOnWebView = (SingleSignOnWebView) task.target;
            if (newProgress >= 100 && singleSignOnWebView.loadingView != null) {
                singleSignOnWebView.loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
