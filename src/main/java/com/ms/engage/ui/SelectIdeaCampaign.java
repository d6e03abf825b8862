package com.ms.engage.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The idea campaign picker of ShareScreen: the campaigns of the team ("projectID") or, without one,
 * those open for sharing; the one passed as "selected_id" is marked. The campaign tapped goes back
 * as "ideaCampId" (IdeaCampaignClickListener).
 */
public class SelectIdeaCampaign extends BaseActivity {
    /** The campaign marked in the list; a tap sets it and returns it. */
    public String selectedCampaignId;
    public IdeaCampaignAdapter campaignAdapter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String selectedId = getIntent().getStringExtra("selected_id");
        String projectId = getIntent().getStringExtra("projectID");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_idea_campaign), this, true);

        List<?> source = projectId != null && !projectId.isEmpty() ? Project.teamIdeaCampaignListLite : Cache.getIdeaCampaignsForShare();
        ArrayList<IdeaCampaign> campaigns = new ArrayList<>();
        for (Object element : source) {
            if (element instanceof IdeaCampaign)
                campaigns.add((IdeaCampaign) element);
        }
        selectedCampaignId = selectedId;
        campaignAdapter = new IdeaCampaignAdapter(this, campaigns);
        list.setAdapter(campaignAdapter);
    }
}
