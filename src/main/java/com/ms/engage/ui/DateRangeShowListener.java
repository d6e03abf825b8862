package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.R;
import com.ms.engage.widget.MAToast;

/**
 * Once the profile wall's date-range dialog shows, its Apply button takes the chosen dates: a from
 * date after the to date is refused, otherwise the wall is filtered by the range (filter position
 * 3) and reloaded.
 */
public final class DateRangeShowListener implements DialogInterface.OnShowListener {
    public final ColleagueProfileView profileView;
    public final View dialogView;

    public DateRangeShowListener(ColleagueProfileView profileView, View dialogView) {
        this.profileView = profileView;
        this.dialogView = dialogView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button apply = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        apply.setOnClickListener(v -> {
            if (profileView.fromDate > profileView.toDate) {
                MAToast.makeText(profileView, profileView.getString(R.string.str_date_range), Toast.LENGTH_SHORT);
                return;
            }
            profileView.startDateInMilli = profileView.fromDate;
            profileView.endtDateInMilli = profileView.toDate;
            profileView.wallFilterPosition = 3;
            dialog.dismiss();
            profileView.refreshWallTab();
        });
    }
}
