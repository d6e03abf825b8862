// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the link tool item. Its dialog
// asks for the text to show and a web address, or (phone mode) a country code and phone number;
// the text replaces the selection as a link (https:// added to a bare address, tel: for phones).
package com.chinalwb.are.styles.toolitems;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ARE_ToolItem_Link extends ARE_ToolItem_Abstract {

    private final String displayTextLabel;
    private final String linkLabel;
    private final String cancelLabel;
    private final String addLabel;
    private final String linkHint;
    private final String displayTextHint;
    private final String invalidLinkError;
    private final boolean phoneLink;
    private final String[] countryCodes;
    private final int themeColor;

    public ARE_ToolItem_Link(Drawable icon, String displayTextLabel, String linkLabel, String cancelLabel,
                             String addLabel, String linkHint, String displayTextHint, String invalidLinkError,
                             boolean phoneLink, String[] countryCodes, int themeColor) {
        super(icon, themeColor);
        this.displayTextLabel = displayTextLabel;
        this.linkLabel = linkLabel;
        this.cancelLabel = cancelLabel;
        this.addLabel = addLabel;
        this.linkHint = linkHint;
        this.displayTextHint = displayTextHint;
        this.invalidLinkError = invalidLinkError;
        this.phoneLink = phoneLink;
        this.countryCodes = countryCodes;
        this.themeColor = themeColor;
    }

    @Override
    protected void onClick() {
        Context context = editText.getContext();
        Editable text = editText.getEditableText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));

        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, 0);
        TextView displayLabel = new TextView(context);
        displayLabel.setText(displayTextLabel);
        form.addView(displayLabel);
        EditText displayInput = new EditText(context);
        displayInput.setHint(displayTextHint);
        displayInput.setText(text.subSequence(start, end).toString());
        form.addView(displayInput);
        TextView addressLabel = new TextView(context);
        addressLabel.setText(linkLabel);
        form.addView(addressLabel);
        Spinner countryCode = null;
        if (phoneLink && countryCodes != null && countryCodes.length > 0) {
            countryCode = new Spinner(context);
            countryCode.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countryCodes));
            form.addView(countryCode);
        }
        EditText addressInput = new EditText(context);
        addressInput.setHint(linkHint);
        addressInput.setInputType(phoneLink ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_URI);
        form.addView(addressInput);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(form)
                .setNegativeButton(cancelLabel, null)
                .setPositiveButton(addLabel, null)
                .create();
        final Spinner codes = countryCode;
        dialog.setOnShowListener(shown -> {
            Button add = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            add.setTextColor(themeColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(themeColor);
            add.setOnClickListener(v -> {
                String address = addressInput.getText().toString().trim();
                String url = toUrl(address, codes == null ? null : String.valueOf(codes.getSelectedItem()));
                if (url == null) {
                    addressInput.setError(invalidLinkError);
                    return;
                }
                String display = displayInput.getText().toString();
                if (TextUtils.isEmpty(display)) {
                    display = address;
                }
                text.replace(start, end, display);
                text.setSpan(new URLSpan(url), start, start + display.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.dismiss();
            });
        });
        dialog.show();
    }

    // The link target, or null when the address is not a valid web address or phone number.
    private String toUrl(String address, String countryCode) {
        if (phoneLink) {
            if (address.isEmpty() || !Patterns.PHONE.matcher(address).matches()) {
                return null;
            }
            String code = countryCode == null ? "" : countryCode.replaceAll("[^+0-9]", "");
            return "tel:" + code + address.replaceAll("[^0-9]", "");
        }
        if (address.isEmpty() || !Patterns.WEB_URL.matcher(address).matches()) {
            return null;
        }
        return address.contains("://") ? address : "https://" + address;
    }
}
