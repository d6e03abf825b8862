/*
 * Shows a colleague's awards as a paged list of rows built in code inside a ScrollView. loadPage
 * marks a load as pending and sends the request through the profile activity. The answer reaches
 * cacheModified, which parses the rows into Feed objects, replaces or extends awards depending on
 * the page, decides whether another page may exist and asks for a redraw on the UI thread.
 * handleUI shows a pending error once, and showAwards rebuilds every row from awards. The answer
 * path and the drawing code both lock awards.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The awards a colleague received, the profile's recognitions tab on servers without the
 * recognition view (argument "colleagueId"). Pages of 20 come from the profile-awards request
 * (485), whose answers ColleagueProfileView hands to cacheModified and handleUI; a row opens the
 * award's feed; reaching the end loads the next page.
 */
public class ColleagueAwardsListViewFragment extends Fragment {
    public static final String TAG = "ColleagueAwardsListViewFragment";
    public static final int REQUEST_AWARDS = 485;
    public static final int PAGE_SIZE = 20;

    public String colleagueId;
    public EngageUser colleague;
    /**
     * The list survives a rebuild of the view, so a new view redraws these rows instead of loading
     * them again.
     */
    public final ArrayList<Feed> awards = new ArrayList<>();
    public int pageNo = 1;
    /**
     * isLoading stops the scroll listener from asking again while a page is pending.
     * isMoreDataAvailable is true only after a full page.
     */
    public boolean isLoading, isMoreDataAvailable;
    /**
     * Holds an error waiting to be shown; handleUI clears it after one toast.
     */
    public String errorText;

    private LinearLayout list;
    private ProgressBar progress;
    private TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        colleagueId = getArguments() != null ? getArguments().getString("colleagueId") : null;
        colleague = colleagueId == null ? null : MAColleaguesCache.getColleague(colleagueId);
        // An id that is not in the colleague cache still gets a bare EngageUser so the request can
        // be sent. With no id at all, colleague stays null and loadPage sends nothing.
        if (colleague == null && colleagueId != null) {
            colleague = new EngageUser(colleagueId, "");
        }
        int padding = UiUtility.dpToPx(requireContext(), 16f);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        progress = new ProgressBar(requireContext());
        root.addView(progress);
        emptyView = new TextView(requireContext());
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        ScrollView scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            // canScrollVertically(1) is false once the bottom is reached; at that point the page
            // after pageNo is requested.
            if (!scroll.canScrollVertically(1) && isMoreDataAvailable && !isLoading) {
                loadPage(pageNo + 1);
            }
        });
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (awards.isEmpty()) {
            loadPage(1);
        } else {
            showAwards();
        }
        return root;
    }

    public final void loadPage(int page) {
        if (colleague == null) {
            return;
        }
        // This is set before sending, so scrolls during the wait do not send the same page again.
        isLoading = true;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        // The hosting activity must be a ColleagueProfileView, because the request is sent on its
        // behalf.
        RequestUtility.sendColleagueAwardsListRequest((ColleagueProfileView) requireActivity(), colleague, requireContext(), page);
    }

    /**
     * A page of awards (request 485, handed on by the profile screen off the main thread): kept
     * here, then the list (or the error) is drawn on the main thread.
     */
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        // The flag is cleared for errors too, so a later scroll can retry.
        isLoading = false;
        if (response.isError) {
            errorText = response.errorString;
            redraw();
            return response;
        }
        // The page number comes from the pageNo entry of the transaction's extraInfo when that
        // entry is an Integer; otherwise the current pageNo is used.
        int page = pageNo;
        if (transaction.extraInfo instanceof HashMap && ((HashMap<?, ?>) transaction.extraInfo).get("pageNo") instanceof Integer) {
            page = (Integer) ((HashMap<?, ?>) transaction.extraInfo).get("pageNo");
        }
        Object data = response.response.get("data");
        // Rows come from data's awards, or from its feeds when awards is absent, or from data
        // itself when data is not a map. Rows that are not maps are skipped.
        Object rows = data instanceof HashMap ? (((HashMap<?, ?>) data).get("awards") != null ? ((HashMap<?, ?>) data).get("awards") : ((HashMap<?, ?>) data).get("feeds")) : data;
        ArrayList<Feed> pageAwards = new ArrayList<>();
        if (rows instanceof List) {
            for (Object row : (List<?>) rows) {
                if (row instanceof HashMap) {
                    pageAwards.add(new Feed((HashMap) row));
                }
            }
        }
        // The lock is needed because showAwards walks the same list on the UI thread. Page 1
        // replaces the list and later pages append to it: page 2 with 20 rows after a full page 1
        // leaves 40 awards.
        synchronized (awards) {
            if (page == 1) {
                awards.clear();
            }
            awards.addAll(pageAwards);
        }
        pageNo = page;
        // A full page of 20 means another page may exist; a page of 13 rows marks the end and
        // stops loading on scroll.
        isMoreDataAvailable = pageAwards.size() >= PAGE_SIZE;
        errorText = null;
        response.isHandled = true;
        redraw();
        return response;
    }

    private void redraw() {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            // Without an activity nothing is drawn, but the rows stay for the next view.
            activity.runOnUiThread(() -> handleUI(null));
        }
    }

    /** Draws the list after an answer (request 485); an error is shown once. */
    public void handleUI(Message message) {
        if (getView() == null) {
            return;
        }
        if (errorText != null) {
            MAToast.makeText(requireContext(), errorText, Toast.LENGTH_SHORT);
            errorText = null;
        }
        showAwards();
    }

    public final void showAwards() {
        progress.setVisibility(View.GONE);
        // The list is rebuilt from scratch each time, so an appended page also redraws all earlier
        // rows.
        list.removeAllViews();
        int padding = UiUtility.dpToPx(requireContext(), 12f);
        synchronized (awards) {
            for (Feed award : awards) {
                LinearLayout row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                TextView title = new TextView(requireContext());
                title.setTextSize(16f);
                title.setText(award.title != null && !award.title.isEmpty() ? award.title : getString(R.string.str_awards));
                row.addView(title);
                if (award.fromUserName != null && !award.fromUserName.isEmpty()) {
                    TextView from = new TextView(requireContext());
                    from.setText(award.fromUserName);
                    row.addView(from);
                }
                if (award.feedMessage != null && !award.feedMessage.isEmpty()) {
                    TextView text = new TextView(requireContext());
                    text.setText(KUtility.INSTANCE.fromHtml(award.feedMessage));
                    row.addView(text);
                }
                // A tap opens the award's feed in FeedDetailsView by its id. The activity is cast
                // to BaseActivity to flag the launch.
                row.setOnClickListener(v -> {
                    Intent intent = new Intent(requireContext(), FeedDetailsView.class);
                    intent.putExtra("feedId", award.id);
                    ((BaseActivity) requireActivity()).isActivityPerformed = true;
                    startActivity(intent);
                });
                list.addView(row);
            }
            emptyView.setText(R.string.str_no_data_found);
            emptyView.setVisibility(awards.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
