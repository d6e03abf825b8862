/*
 * Supplies composable content for several screens through one two-argument function, with kind
 * choosing which screen's UI to emit and target holding the object that UI reads from. For kinds 0
 * through 12 the first argument is the Composer and the second the changed-flags int. Each of
 * those branches applies the same skip check, then either composes its content or skips the group.
 * Any other kind treats the arguments as a completion callback instead, turning the second
 * argument into a cancellation of the Job held in target. Branches that build callback objects
 * create them anew on each composition pass.
 */
package ui.compose

import callbacks.ActivityActionLambda
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import com.ms.assistantcore.ui.recent.RecentComposeLambda
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.Feed
import com.ms.engage.ui.dashboard.fragments.AllGovernanceItemsFragment
import com.ms.engage.ui.dashboard.fragments.UnverifiedGovernanceItemsFragment
import com.ms.engage.ui.dashboard.ui.GovernanceListUi
import com.ms.engage.ui.feed.holder.TrackerEntryUI
import com.ms.engage.ui.picker.AIAssitantDialogUI
import com.ms.engage.ui.recognition.RecognitionGivenFragment
import com.ms.engage.ui.recognition.RecognitionReceivedFragment
import com.ms.engage.ui.recognition.ShowRecognitionGiven
import com.ms.engage.ui.recognition.ShowRecognitionReceived
import com.ms.engage.ui.reward.PagerFromDocumentation
import com.ms.engage.ui.schedule.AvailabilityDetailsDialog
import com.ms.engage.ui.schedule.AvailabilityDetailsDialogUI
import com.ms.engage.ui.schedule.ScheduleActionFunction
import com.ms.engage.ui.survey.SurveyResponseFragment
import com.ms.engage.ui.survey.SurveyViewResponseUI
import com.ms.engage.ui.task.siterollupsummary.LevelDetails
import com.ms.engage.ui.watsonline.CustomScheduleActivity
import com.ms.engage.ui.watsonline.CustomScheduleContent
import com.ms.masharemodule.model.AllCatalogModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

/**
 * Holds no state beyond target and kind, and the type of target must match kind, since every
 * branch casts it unchecked.
 */
class LevelItemContent(@JvmField val target: Any?, @JvmField val kind: Int) :
    Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val composer = first as Composer
                // Skips only when the changed bits masked with 0xb equal 2 and the composer
                // reports it may skip. For example, 2 and 0xb is 2, so the group is skipped while
                // skipping is set. By contrast, 3 and 0xb is 3, so the content is composed
                // regardless.
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    val fragment = target as AllGovernanceItemsFragment
                    (@Composable {
                        // The conversation id is read from the fragment's parentActivity on each
                        // composition rather than captured once, and the action lambda wraps the
                        // fragment with tag 0.
                        GovernanceListUi.AllGovernanceUI(
                            fragment.parentActivity.conversationId,
                            ActivityActionLambda(fragment, 0)
                        )
                    } as (Composer, Int) -> Unit)(composer, 512)
                } else composer.skipToGroupEnd()
            }

            1 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    val fragment = target as UnverifiedGovernanceItemsFragment
                    (@Composable {
                        // Same shape as kind 0, but the action lambda wraps the fragment with tag
                        // 1.
                        GovernanceListUi.UnverifiedGovernanceUI(
                            fragment.parentActivity.conversationId,
                            ActivityActionLambda(fragment, 1)
                        )
                    } as (Composer, Int) -> Unit)(composer, 512)
                } else composer.skipToGroupEnd()
            }

            2 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        // Draws the comment's extra properties with the third argument true; kind
                        // 12 makes the same call with a plain map and that argument false.
                        TrackerEntryUI(
                            (target as Comment).extraPropertiesMap,
                            "",
                            true,
                            null,
                            false
                        )
                    } as (Composer, Int) -> Unit)(composer, 3512)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            3 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    val feed = target as Feed
                    (@Composable {
                        MaterialTheme(
                            content = {
                                RecentComposeLambda(1, feed, if (feed.category == "Z") "" else feed.feedAdditionalInfoUrl ?: "")()
                            }
                        )
                    } as (Composer, Int) -> Unit)(composer, 3072)
                } else composer.skipToGroupEnd()
            }

            4 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    // Called directly rather than through a wrapping lambda, so the composer and a
                    // changed value of 0 are passed explicitly.
                    AIAssitantDialogUI(
                        target as ActivityActionLambda,
                        composer,
                        0
                    )
                } else composer.skipToGroupEnd()
            }

            5 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        ShowRecognitionGiven(
                            (target as RecognitionGivenFragment).userId,
                            rememberLazyListState(0, 0)
                        )
                    } as (Composer, Int) -> Unit)(composer, 0)
                } else composer.skipToGroupEnd()
            }

            6 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        // Starts from the same top position as kind 5, and the received list also
                        // gets 0 as its second argument.
                        val state = rememberLazyListState(0, 0)
                        ShowRecognitionReceived(
                            (target as RecognitionReceivedFragment).userId,
                            0,
                            state
                        )
                    } as (Composer, Int) -> Unit)(composer, 48)
                } else composer.skipToGroupEnd()
            }

            7 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    // A null preview list is replaced by an empty one, so the pager always
                    // receives a list.
                    val previewUrls = (target as AllCatalogModel).preview_url2 ?: ArrayList<String>()

                    PagerFromDocumentation(
                        previewUrls,
                        "tracker",
                        composer,
                        8
                    )
                } else composer.skipToGroupEnd()
            }

            8 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        // The dialog is wrapped in an action lambda with tag 28, which is rebuilt
                        // on each composition.
                        AvailabilityDetailsDialogUI(
                            ActivityActionLambda(target as AvailabilityDetailsDialog,
                                28)
                        )
                    } as (Composer, Int) -> Unit)(composer, 0)
                } else composer.skipToGroupEnd()
            }

            9 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    val fragment = target as SurveyResponseFragment
                    (@Composable {
                        // The fragment's viewModel is read at composition time, and the schedule
                        // action wraps the fragment with tag 6.
                        SurveyViewResponseUI(
                            fragment.viewModel,
                            ScheduleActionFunction<Unit>(
                                fragment,
                                6
                            )
                        )
                    } as (Composer, Int) -> Unit)(composer, 0)
                } else composer.skipToGroupEnd()
            }

            10 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        // Shows only the level's title, with default text styling.
                        Text((target as LevelDetails).title)
                    } as (Composer, Int) -> Unit)(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            11 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        MaterialTheme(
                            content = { CustomScheduleContent(target as CustomScheduleActivity)() }
                        )
                    } as (Composer, Int) -> Unit)(composer, 3072)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            12 -> {
                val composer = first as Composer
                if ((((second as Number).toInt() and 0xb) != 2) || !composer.skipping) {
                    (@Composable {
                        // The cast checks only that target is a LinkedHashMap, not its String type
                        // arguments. Wrong entry types would therefore surface only where the
                        // map's values are read.
                        TrackerEntryUI(
                            target as LinkedHashMap<String, String>,
                            "",
                            false,
                            null,
                            false
                        )
                    } as (Composer, Int) -> Unit)(composer, 3512)
                } else composer.skipToGroupEnd()
            }

            else -> {
                // Cancels the job, passing on a completion error as the cause.
                val error = second as Throwable?
                var cancellation: CancellationException? = null
                // A null error cancels with a null cause, which is plain cancellation. An existing
                // CancellationException is reused as is, while any other throwable, such as an
                // IOException, is wrapped so it becomes the cause.
                if (error != null) {
                    if (error is CancellationException) {
                        cancellation = error
                    }
                    if (cancellation == null) {
                        cancellation = CancellationException(
                            "CompletableFuture was completed exceptionally",
                            error
                        )
                    }
                }
                (target as Job).cancel(cancellation)
            }
        }
    }
}
