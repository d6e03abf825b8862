package com.ms.engage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.callback.OnHeaderItemClickListener;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.GreaterThanElevenHelper;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.PressEffectHelper;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.SimpleDividerItemDecoration;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;
import ms.imfusion.model.MUser;

import androidx.compose.ui.platform.s_2;

/**
 * The activity passes itself, taken from activityRef, as the click, checkbox, touch, push,
 * feed-count, header and cache listener for the views, dialogs and requests it creates, so all of
 * those callbacks come back to this one instance.
 */
public class ToDoListActivityOld extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IUpdateFeedCountListener, OnComposeActionTouch, OnHeaderItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
   public static final int MINE = 0;
   public static final int OTHER = 1;
   public EmptyRecyclerView recyclerView;
   public ToDoRecyclerAdapter listAdapter;
   public ToDoRecyclerAdapterNew newListAdapter;
   public EditText inputField;
   /**
    * showingCompleted records whether the completed list or the pending list is on screen; the
    * menu, the toolbar and the list rebuilds depend on it. startsOnToDo comes from the
    * landing-page preference and stops UIStale from refreshing. fetchInProgress is set by both
    * fetch methods and cleared in cacheModified, and refreshList queues nothing while it is set.
    */
   public boolean showingCompleted, startsOnToDo = false, fetchInProgress;
   public PopupWindow moreOptionsPopup5;
   /**
    * A second list the adapters can be pointed at through refreshAdapter(true). In this class it
    * is only created, empty, in onMAMCreate.
    */
   public ArrayList altToDos;
   public ArrayList displayedToDos;
   /**
    * Weak reference to this activity, set in onMAMCreate and again in onServiceStartCompleted.
    * Listeners and contexts handed to requests, dialogs and adapters are read from it.
    */
   public WeakReference activityRef;
   /**
    * -1 means no scroll is waiting. The value arrives from the "priority" intent extra as a
    * priority number. setDisplayedList turns it into the index of that priority's header, and
    * refreshAdapter scrolls to it once and sets it back to -1.
    */
   public int pendingScrollPosition=-1;
   public Dialog filterDialog;
   public View composeButton;
   public ArrayList shareActions=null;
   public MAToolBar toolBar;
   protected int currentHeader=0;
   public ShareUserAdapter userListAdapter;
   public SwipeRefreshLayout swipeRefresh;
   /**
    * Set in onMAMCreate from the server version. When true, the toolbar shows a title and a
    * more-actions button and onMAMPrepareOptionsMenu hides the menu. When false, a filter
    * drop-down and a refresh button are used.
    */
   public boolean hasNewToolbar=false;
   public int viewMode=MINE;
   /**
    * 0 for pending, 1 for completed. handleListFilterActions sets it. refreshList reads it only
    * for the user's own lists; for a colleague it reads showingCompleted.
    */
   public int filterMode=0;
   /**
    * Attached to recyclerView through an ItemTouchHelper in onMAMCreate.
    */
   public final ToDoDragCallback swipeCallback = new ToDoDragCallback(this);
   public boolean isNewLayout = true;

   /**
    * Returns true at the first element of displayedToDos that is not a Priority header. Example:
    * [Priority, Priority] gives false and [Priority, item] gives true. displayedToDos must not be
    * null here; updateListVisibility checks that before calling.
    */
   private boolean hasToDoEntries() {
      for (Object entry : displayedToDos) {
         if (!(entry instanceof ToDoItem.Priority))
            return true;
      }
      return false;
   }

   /**
    * Sends the item's position and the number of its priority as a PUT to that item's reorder
    * endpoint. The request type 0xA8 is 168, so the reply takes the case 168 paths in
    * cacheModified and handleUI. The method is static, so the caller passes the activity whose
    * activityRef becomes the cache listener. obj.priority must be set, because priority.priority
    * is read.
    */
   public static void reorderToDo(ToDoListActivityOld todo, ToDoItem obj) {
      String[] signUpRequestParams=new String[5];
      signUpRequestParams[0]=Engage.sessionId;
      signUpRequestParams[1]=obj.id;
      signUpRequestParams[2]=obj.title;
      signUpRequestParams[3]=""+obj.position;
      signUpRequestParams[4]=""+obj.priority.priority;
      String reorderUrl=Constants.JSON_GET_URL+"todos/"+obj.id+"/reorder.json";
      Transaction signUpRequest = new Transaction(0x01, "PUT",reorderUrl ,Utility.getCookie(), 0xA8, signUpRequestParams, Cache.responseHandler, (ICacheModifiedListener) todo.activityRef.get(), null, 1);
      TransactionQManager.getInstance().addRoRToQueue(signUpRequest);
   }

   public final void updateToolBar(int vMode) {
      if(hasNewToolbar) {
         String title = ConfigurationCache.ToDoLabel;
         // With the new toolbar, a colleague's list is titled with the colleague's name when
         // MAColleaguesCache has that colleague. Otherwise the configured to-do label stays.
         if (viewMode == OTHER && !ToDosCache.selectedUserId.isEmpty()) {
            MUser obj = MAColleaguesCache.getColleague(ToDosCache.selectedUserId);
            if(obj!=null)
               title = obj.name;
         }
         toolBar.setActivityName(title, (AppCompatActivity) activityRef.get());
         toolBar.setDownIcon();
      } else {
         toolBar.setActivityName("", (AppCompatActivity) activityRef.get());
         String[] headerList = getResources().getStringArray(R.array.todo_filters_list);
         switch (vMode) {
            case 0:
               toolBar.setDropDownButtonAction(getResources().getStringArray(R.array.todo_filters_list), headerList[0], (OnHeaderItemClickListener) activityRef.get());
               break;

            case 1:
               toolBar.setDropDownButtonAction(getResources().getStringArray(R.array.todo_filters_list), headerList[1], (OnHeaderItemClickListener) activityRef.get());
               break;
         }
      }
      // Action views are removed before a button is added, so repeated calls leave one button. The
      // button is added with a tag, more_action or refreshLayout, and onClick reads that tag from
      // image_action_btn to tell a more-options tap from a refresh tap.
      toolBar.removeAllActionViews();
      if(ToDoListActivityOld.this.isNewLayout) {
         if(hasNewToolbar){
            toolBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, (View.OnClickListener) activityRef.get());
         } else {
            toolBar.setTextAwesomeButtonAction(R.id.refreshLayout, R.string.far_fa_sync_alt, ((View.OnClickListener)activityRef.get()));
         }
      }
      toolBar.setWhatsNewIcon((View.OnClickListener) activityRef.get(), Cache.allUnreadNotifyCount, MAConversationCache.getInstance().convUnreadCount);
      // commit writes the preference synchronously, before the method returns.
      SharedPreferences.Editor e = PulsePreferencesUtility.INSTANCE.get(((Context) activityRef.get())).edit();
      e.putInt("todo_filter", vMode);
      e.commit();
   }
   /**
    * Shows the list when it has content. Otherwise it gives no_todo_available to recyclerView as
    * its empty view. A completed list counts any element as content; a pending list needs at least
    * one real item. It then points the adapter at displayedToDos and invalidates the options menu,
    * so the clear_completed item, which follows showingCompleted, is recomputed.
    */
   public final void updateListVisibility() {
      if(showingCompleted) {
         if (displayedToDos != null && displayedToDos.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.no_todo_available).setVisibility(View.GONE);
         } else {
            TextView emptyView = findViewById(R.id.no_todo_available);
            recyclerView.setEmptyView(emptyView);
         }
      } else {
         // The pending list counts as empty unless it has an entry besides the priority section
         // headers that displayedToDos also holds (see setDisplayedList), so a list made only of
         // headers still falls to the empty branch.
         if (displayedToDos != null && hasToDoEntries()) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.no_todo_available).setVisibility(View.GONE);
         } else {
            // Only the empty pending case hides the large progress spinner here. The empty
            // completed case leaves the spinner to refreshAfterResponse or showError.
            findViewById(R.id.progress_large).setVisibility(View.GONE);
            TextView emptyView = findViewById(R.id.no_todo_available);
            recyclerView.setEmptyView(emptyView);
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
         }
      }
      refreshAdapter(false);
      GreaterThanElevenHelper.invalidateOptionsMenu((Activity) activityRef.get());
   }


   public final void refreshAdapter(boolean showAlt) {
      recyclerView.setVisibility(View.VISIBLE);
      if(isNewLayout) {
         if (newListAdapter == null) {
            if(showAlt)
               newListAdapter = new ToDoRecyclerAdapterNew(altToDos, new WeakReference<>(this), (View.OnClickListener) activityRef.get(), (BaseActivity) activityRef.get());
            else
               newListAdapter = new ToDoRecyclerAdapterNew(displayedToDos, new WeakReference<>(this), (View.OnClickListener) activityRef.get(), (BaseActivity) activityRef.get());
            // The mode is set again on every refresh because viewMode changes when the user moves
            // between their own list and a colleague's.
            newListAdapter.setMode(viewMode);
            newListAdapter.setListener((CompoundButton.OnCheckedChangeListener) activityRef.get());
            recyclerView.setAdapter(newListAdapter);
            // The scroll runs here, after setDisplayedList has turned the priority into a row
            // index, and is reset so it happens once.
            if (pendingScrollPosition != -1) {
               recyclerView.scrollToPosition(pendingScrollPosition);
               pendingScrollPosition = -1;
            }
         } else {
            if(showAlt)
               newListAdapter.itemList = altToDos;
            else
               newListAdapter.itemList = displayedToDos;
            newListAdapter.notifyDataSetChanged();
            newListAdapter.setMode(viewMode);
            if (pendingScrollPosition != -1) {
               recyclerView.scrollToPosition(pendingScrollPosition);
               pendingScrollPosition = -1;
            }
         }
      } else {
         if (listAdapter == null) {
            if(showAlt)
               listAdapter = new ToDoRecyclerAdapter(altToDos, activityRef, (View.OnClickListener) activityRef.get());
            else
               listAdapter = new ToDoRecyclerAdapter(displayedToDos, activityRef, (View.OnClickListener) activityRef.get());
            recyclerView.setAdapter(listAdapter);
         } else {
            if(showAlt)
               listAdapter.updateList(altToDos);
            else
               listAdapter.updateList(displayedToDos);
            listAdapter.notifyDataSetChanged();
         }
      }
   }

   /**
    * Yes is wired to MultiActionClickListener with action 9, and no to DismissDialogListener; both
    * get this dialog. The title view is hidden, so only the message shows.
    */
   public final void showClearCompletedDialog() {
      AppCompatDialog dialog=UiUtility.getDialogBox((Activity)activityRef.get(),(View.OnClickListener)activityRef.get(),"",getString(R.string.clear_all_todo_msg));
      dialog.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new MultiActionClickListener(9,this, dialog));
      dialog.findViewById(R.id.signout_no_btn_id).setOnClickListener(new DismissDialogListener(dialog,6));
      dialog.findViewById(R.id.title).setVisibility(View.GONE);
      dialog.show();
   }

   public final void fetchCompletedToDos(int respcode, boolean isRefresh) {
      fetchInProgress=true;
      String[] signUpRequestParams=new String[1];
      signUpRequestParams[0]=Engage.sessionId;
      Transaction transaction=new Transaction(0x01,
      "GET",
      new StringBuilder()
         .append(Constants.JSON_GET_URL)
         .append("todos/completed.json")
         .append(isRefresh ? "?is_force_refresh=true" : "").toString(),
      Utility.getCookie(),
         respcode,
         signUpRequestParams,
         Cache.responseHandler,
      (ICacheModifiedListener) activityRef.get(), null, 1);
      TransactionQManager.getInstance().addRoRToQueue(transaction);
   }

   public final void fetchPendingToDos(int resp, boolean isRefresh) {
      String[] signUpRequestParams;
      Transaction transaction;
      fetchInProgress=true;
      signUpRequestParams=new String[1];
      signUpRequestParams[0]=Engage.sessionId;
      transaction=new Transaction(0x01,
         "GET",
         new StringBuilder()
            .append(Constants.JSON_GET_URL)
            .append("todos/pending.json")
            .append(isRefresh ? "?is_force_refresh=true" : "").toString(),
         Utility.getCookie(),
            resp,
            signUpRequestParams,
            Cache.responseHandler,
         (ICacheModifiedListener) activityRef.get(), null, 1);
      TransactionQManager.getInstance().addRoRToQueue(transaction);
   }

   /**
    * The swipe spinner starts even when a fetch is already running, and that fetch's reply stops
    * it in handleUI. For the user's own lists, filterMode picks the endpoint (codes 162 or 169,
    * forced refresh). For a colleague, showingCompleted picks the RequestUtility call, with
    * selectedUserId as the user.
    */
   public final void refreshList() {
      if(swipeRefresh!=null)
         swipeRefresh.setRefreshing(true);
      if(!fetchInProgress) {
         if(viewMode==MINE) {
            if (filterMode == 0)
               fetchPendingToDos(162, true);
            else
               fetchCompletedToDos(169, true);
         } else {
            if(showingCompleted)
               RequestUtility.getCompletedTodoListOther((ICacheModifiedListener) activityRef.get(), ToDosCache.selectedUserId);
            else
               RequestUtility.getPendingToDoListOther((ICacheModifiedListener) activityRef.get(), ToDosCache.selectedUserId);
         }
      }
   }

   public final void hideKeyboard() {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(findViewById(R.id.todo_edit).getWindowToken(), 0);
   }
   public final void buildPendingList() {
      ArrayList<ToDoItem> list = new ArrayList<>();
      for(String key: ToDosCache.masterToDos.keySet()) {
         if(!ToDosCache.masterToDos.get(key).isCompleted) {
            list.add(ToDosCache.masterToDos.get(key));
         }
      }
      ToDosCache.setPendingToDoList(list);
      updateToolBar(0);
      setDisplayedList(ToDosCache.pendingToDos);
   }
   public final void setDisplayedList(ArrayList list) {
      // A pending list is shown under its section headers.
      list = ToDosCache.withSections(list);
      displayedToDos.clear();
      displayedToDos.addAll(list);
      // The pending scroll value holds a priority until it is resolved to a list index
      if(pendingScrollPosition!=-1) {
         int size = list.size();
         for(int i=0;i<size;i++) {
            if(list.get(i) instanceof ToDoItem.Priority) {
               if (pendingScrollPosition == ((ToDoItem.Priority)list.get(i)).priority) {
                  pendingScrollPosition = i;
                  break;
               }
            }
         }
      }
   }

   /**
    * Ends loading, shows the list area and gives the empty view the no-completed text. The empty
    * view is bound to recyclerView before the adapter is refreshed from displayedToDos.
    */
   public final void showNoCompletedToDos() {
      findViewById(R.id.progress_large).setVisibility(View.GONE);
      findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
      TextView emptyView = findViewById(R.id.no_todo_available);
      emptyView.setText(R.string.no_completed_todos);
      recyclerView.setEmptyView(emptyView);
      refreshAdapter(false);
   }

   /**
    * Request types 162 and 169 fall back to the empty state, and 163 shows errorString as a toast.
    * For 166 and 170 the swipe spinner is stopped; 170 always shows the no-completed message, and
    * 166 shows the empty view only when nothing is displayed. Other types, including the 164, 165,
    * 168 and 171 that handleUI passes, do nothing here.
    */
   public final void showError(int requestType, String errorString) {

      if (requestType == 162) {
         findViewById(R.id.progress_large).setVisibility(View.GONE);
         findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
         TextView emptyView = findViewById(R.id.no_todo_available);
         recyclerView.setEmptyView(emptyView);
         refreshAdapter(false);
      } else if (requestType == 163) {
         MAToast.makeText(getApplicationContext(), errorString, 0);
      } else if (requestType == 166 || requestType == 170) {
         swipeRefresh.setRefreshing(false);
         if(requestType == 170) {
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            TextView emptyView = findViewById(R.id.no_todo_available);
            emptyView.setText(R.string.no_completed_todos);
            recyclerView.setEmptyView(emptyView);
            refreshAdapter(false);
         } else {
            if (displayedToDos == null || displayedToDos.size() == 0) {

               findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
               TextView emptyView = findViewById(R.id.no_todo_available);
               recyclerView.setEmptyView(emptyView);
               refreshAdapter(false);
            }
         }
      } else if (requestType == 169) {
         showNoCompletedToDos();
      }
   }
   /**
    * From the shared feeds_list_menu, hides refresh, pin and search. clear_completed is shown only
    * while the completed list is displayed, and its title joins two string resources, the second
    * in lower case.
    */
   public final void updateMenuItems(Menu menu) {
      menu.findItem(R.id.refresh_feeds_menu_item).setVisible(false);
      menu.findItem(R.id.pin_it).setVisible(false);
      menu.findItem(R.id.grid_default_search).setVisible(false);
      menu.findItem(R.id.clear_completed).setVisible(showingCompleted);
      menu.findItem(R.id.clear_completed).setTitle(getString(R.string.str_clear_completed)+" "+getString(R.string.str_to_dos).toLowerCase());
   }

   /**
    * For the two initial fetch codes, 162 and 169, hides the list area behind the large spinner.
    * Other codes are ignored. refreshAfterResponse or showError swaps the views back.
    */
   public final void showProgress(int requestType) {
      if (requestType == 162) {
         findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
         findViewById(R.id.main_layout).setVisibility(View.GONE);
      } else if (requestType == 169) {
         findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
         findViewById(R.id.main_layout).setVisibility(View.GONE);
      }
   }

   /**
    * Runs from handleUI after a successful reply. For 162 it refreshes whichever adapter exists;
    * on the first reply, when neither exists, updateListVisibility builds one. For 163 it clears
    * the input and re-sorts pending so the confirmed item is shown. For 166 and 170 it stops the
    * swipe spinner. For 169 it hides the large spinner. Each of these ends in
    * updateListVisibility, except 162 once an adapter exists.
    */
   public final void refreshAfterResponse(int requestType) {
      if (requestType == 162) {
         findViewById(R.id.progress_large).setVisibility(View.GONE);
         findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
         if(listAdapter==null && newListAdapter==null)
            updateListVisibility();
         else if(listAdapter!=null) {
            listAdapter.updateList(displayedToDos);
            listAdapter.notifyDataSetChanged();
         } else if(newListAdapter!=null) {
            newListAdapter.itemList=displayedToDos;
            newListAdapter.notifyDataSetChanged();
         }
      } else if (requestType == 163) {
         findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
         findViewById(R.id.no_todo_available).setVisibility(View.GONE);
         ((EditText)findViewById(R.id.todo_edit)).setText("");
         // The pending cache is cleaned up and sorted before it is copied into displayedToDos.
         // handleUI's 163 no-id path uses the same order.
         ToDosCache.cleanUpPriority();
         ToDosCache.sortPending();
         setDisplayedList(ToDosCache.pendingToDos);
         updateListVisibility();
      } else if (requestType == 166 || requestType == 170) {
         swipeRefresh.setRefreshing(false);
         updateListVisibility();
      } else if (requestType == 169) {
         findViewById(R.id.progress_large).setVisibility(View.GONE);
         findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
         updateListVisibility();
      }
   }

   /**
    * For event 135, and only when the to-do screen is not the landing page, posts what=2 with
    * arg1=-130. handleUI then refreshes the list and requests the share users again.
    */
   @Override
   public void UIStale(int event) {
      if(event==135 && !startsOnToDo) {
         Message msg = mHandler.obtainMessage(2, -130, -130);
         mHandler.sendMessage(msg);
      }
   }

   /**
    * Receives the replies to the requests this activity queues. The base class handles the entry
    * first, and its result is what is returned. A non-error response with a "data" key, or with
    * error_code "200", goes to the success switch. A non-error response without them goes to the
    * server-error switch. A transport error goes to the last switch. Each path posts what=1 with
    * arg1 as the request type, arg2 as 3 for success or 4 for failure, and obj as an error string,
    * a map or null, so all view work happens in handleUI.
    */
   @Override
   public MResponse cacheModified(MTransaction entry) {
      Objects.toString(entry);
      MResponse mresponse = super.cacheModified(entry);
      int reqType = entry.requestType;
      MResponse response = entry.mResponse;
      if (!response.isError) {
         HashMap data = null;
         if ((response.response.containsKey("data")) || (entry.mResponse.response.containsKey("error_code") && ((String) entry.mResponse.response.get("error_code")).equalsIgnoreCase("200"))) {
            if (entry.mResponse.response.get("data") != null) {
               data = (HashMap) entry.mResponse.response.get("data");
            }
            switch (entry.requestType) {
               case 162:
               case 166: {
                  fetchInProgress = false;
                  if (data != null) {
                     ToDosCache.isPendingFetched = true;
                     if (data.containsKey("TODO_LIST")) {
                        ArrayList list = (ArrayList) data.get("TODO_LIST");
                        ToDosCache.masterToDos.clear();
                        // The reply's sections, which the to-dos are read into (and the sections screen lists).
                        ToDosCache.setSections((ArrayList) data.get("sections"), ToDosCache.toDoPriority);
                        if (list != null && list.size() > 0) {
                           ToDosCache.setPendingToDoList(list);
                           showingCompleted = false;
                           Message msg = mHandler.obtainMessage(1, reqType, 3);
                           mHandler.sendMessage(msg);
                        } else {
                           Message msg = mHandler.obtainMessage(1, reqType, 3, "error1");
                           mHandler.sendMessage(msg);
                        }
                     } else {
                        Message msg = mHandler.obtainMessage(1, reqType, 3, "error2");
                        mHandler.sendMessage(msg);
                     }
                  } else {
                     HashMap hashMap = s_2.o("error2", "error2");
                     Message msg = mHandler.obtainMessage(1, reqType, 3, hashMap);
                     mHandler.sendMessage(msg);
                  }
                  break;
               }
               // The item sent by onClick's add path arrives back as extraInfo. It is removed from
               // masterToDos under the id it was created with and put back under the server's id,
               // along with the position, creation time and due date from the reply. Due date
               // example: the 10-character value "1234567890" becomes 1234567890000; a
               // 13-character value is parsed as it is.
               case 163: {
                  Objects.toString(data);
                  if (data != null && data.containsKey("id")) {
                     ToDoItem model = (ToDoItem) entry.extraInfo;
                     String key = model.id;
                     ToDosCache.masterToDos.remove(key);
                     model.id = (String) data.get("id");
                     if (data.containsKey("position")) {
                        model.position = Integer.parseInt((String) data.get("position"));
                     }
                     if (data.containsKey("creation_date") && data.get("creation_date") != null) {
                        model.setLastActiveAt(Long.parseLong("" + data.get("creation_date")));
                     }
                     if (data.containsKey("due_date") && data.get("due_date") != null) {
                        String temp = com.ms.assistantcore.ui.compose.StringBuilderUtils.appendMapValue(data, "due_date", new StringBuilder(""));
                        // Seconds are turned into milliseconds
                        model.dueDate = Long.parseLong(temp.length() == 10 ? temp.concat("000") : temp);
                     }
                     ToDosCache.masterToDos.put(model.id, model);
                     Message msg = mHandler.obtainMessage(1, reqType, 3);
                     mHandler.sendMessage(msg);
                     // Clearing underProcessing lets onClick open the details screen for this
                     // item.
                     model.underProcessing = false;
                  } else {
                     HashMap hashMap = new HashMap<>();
                     hashMap.put("error7", getString(R.string.EXP_MALFORMED_URL));
                     hashMap.put("item", entry.extraInfo);
                     Message msg = mHandler.obtainMessage(1, reqType, 3, hashMap);
                     mHandler.sendMessage(msg);
                  }
                  break;
               }
               // For 164 and 165, onCheckedChanged has already set the flag, so on success only
               // the list update in handleUI is left.
               case 164: {
                  Objects.toString(ToDosCache.masterToDos);
                  Message msg = mHandler.obtainMessage(1, reqType, 3);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 165: {
                  Objects.toString(ToDosCache.masterToDos);
                  Message msg = mHandler.obtainMessage(1, reqType, 3);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 168: {
                  if (data != null && data.containsKey("TODO_LIST")) {
                     ArrayList list = (ArrayList) data.get("TODO_LIST");
                     if (list != null && list.size() > 0) {
                        ToDosCache.setPendingToDoList(list);
                        Message msg = mHandler.obtainMessage(1, reqType, 3);
                        mHandler.sendMessage(msg);
                     } else {
                        Message msg = mHandler.obtainMessage(1, reqType, 3, "error3");
                        mHandler.sendMessage(msg);
                     }
                  } else {
                     Message msg = mHandler.obtainMessage(1, reqType, 3, "error4");
                     mHandler.sendMessage(msg);
                  }
                  break;
               }
               // showingCompleted is set true even for an empty or absent list, so handleUI and
               // the menu treat the completed view as active. isCompletedFetched is set whatever
               // the reply held.
               case 169:
               case 170: {
                  ToDosCache.isCompletedFetched = true;
                  fetchInProgress = false;
                  if (data != null && data.containsKey("TODO_LIST")) {
                     ArrayList list = (ArrayList) data.get("TODO_LIST");
                     if (list != null && list.size() > 0) {
                        ToDosCache.setcompletedToDoList(list);
                        showingCompleted = true;
                        Message msg = mHandler.obtainMessage(1, reqType, 3);
                        mHandler.sendMessage(msg);
                     } else {
                        showingCompleted = true;
                        Message msg = mHandler.obtainMessage(1, reqType, 3, "error5");
                        mHandler.sendMessage(msg);
                     }
                  } else {
                     showingCompleted = true;
                     Message msg = mHandler.obtainMessage(1, reqType, 3, "error6");
                     mHandler.sendMessage(msg);
                  }
                  break;
               }
               case 171: {
                  Message msg = mHandler.obtainMessage(1, reqType, 3);
                  mHandler.sendMessage(msg);
                  break;
               }
               // When data is missing, null is passed to setShareUsers. handleUI refreshes the
               // filter dialog whatever the result.
               case 452: {
                  ToDosCache.setShareUsers(data == null ? null : (ArrayList) data.get("users"));
                  Message msg = mHandler.obtainMessage(1, reqType, 3);
                  mHandler.sendMessage(msg);
                  break;
               }
               // 453 fills pendingToDosOther and 454 fills completedToDosOther. When data is
               // missing, both the list and the sections passed on are null.
               case 453:
               case 454: {
                  // The shared list's rows, kept apart from the user's own.
                  ToDosCache.setOtherToDoList(data == null ? null : (ArrayList) data.get("TODO_LIST"), data == null ? null : (ArrayList) data.get("sections"), reqType == 453 ? ToDosCache.pendingToDosOther : ToDosCache.completedToDosOther);
                  Message msg = mHandler.obtainMessage(1, reqType, 3);
                  mHandler.sendMessage(msg);
                  break;
               }
               default:
                  break;
            }
         } else {
            HashMap hashMap = null;
            if (entry.mResponse.response.containsKey("errors")) {
               hashMap = (HashMap) entry.mResponse.response.get("errors");
            } else {
               hashMap = (HashMap) entry.mResponse.response.get("error");
            }
            if (hashMap != null && hashMap.containsKey("error")) {
               hashMap = (HashMap) hashMap.get("error");
            }
            String errMsg = null;
            if (hashMap != null && hashMap.containsKey("message")) {
               errMsg = (String) hashMap.get("message");
            } else {
               errMsg = "Network connection error";
            }
            // Failures undo the local change the request made. 163 deletes the pending item, 164
            // unmarks the item and 165 marks it again. The fetch types lower fetchInProgress and
            // set their fetched flag even though nothing was loaded.
            switch (entry.requestType) {
               case 162:
               case 166: {
                  ToDosCache.isPendingFetched = true;
                  fetchInProgress = false;
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMsg);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 163: {
                  ToDosCache.deleteToDo(((ToDoItem) entry.extraInfo).id);
                  HashMap errMap = new HashMap<>();
                  errMap.put("errorString", errMsg);
                  errMap.put("item", entry.extraInfo);
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMap);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 164: {
                  ((ToDoItem) entry.extraInfo).isCompleted = false;
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMsg);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 165: {
                  ((ToDoItem) entry.extraInfo).isCompleted = true;
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMsg);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 168: {
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMsg);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 169:
               case 170: {
                  fetchInProgress = false;
                  ToDosCache.isCompletedFetched = true;
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMsg);
                  mHandler.sendMessage(msg);
                  break;
               }
               case 171: {
                  Message msg = mHandler.obtainMessage(1, reqType, 4, errMsg);
                  mHandler.sendMessage(msg);
                  break;
               }
               default:
                  break;
            }
         }
      } else {
         String errString = response.errorString;
         if (errString == null || errString.isEmpty()) {
            errString = getResources().getString(R.string.EXP_MALFORMED_URL);
         }
         switch (entry.requestType) {
            case 162:
            case 166: {
               Message msg = mHandler.obtainMessage(1, reqType, 4, errString);
               mHandler.sendMessage(msg);
            }
            break;
            case 163: {
               ToDosCache.deleteToDo(((ToDoItem) entry.extraInfo).id);
               HashMap hashMap = new HashMap<>();
               hashMap.put("errorString", errString);
               hashMap.put("item", entry.extraInfo);
               Message msg = mHandler.obtainMessage(1, reqType, 4, hashMap);
               mHandler.sendMessage(msg);
            }
            break;
            case 164: {
               ((ToDoItem) entry.extraInfo).isCompleted = false;
               Message msg = mHandler.obtainMessage(1, reqType, 4, errString);
               mHandler.sendMessage(msg);
            }
            break;
            case 165: {
               ((ToDoItem) entry.extraInfo).isCompleted = true;
               Message msg = mHandler.obtainMessage(1, reqType, 4, errString);
               mHandler.sendMessage(msg);
            }
            break;
            case 168: {
               Message msg = mHandler.obtainMessage(1, reqType, 4, errString);
               mHandler.sendMessage(msg);
            }
            break;
            case 169:
            case 170: {
               Message msg = mHandler.obtainMessage(1, reqType, 4, errString);
               mHandler.sendMessage(msg);
            }
            break;
            case 171: {
               Message msg = mHandler.obtainMessage(1, reqType, 4, errString);
               mHandler.sendMessage(msg);
            }
            break;
            default:
               break;
         }
      }
      // Cleared after every reply of any type, so, for example, a reply to an add also lets
      // refreshList fetch again.
      fetchInProgress=false;
      return mresponse;
   }

   /**
    * pushType is read as an Integer. Types 1, 3 and 5 go to updateNotificationList; other types,
    * and maps without pushType, are ignored.
    */
   @Override
   public void gotPush(HashMap response) {
      Objects.toString(response);
      if(response!=null && response.size()>0 && response.containsKey("pushType")) {
         int pushType=(Integer) response.get("pushType");
         if(pushType==1 || pushType==3 || pushType==5) {
            updateNotificationList(pushType);
         }
      }
   }
   /**
    * Empty. The int overload does the filter switching.
    */
   @Override
   public void handleListFilterActions(String actionVal) {

   }

   /**
    * Carries out the view changes that cacheModified, UIStale and updateCounts post through
    * mHandler. what=1 messages are keyed by request type in arg1 and outcome in arg2 (3 success, 4
    * failure). Request types not listed go to super.handleUI. what=2 handles the -133 count
    * refresh and the -130 full refresh.
    */
   @Override
   public void handleUI(Message msg) {
      if(msg.what==1) {
         if(msg.arg1==162 || msg.arg1==166) {
            // On success, a String or map obj from cacheModified means no usable list: pending is
            // reset to empty and the error is handled. A null obj shows the new list and sets the
            // toolbar to pending.
            if(msg.arg2==3) {
               if(msg.obj!=null && msg.obj instanceof String) {
                  String errMsg=(String)msg.obj;
                  ToDosCache.setPendingToDoList(new ArrayList<>());
                  setDisplayedList(ToDosCache.pendingToDos);
                  showError(msg.arg1, errMsg);
               } else if(msg.obj!=null && msg.obj instanceof HashMap) {
                  String errMsg=(String)((HashMap)msg.obj).get("error2");
                  ToDosCache.setPendingToDoList(new ArrayList<>());
                  setDisplayedList(ToDosCache.pendingToDos);
                  updateListVisibility();
                  showError(msg.arg1, errMsg);
               } else {
                  setDisplayedList(ToDosCache.pendingToDos);
                  updateToolBar(0);
                  refreshAfterResponse(msg.arg1);
               }
            } else if(msg.arg2==4) {
               // On failure the cached pending list is shown again before showError runs, so a
               // failed refresh keeps the current rows.
               String errMsg=(String) msg.obj;
               setDisplayedList(ToDosCache.pendingToDos);
               showError(msg.arg1, errMsg);
            }
            // The swipe spinner is stopped whatever the outcome for 162 and 166.
            swipeRefresh.setRefreshing(false);
         } else if(msg.arg1==168) {
            if(msg.arg2==3) {
               if(!(msg.obj instanceof String))
                  setDisplayedList(ToDosCache.pendingToDos);
               if(msg.obj!=null && msg.obj instanceof String) {
                  showError(msg.arg1, (String) msg.obj);
               } else if(listAdapter!=null) {
                  listAdapter.updateList(displayedToDos);
                  listAdapter.notifyDataSetChanged();
               } else if(newListAdapter!=null) {
                  newListAdapter.itemList=displayedToDos;
                  newListAdapter.notifyDataSetChanged();
               }
            } else if(msg.arg2==4) {
               showError(msg.arg1, (String) msg.obj);
               fetchPendingToDos(162, false);
            }
         } else if(msg.arg1==169 || msg.arg1==170) {
            if(msg.arg2==3) {
               if (msg.obj != null && msg.obj instanceof String) {
                  String errMsg = (String) msg.obj;
                  ToDosCache.setcompletedToDoList(new ArrayList<>());
                  setDisplayedList(ToDosCache.completedToDos);
                  updateToolBar(1);
                  showError(msg.arg1, errMsg);
               } else {
                  setDisplayedList(ToDosCache.completedToDos);
                  updateToolBar(1);
                  refreshAfterResponse(msg.arg1);
               }
            } else if(msg.arg2==4) {
               String errMsg=(String) msg.obj;
               setDisplayedList(ToDosCache.completedToDos);
               showingCompleted=true;
               updateToolBar(1);
               showError(msg.arg1, errMsg);
            }
            swipeRefresh.setRefreshing(false);
         } else if(msg.arg1 == 163) {
            if(msg.arg2==3) {
               if(msg.obj!=null && msg.obj instanceof HashMap) {
                  HashMap errMap = (HashMap)msg.obj;
                  String errString = (String) errMap.get("error7");
                  ToDoItem item = (ToDoItem)errMap.get("item");
                  showError(msg.arg1, errString);
                  ToDosCache.cleanUpPriority();
                  ToDosCache.sortPending();
                  setDisplayedList(ToDosCache.pendingToDos);
                  updateListVisibility();
                  ((EditText)findViewById(R.id.todo_edit)).setText(item.title);
               } else {
                  refreshAfterResponse(msg.arg1);
               }
            } else if(msg.arg2==4) {
               HashMap errMap = (HashMap)msg.obj;
               String errString = (String) errMap.get("errorString");
               ToDoItem item = (ToDoItem)errMap.get("item");
               showError(msg.arg1, errString);
               updateListVisibility();
               ((EditText)findViewById(R.id.todo_edit)).setText(item.title);
            }
         } else if(msg.arg1 == 171) {
            if (msg.arg2 == 4) {
               showError(msg.arg1, (String) msg.obj);
               if (showingCompleted)
                  showProgress(169);
               fetchCompletedToDos(169, false);
            } else {
               ToDosCache.clearCompletedToDos();
               if (showingCompleted) {
                  setDisplayedList(ToDosCache.completedToDos);
                  updateListVisibility();
               }
               fetchCompletedToDos(169, false);
            }
         } else if(msg.arg1 == 164) {
            if (msg.arg2 == 4) {
               String errMsg = (String) msg.obj;
               updateListVisibility();
               showError(164, errMsg);
            } else {
               if(!showingCompleted) {
                  buildPendingList();
                  updateListVisibility();
               }
            }
         } else if(msg.arg1 == 165) {
            if (msg.arg2 == 4) {
               String errMsg = (String) msg.obj;
               updateListVisibility();
               showError(165, errMsg);
            } else {
               if(showingCompleted) {
                  ArrayList<ToDoItem> list = new ArrayList<>();
                  for(String key: ToDosCache.masterToDos.keySet()) {
                     if(ToDosCache.masterToDos.get(key).isCompleted) {
                        list.add(ToDosCache.masterToDos.get(key));
                     }
                  }
                  ToDosCache.setcompletedToDoList(list);
                  updateToolBar(1);
                  setDisplayedList(ToDosCache.completedToDos);
                  updateListVisibility();
               }
            }
         } else if(msg.arg1 == 452) {
            if (msg.arg2 == 4) {
               updateDialogData();
            } else {
               updateDialogData();
            }
         } else if (msg.arg1 == 453) {
            swipeRefresh.setRefreshing(false);
            findViewById(R.id.progress_large).setVisibility(View.GONE);
            toolBar.hideProgressLoaderInUI();
            updateToolBar(showingCompleted? 1:0);
            toolBar.setDownIcon();
            if(!showingCompleted) {
               setDisplayedList(ToDosCache.pendingToDosOther);
               if (inputField!=null)
                  inputField.setText("");
               updateListVisibility();
            }
         } else if (msg.arg1 == 454) {
            swipeRefresh.setRefreshing(false);
            toolBar.hideProgressLoaderInUI();
            updateToolBar(showingCompleted? 1:0);
            toolBar.setDownIcon();
            findViewById(R.id.progress_large).setVisibility(View.GONE);
            if (ToDosCache.completedToDosOther.size() > 0 && showingCompleted) {
               setDisplayedList(ToDosCache.completedToDosOther);
               if (inputField != null)
                  inputField.setText("");
               updateListVisibility();
            } else {
               setDisplayedList(ToDosCache.completedToDosOther);
               showNoCompletedToDos();
            }
         } else {
            super.handleUI(msg);
         }
   } else if(msg.what==2) {
         if (msg.arg1 == -133) {
            if (toolBar != null) {
               toolBar.setWhatsNewIcon((View.OnClickListener) activityRef.get(), Cache.feedUnreadCount, MAConversationCache.getInstance().convUnreadCount);
            }
         } else if (msg.arg1 == -130) {
            refreshList();
            RequestUtility.getToDoShareUserRequest((ICacheModifiedListener) activityRef.get());
         }
      }
   }

   /**
    * Restores the compose button to full opacity, as a counterpart to hideComposeBtn.
    */
   @Override
   public void showComposeBtn() {
      findViewById(R.id.compose_btn).setAlpha(1f);
   }

   /**
    * The count update goes through mHandler as what=2, arg1=-133, and is not applied to the
    * toolbar directly.
    */
   @Override
   public void updateCounts() {
      Message msg2 = mHandler.obtainMessage(2, -133, -133);
      mHandler.sendMessage(msg2);
   }

   @Override
   public void hideComposeBtn() {
      // Opacity 0 makes the button invisible but keeps it in the layout.
      findViewById(R.id.compose_btn).setAlpha(0f);
   }

   /**
    * Fills the open filter dialog with the shared users. The list is cleared before users.addAll,
    * so repeated calls do not add the same users again.
    */
   public void updateDialogData() {
      if(filterDialog!=null && filterDialog.isShowing()) {
         if (userListAdapter != null) {
            if (ToDosCache.shareUser.isEmpty()) {
               filterDialog.findViewById(R.id.progress).setVisibility(View.GONE);
               filterDialog.findViewById(R.id.shareWithMe).setVisibility(View.GONE);
               filterDialog.findViewById(R.id.userList).setVisibility(View.GONE);
            } else {
               userListAdapter.users.clear();
               userListAdapter.users.addAll(ToDosCache.shareUser);
               userListAdapter.notifyDataSetChanged();
               filterDialog.findViewById(R.id.progress).setVisibility(View.GONE);
               filterDialog.findViewById(R.id.userList).setVisibility(View.VISIBLE);
            }
         }
      }
   }
   /**
    * 0 selects pending and 1 selects completed. For the user's own lists, cached rows show at once
    * (or a spinner for an empty pending cache) and a non-forced fetch follows. For a colleague, a
    * request goes out only when the cached list is empty; otherwise the cache is shown with no
    * request. The add bar is shown only for the user's own pending list.
    */
   @Override
   public void handleListFilterActions(int position) {
      switch (position) {
         case 0:
            {
               if(viewMode==MINE) {
                  if (ToDosCache.pendingToDos != null && ToDosCache.pendingToDos.size() != 0) {
                     setDisplayedList(ToDosCache.pendingToDos);
                  } else {
                     showProgress(162);
                  }
                  showingCompleted = false;
                  if (inputField != null)
                     inputField.setText("");
                  updateToolBar(0);
                  filterMode = 0;
                  updateListVisibility();
                  fetchPendingToDos(162, false);
                  // The add-item bar is shown for the user's own pending list.
                  findViewById(R.id.addToDoLayout).setVisibility(View.VISIBLE);
               } else {
                  if (ToDosCache.pendingToDosOther == null || ToDosCache.pendingToDosOther.size() == 0) {
                     showProgress(162);
                     RequestUtility.getPendingToDoListOther((ICacheModifiedListener) activityRef.get(), ToDosCache.selectedUserId);
                     // The rows of the previous list are cleared so they do not stay under the
                     // colleague's name while the request runs.
                     displayedToDos.clear();
                  } else {
                     setDisplayedList(ToDosCache.pendingToDosOther);
                     updateListVisibility();
                     findViewById(R.id.progress_large).setVisibility(View.GONE);
                     findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                  }
                  showingCompleted = false;
                  if (inputField != null)
                     inputField.setText("");
                  filterMode = 0;
                  findViewById(R.id.addToDoLayout).setVisibility(View.GONE);
               }
            }
            break;
         case 1:
            {
               if(viewMode==MINE) {
                  if (ToDosCache.completedToDos != null && ToDosCache.completedToDos.size() != 0) {
                     setDisplayedList(ToDosCache.completedToDos);
                  } else {
                     // An empty completed cache is still passed to setDisplayedList, so the
                     // previous list's rows are replaced while the spinner shows.
                     showProgress(169);
                     setDisplayedList(ToDosCache.completedToDos);
                  }
                  showingCompleted = true;
                  if (inputField != null)
                     inputField.setText("");
                  updateToolBar(1);
                  filterMode = 1;
                  updateListVisibility();
                  fetchCompletedToDos(169, false);
                  findViewById(R.id.addToDoLayout).setVisibility(View.GONE);
               } else {
                  if (ToDosCache.completedToDosOther == null || ToDosCache.completedToDosOther.size() == 0) {
                     showProgress(169);
                     RequestUtility.getCompletedTodoListOther((ICacheModifiedListener) activityRef.get(), ToDosCache.selectedUserId);
                  } else {
                     setDisplayedList(ToDosCache.completedToDosOther);
                     updateListVisibility();
                  }
                  showingCompleted = true;
                  if (inputField != null)
                     inputField.setText("");
                  updateToolBar(1);
                  filterMode = 1;
                  findViewById(R.id.addToDoLayout).setVisibility(View.GONE);
               }
            }
            break;
      }
   }

   /**
    * The same menu and item rules as onMAMPrepareOptionsMenu, which rebuilds the menu each time it
    * is prepared.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.menu.feeds_list_menu, menu);
      updateMenuItems(menu);
      return true;
   }

   /**
    * Sends each tap by view id. Ids not listed go to super.onClick.
    */
   @Override
   public void onClick(View view) {
      // Checks through MAMPackageManagement that some activity can handle speech recognition, and
      // shows a toast if none can. The result comes back in onMAMActivityResult under request code
      // 12345, limited to one match.
      if (view.getId() == R.id.audio_btn) {
         PackageManager pm = getPackageManager();
         Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
         List<ResolveInfo> activities = MAMPackageManagement.queryIntentActivities(pm, voiceIntent, 0);
         if(activities.size() == 0) {
            MAToast.makeText(this, "Recognizer not present", 0);
         } else {
            voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            startActivityForResult(voiceIntent, 12345);
         }
      } else if (view.getId() == R.id.add_btn) {
         if(Utility.isNetworkAvailable((Context)activityRef.get())) {
            EditText txt = findViewById(R.id.todo_edit);
            String val = txt.getText().toString();
            if (val.length() > 0) {
               ToDoItem todo;

               StringBuilder builder = new StringBuilder("");
               todo = new ToDoItem(com.ms.assistantcore.ui.compose.StringBuilderUtils.appendCurrentTimeMillis(builder), val, 0,
               ToDosCache.newTodoAddPosition==0?Integer.MIN_VALUE:Integer.MAX_VALUE, System.currentTimeMillis(), false);
               todo.underProcessing = true;
               String[] signUpRequestParams=new String[3];
               signUpRequestParams[0]=Engage.sessionId;
               signUpRequestParams[1]=todo.title;
               signUpRequestParams[2]="0";
               Transaction signUpRequest = new Transaction(0x01,
               "POST",
               new StringBuilder()
                  .append(Constants.JSON_GET_URL)
               .append("todos.json").toString(),
                  Utility.getCookie(),
                  163,
                  signUpRequestParams,
                  Cache.responseHandler,
               (ICacheModifiedListener) activityRef.get(), todo, 1);
               TransactionQManager.getInstance().addRoRToQueue(signUpRequest);
               ToDosCache.insertToPending(todo, ToDosCache.pendingToDos.size()-1);
               // When the completed list is showing, the new pending item is added to the cache
               // but the completed list stays on screen.
               if(!showingCompleted) {
                  ToDosCache.sortPending();
                  setDisplayedList(ToDosCache.pendingToDos);
                  updateToolBar(0);
               } else {
                  setDisplayedList(ToDosCache.completedToDos);
                  updateToolBar(1);
               }
               updateListVisibility();
               txt.setText("");
               Utility.hideKeyboard((Activity)activityRef.get());
            } else {
               MAToast.makeText(getApplicationContext(), R.string.str_enter_text, 0);
            }
         }
      } else if ((view.getId() == R.id.activity_title_logo) || (view.getId() == R.id.app_header_logo)) {
         hideKeyboard();
         mMenuDrawer.toggleMenu();
      } else if(view.getId() == R.id.todo_list_item_id) {
         Object obj = view.getTag();
         Objects.toString(obj);
         isActivityPerformed=true;
         String todoId = (String) ((TextView)obj).getTag();
         ToDoItem model = null;
         model = ToDosCache.masterToDos.get(todoId);
         if(model==null)
            model = ToDosCache.masterToDosOther.get(todoId);
         Objects.toString(model);
         if(model!=null) {
            boolean underProcessing = model.underProcessing;
            boolean itemClickable = model.isClickable;
            if (!itemClickable) {
               if (!underProcessing) {
                  Intent intent = new Intent(getApplicationContext(), ToDoDetailsActivity.class);
                  intent.putExtra("todo_id", model.id);
                  startActivityForResult(intent, 700);
               }
            } else {
               Intent webView = new Intent((Context) activityRef.get(), BaseWebView.class);
               webView.putExtra("url", "https://" + Engage.domain + "." + Engage.url + "/user/todos/" + model.id + "/launch_todo.json?is_device=true");
               webView.putExtra("headertitle", "");
               webView.putExtra("showHeaderBar", true);
               isActivityPerformed = true;
               startActivity(webView);
            }
         }
      } else if (view.getId() == R.id.image_action_btn) {
         // The tag was set by updateToolBar: refreshLayout refreshes and more_action opens the
         // options popup.
         int tag = (Integer)view.getTag();
         if (tag == R.id.refreshLayout) {
            refreshList();
         } else if(tag == R.drawable.more_action) {
            ArrayList idList = new ArrayList<>();
            // Example: with the user's own completed list showing, the popup holds three entries
            // (clear completed, manage sections, refresh); in any other state it holds two.
            if(showingCompleted && viewMode==MINE) {
               idList.add(Integer.valueOf(R.string.str_clear_completed));
            }
            idList.add(Integer.valueOf(R.string.str_manage_sections));
            idList.add(Integer.valueOf(R.string.refresh_feed_menu));

            int size = idList.size();
            int finalIds[] = new int[size];
            for (int i=0; i < size; i++)
               finalIds[i] = (Integer)idList.get(i);
            moreOptionsPopup5 = UiUtility.showMoreOptionsAsPopup(finalIds, (Context)activityRef.get(), new ToDoMoreOptionsListener(ToDoListActivityOld.this), getString(R.string.share_an_update));
            View actionMore =  findViewById(R.id.image_action_btn);
            // The popup is anchored to the top right of the action button, offset by arrow_padding
            // across and by half the header height plus arrow_padding down.
            moreOptionsPopup5.showAtLocation(actionMore, Gravity.TOP | Gravity.RIGHT, (int) getResources().getDimension(R.dimen.arrow_padding), (int) (getResources().getDimension(R.dimen.headerbar_height) / 2f) + (int) getResources().getDimension(R.dimen.arrow_padding));
         }
      } else if (view.getId() == R.id.activity_title || view.getId() == R.id.activity_title_img) {
         // Builds the filter dialog. A checkmark is placed on the active filter (pending or
         // completed) and on "my to-dos" when the user's own list is showing. The colleague list
         // is filled from the cached share users.
         filterDialog = new Dialog((Context) activityRef.get());
         filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         filterDialog.setContentView(R.layout.todo_filter_action);
         filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         filterDialog.setCanceledOnTouchOutside(true);
         filterDialog.findViewById(R.id.pending_todo).setOnClickListener((View.OnClickListener) activityRef.get());
         filterDialog.findViewById(R.id.completed_todo).setOnClickListener((View.OnClickListener) activityRef.get());
         filterDialog.findViewById(R.id.my_todos).setOnClickListener((View.OnClickListener) activityRef.get());
         if (showingCompleted) {
            ((TextView) filterDialog.findViewById(R.id.completed_todo)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
            UiUtility.setTextViewDrawableColor(((TextView) filterDialog.findViewById(R.id.completed_todo)), R.color.theme_color, ((Context) activityRef.get()));
            ((TextView) filterDialog.findViewById(R.id.pending_todo)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         } else {
            ((TextView) filterDialog.findViewById(R.id.completed_todo)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ((TextView) filterDialog.findViewById(R.id.pending_todo)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
            UiUtility.setTextViewDrawableColor(((TextView) filterDialog.findViewById(R.id.pending_todo)), R.color.theme_color, ((Context) activityRef.get()));
         }
         ((TextView) filterDialog.findViewById(R.id.my_todos)).setText(String.format(getString(R.string.str_my_per),ConfigurationCache.ToDoLabel));
         if(viewMode==MINE)  {
            ((TextView) filterDialog.findViewById(R.id.my_todos)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkmark, 0);
            UiUtility.setTextViewDrawableColor(((TextView) filterDialog.findViewById(R.id.my_todos)), R.color.theme_color, ((Context) activityRef.get()));
         }
         else
            ((TextView) filterDialog.findViewById(R.id.my_todos)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
         RecyclerView mRecyclerView = (RecyclerView) filterDialog.findViewById(R.id.userList);
         LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Context) activityRef.get());
         mRecyclerView.setLayoutManager(linearLayoutManager);
         mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration((Context) activityRef.get()));
         userListAdapter = new ShareUserAdapter(this);
         mRecyclerView.setAdapter(userListAdapter);
         if (!ToDosCache.shareUser.isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            filterDialog.findViewById(R.id.progress).setVisibility(View.GONE);
         }

         // Place the filter dialog just below the toolbar
         WindowManager.LayoutParams wmlp = filterDialog.getWindow().getAttributes();
         // Before the toolbar is laid out its height reads 0, so the headerbar_height dimension is
         // used instead. The dialog's x is the toolbar's window x minus 5.
         float  height = toolBar.toolbar.getHeight() == 0.0F ? getResources().getDimension(R.dimen.headerbar_height) : toolBar.toolbar.getHeight();
         int[] location = new int[2];
         toolBar.toolbar.getLocationInWindow(location);
         wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
         wmlp.x = location[0] - 5;
         wmlp.y = (int) height;
         filterDialog.setOnDismissListener(new ProfileHeaderClickHandler(this, 1));
         // The share users are requested only when none are cached and isShareUserReqSend is
         // false. The reply, type 452, fills this dialog through updateDialogData.
         if (ToDosCache.shareUser.isEmpty() && !ToDosCache.isShareUserReqSend)
            RequestUtility.getToDoShareUserRequest((ICacheModifiedListener)activityRef.get());
         filterDialog.show();
      } else if (view.getId() == R.id.otherUser) {
         // Tapping the colleague already shown, while in OTHER mode, only dismisses the dialog.
         // The current filter is kept, so a switch from completed loads the new colleague's
         // completed list.
         MModel mo = (EngageUser)view.getTag();
         // Choosing a different colleague (or one while one's own list shows) clears every cached list
         // from the previous colleague before loading, so their items are never mixed.
         if (viewMode != OTHER || !ToDosCache.selectedUserId.equals(mo.id)) {
            ToDosCache.selectedUserId = mo.id;
            ToDosCache.pendingToDosOther.clear();
            ToDosCache.toDoPriorityOther.clear();
            ToDosCache.completedToDosOther.clear();
            ToDosCache.toDoPriorityMasterOther.clear();
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            viewMode = OTHER;
            handleListFilterActions(showingCompleted?1:0);
         }
         if (filterDialog!=null)
            filterDialog.dismiss();
      } else if (view.getId() == R.id.pending_todo) {
         if (filterDialog!=null)
            filterDialog.dismiss();
         // In OTHER mode the list is hidden behind the large spinner; handleListFilterActions may
         // then request the list, or show it straight from the cache.
         if (viewMode == OTHER) {
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
         }
         handleListFilterActions(0);
      } else if (view.getId() == R.id.completed_todo) {
         if (filterDialog!=null)
            filterDialog.dismiss();
         // The same as the pending branch, for the completed filter.
         if (viewMode == OTHER) {
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
         }
         handleListFilterActions(1);
      } else if (view.getId() == R.id.my_todos) {
         if (filterDialog!=null)
            filterDialog.dismiss();
         // The colleague's cached lists are not cleared here; onMAMDestroy, or picking another
         // colleague, clears them.
         ToDosCache.selectedUserId = "";
         viewMode = MINE;
         handleListFilterActions(showingCompleted?1:0);
      } else {
         super.onClick(view);
      }
   }
   @Override
   public void onMoreClick() {
      // Builds the share actions for "To-Dos" with the last argument true, unlike onMAMCreate's
      // list, and opens them in the compose dialog.
      String[] ACTION;
      ACTION = Utility.getAppsRelatedShareActions((Context)activityRef.get(), "To-Dos", true);
      ArrayList appActions = new ArrayList<>(Arrays.asList(ACTION));
      Dialog mBuilder = Utility.openComposeDialog((Activity)activityRef.get(), appActions).create();
      mBuilder.show();
   }
   @Override
   public boolean onTouch(View view,
                          MotionEvent motionevent) {
      // Returns true for every view, so this method consumes all the touch events it receives,
      // including those passed to super.onTouch.
      int id = view.getId();
      if (id == R.id.compose_btn) {
         switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
               com.ms.engage.model.ViewAnimationHelper.startViewAnimation(0.5f, 1f, view);
               break;

            case MotionEvent.ACTION_CANCEL:
               com.ms.engage.model.ViewAnimationHelper.startViewAnimation(1f, 0.5f, view);
               break;
            case MotionEvent.ACTION_UP:
               // The compose dialog opens only when the helper reports the compose button as the
               // element the touch was released on.
               int elementid = com.ms.engage.model.ViewAnimationHelper.startViewAnimationAndGetId(1f, 0.5f, view);
               if (R.id.compose_btn == elementid)// if on click
                  Utility.openComposeDialog((Activity)activityRef.get(), shareActions).show();
               break;
            default:
               break;

         }
      } else {
         super.onTouch(view, motionevent);
      }
      return true;

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Both handled items still go on to super.onOptionsItemSelected.
      int id = item.getItemId();

      if (id == android.R.id.home) {
         hideKeyboard();
      } else if (id == R.id.clear_completed) {
         showClearCompletedDialog();
      }

      return super.onOptionsItemSelected(item);
   }
   @Override
   public void onServiceStartCompleted() {
      // Resets displayedToDos to a new empty list, then fetches the pending list without forcing a
      // refresh while the push service runs.
      activityRef = new WeakReference<>(ToDoListActivityOld.this);
      super.onServiceStartCompleted();
      displayedToDos=new ArrayList<>();
      if (PushService.isRunning) {
         fetchPendingToDos(162, false);
      }

   }

   @Override
   public void onMAMCreate(Bundle savedInstanceState) {
      // Setup order matters. activityRef must be set before any listener is read from it. The
      // version flags must be set before updateToolBar reads them. displayedToDos must exist
      // before setDisplayedList clears it.
      super.onMAMCreate(savedInstanceState);
      activityRef = new WeakReference<>(ToDoListActivityOld.this);
      super.setMenuDrawer(R.layout.todo_list_layout);
      Toolbar headerbar = findViewById(R.id.headerBar);
      toolBar = new MAToolBar(((AppCompatActivity)activityRef.get()), headerbar);
      headerbar.setNavigationOnClickListener(new RetryClickListener(this, 16));
      currentHeader = PulsePreferencesUtility.INSTANCE.get((Context)activityRef.get()).getInt("todo_filter", 0);
      // A saved filter of 1 starts on the completed list; any other value starts on pending.
      showingCompleted = currentHeader==1?true:false;
      if(getIntent().getExtras() != null) {
         Bundle extras = getIntent().getExtras();
         if(extras!=null) {
            // "priority" becomes the scroll target that setDisplayedList resolves. A non-empty
            // "user_id" opens that colleague's list.
            if (extras.containsKey("priority"))
               pendingScrollPosition = extras.getInt("priority");
            if(extras.containsKey("user_id")) {
               ToDosCache.selectedUserId = extras.getString("user_id");
               if(!ToDosCache.selectedUserId.isEmpty())
                  viewMode = OTHER;
            }
            openScreenFromPendingIntent(getIntent());
         }
      }
      // The server version decides which layout and toolbar are used
      SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());
      String serverVersion = pref.getString("mangoapps_current_version", "0.0");
      // The parts are compared as numbers. Example: "12.10" compares higher than "12.6", so it
      // counts as newer.
      isNewLayout = (Utility.compareVersions(serverVersion, "12.6") >= 0);
      hasNewToolbar = (Utility.compareVersions(serverVersion, "12.9") >= 0);
      if(pref.getString("domain_landing_page", "D").equalsIgnoreCase("TODO"))
         startsOnToDo = true;
      else
         startsOnToDo = false;
      updateToolBar(currentHeader);
      findViewById(R.id.audio_btn).setOnClickListener((View.OnClickListener) activityRef.get());
      findViewById(R.id.add_btn).setOnClickListener((View.OnClickListener) activityRef.get());
      PressEffectHelper.attach(findViewById(R.id.audio_btn));
      PressEffectHelper.attach(findViewById(R.id.add_btn));
      inputField = findViewById(R.id.todo_edit);
      Utility.setEmojiFilter(inputField);
      swipeRefresh=findViewById(R.id.refreshLayout);
      UiUtility.setSwipeRefreshLayoutColor(swipeRefresh, (Context)activityRef.get());
      swipeRefresh.setOnRefreshListener(new ToDoRefreshListener(this));
      altToDos = new ArrayList<>();
      inputField.addTextChangedListener(new ComposeTextWatcher(this, 14));
      recyclerView = findViewById(R.id.todo_recycler);
      UiUtility.setRecyclerDecoration(recyclerView, R.id.no_todo_available, (Activity)activityRef.get(), swipeRefresh);
      (new ItemTouchHelper(swipeCallback)).attachToRecyclerView(recyclerView);


      if(isNewLayout)
         findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(R.color.white));
      displayedToDos=new ArrayList<>();
      // The first load runs only while PushService.isRunning; otherwise onServiceStartCompleted
      // fetches pending. An empty cache shows the spinner and forces a fetch. A filled cache is
      // shown at once, with a forced background fetch only when isConfigurationReqCompeleted is
      // set; the flag is then cleared. The completed branch ignores viewMode.
      if (PushService.isRunning) {
         if (this.currentHeader == 0) {
            if(this.viewMode == MINE) {
               if (ToDosCache.pendingToDos == null || ToDosCache.pendingToDos.size() == 0) {
                  showProgress(162);
                  fetchPendingToDos(162, true);
                  ToDosCache.isConfigurationReqCompeleted=false;
               } else {
                  if (ToDosCache.isConfigurationReqCompeleted) {
                     swipeRefresh.setRefreshing(true);
                     fetchPendingToDos(162, true);
                     ToDosCache.isConfigurationReqCompeleted = false;
                  }
                  setDisplayedList(ToDosCache.pendingToDos);
                  updateListVisibility();
                  findViewById(R.id.progress_large).setVisibility(View.GONE);
                  findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
               }
            } else {
               // A colleague's pending list always gets a request here, and the add bar is hidden.
               showProgress(162);
               findViewById(R.id.addToDoLayout).setVisibility(View.GONE);
               RequestUtility.getPendingToDoListOther((ICacheModifiedListener) activityRef.get(), ToDosCache.selectedUserId);
            }
         } else {
            if (ToDosCache.completedToDos == null || ToDosCache.completedToDos.size() == 0) {
               showProgress(169);
               fetchCompletedToDos(169, true);
               ToDosCache.isConfigurationReqCompeleted = false;
            } else {
               if(ToDosCache.isConfigurationReqCompeleted) {
                  swipeRefresh.setRefreshing(true);
                  fetchCompletedToDos(169, true);
                  ToDosCache.isConfigurationReqCompeleted=false;
               }
               setDisplayedList(ToDosCache.completedToDos);
               updateListVisibility();
               findViewById(R.id.progress_large).setVisibility(View.GONE);
               findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            }
         }

      }
      composeButton = findViewById(R.id.compose_btn);

      String ACTION[]= Utility.getAppsRelatedShareActions(((Context)activityRef.get()), "To-Dos", false);
      shareActions= new ArrayList<>(Arrays.asList(ACTION));
      // The compose button is hidden when no share actions exist. Otherwise its touches go to
      // onTouch.
      if (shareActions.isEmpty()) {
         composeButton.setVisibility(View.GONE);
      } else {
         composeButton.setOnTouchListener((View.OnTouchListener) activityRef.get());
      }
      String[] moreActions = Utility.getAppsRelatedShareActions(((Context)activityRef.get()), "To-Dos", false);
      new ArrayList<>(Arrays.asList(moreActions));
   }

   @Override
   public void onMAMPause() {
      // The IM listener set in onStart is cleared when the activity pauses.
      super.onMAMPause();
      PushService pushService =  PushService.getPushService();
      if (pushService!=null) {
         pushService.setGotIMListener(null);
      }
   }

   @Override
   public void onStart() {
      // While the push service runs, registers this activity for push notifications, IM pushes and
      // feed-count updates.
      super.onStart();
      if (PushService.isRunning) {
         PushService pushService = PushService.getPushService();
         if (pushService!=null) {
            pushService.registerPushNotifier((IPushNotifier) activityRef.get());
            pushService.setGotIMListener((IGotIMPushCallback) activityRef.get());
         }
         registerFeedCountListener((IUpdateFeedCountListener) activityRef.get());
      }
   }

   @Override
   public void onStop() {
      // Unregisters the push notifier and the feed-count listener, and closes an open filter
      // dialog when the activity stops.
      super.onStop();
      PushService   pushService =  PushService.getPushService();
      if (pushService!=null) {
         pushService.unRegisterPushNotifier((IPushNotifier) activityRef.get());
         unRegisterFeedCountListener();
      }
      if(filterDialog!=null && filterDialog.isShowing())
         filterDialog.dismiss();
   }

   @Override
   public boolean onMAMPrepareOptionsMenu(Menu menu) {
      // With the new toolbar, returning false keeps the options menu from showing. Otherwise the
      // menu is rebuilt so clear_completed follows showingCompleted.
      if(hasNewToolbar) {
         return false;
      }
      MenuInflater menuInflater = getMenuInflater();
      menu.clear();
      menuInflater.inflate(R.menu.feeds_list_menu, menu);
      updateMenuItems(menu);
      return super.onMAMPrepareOptionsMenu(menu);
   }

   @Override
   public void onMAMDestroy() {
      super.onMAMDestroy();
      ToDosCache.completedToDosOther.clear();
      ToDosCache.pendingToDosOther.clear();
      ToDosCache.toDoPriorityOther.clear();
      ToDosCache.toDoPriorityMasterOther.clear();
      ToDosCache.selectedUserId = "";
   }
   @Override
   public boolean onKeyDown(int i, KeyEvent keyevent) {
      // Key code 4 is KEYCODE_BACK, which also reaches the parent activity first when there is
      // one. If the drawer state is 8 or 4, back closes the menu. In any other state the activity
      // finishes; unless the landing page is "IDEA", the drawer selection is first reset to the
      // saved landing_page_index. Without a drawer, super handles the key.
      if (4 == i) {
         if(this.getParent()!=null)
            this.getParent().onKeyDown(i, keyevent);
         if (mMenuDrawer!=null) {
            int j = mMenuDrawer.getDrawerState();
            if (j != 8 && j != 4) {
               SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get());
               String defaultScreen = pref.getString("domain_landing_page", "D");
               if(!defaultScreen.equalsIgnoreCase("IDEA")) {
                  j = pref.getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
                  MenuDrawer.setSelectedIndex(j);
                  Utility.setActiveScreenPosition((Context) activityRef.get(), j);
                  isActivityPerformed = true;
               }
               finish();
               return true;
            }
            mMenuDrawer.closeMenu();
            return true;
         }
      }
      return super.onKeyDown(i, keyevent);
   }

   @Override
   public void onMAMActivityResult(int i, int k, Intent intent) {
      // -1 is RESULT_OK. The first recognised phrase is added after the current text with a space,
      // so "Buy" and "milk" give "Buy milk".
      if(i==12345 && k==-1) {
         ArrayList<String> arraylist = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
         Objects.toString(arraylist);
         if(arraylist!=null && arraylist.size()>0) {
            EditText txt = findViewById(R.id.todo_edit);
            txt.setText(com.ms.engage.ui.calendar.StringJoinUtils.concatStrings(txt.getText().toString(), " ").append(arraylist.get(0)).toString());
         }
      } else if(i==700 && k==-1 && viewMode == MINE) {
         if (showingCompleted) {
            updateToolBar(1);
            setDisplayedList(ToDosCache.completedToDos);
            mHandler.postDelayed(new AttachmentManager(this, 8), 1000L);
         } else {
            buildPendingList();
         }
         updateListVisibility();
      }
      super.onMAMActivityResult(i,k,intent);
   }

   @Override
   public void setFilterListActions(String val) {
      AlertDialog.Builder myFilterItems = new MAMAlertDialogBuilder((Context) activityRef.get());
      myFilterItems.setIcon(0);
      List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.todo_filters_list)));
      int checkedItem = list.indexOf(val);

      String[] items = list.toArray(new String[0]);
      Dialog dialog = myFilterItems.setSingleChoiceItems(items, checkedItem, new CustomStatusDialogClickListener(this, checkedItem, 1)).create();
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.show();
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
      // Returning true consumes the long press without further action.
      return true;
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
      if(position!=-1) {
         if (displayedToDos.get(position) instanceof ToDoItem) {
            isActivityPerformed = true;
            MModel model = (ToDoItem)displayedToDos.get(position);
            Intent intent = new Intent(getApplicationContext(), ToDoListActivityOld.class);
            intent.putExtra("todo_id", model.id);
            startActivity(intent);
         }
      }
   }

   @Override
   public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
      // The checkbox's tag is the title TextView, and that view's tag is the to-do id. Only ids in
      // the user's own masterToDos are handled, and nothing happens while offline. The flag is set
      // before the request is sent, and cacheModified reverses it if the request fails.
      TextView titleView = (TextView) ((CheckBox)compoundButton).getTag();
      ToDoItem todo;
      if (b) {// check
         todo = ToDosCache.masterToDos.get(titleView.getTag());
         if (todo!=null && Utility.isNetworkAvailable((Context)activityRef.get())) {
            todo.isCompleted = true;
            String[] signUpRequestParams=new String[1];
            signUpRequestParams[0]=Engage.sessionId;
            String markUrl=Constants.JSON_GET_URL+"todos/"+todo.id+"/mark_completed.json";
            Transaction markRequest = new Transaction(0x01,
            "GET",
            markUrl,
               Utility.getCookie(),
               164,
               signUpRequestParams,
               Cache.responseHandler,
            (ICacheModifiedListener) activityRef.get(), todo, 1);
            TransactionQManager.getInstance().addRoRToQueue(markRequest);
            // The animation has zero duration and repeats once for each character of the title;
            // StrikethroughAnimationListener receives its events for titleView.
            Animation anim = new TranslateAnimation(0,0,0,0);
            anim.setDuration(0);
            anim.setRepeatCount(titleView.getText().length());
            anim.setAnimationListener(new StrikethroughAnimationListener(this, titleView));
            titleView.startAnimation(anim);
         }
      } else { // uncheck
         todo = ToDosCache.masterToDos.get(titleView.getTag());
         if (todo!=null && Utility.isNetworkAvailable((Context)activityRef.get())) {
            todo.isCompleted = false;
            String[] signUpRequestParams=new String[1];
            signUpRequestParams[0]=Engage.sessionId;
            String undoUrl=Constants.JSON_GET_URL+"todos/"+todo.id+"/undo_complete.json";
            Transaction undoRequest = new Transaction(0x01,
            "GET",
            undoUrl,
               Utility.getCookie(),
               165,
               signUpRequestParams,
               Cache.responseHandler,
            (ICacheModifiedListener) activityRef.get(), todo, 1);
            TransactionQManager.getInstance().addRoRToQueue(undoRequest);
            // Setting the text from toString drops any styling spans on the title, and the colour
            // goes back to black.
            String s = titleView.getText().toString();
            titleView.clearAnimation();
            titleView.setText(s);
            titleView.setTextColor(getResources().getColor(R.color.black));
         }
      }
   }

   @Override
   public void updateWhatsNewChats() {
   }
}
