/*
 * Serves two web views, chosen by kind. Kind 0 sends the finished page to the system print service
 * under the chat's name. Kind 1 hands every link to another app and keeps the web view where it
 * is. host is cast back to the screen or dialog that the matching constructor received.
 */
package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of generated pages. Kind 0 is the chat screen's printable copy of a chat: once
 * rendered it goes to the system print service. Kind 1 is the terms or privacy dialog: its links
 * open outside the dialog.
 */
public final class TermWebViewClient extends WebViewClient {

    public final Object host;
    public final int kind;

    public TermWebViewClient(MAComposeScreen composeScreen, int kind) {
        this.host = composeScreen;
        this.kind = kind;
    }

    public TermWebViewClient(TermAndServiceDialog dialog, int kind) {
        this.host = dialog;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (kind != 0) {
            return;
        }
        // Kind 0 must come from the compose-screen constructor, or this cast fails.
        MAComposeScreen screen = (MAComposeScreen) host;
        PrintManager printManager = (PrintManager) view.getContext().getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        // The print job is named after the chat's conversation, or "Chat" when it has no name.
        String jobName = screen.conv != null && screen.conv.name != null ? screen.conv.name : "Chat";
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (kind != 1) {
            return false;
        }
        Context context = view.getContext();
        // With no app for the link, the error is only logged. Returning true still keeps the web
        // view from loading the link.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
