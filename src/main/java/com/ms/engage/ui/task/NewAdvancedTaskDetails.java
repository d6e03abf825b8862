package com.ms.engage.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.R;
import com.ms.engage.databinding.NewAdvancedTaskDetailsBinding;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

/**
 * The details of one task ("task_id"), with its comments below: TaskDetailsFragment shows and
 * acts on the task, TaskDetailCommentsFragment lists the comments of the task's feed ("feed_id",
 * else the task's own feed). Both read the task and the feed from here, and get the UI messages
 * of this screen's handler.
 */
public class NewAdvancedTaskDetails extends EngageBaseActivity {

	public AdvancedTask adTask;
	public String taskIdString = "";
	/** Opened from a custom landing page; the result then tells it nothing changed. */
	public boolean fromCustomLanding;
	public MAToolBar headerBar;
	/** Gallery and camera picks of the attachment sheet come back here. */
	public ActivityResultLauncher<Intent> selectMedia;

	private String feedId = "";
	private boolean fromComment;
	private NewAdvancedTaskDetailsBinding binding;
	private TaskDetailsFragment detailsFragment;
	private TaskDetailCommentsFragment commentsFragment;

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null) {
			// The task lists open this screen with "taskId", links and notifications with "task_id".
			taskIdString = extras.getString("task_id", extras.getString("taskId", ""));
			feedId = extras.getString("feed_id", "");
			fromComment = extras.getBoolean("from_comment", false);
			fromCustomLanding = extras.getBoolean("fromCustomLanding", false);
		}
		adTask = TaskCache.master.get(taskIdString);
		if ((feedId == null || feedId.isEmpty()) && adTask != null && adTask.feedId != null) {
			feedId = adTask.feedId;
		}

		binding = NewAdvancedTaskDetailsBinding.inflate(getLayoutInflater());
		setMenuDrawer(binding.getRoot());
		headerBar = new MAToolBar(this, binding.toolBar);
		headerBar.setActivityName(getTaskTitle(), this, true, true);

		selectMedia = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			// The picked files are attached by the task's own screens; the task is shown again.
			if (result.getResultCode() == RESULT_OK && detailsFragment != null && detailsFragment.isAdded()) {
				detailsFragment.refreshView();
			}
		});

		if (savedInstanceState == null) {
			detailsFragment = TaskDetailsFragment.Companion.getInstance();
			commentsFragment = TaskDetailCommentsFragment.Companion.getInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.taskDetailsContainer, detailsFragment, TaskDetailsFragment.TAG)
					.add(R.id.taskCommentsContainer, commentsFragment, TaskDetailCommentsFragment.TAG)
					.commit();
		} else {
			detailsFragment = (TaskDetailsFragment) getSupportFragmentManager().findFragmentByTag(TaskDetailsFragment.TAG);
			commentsFragment = (TaskDetailCommentsFragment) getSupportFragmentManager().findFragmentByTag(TaskDetailCommentsFragment.TAG);
		}
	}

	@Override
	public void onMAMResume() {
		super.onMAMResume();
		// Back from the task's editor, or from the task's actions: the task is fetched again.
		if (detailsFragment != null && detailsFragment.isAdded() && detailsFragment.isDirty()) {
			detailsFragment.uiStale(745);
		}
	}

	/** A task acted on or edited here tells the list that opened it to load again. */
	@Override
	public void finish() {
		if (detailsFragment != null && detailsFragment.isDirty()) {
			setResult(RESULT_OK, new Intent().putExtra("refreshRequired", true));
		}
		super.finish();
	}

	/** The details' question whether to delete the task (TaskDetailsFragment.discardDialog): yes deletes it. */
	@Override
	public void onClick(View v) {
		if (detailsFragment != null && detailsFragment.getDiscardDialog() != null
				&& (v.getId() == R.id.signout_yes_btn_id || v.getId() == R.id.signout_no_btn_id)) {
			detailsFragment.getDiscardDialog().dismiss();
			if (v.getId() == R.id.signout_yes_btn_id) {
				detailsFragment.deleteTask();
			}
			return;
		}
		super.onClick(v);
	}

	private String getTaskTitle() {
		if (adTask != null && adTask.taskTitle != null && !adTask.taskTitle.isEmpty()) {
			return adTask.taskTitle;
		}
		return TaskCache.taskNameSingular;
	}

	/** The UI messages of this screen go to both parts once they are shown. */
	@Override
	public void handleUI(Message msg) {
		super.handleUI(msg);
		if (detailsFragment != null && detailsFragment.isAdded()) {
			detailsFragment.handleUI(msg);
		}
		if (commentsFragment != null && commentsFragment.isAdded()) {
			commentsFragment.handleUI(msg);
		}
	}

	public AdvancedTask getAdTask() {
		return adTask;
	}

	public MAToolBar getHeaderBar() {
		return headerBar;
	}

	public String getFeedId() {
		return feedId;
	}

	/** Opened from a comment of the task, so the comments are what the user came for. */
	public boolean getFromComment() {
		return fromComment;
	}

	/** The task's feed as cached, else the feed kept while it is not in the cache. */
	public Feed getFeed() {
		Feed feed = FeedsCache.getInstance().getFeed(feedId);
		return feed != null ? feed : getTempFeed();
	}

	/** The feed kept aside (FeedsCache.tempFeed) when it is this task's feed. */
	public Feed getTempFeed() {
		Feed feed = FeedsCache.tempFeed;
		return feed != null && feedId != null && feedId.equals(feed.feedId) ? feed : null;
	}

	public boolean isRestrictedUser() {
		return Utility.isRestrictedUser();
	}

	/** Stops the header's progress loader once the task or its comments are in. */
	public void hideProgressAndAlignTitle() {
		if (headerBar != null) {
			headerBar.hideProgressLoaderInUI();
		}
	}

	/** Shows the task's title as it is now, with the number of comments of the task's feed beside it. */
	public void updateHeaderCommentCount() {
		Feed feed = getFeed();
		if (headerBar == null) {
			return;
		}
		String title = feed != null && feed.commentCount > 0 ? getTaskTitle() + " (" + feed.commentCount + ")" : getTaskTitle();
		headerBar.setActivityName(title, (AppCompatActivity) this, true, true);
	}
}
