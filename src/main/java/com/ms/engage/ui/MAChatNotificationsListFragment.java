package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.ui.search.MASearchView;
import com.ms.engage.utils.RequestUtility;

/**
 * The chat notifications: the conversations with unread messages (MAConversationCache's unread
 * list), newest first; a row opens its chat. When the search opened from here comes back
 * (CallbackDispatcher kind 16 sets isSEARCH), the list is read again and the unread chats asked
 * for anew.
 */
public class MAChatNotificationsListFragment extends Fragment {

    public boolean isSEARCH;
    public RecyclerView recyclerView;
    public ChatNotificationsRecyclerAdapter adapter;
    public final ActivityResultLauncher<Intent> searchLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 16));

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ChatNotificationsRecyclerAdapter(requireActivity(), requireContext(), MAConversationCache.unreadConvList, null, null);
        recyclerView.setAdapter(adapter);
        requestUnreadChats();
        return recyclerView;
    }

    public void requestUnreadChats() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            RequestUtility.sendOCGetUnreadConversationsRequest(activity, 0, activity, "0", true, activity.getIHttpTransactionListener());
        }
    }

    /** Opens the search; coming back from it refreshes the list. */
    public void openSearch() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).isActivityPerformed = true;
        }
        searchLauncher.launch(new Intent(requireContext(), MASearchView.class));
    }

    /** Shows the cached unread chats again (the host calls this when they change). */
    public void refreshList() {
        if (adapter != null) {
            adapter.setData(MAConversationCache.unreadConvList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSEARCH) {
            isSEARCH = false;
            requestUnreadChats();
        }
        refreshList();
    }
}
