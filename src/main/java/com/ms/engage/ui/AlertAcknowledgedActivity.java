/*
 * Builds a toolbar, a TabLayout and a ViewPager2 in code, with an adapter that always has exactly
 * one page. It then requests the post's acknowledgements. cacheModified turns reply 618 into a
 * user list and an optional error string. showMembers hands both to the adapter and then re-reads
 * the adapter's title into the first tab, so the tab gains the count. Without a feedId no request
 * is sent, and the page stays blank under the plain title.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Who acknowledged an alert post: extra "feedId". The one page lists them under a tab headed
 * "Acknowledged by (count)" (CallbackDispatcher kind 3 names the tab).
 */
public class AlertAcknowledgedActivity extends EngageBaseActivity {

    /** The post's acknowledgements (RequestUtility.getAckList with type "ack"). */
    public static final int ACK_LIST_REQUEST = 618;

    /**
     * Defaults to "" so the isEmpty check below also covers an intent with no extras.
     */
    public String feedId = "";
    public ViewPagerAdapter viewPagerAdapter;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            feedId = getIntent().getExtras().getString("feedId", "");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabLayout = new TabLayout(this);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager2(this);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_acknowledged_by), (AppCompatActivity) this, true);

        viewPagerAdapter = new ViewPagerAdapter(getString(R.string.str_acknowledged_by));
        viewPager.setAdapter(viewPagerAdapter);
        // attach() must follow setAdapter, because TabLayoutMediator needs the pager's adapter to
        // create the tabs, here exactly one.
        new TabLayoutMediator(tabLayout, viewPager, new CallbackDispatcher(this, 3)).attach();
        if (!feedId.isEmpty()) {
            RequestUtility.getAckList(this, feedId, "ack", 0);
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType == ACK_LIST_REQUEST) {
            MResponse response = transaction.mResponse;
            // A 618 reply is marked handled and returned without calling the superclass.
            response.isHandled = true;
            // An error reply gives an empty list and keeps its errorString; a success reply is
            // parsed from the raw response.
            ArrayList<EngageUser> users = response.isError ? new ArrayList<>()
                    : ListMemberReactionFragmentNew.parseUsers(response.response);
            String error = response.isError ? response.errorString : null;
            // runOnUiThread keeps the adapter and tab updates on the main thread.
            runOnUiThread(() -> showMembers(users, error));
            return response;
        }
        return super.cacheModified(transaction);
    }

    public void showMembers(ArrayList<EngageUser> users, String error) {
        // The members must be set before the title is read, or the tab would show the old count.
        viewPagerAdapter.setMembers(users, error);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.setText(viewPagerAdapter.getPageTitle());
        }
    }

    /** The one page: the members, or the error or "0" when there are none. */
    public static class ViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final String title;
        public final ArrayList<EngageUser> members = new ArrayList<>();
        public String emptyText;
        /**
         * Stays false until the first setMembers call, so until the reply arrives the title has no
         * count and the page shows no empty message.
         */
        public boolean loaded;

        public ViewPagerAdapter(String title) {
            this.title = title;
        }

        public CharSequence getPageTitle() {
            // With 3 members the title becomes title + " (3)".
            return loaded ? title + " (" + members.size() + ")" : title;
        }

        public void setMembers(ArrayList<EngageUser> users, String error) {
            members.clear();
            members.addAll(users);
            // An error reply with a null errorString also ends up showing "0".
            emptyText = error != null ? error : "0";
            loaded = true;
            // Rebinds the single page so onBindViewHolder redraws it from the new list.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // onBindViewHolder expects this shape, a ScrollView whose child 0 is the vertical
            // list, so the two must change together.
            ScrollView scroll = new ScrollView(parent.getContext());
            scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout list = new LinearLayout(parent.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(list);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(scroll) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout list = (LinearLayout) ((ScrollView) holder.itemView).getChildAt(0);
            // Clearing first keeps a rebind from appending a second copy of every row.
            list.removeAllViews();
            for (EngageUser user : members) {
                list.addView(ListMemberReactionFragmentNew.memberRow(list.getContext(), user));
            }
            if (loaded && members.isEmpty()) {
                TextView empty = new TextView(list.getContext());
                int padding = UiUtility.dpToPx(list.getContext(), 16f);
                empty.setPadding(padding, padding, padding, padding);
                empty.setText(emptyText);
                list.addView(empty);
            }
        }

        @Override
        public int getItemCount() {
            // One page whether or not the list has loaded, so the mediator always creates one tab.
            return 1;
        }
    }
}
