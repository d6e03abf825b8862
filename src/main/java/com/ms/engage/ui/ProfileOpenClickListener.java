/*
 * Opens a quiz player's profile when tapped: the self-profile screen when the player's id equals
 * Engage.felixId, and a colleague profile otherwise. Both start on tab 1 with the id passed as
 * "felixId". The adapter's context must be a BaseActivity, because it is cast to one before the
 * screen starts.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Engage;

public final class ProfileOpenClickListener implements View.OnClickListener {
    public final EngageUser believer;
    public final QuizPlayerAdapter adapter;

    public ProfileOpenClickListener(QuizPlayerAdapter adapter, EngageUser believer) {
        this.believer = believer;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        QuizPlayerAdapter adapter = this.adapter;
        String targetId = this.believer.id;
        Intent intent;
        if (targetId.equals(Engage.felixId))
            intent = new Intent(adapter.context, SelfProfileView.class);
        else
            intent = new Intent(adapter.context, ColleagueProfileView.class);

        intent.putExtra("felixId", targetId);
        intent.putExtra("currentTabNumber", 1);
        ((BaseActivity) adapter.context).isActivityPerformed = true;
        adapter.context.startActivity(intent);
    }
}
