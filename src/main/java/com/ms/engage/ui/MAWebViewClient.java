/*
 * Drives the loading indicator of the MAWebView screen and decides which URLs leave the WebView. A
 * tel: link opens the dialer and a mailto: link becomes a send intent. Any other URL except the
 * base URL goes to an external app unless loadLinksInWebView is set. Every callback casts
 * owner.activity to MAWebView, so the host must hold an MAWebView.
 */
package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.R;
import com.ms.engage.utils.UrlUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.HashMap;

/**
 * WebViewClient of MAWebView: shows the loading indicator and hands tel:, mailto:
 * and external links to other apps.
 */
public final class MAWebViewClient extends WebViewClient
{
    /**
     * Holds 0 while a page loads and 1 once onPageFinished has hidden the indicator. onPageStarted
     * resets it to 0, so the indicator is hidden once per load even if onPageFinished fires again.
     */
    public int loadingState;
    public final MAWebViewHost owner;

    public MAWebViewClient(MAWebViewHost owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
            if( loadingState == 0 ) {
                ((MAWebView) owner.activity).loadingIndicator.setVisibility(View.GONE);
                loadingState = 1;
            }
        }
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            loadingState = 0;
            ((MAWebView) owner.activity).loadingIndicator.setVisibility(View.VISIBLE);
        }
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The WebView's own error handling runs first through super, then the error
            // description is shown as a toast.
            MAToast.makeText(((MAWebView) owner.activity).getApplicationContext(), description, 0);
        }
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
            MAWebView activity = (MAWebView) owner.activity;
            if(url.startsWith("tel:"))
            {
                activity.webView.stopLoading();
                TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
                // With no telephony service the method falls through to return false, so the
                // WebView loads the tel: URL itself.
                if(manager != null)
                {
                    Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    activity.isActivityPerformed = true;
                    activity.startActivity(callIntent);
                    return true;
                }
            } else
            {
                if(url.startsWith("mailto:"))
                {
                    activity.webView.stopLoading();
                    // The recipient is the text between the first colon and the first '?', or up
                    // to the end when there is no query. For mailto:abc?subject=Hi it is abc,
                    // which is then passed through UrlUtils.urlDecode.
                    String email = url.substring(url.indexOf(":") + 1, url.indexOf("?") != -1 ? url.indexOf("?") : url.length());
                    Intent mailIntent = UiHelper.createTypedIntent("android.intent.action.SEND", "message/rfc822");
                    mailIntent.putExtra("android.intent.extra.EMAIL", new String[] {
                        UrlUtils.urlDecode(email)
                    });
                    // Searches the whole URL text, not only the query. A key absent from the
                    // parsed query map becomes an empty extra rather than null.
                    if(url.contains("subject") || url.contains("body"))
                    {
                        HashMap queryMap = Utility.getURLQueryMap(url);
                        mailIntent.putExtra("android.intent.extra.SUBJECT", queryMap.get("subject") == null ? "" : UrlUtils.urlDecode((String)queryMap.get("subject")));
                        mailIntent.putExtra("android.intent.extra.TEXT", queryMap.get("body") == null ? "" : UrlUtils.urlDecode((String)queryMap.get("body")));
                    }
                    activity.isActivityPerformed = true;
                    activity.startActivity(mailIntent);
                    return true;
                }
                // The base URL always stays in the WebView. Other links leave only when
                // loadLinksInWebView is false, and returning true stops the WebView from loading
                // them, even when no app could open them.
                if(!url.equals(activity.baseUrl) && !activity.loadLinksInWebView)
                {
                    try
                    {
                        Intent openUrlInBrowser = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        activity.isActivityPerformed = true;
                        activity.startActivity(openUrlInBrowser);
                        if(url.startsWith("mangoapps://"))
                            activity.finish();
                    }
                    catch(ActivityNotFoundException e)
                    {
                        MAToast.makeText(activity.getApplicationContext(), activity.getString(R.string.url_app_not_available), 0);
                    }
                    catch(Exception exception) { }
                    return true;
                }
            }
            // Returning false lets the WebView load the URL itself, which covers the base URL and
            // in-WebView links.
            return false;
        }

}
