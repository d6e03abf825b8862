/*
 * Keeps one bucket of tasks on screen and in step with the server. onCreateView reads the bucket,
 * builds the views, shows what the cache already holds, then requests the first page. The reply
 * comes back through cacheModified: when its request type matches, it stops the spinner and
 * reloads the rows from the cache on the UI thread. The tasks list and the adapter's titles share
 * positions, so a tapped row maps straight to its task.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * A list of tasks, of the bucket that the argument "requestType" names (142 current, the default;
 * 141 completed; 152 delegated: TaskCache.getListForRequestType). Pull to refresh asks the server
 * again; a tap opens the task for editing and "Add" a new one (AdvancedTaskAddEdit), whose result
 * with "refreshRequired" reloads the list (CallbackDispatcher kind 7).
 */
public class BaseTaskFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ICacheModifiedListener,
        AdapterView.OnItemClickListener {

    /**
     * Page size of every request; onRefresh always asks for page 1 of this size.
     */
    public static final int PAGE_LIMIT = 20;

    public int requestType = 142;
    public SwipeRefreshLayout refreshLayout;
    public ArrayAdapter<String> adapter;
    public final ArrayList<AdvancedTask> tasks = new ArrayList<>();
    /**
     * Registered in a field initializer so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> taskLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 7));

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, or no "requestType" key in them, the list stays on 142.
        if (getArguments() != null) {
            requestType = getArguments().getInt("requestType", 142);
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button addButton = new Button(requireContext());
        addButton.setText(R.string.add);
        // A null task adds no taskId or projectId extras, so the editor opens empty for a new
        // task.
        addButton.setOnClickListener(v -> openTask(null));
        root.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshLayout = new SwipeRefreshLayout(requireContext());
        ListView listView = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refreshLayout.addView(listView);
        refreshLayout.setOnRefreshListener(this);
        // Height 0 with weight 1 lets the list take all the height the button leaves.
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Cached tasks show at once, then a fresh request starts; this runs on each rebuild of the
        // view, so each rebuild sends a request.
        showTasks();
        onRefresh();
        return root;
    }

    /** The server's bucket name for this list. */
    public String bucketFilter() {
        // 141 and 147 map to completed and 152 and 153 to delegated; every other value, the
        // default 142 included, maps to pending.
        if (requestType == 141 || requestType == 147) {
            return "Completed_Tasks";
        } else if (requestType == 152 || requestType == 153) {
            return "Delegated_Tasks";
        }
        return "Pending_Tasks";
    }

    @Override
    public void onRefresh() {
        // refreshLayout is null only before onCreateView has built it; the spinner is also turned
        // on when a refresh is started from code rather than by a pull.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        RequestUtility.sendAdvancedTaskRequest(this, requestType, bucketFilter(), 1, PAGE_LIMIT);
    }

    public void showTasks() {
        // The list is rebuilt from the cache on each call, so tasks gone from the cache disappear
        // here; a null list from the cache leaves it empty.
        tasks.clear();
        Vector<AdvancedTask> cached = TaskCache.getListForRequestType(requestType);
        if (cached != null) {
            tasks.addAll(cached);
        }
        adapter.clear();
        for (AdvancedTask task : tasks) {
            // One row per task, in the same order, so row i always belongs to tasks[i]; title is
            // shown, or taskTitle when title is null.
            adapter.add(task.title != null ? task.title : task.taskTitle);
        }
        adapter.notifyDataSetChanged();
    }

    public void openTask(AdvancedTask task) {
        Intent intent = new Intent(requireContext(), AdvancedTaskAddEdit.class);
        if (task != null) {
            intent.putExtra("taskId", task.id);
            intent.putExtra("projectId", task.projectId);
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).isActivityPerformed = true;
        }
        taskLauncher.launch(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tasks directly because showTasks adds exactly one row per task.
        openTask(tasks.get(position));
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        // Replies for other request types are ignored; once the fragment is detached getActivity()
        // is null and nothing is updated.
        if (transaction.requestType == requestType && getActivity() != null) {
            // The views are touched only on the UI thread, through runOnUiThread.
            getActivity().runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                showTasks();
            });
        }
        // The transaction's response is passed back unchanged in every case.
        return response;
    }
}
