/*
 * Shows the to-do priority sections in a recycler list whose rows can be dragged through
 * PriorityTouchCallback. Tapping a row opens the header editor of the parent ManageTodoActivity,
 * and onSave sends the new order to the server. The fragment is retained, so the adapter outlives
 * the view; onCreateView runs init before onResume attaches the adapter to recyclerView.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ManageToDoSectionsFragment extends Fragment implements View.OnClickListener, Saveable {
    public static String TAG = "ManageToDoSectionsFragment";
    public ArrayList priorities;
    public ToDoItem.Priority selectedPriority;
    public ManageTodoActivity parentActivity;
    public boolean isDirty;
    public View rootView;
    public EmptyRecyclerView recyclerView;
    public ToDoPriorityRecyclerAdapter adapter;
    /**
     * Created with the fragment and given to the ItemTouchHelper that init attaches to each new
     * recyclerView.
     */
    public final PriorityTouchCallback touchCallback = new PriorityTouchCallback(this);

    /**
     * Keeps the last attached activity, so after detachment it returns the previous one instead of
     * null.
     */
    public ManageTodoActivity getParentActivity() {
        if (getActivity() != null) parentActivity = (ManageTodoActivity) getActivity();
        return parentActivity;
    }

    public void init() {
        recyclerView = rootView.findViewById(R.id.listView);
        final ItemTouchHelper helper = new ItemTouchHelper(touchCallback);
        helper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            // Each row's container carries its Priority as the view tag.
            selectedPriority = (ToDoItem.Priority) v.getTag();
            getParentActivity().addEditToDoHeaderFragment(selectedPriority);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the adapter across configuration changes. onResume then
        // reuses it and attaches it to the new recyclerView made by onCreateView;
        // getParentActivity follows the new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeakReference<ManageToDoSectionsFragment> weakReference = new WeakReference<>(this);
        rootView = inflater.inflate(R.layout.manage_todo_fragment, container, false);
        this.init();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        priorities = ToDosCache.getToDoPriority();

        if (adapter == null) {
            adapter = new ToDoPriorityRecyclerAdapter(getContext(), priorities, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            registerForContextMenu(recyclerView);
        } else {
            adapter.setData(priorities);
            // After a configuration change the view and recyclerView are new but the retained
            // adapter is not, so it is reattached with a fresh layout manager.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
                registerForContextMenu(recyclerView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSave() {
        // Builds comma-separated quoted id-to-position pairs in the adapter's current order, e.g.
        // priorities with ids 7 and 9 give "7":"0","9":"1".
        ArrayList queue = adapter.getData();
        StringBuilder request = new StringBuilder();
        for (int i = 0, size = queue.size(); i < size; i++) {
            ToDoItem.Priority ob = (ToDoItem.Priority) queue.get(i);
            if (!request.toString().isEmpty()) request.append(",");
            request
                    .append("\"")
                    .append(ob.id)
                    .append("\"")
                    .append(":")
                    .append("\"")
                    .append(i)
                    .append("\"");
        }
        isDirty = false;
        if (Utility.isNetworkAvailable(getContext())) {
            ProgressDialogHandler.show(getParentActivity(), getString(R.string.processing_str), true, false, "101");
            RequestUtility.reorderPriorityRequest(getParentActivity(), request.toString());
            ToDosCache.toDoPriority = adapter.getData();
        }
    }

    public void onDelete() {
    }
}
