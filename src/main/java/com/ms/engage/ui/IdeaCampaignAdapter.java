/*
 * Fills the campaign picker of SelectIdeaCampaign from a list it holds by reference, building each
 * row in code as a bare radio button. Whether a row is checked is read from the screen's
 * selectedCampaignId at every bind, so redrawing after that field changes moves the check.
 */
package com.ms.engage.ui;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.model.IdeaCampaign;

import java.util.ArrayList;

/**
 * The rows of SelectIdeaCampaign: one radio button a campaign, checked for the screen's
 * selectedCampaignId; a tap (IdeaCampaignClickListener) picks the campaign.
 */
public final class IdeaCampaignAdapter extends RecyclerView.Adapter<IdeaCampaignViewHolder> {
    public final SelectIdeaCampaign activity;
    public final ArrayList<IdeaCampaign> campaignList;

    public IdeaCampaignAdapter(SelectIdeaCampaign activity, ArrayList<IdeaCampaign> campaignList) {
        this.activity = activity;
        this.campaignList = campaignList;
    }

    @NonNull
    @Override
    public IdeaCampaignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RadioButton row = new RadioButton(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted to pixels: at density 2.0 this gives 32 px on every side, and the cast
        // drops any fraction.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new IdeaCampaignViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull IdeaCampaignViewHolder holder, int position) {
        IdeaCampaign campaign = campaignList.get(position);
        holder.selectionButton.setText(campaign.title);
        // campaign.id is dereferenced here, so every campaign needs an id; a null
        // selectedCampaignId leaves all rows unchecked.
        holder.selectionButton.setChecked(campaign.id.equals(activity.selectedCampaignId));
        holder.selectionButton.setOnClickListener(new IdeaCampaignClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return campaignList.size();
    }
}
