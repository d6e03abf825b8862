package com.ms.engage.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToast;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * The buttons of the terms of service / privacy policy dialog. Kind 1 (continue): when the dialog
 * asks for the acceptance box it must be ticked; the acceptance is kept and sent to the server
 * (the privacy policy's or the terms'), and the dialog closes (which shows the privacy policy next
 * when it is still to be accepted). Kind 0 (skip): the dialog closes without accepting.
 */
public final class TermDialogClickListener implements View.OnClickListener {
    public final TermAndServiceDialog dialog;
    public final int kind;

    public TermDialogClickListener(TermAndServiceDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 1) {
            CheckBox check = dialog.rootView.findViewById(R.id.check);
            if (check != null && check.getVisibility() == View.VISIBLE && !check.isChecked()) {
                MAToast.makeText(dialog.requireContext(), dialog.getString(R.string.str_i_accept), Toast.LENGTH_SHORT);
                return;
            }
            SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(dialog.requireContext()).edit();
            ICacheModifiedListener listener = dialog.getActivity() instanceof ICacheModifiedListener
                    ? (ICacheModifiedListener) dialog.getActivity() : null;
            if (dialog.fromPrivacyPolicy) {
                editor.putBoolean("is_privacy_policy_of_service_accept", true);
                RequestUtility.sendPrivacyPolicyAccept(listener);
            } else {
                editor.putBoolean("terms_of_service_accept", true);
                RequestUtility.sendTOSAccept(listener);
            }
            editor.apply();
        }
        dialog.dismissAllowingStateLoss();
    }
}
