/*
 * Collects HighlightViewModel's state and turns it into UI plus host callbacks. Progress shows
 * nothing. Failure shows a toast and fires the empty callback. An empty page fires the empty
 * callback too. A non-empty page fires the loaded callback and draws a colored card with a
 * tappable title row above an animated list. The expanded MutableState is shared with the
 * container and given to both the header click handler and the SideEffect, so a toggle redraws the
 * arrow, padding and list visibility together.
 */
package com.ms.engage.ui.feed.recentpost

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.ui.recent.RecentListLambda
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.DashboardWebView
import com.ms.engage.ui.company.CompanyInfoActivity
import com.ms.engage.utils.isCompanyListAsLanding
import com.ms.engage.widget.MAToast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.text.font.Font
import androidx.compose.runtime.getValue
import app.dispatch2.ClickHandlerLambda

@Composable
fun HighLightPostContent(
    highlightView: HighLightPostView,
    onEmptyAction: HighlightAction,
    onLoadedAction: HighlightAction,
    composeView: ComposeView,
    colorState: MutableState<Color>,
    preferences: SharedPreferences,
    expandedState: MutableState<Boolean>,
    titleState: MutableState<String>,
    contentColor: Color
) {

    // The ViewModel comes from the nearest ViewModelStoreOwner, so its state outlives
    // recomposition.
    val viewModelInstance = viewModel<HighlightViewModel>()
    val model = remember { viewModelInstance }

    // A new HighlightAction is built on every recomposition.
    val highlightAction = HighlightAction(model, 2)

    // The scroll state is remembered above the branches, so the list position survives collapsing,
    // since AnimatedVisibility drops hidden content.
    val scrollState = rememberLazyListState()

    // Collecting the state
    val featureState by model.state.collectAsState()


    when (featureState) {
        // While loading, nothing is drawn and neither callback fires.
        HighlightState.Progress -> {

        }

        is HighlightState.Failed -> {
            // This branch runs on every recomposition while the state is Failed, so onEmptyAction
            // repeats each time; the toast shows once per Failed state.
            val failed = featureState as HighlightState.Failed
            LaunchedEffect(failed) { MAToast.makeText(highlightView.activity, failed.msg, 0) }
            onEmptyAction.invoke()
        }

        is HighlightState.SuccessPage -> {

            val successState = featureState as HighlightState.SuccessPage

            // For the host, an empty page counts the same as a failure.
            if (successState.list.isEmpty()) {
                onEmptyAction.invoke()

            } else {

                // This runs on every recomposition of a non-empty page, so the host callback must
                // tolerate repeated calls.
                onLoadedAction.invoke()


                // SideEffect runs this after each successful composition of this branch, with the
                // page and the expanded state.
                SideEffect(RecentListLambda(preferences, 6, successState, expandedState))

                // Three-way choice of background. In DashboardWebView with the modern hero view it
                // is rounded. In CompanyInfoActivity when the company list is not the landing
                // page, it uses UiHelper.h. Otherwise it is a plain rectangle. For example,
                // DashboardWebView with the hero view off fails both tests and gets the plain
                // background.
                val modifier = if(ConfigurationCache.isModernHeroView && composeView.context is DashboardWebView) {
                    Modifier.background(colorState.value, RoundedCornerShape(15.dp))
                } else if (!composeView.context.isCompanyListAsLanding() &&  composeView.context is CompanyInfoActivity){
                    UiHelper.h(15, Modifier.padding(10.dp), colorState.value)
                } else Modifier.background(colorState.value)

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,

                    modifier = modifier
                ) {

                    // Tapping anywhere on the header passes control to ClickHandlerLambda with the
                    // expanded state and preferences. A collapsed header uses 14dp vertical
                    // padding, and an expanded one uses 10dp.
                    Row(

                        modifier = Modifier
                            .clickable(onClick = ClickHandlerLambda(12, expandedState, preferences))
                            .padding(
                                start = 0.dp,
                                top = if (expandedState.value) 10.dp else 14.dp,
                                end = 0.dp,
                                bottom = if (expandedState.value) 10.dp else 14.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically

                    ) {


                        // Weights are relative among weighted children, so the title gets
                        // 0.80/0.89, about 90%, of the row width. Its horizontal padding is 16dp
                        // collapsed and 12dp expanded.
                        Text(

                            modifier = Modifier
                                .weight(0.80f)
                                .padding(
                                    horizontal = if (!expandedState.value) 16.dp else 12.dp,
                                    vertical = 0.dp
                                ),

                            text = titleState.value,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = contentColor

                        )



                        // The arrow is a glyph from a string resource drawn in an icon font. It
                        // points up when expanded and down when collapsed.
                        Text(
                            stringResource(if (expandedState.value) R.string.far_fa_angle_up else R.string.far_fa_angle_down),
                            modifier = Modifier
                                .weight(0.09f)
                                .fillMaxWidth()
                                .height(14.dp),
                            color = contentColor,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily(Font(R.font.fa_regular_400)),


                            )

                    }

                    // Only this part hides on collapse, and the header stays visible.
                    AnimatedVisibility(visible = expandedState.value) {

                        AnimatedHighlightContent(successState, highlightAction, scrollState)

                    }


                }


            }
        }
    }
}
