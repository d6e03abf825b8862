package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack
{
	public final ArrayList             galleryItems    = new ArrayList<>();
	public WeakReference activityRef;
	public Bundle savedState = null;
    public MentionMultiAutoCompleteTextView messageInput;
	public boolean isDirty,isEditing = false, isAlertPost2 = false,isDraftPost, isCcAllowed = false, isCompanyPostSelected, categoriesEnabled = false, canShowCc = false;
	public final Vector pendingUploads;
	public MAToolBar headerBar;
	public String postId;

	public Boolean fromPostDetail, hasPendingFeature, isReviewShown;
	public final ArrayList     selectedPeople;
	public String featuredImagePath,sourceId, postType;
	public boolean isDeliveryModePending;
	public Comment comment;
	public Bundle extras;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // The last fragment in the manager's list is treated as the topmost one. It stays null
            // when no fragment is attached, so neither instanceof branch matches.
            Fragment fragment=null;
            if(!getSupportFragmentManager().getFragments().isEmpty()) {
                fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size()-1);
            }
            // Back closes the innermost open layer first: the tagged settings panel, then the top
            // fragment, then review or wiki or delivery steps, and only then the post itself.
            if (findViewById(R.id.blog_setting_container).getVisibility()==View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null && findViewById(R.id.blog_setting_container).getTag().equals(getString(R.string.shared_notes)))
            {
                hideSharedNotes();
                return true;
            }else if(findViewById(R.id.blog_setting_container).getVisibility()==View.VISIBLE && findViewById(R.id.blog_setting_container).getTag()!=null){
                // Any other tag on the visible settings container is passed through as the name of
                // the panel to hide.
                hideSettingContainer(""+findViewById(R.id.blog_setting_container).getTag());
                return true;
            }
           else if(fragment instanceof BlogSettingFragment)
            {
                // A draft opened from post detail leaves the screen directly. RESULT_OK is set
                // only when no feature is pending.
                if(isDraftPost && fromPostDetail) {
                    isActivityPerformed = true;
                    savedState = null;
                    // hasPendingFeature is a Boolean, so it must be non-null here. The same
                    // applies to fromPostDetail and isReviewShown.
                    if (!hasPendingFeature) {
                        setResult(RESULT_OK, new Intent());
                    }
                    finish();
                }else {
                    closeBlogSettings((BlogSettingFragment) fragment);
                    return true;
                }
            }else if(fragment instanceof PostSummaryFragment){
                    // The header title goes back to the compose title that matches the mode: a new
                    // post when there is no postId and it is not a draft, otherwise an edit.
                    if (postId.isEmpty() && !isDraftPost) {
                        headerBar.setActivityName(getString(R.string.str_write_a_post), (AppCompatActivity) activityRef.get(), true);
                    } else {
                        headerBar.setActivityName(getString(R.string.str_edit_post), (AppCompatActivity) activityRef.get(), true);
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    return true;
            }else if(extras.containsKey("subject")){
                isActivityPerformed = true;
                savedState = null;
                finish();
            }else if (isReviewShown) {
                    isReviewShown = false;
                    updateHeader(getString(R.string.str_write_a_post), true);
                    showBlogSettings();
                    return true;
                }else if(isEditing && postType != null && postType.equals(getString(R.string.create_a_wiki)) && !isCompanyPostSelected)
                {
                    showCreateWikiScreen();
                    return true;
                } else if(isDeliveryModePending){
                    validateDeliveryMode();
                    return true;
                }
			if(mMenuDrawer != null)
			{
				final int drawerState = mMenuDrawer.getDrawerState();
				// In drawer states 8 and 4, Back only closes the menu and leaves the compose
				// screen open.
				if (drawerState == 8 || drawerState == 4)
				{
					mMenuDrawer.closeMenu();
					return true;
				}
				
				// When the screen was opened from side navigation, the stored landing page index
				// is restored as the selected and active screen before leaving.
				if(getIntent().hasExtra("from_side_navigation"))
				{
					int landingPage = PulsePreferencesUtility.INSTANCE.get((Context) activityRef.get()).getInt("landing_page_index", Constants.DEFAULT_MODEL_POSITION);
					MenuDrawer.setSelectedIndex(landingPage);
					
					Utility.setActiveScreenPosition((Context) activityRef.get(), landingPage);
				}
				String comment = messageInput.getText().toString();
				// The post is discarded without prompting only when there are no gallery items and
				// the message is empty. Otherwise the user must confirm in a dialog.
				if (galleryItems.size() <=0 && comment.length()<=0)
				{
                    discardEditedPost();
					savedState = null;
					clearSelectionAndFinish();
					return true;                	
				}else
				{
					showDiscardDialog();
					return true;
				}
			}else
			{
				// Without a drawer, the check is the same, but this path finishes directly and
				// clears the shared hashtag selection itself.
				String comment = messageInput.getText().toString();
				if (galleryItems.size() <=0 && comment.length()<=0)
		        {
                    discardEditedPost();
					isActivityPerformed = true;
					savedState = null;
					Cache.selectedHashTagsForCompose.clear();
					finish();
					return true;
				} else
				{
					showDiscardDialog();
					return true;
				}
				
			}				
		}

		return super.onKeyDown(keyCode, event);
    }
}
