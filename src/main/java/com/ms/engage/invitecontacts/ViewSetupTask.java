/*
 * Prepares a login or invite screen's WebView, or loads an emoji image, depending on a type code
 * fixed at construction. For the WebView types 0–3, onPreExecute runs first on the UI thread and
 * resets or seeds cookies through CookieManager. doInBackground then only sleeps, and
 * onPostExecute configures the screen's WebView and starts its page load. For type 4,
 * doInBackground builds the emoji Drawable off the UI thread and onPostExecute puts it into the
 * image view. The phases share state through target (the screen, or a weak Context reference) and
 * holder (the CookieManager, or a weak image-view reference).
 */
package com.ms.engage.invitecontacts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.ms.engage.Engage;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.GAppsWebView;
import com.ms.engage.ui.GAppsWebViewClient;
import com.ms.engage.ui.PreLoginView;
import com.ms.engage.ui.PreLoginWebViewClient;
import com.ms.engage.ui.SingleSignOnWebView;
import com.ms.engage.ui.SingleSignOnWebViewClient;
import com.ms.engage.ui.TaskWebChromeClient;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.Utility;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.emoji.Emoji;

import java.lang.ref.WeakReference;

public final class ViewSetupTask extends AsyncTask {
    // 0: LinkedIn, 1: GApps, 2: pre-login, 3: single sign-on, 4: emoji drawable
    public final int taskType;
    /**
     * For types 0–3 this is the activity, later cast to the screen class matching taskType. For
     * type 4 it is a WeakReference to the image view's Context.
     */
    public final Object target;

    /**
     * The type must match the activity's class, because onPreExecute and onPostExecute cast target
     * by type. For example, type 1 needs a GAppsWebView, and a mismatch throws ClassCastException.
     */
    public ViewSetupTask(BaseActivity baseActivity, int type) {
        this.taskType = type;
        this.target = baseActivity;
    }

    /**
     * Both references are weak, so the task does not keep the view or its context alive. If either
     * has been collected, the work is skipped.
     */
    public ViewSetupTask(EmojiImageView emojiImageView) {
        this.taskType = 4;
        this.holder = new WeakReference<>(emojiImageView);
        this.target = new WeakReference<>(emojiImageView.getContext());
    }

    /**
     * Holds the CookieManager for types 0–3 once onPreExecute has run, or the WeakReference to the
     * EmojiImageView for type 4.
     */
    public Object holder;

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.taskType) {
            case 0: {
                // This type only waits here; the false result is cast to Boolean in onPostExecute.
                SystemClock.sleep(1000);
                return false;
            }
            case 1: {
                SystemClock.sleep(1000);
                return false;
            }
            case 2: {
                SystemClock.sleep(1000);
                return false;
            }
            case 3: {
                // The single sign-on type waits half as long as the other WebView types.
                SystemClock.sleep(500);
                return false;
            }
            default: {
                // For type 4 the task must be executed with an Emoji array whose first element is
                // the emoji to render; any other array type fails this cast.
                params = (Emoji[])params;
                WeakReference targetRef = (WeakReference)this.target;
                Context context = (Context)targetRef.get();
                // Returning null makes onPostExecute leave the image view untouched.
                if (context == null || this.isCancelled()) {
                    return null;
                }
                // Builds the drawable on the background thread so the UI thread is not blocked.
                Drawable drawable = ((Emoji)params[0]).getDrawable(context);
                return drawable;
            }
        }
    }

    @Override
    public final void onPostExecute(Object param1Object) {
        Boolean bool;
        switch (this.taskType) {
            case 0: {
                bool = (Boolean)param1Object;
                LinkedinWebView linkedinWebView = (LinkedinWebView)this.target;
                // JavaScript is enabled before the client is attached and the WebView becomes the
                // activity's whole content.
                linkedinWebView.webView.getSettings().setJavaScriptEnabled(true);
                linkedinWebView.webView.setWebViewClient(new LinkedinWebViewClient(this));
                linkedinWebView.setContentView(linkedinWebView.webView);
                return;
            }
            case 1: {
                bool = (Boolean)param1Object;
                GAppsWebView gAppsWebView = (GAppsWebView)this.target;
                WebSettings settings = gAppsWebView.webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setBuiltInZoomControls(true);
                // The user agent combines the device's Android release, model and build id with a
                // fixed WebKit/Chrome suffix, giving "Mozilla/5.0 (Linux; Android <release>;
                // <model> Build/<id>) AppleWebKit/535.19 …".
                StringBuilder stringBuilder = new StringBuilder("Mozilla/5.0 (Linux; Android ");
                stringBuilder.append(Build.VERSION.RELEASE);
                stringBuilder.append("; ");
                stringBuilder.append(Build.MODEL);
                stringBuilder.append(" Build/");
                stringBuilder.append(Build.ID);
                stringBuilder.append(") AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
                settings.setUserAgentString(stringBuilder.toString());
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSaveFormData(false);
                gAppsWebView.webView.setWebChromeClient(new WebChromeClient());
                gAppsWebView.webView.setWebViewClient(new GAppsWebViewClient(this));
                gAppsWebView.setContentView(gAppsWebView.webView);
                // The domain is sanitized and written back before it is used to build the URL, so
                // later readers of domain see the same cleaned value.
                gAppsWebView.domain = Utility.sanitaizDomain(gAppsWebView.domain);
                WeakReference context = GAppsWebView.instanceRef;
                String url = "https://" + gAppsWebView.domain + "/gapps?is_mobile=true";
                // With flag 0 (Base64.DEFAULT), the encoder appends a line break to the encoded
                // form body.
                byte[] bArr = Base64.encode("product=MangoSuite".getBytes(), 0);
                gAppsWebView.webView.postUrl(url, bArr);
                return;
            }
            case 2: {
                bool = (Boolean)param1Object;
                PreLoginView preLoginView = (PreLoginView)this.target;
                WebSettings settings = preLoginView.webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(true);
                settings.setDisplayZoomControls(false);
                settings.setBuiltInZoomControls(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setSaveFormData(false);
                settings.setDomStorageEnabled(true);
                preLoginView.webView.setWebChromeClient(new TaskWebChromeClient(this, 1));
                preLoginView.webView.setWebViewClient(new PreLoginWebViewClient(this));
                // landingUrl must already be set on the PreLoginView before the task runs.
                preLoginView.webView.loadUrl(preLoginView.landingUrl);
                return;
            }
            case 3: {
                bool = (Boolean)param1Object;
                SingleSignOnWebView singleSignOnWebView = (SingleSignOnWebView)this.target;
                WebSettings webSettings = singleSignOnWebView.ssoWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDomStorageEnabled(true);
                singleSignOnWebView.ssoWebView.setFocusableInTouchMode(true);
                singleSignOnWebView.ssoWebView.setFocusable(true);
                singleSignOnWebView.ssoWebView.setWebChromeClient(new TaskWebChromeClient(this, 2));
                singleSignOnWebView.ssoWebView.setWebViewClient(new SingleSignOnWebViewClient(this));
                // With oktaEnabled the stored baseUrl is loaded unchanged. Otherwise it is
                // sanitized, stored back, and passed to buildSamlUrl to form the page URL.
                if (singleSignOnWebView.oktaEnabled) {
                    String url = singleSignOnWebView.baseUrl;
                    singleSignOnWebView.ssoWebView.loadUrl(url);
                    return;
                } else {
                    String domain = Utility.sanitaizDomain(singleSignOnWebView.baseUrl);
                    singleSignOnWebView.baseUrl = domain;
                    singleSignOnWebView.ssoWebView.loadUrl(singleSignOnWebView.buildSamlUrl(domain));
                    return;
                }
            }
            default: {
                Drawable drawable = (Drawable)param1Object;
                // A null drawable means the context was gone or the task was cancelled in
                // doInBackground.
                if (this.isCancelled() || drawable == null) {
                    return;
                }
                WeakReference imageViewRef = (WeakReference)this.holder;
                ImageView imageView = (ImageView)imageViewRef.get();
                // The image view may have been collected while the drawable was loading.
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                }
                return;
            }
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.taskType) {
            case 0: {
                // Clears every stored cookie and flushes the change, so the login page starts
                // without an earlier session. Passing a null callback means the removal is not
                // awaited.
                this.holder = CookieManager.getInstance();
                ((CookieManager) this.holder).setAcceptCookie(true);
                ((CookieManager) this.holder).removeAllCookies(null);
                ((CookieManager) this.holder).flush();
                LinkedinWebView linkedinWebView = (LinkedinWebView) this.target;
                linkedinWebView.webView.clearCache(true);
                linkedinWebView.webView.requestFocusFromTouch();
                // Clears both the static store and the stored LinkedIn credentials before a fresh
                // login.
                SharedPreferencesCredentialStore.clearStrore();
                SharedPreferencesCredentialStore.getInstance(linkedinWebView.context).clearLinkedInCredentials();
                super.onPreExecute();
                return;
            }
            case 1: {
                this.holder = CookieManager.getInstance();
                ((CookieManager) this.holder).setAcceptCookie(true);
                ((CookieManager) this.holder).removeAllCookies(null);
                ((CookieManager) this.holder).flush();
                super.onPreExecute();
                return;
            }
            case 2: {
                this.holder = CookieManager.getInstance();
                ((CookieManager) this.holder).setAcceptCookie(true);
                ((CookieManager) this.holder).removeAllCookies(null);
                ((CookieManager) this.holder).flush();
                super.onPreExecute();
                return;
            }
            case 3: {
                // Unlike types 0–2, cookies are cleared here only when oktaEnabled is false.
                this.holder = CookieManager.getInstance();
                ((CookieManager) this.holder).setAcceptCookie(true);
                SingleSignOnWebView singleSignOnWebView = (SingleSignOnWebView) this.target;
                if (singleSignOnWebView.oktaEnabled) {
                    KUtility util = KUtility.INSTANCE;
                    String appName = util.getAppName(singleSignOnWebView._instance.get());
                    StringBuilder local = new StringBuilder("Signing In " + appName);
                    // Shows a progress dialog titled with the app name, for example "Signing In
                    // <app name>".
                    singleSignOnWebView.showProgressDialog3(local.toString());
                    this.holder = CookieManager.getInstance();
                    ((CookieManager) this.holder).setAcceptCookie(true);
                    String url = singleSignOnWebView.baseUrl;
                    ((CookieManager)this.holder).setAcceptThirdPartyCookies(singleSignOnWebView.ssoWebView, true);
                    // When a stored cookie exists, it is set for baseUrl and again for Engage.url
                    // with a Domain attribute. For example, cookie "a=b" becomes "a=b ;
                    // Domain=<Engage.url>".
                    String cookie = Utility.getCookie();
                    if (cookie != null) {
                        ((CookieManager)this.holder).setCookie(url, cookie);
                        CookieManager cm = ((CookieManager)this.holder);
                        StringBuilder sb = new StringBuilder();
                        sb.append(cookie);
                        sb.append(" ; Domain=");
                        sb.append(Engage.url);
                        cm.setCookie(Engage.url, sb.toString());
                    }
                    CookieManager cm = ((CookieManager)this.holder);
                    // Flushing persists the cookies before the WebView loads the page in
                    // onPostExecute.
                    cm.flush();

                } else {
                    ((CookieManager)this.holder).removeAllCookies(null);
                }
                super.onPreExecute();
                return;
            }default: {
                // Type 4 needs no preparation on the UI thread.
                super.onPreExecute();
                return;
            }
        }
    }
}
