package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.R;

/**
 * The more-options popup of the to-do screen: clear the completed to-dos (after a confirmation),
 * manage the to-do sections, or fetch the list again.
 */
public final class ToDoMoreOptionsListener implements AdapterView.OnItemClickListener {
    public final ToDoListActivityOld activity;

    public ToDoMoreOptionsListener(ToDoListActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.moreOptionsPopup5 != null) {
            activity.moreOptionsPopup5.dismiss();
        }
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Integer)) {
            return;
        }
        int option = (Integer) item;
        if (option == R.string.str_clear_completed) {
            activity.showClearCompletedDialog();
        } else if (option == R.string.str_manage_sections) {
            activity.isActivityPerformed = true;
            // Sections changed there come back as a result (700), which shows the list again under them.
            activity.startActivityForResult(new Intent(activity, ManageTodoActivity.class), 700);
        } else if (option == R.string.refresh_feed_menu) {
            activity.refreshList();
        }
    }
}
