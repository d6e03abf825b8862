/*
 * Shows a read-only summary of one post's settings. The post is looked up in Cache.masterPostList
 * by the "postID" argument, and the host NewReaderPostDetailActivity is closed when no post is
 * found. onViewCreated walks each setting in turn, marking it with a tick or cross icon and
 * showing or hiding the matching section; some sections depend on module or ConfigurationCache
 * flags. The view binding is only valid between onCreateView and onDestroyView, and the companion
 * keeps one shared instance that onDestroy clears.
 */
package com.ms.engage.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Post
import com.ms.engage.R
import com.ms.engage.databinding.ReviewPostFragmentBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.toHtml
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.TextDrawable
import java.lang.ref.WeakReference
import java.util.Locale

@StabilityInferred(parameters = 0)
class ReviewPostFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; reading binding outside that window
     * throws a NullPointerException through the !! in its getter.
     */
    private var _binding: ReviewPostFragmentBinding? = null
    val binding: ReviewPostFragmentBinding get() = _binding!!

    /**
     * Set at the start of onViewCreated and read back through CommonHelper.getWeakReferent when
     * the day-based expiry text is built.
     */
    private var fragmentRef: WeakReference<ReviewPostFragment>? = null
    /**
     * Assigned in onAttach by casting the host, so attaching this fragment to any other activity
     * throws ClassCastException there.
     */
    lateinit var parentActivity: NewReaderPostDetailActivity
    /**
     * Stays empty when the arguments lack "postID", and the empty string is then used as the cache
     * key.
     */
    var postId: String = ""
    /**
     * Left uninitialized when the cache has no entry for postId; onViewCreated checks this with
     * isInitialized before any use.
     */
    lateinit var post: Post

    /**
     * Builds a 16dp glyph drawable from the fa_solid_900 font, tinted alert_red, and sets it as
     * the view's background; requireContext throws if the fragment is not attached.
     */
    fun setCrossIcon(awesome: TextAwesome) {
        awesome.setBackground(FontDrawable.Builder(requireContext(), '\uf057',
            ResourcesCompat.getFont(requireContext(), R.font.fa_solid_900))
            .setColor(ContextCompat.getColor(requireContext(), R.color.alert_red))
            .setSizeDp(16).build())
    }

    /**
     * Counterpart of setCrossIcon using post_setting_tick_color; every yes/no settings row below
     * is marked with one of the two.
     */
    fun setTickIcon(awesome: TextAwesome) {
        awesome.setBackground(FontDrawable.Builder(requireContext(), '\uf058',
            ResourcesCompat.getFont(requireContext(),R.font.fa_solid_900))
            .setColor(ContextCompat.getColor(requireContext(), R.color.post_setting_tick_color))
            .setSizeDp(16).build())
    }

    /**
     * Does nothing when Fresco gives no image info; otherwise lets applyImageSize size the view
     * from the image dimensions, then forces the returned layout params' height back to
     * WRAP_CONTENT.
     */
    private fun updateViewSize(view: SimpleDraweeView, imageInfo: ImageInfo?) {
        if (imageInfo != null) {
            CommonHelper.applyImageSize(imageInfo.width, imageInfo.height, view).height =
                ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = activity as NewReaderPostDetailActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = ReviewPostFragmentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentRef = WeakReference(this)

        // The !! throws if the fragment was created without an arguments bundle.
        val arguments = arguments!!
        if (arguments.containsKey("postID"))
            postId = arguments.getString("postID", "")

        if (Cache.masterPostList[postId] != null)
            post = Cache.masterPostList[postId] as Post

        // With no cached post there is nothing to render, so the activity is flagged and finished
        // instead; super is still called before returning.
        if (!this::post.isInitialized) {
            parentActivity.isActivityPerformed = true
            parentActivity.finish()
            super.onViewCreated(view, savedInstanceState)
            return;
        }

        // The audience line is chosen in priority order: entire company, then multiple users, then
        // the single team name.
        if(post.isCompanyPost) {
            binding.postAudienceName.setText(getString(R.string.str_to_teams) + " " + getString(R.string.str_entire_company))
        } else if(post.isForMultipleUsers) {
            val audienceName = getString(R.string.str_to_teams)+ " "
            // An empty audienceLbl falls back to the generic multiple-users string; a non-empty
            // one is parsed as HTML together with the prefix.
            val audienceText: CharSequence = if (post.audienceLbl.isNullOrEmpty())
                audienceName + getString(R.string.str_multiple_users)
            else
                KUtility.fromHtml(audienceName + post.audienceLbl)

            binding.postAudienceName.setText(audienceText)
        } else {
            binding.postAudienceName.setText(getString(R.string.str_to_teams) + " " + post.teamName)
        }

        // Joins the CC team values with ", " after every entry but the last, after a leading
        // space; e.g. values A, B, C give " A, B, C".
        if (post.ccTeams != null && !post.ccTeams.isEmpty()) {
            var ccName = " "
            var index = 0
            for (it in post.ccTeams) {
                ccName += if (index != post.ccTeams.size - 1) {
                    "${post.ccTeams[index].value}, "
                } else {
                    post.ccTeams[index].value
                }

                index++
            }

            binding.ccAudienceName.setText(getString(R.string.str_cc_teams) + ccName)
            show(binding.ccAudienceName)
        }

        if (post.canComment) {
            setTickIcon(binding.commentTick)
        } else {
            setCrossIcon(binding.commentTick)
        }

        // Either the company or the department must-read flag is enough for a tick.
        if (post.isCompanyMustRead || post.isDepartmentMustRead) {
            setTickIcon(binding.mustReadTick)
        } else {
            setCrossIcon(binding.mustReadTick)
        }

        if (post.isCompanyAnnouncement || post.isAnnouncement) {
            setTickIcon(binding.announcementTick)

            var expiry = ""
            // Option "C" parses expiresOn as a Long (a non-numeric string throws
            // NumberFormatException) and formats it as a user date; "D" puts expiresAfterDays into
            // the str_auto_expires format; any other option leaves expiry empty, and the expiry
            // line is then neither filled nor shown here.
            if (post.expireOption == "C") {
                val expiresOn = TimeUtility.formatTimeOfByUserDate(post.expiresOn.toLong())
                expiry = getString(R.string.str_auto_expiry_on) + " " + expiresOn
            } else if (post.expireOption == "D") {
                expiry = (CommonHelper.getWeakReferent(fragmentRef) as ReviewPostFragment).getString(R.string.str_auto_expires)
                expiry = String.format(expiry, post.expiresAfterDays)
            }

            if (expiry.isNotEmpty()) {
                binding.announcementExpiry.setText(expiry)
                show(binding.announcementExpiry)
            }

        } else {
            setCrossIcon(binding.announcementTick)
            hide(binding.announcementExpiry)
        }

        if (post.isScheduled) {
            setTickIcon(binding.scheduleTick)
            val scheduledDate = TimeUtility.formatTimeOfFeedToString(post.scheduledOn)
            binding.scheduleDate.setText(scheduledDate)
            show(binding.scheduleDate)
        } else {
            setCrossIcon(binding.scheduleTick)
            hide(binding.scheduleDate)
        }

        if (post.isVoiceEnabled) {
            setTickIcon(binding.voiceEnabledTick)
        } else {
            setCrossIcon(binding.voiceEnabledTick)
        }

        if (post.isStory) {
            show(binding.storySetingsLabel)
            show(binding.storyBannerLayout)
            show(binding.storyBanner)
            setTickIcon(binding.storyTick)

            // Looked up through requireView rather than the binding; parentActivity is passed to
            // Fresco as the caller context.
            val postImage = requireView().findViewById<SimpleDraweeView>(R.id.bannerImage)
            if (!post.storyUrl.isNullOrEmpty())
                postImage.setImageURI(Uri.parse(post.storyUrl), parentActivity)

            if (post.showStoryTitle) {
                show(binding.bannerTitleLayout)
                setTickIcon(binding.bannerTitleTick)
                // Reuses the view's existing GradientDrawable: square corners, a 2px grey stroke
                // and storyTextColor as fill; Color.parseColor throws IllegalArgumentException on
                // a malformed colour, and nothing here catches it.
                val background = binding.bannerTitleColor.background as GradientDrawable
                background.cornerRadius = 0f
                background.setStroke(2, ContextCompat.getColor(requireContext(), R.color.grey))
                background.setColor(Color.parseColor(post.storyTextColor));
                binding.bannerTitleColor.background = background
            } else {
                hide(binding.bannerTitleLayout)
            }
        } else {
            hide(binding.storySettingCard)
            hide(binding.storySetingsLabel)
            hide(binding.storyBannerLayout)

            setCrossIcon(binding.storyTick)
        }

        // When the module is disabled this section is not touched and keeps its inflated
        // visibility; when advocacy is off for the post, the link line is hidden even though its
        // text was just set.
        if (KUtility.isSocialAdvocacyModuleEnabled(requireContext())){
            show(binding.socialAdvocacyLayout)
            show(binding.socialAdvocacyTitle)
            show(binding.linkTo)
            if (TextUtils.isEmpty(post.socialAdvocacyCustomLink)) {
                binding.linkTo.text = getString(R.string.str_link_post)
            } else {
                binding.linkTo.text = getString(R.string.str_link_custom_link)
            }
            if (post.isSocialAdvocacyEnabled){
                setTickIcon(binding.socialAdvocacyTick)
            }else{
                hide(binding.linkTo)
                setCrossIcon(binding.socialAdvocacyTick)
            }
        }

        // The auto-archive card is always shown; only option "D" counts as set, and an archiveOn
        // of 0 leaves the date line untouched.
        show(binding.autoArchiveLabel)
        show(binding.autoArchiveCard)
        if (post.archiveOpt == "D") {
            setTickIcon(binding.archiveTick)
            binding.archiveLabel.text = getText(R.string.str_archive_post_on_date)
            if (post.archiveOn != 0L) {
                val dateText = TimeUtility.formatTimeOfByUserDate(post.archiveOn)
                binding.archiveDate.text = dateText
                show(binding.archiveDate)
            }
        } else {
            setCrossIcon(binding.archiveTick)
            binding.archiveLabel.text = getText(R.string.str_archive_post_date_not_set)
            hide(binding.archiveDate)
        }

        val postImage = requireView().findViewById<SimpleDraweeView>(R.id.featuredImage)
        val picProgressBar = requireView().findViewById<View>(R.id.picProgressBar)

        var hierarchy = postImage.hierarchy as GenericDraweeHierarchy
        // The header image is chosen in order: the featured image URL, then iconProperties, then a
        // coloured tile built from the post title.
        if (!post.featuredImageUrl.isNullOrEmpty()) {
            show(picProgressBar)

            // URLs ending in "gif" get a controller that autoplays the animation; the listener
            // hides the progress bar on both success and failure. The non-gif branch hides it at
            // once, without waiting for the load.
            if (post.featuredImageUrl.endsWith("gif")) {
                // Resizes the view to the loaded image and hides the progress bar
                val controllerListener = object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        updateViewSize(postImage, imageInfo)
                        hide(picProgressBar)
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        hide(picProgressBar)
                    }
                }
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(post.featuredImageUrl)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .build()
                postImage.hierarchy = hierarchy
                postImage.controller = controller
            } else {
                postImage.setImageURI(Uri.parse(post.featuredImageUrl), parentActivity)
                hide(picProgressBar)
            }
            show(postImage)
            hide(binding.postTileTextView)
        } else if ( post.iconProperties != null &&  !post.iconProperties.isNullOrEmpty()) {
            try {
                // iconProperties is split on ":" into icon, background and text colour, e.g.
                // "name:#112233:#FFFFFF"; fewer parts or a bad colour throw, and the empty catch
                // leaves the tile partly styled but still shown.
                val splitLetters = post.iconProperties.split(":").toTypedArray()
                val myIcon = splitLetters[0]
                val bgColor = splitLetters[1]
                val textColor = splitLetters[2]
                binding.postTileTextView.setBackgroundColor(Color.parseColor(bgColor))
                binding.postTileTextView.setTextColor(Color.parseColor(textColor))
                binding.postTileTextView.typeface=TextDrawable.getFont(getContext(), myIcon)
                binding.postTileTextView.setText(Utility.getStringResourceByName(getContext(),myIcon))
            } catch (e: Exception) {
            }
            hide(postImage)
            show(binding.postTileTextView)
        }
        else
        {
            // The title is stripped of HTML to plain text, and its lowercased first character
            // selects the tile colour; an empty title leaves postDefaultColor null.
            val dataPostTitle = KUtility.fromHtml(post.name).toString()
            binding.postTileTextView.setText(dataPostTitle)
            val postDefaultColor = if (dataPostTitle.isEmpty()) null else
                Utility.getPostColorOfChar(dataPostTitle.lowercase(Locale.getDefault())[0])
            binding.postTileTextView.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.news_background
                )
            )
            // When the title has a first letter, this colour replaces the news_background set just
            // above, so the letter-based colour is the one shown.
            if (postDefaultColor != null)
                binding.postTileTextView.setBackgroundColor(Color.parseColor(postDefaultColor))
            binding.postTileTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
            binding.postTileTextView.textSize = 20f

            hide(postImage)
            show(binding.postTileTextView)

        }

        // The play-button overlay appears only for posts with video and gets a 30sp glyph.
        if (post.isPostContainsVideo) {
            show(binding.featureImagePlayBtn.root)
            binding.featureImagePlayBtn.playBtnTextView.textSize = 30f
        } else {
            hide(binding.featureImagePlayBtn.root)
        }

        // These three sections are always hidden on this review screen, whatever the post holds.
        hide(binding.autoExpiryLayout)
        hide(binding.divAutoExpiry)
        hide(binding.cardPublish)

        // The custom-label row is only visible when the configuration allows custom labels.
        if (ConfigurationCache.canPostCustomLabel){
            if (post.isCustomLabelSet){
                setTickIcon(binding.customLinkTick)
            }else{
                setCrossIcon(binding.customLinkTick)
            }
            show(binding.customLinkCard)
            show(binding.customLinkTitle)
        } else {
            hide(binding.customLinkCard)
            hide(binding.customLinkTitle)
        }

        if (ConfigurationCache.canHighlightedPost) {
            if (post.isPostHighlighted) {
                setTickIcon(binding.highlightTick)
            } else {
                setCrossIcon(binding.highlightTick)
            }
            show(binding.highlightTitle)
            show(binding.highlightCard)
            // A highlightedUntil of 0 means no end date, so the date line is hidden.
            if (post.highlightedUntil != 0L) {
                binding.postHighlightUntil.text =
                    TimeUtility.formatTimeOfByUserDateWithoutTimezone(
                        post.highlightedUntil
                    )
            } else {
                hide(binding.postHighlightUntil)
            }
        } else {
            hide(binding.highlightTitle)
            hide(binding.highlightCard)
        }

        // Shown only for assistant posts; creatorName is inserted into the format string and the
        // result is rendered as HTML.
        if (post.isAssistant) {
            show(binding.postAsCard)
            show(binding.postAsTitle)
            binding.postAsLabel.text = String.format(getString(R.string.str_post_as_text), post.creatorName).toHtml()
        }

        val mustReadLayout = binding.mustReadLayout
        val announcementTxt = binding.announcementTxt
        val mustreadTxt = binding.mustreadTxt

        // A custom label takes over the badge area. The announcement badge is hidden and
        // mustreadTxt shows the custom text in the configured case. With empty custom text both
        // badges are hidden and mustReadLayout keeps its current visibility.
        if (post.isCustomLabelSet) {
            announcementTxt.visibility = View.GONE
            if (post.customLabelTxt.isNotEmpty()) {
                ColorConfigureUtil.customLabelPostColor(mustreadTxt)
                mustreadTxt.text = post.customLabelTxt
                mustreadTxt.isAllCaps = ConfigurationCache.isPostHighLightOnPostCaseUpper
                mustreadTxt.visibility = View.VISIBLE
                show(mustReadLayout)
            } else {
                mustreadTxt.visibility = View.GONE
            }
        } else {
            // Without a custom label, each badge follows its own flags, and the container is
            // always shown even if both badges end up hidden.
            if (post.isAnnouncement || post.isCompanyAnnouncement)
                show(announcementTxt)
            else
                hide(announcementTxt)

            if (post.isCompanyMustRead || post.isDepartmentMustRead)
                show(mustreadTxt)
            else
                hide(mustreadTxt)

            show(mustReadLayout)
        }

        // Called last, after every view has been filled.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views once they are destroyed; any binding access after
        // this point throws.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only clears the shared slot when it still refers to this fragment, so destroying another
        // instance leaves it alone.
        if (instanceObject === this)
            instanceObject = null
    }

    companion object {
        /**
         * Filled lazily by getInstance and cleared in onDestroy; it is not thread-confined by any
         * code here.
         */
        var instanceObject: ReviewPostFragment? = null
        const val TAG = "ReviewPostFragment"

        /**
         * Returns one shared instance per process; it is reset when that fragment is destroyed,
         * so later callers then get a new object.
         */
        fun getInstance(): ReviewPostFragment {
            if (instanceObject == null) {
                instanceObject = ReviewPostFragment()
            }
            return instanceObject!!
        }
    }

}
