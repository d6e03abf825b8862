/*
 * Picks an idea campaign from the list. It stores the campaign's id on the activity, checks the
 * row's button and refreshes the list. When the id is non-null, it returns the id to the caller as
 * "ideaCampId" and finishes the screen.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.model.IdeaCampaign;

public final class IdeaCampaignClickListener implements View.OnClickListener {
    public final int position;
    public final IdeaCampaignAdapter adapter;

	public final IdeaCampaignViewHolder holder;

    public IdeaCampaignClickListener(IdeaCampaignAdapter adapter, int position, IdeaCampaignViewHolder holder) {
        this.position = position;
		this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {   

		adapter.activity.selectedCampaignId = adapter.campaignList.get( position ).id;                        
		holder.selectionButton.setChecked( true );
		if(adapter.activity.campaignAdapter != null){
			adapter.activity.campaignAdapter.notifyDataSetChanged();
		}
		if(adapter.activity.selectedCampaignId != null){
			Intent i = new Intent();
			i.putExtra( "ideaCampId", adapter.activity.selectedCampaignId );
			// -1 is Activity.RESULT_OK. With a null campaign id the screen stays open, showing
			// only the check.
			adapter.activity.setResult( -1, i );
			adapter.activity.isActivityPerformed = true;
			adapter.activity.finish();
		}


	}
}
