package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.EngageResources.ViewIds;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack
{
    public WeakReference			activityRef;
    public Feed feed;
    public AwardSubCategoryModel	awardSubCategory;
    public LinearLayout		attachmentLayout;
    public String					extraText;
    public ImageView			iconView;
    public int					feedType;
    public boolean	isGiveAward;
    public String				postType;
    public MAToolBar headerBar;
    public MentionPickerAdapter mentionPickerAdapter;
    public Post				post;
    public HashTagChooserFragment hashTagFragment;
    public final ArrayList		galleryItems		= new ArrayList<>();
    public String				description			= "";
    public String				draftText			= "";
    public boolean				isDraft				= false;
    public boolean isActionBarEnabled;
    public String					commentTitle;
    public int extraReviewData;
    public HashMap<String, String> deliveryModeList;
    public boolean isLongPostAllowed;
    public final ArrayList attachmentList;
    public final ArrayList extraItems;

    /**
     * Sets the toolbar title and action button for the current compose mode. The first if/else
     * chain picks the title, the second picks the button, and the button is enabled or disabled
     * last so it applies to whichever button was just set.
     */
    public final void updateHeader(String title,boolean enable)
    {
        // The toolbar wrapper is created lazily once; later calls reuse it and first clear the old
        // action views so buttons from an earlier mode do not pile up.
        if (headerBar == null)
        {
            Toolbar toolbar = findViewById(ViewIds.headerBar);
            headerBar=new MAToolBar((AppCompatActivity) activityRef.get(),toolbar);
        }

        headerBar.removeAllActionViews();
        headerBar.hideDownIcon();


        // A draft always shows the edit title, whatever title was passed in; the button chain
        // below still goes by the passed title.
        if(isDraft)
        {
            headerBar.setActivityName(getString(R.string.str_edit_message),(AppCompatActivity) activityRef.get(),true,true);
            
        }
        else if(enable) {
            headerBar.setActivityName("",(AppCompatActivity) activityRef.get(),true,true);
            if (title.equalsIgnoreCase(getString(R.string.str_greeting))) {
                headerBar.setActivityName(getString(R.string.send_a_greeting), (AppCompatActivity) activityRef.get(), true, true);

            } else if (title.equals(getString(R.string.str_write_a_post))) {
                headerBar.setActivityName(getString(R.string.str_write_a_post),(AppCompatActivity) activityRef.get(),true,true);

            } else if (title.equals(getString(R.string.send_direct_messages))) {
                headerBar.setActivityName(Utility.getDirectMessageName((Context) activityRef.get()),(AppCompatActivity) activityRef.get(),true,true);
            } else if (title.equals(getString(R.string.str_create_a_poll))) {
                headerBar.setActivityName(getString(R.string.str_create_a_poll),(AppCompatActivity) activityRef.get(),true,true);
            } else if (title.equals(getString(R.string.shared_notes))) {
                headerBar.setActivityName(getString(R.string.share_note),(AppCompatActivity) activityRef.get(),true,true);
            } else {
                headerBar.setActivityName(title,(AppCompatActivity) activityRef.get(),true,true);
            }
        } else {
            // Only this branch swaps the direct-message title, and it reassigns title, so the
            // button chain below no longer matches send_direct_messages for it and falls to a
            // later branch.
            if (title.equalsIgnoreCase(getString(R.string.send_direct_messages))) {
                title = Utility.getDirectMessageName((Context) activityRef.get());
            }
            headerBar.setActivityName(title,(AppCompatActivity) activityRef.get(),true,true);
            headerBar.setTitleToCentre();
        }

        if (title.equals(getString(R.string.write_response)))
        {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.str_post_as),(View.OnClickListener) activityRef.get());
            
        }
        else if(title.equals(getString(R.string.write_reply))) {
            if (isActionBarEnabled && feed!=null && feed instanceof DirectMessage) {
                // Feed type 229 gets no pen button here; it gets its own title and button below
                // instead.
                if (feedType!=229) {
                    headerBar.setTextAwesomeButtonAction(R.string.fal_fa_pen_nib, R.string.fal_fa_pen_nib, (View.OnClickListener) activityRef.get());
                    // For type 224 with extraReviewData of -1, the compose view is reset before
                    // the button is set.
                    if (feedType == 224 && extraReviewData == -1) {
                        resetComposeView();
                    }
                }
            }
            if(feedType==229){
                headerBar.setActivityName(getString(R.string.str_add_coworkers),(AppCompatActivity) activityRef.get(),true,true);
                headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.reply), (View.OnClickListener) activityRef.get());
            } else {
                // extraReviewData of -1 means a plain reply; any other value labels the button as
                // post-as, and the title below reads request-changes for 1 and review-complete
                // otherwise.
                headerBar.setLastActionTextBtn(R.string.str_send, getString((extraReviewData==-1)?R.string.reply:R.string.str_post_as), (View.OnClickListener) activityRef.get());
            }
            if (extraReviewData!=-1){
                headerBar.setActivityName(getString((extraReviewData==1)?R.string.str_request_changes:R.string.str_review_complete),(AppCompatActivity) activityRef.get(),true,true);
            }
        }
        else if(title.equals(getString(R.string.edit_poll)))
        {
            // Settings visible means the user is on the last step, so the button sends; otherwise
            // it moves to the next step.
            if (findViewById(ViewIds.blog_setting_container).getVisibility() == View.VISIBLE) {
                headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_send), (View.OnClickListener) activityRef.get());
            }
            else
            {
                headerBar.setTextButtonAction(R.string.str_next,getString(R.string.str_next), (View.OnClickListener) activityRef.get());

            }
        }
        else if ((feedType == 217) || (feedType == 218))
        {
             if(feed!=null && feed instanceof DirectMessage) {
                 headerBar.setTextAwesomeButtonAction(R.string.fal_fa_pen_nib,R.string.fal_fa_pen_nib, (View.OnClickListener) activityRef.get());
             }
             headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.save_txt), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_create_a_poll)))
        {
            if (findViewById(ViewIds.blog_setting_container).getVisibility() == View.VISIBLE) {
                headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.create), (View.OnClickListener) activityRef.get());
            }
            else {
                headerBar.setTextButtonAction(R.string.str_next, getString(R.string.str_next)+" >", (View.OnClickListener) activityRef.get());
            }
        }
        else if(title.equals(getString(R.string.str_ask_a_question)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_ask), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_create_an_alert)) || title.equals(getString(R.string.str_write_a_post)) || title.equals(getString(R.string.str_edit_post)))
        {
            headerBar.setTextButtonAction(R.string.str_next,getString(R.string.str_next)+" >", (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.write_comment)))
        {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.one_comment_str), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_upload_file_headername)))
        {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.actionbar_upload), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_give_an_award))){
            // Set here and never cleared in this method, so once an award title is shown, later
            // calls with other titles still hide the dropdown at the end.
            isGiveAward = true;
            headerBar.setLastActionTextBtn(R.string.str_send, getString(R.string.str_give), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.send_direct_messages)) || title.equalsIgnoreCase(getString(R.string.str_greeting))) {
            updateTeamMentionFlag();
            if(isActionBarEnabled) {
                headerBar.setTextAwesomeButtonAction(R.string.fal_fa_pen_nib, R.string.fal_fa_pen_nib, (View.OnClickListener) activityRef.get());
            }
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_send), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.share_an_update)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.create_a_wiki)) || title.equals(getString(R.string.edit_wiki)))
        {
            headerBar.setLastActionTextBtn(R.string.str_publish,getString(R.string.str_publish), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.str_edit_wiki_content)))
        {
            headerBar.setLastActionTextBtn(R.string.str_publish,getString(R.string.str_save_n_publish), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.post_an_idea)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.start_an_idea_compaign)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        else if(title.equals(getString(R.string.shared_notes)))
        {
            // Notes show the share button only while settings are hidden; with settings open the
            // title changes to the permission screen and no send button is added.
            if (findViewById(ViewIds.blog_setting_container).getVisibility() == View.GONE)
            {
                headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
            }
            else
            {
                headerBar.setActivityName(getString(R.string.manage_current_permission),(AppCompatActivity) activityRef.get(),true);
            }
        }

        else if(title.equals(getString(R.string.str_share_your_story)))
        {
            headerBar.setLastActionTextBtn(R.string.str_send,getString(R.string.str_post_as), (View.OnClickListener) activityRef.get());
        }
        else {
            headerBar.setTextButtonAction(R.string.str_send,getString(R.string.str_share), (View.OnClickListener) activityRef.get());
        }
        View doneButton = headerBar.getActionButton();
        if(doneButton != null) {
            if (title.equals(getString(R.string.str_upload_file_headername))) {
                // Upload stays disabled until text, description and at least one gallery item are
                // all present; null and empty strings both count as missing.
                if (draftText == null || draftText.isEmpty() || description == null || description.isEmpty() || galleryItems.isEmpty())
                    doneButton.setEnabled(false);
                else
                    doneButton.setEnabled(true);
            } else {
               doneButton.setEnabled(true);
            }
        }
        if (isGiveAward){
            headerBar.hideDownIcon();
            headerBar.removeDropDownActionClick();
        }
    }

    /**
     * Builds the JSON object body for delivery settings by appending to commentTitle, so
     * commentTitle must be non-null (empty for a fresh body) before the call. Calling it twice
     * without resetting commentTitle appends every pair a second time.
     */
    public final String buildDeliveryModeJson() {

        // An empty map means no mode was chosen, so all six modes are switched on with "1". The
        // map is filled in place, so later calls see these defaults too.
        if(deliveryModeList.isEmpty()){
            deliveryModeList.put("mobile_popup","1");
            deliveryModeList.put("mobile_push_notification","1");
            deliveryModeList.put("text_sms","1");
            deliveryModeList.put("web_popup","1");
            deliveryModeList.put("desktop_push_notification","1");
            deliveryModeList.put("email","1");
        }

        // Appends every delivery mode as a "key":"value" pair to the JSON body
        for(String key : deliveryModeList.keySet()){
            // Only the first pair goes in without a leading comma; with modes {email:1,
            // text_sms:0} the body grows to "email":"1","text_sms":"0" in the map's iteration
            // order, which a HashMap does not fix.
            if(commentTitle.equals(""))
                commentTitle += "\""+key+"\":"+"\""+deliveryModeList.get(key)+"\"";
            else
                commentTitle += ",\""+key+"\":"+"\""+deliveryModeList.get(key)+"\"";
        }

        // Long posts send only the per-mode pairs; the derived summary fields below are added only
        // otherwise.
        if(isLongPostAllowed){
            return  "{"+commentTitle+"}";
        } else {
            String mDelivery = "0";
            // get() here throws if the map was filled by the caller without the mobile_popup,
            // mobile_push_notification or web_popup keys, since equals is called on the result.
            // With mobile_popup "0" and mobile_push_notification "1", mDelivery becomes "1".
            if(deliveryModeList.get("mobile_popup").equals("1") || deliveryModeList.get("mobile_push_notification").equals("1")){
                mDelivery = "1";
            }
            String wDelivery="0";
            // The web flag is also raised by the post's own webBanner, so an edited post with a
            // banner keeps web delivery even when web_popup is "0".
            if(deliveryModeList.get("web_popup").equals("1") || ((post != null) && (post.webBanner.equals("1")))){
                wDelivery="1";
            }
            // Starts with a comma, which assumes at least one pair was already written; the
            // defaults above make the map non-empty when the method was entered with an empty map.
            commentTitle += ",\"mobile_delivery\":\"" +mDelivery+"\",\"web_delivery\":\"" +wDelivery +"\",\"web_banner\":\"0\",\"is_system_banner\":\"0\",\"story_background\":\"\",\"custom_banner_url\":\"\",\"show_title_on_banner\":\"0\",\"story_text_color\":\"\"";
            return  "{"+commentTitle+"}";
        }
    }

    /**
     * Team mentions are turned off as soon as any attached project is secret. Every attachmentList
     * entry must be a Project, or the cast throws.
     */
    public final void updateMentionFlag(){
        boolean isSecretProject = false;
        for (Object item : attachmentList) {
            if(((Project) item).isSecret){
                isSecretProject = true;
                break;
            }
        }
        
        // Opening the wiki flow re-enables the wiki fragment's next button when that fragment is
        // present.
        if(postType.equals(getString(R.string.create_a_wiki))){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
            if(fragment!=null)
                ((CreateWikiFragment)fragment).enableNextBtn();
        }
        mentionPickerAdapter.setTeamMentionFlag(!isSecretProject);
    }

}
