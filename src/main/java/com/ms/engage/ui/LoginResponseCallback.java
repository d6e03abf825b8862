/*
 * Handles the OkHttp reply to a login request made from LoginView. Both outcomes close the
 * "LOGGING" progress dialog. A reply counts as usable when it succeeded or when the view already
 * holds a non-empty pending domain. A usable reply either shows the server's error message or
 * opens SSOAppsWebView for the provider's domain. The constructor's domain and cookies are only
 * passed on as web view extras, and dismissProgress only decides whether the view's second
 * progress dialog is closed.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ms.engage.Cache.Cache;
import com.ms.engage.utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class LoginResponseCallback implements Callback {
    public final boolean dismissProgress;
    public final String domain;
    public final String cookies;
    public final LoginView loginView;

    public LoginResponseCallback(LoginView loginView, boolean dismissProgress, String domain, String cookies) {
        this.dismissProgress = dismissProgress;
        this.domain = domain;
        this.cookies = cookies;
        this.loginView = loginView;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        ProgressDialogHandler.dismiss((FragmentActivity) loginView.activityRef.get(), "LOGGING");
    }

    @Override
    public final void onResponse(Call call, Response response) throws UnsupportedEncodingException {
        ProgressDialogHandler.dismiss((FragmentActivity) loginView.activityRef.get(), "LOGGING");
        response.close();

        if (response.isSuccessful() || (loginView.pendingDomain != null && !loginView.pendingDomain.isEmpty())) {
            String url;
            // When pendingDomain is null or empty, the final
            // request URL is used.
            if (loginView.pendingDomain == null || loginView.pendingDomain.isEmpty()) {
                url = response.request().url().toString();
            } else {
                url = loginView.pendingDomain;
            }

            // An error_msg query parameter takes priority: its URL-decoded value is posted to the
            // view's handler inside a MultiTaskRunnable after 50 ms.
            if (url.contains("error_msg")) {
                Map<?, ?> queryParams = Utility.getURLQueryMap(url);
                String encodedMsg = URLDecoder.decode((String) queryParams.get("error_msg"), "UTF-8");
                loginView.mHandler.postDelayed(new MultiTaskRunnable(8, this, encodedMsg), 50);
            } else if (loginView.pendingDomain != null) {
                String domainUrl = loginView.pendingDomain;
                if (domainUrl.isEmpty()) {
                    try {
                        // An empty pending domain falls back to the request URL three redirects
                        // before the final reply. If that redirect chain is shorter, the exception
                        // is swallowed and the web view receives an empty URL.
                        domainUrl = response.priorResponse().priorResponse().priorResponse().request().url().toString();
                    } catch (Exception ignored) {

                    }
                }
                if (dismissProgress) {
                    loginView.progressDialog.dismiss();
                }
                final Intent myIntent = new Intent((Context) loginView.activityRef.get(), SSOAppsWebView.class);
                myIntent.putExtra("DomainURL", domainUrl);
                myIntent.putExtra("domain", domain);
                myIntent.putExtra("cookies", cookies);
                myIntent.putExtra("fromProviderUrl", true);
                Cache.providerList.clear();
                loginView.isActivityPerformed = true;
                loginView.startActivityForResult(myIntent, 10);
            }
        }
    }
}
