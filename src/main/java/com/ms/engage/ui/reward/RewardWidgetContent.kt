/*
 * Returns a lambda that takes the scaffold padding. The lambda collects the view model's state
 * flow as Compose state, so each new state value recomposes the lambda and picks one of four
 * branches. In the Success branch, the model's columns are read by fixed position. Columns 0 to 3
 * fill a card with a person, two text lines and a reason, and columns 4 to 7 follow as titled
 * sections. Taps on the pinned buttons go back to viewModel.onButtonClick with the userId and
 * sourceTag given here. Taps on "name:text" values call openUserTimeline with the name part.
 */
package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.facebook.drawee.drawable.ScalingUtils
import com.ms.engage.R
import com.ms.engage.ui.feed.holder.TrackerText
import com.ms.engage.ui.reward.viewmodel.RecognitionWidgetState
import com.ms.engage.ui.reward.viewmodel.RecognitionWidgetViewModel
import com.ms.engage.ui.schedule.UserUI
import com.ms.engage.widget.MAToast

/**
 * Scaffold content of the recognition widget. Renders the state exposed by [viewModel]:
 * no data, progress, a failure (with a toast) or the recognition details with the
 * action buttons pinned to the bottom.
 */
internal fun RewardWidgetContent(
    viewModel: RecognitionWidgetViewModel,

    context: Context,
    userId: String,
    sourceTag: String
): @Composable (PaddingValues) -> Unit = { padding ->
        val state = viewModel.stateExpose.collectAsState().value
        when (state) {
            // Progress and EMPTY are matched by equality, with no is-check, so they are single
            // values. Failed and Success carry data and are matched by type, which also
            // smart-casts state for the branch.
            RecognitionWidgetState.Progress -> {
              // While loading, only the progress UI is drawn, and the padding argument is not
              // applied in this branch.
              ShowRecognitionWidgetProgress()
            }
            // An empty result shares the no-data UI with the Failed branch below, but it shows no
            // toast.
            RecognitionWidgetState.EMPTY -> {
              ShowNoDataAvailableUI()
            }
            is RecognitionWidgetState.Failed -> {
              // The toast is skipped for an empty message. The no-data UI below is drawn either
              // way, so a failure with an empty message looks the same as EMPTY.
              if (state.msg.isNotEmpty()) {
                // LocalContext.current is a composable read, so it is taken here during
                // composition. It cannot be read inside the LaunchedEffect coroutine block.
                val localContext = LocalContext.current
                // This call runs once in an effect keyed on the failed state, so recomposing
                // this branch does not repeat it.
                LaunchedEffect(state) {
                    MAToast.makeText(localContext, state.msg, 0)
                }
              }
              ShowNoDataAvailableUI()
            }
            is RecognitionWidgetState.Success -> {
              // state.model is smart-cast from the Success branch. Every index used below, 0
              // through 7, assumes the model has at least eight columns, otherwise an
              // IndexOutOfBoundsException is thrown during composition.
              val successModel = state.model
                  // The Box stacks two children: the scrolling column and the button layout
                  // aligned to BottomCenter. The buttons are drawn over the bottom of the content,
                  // so the column reserves 80dp of bottom padding to let its last entries scroll
                  // above them.
                  Box(
                      modifier = Modifier
                          .fillMaxSize()
                          .padding(padding)
                          ,
                      contentAlignment = Alignment.TopStart,
                      content = {
                          Column(
                              modifier = Modifier
                                  .padding(bottom = 80.dp)
                                  .verticalScroll(rememberScrollState())
                              ,
                              verticalArrangement = Arrangement.Top,
                              horizontalAlignment = Alignment.Start,
                              content = {
                                      // Top banner from success model
                                      if (successModel.bannerUrl.isNotEmpty()) {
                                        // The banner is drawn only when bannerUrl is non-empty. It
                                        // is 120dp high and full width, with rounded 5dp corners.
                                        // The call passes a placeholder drawable and Fresco's
                                        // FIT_Y scale type, which fits the image to the view
                                        // height.
                                        SimpleDraweeViewComposable(
                                            Modifier.padding(top = 15.dp).
                                            padding(horizontal = 16.dp).
                                            height( 120.dp ).
                                            fillMaxWidth().
                                            align(Alignment.CenterHorizontally).
                                            clip(RoundedCornerShape(5.dp)),
                                            R.drawable.placeholder_1, successModel.bannerUrl,
                                            ScalingUtils.ScaleType.FIT_Y
                                        )
                                      }
                                      Column(
                                          modifier = Modifier
                                              .fillMaxWidth()
                                              .padding(top = 15.dp, bottom = 15.dp)
                                              .padding(horizontal = 16.dp)
                                              .border(0.5.dp, colorResource(R.color.compose_divider), shape = RoundedCornerShape(8.dp))
                                              .clip(shape = RoundedCornerShape(8.dp))
                                              .background(colorResource(R.color.cardWhite))
                                          ,
                                          verticalArrangement = Arrangement.Top,
                                          horizontalAlignment = Alignment.Start,
                                          content = {
                                              // recommendation/nomination person card
                                            Row(
                                                modifier = Modifier.padding(10.dp),
                                                verticalAlignment = Alignment.Top,
                                                horizontalArrangement = Arrangement.Start,
                                                content = {
                                                    // Show the recommendation/nomination person dynamically
                                                    if (successModel.columns[0].valueObject.isNotEmpty()) {
                                                        // The person avatar is drawn only when column 0's
                                                        // valueObject map has entries. A missing "image" or
                                                        // "name" key falls back to an empty string, and the
                                                        // second argument is always passed as an empty
                                                        // string.
                                                        UserUI(
                                                            successModel.columns[0].valueObject["image"]
                                                                ?: "",
                                                            "",
                                                            successModel.columns[0].valueObject["name"]
                                                                ?: ""
                                                        )
                                                    }
                                            Column(
                                                modifier = Modifier,
                                                verticalArrangement = Arrangement.Top,
                                                horizontalAlignment = Alignment.Start,
                                                content = {
                                                    // Column 1: text (optionally "name:text") or its options
                                                    if (successModel.columns[1].valueArray.isNotEmpty() || successModel.columns[1].valueTxt.isNotEmpty() ) {
                                                        // The first valueArray element wins over valueTxt;
                                                        // valueTxt is used only when the array is empty. For
                                                        // example, valueArray ["u1:Team Lead"] with valueTxt
                                                        // "x" gives "u1:Team Lead". The !! throws a
                                                        // NullPointerException if that first element is
                                                        // null.
                                                        val managerName = if (successModel.columns[1].valueArray.isEmpty())
                                                            successModel.columns[1].valueTxt
                                                        else
                                                            successModel.columns[1].valueArray[0]!!
                                                        // These start empty, so a value with no colon leaves
                                                        // name blank. That turns off the timeline tap and
                                                        // selects the plain black color.
                                                        var name = ""
                                                        var designtanName = ""
                                                        // Only the first two colon-separated parts are used.
                                                        // "u1:Team Lead" gives name "u1" and text "Team
                                                        // Lead", and "a:b:c" gives name "a" and text "b".
                                                        // "u1:" gives an empty text, and then nothing is
                                                        // drawn for column 1.
                                                        if (managerName.contains(":")) {
                                                            name =
                                                                managerName.split(":")[0]
                                                            designtanName =
                                                                managerName.split(":")[1]
                                                        } else {
                                                            // Without a colon, the whole value becomes the
                                                            // displayed text. For example, "Team Lead" shows as
                                                            // is and is not linked.
                                                            designtanName = managerName
                                                        }
                                                        // Options take precedence: when column 1 has
                                                        // options, ShowEntryValue renders the whole column.
                                                        // The parsed name and text above are then not used.
                                                        if (successModel.columns[1].options.isNotEmpty()) {
                                                            ShowEntryValue(context, successModel.columns[1])
                                                        }
                                                        else if (designtanName.isNotEmpty()) {
                                                            // For column 1, this Text is emitted only for
                                                            // non-empty display text. It uses weight 590, bolder
                                                            // than the weight 400 used for columns 2 and 3.
                                                            Text(
                                                                text = designtanName,
                                                                modifier = Modifier.clickable(
                                                                    onClick = {
                                                                        when {
                                                                            // With a name part present, a tap opens that user's
                                                                            // timeline, for example with "u1". Text with no name
                                                                            // part stays clickable but does nothing.
                                                                            name.isNotEmpty() && successModel.columns[1].options.isEmpty() ->
                                                                                openUserTimeline(
                                                                                    context,
                                                                                    name
                                                                                )
                                                                            successModel.columns[1].options.isNotEmpty() ->
                                                                                onDesignatedToClick(context,
                                                                                    successModel.columns[1].options.first()
                                                                                )
                                                                        }
                                                                    }
                                                                ),
                                                                style = TextStyle(
                                                                    color = colorResource(
                                                                      if (name.isNotEmpty()) R.color.theme_color else R.color.black_dark
                                                                  ),
                                                                    fontSize = 17.sp,
                                                                    fontWeight = FontWeight(590),
                                                                    lineHeight = 22.sp
                                                                )
                                                            )


                                                        }
                                                    }
                                                    // Column 2: text (optionally "name:text") or its options
                                                    if (successModel.columns[2].valueTxt.isNotEmpty() || successModel.columns[2].valueArray.isNotEmpty() ) {
                                                        // Column 2 uses the same source choice as column 1:
                                                        // the first valueArray element if the array has any,
                                                        // else valueTxt. A null first element throws at the
                                                        // !!.
                                                        val role = if (successModel.columns[2].valueArray.isEmpty())
                                                            successModel.columns[2].valueTxt
                                                        else
                                                            successModel.columns[2].valueArray[0]!!
                                                        // Options again replace the text rendering for this
                                                        // column. In that case the colon parsing below is
                                                        // not reached.
                                                        if (successModel.columns[2].options.isNotEmpty()) {
                                                            ShowEntryValue(context, successModel.columns[2])
                                                        }
                                                        else {
                                                            // The colon split repeats column 1's rule: name
                                                            // before the first colon, text between the first and
                                                            // second colon. Without a colon, name stays empty.
                                                            var name = ""
                                                            var designtanName = ""
                                                            if (role.contains(":")) {
                                                                name =
                                                                    role.split(":")[0]
                                                                designtanName =
                                                                    role.split(":")[1]
                                                            } else {
                                                                designtanName = role
                                                            }
                                                            // Unlike column 1, this Text is emitted even when
                                                            // the parsed text is empty, for example for "u1:".
                                                            // It shows the theme color only when a name part
                                                            // exists.
                                                            Text(
                                                                text = designtanName, modifier = Modifier.clickable(
                                                                    onClick = {
                                                                        if (name.isNotEmpty()) {
                                                                            // The tap is ignored when there is no name part.
                                                                            // Otherwise the part before the colon is passed to
                                                                            // openUserTimeline.
                                                                            openUserTimeline(context, name)
                                                                        }
                                                                    }
                                                                ), style = TextStyle(
                                                                    color = colorResource(
                                                                      if (name.isNotEmpty()) R.color.theme_color else R.color.black_dark
                                                                  ),
                                                                    fontSize = 17.sp,
                                                                    fontWeight = FontWeight(400),
                                                                    lineHeight = 22.sp
                                                                )
                                                            )
                                                        }
                                                    }
                                                    // Column 3: rich text ("RT"), text (optionally "name:text") or its options
                                                    if (successModel.columns[3].valueTxt.isNotEmpty() || successModel.columns[3].valueArray.isNotEmpty() ) {
                                                        // Column 3 takes the first valueArray element when
                                                        // present, else valueTxt. A null first element
                                                        // throws at the !!.
                                                        val reason = if (successModel.columns[3].valueArray.isEmpty())
                                                            successModel.columns[3].valueTxt
                                                        else
                                                            successModel.columns[3].valueArray[0]!!
                                                        // Options first, then rich text, then plain text:
                                                        // when options exist, the dataType check below is
                                                        // not reached.
                                                        if (successModel.columns[3].options.isNotEmpty()) {
                                                            ShowEntryValue(context, successModel.columns[3])
                                                        }
                                                        else {
                                                            // Only a dataType of exactly "RT" takes the
                                                            // rich-text path. Any other value, including an
                                                            // empty one, falls through to the colon parsing.
                                                            if(successModel.columns[3].dataType == "RT"){
                                                              // The loading flag is remembered at this call
                                                              // position, so it survives recomposition while this
                                                              // branch stays active. It starts as false and is
                                                              // handed to TrackerText as mutable state.
                                                              val isTxtLoading = remember { mutableStateOf(false) }
                                                              // Values containing "<p>" have carriage returns and
                                                              // line feeds removed before rendering. For example,
                                                              // "<p>Hi</p>\r\n<p>there</p>" becomes
                                                              // "<p>Hi</p><p>there</p>". Values without "<p>" are
                                                              // passed unchanged.
                                                              TrackerText(if (reason.contains("<p>"))
                                                                reason.replace("\r", "").replace("\n", "").replace("\r", "")
                                                              else reason, false, 17.0f, R.color.black_dark, isTxtLoading)

                                                            }
                                                            else {
                                                              // The non-rich-text reason follows the same
                                                              // "name:text" rule as columns 1 and 2. For example,
                                                              // "u1:Great work" links the text "Great work" to
                                                              // u1's timeline.
                                                              var name = ""
                                                              var designtanName = ""
                                                              if (reason.contains(":")) {
                                                                name =
                                                                    reason.split(":")[0]
                                                                designtanName =
                                                                    reason.split(":")[1]
                                                              } else {
                                                                designtanName = reason
                                                              }
                                                              // The reason text is drawn at weight 400. It is
                                                              // shown in the theme color only when a name part was
                                                              // found.
                                                              Text(
                                                                  text = designtanName, modifier = Modifier.clickable(
                                                                      onClick = {
                                                                        if (name.isNotEmpty()) {
                                                                          // A tap does nothing when the reason had no colon.
                                                                          // Otherwise it opens the timeline for the name
                                                                          // before the first colon.
                                                                          openUserTimeline(context, name)
                                                                        }
                                                                      }
                                                                  ), style = TextStyle(
                                                                      color = colorResource(
                                                                        if (name.isNotEmpty()) R.color.theme_color else R.color.black_dark
                                                                    ),
                                                                      fontSize = 17.sp,
                                                                      fontWeight = FontWeight(400),
                                                                      lineHeight = 22.sp
                                                                  )
                                                              )
                                                            }
                                                        }
                                                    }
                                                }
                                            )
                                                }
                                            )
                                      // ── Divider ────────────────────────────────────────────
                                      ShowDivider()
                                      // Columns 4 to 7: title and value, separated by dividers
                                      ShowTitle(successModel.columns[4].name)
                                      ShowEntryValue(context, successModel.columns[4])
                                      ShowDivider()
                                      ShowTitle(successModel.columns[5].name)
                                      ShowEntryValue(context, successModel.columns[5])
                                      ShowDivider()
                                      ShowTitle(successModel.columns[6].name)
                                      ShowEntryValue(context, successModel.columns[6])
                                      ShowDivider()
                                      ShowTitle(successModel.columns[7].name)
                                      ShowEntryValue(context, successModel.columns[7])
                                          }
                                      )
                              })
                          // Action buttons pinned to the bottom of the widget
                          ShowButtonLayout(
                              Modifier.align(Alignment.BottomCenter), successModel,
                              { action: String -> viewModel.onButtonClick(action, userId, sourceTag) }
                          )
                      })
            }
        }
}
