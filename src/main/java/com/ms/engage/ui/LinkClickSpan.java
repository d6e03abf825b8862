/*
 * Clickable span whose kind picks the action on tap. Kind 0 opens a colleague profile from a
 * ColleagueInfoFragment, and every other kind opens a link from a FeedDetailsView in LinkShare.
 * The constructor stores its second argument as source and its third as payload.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ms.engage.Cache.KeyValue;
import com.ms.engage.utils.StringUtils2;

public final class LinkClickSpan extends ClickableSpan {
    public final int kind;
    public final Object payload;
    public final Object source;

    public LinkClickSpan(int i, Object obj, Object obj2) {
        super();
        this.kind = i;
        this.payload = obj2;
        this.source = obj;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                view.invalidate();
                ColleagueInfoFragment fragment = (ColleagueInfoFragment) this.source;
                Intent intent = new Intent(fragment.profileActivity, ColleagueProfileView.class);
                // The profile id comes from the KeyValue's man_id, not from its key.
                intent.putExtra("felixId", ((KeyValue) this.payload).man_id);
                intent.putExtra("FROM_LINK", true);
                fragment.profileActivity.isActivityPerformed = true;
                fragment.profileActivity.startActivity(intent);
                return;
            default:
                int[] pieColors = FeedDetailsView.pieColors;
                FeedDetailsView feedDetailsView = (FeedDetailsView) this.source;
                Intent intent2 = new Intent((Context) feedDetailsView.activityRef.get(), LinkShare.class);
                String str = (String) this.payload;
                // A link that contains tel or mailto but no http is cut with substringAfter on the
                // colon before it is sent. Any link containing http is passed unchanged.
                if (!str.contains("http") && (str.contains("tel") || str.contains("mailto"))) {
                    str = StringUtils2.StringConcat.substringAfter(1, str, ":");
                }
                intent2.putExtra("link", str);
                intent2.setAction("android.intent.action.VIEW");
                feedDetailsView.isActivityPerformed = true;
                feedDetailsView.startActivity(intent2);
                return;
        }
    }
}
