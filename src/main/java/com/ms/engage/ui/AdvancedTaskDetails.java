/*
 * Shows one advanced task read-only, turns it into an edit form, or builds a new task, optionally
 * seeded from a feed post, and then sends create, edit, delete and workflow-action requests.
 * Startup reads the intent extras and either waits for a server fetch or runs setupFromBundle.
 * That method loads an existing task into view-only fields, or it creates a local placeholder task
 * and enables the edit controls through bindTask. Pickers, dialogs and activity results write into
 * shared fields such as projectId, the responsible and reviewer vectors and the three attachment
 * lists. saveTask reads the form views back and queues the request, and server replies return
 * through cacheModified, which branches on the request type.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.chinalwb.are.AREditText;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.Reviewer;
import com.ms.engage.Cache.Task;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.datetimepicker.SlideDateTimePicker;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.TaskMileStone;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.ui.picker.SelectProjectDialog;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MModel;

/**
 * The activity is the click listener for its own rows, dialog buttons and toolbar actions: most
 * setOnClickListener calls pass activityRef.get() cast to View.OnClickListener. It is also the
 * callback for the people and project picker dialogs, whose choices come back through
 * setSelectedList and setSelectedProjectList.
 */
public class AdvancedTaskDetails extends EngageBaseActivity implements
		View.OnClickListener, SelectPeopleCallBack, SelectProjectCallBack {

	public static final int PROJECTS = 2;
	/**
	 * Request code for the milestone picker. cacheModified starts SelectProjectTaskMileStone with
	 * 3, and onMAMActivityResult leaves the current project's member list alone only for this
	 * code.
	 */
	public static final int PROJECT_TASK_MILESTONE = 3;
	/**
	 * Static, so it stays set after this instance finishes. It is raised when a create, edit or
	 * delete request has been sent, and on the 103/104 reply.
	 */
	public static boolean isChanged;

	/**
	 * Raw weak reference to this activity. Nearly every call below casts activityRef.get() to
	 * Context, Activity, listener or FragmentActivity, so it must be assigned (onMAMCreate,
	 * onServiceStartCompleted) before any of them run.
	 */
	public WeakReference activityRef;
	public MAToolBar toolBar;
	/**
	 * Comes from the "forEdit" extra. Together with task == null it decides whether rows show edit
	 * arrows and selectors, and whether the toolbar shows Save or the more-options button.
	 */
	public boolean editing = false;
	public boolean fromDetails;
	public AppCompatDialog discardDialog;
	/**
	 * Overwritten by populateFields with the task's raw type and by showTypePicker with the label
	 * currently shown.
	 */
	public String selectedType = "Not Specified";
	/**
	 * Reviewer ids, cleared and refilled by setReviewers from the displayed vector. On a new task,
	 * bindTask feeds this list to buildReviewerVector, so an empty list there falls back to the
	 * current user.
	 */
	public ArrayList<String> reviewerIdsList = new ArrayList<String>();
	/**
	 * Responsible ids, cleared and refilled by setResponsibles. Unlike selectedUsers, it also
	 * keeps the "-1" placeholder id.
	 */
	public ArrayList<String> responsibleIds = new ArrayList<String>();

	public LinearLayout progressLayout;
	public NestedScrollView scrollView;
	/**
	 * Set by picker results, estimate dialogs and project changes. While true, the back key and
	 * the home button open the discard dialog instead of leaving.
	 */
	public boolean hasChanges = false;
	/**
	 * Raw type key sent with save. It is set from the task in populateFields and otherwise kept at
	 * "" for a new task, unless the type picker's listener changes it.
	 */
	public String taskType = "";
	public String priorityId = "";

	public Bundle intentExtras;

	/**
	 * Copied into the result intent when the screen closes. saveTask sets it on edit only if the
	 * responsible or reviewer text changed, and the 106 reply sets it for every action except
	 * Start.
	 */
	public boolean refreshRequired = false;

	/**
	 * reviewersKey and responsiblesKey hold the joined name strings returned by setReviewers and
	 * setResponsibles. The Initial copies are taken in populateFields, so saveTask can tell
	 * whether the people changed during an edit.
	 */
	public String reviewersKey = "";
	public String reviewersInitial = "";

	public String responsiblesKey = "";
	public String responsiblesInitial = "";
	/**
	 * Set in populateFields when any reviewer id equals Engage.felixId. The more-options menu then
	 * keeps Delete for a user who is neither assigner nor admin.
	 */
	public boolean felixIsReviewer = false;

	/**
	 * Placeholder task made by createLocalTask for a new task. Attachments are merged into it as
	 * they are picked, and saveTask copies the form values into it before sending.
	 */
	public AdvancedTask newTask;
	/**
	 * Items from the gallery, file and audio pickers. onMAMActivityResult replaces this list on
	 * each pick, grouped video, image, audio, file.
	 */
	public final ArrayList<CustomGalleryItem> imageAttachments = new ArrayList<CustomGalleryItem>();
	/**
	 * Items from the camera, the audio recorder and the "image/video" picker mode.
	 */
	public final ArrayList<CustomGalleryItem> capturedAttachments = new ArrayList<CustomGalleryItem>();
	/**
	 * The two lists above merged and sorted by Cache.sortListByUpdatedTime. refreshAttachmentViews
	 * draws it, and view tags hold indexes into it.
	 */
	public final ArrayList<CustomGalleryItem> allAttachments = new ArrayList<CustomGalleryItem>();
	/**
	 * String form of the negative temporary id from createLocalTask. Each new Attachment gets it
	 * as taskID, and the upload model is built with it.
	 */
	public String localTaskId = "";

	public String feedTitle;
	public View responsibleLayout;
	public ViewGroup reviewerLayout;
	public ViewGroup projectLayout;

	public ViewGroup milestoneLayout;

	/**
	 * Created on the first added attachment and then reused. Later items are appended, and when
	 * its status is 0 the queue manager is asked to process it again.
	 */
	public MAUploadModel uploadModel;
	public String feedId;
	public boolean feedToTask;
	/**
	 * True while a task opened from a link is still being fetched. setActivityTitle offers no Save
	 * button while it is set.
	 */
	public boolean loadingTask = false;
	/**
	 * True when Utility.isLatestServer returns 1. onMAMActivityResult then ignores people results
	 * that carry action 0.
	 */
	public boolean latestServer;
	public boolean fromLink;
	public String taskId;

	/**
	 * From TaskCache.isTaskOverdue in setupFromBundle. saveTask uses it to let an overdue task
	 * keep a due date that lies before today.
	 */
	public boolean taskOverdue;
	public String titleText;

	/**
	 * calYear, calMonth (zero-based, as Calendar uses) and calDay are seeded with today in
	 * onClick, then overwritten by parseDueDate from the shown due date, and used as the date
	 * picker's initial day.
	 */
	public int calYear;
	public int calMonth;
	public int calDay;

	public PopupWindow moreOptionsPopup2;
	public Dialog attachmentDialog;
	public AdvancedTask task;
	public HashTagChooserFragment hashTagFragment;
	public AppCompatDialog titleDialog;
	public AppCompatDialog bestCaseDialog;
	public AppCompatDialog worstCaseDialog;
	public AppCompatDialog appListDialog;

	public Vector<EngageUser> responsibles;
	public Vector<EngageUser> reviewers;
	public Vector<String> typeNames;
	public Vector<String> typeLabels;

	/**
	 * 0 means the responsible picker and 1 the reviewer picker. getSelectedList and
	 * setSelectedList route on it, so it must be set before a SelectPeopleDialog is shown.
	 */
	public int selectionTarget = -1;
	/**
	 * Most checks treat null and "-1" as no project. setProject treats "" as "pick the first task
	 * project", and saveTask sends "" for no project.
	 */
	public String projectId = "";
	public ArrayList<EngageUser> selectedUsers = new ArrayList<>();
	public ArrayList<EngageUser> selectedReviewers = new ArrayList<>();

	public ArrayList<Project> selectedProjects = new ArrayList<>();

	/**
	 * Receives the day chosen in the SlideDateTimePicker opened from the due-date row.
	 */
	public final DateTimeSelectListener dateListener = new DateTimeSelectListener(this);

	/**
	 * Attached to the title and notes fields only while an existing task is edited (onMAMCreate,
	 * or the completed-task branch of bindTask). It is detached when an edit is discarded.
	 */
	public final ComposeTextWatcher textWatcher = new ComposeTextWatcher(this, 1);

	/**
	 * Static helper that opens the people dialog only after the colleague cache holds data;
	 * otherwise it does nothing. Type 0 gives a single-choice dialog for the responsible, and any
	 * other type gives a multi-choice dialog. Guests are removed from both, and the chosen users
	 * come back through setSelectedList.
	 */
	public static void openResponsiblePicker(AdvancedTaskDetails ref, int type) {
		MAColleaguesCache.getInstance();
		if (MAColleaguesCache.allColleagues != null) {
			// selectionTarget must be set before the dialog opens, because the dialog reads
			// getSelectedList for its preselection.
			ref.selectionTarget = type;
			SelectPeopleDialog dialog = new SelectPeopleDialog();
			Bundle args = new Bundle();
			args.putBoolean("singleChoice", type == 0);
			args.putBoolean("removeGuestUser", true);
			dialog.setArguments(args);
			dialog.show(ref.getSupportFragmentManager(), "SelectPeopleDialog");
		}
	}

	/**
	 * Asks for the personal milestone list only when Cache.tempTaskMileStoneList is null or empty.
	 * The reply comes back through cacheModified, whose 344 and 345 branches open the milestone
	 * picker once that list holds entries.
	 */
	public static void requestTaskMileStones(AdvancedTaskDetails ref) {
		if (Cache.tempTaskMileStoneList == null
				|| Cache.tempTaskMileStoneList.size() == 0) {
			// Tag "1" is the same tag every ProgressDialogHandler.dismiss call in cacheModified
			// uses, so the reply closes this spinner.
			ProgressDialogHandler.show((FragmentActivity) ref.activityRef.get(), ref.getString(R.string.processing_str),
					true, false, "1");
			RequestUtility.sendPersonalTaskMileStoneRequest((ICacheModifiedListener) ref.activityRef.get(),
					(Context) ref.activityRef.get());
		}
	}

	/**
	 * Same guard as requestTaskMileStones, but the request is scoped to the current projectId.
	 */
	public static void requestProjectMileStones(AdvancedTaskDetails ref) {
		if (Cache.tempTaskMileStoneList == null
				|| Cache.tempTaskMileStoneList.size() == 0) {
			ProgressDialogHandler.show((FragmentActivity) ref.activityRef.get(), ref.getString(R.string.processing_str),
					true, false, "1");
			RequestUtility.sendProjectTaskMileStoneRequest((ICacheModifiedListener) ref.activityRef.get(),
					(Context) ref.activityRef.get(), ref.projectId);
		}
	}

	// Finish, Accept, Reject and Reopen ask for a comment before the action is sent
	public static void showTaskActionDialog(AdvancedTaskDetails ref, String action, String taskId, String bucket) {
		// Only the four listed actions, compared case-insensitively, go through the comment
		// dialog. Every other action is sent at once with an empty comment and the caller's
		// bucket.
		if (!action.equalsIgnoreCase("Finish") && !action.equalsIgnoreCase("Accept") && !action.equalsIgnoreCase("Reject")
				&& !action.equalsIgnoreCase("Reopen")) {
			ref.sendTaskAction(action, taskId, "", bucket);
		} else {
			// The dialog is kept in titleDialog, so the save and cancel listeners built below can
			// reach and close it.
			ref.titleDialog = new AppCompatDialog((Context) ref.activityRef.get(), R.style.AppCompatAlertDialogStyle);
			// Example: action "Reject" with a singular task name "Task" gives the title and OK
			// button text "Reject Task".
			String dialogTitle = action + " " + TaskCache.taskNameSingular;
			ref.titleDialog.setContentView(R.layout.edit_task_title_dialog);
			ref.titleDialog.findViewById(R.id.task_edit_notes_view_id).setVisibility(View.GONE);
			ref.titleDialog.findViewById(R.id.description).setVisibility(View.VISIBLE);
			ref.titleDialog.findViewById(R.id.task_edit_title_view_id).setVisibility(View.VISIBLE);
			ref.titleDialog.setTitle(dialogTitle);
			EditText comment = (EditText) ref.titleDialog.findViewById(R.id.edit_task_title);
			Utility.setEmojiFilter(comment);
			comment.setHint(ref.getString(R.string.str_submit_vote_hint));
			ref.titleDialog.findViewById(R.id.description).setVisibility(View.GONE);
			comment.setFocusable(true);
			ref.titleDialog.getWindow().setSoftInputMode(5);
			Button okButton = (Button) ref.titleDialog.findViewById(R.id.edit_title_btn_ok);
			okButton.setText(action + " " + TaskCache.taskNameSingular);
			Button cancelButton = (Button) ref.titleDialog.findViewById(R.id.edit_title_btn_cancel);
			// TaskNoteSaveListener is handed the comment field plus the action, task id and
			// bucket, the same values sendTaskAction needs.
			okButton.setOnClickListener(new TaskNoteSaveListener(ref, comment, action, taskId, bucket));
			cancelButton.setOnClickListener(new MultiActionClickListener(4, ref, comment));
			MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
			themeUtil.setDialogTitleColor(ref.titleDialog, dialogTitle);
			okButton.setTextColor(themeUtil.getThemeColor((Context) ref.activityRef.get()));
			cancelButton.setTextColor(themeUtil.getThemeColor((Context) ref.activityRef.get()));
			ref.titleDialog.show();
		}
	}

	/**
	 * Wires the responsible row before showing the text. Listeners are attached in both cases, but
	 * their enabled flag is true only for a real project (not null, not "-1"), and the milestone
	 * row gets the same flag. The edit arrow and the selector background appear only for a new
	 * task or while editing.
	 */
	public final void setResponsibleName(String responsible) {
		if (projectId != null && !projectId.equals("-1")) {
			setResponsibleClickListeners(true);
			setMilestoneClickListeners(true);
		} else {
			setResponsibleClickListeners(false);
			setMilestoneClickListeners(false);
		}

		((TextView) responsibleLayout.findViewById(R.id.mt_task_responsible_name)).setText(responsible.trim());
		if (editing || (task == null)) {
			responsibleLayout
					.setBackgroundResource(R.drawable.custom_selector);
			responsibleLayout.findViewById(R.id.mt_task_responsible_btn).setVisibility(
					View.VISIBLE);
		} else {
			responsibleLayout.findViewById(R.id.mt_task_responsible_btn).setVisibility(
					View.GONE);
			responsibleLayout.setBackgroundResource(0);
		}
	}

	/**
	 * Same pattern as setResponsibleName for the reviewer row: TaskDetailsClickListener codes 0
	 * (button) and 1 (row) are always attached, enabled only when a real project is selected. The
	 * milestone listeners follow the same flag.
	 */
	public final void setReviewerName(String reviewer) {
		if (projectId != null && !projectId.equals("-1")) {
			reviewerLayout.findViewById(R.id.mt_task_reviewer_btn)
					.setOnClickListener(new TaskDetailsClickListener(this, true, 0));
			reviewerLayout.setOnClickListener(new TaskDetailsClickListener(this, true, 1));
			setMilestoneClickListeners(true);
		} else {
			reviewerLayout.findViewById(R.id.mt_task_reviewer_btn)
					.setOnClickListener(new TaskDetailsClickListener(this, false, 0));
			reviewerLayout.setOnClickListener(new TaskDetailsClickListener(this, false, 1));
			setMilestoneClickListeners(false);
		}

		((TextView) reviewerLayout.findViewById(R.id.mt_task_reviewer_name)).setText(reviewer.trim());
		if (editing || (task == null)) {
			reviewerLayout
					.setBackgroundResource(R.drawable.custom_selector);
			reviewerLayout.findViewById(R.id.mt_task_reviewer_btn).setVisibility(
					View.VISIBLE);
		} else {
			reviewerLayout.findViewById(R.id.mt_task_reviewer_btn).setVisibility(
					View.GONE);
			reviewerLayout.setBackgroundResource(0);
		}
	}

	/**
	 * Startup order matters here: the weak reference first, then the toolbar, then the intent
	 * extras. After that it takes either the fetch path or setupFromBundle, and finally the edit
	 * binding. Every later step reads activityRef or fields filled by the earlier ones.
	 */
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		activityRef = new WeakReference(this);
		setMenuDrawer(R.layout.advanced_task_details_layout);

		Toolbar headerBar = (Toolbar) findViewById(R.id.headerBar);
		toolBar = new MAToolBar((AppCompatActivity) activityRef.get(), headerBar);

		// Default title while a task is unknown. setupFromBundle replaces it with the task
		// identifier form when the task carries one.
		titleText = TaskCache.taskNameSingular + " "
				+ getString(R.string.feed_details_title);

		intentExtras = getIntent().getExtras();
		progressLayout = (LinearLayout) findViewById(R.id.advance_task_progressbar);
		scrollView = (NestedScrollView) findViewById(R.id.add_edit_task_scrollview);

		if (intentExtras != null) {
			feedToTask = intentExtras.getBoolean("feed_to_task");
			taskId = intentExtras.getString("task_id");
			feedTitle = intentExtras.getString("feed_title");
			fromLink = intentExtras.getBoolean("FROM_LINK");
			feedId = intentExtras.getString("feed_id");
			// A project id passed by the caller preselects that project for a new task.
			// setupEditControls and setProject read it later.
			if (intentExtras.getString("createTaskForProjectID") != null)
				projectId = intentExtras
						.getString("createTaskForProjectID");
			if (intentExtras.containsKey("forEdit"))
				editing = intentExtras.getBoolean("forEdit");
			if (intentExtras.containsKey("from_details"))
				fromDetails = intentExtras.getBoolean("from_details");
			intentExtras.getBoolean("isMinimaized");
		}

		// Computed once here. onMAMActivityResult reads it to drop action-0 people results on
		// newer servers.
		latestServer = Utility.isLatestServer((Context) activityRef.get()) == 1;

		// A linked task that is not yet in TaskCache.master cannot be shown. The form is hidden
		// behind the progress layout while it is requested, and cacheModified has a 107 branch
		// that hides the progress layout and runs setupFromBundle.
		if (fromLink && taskId != null) {
			// A local Task lookup only; the task field is assigned later, inside setupFromBundle.
			Task task = TaskCache.master.get(taskId);
			if (task == null) {
				loadingTask = true;
				setActivityTitle(titleText);
				progressLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				RequestUtility.getAdvancedTaskRequest(taskId,
						(ICacheModifiedListener) activityRef.get());
			} else {
				// From details the cached copy is shown at once while a fresh copy is requested in
				// the background.
				if (fromDetails) {
					RequestUtility.getAdvancedTaskRequest(taskId,
							(ICacheModifiedListener) activityRef.get());
				}

				setupFromBundle(intentExtras);
				scrollView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
			}

		} else {
			if (fromDetails) {
				RequestUtility.getAdvancedTaskRequest(taskId, (ICacheModifiedListener) activityRef.get());
			}

			setupFromBundle(intentExtras);
			scrollView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}

		// The selected-hashtag map is static and saveTask copies it into the new task, so picks
		// from an earlier compose screen are dropped here before the popular-hashtag request goes
		// out.
		Cache.selectedHashTagsForCompose.clear();
		RequestUtility.getHashTagCategories(this, "POPULAR", 0);

		// With "forEdit" and a loaded task, bindTask swaps the view-only fields for edit controls.
		// The watchers are attached only after the fields already hold the task's values.
		if (editing && task != null) {
			bindTask(task);
			showAttachments();
			if (textWatcher != null) {
				((EditText) findViewById(R.id.mt_task_title)).addTextChangedListener(textWatcher);
				((EditText) findViewById(R.id.mt_task_notes)).addTextChangedListener(textWatcher);
			}
		}
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
	}

	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
		// SELECTED_ATTACHMENT_COUNT is static, so it is reset when this screen is destroyed; it is
		// also reset at the start of setupFromBundle.
		Cache.SELECTED_ATTACHMENT_COUNT = 0;
	}

	/**
	 * Chooses between three starts. An existing task is shown read-only. A new empty task is made
	 * when there is no id or no extras, and a new task titled from the feed is made for
	 * "feed_to_task". The new-task paths all end in bindTask(null), initImageLoader and
	 * createLocalTask.
	 */
	public final void setupFromBundle(Bundle extras) {
		Cache.SELECTED_ATTACHMENT_COUNT = 0;

		((TextView) findViewById(R.id.task_project_lbl)).setText(String.format(getResources().getString(R.string.str_in_project),
				ConfigurationCache.ProjectSingularName));

		// The mandatory marker on the project row is shown only when personal tasks are not
		// allowed, matching saveTask's refusal to create such a task without a project.
		if (ConfigurationCache.isPersonalTaskAllowed) {
			findViewById(R.id.project_mandatory).setVisibility(View.GONE);
		} else {
			findViewById(R.id.project_mandatory).setVisibility(View.VISIBLE);
		}

		if (!feedToTask) {
			if (extras != null) {
				final String taskId = extras.getString("task_id");
				findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
				if (taskId != null) {
					// Looks in the main task cache first and then in the search results. If both
					// miss, the screen finishes with RESULT_CANCELED instead of drawing an empty
					// task.
					task = TaskCache.master.get(taskId);
					if (task == null) {
						task = TaskCache.searchTaskList
								.getElement(taskId);
						if (task == null) {
							isActivityPerformed = true;
							setResult(Activity.RESULT_CANCELED);
							finish();
							return;
						}
					}

					// Example: identifier "T-12" with the singular name "Task" gives the title
					// "Task ID: T-12".
					if (task.taskIdentifier != null && !task.taskIdentifier.isEmpty())
						titleText = TaskCache.taskNameSingular + " ID: " + task.taskIdentifier;
					else
						titleText = TaskCache.taskNameSingular + " " + getString(R.string.feed_details_title);

					taskOverdue = TaskCache.isTaskOverdue(task);

					// findLayouts must run before populateFields, because populateFields reaches
					// the milestone, responsible, reviewer and project rows through the fields it
					// sets. disableFieldsForView then strips the edit affordances the population
					// steps may have turned on.
					findLayouts();

					populateFields();

					disableFieldsForView();

					findViewById(R.id.bottomNavigation).setVisibility(View.VISIBLE);
					KUtility.INSTANCE.showHideBottomBarNav((CardView) findViewById(R.id.bottom_navigation));

				} else {
					// With a project preset or without one, a new task gets the same empty form
					// here. setupEditControls, reached through bindTask(null), later chooses the
					// project row's content from projectId.
					if (projectId != null && projectId.trim().length() > 0) {
						titleText = getString(R.string.add) + " " + TaskCache.taskNameSingular;
						setTaskTitle("");
						setTaskNotes("");
						bindTask(null);

						initImageLoader();
						createLocalTask();

					} else {
						titleText = getString(R.string.add) + " " + TaskCache.taskNameSingular;
						setTaskTitle("");
						setTaskNotes("");
						bindTask(null);
						initImageLoader();
						createLocalTask();
					}
				}

			} else {
				titleText = getString(R.string.add) + " " + TaskCache.taskNameSingular;
				setTaskTitle("");
				setTaskNotes("");
				bindTask(null);
				initImageLoader();
				createLocalTask();
				findViewById(R.id.bottomNavigation).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
			setTaskTitle(feedTitle);
			setTaskNotes("");
			titleText = getString(R.string.add) + " " + TaskCache.taskNameSingular;
			bindTask(null);
			initImageLoader();

			createLocalTask();
		}
		setActivityTitle(titleText);

	}

	/**
	 * null means a new task. The new form gets the default responsible from getAssigneeVector,
	 * reviewers from reviewerIdsList (the current user when the list is empty) and the first
	 * priority that has a value. A non-null task is stored in the field first. In the
	 * Completed_Tasks bucket only the notes become editable; otherwise the full edit controls are
	 * set up.
	 */
	public final void bindTask(AdvancedTask task) {
		findLayouts();
		if (task == null) {
			setupEditControls();
			responsiblesKey = setResponsibles(getAssigneeVector());
			reviewersKey = setReviewers(buildReviewerVector(reviewerIdsList));
			enableFieldsForEdit();

			TextView priorityNameView = (TextView) findViewById(R.id.mt_task_priority_name);
			ImageView priorityView = (ImageView) findViewById(R.id.mt_task_priority_icon);
			// Each value in taskPriorityList is a String array of label and colour. The loop shows
			// the first entry whose value is not null, the same entry populateFields falls back to
			// for a task without a priority.
			for (Map.Entry entry : TaskCache.taskPriorityList
					.entrySet()) {
				if (entry.getValue() != null) {
					priorityNameView.setText(((String[]) entry.getValue())[0]);
					priorityView.setBackgroundColor(Color.parseColor(((String[]) entry.getValue())[1]));
					break;
				}
			}
			refreshAttachmentViews();
			return;
		}
		AdvancedTaskDetails.this.task = task;
		// A completed task keeps every other field read-only; only the notes field is enabled and
		// watched for changes.
		if (task.bucket.equalsIgnoreCase("Completed_Tasks")) {
			findViewById(R.id.mt_task_notes).setEnabled(true);
			findViewById(R.id.mt_task_notes).setFocusable(true);
			findViewById(R.id.mt_task_notes).setFocusableInTouchMode(true);
			if (textWatcher != null)
				((EditText) findViewById(R.id.mt_task_notes))
						.addTextChangedListener(textWatcher);
		} else {
			setupEditControls();
			responsiblesKey = setResponsibles(getAssigneeVector());
			reviewersKey = setReviewers(buildReviewerVector(reviewerIdsList));
			enableFieldsForEdit();
			// A project task's visibility is fixed by its project, so the visibility selector is
			// turned off for it.
			if (this.task.isProject)
				setVisibilityClickable(false);
			else
				setVisibilityClickable(true);
		}
	}

	/**
	 * Re-enables the title, notes and the selectable rows after a read-only display. The milestone
	 * row is refreshed only when projectId is non-blank.
	 */
	public final void enableFieldsForEdit() {
		findViewById(R.id.mt_task_title).setEnabled(true);
		findViewById(R.id.mt_task_title).setFocusable(true);
		findViewById(R.id.mt_task_title).setFocusableInTouchMode(true);
		findViewById(R.id.task_type_view).setFocusable(true);
		findViewById(R.id.task_type_view).setBackgroundResource(R.drawable.custom_selector);
		findViewById(R.id.task_priority_view).setFocusable(true);
		findViewById(R.id.task_priority_view).setBackgroundResource(R.drawable.custom_selector);
		findViewById(R.id.task_due_layout).setFocusable(true);
		findViewById(R.id.task_due_layout).setBackgroundResource(R.drawable.custom_selector);
		findViewById(R.id.mt_task_notes).setEnabled(true);
		findViewById(R.id.mt_task_notes).setFocusable(true);
		findViewById(R.id.mt_task_notes).setFocusableInTouchMode(true);
		findViewById(R.id.task_bestcase_layout).setFocusable(true);
		findViewById(R.id.task_bestcase_layout).setBackgroundResource(R.drawable.custom_selector);
		findViewById(R.id.task_worstcase_layout).setFocusable(true);
		findViewById(R.id.task_worstcase_layout).setBackgroundResource(R.drawable.custom_selector);
		responsibleLayout.setFocusable(true);
		responsibleLayout
				.setBackgroundResource(R.drawable.custom_selector);
		projectLayout.setFocusable(true);
		projectLayout.setBackgroundResource(R.drawable.custom_selector);
		reviewerLayout.setFocusable(true);
		reviewerLayout.setBackgroundResource(R.drawable.custom_selector);
		if (projectId != null && projectId.trim().length() > 0) {
			setMilestoneView();
		}
	}

	/**
	 * Adds one attachment to the upload pipeline and to newTask.attachments. The first call builds
	 * the MAUploadModel for newTask and queues it. Later calls append to that model and ask the
	 * queue to process it again while its status is 0. newTask must already exist, so
	 * createLocalTask has to run first.
	 */
	public final void addItemToUpload(CustomGalleryItem item) {
		if (uploadModel == null) {
			uploadModel = new MAUploadModel(newTask, item, localTaskId, "Task", "");
			MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
			MModel attachment = item.attachmemt;

			boolean flag = false;

			// Matching is by attachment id: an existing entry is merged in place, otherwise the
			// new attachment is appended. So a retried item updates its entry instead of adding a
			// second one.
			for (Attachment att : newTask.attachments) {
				if (att.id.equals(attachment.id)) {
					att.merge(attachment);
					flag = true;
					break;
				}
			}

			if (!flag) {
				newTask.attachments.add((Attachment) attachment);
			}
		} else {
			uploadModel.updateModelAttachmentList(item);
			if (uploadModel.status == 0) {
				MAUploadModelQManager.getInstance().processPickedModel(uploadModel);
			}
			boolean flag = false;

			MModel attachment = item.attachmemt;

			for (Attachment att : newTask.attachments) {
				if (att.id.equals(attachment.id)) {
					att.merge(attachment);
					flag = true;
					break;
				}
			}

			if (!flag) {
				newTask.attachments.add((Attachment) attachment);
			}
		}
	}

	/**
	 * Bulk form of addItemToUpload for a list from a picker; null or empty lists are ignored. The
	 * first call builds and queues the model and makes newTask.attachments exactly this list.
	 * Later calls append only the items whose url is not already present.
	 */
	public final void addAttachmentsToUpload(ArrayList<CustomGalleryItem> attList) {
		if (attList != null && attList.size() > 0) {
			if (uploadModel == null) {
				uploadModel = new MAUploadModel(newTask, attList, localTaskId, "Task",
						"");
				MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
				newTask.attachments.clear();
				for (CustomGalleryItem customItem : attList) {
					Attachment attachment = customItem.attachmemt;
					// A status of 2 is reset to -1, the same value the retry click in onClick
					// assigns before an item is queued again.
					if (attachment.status == 2) {
						attachment.status = -1;
					} else {
						attachment.status = customItem.attachmemt.status;
					}
					newTask.attachments
							.add(attachment);
				}

			} else {
				uploadModel.updateModelAttachmentList(attList);
				if (uploadModel.status == 0) {
					MAUploadModelQManager.getInstance().processPickedModel(uploadModel);
				}

				// Example: newTask holds urls a and b and the picked list holds b and c, so only c
				// is appended. The copy in newAttList keeps the comparison on the entries that
				// existed before this call.
				if (newTask.attachments != null && newTask.attachments.size() > 0) {
					ArrayList<Attachment> newAttList = new ArrayList<Attachment>();
					newAttList.addAll(newTask.attachments);

					boolean isFound = false;

					for (CustomGalleryItem customItem : attList) {
						isFound = false;
						for (int i = 0; i < newAttList.size(); i++) {
							if (newAttList.get(i).url.equals(customItem.attachmemt.url)) {
								isFound = true;
								break;
							}
						}

						if (!isFound) {
							Attachment attachment = customItem.attachmemt;
							if (attachment.status == 2) {
								attachment.status = -1;
							} else {
								attachment.status = customItem.attachmemt.status;
							}
							newTask.attachments
									.add(attachment);
						}
					}

					newAttList.clear();
				} else {
					if (newTask != null && newTask.attachments != null) {
						newTask.attachments.clear();
					}
					for (CustomGalleryItem customItem : attList) {
						Attachment attachment = customItem.attachmemt;
						attachment.status = customItem.attachmemt.status;
						newTask.attachments
								.add(attachment);
					}
				}
			}
		}
	}

	/**
	 * Read-only mode: every selectable row loses its arrow, its selector background and its click
	 * listener, and the title and notes stop taking focus. The task's server attachments are then
	 * listed through showAttachments. The row fields must be set, so findLayouts has to run first.
	 */
	public final void disableFieldsForView() {
		findViewById(R.id.mt_task_title).setFocusable(false);
		findViewById(R.id.mt_task_title).setFocusableInTouchMode(false);
		findViewById(R.id.mt_task_type_btn).setVisibility(View.GONE);
		findViewById(R.id.mt_task_priority_btn).setVisibility(View.GONE);
		findViewById(R.id.mt_task_due_btn).setVisibility(View.GONE);
		findViewById(R.id.mt_task_visibility_btn).setVisibility(View.GONE);
		findViewById(R.id.mt_task_notes).setFocusable(false);
		findViewById(R.id.mt_task_notes).setFocusableInTouchMode(false);
		findViewById(R.id.mt_task_bestcase_btn).setVisibility(View.GONE);
		findViewById(R.id.mt_task_worstcase_btn).setVisibility(View.GONE);
		findViewById(R.id.task_type_view).setFocusable(false);
		findViewById(R.id.task_type_view).setOnClickListener(null);
		findViewById(R.id.task_type_view).setBackgroundResource(0);

		findViewById(R.id.task_priority_view).setFocusable(false);
		findViewById(R.id.task_priority_view).setOnClickListener(null);
		findViewById(R.id.task_priority_view).setBackgroundResource(0);

		findViewById(R.id.task_due_layout).setFocusable(false);
		findViewById(R.id.task_due_layout).setOnClickListener(null);
		findViewById(R.id.task_due_layout).setBackgroundResource(0);

		findViewById(R.id.task_visibility_layout).setFocusable(false);
		findViewById(R.id.task_visibility_layout).setOnClickListener(null);
		findViewById(R.id.task_visibility_layout).setBackgroundResource(0);

		findViewById(R.id.task_bestcase_layout).setFocusable(false);
		findViewById(R.id.task_bestcase_layout).setOnClickListener(null);
		findViewById(R.id.task_bestcase_layout).setBackgroundResource(0);

		findViewById(R.id.task_worstcase_layout).setFocusable(false);
		findViewById(R.id.task_worstcase_layout).setOnClickListener(null);
		findViewById(R.id.task_worstcase_layout).setBackgroundResource(0);
		responsibleLayout.findViewById(R.id.mt_task_responsible_btn).setVisibility(View.GONE);
		responsibleLayout.setBackgroundResource(0);
		reviewerLayout.findViewById(R.id.mt_task_reviewer_btn).setVisibility(View.GONE);
		reviewerLayout.setBackgroundResource(0);
		projectLayout.findViewById(R.id.mt_task_project_btn).setVisibility(View.GONE);
		projectLayout.setBackgroundResource(0);
		showAttachments();

		milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setVisibility(View.GONE);
		milestoneLayout.setBackgroundResource(0);
	}

	/**
	 * Stores the vector, rebuilds responsibleIds and selectedUsers from it, writes the joined
	 * names to the responsible row and returns the joined text. Each trimmed name is followed by "
	 * , " and the last two characters are then cut. So Ann and Bob give "Ann , Bob " with one
	 * space left at the end, which is the form compared in saveTask. A null or empty vector
	 * changes no text and returns "". An exception is printed and the text built so far is
	 * returned.
	 */
	public final String setResponsibles(Vector<EngageUser> users) {
		this.responsibles = users;
		this.responsibleIds.clear();
		selectedUsers.clear();
		String responsibles = "";
		Objects.toString(users);
		try {
			if (this.responsibles != null && this.responsibles.size() > 0) {
				if (this.responsibles.size() == 0) {
					EngageUser responsible = this.responsibles.get(0);
					this.responsibleIds.add(responsible.id);
					responsibles = responsible.getName();
				} else {
					for (int i = 0; i < this.responsibles.size(); i++) {
						EngageUser responsible = this.responsibles.get(i);
						responsibles = responsibles + responsible.getName().trim() + " , ";
						this.responsibleIds.add(responsible.id);
						// The Unassign placeholder, built with the literal "-1" as its id, stays
						// out of selectedUsers, so the picker never shows it as chosen.
						if (responsible.id != "-1") {
							selectedUsers.add(responsible);
						}

					}
					if (responsibles.length() != 0)
						responsibles = responsibles.substring(0, responsibles
								.length() - 2);
				}
				setResponsibleName(responsibles);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responsibles;
	}

	/**
	 * Same join and return rules as setResponsibles, for reviewers. No entry is filtered out of
	 * selectedReviewers here.
	 */
	public final String setReviewers(Vector<EngageUser> reviewers) {
		this.reviewers = reviewers;
		this.reviewerIdsList.clear();
		selectedReviewers.clear();
		String revi = "";
		Objects.toString(reviewers);
		try {
			if (this.reviewers != null && this.reviewers.size() > 0) {
				if (this.reviewers.size() == 0) {
					EngageUser reviewer = this.reviewers.get(0);
					this.reviewerIdsList.add(reviewer.id);
					revi = reviewer.getName();
				} else {
					for (int i = 0; i < this.reviewers.size(); i++) {
						EngageUser reviewer = this.reviewers.get(i);
						revi = revi + reviewer.getName().trim() + " , ";
						this.reviewerIdsList.add(reviewer.id);
						selectedReviewers.add(reviewer);
					}
					if (revi.length() != 0)
						revi = revi
								.substring(0, revi.length() - 2);
				}
				setReviewerName(revi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return revi;
	}

	/**
	 * Each call decrements the static Constants.tempId before using it, so consecutive local tasks
	 * get different ids; for example, a tempId of -3 gives localTaskId "-4". The task is a project
	 * task exactly when projectId is set and is not "-1", and it is stored in TaskCache.master
	 * under that id.
	 */
	public final void createLocalTask() {
		--Constants.tempId;
		localTaskId = String.valueOf(Constants.tempId);

		boolean isProject = true;

		if (projectId == null || projectId.equals("-1"))
			isProject = false;

		newTask = new AdvancedTask(localTaskId, !isProject, isProject, 0, "", "", "", "", "", Engage.felixId, "");

		TaskCache.master.put(newTask.id, newTask);
	}

	/**
	 * Removes the item from whichever source list holds it and rebuilds allAttachments, sorted,
	 * from what remains. It then takes the item out of the upload model (and out of the picked
	 * model while the status is 0) and out of newTask. The attachment block is hidden when nothing
	 * is left, and the static count always ends equal to allAttachments.size().
	 */
	public final void removeAttachment(CustomGalleryItem item) {
		if (capturedAttachments.size() > 0
				&& capturedAttachments.contains(item)) {
			capturedAttachments.remove(item);
		}

		if (imageAttachments.size() > 0
				&& imageAttachments.contains(item)) {
			imageAttachments.remove(item);
		}

		final ArrayList<CustomGalleryItem> tempList = new ArrayList<>();

		if (imageAttachments.size() > 0) {
			tempList.addAll(imageAttachments);
		}

		if (capturedAttachments.size() > 0) {
			tempList.addAll(capturedAttachments);
		}

		Cache.getInstance().sortListByUpdatedTime(tempList);

		allAttachments.clear();

		allAttachments.addAll(tempList);

		if (uploadModel != null) {
			uploadModel.removeAttachment(item);
			if (uploadModel.status == 0) {
				MAUploadModelQManager.getInstance().removeAttachmentFromPickedModel(item);
			}
		}

		if (newTask != null) {
			newTask.attachments.remove(item.attachmemt);
		}

		if (tempList.size() <= 0)
			findViewById(R.id.normal_attachment_view).setVisibility(View.GONE);

		Cache.SELECTED_ATTACHMENT_COUNT = allAttachments.size();
		refreshAttachmentViews();
	}

	/**
	 * Decides the project row and the responsible and milestone wiring for edit mode, then
	 * attaches this activity as listener to the type, priority, due-date and estimate rows.
	 * Viewing an existing task only refreshes its milestone. Guests get the first task project,
	 * the project picker, or a "none available" toast. Everyone else goes through the task's
	 * project, the preset projectId, or a default chosen from the user's rights.
	 */
	public final void setupEditControls() {
		findViewById(R.id.mt_task_title).setEnabled(true);
		findViewById(R.id.mt_task_title).setFocusable(true);
		findViewById(R.id.mt_task_title).setFocusableInTouchMode(true);

		if (!editing && task != null) {
			if (!editing && task.isProject) {
				setMilestoneView();
			}
		} else if (Engage.isGuestUser) {
			MATeamsCache.getInstance();
			Vector<Project> projects = MATeamsCache
					.getAllTaskProjects(new ArrayList<>(MATeamsCache.projects));

			// Guests are limited to projects, so the first task project is taken. If there is none
			// and the full project list has not been fetched, the picker is opened so the user can
			// choose.
			if (projects != null && projects.size() > 0) {
				projectId = projects.get(0).id;
				setProject(projectId);
				setResponsibleClickListeners(true);
				setMilestoneView();
			} else if (!Cache.isCompleteProjectListFetched) {
				showProjectPicker();
			} else {
				MAToast.makeText(
						(Context) activityRef.get(),
						getResources()
								.getString(R.string.no_txt)
								+ " "
								+ ConfigurationCache.ProjectPluralName
								+ " "
								+ getResources().getString(
										R.string.available_txt),
						1);
			}
		} else {
			if (task != null && task.isProject) {
				projectId = task.projectId;
				setProject(projectId);
				setResponsibleClickListeners(true);
				findViewById(R.id.mt_task_visibility_btn).setVisibility(View.GONE);
				setMilestoneView();
			} else if (projectId != null
					&& projectId.trim().length() > 0) {
				setProject(projectId);
				if (task != null && !editing && task.isProject) {
					setResponsibleClickListeners(true);
					setMilestoneView();
				}
			} else {
				// An existing non-project task is marked "-1". For a new task the four row arrows
				// are shown. When guests or missing personal-task rights apply, the first task
				// project is preselected; otherwise the task starts personal with "-1".
				if (task != null) {
					if (task.isProject) {
						projectId = task.projectId;
					} else
						projectId = "-1";
				} else {
					responsibleLayout.findViewById(R.id.mt_task_responsible_btn).setVisibility(
							View.VISIBLE);
					reviewerLayout.findViewById(R.id.mt_task_reviewer_btn).setVisibility(
							View.VISIBLE);
					projectLayout.findViewById(R.id.mt_task_project_btn).setVisibility(
							View.VISIBLE);
					milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setVisibility(
							View.VISIBLE);

					if (Engage.isGuestUser || !ConfigurationCache.isPersonalTaskAllowed) {
						MATeamsCache.getInstance();

						Vector<Project> projects = MATeamsCache
								.getAllTaskProjects(new ArrayList<>(MATeamsCache.projects));

						if (projects != null && projects.size() > 0) {
							projectId = projects.get(0).id;
						}
					} else {
						projectId = "-1";
					}

				}
				// setProject runs even when projectId is "-1" or empty, so the project row is
				// always redrawn for the chosen case.
				setProject(projectId);

				if (projectId != null && !projectId.equals("-1")) {
					setResponsibleClickListeners(true);
				} else {
					setResponsibleClickListeners(false);
				}
				setMilestoneView();
			}
		}

		findViewById(R.id.task_type_view).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.mt_task_type_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.mt_task_type_btn).setOnClickListener((View.OnClickListener) activityRef.get());

		findViewById(R.id.task_priority_view).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.mt_task_priority_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.mt_task_priority_btn).setOnClickListener((View.OnClickListener) activityRef.get());

		findViewById(R.id.task_due_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.mt_task_due_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.mt_task_due_btn).setOnClickListener((View.OnClickListener) activityRef.get());

		findViewById(R.id.mt_task_notes).setEnabled(true);
		findViewById(R.id.mt_task_notes).setFocusable(true);
		findViewById(R.id.mt_task_notes).setFocusableInTouchMode(true);
		findViewById(R.id.task_bestcase_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.mt_task_bestcase_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.mt_task_bestcase_btn).setOnClickListener((View.OnClickListener) activityRef.get());

		findViewById(R.id.task_worstcase_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.mt_task_worstcase_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.mt_task_worstcase_btn).setOnClickListener((View.OnClickListener) activityRef.get());
	}

	/**
	 * Turns picked ids into users from the colleague cache; ids missing from the cache are
	 * dropped. Example: ids u1 and u9 with only u1 cached give a one-user vector. If nothing
	 * resolves, a project task gets the Unassign placeholder with id "-1", and a personal task
	 * gets the current user, who is also put in selectedUsers. The shared Cache.selectionMap is
	 * cleared on every call.
	 */
	public final Vector<EngageUser> buildColleagueVector(
			ArrayList<String> responsibleIds) {
		final Vector<EngageUser> responsibles = new Vector<EngageUser>();

		if (responsibleIds.size() > 0) {
			for (int i = 0; i < responsibleIds.size(); i++) {
				MAColleaguesCache.getInstance();
				EngageUser responsible = MAColleaguesCache
						.getColleague(responsibleIds.get(i));
				if (responsible != null) {
					responsibles.add(responsible);

				}
			}
		}
		if (responsibles.size() == 0) {
			selectedUsers.clear();
			if (projectId != null && !projectId.isEmpty() && !projectId.equals("-1")) {
				responsibles.add(new EngageUser("-1", ((AdvancedTaskDetails) activityRef.get()).
						getString(R.string.select_unassign)));
			} else {
				responsibles.add(Engage.myUser);
				selectedUsers.add(Engage.myUser);
			}

		}

		if (Cache.selectionMap != null) {
			Cache.selectionMap.clear();
		}
		return responsibles;
	}

	/**
	 * Default responsible for display. A task with an assignee id shows that user from the cache.
	 * If the cache lacks it, the user shows as Unassign when the id or name is the text "null",
	 * and otherwise a user is built from the task's fields and added to the cache. Without an
	 * assignee, an existing task or a project that is not isMyGroup shows Unassign, and a new task
	 * elsewhere shows the current user.
	 */
	public final Vector<EngageUser> getAssigneeVector() {
		final Vector<EngageUser> responsibles = new Vector<EngageUser>();

		if (task != null && (task.assigneeId != null)) {
			MAColleaguesCache.getInstance();
			EngageUser responsible = MAColleaguesCache.getColleague(task.assigneeId);
			if (responsible == null) {

				if (task.assigneeId.equalsIgnoreCase("null")
						|| task.assigneeName == null
						|| task.assigneeName.equalsIgnoreCase("null")) {

					responsible = new EngageUser("-1", ((AdvancedTaskDetails) activityRef.get()).getString(R.string.select_unassign));

				} else {
					responsible = new EngageUser(task.assigneeId,
							task.assigneeName);
					MAColleaguesCache.addColleaguetoMaster(responsible);

				}
			}
			responsibles.add(responsible);

		} else {
			MATeamsCache.getInstance();
			Project project = MATeamsCache.getProject(projectId);
			if (task != null)
				responsibles.add(new EngageUser("-1", ((AdvancedTaskDetails) activityRef.get()).getString(R.string.select_unassign)));
			else if (project != null && !project.isMyGroup)
				responsibles.add(new EngageUser("-1", ((AdvancedTaskDetails) activityRef.get()).getString(R.string.select_unassign)));
			else {
				responsibles.add(Engage.myUser);
			}
		}

		if (Cache.selectionMap != null) {
			Cache.selectionMap.clear();
		}
		return responsibles;
	}

	/**
	 * Resolves reviewer ids like buildColleagueVector, but always falls back to the current user.
	 * The add to selectedReviewers is replaced when setReviewers, which wraps every call to this
	 * method, clears and refills that list from the returned vector.
	 */
	public final Vector<EngageUser> buildReviewerVector(
			ArrayList<String> reviewerIds) {
		final Vector<EngageUser> reviewers = new Vector<EngageUser>();

		if (reviewerIds.size() > 0) {
			for (int i = 0; i < reviewerIds.size(); i++) {
				MAColleaguesCache.getInstance();
				EngageUser reviewer = MAColleaguesCache
						.getColleague(reviewerIds.get(i));
				if (reviewer != null) {
					reviewers.add(reviewer);

				}

			}
		}
		if (reviewers.size() == 0) {
			reviewers.add(Engage.myUser);
			selectedReviewers.add(Engage.myUser);

		}

		if (Cache.selectionMap != null) {
			Cache.selectionMap.clear();
		}
		return reviewers;
	}

	/**
	 * Resolves the string resource and hands the text to the base activity's mHandler as a what -1
	 * message, the same form cacheModified uses for errors.
	 */
	public final void showMessage(int string) {
		Message msg = mHandler.obtainMessage(-1, 0, 0,
				getString(string));
		mHandler.sendMessage(msg);

	}

	/**
	 * Fails first when Utility.canShowImage refuses, with the not-configured alert. For a real
	 * project it also fails when uploadAccess is 1 and the user is not the creator, a domain admin
	 * or a team admin. A project that is not in the cache, or no project at all, passes the second
	 * check.
	 */
	public final boolean canUploadAttachments() {
		if (Utility.canShowImage((Context) this.activityRef.get())) {

			if (projectId != null && !projectId.equals("-1")) {
				MATeamsCache.getInstance();
				Project project = MATeamsCache.getProject(projectId);
				if (project != null) {
					if (project.uploadAccess == 1
							&& !Engage.felixId
									.equals(project.creatorID)
							&& !(Utility.isDomainAdmin((Context) this.activityRef.get()))
							&& !project.isTeamAdmin) {
						UiUtility.showAlertDialog(
								(Activity) this.activityRef.get(),
								getString(R.string.str_project_upload_disabled),
								"");
						return false;
					}
				}
			}
			return true;
		} else {
			UiUtility.showAlertDialog((Activity) this.activityRef.get(),
					getString(R.string.str_not_logged_into_box),
					getString(R.string.str_not_configured));
			return false;
		}
	}

	/**
	 * With a feed id, opens the feed directly. With only a task, requests the task's feed.
	 * cacheModified's 108 branch stores the returned id in feedId and calls this method again,
	 * which then takes the first path.
	 */
	public final void openFeedOrTask() {
		if (feedId != null) {
			Intent intent = new Intent((Context) activityRef.get(), FeedDetailsView.class);
			intent.putExtra("feedId", feedId);
			intent.putExtra("from_task", true);
			FeedsCache.getInstance().updateIsUpdatingFlag(feedId, false);
			isActivityPerformed = true;
			startActivity(intent);
		} else if (task != null) {
			ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),
					true, false, "1");
			RequestUtility.getFeedAdvanceTaskRequest(task.id,
					(ICacheModifiedListener) activityRef.get(), task);
		}
	}

	/**
	 * Configures the shared ImageLoader singleton for the new-task paths. Images are stretched to
	 * size and decoded as RGB_565, with EXIF orientation honoured, through SmartUriDecoder
	 * wrapping the base decoder, and held in a weak memory cache.
	 */
	public final void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

		BaseImageDecoder baseImageDecoder = new BaseImageDecoder(false);

		SmartUriDecoder decoder = new SmartUriDecoder((Context) this.activityRef.get(), getContentResolver(), baseImageDecoder);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache())
				.imageDecoder(decoder)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Caches the responsible, reviewer, project and milestone rows and hides their arrow buttons.
	 * Later setup methods show the arrows again only where editing is allowed, so this must run
	 * before any of them.
	 */
	public final void findLayouts() {
		responsibleLayout = findViewById(R.id.task_responsible_layout);
		responsibleLayout.findViewById(R.id.mt_task_responsible_btn).setVisibility(View.GONE);
		reviewerLayout = (ViewGroup) findViewById(R.id.task_reviewer_layout);
		reviewerLayout.findViewById(R.id.mt_task_reviewer_btn).setVisibility(View.GONE);
		projectLayout = (ViewGroup) findViewById(R.id.task_project_layout);
		projectLayout.findViewById(R.id.mt_task_project_btn).setVisibility(View.GONE);
		milestoneLayout = (ViewGroup) findViewById(R.id.task_milestone_layout);
		milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setVisibility(View.GONE);
	}

	/**
	 * The chosen project comes back through setSelectedProjectList, the SelectProjectCallBack
	 * method.
	 */
	public final void showProjectPicker() {
		SelectProjectDialog dialog = new SelectProjectDialog();
		Bundle args = new Bundle();
		args.putInt("action", 10);
		args.putString("whichTeam", "LST");

		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "SelectPeopleDialog");

	}

	/**
	 * Opens the people picker limited to the project's members when they are cached. Otherwise it
	 * fetches up to 500 members from offset 0 as a 112 request that carries requestType. The 112
	 * branch of cacheModified reads "ProjectId" and "original" from the request's extra info and
	 * calls this method again with them. A project missing from the cache does nothing.
	 */
	public final void showProjectMembersPicker(int requestType) {
		MATeamsCache.getInstance();
		Project project = MATeamsCache.getProject(projectId);
		if (project != null) {
			Vector<EngageUser> members = Cache
					.getProjectMembers(project);
			if (members != null && members.size() != 0) {
				selectionTarget = requestType;

				SelectPeopleDialog dialog = new SelectPeopleDialog();
				Bundle args = new Bundle();
				args.putBoolean("singleChoice", requestType == 0);
				args.putBoolean("removeGuestUser", true);
				args.putString("projectID", project.getId());

				dialog.setArguments(args);
				dialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
			} else {
				ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),
						true, false, "1");
				RequestUtility.sendTeamMembersRequest((ICacheModifiedListener) activityRef.get(),
						"500", "0", project, 112, requestType);
			}
		}
	}

	/**
	 * Uses request code 208. onMAMActivityResult takes the first entry of "updated_list" from the
	 * result and passes it to addCapturedItem.
	 */
	public final void openAudioRecording() {
		Intent intent = new Intent((Context) this.activityRef.get(), AudioRecordingForAttachment.class);
		intent.putExtra("convId", "");
		intent.putExtra("isChat", false);
		intent.putExtra("defaultMessage", "");
		intent.putExtra("fromCompose", true);
		isActivityPerformed = true;
		startActivityForResult(intent, 208);
	}

	/**
	 * Redraws the compose attachment strip from allAttachments on every call, after wiring the
	 * camera, gallery, audio, file and hashtag buttons. Each item's index is stored as the tag of
	 * its image, delete and retry views, so onClick can find the item with
	 * allAttachments.get(tag). The list must therefore not change between a redraw and a click
	 * without another redraw.
	 */
	public final void refreshAttachmentViews() {
		if (allAttachments.isEmpty()) {
			findViewById(R.id.attachments_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.attachments_layout).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.file_references_seperator).setVisibility(View.VISIBLE);
		findViewById(R.id.file_references_seperator1).setVisibility(View.GONE);
		findViewById(R.id.file_references).setVisibility(View.GONE);
		findViewById(R.id.img_file_attachments).setVisibility(View.GONE);
		findViewById(R.id.att_btn).setVisibility(View.GONE);
		findViewById(R.id.task_att_option_id).setVisibility(View.VISIBLE);
		findViewById(R.id.photo_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.gallery_view_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.audio_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		findViewById(R.id.file_layout).setOnClickListener((View.OnClickListener) activityRef.get());
		if (Engage.canCreateHashTagFromCompose) {
			MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
			themeUtil.setTextViewThemeColor((TextView) findViewById(R.id.hashTagsBtn));
			findViewById(R.id.hashtag_layout).setOnClickListener((View.OnClickListener) activityRef.get());
			themeUtil.setViewBackgroundThemeColor(findViewById(R.id.hashTagCount));
		} else {
			findViewById(R.id.hashtag_layout).setVisibility(View.GONE);
		}
		MAThemeUtil themeUtil = MAThemeUtil.INSTANCE;
		themeUtil.setTextViewThemeColor((TextView) findViewById(R.id.camera_btn));
		themeUtil.setTextViewThemeColor((TextView) findViewById(R.id.gallery_btn));
		themeUtil.setTextViewThemeColor((TextView) findViewById(R.id.audio_rec));
		themeUtil.setTextViewThemeColor((TextView) findViewById(R.id.file_btn));
		LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.attachment_gallery_with_no_repository);
		galleryLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		galleryLayout.removeAllViews();
		// dp sizes are turned into pixels once, outside the loop. Every media item then gets a 320
		// dp tall image and 50 and 60 dp progress circles.
		int progressBgSize = UiUtility.dpToPx((Context) activityRef.get(), 50.0F);
		int progressBarSize = UiUtility.dpToPx((Context) activityRef.get(), 60.0F);
		int filePadding = UiUtility.dpToPx((Context) activityRef.get(), 10.0F);
		int cardRadius = UiUtility.dpToPx((Context) activityRef.get(), 5.0F);
		int mediaHeight = UiUtility.dpToPx((Context) activityRef.get(), 320.0F);
		for (int i = 0; i < allAttachments.size(); i++) {
			View itemView = inflater.inflate(R.layout.gallery_item_share_screen, null);
			itemView.setPadding(15, 15, 15, 15);
			SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.imgView);
			ImageView playIcon = (ImageView) itemView.findViewById(R.id.play_image);
			View deleteView = (TextAwesome) itemView.findViewById(R.id.deleteSelected);
			TextView fileNameView = (TextView) itemView.findViewById(R.id.filename);
			ImageView statusView = (ImageView) itemView.findViewById(R.id.att_status);
			itemView.findViewById(R.id.imgQueue).setVisibility(View.GONE);
			galleryLayout.addView(itemView);
			imageView.setTag(Integer.valueOf(i));
			imageView.setOnClickListener(this);
			deleteView.setTag(Integer.valueOf(i));
			deleteView.setOnClickListener(this);
			try {
				CustomGalleryItem item = allAttachments.get(i);
				String mimeType = item.mimeType;
				if (mimeType != null) {
					// Anything that is neither video nor image is drawn as a file card with its
					// name and size, on a rounded card with a plain background and padding instead
					// of image rounding.
					if (!mimeType.startsWith("video") && !mimeType.equalsIgnoreCase("video")
							&& !mimeType.equalsIgnoreCase("image") && !mimeType.startsWith("image")) {
						((TextView) itemView.findViewById(R.id.file_name_attachment))
								.setText(item.fileName);
						((TextView) itemView.findViewById(R.id.file_size_attachment))
								.setText(FileUtility.getFileSizeUI(item.fileSize));
						itemView.findViewById(R.id.file_name_attachment).setVisibility(View.VISIBLE);
						itemView.findViewById(R.id.file_size_attachment).setVisibility(View.VISIBLE);
						((CardView) itemView.findViewById(R.id.container))
								.setCardBackgroundColor(ContextCompat.getColor((Context) activityRef.get(),
										R.color.about_screen_bg_color));
						((CardView) itemView.findViewById(R.id.container)).setRadius(cardRadius);
						imageView.getHierarchy().setRoundingParams(null);
						itemView.findViewById(R.id.item_info)
								.setPadding(filePadding, filePadding, filePadding, filePadding);
					} else {
						View progressBg = (RelativeLayout) itemView.findViewById(R.id.progress_bg);
						View progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
						TextView progressUnit = (TextView) itemView.findViewById(R.id.progress_bar_unit);
						progressBg.getLayoutParams().height = progressBgSize;
						progressBg.getLayoutParams().width = progressBgSize;
						progressBar.getLayoutParams().height = progressBarSize;
						progressBar.getLayoutParams().width = progressBarSize;
						progressUnit.setTextSize(15.0F);
						imageView.getLayoutParams().height = mediaHeight;
						imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						itemView.findViewById(R.id.file_name_attachment).setVisibility(View.GONE);
						itemView.findViewById(R.id.file_size_attachment).setVisibility(View.GONE);
					}
					if (!mimeType.startsWith("video") && !mimeType.equalsIgnoreCase("video")) {
						playIcon.setVisibility(View.GONE);
					} else {
						playIcon.setVisibility(View.VISIBLE);
					}
					if (!mimeType.startsWith("video")
							&& !mimeType.startsWith("image") && !mimeType.equalsIgnoreCase("image")) {
						fileNameView.setVisibility(View.GONE);
						fileNameView.setText(item.fileName);
					} else {
						fileNameView.setVisibility(View.GONE);
					}
				}
				Attachment attachment = item.attachmemt;
				if (attachment != null && (attachment.status == 2 || attachment.status == 3)) {
					// failed or cancelled upload: show the retry icon
					statusView.setVisibility(View.VISIBLE);
					statusView.setTag(Integer.valueOf(i));
					statusView.setOnClickListener(this);
				} else {
					statusView.setVisibility(View.GONE);
				}
				LinearLayout progressView = (LinearLayout) itemView.findViewById(R.id.attachment_progress);
				if (attachment != null) {
					int status = attachment.status;
					// Statuses 1, 2 and 3 hide the progress strip. Any other status binds the
					// strip, tagged with the attachment's viewId, to its transfer through
					// TransactionQManager.
					if (status != 1 && status != 2 && status != 3) {
						progressView.setTag(Integer.valueOf(attachment.viewId));
						TransactionQManager.getInstance()
								.setProgressView(attachment, attachment.task, progressView);
						progressView.setVisibility(View.VISIBLE);
					} else {
						progressView.setVisibility(View.GONE);
					}
				} else {
					progressView.setVisibility(View.GONE);
				}
				if (attachment != null) {
					itemView.setTag(attachment.customGalleryItemId);
				}
				imageView.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.VISIBLE);
				if (mimeType != null && (mimeType.startsWith("video") || mimeType.startsWith("image")
						|| mimeType.equalsIgnoreCase("image") || mimeType.equalsIgnoreCase("video"))) {
					String uri = item.sdcardPath.startsWith("http")
							? item.sdcardPath
							: "file://" + item.sdcardPath;
					AttachmentControllerListener controllerListener = new AttachmentControllerListener(0, this, imageView);
					imageView.setController(Fresco.newDraweeControllerBuilder()
							.setImageRequest(ImageRequest.fromUri(uri))
							.setOldController(imageView.getController()).setControllerListener(controllerListener).build());
				} else {
					String extension = FileUtility.getExtentionOfFile(item.fileName);
					imageView.getHierarchy()
							.setPlaceholderImage(getResources()
									.getDrawable(FileUtility.getImageForExtension(extension)));
				}
				String sdcardPath = item.sdcardPath;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The base class sees every reply first, and only replies it has not handled are processed
	 * here. An error dismisses the spinner and posts the error text; for 107 it also closes the
	 * screen with RESULT_CANCELED. Success branches on requestType, and every branch clears
	 * loadingTask.
	 */
	@Override
	public MResponse cacheModified(MTransaction request) {
		Objects.toString(request.mResponse.response);
		MResponse resp = super.cacheModified(request);
		int txnType = request.requestType;
		if (!resp.isHandled) {
			if (resp.isError) {
				loadingTask = false;
				String error = resp.errorString;
				ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
				Message msg = mHandler.obtainMessage(-1, 0, 0, error);
				mHandler.sendMessage(msg);
				if (txnType == 107) {
					setResult(Activity.RESULT_CANCELED);
					isActivityPerformed = true;
					finish();
				}
			} else {
				loadingTask = false;
				// After a 105 reply the screen shows the deleted message and closes with
				// refreshRequired in the result. The result code is RESULT_CANCELED when opened
				// from a custom landing page, and RESULT_OK otherwise.
				if (txnType == 105) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					Message msg = mHandler.obtainMessage(
							-1,
							0,
							0,
							TaskCache.taskNameSingular + " " + getString(R.string.deleted) + " "
									+ getString(R.string.successfully));
					mHandler.sendMessage(msg);
					Intent intent = new Intent();
					refreshRequired = true;
					intent.putExtra("refreshRequired", true);
					setResult(fromCustomLanding ? Activity.RESULT_CANCELED
							: Activity.RESULT_OK, intent);
					isActivityPerformed = true;
					finish();
				} else if (txnType == 112) {
					Objects.toString(request.mResponse.response);
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					// The member list itself is not used here. A non-empty list only proves the
					// project has members, so the picker is reopened for the project and the
					// request type carried in the request's extra info.
					HashMap group = (HashMap) request.mResponse.response
							.get("data");
					if (group != null) {
						ArrayList list = (ArrayList) group
								.get("members");
						if (list != null && list.size() > 0) {
							projectId = (String) ((HashMap) request.extraInfo).get("ProjectId");
							int type = (Integer) ((HashMap) request.extraInfo)
									.get("original");
							list.size();
							Integer.valueOf("500");

							showProjectMembersPicker(type);
						} else {
							showMessage(R.string.no_team_members_available);
						}
					} else {
						showMessage(R.string.no_team_members_available);
					}

				} else if (txnType == 107) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					progressLayout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					setupFromBundle(intentExtras);
				} else if (txnType == 106) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					if (resp.response.containsKey("data")) {

						String action = (String) ((HashMap) request.extraInfo)
								.get("action");
						if (action != null && !action.isEmpty()) {
							// Builds the past tense from the action name: names ending in "e" get
							// "d" and the rest get "ed", so "Accept" gives "Accepted" and "Reopen"
							// gives "Reopened".
							if (action.endsWith("e")) {
								Message msg = mHandler.obtainMessage(-1, 0, 0, TaskCache.taskNameSingular + " " + action + "d successfully ! ");
								mHandler.sendMessage(msg);
							} else {
								Message msg = mHandler.obtainMessage(-1, 0, 0,
										TaskCache.taskNameSingular + " " + action + "ed successfully ! ");
								mHandler.sendMessage(msg);
							}
						}

						HashMap group = (HashMap) resp.response
								.get("data");
						AdvancedTask updatedTask = (AdvancedTask) group
								.get("task");

						// When the updated task offers no further actions, the title is redrawn,
						// which also rebuilds the toolbar buttons.
						if (updatedTask.actions.size() == 0)
							setActivityTitle(titleText);

						if (action != null
								&& !action.equalsIgnoreCase("Start"))
							refreshRequired = true;
						else
							refreshRequired = false;

					} else {
						String error = resp.errorString;
						Message msg = mHandler
								.obtainMessage(-1, 0, 0,
										error);
						mHandler.sendMessage(msg);
					}

				} else if (txnType == 344) {
					Objects.toString(request.mResponse.response);
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					if (Cache.tempTaskMileStoneList != null && Cache.tempTaskMileStoneList.size() > 0) {
						Intent intent = new Intent(getApplicationContext(), SelectProjectTaskMileStone.class);
						// The milestone name view's tag holds the current milestone id ("-1" when
						// none), so the picker can preselect it. The 345 branch below opens the
						// same picker without a project id.
						intent.putExtra("selected_id", milestoneLayout.findViewById(R.id.mt_task_milestone_name).getTag() != null ? (String) milestoneLayout.findViewById(R.id.mt_task_milestone_name).getTag() : "");
						intent.putExtra("projectId", projectId);
						isActivityPerformed = true;
						startActivityForResult(intent, 3);
					} else {
						showMessage(R.string.no_milestone_available);
					}
				} else if (txnType == 345) {
					Objects.toString(request.mResponse.response);
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					if (Cache.tempTaskMileStoneList != null && Cache.tempTaskMileStoneList.size() > 0) {
						Intent intent = new Intent(getApplicationContext(), SelectProjectTaskMileStone.class);
						intent.putExtra("selected_id", milestoneLayout.findViewById(R.id.mt_task_milestone_name).getTag() != null ? (String) milestoneLayout.findViewById(R.id.mt_task_milestone_name).getTag() : "");
						isActivityPerformed = true;
						startActivityForResult(intent, 3);
					} else {
						showMessage(R.string.no_milestone_available);
					}
				} else if (txnType == 108) {
					// The 108 reply carries the feed id for the task. An empty or missing id
					// leaves the screen unchanged.
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					String id = (String) resp.response.get("id");
					if (id != null && id.trim().length() > 0) {
						feedId = id;
						openFeedOrTask();

					}

				} else if (txnType != 103 && txnType != 104) {
					if (txnType == 403) {
						showAttachments();
					} else if (txnType == 614 || txnType == 615) {
						// The message is only a carrier for the request type here. It is never
						// sent, and the open hashtag chooser is told to reload its data.
						Message msg = mHandler.obtainMessage(2, txnType, 3);
						if (msg.what == 2) {
							int arg1 = msg.arg1;
							if (arg1 == 614 || arg1 == 615) {
								HashTagChooserFragment fragment = hashTagFragment;
								if (fragment != null) {
									fragment.setData();
								}
							}
						}
					}
				} else {
					// The 103 and 104 replies close the screen, passing back the refreshRequired
					// value saveTask chose.
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
					isChanged = true;
					isActivityPerformed = true;

					final Intent intent = new Intent();
					intent.putExtra("refreshRequired", refreshRequired);
					setResult(fromCustomLanding ? Activity.RESULT_CANCELED
							: Activity.RESULT_OK, intent);
					finish();

				}
			}
		}

		return resp;

	}

	/**
	 * Lists the server-side attachments of a task that is being viewed. While editing, or when the
	 * task has none, the block is hidden. A new task (task == null) leaves the block as it is.
	 */
	public final void showAttachments() {
		LinearLayout attachmentsLayout = (LinearLayout) findViewById(R.id.attachments_layout);
		findViewById(R.id.att_btn).setVisibility(View.GONE);
		findViewById(R.id.task_att_option_id).setVisibility(View.GONE);
		if (task != null && task.attachments != null) {
			if (task.attachments.size() > 0 && !editing) {
				attachmentsLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.file_references_seperator).setVisibility(View.VISIBLE);
				Utility.filterReaderAttachments(attachmentsLayout, task.attachments, (Activity) activityRef.get(), mHandler, task.id, scrollView);
			} else {
				attachmentsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Validates the form and sends it. A new task needs a project when the user is a guest or
	 * personal tasks are off, and every task needs a non-empty title. The due date may not be
	 * before today unless the task is overdue. A new task is filled into newTask and sent, either
	 * directly or by the upload queue once its attachments are done, and the screen closes at
	 * once. An edit is sent as a PUT transaction, and the screen closes on its reply.
	 */
	public final void saveTask() {
		if (task == null && (Engage.isGuestUser || !ConfigurationCache.isPersonalTaskAllowed)) {
			if (projectId == null || projectId.equals("-1") || projectId.isEmpty()) {
				MAToast.makeText(
						(Context) activityRef.get(), "Please select a " + ConfigurationCache.ProjectPluralName,
						1);
				return;
			}
		}

		// From here on, no project is sent as "" rather than "-1" or null.
		if (projectId == null || projectId.equals("-1")) {
			projectId = "";
		}

		String title = ((AREditText) findViewById(R.id.mt_task_title)).getText().toString();

		if (title.length() <= 0) {
			MAToast.makeText((Context) activityRef.get(),
					getString(R.string.project_name_validity).concat(" ").concat(TaskCache.taskNameSingular).concat(" ")
							.concat(getString(R.string.str_name)), 0);
			return;
		}
		title = Utility.encodeChars(title);

		TextView taskDueText = (TextView) findViewById(R.id.mt_task_due_name);
		String mDueDate = taskDueText.getText().toString();
		String due;
		String dueDate2;
		// The due row shows the not-specified text when no date is set, so a match with that text
		// means no due date.
		if (mDueDate.equalsIgnoreCase(getString(R.string.not_specified))) {
			due = "unspecified";
			dueDate2 = "";
		} else {
			// Today's date is built in month-day-year form, the same form parseDueDate splits,
			// with one added because Calendar.MONTH is zero-based. The difference to the chosen
			// day is negative when the chosen day lies before today.
			final Calendar cd = Calendar.getInstance();
			String dueDate = (cd.get(Calendar.MONTH) + 1) + "-"
					+ (cd.get(Calendar.DAY_OF_MONTH)) + "-"
					+ (cd.get(Calendar.YEAR));
			long diffInSeconds = TimeUtility.dateDifference(
					TimeUtility.convertDateToEpochTime(dueDate),
					TimeUtility.convertDateToEpochTime(mDueDate));

			if (!taskOverdue && diffInSeconds < 0) {
				MAToast.makeText((Context) activityRef.get(), getString(R.string.date_error), 0);
				return;
			} else {
				// For an overdue task, task.date holds epoch seconds, so appending "000" turns it
				// into milliseconds. Keeping the stored day (a difference of 0) is accepted;
				// choosing a different day before today is rejected.
				if (task != null) {
					if (taskOverdue) {
						double diff = TimeUtility.dateDiffInDays(
								TimeUtility.convertDateToEpochTime(mDueDate),
								Long.parseLong(task.date + "000"));

						if (diff != 0 && diffInSeconds < 0) {
							MAToast.makeText((Context) activityRef.get(), getString(R.string.date_error), 0);
							return;

						}
					}

				}

				// The due date is sent in epoch seconds, so the milliseconds from
				// convertDateToEpochTime are divided by 1000.
				dueDate2 = String.valueOf(TimeUtility
						.convertDateToEpochTime(mDueDate) / 1000);
				due = "ondate";
			}
		}

		TextView visibilityField = (TextView) findViewById(R.id.mt_task_visibilty);
		String visibility = visibilityField.getText().toString();
		String notes = UiHelper.getTrimmedText(((EditText) findViewById(R.id.mt_task_notes)));
		if (notes.length() >= 0)
			notes = Utility.encodeChars(notes);

		ArrayList<String> responsibles = new ArrayList<String>();
		// The "-1" Unassign placeholder is never sent as a responsible, so an unassigned task
		// sends an empty encoded list.
		if (this.responsibles != null && this.responsibles.size() > 0 && MAColleaguesCache.everyone != null) {
			Enumeration<EngageUser> list = this.responsibles.elements();

			while (list.hasMoreElements()) {
				EngageUser user = list.nextElement();
				String id = user.id;
				if (!id.equals("-1")) {
					responsibles.add(id);
				}
			}
		}

		String encodeString = UiUtility.encodeData(responsibles);

		String bestcase = ((TextView) findViewById(R.id.task_bestcase_value)).getText().toString();
		String bestUnit = ((TextView) findViewById(R.id.task_bestcase_unit_txt)).getText().toString();
		String bestUnitString;
		// The unit text shown on screen is mapped back to a localized unit string: blank or
		// minutes gives minutes, hours gives hours, and anything else gives days.
		if (bestUnit.trim().length() == 0
				|| bestUnit.trim().equalsIgnoreCase(
						getString(R.string.task_minutes_txt))) {
			bestUnitString = Utility.getStringByLocal((Context) activityRef.get(), R.string.task_minutes_txt);
		} else if (bestUnit.trim().equalsIgnoreCase(
				getString(R.string.task_hours_txt))) {
			bestUnitString = Utility.getStringByLocal((Context) activityRef.get(), R.string.task_hours_txt);
		} else {
			bestUnitString = Utility.getStringByLocal((Context) activityRef.get(), R.string.task_days_txt);
		}

		String worstcase = ((TextView) findViewById(R.id.task_worstcase_value)).getText().toString();
		String worstUnit = ((TextView) findViewById(R.id.task_worstcase_unit_txt)).getText().toString();
		String worstUnitString;
		if (worstUnit.trim().length() == 0
				|| worstUnit.trim().equalsIgnoreCase(
						getString(R.string.task_minutes_txt))) {
			worstUnitString = Utility.getStringByLocal((Context) activityRef.get(), R.string.task_minutes_txt);
		} else if (worstUnit.trim().equalsIgnoreCase(
				getString(R.string.task_hours_txt))) {
			worstUnitString = Utility.getStringByLocal((Context) activityRef.get(), R.string.task_hours_txt);
		} else {
			worstUnitString = Utility.getStringByLocal((Context) activityRef.get(), R.string.task_days_txt);
		}

		String mileStoneId;
		if (milestoneLayout.findViewById(R.id.mt_task_milestone_name).getTag() != null)
			mileStoneId = (String) milestoneLayout.findViewById(R.id.mt_task_milestone_name).getTag();
		else
			mileStoneId = "";

		String tempFid = "";
		if (feedId != null && feedId.length() != 0)
			tempFid = feedId;

		// A project task is always public. Without a project, the task is public only if the
		// visibility row reads exactly "EveryOne in Network", compared case-insensitively.
		String visible = "Public";
		if ((projectId == null || projectId.length() == 0 || projectId.equals("-1"))
				&& !visibility.equalsIgnoreCase("EveryOne in Network")) {
			visible = "Private";
		}

		if (task == null) {

			String dueDate = due.toLowerCase();
			String taskType = this.taskType;
			String taskVisibility = visible.toLowerCase();
			Vector reviewerList = reviewers;
			String projId = projectId;
			String priorityId = this.priorityId;
			String mileStoneId2 = mileStoneId;
			if (mileStoneId.equals("-1")) {
				mileStoneId2 = "";
			}

			newTask.title = title;
			newTask.notes = notes;
			// A blank or non-numeric estimate is stored as -1; populateFields shows only values
			// above 0.
			if (bestcase != null && bestcase.length() > 0) {
				try {
					newTask.bestCase = Integer.parseInt(bestcase);
				} catch (NumberFormatException e) {
					newTask.bestCase = -1;
				}
			} else {
				newTask.bestCase = -1;
			}

			newTask.bestCaseUnit = bestUnitString;
			if (worstcase != null && worstcase.length() > 0) {
				try {
					newTask.worstCase = Integer.parseInt(worstcase);
				} catch (NumberFormatException e) {
					newTask.worstCase = -1;
				}
			} else {
				newTask.worstCase = -1;
			}

			newTask.worstCaseUnit = worstUnitString;

			newTask.assigneeId = encodeString;
			newTask.taskDue = dueDate;
			newTask.date = dueDate2;
			newTask.type = taskType;
			newTask.taskVisibility = taskVisibility;
			newTask.reviewerList = reviewerList;
			newTask.projectId = projId;
			newTask.feedId = tempFid;
			newTask.priorityID = priorityId;
			newTask.mileStoneID = mileStoneId2;
			final ArrayList<HashtagModel> list = new ArrayList<>();
			for (Map.Entry entry : Cache.selectedHashTagsForCompose
					.entrySet()) {
				list.add(Cache.selectedHashTagsForCompose.get(entry.getKey().toString()));

			}
			newTask.hashTags = list;

			// Without attachments the create request goes out directly with an empty attachment
			// list. Otherwise the queued upload model is flagged as sent, and the queue manager
			// sends newTask once its uploads finish.
			if (imageAttachments.size() <= 0
					&& capturedAttachments.size() <= 0) {
				RequestUtility.sendCreateTaskRequest(newTask, (ICacheModifiedListener) activityRef.get(),
						"[]", Cache.selectedHashTagsForCompose.keySet().toString());
			} else {
				MAUploadModel foregroundModel = MAUploadModelQManager
						.getInstance().getModelById(uploadModel.modelId);
				if (foregroundModel != null) {
					foregroundModel.isSendClicked = true;
				}

				MAUploadModelQManager.getInstance().sendRequestForTask(newTask);
			}
			// The screen closes right after queueing without waiting for a reply, and
			// refreshRequired is false in the result for a new task.
			isChanged = true;
			isActivityPerformed = true;
			refreshRequired = false;

			final Intent intent = new Intent();
			intent.putExtra("refreshRequired", refreshRequired);
			setResult(fromCustomLanding ? Activity.RESULT_CANCELED
					: Activity.RESULT_OK, intent);
			finish();

		} else {

			ArrayList<String> reviewerIds = new ArrayList<String>();
			if (reviewers != null && reviewers.size() > 0 && MAColleaguesCache.everyone != null) {
				Enumeration<EngageUser> reviewerList = reviewers.elements();

				while (reviewerList.hasMoreElements()) {
					reviewerIds.add(reviewerList.nextElement().id);
				}
			}

			String encodeStringReviewer = UiUtility.encodeData(reviewerIds);

			// Compares the joined name strings captured when the task was loaded with the current
			// ones. A changed responsible or reviewer set asks the caller to refresh.
			if (!responsiblesKey.equals(responsiblesInitial))
				refreshRequired = true;
			else if (!reviewersKey.equalsIgnoreCase(reviewersInitial))
				refreshRequired = true;
			else
				refreshRequired = false;

			Transaction tx = new Transaction(1, "PUT",
					Constants.JSON_GET_URL + Constants.JSON_EDIT_TASK_URL + task.id + ".json", Utility.getCookie(),
					104, new String[1], Cache.responseHandler,
					(ICacheModifiedListener) activityRef.get(), null);

			// Positional parameters for the edit request. Their order follows the id, title,
			// notes, estimates, people, due, type, visibility, reviewers, project, feed, priority
			// and milestone, with the hashtag slot fixed to "[]". A milestone of "-1" is sent as
			// "".
			final String[] requestArgs = new String[] { "" + tx.id,
					title,
					notes,
					bestcase,
					bestUnitString,
					worstcase,
					worstUnitString,
					encodeString,
					due.toLowerCase(),
					dueDate2,
					this.taskType,
					visible.toLowerCase(),
					encodeStringReviewer,
					projectId,
					tempFid,
					this.priorityId,
					mileStoneId.equals("-1") ? "" : mileStoneId,
					"[]"};
			tx.requestParam = requestArgs;
			TransactionQManager.getInstance().addRoRToQueue(tx);
			ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),
					true, false, "1");
		}
	}

	/**
	 * Prefers the bucket of the cached task over the caller's value, when the task is in
	 * TaskCache.master.
	 */
	public final void sendTaskAction(String action, String taskId, String comment, String bucket) {
		ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),
				true, false, "1");
		RequestUtility.sendTaskActions(action, taskId, comment,
				TaskCache.master.get(taskId) != null ? TaskCache.master.get(taskId).bucket : bucket, "",
				(ICacheModifiedListener) activityRef.get());
	}

	/**
	 * Fills the read-only view from the loaded task and records its type, priority, project and
	 * people in the fields that saveTask sends. The responsible and reviewer strings are also
	 * stored as the Initial copies used for change detection. task must be non-null.
	 */
	public final void populateFields() {

		setTaskTitle(task.title);
		setTaskNotes(task.notes);
		String type = task.type;
		String typeName = "Not Specified";
		if (type != null && !type.isEmpty() && !type.equalsIgnoreCase("unspecified") && !type.equalsIgnoreCase("null")) {
			// Type keys are looked up in capitalised form, so "bug" or "BUG" becomes "Bug". Any of
			// null, empty, "unspecified" or "null", or a missing label, leaves "Not Specified".
			String typeKey = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();
			String[] typeArray = TaskCache.taskTypeList.get(typeKey);
			String label;
			if (typeArray != null && typeArray.length != 0) {
				label = typeArray[0];
			} else {
				label = null;
			}
			if (label != null)
				typeName = label;
		}

		((TextView) findViewById(R.id.mt_task_type_name)).setText(typeName);

		selectedType = task.type;
		if (type != null && !selectedType.equalsIgnoreCase("null"))
			taskType = selectedType;

		final TextAwesome taskTypeText = (TextAwesome) findViewById(R.id.mt_task_type_icon);

		String[] selectedTypeArray = null;
		if (type != null && !type.isEmpty() && !type.equalsIgnoreCase("unspecified") && !type.equalsIgnoreCase("null")) {
			selectedTypeArray = TaskCache.taskTypeList.get(selectedType);
			if (selectedTypeArray == null)
				selectedTypeArray = TaskCache.taskTypeList.get(type.substring(0, 1).toUpperCase()
						+ type.substring(1).toLowerCase());
		}
		if (selectedTypeArray != null && selectedTypeArray.length > 1)
			Utility.getStringResourceByName((Context) this.activityRef.get(), selectedTypeArray[1], taskTypeText);
		else
			taskTypeText.setText(R.string.far_fa_times_circle);

		String priorityId = task.priorityID;

		String priorityName = null;
		String priorityColor;

		// Priority is resolved the same way. An unknown or missing key shows the "none" label and
		// its colour from TaskCache, and a null colour falls back to a grey background.
		if (priorityId != null && priorityId.length() != 0
				&& !priorityId.equalsIgnoreCase("unspecified") && !priorityId.equalsIgnoreCase("null")) {
			String priorityKey = priorityId.substring(0, 1).toUpperCase()
					+ priorityId.substring(1).toLowerCase();
			LinkedHashMap taskPriorityList = TaskCache.taskPriorityList;
			String[] priorityArray;
			if (taskPriorityList != null) {
				priorityArray = (String[]) taskPriorityList.get(priorityKey);
			} else {
				priorityArray = null;
			}
			if (priorityArray != null && priorityArray.length != 0) {
				priorityName = priorityArray[0];
				priorityColor = priorityArray[1];
			} else {
				priorityColor = null;
			}
			if (priorityName == null) {
				priorityName = getString(R.string.str_none);
				priorityColor = TaskCache.getTaskPriorityColor(getString(R.string.str_none));
			}
		} else {
			priorityName = getString(R.string.str_none);
			priorityColor = TaskCache.getTaskPriorityColor(getString(R.string.str_none));
		}

		((TextView) findViewById(R.id.mt_task_priority_name)).setText(priorityName);

		View priorityView = (ImageView) findViewById(R.id.mt_task_priority_icon);
		if (priorityColor != null)
			priorityView.setBackgroundColor(Color.parseColor(priorityColor));
		else
			priorityView.setBackgroundResource(R.color.grey_about);

		if (priorityId != null && priorityId.length() != 0
				&& !priorityId.equalsIgnoreCase("unspecified") && !priorityId.equalsIgnoreCase("null")) {
			this.priorityId = priorityId;
		} else {
			// A task without a priority takes the first key of taskPriorityList as priorityId, so
			// a later save always sends a value when the list has one.
			LinkedHashMap taskPriorityList = TaskCache.taskPriorityList;
			if (taskPriorityList != null
					&& taskPriorityList.keySet().toArray().length > 0
					&& TaskCache.taskPriorityList.keySet().toArray()[0] != null)
				this.priorityId = "" + TaskCache.taskPriorityList.keySet().toArray()[0];
		}

		TextView visibilityText = (TextView) findViewById(R.id.mt_task_visibilty);
		if (task != null) {
			if (task.isPrivate)
				visibilityText.setText("Private");
			else if (task.isProject) {
				visibilityText.setText(getString(R.string.str_project_task_visibility));
			} else
				visibilityText.setText("EveryOne in Network");
		} else
			visibilityText.setText("Private");

		TextView dueDateTxt = (TextView) findViewById(R.id.mt_task_due_name);
		// Unless task.priority is 5, the stored date is blanked and the due row reads not
		// specified. With 5, a non-empty date is shown as text.
		if (task.priority != 5) {
			task.date = "";
			dueDateTxt.setText(R.string.not_specified);
		} else {
			String dueDate = task.date;
			if (dueDate != null && !dueDate.isEmpty()) {
				dueDateTxt.setText(TimeUtility
						.convertEpochTimeToDate(task.date));
			} else {
				task.date = "";
				dueDateTxt.setText(R.string.not_specified);
			}
		}

		int bestcaseValue = task.bestCase;
		TextView estimateTextView = (TextView) findViewById(R.id.task_bestcase_value);
		TextView estimateUnitTextView = (TextView) findViewById(R.id.task_bestcase_unit_txt);
		estimateTextView.setText("");
		estimateUnitTextView.setText("");
		if (bestcaseValue > 0) {
			estimateTextView.setText(String.valueOf(bestcaseValue));
			String bestCasetimeUnit = task.bestCaseUnit;
			if (bestCasetimeUnit != null
					&& bestCasetimeUnit.trim().length() > 0) {
				if (task.bestCaseUnit.equals(getString(R.string.task_minutes_txt))) {
					estimateUnitTextView.setText(getString(R.string.task_minutes_txt));
				} else if (task.bestCaseUnit.equals(getString(R.string.task_hours_txt))) {
					estimateUnitTextView.setText(getString(R.string.task_hours_txt));
				} else {
					estimateUnitTextView.setText(getString(R.string.task_days_txt));
				}
			} else {
				estimateUnitTextView.setText(getString(R.string.task_minutes_txt));
			}
		}

		int worstCase = task.worstCase;

		TextView wEstimateTextView = (TextView) findViewById(R.id.task_worstcase_value);
		TextView wEstimateUnitTextView = (TextView) findViewById(R.id.task_worstcase_unit_txt);
		wEstimateTextView.setText("");
		wEstimateUnitTextView.setText("");
		if (worstCase > 0) {
			wEstimateTextView.setText(String.valueOf(worstCase));
			String worstCaseTimeUnit = task.worstCaseUnit;

			if (worstCaseTimeUnit != null
					&& worstCaseTimeUnit.trim().length() > 0) {
				if (task.worstCaseUnit.equals(getString(R.string.task_minutes_txt))) {
					wEstimateUnitTextView.setText(getString(R.string.task_minutes_txt));
				} else if (task.worstCaseUnit.equals(getString(R.string.task_hours_txt))) {
					wEstimateUnitTextView.setText(getString(R.string.task_hours_txt));
				} else {
					wEstimateUnitTextView.setText(getString(R.string.task_days_txt));
				}
			} else {
				wEstimateUnitTextView.setText(getString(R.string.task_minutes_txt));
			}
		}
		setMilestoneView();

		if (task.isProject) {
			responsiblesInitial = responsiblesKey = setResponsibles(getAssigneeVector());
			projectId = task.projectId;
			setProject(projectId);
		} else
			responsiblesInitial = responsiblesKey = setResponsibles(getAssigneeVector());

		// Blank reviewer ids are skipped. Ids missing from the colleague cache are added to it
		// under their stored name, except the text "null". A task without a reviewer list gets an
		// empty vector, so its Initial text is "".
		if (task.reviewerList != null) {
			int len = task.reviewerList.size();

			final Vector<EngageUser> reviewerList = new Vector<EngageUser>();

			for (int i = 0; i < len; i++) {
				String reviewerId = task.reviewerList.get(i).userId;

				if (reviewerId.equals(Engage.felixId))
					felixIsReviewer = true;

				String reviewerName = task.reviewerList.get(i).userName;
				if (reviewerId.trim().length() > 0) {
					MAColleaguesCache.getInstance();
					EngageUser user = MAColleaguesCache.getColleague(reviewerId);
					if (user != null) {
						reviewerList.add(user);
					} else if (!reviewerId.equalsIgnoreCase("null")) {
						user = new EngageUser(reviewerId, reviewerName);
						MAColleaguesCache.addColleaguetoMaster(user);
						reviewerList.add(user);
					}

				}
			}
			reviewersInitial = reviewersKey = setReviewers(reviewerList);
		} else {
			reviewersInitial = reviewersKey = setReviewers(new Vector<EngageUser>());
		}

	}

	/**
	 * The people dialog preselects responsibles when selectionTarget is 0 and reviewers otherwise.
	 */
	@NonNull
	@Override
	public ArrayList<EngageUser> getSelectedList() {
		return selectionTarget == 0 ? selectedUsers : selectedReviewers;
	}

	@NonNull
	@Override
	public ArrayList<Project> getSelectedProjectList() {
		return selectedProjects;
	}

	/**
	 * Only when opened from the menu drawer, the drawer's selection is set back to the saved
	 * landing page index, or to the default position when none is saved.
	 */
	public final void restoreMenuDrawerIndex() {
		if (getIntent() != null && getIntent().hasExtra("from_menu_drawer")) {
			int index = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
			MenuDrawer.setSelectedIndex(index);
		}
	}

	/**
	 * Codes 2 (button) and 3 (row) tell TaskDetailsClickListener which control was tapped; the
	 * flag turns the action on or off.
	 */
	public final void setMilestoneClickListeners(boolean enabled) {
		milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setOnClickListener(
				new TaskDetailsClickListener(this, enabled, 2));
		milestoneLayout.setOnClickListener(new TaskDetailsClickListener(this, enabled, 3));
	}

	public final void setProjectClickListeners() {
		projectLayout.findViewById(R.id.mt_task_project_btn).setOnClickListener(
				new ProjectClickListener(this, 0));
		projectLayout.setOnClickListener(new ProjectClickListener(this, 1));
	}

	/**
	 * Binds projectIdValue to the project row and the visibility row. An empty value picks the
	 * first task project, or leaves projectId unchanged when there is none. A cached project fixes
	 * the visibility to the project text and shows its name. An uncached real id keeps an existing
	 * project task's stored name, or toasts that none was found. "-1" or null means private with
	 * an empty name.
	 */
	public final void setProject(String projectIdValue) {
		if (projectIdValue != null && projectIdValue.length() == 0) {

			MATeamsCache.getInstance();
			Vector<Project> projects = MATeamsCache.getAllTaskProjects(new ArrayList<>(MATeamsCache.projects));
			if (projects != null && projects.size() > 0) {
				projectId = projects.get(0).id;
			}

		} else
			projectId = projectIdValue;

		MATeamsCache.getInstance();
		Project project = MATeamsCache.getProject(projectId);
		if (project != null) {
			selectedProjects.clear();
			selectedProjects.add(project);
			setVisibilityClickable(false);
			((TextView) findViewById(R.id.mt_task_visibilty))
					.setText(getString(R.string.str_project_task_visibility));
			projectLayout.findViewById(R.id.mt_task_project_name).setTag(
					project.id);
			((TextView) projectLayout.findViewById(R.id.mt_task_project_name))
					.setText(project.name);

			setMilestoneView();

			// The project can be changed only on a new or edited task, and only when the
			// AppManager project flag is set; otherwise the arrow and selector are removed.
			if (!editing && task != null) {
				projectLayout.findViewById(R.id.mt_task_project_btn).setVisibility(
						View.GONE);
				projectLayout.setBackgroundResource(0);
			} else if (AppManager.isMangoProjects) {
				projectLayout
						.setBackgroundResource(R.drawable.custom_selector);
				projectLayout.findViewById(R.id.mt_task_project_btn)
						.setVisibility(View.VISIBLE);
				setProjectClickListeners();
			} else {
				projectLayout.findViewById(R.id.mt_task_project_btn)
						.setVisibility(View.GONE);
				projectLayout.setBackgroundResource(0);
			}
		} else {

			if (projectId != null && (!projectId.equals("-1"))) {
				if (projectId != null && (!projectId.equals("-1"))) {

					if (task != null && task.isProject) {
						setVisibilityClickable(true);
						((TextView) findViewById(R.id.mt_task_visibilty))
								.setText(getString(R.string.str_private));
						projectLayout.findViewById(R.id.mt_task_project_name)
								.setTag(projectId);
						((TextView) projectLayout
								.findViewById(R.id.mt_task_project_name))
								.setText(task.projectName);
						selectedProjects.clear();
						selectedProjects.add(new Project(projectIdValue, task.projectName));
						setMilestoneView();
						if (editing) {
							projectLayout
									.setBackgroundResource(R.drawable.custom_selector);
							projectLayout.findViewById(R.id.mt_task_project_btn)
									.setVisibility(View.VISIBLE);
							setProjectClickListeners();
						} else {
							projectLayout.findViewById(R.id.mt_task_project_btn)
									.setVisibility(View.GONE);
							projectLayout.setBackgroundResource(0);
						}
					} else {
						projectLayout
								.setBackgroundResource(R.drawable.custom_selector);
						projectLayout.findViewById(R.id.mt_task_project_btn)
								.setVisibility(View.VISIBLE);
						setProjectClickListeners();
						MAToast.makeText(
								(Context) activityRef.get(), "No " + ConfigurationCache.ProjectPluralName + " found",
								1);
					}
				}
			} else {
				setVisibilityClickable(true);
				((TextView) findViewById(R.id.mt_task_visibilty))
						.setText(getString(R.string.str_private));
				projectLayout.findViewById(R.id.mt_task_project_name).setTag(
						projectId);
				((TextView) projectLayout.findViewById(R.id.mt_task_project_name))
						.setText("");

				setMilestoneView();

				if (!editing && task != null) {
					projectLayout.findViewById(R.id.mt_task_project_btn).setVisibility(
							View.GONE);
					projectLayout.setBackgroundResource(0);
				} else if (AppManager.isMangoProjects) {
					projectLayout
							.setBackgroundResource(R.drawable.custom_selector);
					projectLayout.findViewById(R.id.mt_task_project_btn)
							.setVisibility(View.VISIBLE);
					setProjectClickListeners();
				} else {
					projectLayout.findViewById(R.id.mt_task_project_btn)
							.setVisibility(View.GONE);
					projectLayout.setBackgroundResource(0);
				}
			}
		}
	}

	/**
	 * Codes 4 (button) and 5 (row) for the responsible row, enabled only for a real project by the
	 * callers.
	 */
	public final void setResponsibleClickListeners(boolean enabled) {
		responsibleLayout.findViewById(R.id.mt_task_responsible_btn).setOnClickListener(
				new TaskDetailsClickListener(this, enabled, 4));
		responsibleLayout.setOnClickListener(new TaskDetailsClickListener(this, enabled, 5));
	}

	/**
	 * Stored titles may hold encoded tags, so they are decoded and loaded as HTML into the rich
	 * editor, with the cursor at the end and links made clickable. Empty or blank text leaves the
	 * field empty with a hint naming the task.
	 */
	public final void setTaskTitle(String title) {
		String titleHint = String.format(getString(R.string.str_task_title_hint), TaskCache.taskNameSingular);
		AREditText taskTitle = (AREditText) findViewById(R.id.mt_task_title);
		if (title != null && title.trim().length() > 0) {
			String decodedTitle = Utility.decodeTags(title);
			taskTitle.fromHtml(decodedTitle);
			taskTitle.setSelection(taskTitle.getText().length());
			Utility.linkifyTextView(taskTitle, (Context) this.activityRef.get(), false, true, true, true);
		} else {
			taskTitle.setText("");
			taskTitle.setHint(titleHint);
		}

	}

	/**
	 * Same as setTaskTitle for the notes field, which is a plain EditText filled from HTML.
	 */
	public final void setTaskNotes(String notes) {
		String notesHint = String.format(getString(R.string.str_task_note_hint), TaskCache.taskNameSingular);
		EditText taskNotes = (EditText) findViewById(R.id.mt_task_notes);
		if (notes != null && notes.trim().length() > 0) {
			taskNotes.setText(KUtility.INSTANCE.fromHtml(notes.trim()));
			taskNotes.setSelection(taskNotes.getText().length());
			Utility.linkifyTextView(taskNotes, (Context) this.activityRef.get(), false, true);
		} else {
			taskNotes.setText("");
			taskNotes.setHint(notesHint);
		}
	}

	/**
	 * true shows the arrow and makes the row a clickable selector handled by onClick; false
	 * removes all three.
	 */
	public final void setVisibilityClickable(boolean toogle) {
		if (toogle) {
			findViewById(R.id.mt_task_visibility_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.task_visibility_layout).setFocusable(true);
			findViewById(R.id.task_visibility_layout).setOnClickListener(
					(View.OnClickListener) activityRef.get());
			findViewById(R.id.task_visibility_layout).setBackgroundResource(
					R.drawable.custom_selector);
		} else {
			findViewById(R.id.mt_task_visibility_btn).setVisibility(View.GONE);
			findViewById(R.id.task_visibility_layout).setFocusable(false);
			findViewById(R.id.task_visibility_layout).setOnClickListener(null);
			findViewById(R.id.task_visibility_layout).setBackgroundResource(0);
		}
	}

	/**
	 * One dispatcher for every view this activity listens to: the form rows, estimate dialog
	 * buttons, discard and app-list dialog buttons, the toolbar action, attachment sources,
	 * gallery items and the hashtag button. Branches are chosen by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.task_type_view || id == R.id.mt_task_type_btn) {
			showTypePicker((Context) activityRef.get());
		} else if (id == R.id.task_priority_view || id == R.id.mt_task_priority_btn) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
			builder1.setTitle(TaskCache.taskNameSingular + " Priority");

			builder1.setIcon(0);
			TextView priorityName = (TextView) findViewById(R.id.mt_task_priority_name);
			ImageView priorityIcon = (ImageView) findViewById(R.id.mt_task_priority_icon);
			Vector<String> priorityIds = new Vector<String>();
			priorityIds.addAll(TaskCache.taskPriorityList.keySet());
			Vector<String> priorityLabels = new Vector<String>();
			Vector<String> priorityColors = new Vector<String>();
			for (Map.Entry entry : TaskCache.taskPriorityList
					.entrySet()) {
				if (entry.getValue() != null) {
					priorityLabels.add(((String[]) entry.getValue())[0]);
					priorityColors.add(((String[]) entry.getValue())[1]);
				}
			}
			// The current priority label picks the checked row; a label not in the list gives -1,
			// and no row is checked.
			int checkedItem = (priorityLabels.indexOf(priorityName.getText().toString()));
			builder1.setSingleChoiceItems(priorityLabels.toArray(new String[priorityLabels.size()]), checkedItem, new TaskOptionSelectListener(this, priorityName, priorityLabels, priorityIds, priorityColors, priorityIcon));
			UiUtility.showThemeAlertDialog(builder1.create(), (Context) activityRef.get(), TaskCache.taskNameSingular + " " + getString(R.string.priority));
		} else if (id == R.id.task_due_layout || id == R.id.mt_task_due_btn) {

			TextView dueDate = (TextView) findViewById(R.id.mt_task_due_name);
			final Calendar c = Calendar.getInstance();
			calYear = c.get(Calendar.YEAR);
			calMonth = c.get(Calendar.MONTH);
			calDay = c.get(Calendar.DAY_OF_MONTH);

			long presentTime = System.currentTimeMillis();
			boolean showClearButton = false;
			// The picker opens on the shown due date only for a new or edited task. Text that
			// cannot be parsed falls back to the task's stored epoch date. Days before now cannot
			// be picked, and Clear is offered only when a date was set.
			if (editing || (task == null)) {
				try {
					String date = dueDate.getText().toString();
					if (!date.equalsIgnoreCase(getString(R.string.not_specified))) {
						parseDueDate(date);
						c.set(Calendar.YEAR, calYear);
						c.set(Calendar.MONTH, calMonth);
						c.set(Calendar.DAY_OF_MONTH, calDay);
						showClearButton = true;
					}
				} catch (NumberFormatException e) {
					if (task != null) {
						if (task.date != null && !task.date.isEmpty()) {
							parseDueDate(TimeUtility.convertEpochTimeToDate(task.date));
							c.set(Calendar.YEAR, calYear);
							c.set(Calendar.MONTH, calMonth);
							c.set(Calendar.DAY_OF_MONTH, calDay);
							showClearButton = true;
						}
					}
				}
			}
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(dateListener).
					setInitialDate(new Date(c.getTimeInMillis()))
					.setMinDate(presentTime).setShowClear(showClearButton).setShowDateOnly(true).build().show();

		} else if (id == R.id.task_visibility_layout || id == R.id.mt_task_visibility_btn) {
			TextView visibility = (TextView) findViewById(R.id.mt_task_visibilty);
			AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);
			builder.setTitle(TaskCache.taskNameSingular + " " + getString(R.string.str_visibility));
			builder.setIcon(0);
			// Row 0 is checked for "Private" and row 1 for any other visibility text.
			int checkepItem = "Private".equalsIgnoreCase(visibility.getText()
					.toString()) ? 0 : 1;

			builder.setSingleChoiceItems(R.array.task_visibility, checkepItem,
					new OptionSelectListener(0, this, visibility));

			UiUtility.showThemeAlertDialog(builder.create(), (Context) activityRef.get(), TaskCache.taskNameSingular + " " + getString(R.string.str_visibility));
		} else if (id == R.id.task_bestcase_layout || id == R.id.mt_task_bestcase_btn) {

			final TextView estimate = (TextView) findViewById(R.id.task_bestcase_value);
			final TextView unit = (TextView) findViewById(R.id.task_bestcase_unit_txt);

			bestCaseDialog = new AppCompatDialog((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);

			bestCaseDialog.setTitle(TaskCache.taskNameSingular + " " + getString(R.string.task_best_case));

			bestCaseDialog.setContentView(R.layout.task_effort_estimate);

			bestCaseDialog.findViewById(R.id.task_worstcase_view_id)
					.setVisibility(View.GONE);
			bestCaseDialog.findViewById(R.id.task_bestcase_view_id)
					.setVisibility(View.VISIBLE);

			Spinner mt_task_spinner = (Spinner) bestCaseDialog.findViewById(R.id.task_bestcase_spinner);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					(Context) activityRef.get(), R.array.mt_task_case_units, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mt_task_spinner.setAdapter(adapter);

			// The dialog opens with the current estimate. The spinner selects index 0 for minutes,
			// 1 for hours and 2 for any other unit, and index 0 when the unit is empty.
			if (estimate != null && estimate.length() > 0) {

				((EditText) bestCaseDialog.findViewById(R.id.task_bestcase))
						.setText(estimate.getText().toString());

				if (unit != null && unit.length() > 0) {
					if (unit.getText().equals(getString(R.string.task_minutes_txt))) {
						mt_task_spinner.setSelection(0);
					} else if (unit.getText().equals(getString(R.string.task_hours_txt))) {
						mt_task_spinner.setSelection(1);
					} else {
						mt_task_spinner.setSelection(2);
					}

				} else
					mt_task_spinner.setSelection(0);

			}

			bestCaseDialog.show();
			bestCaseDialog.findViewById(R.id.task_bestcase).setOnFocusChangeListener(new EstimateFocusListener(this, 0));
			final Button btnOk = (Button) bestCaseDialog
					.findViewById(R.id.task_bestcase_btn_ok);
			final Button btnCancel = (Button) bestCaseDialog
					.findViewById(R.id.task_bestcase_btn_cancel);
			btnOk.setOnClickListener((View.OnClickListener) activityRef.get());
			btnCancel.setOnClickListener((View.OnClickListener) activityRef.get());

		} else if (id == R.id.task_worstcase_layout || id == R.id.mt_task_worstcase_btn) {

			final TextView westimate = (TextView) findViewById(R.id.task_worstcase_value);
			final TextView wunit = (TextView) findViewById(R.id.task_worstcase_unit_txt);

			worstCaseDialog = new AppCompatDialog((Context) activityRef.get(), R.style.AppCompatAlertDialogStyle);

			worstCaseDialog.setTitle(TaskCache.taskNameSingular + " " + getString(R.string.task_worst_case));

			worstCaseDialog.setContentView(R.layout.task_effort_estimate);

			worstCaseDialog.findViewById(R.id.task_worstcase_view_id)
					.setVisibility(View.VISIBLE);

			worstCaseDialog.findViewById(R.id.task_bestcase_view_id)
					.setVisibility(View.GONE);

			Spinner mt_task_spinner2 = (Spinner) worstCaseDialog.findViewById(R.id.task_worstcase_spinner);

			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
					(Context) activityRef.get(), R.array.mt_task_case_units, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mt_task_spinner2.setAdapter(adapter2);

			if (westimate != null && westimate.length() > 0) {

				((EditText) worstCaseDialog.findViewById(R.id.task_worstcase)).setText(westimate.getText().toString());

				if (wunit != null && wunit.length() > 0) {
					if (wunit.getText()
							.equals(getString(R.string.task_minutes_txt))) {
						mt_task_spinner2.setSelection(0);
					} else if (wunit.getText().equals(getString(R.string.task_hours_txt))) {
						mt_task_spinner2.setSelection(1);
					} else {
						mt_task_spinner2.setSelection(2);
					}

				} else
					mt_task_spinner2.setSelection(0);

			}

			worstCaseDialog.show();
			worstCaseDialog.findViewById(R.id.task_worstcase).setOnFocusChangeListener(new EstimateFocusListener(this, 2));
			final Button btnOkW = (Button) worstCaseDialog
					.findViewById(R.id.task_worstcase_btn_ok);
			final Button btnCancelW = (Button) worstCaseDialog
					.findViewById(R.id.task_worstcase_btn_cancel);
			btnOkW.setOnClickListener((View.OnClickListener) activityRef.get());
			btnCancelW.setOnClickListener((View.OnClickListener) activityRef.get());

		} else if (id == R.id.task_bestcase_btn_ok) {

			// Copies the dialog's value and unit back to the form. An empty value also clears the
			// unit, and checkEstimateChanged then decides whether this counts as a change.
			final TextView estimateTextView = (TextView) findViewById(R.id.task_bestcase_value);
			final TextView estimateUnitTextView = (TextView) findViewById(R.id.task_bestcase_unit_txt);

			EditText estimateValue = (EditText) bestCaseDialog.findViewById(R.id.task_bestcase);
			String bestcase = estimateValue.getText().toString();
			estimateTextView.setText(bestcase);

			if (bestcase.length() > 0) {
				Spinner mt_task_spinner3 = (Spinner) bestCaseDialog.findViewById(R.id.task_bestcase_spinner);
				String unit = mt_task_spinner3.getSelectedItem().toString();
				estimateUnitTextView.setText(unit);
			} else
				estimateUnitTextView.setText("");

			if (task != null)
				checkEstimateChanged(String.valueOf(task.bestCase),
						estimateValue);
			else
				checkEstimateChanged(null, estimateValue);

			bestCaseDialog.dismiss();
		} else if (id == R.id.task_worstcase_btn_ok) {

			final TextView westimateTextView = (TextView) findViewById(R.id.task_worstcase_value);
			final TextView westimateUnitTextView = (TextView) findViewById(R.id.task_worstcase_unit_txt);

			EditText worstCaseActual = (EditText) worstCaseDialog.findViewById(R.id.task_worstcase);
			String worstcase = ((EditText) worstCaseDialog
					.findViewById(R.id.task_worstcase)).getText().toString();
			westimateTextView.setText(worstcase);

			if (worstcase != null && worstcase.length() > 0) {
				Spinner mt_task_spinner4 = (Spinner) worstCaseDialog.findViewById(R.id.task_worstcase_spinner);
				String unit2 = mt_task_spinner4.getSelectedItem().toString();
				westimateUnitTextView.setText(unit2);
			} else
				westimateUnitTextView.setText("");

			if (task != null)
				checkEstimateChanged(String.valueOf(task.worstCase),
						worstCaseActual);
			else
				checkEstimateChanged(null, worstCaseActual);

			worstCaseDialog.dismiss();
		} else if (id == R.id.task_bestcase_btn_cancel) {

			bestCaseDialog.dismiss();

		} else if (id == R.id.task_worstcase_btn_cancel) {

			worstCaseDialog.dismiss();

		} else if (id == R.id.signout_yes_btn_id) {
			// The discard dialog tags both buttons "TAG_DISCARD". On a new task, Yes drops the
			// draft and closes the screen. While editing, it restores the read-only view from the
			// task. Any other case just closes the dialog.
			if (v.getTag() == "TAG_DISCARD") {
				if (task == null) {
					hasChanges = false;
					MAToast.makeText((Context) activityRef.get(), TaskCache.taskNameSingular + " " + getString(R.string.discarded), 0);
					if (discardDialog != null)
						discardDialog.dismiss();
					getIntent().hasExtra("from_side_navigation");
					setResult(Activity.RESULT_CANCELED);
					isActivityPerformed = true;
					finish();
				} else if (editing) {
					editing = false;
					hasChanges = false;
					if (textWatcher != null) {
						((EditText) findViewById(R.id.mt_task_title))
								.removeTextChangedListener(textWatcher);
						((EditText) findViewById(R.id.mt_task_notes))
								.removeTextChangedListener(textWatcher);
					}
					findViewById(R.id.bottomNavigation).setVisibility(View.VISIBLE);

					KUtility.INSTANCE.showHideBottomBarNav((CardView) findViewById(R.id.bottom_navigation));

					// projectId and the id lists are reset before populateFields, so the project,
					// responsibles and reviewers are rebuilt from the task and none of the
					// discarded picks remain.
					projectId = "";
					responsibleIds.clear();
					reviewerIdsList.clear();
					findLayouts();
					populateFields();
					setActivityTitle(TaskCache.taskNameSingular + " " + getString(R.string.feed_details_title));
					disableFieldsForView();
					MAToast.makeText((Context) activityRef.get(), TaskCache.taskNameSingular + " changes " + getString(R.string.discarded), 0);
					if (discardDialog != null)
						discardDialog.dismiss();
				} else if (discardDialog != null)
					discardDialog.dismiss();
			} else {

				// A Yes without the discard tag deletes the loaded task. The 105 reply in
				// cacheModified then closes the screen.
				if (null != discardDialog)
					discardDialog.dismiss();

				if (task != null) {
					ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),
							true, false, "1");
					RequestUtility.deleteAdvanceTask(task.id,
							(ICacheModifiedListener) activityRef.get(), task);
					isChanged = true;
				}
			}
		} else if (id == R.id.signout_no_btn_id) {
			if (discardDialog != null)
				discardDialog.dismiss();
		} else if (id == R.id.applist_continue_btn_id) {
			appListDialog.dismiss();
		} else if (id == R.id.applist_get_btn_id) {
			Intent intent = new Intent();
			String url = getString(R.string.get_suite_uri);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			appListDialog.dismiss();
		} else if (id == R.id.image_action_btn) {

			if (Utility.getViewTag(v) == R.drawable.more_action) {
				isActivityPerformed = true;
				ArrayList<Integer> optionList = new ArrayList<Integer>();

				// Server-provided actions come first in the menu, each mapped to its label, and
				// unknown action names are skipped. Edit, View comments, Get link and Delete are
				// always appended and then filtered.
				if (task.actions != null && task.actions.size() > 0) {
					ArrayList<Integer> actionList = new ArrayList<Integer>();
					for (int i = 0; i < task.actions.size(); i++) {
						String action = task.actions.get(i);
						if (action.equalsIgnoreCase("Start")) {
							actionList.add(R.string.str_start);
						} else if (action.equalsIgnoreCase("Accept")) {
							actionList.add(R.string.str_accept);
						} else if (action.equalsIgnoreCase("Reject")) {
							actionList.add(R.string.reject_task_action_txt);
						} else if (action.equalsIgnoreCase("Finish")) {
							actionList.add(R.string.finish_task_action_txt);
						} else if (action.equalsIgnoreCase("Revert")) {
							actionList.add(R.string.revert_task_action_txt);
						} else if (action.equalsIgnoreCase("Reopen")) {
							actionList.add(R.string.reopen_task_action_txt);
						} else if (action.equalsIgnoreCase("Assign")) {
							actionList.add(R.string.assign_task_action_txt);
						} else if (action.equalsIgnoreCase("Deliver")) {
							actionList.add(R.string.deliver_task_action_txt);
						} else if (action.equalsIgnoreCase("Restart")) {
							actionList.add(R.string.restart_task_action_txt);
						} else if (action.equalsIgnoreCase("Complete")) {
							actionList.add(R.string.complete_task_action_txt);
						}
					}
					optionList.addAll(actionList);
				}
				optionList.add(R.string.str_edit);
				optionList.add(R.string.str_view_comments);
				optionList.add(R.string.str_get_link);
				optionList.add(R.string.str_delete);

				editFilter:
				if (task != null) {
					deleteFilter:
					{
						// Delete is removed when the user is not the assigner and is neither
						// domain admin, team admin of the project nor a reviewer. In that case the
						// app-type check is skipped. Otherwise Delete is still removed for project
						// tasks when the app type is 1.
						if (task.assignerId == null || !task.assignerId.equals(Engage.felixId)) {
							Project project = null;
							if (projectId != null && !projectId.equals("-1")) {
								MATeamsCache.getInstance();
								project = MATeamsCache.getProject(projectId);
							}

							if (!Utility.isDomainAdmin((Context) this.activityRef.get())
									&& (project == null || !project.isTeamAdmin)
									&& !felixIsReviewer) {
								optionList.remove(Integer
										.valueOf(R.string.str_delete));
								break deleteFilter;
							}
						}

						if (EngageApp.getAppType() == 1 && task.isProject) {
							optionList.remove(Integer.valueOf(R.string.str_delete));
						}
					}

					// Edit is removed for accepted tasks. When the user is neither assigner nor
					// assignee, Edit is also removed unless the user is a reviewer, the project
					// task has no assignee, or the user is a domain or team admin.
					if (task.status != null
							&& task.status.equalsIgnoreCase("Accepted")) {
						optionList.remove(Integer.valueOf(R.string.str_edit));
					} else if ((task.assignerId == null || !task.assignerId.equals(Engage.felixId))
							&& (task.assigneeId == null || !task.assigneeId.equals(Engage.felixId))) {
						// reviewers and unassigned project tasks keep the edit option
						if (task.reviewerList != null) {
							for (int i = 0; i < task.reviewerList.size(); i++) {
								if (task.reviewerList.elementAt(i).userId
										.equals(Engage.felixId)) {
									break editFilter;
								}
							}
						}

						if (task.isProject && (task.assigneeId == null
								|| task.assigneeId.length() == 0
								|| task.assigneeId.equals("null"))) {
							break editFilter;
						}

						Project project = null;
						if (projectId != null && !projectId.equals("-1")) {
							MATeamsCache.getInstance();
							project = MATeamsCache.getProject(projectId);
						}

						if (!(Utility.isDomainAdmin((Context) this.activityRef.get()))
								&& (project == null || !project.isTeamAdmin))
							optionList.remove(Integer.valueOf(R.string.str_edit));
					}
				}

				int[] moreOptions_Arr = new int[optionList.size()];
				for (int j = 0; j < optionList.size(); j++) {
					moreOptions_Arr[j] = optionList.get(j);
				}

				moreOptionsPopup2 = UiUtility.showMoreOptionsAsPopup(
						moreOptions_Arr, (Context) activityRef.get(), new MoreOptionsCallback(this), "Share an Update", false);

				View optionsButton = findViewById(R.id.image_action_btn);

				// The popup opens at the top right, inset by the arrow padding and dropped by half
				// the header bar height plus that padding.
				moreOptionsPopup2.showAtLocation(optionsButton,
						Gravity.TOP | Gravity.RIGHT,
						(int) getResources()
								.getDimension(R.dimen.arrow_padding),
						(int) (getResources()
								.getDimension(R.dimen.headerbar_height) / 2.0F)
								+ (int) getResources().getDimension(
										R.dimen.arrow_padding));
			}
		} else if (id == R.id.action_btn) {
			Utility.hideKeyboard((Activity) activityRef.get());
			// Upload rights are checked only when attachments exist, so a task without attachments
			// can be saved regardless of the project's upload setting.
			if ((imageAttachments.size() > 0 || capturedAttachments.size() > 0)
					&& !canUploadAttachments())
				return;
			saveTask();
		} else if (id == R.id.photo_layout) {
			if (!canUploadAttachments())
				return;
			Intent intent2 = KUtility.INSTANCE.getCameraIntent((Context) activityRef.get());
			intent2.putExtra("fromCompose", true);
			isActivityPerformed = true;
			startActivityForResult(intent2, 8);
		} else if (id == R.id.gallery_view_layout) {
			if (!canUploadAttachments())
				return;
			if (Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED)) {
				Intent intentGallery = new Intent((Context) activityRef.get(),
						CustomGalleryActivity.class);
				intentGallery.putExtra("mediatType", "gallery");
				intentGallery.putExtra("fromCompose", true);
				intentGallery.putExtra("selected_list", imageAttachments);
				isActivityPerformed = true;
				startActivityForResult(intentGallery, 8);
			}
		} else if (id == R.id.audio_layout) {
			if (!canUploadAttachments())
				return;
			openAudioRecording();
		} else if (id == R.id.file_layout) {
			if (!canUploadAttachments())
				return;
			if (Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED)) {

				isActivityPerformed = true;

				Intent intentfile = new Intent((Context) activityRef.get(),
						FileChooserView.class);

				ArrayList<CustomGalleryItem> selectedList = new ArrayList<CustomGalleryItem>();

				if (allAttachments.size() > 0) {
					for (CustomGalleryItem item : allAttachments) {
						// The file chooser preselects the attached items whose mime type starts
						// with "file".
						if (item.mimeType.startsWith("file"))
							selectedList.add(item);
					}
				}

				intentfile.putExtra("fromCompose", true);
				intentfile.putExtra("selected_list", selectedList);
				intentfile.putExtra("isMultipleSelection", true);
				startActivityForResult(intentfile, 8);

			} else
				MAToast.makeText((Context) activityRef.get(), getString(R.string.sdcard_not_mounted_str),
						1);
		} else if (id == R.id.option_one) {
			// The option rows carry the chosen string resource id as their tag; an untagged row
			// does nothing.
			int option = v.getTag() == null ? -1 : (Integer) v.getTag();
			if (option != -1) {
				isActivityPerformed = true;
				if (option == R.string.take_photo_txt || option == R.string.take_video_txt) {

					Intent intent = KUtility.INSTANCE.getCameraIntent((Context) activityRef.get());
					intent.putExtra("fromCompose", true);
					isActivityPerformed = true;
					startActivityForResult(intent, 8);

				} else if (option == R.string.record_audio_txt) {

					openAudioRecording();

				}
			}
		} else if (id == R.id.option_two) {
			int option = v.getTag() == null ? -1 : (Integer) v.getTag();
			if (option != -1) {
				isActivityPerformed = true;
				if (option == R.string.choose_photo_txt) {

					if (Environment.getExternalStorageState()
							.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

						ArrayList<CustomGalleryItem> selectedItems = new ArrayList<CustomGalleryItem>();
						if (imageAttachments.size() > 0) {
							for (CustomGalleryItem items : imageAttachments) {
								if (items.mimeType.startsWith("image"))
									selectedItems.add(items);
							}
						}

						Intent intent = new Intent((Context) activityRef.get(),
								CustomGalleryActivity.class);
						intent.putExtra("mediatType", "image");
						intent.putExtra("selected_list", selectedItems);

						isActivityPerformed = true;
						startActivityForResult(intent, 8);
					}
				} else if (option == R.string.choose_video_txt) {
					if (Environment.getExternalStorageState()
							.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
						ArrayList<CustomGalleryItem> selectedItems = new ArrayList<CustomGalleryItem>();
						if (imageAttachments.size() > 0) {
							for (CustomGalleryItem items : imageAttachments) {
								if (items.mimeType.startsWith("video"))
									selectedItems.add(items);
							}
						}

						Intent intent = new Intent((Context) activityRef.get(),
								CustomGalleryActivity.class);
						intent.putExtra("mediatType", "video");
						intent.putExtra("selected_list", selectedItems);

						isActivityPerformed = true;
						startActivityForResult(intent, 8);
					}
				} else if (option == R.string.select_audio_txt) {

					ArrayList<CustomGalleryItem> selectedItems = new ArrayList<CustomGalleryItem>();
					if (imageAttachments.size() > 0) {
						for (CustomGalleryItem items : imageAttachments) {
							if (items.mimeType.startsWith("audio")
									|| items.mimeType
											.startsWith("application"))
								selectedItems.add(items);
						}
					}

					Intent intent = new Intent((Context) activityRef.get(),
							CustomGalleryActivity.class);
					intent.putExtra("mediatType", "audio");
					intent.putExtra("selected_list", selectedItems);

					isActivityPerformed = true;
					startActivityForResult(intent, 8);
				}

			}
		} else if (id == R.id.deleteSelected) {
			removeAttachment(allAttachments.get((Integer) v.getTag()));
		} else if (id == R.id.imgView) {
			final CustomGalleryItem item = allAttachments.get((Integer) v.getTag());

			attachmentDialog = new Dialog((Context) activityRef.get());
			attachmentDialog.setTitle(getString(R.string.str_attachment));

			attachmentDialog.setContentView(R.layout.attachment_view_dialog_layout);

			// Drops the extension for the dialog title: "report.pdf" gives "report", and a name
			// without a dot is kept whole.
			String tTitle = item.fileName.substring(0, item.fileName
					.lastIndexOf(".") == -1 ? item.fileName.length()
					: item.fileName.lastIndexOf("."));

			((TextView) attachmentDialog.findViewById(R.id.msg_txt))
					.setText(tTitle);
			attachmentDialog.findViewById(R.id.date_txt).setVisibility(
					View.GONE);
			((TextView) attachmentDialog.findViewById(R.id.size_txt))
					.setText(FileUtility.getFileSizeUI(item.fileSize));
			((ImageView) attachmentDialog.findViewById(R.id.profile_img))
					.setImageResource(FileUtility.getImageForExtension(
							item.sdcardPath));
			attachmentDialog.findViewById(R.id.view_btn_id)
					.setOnClickListener(new SdcardAttachmentClickListener(this, item));

			attachmentDialog.findViewById(R.id.remove_btn_id)
					.setOnClickListener(new StorageCheckClickListener(this, item));

			attachmentDialog.findViewById(R.id.done_btn_id)
					.setOnClickListener(new FileRenameClickListener(this, item));

			attachmentDialog.show();
			attachmentDialog.findViewById(R.id.msg_txt).setOnFocusChangeListener(new EstimateFocusListener(this, 1));
		} else if (id == R.id.att_status) {
			final CustomGalleryItem atItem = allAttachments.get((Integer) v.getTag());

			// Retry path: the status goes back to -1, the strip is updated for the retry, and
			// addItemToUpload merges the item by id into the existing upload model.
			atItem.attachmemt.status = -1;
			Utility.retryUploadFailedAttachment(atItem, (LinearLayout) findViewById(R.id.attachment_gallery_with_no_repository));
			addItemToUpload(atItem);
		} else if (id == R.id.hashtag_layout) {
			hashTagFragment = HashTagChooserFragment.Companion.newInstance();
			hashTagFragment.show(getSupportFragmentManager(), "ActionBottomDialog");

			// Delayed by one second after showing the chooser, through the base handler.
			mHandler.postDelayed(new DeferredSetupRunnable(this, 2), 1000L);
		}
	}

	/**
	 * The back key mirrors the toolbar home button. With changes it offers the discard dialog.
	 * While editing without changes it returns to the read-only view. Otherwise it closes with
	 * refreshRequired in the result, RESULT_CANCELED for a custom landing page and RESULT_OK
	 * otherwise. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasChanges) {
				Cache.selectedHashTagsForCompose.clear();
				showDiscardDialog();

				return true;
			} else {
				if (editing) {
					editing = false;

					findViewById(R.id.bottomNavigation).setVisibility(View.VISIBLE);

					KUtility.INSTANCE.showHideBottomBarNav((CardView) findViewById(R.id.bottom_navigation));
					setActivityTitle(TaskCache.taskNameSingular + " "
							+ getString(R.string.feed_details_title));

					if (task != null && !editing && task.isProject) {
						setMilestoneView();
					}

					disableFieldsForView();
					return false;
				} else {
					restoreMenuDrawerIndex();
					final Intent intent = new Intent();
					intent.putExtra("refreshRequired", refreshRequired);
					setResult(fromCustomLanding ? Activity.RESULT_CANCELED
							: Activity.RESULT_OK, intent);
					isActivityPerformed = true;
					finish();
					return true;

				}

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Routes picker and attachment results. Any result other than the milestone code first clears
	 * the cached member list of the current project. Successful results then go to people, project
	 * and milestone handling, audio recording (208), or media and file picks (8).
	 */
	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		super.onMAMActivityResult(requestCode, resultCode, data);

		if (projectId != null && requestCode != PROJECT_TASK_MILESTONE) {
			MATeamsCache.getInstance();
			Project project = MATeamsCache.getProject(projectId);
			if (project != null) {
				project.members.clear();
			}
		}

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode != 8) {
				if (requestCode != 208) {
					if (requestCode != 205 && requestCode != 206 && data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							int action = bundle.getInt("action", -1);

							ArrayList<String> selectedItems = data.getExtras()
									.getStringArrayList("data");
							Objects.toString(selectedItems);

							// Action 3 is a milestone choice: the chosen id is looked up in
							// Cache.tempTaskMileStoneList and its name and id are written to the
							// milestone row.
							if (action == 3) {
								hasChanges = true;
								String mId = "" + bundle.getString("sel_milestone_id", "");

								if (!mId.isEmpty()) {
									TaskMileStone taskMileStone = null;
									for (int i = 0, size = Cache.tempTaskMileStoneList.size(); i < size; i++) {
										taskMileStone = Cache.tempTaskMileStoneList.get(i);
										if (taskMileStone.id.equals(mId))
											break;
									}

									if (taskMileStone != null) {
										milestoneLayout.setVisibility(View.VISIBLE);
										milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setVisibility(
												View.VISIBLE);
										milestoneLayout.findViewById(R.id.mt_task_milestone_name).setTag(taskMileStone.id);
										((TextView) milestoneLayout.findViewById(R.id.mt_task_milestone_name)).setText(taskMileStone.name);
									}
								}
							} else if (action == 0 && !latestServer) {
								hasChanges = true;
								// Request code 0 returns responsibles and 1 returns reviewers. The
								// ids replace the stored list, and the row is rebuilt through the
								// vector builders with their fallbacks.
								if (requestCode == 0) {
									responsibleIds = selectedItems;
									responsiblesKey = setResponsibles(buildColleagueVector(selectedItems));
								} else if (requestCode == 1) {
									reviewerIdsList = selectedItems;
									reviewersKey = setReviewers(buildReviewerVector(selectedItems));
								}
							} else if (action == 1) {
								hasChanges = true;
								if (requestCode == 0) {
									responsibleIds = selectedItems;
									responsiblesKey = setResponsibles(buildColleagueVector(selectedItems));
								} else if (requestCode == 1) {
									reviewerIdsList = selectedItems;
									reviewersKey = setReviewers(buildReviewerVector(selectedItems));
								}
							} else if (action == 2) {
								hasChanges = true;

								if (selectedItems != null && selectedItems.isEmpty()) {
									projectId = "";
								} else {
									projectId = "" + selectedItems.get(0);
								}
								responsiblesKey = setResponsibles(buildColleagueVector(new ArrayList<String>()));
								setProject(projectId);
								reviewerIdsList.clear();
								reviewerIdsList.add(Engage.myUser.id);
								reviewersKey = setReviewers(buildReviewerVector(reviewerIdsList));
								milestoneLayout.findViewById(R.id.mt_task_milestone_name).setTag("-1");
								((TextView) milestoneLayout.findViewById(R.id.mt_task_milestone_name)).setText("");
							}
							// The shared compose selections are cleared after every handled
							// result, so the next picker starts empty.
							Cache.selectedComposeUsers.clear();
							Cache.selectedProjects.clear();
						}
					}
				} else if (data != null) {
					ArrayList<CustomGalleryItem> recordedList = new ArrayList<CustomGalleryItem>();
					recordedList.addAll((ArrayList<CustomGalleryItem>) data.getSerializableExtra("updated_list"));
					findViewById(R.id.normal_attachment_view).setVisibility(View.VISIBLE);
					addCapturedItem(recordedList.get(0));
					refreshAttachmentViews();
					scrollView.post(new AttachmentManager(this, 2));
				}
			} else {
				findViewById(R.id.normal_attachment_view).setVisibility(View.VISIBLE);

				attachmentBlock:
				{
					if (data.hasExtra("captured_item")) {
						addCapturedItem((CustomGalleryItem) data.getSerializableExtra("captured_item"));
					} else {
						final ArrayList<CustomGalleryItem> imgAttList = new ArrayList<CustomGalleryItem>();
						final ArrayList<CustomGalleryItem> videoAttList = new ArrayList<CustomGalleryItem>();
						final ArrayList<CustomGalleryItem> audAttList = new ArrayList<CustomGalleryItem>();
						final ArrayList<CustomGalleryItem> fileAttList = new ArrayList<CustomGalleryItem>();
						final ArrayList<CustomGalleryItem> attach = new ArrayList<CustomGalleryItem>();
						final ArrayList<CustomGalleryItem> attList = new ArrayList<CustomGalleryItem>();
						final ArrayList<CustomGalleryItem> returnedList = new ArrayList<CustomGalleryItem>();

						ArrayList<CustomGalleryItem> list = (ArrayList<CustomGalleryItem>) data
								.getSerializableExtra("updated_list");
						String type = data.getStringExtra("mimetype");

						int size = FileUtility.getVideoFileLimit();

						// sort the previously picked items, reporting the ones over the size limit
						if (!type.equalsIgnoreCase("image/video") && imageAttachments.size() > 0) {
							String invalidVideo = "";
							boolean isError = false;
							for (CustomGalleryItem item : imageAttachments) {
								String extension = item.fileName.substring(
										item.fileName.lastIndexOf("."));
								// Example: a video over the video limit, or any other item over
								// 200, is left out and named in one message. The limit shown
								// switches to 200 once a non-video item fails.
								if (FileUtility.isVideo(extension) && FileUtility.checkForFileSize(item.fileSize, size)) {
									invalidVideo = invalidVideo.concat(item.fileName)
											.concat(",");
									isError = true;
									continue;
								} else if (FileUtility.checkForFileSize(item.fileSize, 200)) {
									invalidVideo = invalidVideo.concat(item.fileName)
											.concat(",");
									size = 200;
									isError = true;
									continue;
								} else {
									if (item.mimeType.startsWith("video")) {
										videoAttList.add(item);

									} else if (item.mimeType.startsWith("image")) {
										imgAttList.add(item);

									} else if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
										audAttList.add(item);

									} else if (item.mimeType.startsWith("file") || item.mimeType.startsWith("text")) {
										fileAttList.add(item);
									}
								}
							}

							if (isError) {
								String message = invalidVideo.substring(0, invalidVideo.length() - 1)
										.concat(" ")
										.concat(String.format(getString(R.string.error_in_uploading_video_file), "" + size));
								Message msg = mHandler.obtainMessage(-1, 1, 1, message);
								mHandler.sendMessage(msg);
							}
						}

						if (type.equalsIgnoreCase("image/video")) {
							String invalidVideo = "";
							boolean isError = false;
							int videoLimit = FileUtility.getVideoFileLimit();

							for (CustomGalleryItem item : list) {
								String extension = item.fileName.substring(
										item.fileName.lastIndexOf("."));
								if (FileUtility.isVideo(extension) && FileUtility.checkForFileSize(item.fileSize, videoLimit)) {
									invalidVideo = invalidVideo.concat(item.fileName)
											.concat(",");
									isError = true;
									continue;
								}
								// Each Attachment id comes from System.currentTimeMillis, so the 2
								// ms sleep after each item gives the next item a later millisecond
								// and a distinct id.
								Attachment attachment = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
								attachment.taskID = localTaskId;
								item.attachmemt = attachment;
								attach.add(item);

								try {
									Thread.sleep(2);
								} catch (Exception e) {
								}
							}

							if (isError) {
								KUtility.INSTANCE.showFileLimitDialog((Context) this.activityRef.get(), videoLimit, "", null);
							}
						} else if (type.startsWith("video")) {
							// The previous picks of the same kind move to attList and the kind's
							// list is rebuilt from the new pick. The reconciliation below compares
							// the two.
							attList.addAll(videoAttList);

							videoAttList.clear();

							String invalidVideo = "";
							boolean isError = false;

							int videoLimit = FileUtility.getVideoFileLimit();

							for (CustomGalleryItem item : list) {
								String extension = item.fileName.substring(
										item.fileName.lastIndexOf("."));
								if (FileUtility.isVideo(extension) && FileUtility.checkForFileSize(item.fileSize, videoLimit)) {
									invalidVideo = invalidVideo.concat(item.fileName)
											.concat(",");
									isError = true;
									continue;
								}
								Attachment attachment = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
								attachment.taskID = localTaskId;
								item.attachmemt = attachment;
								videoAttList.add(item);
								try {
									Thread.sleep(2);
								} catch (Exception e) {
								}
							}

							if (isError) {
								KUtility.INSTANCE.showFileLimitDialog((Context) this.activityRef.get(), videoLimit, "", null);
							}

							// If every picked video was over the limit, the rebuild is skipped;
							// the views are still refreshed after the block.
							if (videoAttList.isEmpty()) {
								break attachmentBlock;
							}
						} else if (type.startsWith("image")) {
							attList.addAll(imgAttList);

							imgAttList.clear();
							for (CustomGalleryItem item : list) {
								Attachment attachment = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
								attachment.taskID = localTaskId;
								item.attachmemt = attachment;
								if (item.isCaptured) {
									capturedAttachments.add(item);
								} else {
									imgAttList.add(item);
								}

								try {
									Thread.sleep(2);
								} catch (Exception e) {
								}
							}
						} else if (type.startsWith("audio") || type.startsWith("application")) {
							attList.addAll(audAttList);

							audAttList.clear();

							for (CustomGalleryItem item : list) {
								Attachment attachment = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
								attachment.taskID = localTaskId;
								item.attachmemt = attachment;
								audAttList.add(item);

								try {
									Thread.sleep(2);
								} catch (Exception e) {
								}
							}
						} else if (type.startsWith("file") || type.startsWith("text")) {
							attList.addAll(fileAttList);
							fileAttList.clear();
							String invalidFiles = "";
							String invalidVideoFiles = "";

							boolean isfileError = false;
							boolean isvideoError = false;

							for (CustomGalleryItem item : list) {
								if (FileUtility.isVideo(FileUtility.getFileExtention(
										item.sdcardPath))) {
									if (FileUtility.checkForFileSize(item.fileSize, 200)) {
										invalidVideoFiles = invalidVideoFiles.concat(item.fileName)
												.concat(",");
										isvideoError = true;
									} else {
										item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
										fileAttList.add(item);
										try {
											Thread.sleep(2);
										} catch (Exception e) {
										}
									}
								} else if (FileUtility.checkForFileSize(item.fileSize)) {
									invalidFiles = invalidFiles.concat(item.fileName)
											.concat(",");
									isfileError = true;
								} else {
									Attachment attachment = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
									attachment.taskID = localTaskId;
									item.attachmemt = attachment;
									fileAttList.add(item);

									try {
										Thread.sleep(2);
									} catch (Exception e) {
									}
								}
							}

							if (isfileError || isvideoError) {
								String fileMessage = "";
								String videoMessage = "";

								if (isvideoError) {
									videoMessage = invalidVideoFiles.substring(0, invalidVideoFiles.length() - 1)
											.concat(" ")
											.concat(String.format(getString(R.string.error_in_uploading_video_file), "200"))
											.concat("\n");
								}

								if (isfileError) {
									fileMessage = invalidFiles.substring(0,
											invalidFiles.length() - 1).concat(" ").
											concat(getString(R.string.error_in_uploading_large_file));
								}

								String message = videoMessage.concat(fileMessage);

								Message msg = mHandler.obtainMessage(-1, 1, 1, message);
								mHandler.sendMessage(msg);
							}

							if (fileAttList.isEmpty()) {
								break attachmentBlock;
							}
						}

						if (type.equalsIgnoreCase("image/video")) {
							if (attach.size() > 0) {
								capturedAttachments.addAll(attach);
							}

						} else {
							// keep the attachment of items picked again, collect the dropped ones
							if (type.startsWith("video")) {
								// Example: previously A and B, now B and C, so B takes over its
								// earlier attachment and A goes to returnedList.
								for (int i = 0; i < attList.size(); i++) {
									int count = 0;
									for (int j = 0; j < videoAttList.size(); j++) {
										if (attList.get(i).id
												.equals(videoAttList.get(j).id)) {
											videoAttList.get(j).attachmemt = attList
													.get(i).attachmemt;
											break;
										}
										count = count + 1;
									}

									if (count == videoAttList.size()) {
										returnedList.add(attList.get(i));
									}
								}

							} else if (type.startsWith("image")) {
								for (int i = 0; i < attList.size(); i++) {
									int count = 0;
									for (int j = 0; j < imgAttList.size(); j++) {
										if (attList.get(i).id
												.equals(imgAttList.get(j).id)) {
											imgAttList.get(j).attachmemt = attList
													.get(i).attachmemt;
											break;
										}
										count = count + 1;
									}

									if (count == imgAttList.size()) {
										returnedList.add(attList.get(i));
									}
								}
							} else if (type.startsWith("audio") || type.startsWith("application")) {
								for (int i = 0; i < attList.size(); i++) {
									int count = 0;
									for (int j = 0; j < audAttList.size(); j++) {
										if (attList.get(i).id
												.equals(audAttList.get(j).id)) {
											audAttList.get(j).attachmemt = attList
													.get(i).attachmemt;
											break;
										}
										count = count + 1;
									}

									if (count == audAttList.size()) {
										returnedList.add(attList.get(i));
									}
								}
							} else if (type.startsWith("file") || type.startsWith("text")) {
								for (int i = 0; i < attList.size(); i++) {
									int count = 0;
									for (int j = 0; j < fileAttList.size(); j++) {
										if (attList.get(i).id
												.equals(fileAttList.get(j).id)) {
											fileAttList.get(j).attachmemt = attList
													.get(i).attachmemt;
											break;
										}
										count = count + 1;
									}

									if (count == fileAttList.size()) {
										returnedList.add(attList.get(i));
									}
								}
							}

							// The picker's full selection replaces imageAttachments, in the order
							// video, image, audio, file.
							imageAttachments.clear();

							if (videoAttList.size() > 0) {
								imageAttachments.addAll(videoAttList);
							}

							if (imgAttList.size() > 0) {
								imageAttachments.addAll(imgAttList);
							}

							if (audAttList.size() > 0) {
								imageAttachments.addAll(audAttList);
							}

							if (fileAttList.size() > 0) {
								imageAttachments.addAll(fileAttList);
							}
						}

						final ArrayList<CustomGalleryItem> attachment = new ArrayList<CustomGalleryItem>();

						if (capturedAttachments.size() > 0) {
							attachment.addAll(capturedAttachments);
						}

						attachment.addAll(imageAttachments);

						Cache.getInstance().sortListByUpdatedTime(attachment);

						allAttachments.clear();

						allAttachments.addAll(attachment);

						// "text" types are collected into fileAttList above, and the "file"
						// branch here hands that list to the upload queue.
						if (type.equalsIgnoreCase("image/video")) {
							addAttachmentsToUpload(capturedAttachments);
						} else if (type.startsWith("video")) {
							addAttachmentsToUpload(videoAttList);
						} else if (type.startsWith("image")) {
							addAttachmentsToUpload(imgAttList);
						} else if (type.startsWith("audio") || type.startsWith("application")) {
							addAttachmentsToUpload(audAttList);
						} else if (type.startsWith("file") || type.startsWith("text")) {
							addAttachmentsToUpload(fileAttList);
						}

						// Items the user deselected are removed from the upload model (and from
						// the picked model while its status is 0) and from newTask.
						if (returnedList.size() > 0) {
							if (uploadModel != null) {
								uploadModel.removeAttachment(returnedList);
								if (uploadModel.status == 0) {
									MAUploadModelQManager.getInstance().removeAttachmentFromPickedModel(uploadModel);
								}
								for (CustomGalleryItem customItem : returnedList) {
									newTask.attachments.remove(customItem.attachmemt);
								}
							}
						}

						Cache.SELECTED_ATTACHMENT_COUNT = allAttachments.size();
					}
				}
				refreshAttachmentViews();
				scrollView.post(new AttachmentManager(this, 2));
			}
		}
	}

	/**
	 * Runs the intent-driven setup again once the service reports it has started, recreating the
	 * weak reference if it was cleared. Unlike onMAMCreate it does not read "forEdit" or
	 * "from_details" and does not refetch a cached task.
	 */
	@Override
	public void onServiceStartCompleted() {
		super.onServiceStartCompleted();

		if (activityRef == null || activityRef.get() == null) {
			activityRef = new WeakReference(this);

		}
		loadingTask = false;
		intentExtras = getIntent().getExtras();

		Toolbar headerBar = (Toolbar) findViewById(R.id.headerBar);
		toolBar = new MAToolBar((AppCompatActivity) activityRef.get(), headerBar);
		progressLayout = (LinearLayout) findViewById(R.id.advance_task_progressbar);
		scrollView = (NestedScrollView) findViewById(R.id.add_edit_task_scrollview);

		if (intentExtras != null) {
			feedToTask = intentExtras.getBoolean("feed_to_task");
			taskId = intentExtras.getString("task_id");
			feedTitle = intentExtras.getString("feed_title");
			fromLink = intentExtras.getBoolean("FROM_LINK");
			feedId = intentExtras.getString("feed_id");
			if (intentExtras.getString("createTaskForProjectID") != null)
				projectId = intentExtras
						.getString("createTaskForProjectID");
		}

		if (fromLink && taskId != null) {
			Task task = TaskCache.master.get(taskId);
			if (task == null) {
				loadingTask = true;
				titleText = TaskCache.taskNameSingular
						+ " " + getString(R.string.feed_details_title);
				setActivityTitle(titleText);
				progressLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				RequestUtility.getAdvancedTaskRequest(taskId,
						(ICacheModifiedListener) activityRef.get());
			} else {
				setupFromBundle(intentExtras);
				scrollView.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
			}

		} else {
			setupFromBundle(intentExtras);
			scrollView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	/**
	 * Home mirrors the back key, after hiding the keyboard. With changes it offers the discard
	 * dialog. While editing it returns to read-only mode. Otherwise it finishes with
	 * refreshRequired.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Utility.hideKeyboard((Activity) activityRef.get());
				if (hasChanges) {
					Cache.selectedHashTagsForCompose.clear();
					showDiscardDialog();
					return true;
				} else {
					if (editing) {
						editing = false;
						findViewById(R.id.bottomNavigation).setVisibility(View.VISIBLE);
						KUtility.INSTANCE.showHideBottomBarNav((CardView) findViewById(R.id.bottom_navigation));
						setActivityTitle(TaskCache.taskNameSingular + " "
								+ getString(R.string.feed_details_title));

						if (task != null && !editing && task.isProject) {
							setMilestoneView();
						}

						disableFieldsForView();
						return false;
					} else {
						final Intent intent = new Intent();
						intent.putExtra("refreshRequired", refreshRequired);
						setResult(fromCustomLanding ? Activity.RESULT_CANCELED
								: Activity.RESULT_OK, intent);
						isActivityPerformed = true;
						finish();
						restoreMenuDrawerIndex();
						return true;
					}
				}
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * A new task counts any non-empty estimate as a change. An existing task counts a change when
	 * the text differs from the stored value: a stored 4 against "4" leaves hasChanges alone,
	 * while "6" sets it.
	 */
	public final void checkEstimateChanged(String original, EditText currentText) {

		if ((task == null && currentText.length() > 0)
				|| (original != null && !original.equalsIgnoreCase(currentText
				.getText().toString()))) {
			hasChanges = true;
		}
	}

	/**
	 * Regroups the captured items by kind, gives the new item an Attachment bound to localTaskId,
	 * and adds it to its group. capturedAttachments is rebuilt in video, image, audio, file order,
	 * allAttachments is rebuilt sorted, and only the new item is queued for upload.
	 */
	public final void addCapturedItem(CustomGalleryItem item) {
		final ArrayList<CustomGalleryItem> imgAttList = new ArrayList<CustomGalleryItem>();
		final ArrayList<CustomGalleryItem> videoAttList = new ArrayList<CustomGalleryItem>();
		final ArrayList<CustomGalleryItem> audAttList = new ArrayList<CustomGalleryItem>();
		final ArrayList<CustomGalleryItem> fileAttList = new ArrayList<CustomGalleryItem>();

		if (capturedAttachments.size() > 0) {
			for (CustomGalleryItem att : capturedAttachments) {
				if (att.mimeType.startsWith("video")) {
					videoAttList.add(att);
				} else if (att.mimeType.startsWith("image")) {
					imgAttList.add(att);
				} else if (att.mimeType.startsWith("audio") || att.mimeType.startsWith("application")) {
					audAttList.add(att);
				} else if (att.mimeType.startsWith("file") || att.mimeType.startsWith("text")) {
					fileAttList.add(att);
				}
			}
		}

		capturedAttachments.clear();

		if (item.mimeType.startsWith("video")) {
			item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
			item.attachmemt.taskID = localTaskId;
			videoAttList.add(item);
		} else if (item.mimeType.startsWith("image")) {
			item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
			item.attachmemt.taskID = localTaskId;
			imgAttList.add(item);
		} else if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
			item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
			item.attachmemt.taskID = localTaskId;
			audAttList.add(item);
		} else if (item.mimeType.startsWith("file") || item.mimeType.startsWith("text")) {
			item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), "", "");
			item.attachmemt.taskID = localTaskId;
			fileAttList.add(item);
		}

		if (videoAttList.size() > 0) {
			capturedAttachments.addAll(videoAttList);
		}
		if (imgAttList.size() > 0) {
			capturedAttachments.addAll(imgAttList);
		}

		if (audAttList.size() > 0) {
			capturedAttachments.addAll(audAttList);
		}

		if (fileAttList.size() > 0) {
			capturedAttachments.addAll(fileAttList);
		}

		ArrayList<CustomGalleryItem> tempList = new ArrayList<>();

		if (imageAttachments.size() > 0) {
			tempList.addAll(imageAttachments);
		}

		tempList.addAll(capturedAttachments);

		Cache.getInstance().sortListByUpdatedTime(tempList);

		allAttachments.clear();

		allAttachments.addAll(tempList);

		Cache.SELECTED_ATTACHMENT_COUNT = allAttachments.size();

		addItemToUpload(item);
	}

	/**
	 * Both buttons are tagged "TAG_DISCARD" so onClick can tell this dialog from the delete
	 * confirmation. Nothing is shown once the activity is no longer alive.
	 */
	public final void showDiscardDialog() {
		if (UiUtility.isActivityAlive((Activity) this.activityRef.get())) {
			discardDialog = UiUtility.getDialogBox((Activity) this.activityRef
					.get(), (View.OnClickListener) this.activityRef
					.get(), R.string.discard, R.string.save_task_text);
			discardDialog
					.findViewById(R.id.signout_yes_btn_id).setTag("TAG_DISCARD");
			discardDialog.findViewById(R.id.signout_no_btn_id).setTag("TAG_DISCARD");
			discardDialog.show();

		}
	}

	/**
	 * Index 0 is always "Not Specified", followed by the labels of TaskCache.taskTypeList. The
	 * default types are added first when the map is empty. The row whose label matches the shown
	 * type is checked.
	 */
	public final void showTypePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, R.style.AppCompatAlertDialogStyle);
		builder.setTitle(TaskCache.taskNameSingular + " " + getString(R.string.type));
		builder.setIcon(0);
		final TextView typeName = (TextView) findViewById(R.id.mt_task_type_name);
		final TextAwesome typeIcon = (TextAwesome) findViewById(R.id.mt_task_type_icon);
		typeNames = new Vector<String>();
		typeNames.add("Not Specified");
		if (TaskCache.taskTypeList.keySet().isEmpty())
			TaskCache.addDefaultTypes();
		typeNames.addAll(TaskCache.taskTypeList.keySet());
		typeLabels = new Vector<String>();
		typeLabels.add("Not Specified");
		for (Map.Entry entry : TaskCache.taskTypeList
				.entrySet()) {
			if (entry.getValue() != null) {
				typeLabels.add(((String[]) entry.getValue())[0]);
			}
		}

		selectedType = typeName.getText().toString();

		int checkedItem = (typeLabels.indexOf(selectedType));

		builder.setSingleChoiceItems(typeLabels.toArray(new String[typeLabels.size()]), checkedItem, new TaskTypeSelectListener(this, typeIcon, typeName));
		UiUtility.showThemeAlertDialog(builder.create(), (Context) this.activityRef
				.get(), TaskCache.taskNameSingular + " " + getString(R.string.type));

	}

	/**
	 * Hook for the upload pipeline to draw an attachment's progress inside container_layout.
	 */
	public void setProgressUI(Attachment attachment) {
		Utility.setAttachmentUploadProgressUI(attachment, (LinearLayout) findViewById(R.id.container_layout), (View.OnClickListener) this.activityRef.get());
	}

	/**
	 * Routes the people dialog's result by selectionTarget: 0 replaces the responsibles, 1 the
	 * reviewers. In both cases the row is rebuilt through the vector builders, so an empty pick
	 * still shows their fallback user.
	 */
	@Override
	public void setSelectedList(@NonNull ArrayList<EngageUser> list, int requestType) {
		hasChanges = true;
		if (selectionTarget == 0) {

			selectedUsers = list;

			responsibleIds.clear();
			for (EngageUser user : list) {
				responsibleIds.add(user.id);
			}
			responsiblesKey = setResponsibles(buildColleagueVector(responsibleIds));
		} else if (selectionTarget == 1) {
			selectedReviewers = list;

			reviewerIdsList.clear();
			for (EngageUser user : list) {
				reviewerIdsList.add(user.id);
			}
			reviewersKey = setReviewers(buildReviewerVector(reviewerIdsList));
		}
	}

	/**
	 * An empty list sets projectId to null, so setProject shows a private task with no project.
	 * Any project change resets the responsible to its default, the reviewers to the current user
	 * and the milestone to "-1".
	 */
	@Override
	public void setSelectedProjectList(@NonNull ArrayList<Project> list, boolean isSelectAll) {
		selectedProjects = list;
		hasChanges = true;
		projectId = list.isEmpty() ? null : list.get(0).id;
		selectedUsers.clear();
		selectedUsers.add(Engage.myUser);
		responsiblesKey = setResponsibles(buildColleagueVector(new ArrayList<String>()));
		setProject(projectId);
		reviewerIdsList.clear();
		reviewerIdsList.add(Engage.myUser.id);
		selectedReviewers.clear();
		selectedReviewers.add(Engage.myUser);
		reviewersKey = setReviewers(buildReviewerVector(reviewerIdsList));
		milestoneLayout.findViewById(R.id.mt_task_milestone_name).setTag("-1");
		((TextView) milestoneLayout.findViewById(R.id.mt_task_milestone_name)).setText("");
	}

	/**
	 * View intents whose browser application id extra is this app's own package are first offered
	 * to the linkify helper. The normal launch happens only when the helper does not handle the
	 * link.
	 */
	@Override
	public void startActivity(Intent intent) {
		boolean linkifyTextHandled = false;
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			String referAppName = intent.getStringExtra("com.android.browser.application_id");
			if (TextUtils.equals(getApplicationContext().getPackageName(), referAppName)) {
				linkifyTextHandled = new LinkifyWithMangoApps((Context) this.activityRef.get(), intent).handleLinkifyText();
			}
		}
		if (!linkifyTextHandled) {
			super.startActivity(intent);
		}
	}

	/**
	 * Splits month-day-year text on "-" into calMonth (minus one, to match Calendar), calDay and
	 * calYear. onClick catches the NumberFormatException raised by text that is not numeric.
	 */
	public final void parseDueDate(String date) {
		String delims = "-";
		String[] tokens = date.split(delims);
		if (tokens.length != 0) {
			calMonth = Integer.parseInt(tokens[0]) - 1;
			calDay = Integer.parseInt(tokens[1]);
			calYear = Integer.parseInt(tokens[2]);
		}

	}

	/**
	 * Rebuilds the toolbar for the current mode. A task being viewed gets the more-options button.
	 * A new or edited task gets Save, except while a linked task is still loading. The last
	 * argument passes whether the bottom navigation is hidden.
	 */
	public final void setActivityTitle(String pageTitle) {
		toolBar.removeAllActionViews();

		toolBar.setActivityName(pageTitle, (AppCompatActivity) activityRef.get(), true,
				findViewById(R.id.bottomNavigation).getVisibility() == View.GONE);
		if (task != null && !editing) {
			toolBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v,
					(View.OnClickListener) activityRef.get());
		} else if (!loadingTask && (task == null || editing)) {
			toolBar.setLastActionTextBtn(R.string.save_txt,
					getString(R.string.save_txt), (View.OnClickListener) activityRef.get());
		}

	}

	/**
	 * Hook for the upload pipeline to update the progress of the attachments bound to the given
	 * task id in the compose gallery.
	 */
	public void updateProgressUI(String taskId, int type) {
		Utility.handleAttachmentUploadProgressUI(taskId, type, (LinearLayout) findViewById(R.id.attachment_gallery_with_no_repository), (View.OnClickListener) this.activityRef.get());
	}

	/**
	 * Shows the milestone row with the task's milestone name and id, or with an empty name and tag
	 * "-1" when there is none. A new or edited task gets the arrow and listeners, enabled only for
	 * a real project; a viewed task gets neither.
	 */
	public final void setMilestoneView() {

		milestoneLayout.setVisibility(View.VISIBLE);
		if (task != null && task.mileStoneName != null && !task.mileStoneName.isEmpty()) {
			milestoneLayout.findViewById(R.id.mt_task_milestone_name)
					.setTag(task.mileStoneID);
			((TextView) milestoneLayout.findViewById(R.id.mt_task_milestone_name))
					.setText(task.mileStoneName);
		} else {
			milestoneLayout.findViewById(R.id.mt_task_milestone_name).setTag("-1");
			((TextView) milestoneLayout.findViewById(R.id.mt_task_milestone_name))
					.setText("");
		}
		if (editing || task == null) {

			milestoneLayout
					.setBackgroundResource(R.drawable.custom_selector);

			if (milestoneLayout.getVisibility() == View.VISIBLE) {
				milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setVisibility(
						View.VISIBLE);
				milestoneLayout
						.setBackgroundResource(R.drawable.custom_selector);
				if (projectId != null && !projectId.equals("-1"))
					setMilestoneClickListeners(true);
				else
					setMilestoneClickListeners(false);
			}
		} else {

			milestoneLayout.findViewById(R.id.mt_task_milestone_btn).setVisibility(
					View.GONE);
			milestoneLayout.setBackgroundResource(0);
		}
	}
}
