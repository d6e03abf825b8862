package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.Post;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.IdeaCampaign;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack
{
	public String postType;
	public int selectedIndex = -1;
	public RelativeLayout guestInfoLayout;
	public RelativeLayout ccLayout;
	public final ArrayList selectedItems = new ArrayList();
	public TextView ccEmptyText;
	public MentionMultiAutoCompleteTextView messageInput;
	public Bundle savedState = null;
	public boolean canShowCc;
	public boolean isIdeaPost;
	public String projectId;
	public MAToolBar headerBar;
	public ArrayList projectIds;
	public boolean hasIdeaCampaigns = false;
	public boolean campaignListRequested = false;
	public boolean ideaCampaignsVisible = true;
	public Dialog dialog;
    public Post post;
    public String ideaCampId;
    public HashTagChooserFragment hashTagFragment;
	public MentionPickerAdapter mentionPickerAdapter;
	public WeakReference activityRef;
	public Boolean teamMentionFlag;
	public int currentState;
	public int pendingCount;
	public boolean isPending;

	/**
	 * Updates the compose screen when the user picks a share target, such as team, everyone or all
	 * followers. It toggles the CC, guest and idea-campaign rows and clears team selections for
	 * the non-team targets.
	 */
	public final void onShareTargetChanged(int selectedIndex, String[] teamIcons)
	{
		// Any saved state belongs to the previous target and is discarded before the new one is
		// applied.
		savedState = null;

		// Matching is by display text: an entry counts as a team target only if it equals "In
		// Team" or the share-with format for the team label, so the strings here must match those
		// used to build teamIcons. selectedIndex must be within teamIcons, since only the length
		// is checked against zero.
		if ((AppManager.isMangoGroups || AppManager.isMangoProjects || AppManager.isMangoDepartments)
				&& teamIcons.length > 0 && (teamIcons[selectedIndex].equals(getString(R.string.str_In) + " " + getString(R.string.team_txt)) || teamIcons[selectedIndex].equals(getString(R.string.share_with_format, getString(R.string.team_txt)))))
		{
			guestInfoLayout.setVisibility(View.GONE);
			if (postType != null && postType.equals(getString(R.string.str_write_a_post)))
			{
				if (mentionPickerAdapter != null)
					mentionPickerAdapter.setTeamMentionFlag(false);
				if (canShowCc)
				{
					ccLayout.setVisibility(View.VISIBLE);
					ccEmptyText.setTag(R.string.share_with_team);
				}
				// On servers reported as 13.1 the CC row stays hidden even when canShowCc made it
				// visible just above.
				if (Utility.isServerVersion13_1((Context) activityRef.get()))
					ccLayout.setVisibility(View.GONE);
			} else if (postType != null && postType.equals(getString(R.string.str_greeting))) {
				if (mentionPickerAdapter != null)
					updateMentionPickerFlag();
			} else if (mentionPickerAdapter != null) {
				updateMentionPickerFlag();
			}
		} else if (teamIcons.length > 0 && (teamIcons[selectedIndex].equals(getString(R.string.to_everyone)) || teamIcons[selectedIndex].equals(getString(R.string.share_with_format, getString(R.string.everyone)))))
		{
			ccLayout.setVisibility(View.GONE);
			guestInfoLayout.setVisibility(View.GONE);
			// Choosing everyone drops any chosen teams: the local id list, the shared
			// Cache.selectedProjects and projectId are all reset.
			projectIds = new ArrayList();
			Cache.selectedProjects.clear();
			projectId = null;
			if (mentionPickerAdapter != null)
			{
				mentionPickerAdapter.setTeamMentionFlag(false);
			}
		} else if (teamIcons.length > 0 && teamIcons[selectedIndex].equals(getString(R.string.to_all_my_followers)))
		{
			ccLayout.setVisibility(View.GONE);
			guestInfoLayout.setVisibility(View.GONE);
			Cache.selectedProjects.clear();
			projectIds = new ArrayList();
			if (postType!=null&&postType.equals(getString(R.string.share_an_update)))
			{
				String trim = getString(R.string.share_with)+":";
				TextView teamTxtView = findViewById(AppResources.ViewIds.to_text_view);
				teamTxtView.setText(trim);
			}
			projectId = null;
			if (mentionPickerAdapter != null)
			{
				mentionPickerAdapter.setTeamMentionFlag(false);
			}
			int viewTag = Utility.getViewTag(messageInput);
			if (isIdeaPost && viewTag == R.string.post_an_idea &&
					ConfigurationCache.enableIdeaCampaigns)
			{
				findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.VISIBLE);
				findViewById(AppResources.ViewIds.title_layout_idea).setOnClickListener((View.OnClickListener)activityRef.get());
				hasIdeaCampaigns = true;
				if (ideaCampId != null) {
					updateIdeaCampaignTitle(ideaCampId);
					findViewById(AppResources.ViewIds.action_title_idea).setTag(R.string.post_an_idea);
				} else {
					MModelVector<IdeaCampaign> ideaCampaignsForShare = Cache.getIdeaCampaignsForShare();

					// A second pass after the list has been requested and fetched fills the title
					// from the cache instead of sending another request.
					if (campaignListRequested
							&& Cache.isIdeaCampaignListFetched) {
						hasIdeaCampaigns = true;
						findViewById(AppResources.ViewIds.action_title_idea).setTag(R.string.post_an_idea);

						updateIdeaTitle(ideaCampaignsForShare, false);
					} else {
						campaignListRequested = true;
						// Set from the cached campaigns before the fetch returns, so it reflects
						// the last known list and may change once the response arrives.
						hasIdeaCampaigns = !ideaCampaignsForShare.isEmpty();
						// Update Title View as Default
						String title = getString(R.string.select_str) + " " + getString(R.string.str_idea_campaign);
						((TextView) findViewById(AppResources.ViewIds.action_title_idea)).setText(title);
						findViewById(AppResources.ViewIds.action_title_idea).setTag(R.string.post_an_idea);
						// Send Fetch Campaign Request
						int unitListItem = Cache.ideaCampaignList.size();
						// Asks for at least 20 campaigns, or more when the cached list is already
						// larger, so a refetch never returns fewer rows than are held.
						if (unitListItem < 20) {
							unitListItem = 20;
						}
						// The campaign fetch only goes out when no project is chosen; with a
						// project set the title shows the default text and the loader is not
						// started.
						if (projectId == null || projectId.isEmpty()) {
							headerBar.showProgressLoaderInUI();
							RequestUtility.sendGetIdeaCampaignRequestLite((ICacheModifiedListener) activityRef.get(), 0, unitListItem, true, projectId);
						}
					}
				}
			} else {
				findViewById(AppResources.ViewIds.title_layout_idea).setVisibility(View.GONE);
				findViewById(AppResources.ViewIds.title_layout_idea).setOnClickListener(null);
			}
		}
		
		// Stored only after the branches run, so code inside them still sees the previous index in
		// this.selectedIndex.
		this.selectedIndex = selectedIndex;
		
		if (postType != null && postType.equals(getString(R.string.share_an_update)))
		{
			messageInput.setHint(R.string.enter_your_update_here);
		}
	}
	/**
	 * Shows a dialog for one picked attachment with its name, size and type icon, plus view,
	 * remove and done actions. The dialog is kept in the dialog field, replacing any earlier one.
	 */
	public final void showAttachmentDialog(CustomGalleryItem customGalleryItem)
	{
		dialog = new Dialog((Context) activityRef.get());
		dialog.setTitle(getString(R.string.str_attachment));
		dialog.setContentView(AppResources.layout.attachment_view_dialog_layout);
		String fileName = customGalleryItem.fileName;
		// Strips only the last extension: "report.final.pdf" shows as "report.final", and a name
		// with no dot is kept whole.
		fileName = fileName.substring(0, fileName.lastIndexOf(".") == -1 ? customGalleryItem.fileName.length() : customGalleryItem.fileName.lastIndexOf("."));
		((TextView) dialog.findViewById(AppResources.ViewIds.msg_txt)).setText(fileName);
		
		dialog.findViewById(AppResources.ViewIds.date_txt).setVisibility(View.GONE);
		
		((TextView) dialog.findViewById(AppResources.ViewIds.size_txt)).setText(FileUtility.getFileSizeUI(customGalleryItem.fileSize));
		((ImageView) dialog.findViewById(AppResources.ViewIds.profile_img)).setImageResource(FileUtility.getImageForExtension(customGalleryItem.sdcardPath));
		
		// Codes 1, 2 and 3 tell the shared listener which button was pressed: view, remove or
		// done.
		dialog.findViewById(AppResources.ViewIds.view_btn_id).setOnClickListener(new AttachmentActionListener(this,customGalleryItem,1));
		dialog.findViewById(AppResources.ViewIds.remove_btn_id).setOnClickListener(new AttachmentActionListener(this,customGalleryItem,2));
		dialog.findViewById(AppResources.ViewIds.done_btn_id).setOnClickListener(new AttachmentActionListener(this,customGalleryItem,3));
		
		dialog.show();
		// Attached after show(), when the dialog's content view exists.
		dialog.findViewById(AppResources.ViewIds.msg_txt).setOnFocusChangeListener(new FocusChangeListener(this,8));
	}
}
