/*
 * Shows one tracker entry. The fragment loads it through TrackerEntryViewModel by the encoded id
 * in its arguments and renders the result with Compose. initUI starts the load, puts a shimmer
 * into progressUI, then collects viewState. It maps Loading, Success, Error and Empty to the
 * progress view, the field list or the empty view, and passes the edit flag and view id to a
 * hosting TrackerEntryScreen. ShowTrackerUI draws each field's label, required mark and info icon.
 * It picks a value renderer by an ordered match and drives an optional translate toggle shared
 * with TrackerLabelUI.
 */
package com.ms.engage.ui.trackers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ms.engage.databinding.TrackerEntryFragmentBinding
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.BaseFragmentBinding

import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.TrackerEntryField
import com.ms.engage.ui.feed.holder.DefaultTrackerEntryUi
import com.ms.engage.ui.feed.holder.TrackerAttachmentUI
import com.ms.engage.ui.feed.holder.TrackerChipUI
import com.ms.engage.ui.feed.holder.TrackerMultipleTeamUI
import com.ms.engage.ui.feed.holder.TrackerSignUI
import com.ms.engage.ui.feed.holder.TrackerTeamMentionUI
import com.ms.engage.ui.feed.holder.TrackerUserMention
import com.ms.engage.ui.feed.holder.TrackerUserTeamMention
import com.ms.engage.ui.reward.ShowAlertDialog
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import kotlinx.coroutines.delay

class TrackerEntryFragment : BaseFragmentBinding(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var binding: TrackerEntryFragmentBinding
    /**
     * Created on first use with this fragment as owner, so the same view model outlives
     * configuration changes of the fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this)[TrackerEntryViewModel::class.java] }
    private lateinit var trackerEncodeID: String

    companion object {
        /**
         * The id is stored under TRACKER_ENCODED_ID, where initUI reads it back. A fragment built
         * without arguments makes requireArguments throw there.
         */
        fun getInstance(feedID: String): Fragment {
            return TrackerEntryFragment().apply {
                val bundle = Bundle()
                bundle.putString(TRACKER_ENCODED_ID, feedID)
                arguments = bundle
            }
        }

        const val TRACKER_ENCODED_ID = "trackerEncodeID"
    }

    override fun getLayoutView(inflater: LayoutInflater, parent: ViewGroup?): View {
        binding = TrackerEntryFragmentBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun initUI() {
        // A missing value falls back to an empty id rather than failing.
        trackerEncodeID = requireArguments().getString(TRACKER_ENCODED_ID, "")
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        viewModel.getData(trackerEncodeID, false)
        binding.progressUI.setContent {
            ShimmerEntryFeedBox()
        }
        // Collection runs in the view's lifecycle scope while it is at least CREATED. It stops
        // when the view is destroyed, and a recreated view starts a fresh collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.viewState.collect {
                    // Every branch except Loading also clears the pull-to-refresh spinner. Any
                    // other state leaves the screen untouched.
                    when (val item = it.data) {
                        is Loading -> {
                            binding.progressUI.show()
                        }

                        is Success -> {
                            binding.progressUI.hide()
                            binding.swipeRefreshLayout.isRefreshing = false
                            // Each Success replaces the whole compose content, so a refresh
                            // redraws the list from the new data.
                            showData(item.data, requireActivity())
                            // The entry's reply says whether the reader may edit it (the screen's pen).
                            (activity as? TrackerEntryScreen)?.apply { canEdit = item.canEdit; trackerViewId = item.trackerViewId; updatedEditAction() }
                        }

                        is Error -> {
                            binding.progressUI.hide()
                            binding.swipeRefreshLayout.isRefreshing = false
                            showEmptyView()
                        }

                        is Empty -> {
                            binding.progressUI.hide()
                            binding.swipeRefreshLayout.isRefreshing = false
                            showEmptyView()

                        }

                        else -> {}
                    }
                }
            }
        }
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, requireContext())


    }

    private fun showData(list: ArrayList<*>, activity: FragmentActivity) {
        binding.composeView.setContent {
            TrackerEntryList(list, activity)
        }
    }

    private fun showEmptyView() {
        binding.composeView.setContent {
            TrackerEntryEmptyView(this@TrackerEntryFragment)
        }
    }

    /**
     * The spinner is turned on here and cleared by the Success, Error or Empty branch. The call
     * differs from the first load in initUI only by its second argument being true.
     */
    override fun onRefresh() {
        binding.swipeRefreshLayout.isRefreshing = true
        viewModel.getData(trackerEncodeID, true)
    }
}

/**
 * Preview-only empty card with the rounded corners, colour and elevation of an entry card.
 */
@Composable
@Preview
fun TrackerEntryProgressUI() {
    Card(modifier = Modifier,
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.cardWhite)),
        elevation =CardDefaults.cardElevation(
            defaultElevation = 3.dp,
        )) {

    }
}

/**
 * Shows a field label in small header text. The label is swapped for its translation while
 * showTranslatedText is true and Google translation is enabled.
 */
@Composable
fun TrackerLabelUI(trackerEntryName : String,showTranslatedText:MutableState<Boolean>,startPadding:Dp= 10.dp) {
    val context = LocalContext.current
    val labelText = remember{mutableStateOf(trackerEntryName)}
    // Keyed on the toggle's value, so the effect reruns on every flip. Switching on sends a
    // translation request whose callback writes the result, or the original name when the result
    // is null or empty. Switching off restores the original name.
    LaunchedEffect(showTranslatedText.value) {
        if(showTranslatedText.value && ConfigurationCache.googleTranslationEnabled) {
            val model = TranslationModel(
                labelText.value,
                context,
                labelText.value,
                "",
                { translatedText ->
                    labelText.value = if (translatedText.isNullOrEmpty()) trackerEntryName else translatedText
                })
            TranslationUtility.getTranslationText(model)
            }
        else{
            labelText.value = trackerEntryName
        }
    }

    Text(
        modifier = Modifier.padding(start = startPadding, top = 5.dp),
        text = labelText.value,
        fontSize = 12.sp,
        color = colorResource(R.color.task_section_header)
    )
}

@Composable
fun ShowTrackerUI(trackerEntryFieldList:ArrayList<TrackerEntryField>, mContext: FragmentActivity){
    // The replace strips the space in the literal, so the pattern needs ")[" adjacent. Values are
    // normalised the same way before matching. For example, "@[ab][cd](12) [x]" becomes
    // "@[ab][cd](12)[x]" and matches. The \s classes are untouched because they hold no literal
    // space.
    val MENTION_REGEX = "@\\[[a-zA-Z0-9\\s]+]\\[[a-zA-Z0-9\\s]+]\\([0-9]+\\) \\[[a-zA-Z]+]".replace(" ", "")
    val mRegex = MENTION_REGEX.toRegex()
    val context = LocalContext.current
    val alertMessage = remember{mutableStateOf("")}
    val showAlert = remember { mutableStateOf(false) }
    // The translate bar starts hidden and only the first field's language check raises it.
    // isChecked is the translate toggle shared with the label and the value renderers.
    val isShownTranslateBar = remember{ mutableStateOf(false) }
    val isChecked = remember{mutableStateOf(false)}

    // The dialog stays composed while showAlert is true, and its dismiss callback clears the flag.
    if(showAlert.value){
        ShowAlertDialog(alertMessage.value){
            showAlert.value = false
        }
    }
    Column(modifier = Modifier.focusable(false)) {
        val translateString = stringResource(R.string.str_translate_text)
        val uncheckString = stringResource(R.string.str_see_original)
        // The button text is recomputed from isChecked on every recomposition. Flipping isChecked
        // alone decides the shown text, and the assignment inside onClick is replaced on the next
        // pass.
        var btnText = translateString
        if (isChecked.value) { btnText = uncheckString }
        if(isShownTranslateBar.value) {
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(start = 5.dp, end = 0.dp, top = 10.dp, bottom = 10.dp)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = {
                        isChecked.value = !isChecked.value
                        btnText = if (isChecked.value) uncheckString else translateString
                    }),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .padding(start = 5.dp)
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    FontAwesomeText(
                        modifier = Modifier
                            .size(16.dp)
                            .padding(top = 3.dp),
                        resourceId = R.string.far_fa_language,
                        fontSize = 12.sp,
                        color = colorResource(R.color.home_text_color)
                    )
                    Text(
                        modifier = Modifier
                            .padding(start = 10.dp),
                        text = btnText,
                        color = colorResource(R.color.home_text_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
        Divider(
            modifier = Modifier
                .height(0.5.dp),
            color = colorResource(R.color.chat_divider).copy(alpha = 0.5f)
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(if (context is TrackerEntryScreen) R.color.cardWhite else R.color.chat_system_msg_bg_color))
        ) {
            // index counts fields so that only the first label drives the language check.
            var index=0
            for (field in trackerEntryFieldList) {
                Box(
                    modifier = Modifier
                ) {
                    Column() {

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = 30.dp),
                            contentAlignment = Alignment.TopStart
                        ) {

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.CenterStart),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Colons are stripped once, so "Due date:" shows as "Due date".
                                // remember keeps that value per loop slot across recompositions.
                                val trackerEntryName =
                                    remember { mutableStateOf(field.name.replace(":", "")) }
                                // Offer the translate bar when the first label is not in the user's language
                                if (index == 0 && trackerEntryName.value.length > 0 && ConfigurationCache.googleTranslationEnabled) {
                                    // The detected code must be non-null. The bar is offered when
                                    // the stored locale, or the default language, does not start
                                    // with it. For example, a detected "fr" against "en_US" offers
                                    // the bar.
                                    val trackerText = Utility.identifyLanguageUsingFirebase(trackerEntryName.value)
                                    val userPreferredLocale = SettingPreferencesUtility.get(context).getString(
                                        "user_locale",
                                        context.getString(R.string.default_lang)
                                    )
                                    if (trackerText!!.isNotEmpty() && userPreferredLocale != null) {
                                        if (!userPreferredLocale.startsWith(trackerText)) {
                                            // Keyed on true, the effect runs once while this
                                            // branch stays composed. It raises the bar after one
                                            // second, and nothing here hides it again.
                                            LaunchedEffect(true) {
                                              delay(1000)
                                                isShownTranslateBar.value = true
                                            }
                                        }
                                    }
                                }
                                index++
                                TrackerLabelUI(trackerEntryName.value,isChecked)
                                // Required fields get a small red asterisk beside the label.
                                if (field.required) {
                                    Text(
                                        modifier = Modifier
                                            .padding(start = 3.dp)
                                            .padding(top = 5.dp),
                                        text = "*",
                                        fontSize = 8.sp,
                                        color = Color.Red
                                    )
                                }
                                // A weighted spacer pushes the info icon to the row's end. Tapping
                                // the icon puts the description into the alert and opens it.
                                if (field.description.length > 0) {
                                    Spacer(modifier = Modifier.weight(1f))
                                    FontAwesomeText(
                                        modifier = Modifier
                                            .padding(start = 10.dp, top = 6.dp)
                                            .clickable(onClick = {
                                                alertMessage.value = field.description
                                                showAlert.value = true
                                            }),
                                        resourceId = R.string.fad_fa_circle_info,
                                        fontSize = 13.sp,
                                        color = colorResource(R.color.tracker_info_icon_color)
                                    )
                                }
                            }
                        }

                        // Each takeIf yields the value when its test passes and null otherwise, so
                        // a branch matches exactly when its test holds. The first match wins. For
                        // example, a value holding both "attachment_file" and "user_id" goes to
                        // TrackerAttachmentUI.
                        when (field.value) {
                            field.value.takeIf { it.contains("checkbox-value-wrpp") } -> {
                                TrackerChipUI(field.value, false, isChecked)
                            }
                            field.value.takeIf { it.contains("attachment_file") } -> {
                                TrackerAttachmentUI(field.value, context)
                            }
                            field.value.takeIf { it.contains("user_id") && it.contains("user_name") } -> {
                                TrackerUserMention(field.value, context, false)
                            }
                            field.value.takeIf { it.contains("user/teams/group/profile_view?project_id=") } -> {
                                TrackerTeamMentionUI(field.value, context, false)
                            }
                            field.value.takeIf { it.contains("team_lookahead_list") } -> {
                                TrackerMultipleTeamUI(field.value, context, false)
                            }
                            field.value.takeIf { mRegex.matches(it.replace(") [",")["))} -> {
                                TrackerUserTeamMention(field.value, context)
                            }
                            // A SIG field without a preview URL is not matched here and falls
                            // through to the default renderer.
                            field.value.takeIf { field.dataType.equals("SIG") && field.signAttachmentPreivewUrl.length > 0} -> {
                                TrackerSignUI(field.value,field.signAttachmentPreivewUrl)
                             }

                            else -> {
                                DefaultTrackerEntryUi(field.value, false, isChecked, 16f, false, field.isRichTextWithContent, mContext)

                            }

                        }
                    }
                }
                // A divider follows every field, including the last.
                Divider(
                    modifier = Modifier.height(0.5.dp),
                    color = colorResource(R.color.progress_bar_start_color).copy(alpha = 0.5f)
                )
            }
        }
    }
}
