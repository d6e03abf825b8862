/*
 * Shows a link as selectable text with three buttons built in code, and onClick tells them apart
 * by identity. The open button's label and intent follow one classification. A link containing
 * "http" is always treated as a web link. Otherwise a link matching the e-mail pattern counts as
 * an e-mail address, and one matching the phone pattern counts as a phone number. Opening closes
 * this screen only once an app accepts the intent; copying puts the link on the clipboard, and
 * sharing offers a chooser.
 */
package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

/**
 * What can be done with a link tapped in a post or comment: open it (a web page in the browser,
 * a phone number in the dialer, an address in the mail app), copy it, or share it.
 * Extras: link (a URL, or a phone number or e-mail address with its tel:/mailto: cut off).
 */
public class LinkShare extends BaseActivity implements View.OnClickListener {

    public String link = "";
    private Button openButton;
    private Button copyButton;
    private Button shareButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The extra is read untyped and turned into text with valueOf; when the extras or the key
        // are missing, the link is "".
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("link");
        link = extra == null ? "" : String.valueOf(extra).trim();

        int padding = UiUtility.dpToPx(this, 16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView linkView = new TextView(this);
        linkView.setText(link);
        linkView.setTextIsSelectable(true);
        linkView.setPadding(padding, padding, padding, padding);
        root.addView(linkView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The label follows the same test order as openIntent (e-mail, then phone, then web), so
        // the label and the action always match.
        openButton = button(root, isEmail() ? getString(R.string.str_send_email)
                : isPhone() ? getString(R.string.call_txt) : getString(R.string.str_open_link));
        copyButton = button(root, getString(R.string.copy_to_clipboard));
        shareButton = button(root, getString(R.string.str_share));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_link), this, true);
    }

    private Button button(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private boolean isEmail() {
        // Any "http" in the text rules out the e-mail case, even when the rest would match the
        // pattern.
        return !link.contains("http") && Patterns.EMAIL_ADDRESS.matcher(link).matches();
    }

    private boolean isPhone() {
        // A text that matches both patterns counts only as e-mail.
        return !link.contains("http") && !isEmail() && Patterns.PHONE.matcher(link).matches();
    }

    /** The intent that opens the link in the app made for it. */
    public Intent openIntent() {
        if (isEmail()) {
            // The scheme that the extra lacks is put back here, mailto: for e-mail and tel: for a
            // phone number.
            return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + link));
        }
        if (isPhone()) {
            return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link));
        }
        String url = link.contains("://") ? link : "https://" + link;
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public void onClick(View v) {
        if (v == openButton) {
            try {
                isActivityPerformed = true;
                startActivity(openIntent());
                // finish is reached only if startActivity did not throw; when no app handles the
                // intent, the toast shows and the screen stays open.
                finish();
            } catch (ActivityNotFoundException e) {
                MAToast.makeText(this, getString(R.string.EXP_MALFORMED_URL), Toast.LENGTH_SHORT);
            }
        } else if (v == copyButton) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labeled with the str_link string, and its text is the trimmed link.
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.str_link), link));
            MAToast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT);
        } else if (v == shareButton) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, link);
            isActivityPerformed = true;
            // Sharing wraps the intent in a chooser and, unlike opening, leaves this screen open.
            startActivity(Intent.createChooser(share, getString(R.string.str_share)));
        }
    }
}
