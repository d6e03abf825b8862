package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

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
 * as "ideaCampId".
 */
public class SelectIdeaCampaign extends BaseActivity {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String selectedId = getIntent().getStringExtra("selected_id");
        String projectId = getIntent().getStringExtra("projectID");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_idea_campaign), this, true);

        List<?> source = projectId != null && !projectId.isEmpty() ? Project.teamIdeaCampaignListLite : Cache.getIdeaCampaignsForShare();
        final ArrayList<IdeaCampaign> campaigns = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        for (Object element : source) {
            if (!(element instanceof IdeaCampaign)) continue;
            IdeaCampaign campaign = (IdeaCampaign) element;
            campaigns.add(campaign);
            rows.add((campaign.id.equals(selectedId) ? "\u2713 " : "") + campaign.title);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("ideaCampId", campaigns.get(position).id);
            setResult(Activity.RESULT_OK, data);
            isActivityPerformed = true;
            finish();
        });
    }
}
