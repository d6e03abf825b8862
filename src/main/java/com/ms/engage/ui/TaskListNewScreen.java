/*
 * Shows a team's tasks under the current filter, loading them a page at a time and adding more as
 * the list scrolls. The filter fields start from the intent extras and change through
 * handleListFilterActions or a filter result in onActivityResult. Each such change, like a return
 * from task details or from the add screen, calls refreshTasks, which resets page to 0 and
 * requests page 1. cacheModified parses each page into cached AdvancedTask objects; then, on the
 * UI thread, it advances page, replaces the rows on page 1 or appends them after it, and decides
 * from the page's size whether more exist. isLoading and isMoreDataAvailable gate the scroll
 * listener, so only one next-page request runs at a time.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.R;
import com.ms.engage.ui.search.MASearchView;
import com.ms.engage.ui.task.NewAdvancedTaskDetails;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A team's task list inside the team screen (ProjectDetailsView.openTasksForProject(true), extra
 * "project_id" and the task filter extras "filter", "taskSubFilter", "dueDateFilter", "startDate",
 * "endDate", "projectOrderBy"): the team's tasks under the filter, 20 a page (request 148), in
 * TaskNewAdapter rows. The team header's filter choice (handleListFilterActions: 0 pending,
 * 1 completed) and the filter screen's answer (onActivityResult, request 1) reload the list; the
 * header's add button creates a task for the team; a task opens its details, and their result
 * reloads the list.
 */
public class TaskListNewScreen extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    public static final int REQUEST_TASKS = 148;
    /**
     * A full page of 20 means more may follow; any fewer ends paging.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * "00" means no team. It is used when the extra is missing or empty, and the add button then
     * creates the task without a team.
     */
    public String projectId = "00";
    public String filter = Constants.STR_PENDING_TASK;
    public String subFilter = "";
    public String dueDateFilter = "ALL_TIME";
    public String startDate = "";
    public String endDate = "";
    public int orderBy;
    /**
     * The number of pages loaded so far. It goes up only when a page's answer arrives, so
     * requestPage(page + 1) asks for the next page not yet loaded.
     */
    public int page;
    /**
     * isLoading is set on each request and cleared when its answer or error arrives.
     * isMoreDataAvailable stays false until a full page comes in.
     */
    public boolean isLoading, isMoreDataAvailable;
    /**
     * Set before this screen starts another one itself and cleared on resume; onMAMPause uses it
     * to tell such a start from any other pause.
     */
    public boolean isKeyPressed;
    public boolean networkSearchEnabled;
    /**
     * Holds the module code passed to enableNetworkSearch, and -1111 until that is called.
     */
    public int searchModuleCode = -1111;
    /**
     * The tasks loaded across all pages. The adapter gets a fresh copy on each update, so changes
     * here reach it only through the next setData.
     */
    public final ArrayList<AdvancedTask> tasks = new ArrayList<>();
    public TaskNewAdapter adapter;

    private ProgressBar progress;
    private TextView emptyView;

    /** The task details; coming back from them reloads the list. */
    public final ActivityResultLauncher<Intent> taskDetailsReq = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> refreshTasks());

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Missing extras give an empty bundle, so each field takes its default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String id = extras.getString("project_id");
        projectId = id == null || id.isEmpty() ? "00" : id;
        filter = extras.getString("filter", Constants.STR_PENDING_TASK);
        subFilter = extras.getString("taskSubFilter", "");
        dueDateFilter = extras.getString("dueDateFilter", "ALL_TIME");
        startDate = extras.getString("startDate", "");
        endDate = extras.getString("endDate", "");
        orderBy = extras.getInt("projectOrderBy", 0);

        // 16dp converted to pixels, used as the empty text's padding.
        int padding = UiUtility.dpToPx(this, 16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progress = new ProgressBar(this);
        root.addView(progress);
        emptyView = new TextView(this);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setText(R.string.no_results_available);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and gets its rows only through setData in cacheModified.
        adapter = new TaskNewAdapter(new ArrayList<>(), this, this, this, taskDetailsReq);
        adapter.setProjectID(projectId);
        recyclerView.setAdapter(adapter);
        // The footer row coming into view asks for the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Tasks take positions 0 to tasks.size() - 1, so a last visible position of
                // tasks.size() or more means the row after the last task is on screen. With 20
                // tasks, for example, position 20 loads the next page if more exist and nothing is
                // loading.
                if (layoutManager.findLastVisibleItemPosition() >= tasks.size() && isMoreDataAvailable && !isLoading) {
                    onLoadMore();
                }
            }
        });
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        refreshTasks();
    }

    /** Loads the first page again. */
    public final void refreshTasks() {
        // With page at 0, the next answer counts as page 1, which clears the old rows before
        // adding the new ones.
        page = 0;
        requestPage(1);
    }

    public final void requestPage(int pageNo) {
        isLoading = true;
        // Only the first page shows the spinner; later pages load without it.
        if (progress != null && pageNo == 1) {
            progress.setVisibility(View.VISIBLE);
        }
        // The team screen's sub filter goes with the filter, as the server's subfilter parameter.
        RequestUtility.sendAdvancedTaskFilterRequest(this, REQUEST_TASKS, projectId,
                subFilter.isEmpty() ? filter : filter + "&subfilter=" + subFilter, dueDateFilter, startDate, endDate,
                0, "", orderBy, 0, pageNo, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // page counts the pages already loaded, so after 2 pages this asks for page 3.
        requestPage(page + 1);
    }

    /** The team header's filter list: 0 the pending tasks, 1 the completed ones. */
    public void handleListFilterActions(int filterId) {
        // Any id other than 1 selects the pending tasks.
        filter = filterId == 1 ? Constants.STR_COMPLETED_TASK : Constants.STR_PENDING_TASK;
        refreshTasks();
    }

    /** The team drawer's search choice: true opens the network-wide search screen. */
    public void enableNetworkSearch(boolean enabled, int moduleCode) {
        networkSearchEnabled = enabled;
        searchModuleCode = moduleCode;
        // The choice and module code are always recorded; only true also opens the search screen.
        if (enabled) {
            isActivityPerformed = true;
            isKeyPressed = true;
            startActivity(new Intent(this, MASearchView.class));
        }
    }

    @Override
    public void onClick(View v) {
        // The add button is recognised by its id and by an Integer tag equal to the add drawable.
        // Any other view whose tag is an AdvancedTask opens that task's details.
        if (v.getId() == R.id.image_action_btn && v.getTag() instanceof Integer && (Integer) v.getTag() == R.drawable.action_add) {
            Intent intent = new Intent(this, Utility.openAdvancedTaskAddEditActivity(this));
            intent.putExtra("feed_to_task", false);
            // A team id other than "00" ties the new task to this team.
            if (!"00".equals(projectId)) {
                intent.putExtra("createTaskForProjectID", projectId);
            }
            isActivityPerformed = true;
            isKeyPressed = true;
            taskDetailsReq.launch(intent);
        } else if (v.getTag() instanceof AdvancedTask) {
            Intent intent = new Intent(this, NewAdvancedTaskDetails.class);
            intent.putExtra("task_id", ((AdvancedTask) v.getTag()).id);
            isActivityPerformed = true;
            isKeyPressed = true;
            taskDetailsReq.launch(intent);
        }
    }

    /**
     * Results handed on by the team screen: request 1 is the task filter screen's answer (extras
     * "filterState", "timePeriod", "selectedFromDate", "selectedToDate", "sortingState"), any other
     * a task that changed; both reload the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other code, or without extras, skips the filter update but still
        // reloads.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            // Each missing extra keeps the current value.
            filter = extras.getString("filterState", filter);
            dueDateFilter = extras.getString("timePeriod", dueDateFilter);
            startDate = extras.getString("selectedFromDate", startDate);
            endDate = extras.getString("selectedToDate", endDate);
            orderBy = extras.getInt("sortingState", orderBy);
        }
        refreshTasks();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        if (transaction.requestType != REQUEST_TASKS) {
            return super.cacheModified(transaction);
        }
        MResponse response = transaction.mResponse;
        response.isHandled = true;
        // On error page is not advanced, so a later load asks for the same page again. The empty
        // text shows the server's error only while no tasks are loaded.
        if (response.isError) {
            runOnUiThread(() -> {
                isLoading = false;
                progress.setVisibility(View.GONE);
                emptyView.setText(response.errorString);
                emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
            });
            return response;
        }
        // Parsed before posting to the UI thread; parseTasks also writes each task into TaskCache.
        ArrayList<AdvancedTask> loaded = parseTasks(response.response.get("data"));
        runOnUiThread(() -> {
            isLoading = false;
            page++;
            // The first page after a refresh replaces the rows; later pages append to them.
            if (page == 1) {
                tasks.clear();
            }
            tasks.addAll(loaded);
            // A page of 20 tasks keeps paging on; a page of 7 stops it.
            isMoreDataAvailable = loaded.size() >= PAGE_SIZE;
            adapter.setData(new ArrayList<>(tasks));
            progress.setVisibility(View.GONE);
            emptyView.setText(R.string.no_results_available);
            emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        });
        return response;
    }

    /** The tasks of a new_index.json answer: a list of task objects, alone or under "tasks". */
    public static ArrayList<AdvancedTask> parseTasks(Object data) {
        // data may be a map holding "tasks" or the list itself; anything else gives an empty list.
        Object list = data instanceof HashMap ? ((HashMap<?, ?>) data).get("tasks") : data;
        ArrayList<AdvancedTask> tasks = new ArrayList<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                // Items without an id are skipped. The task added is the instance TaskCache holds
                // after caching, looked up by the id as text, and an item the cache then lacks is
                // dropped.
                if (item instanceof HashMap && ((HashMap<?, ?>) item).get("id") != null) {
                    TaskCache.cacheAdvancedTask((HashMap) item);
                    AdvancedTask task = TaskCache.master.get(String.valueOf(((HashMap<?, ?>) item).get("id")));
                    if (task != null) {
                        tasks.add(task);
                    }
                }
            }
        }
        return tasks;
    }

    @Override
    public void onMAMResume() {
        // Cleared on return, so the next pause is judged afresh.
        isKeyPressed = false;
        super.onMAMResume();
    }

    @Override
    public void onMAMPause() {
        // A pause not caused by this screen starting another, while it is hosted in a parent
        // activity, also sets isActivityPerformed.
        if (!isKeyPressed && getParent() != null) {
            isActivityPerformed = true;
        }
        super.onMAMPause();
    }
}
