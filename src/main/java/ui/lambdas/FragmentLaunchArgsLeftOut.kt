// Library code that was merged into FragmentLaunchArgs (cases 0, 24 and the last branch): the
// kizitonwose heat-map calendar's week row and the rich-text editor's Markdown parser callbacks,
// which those libraries run from their own classes. Moved here verbatim from
// FragmentLaunchArgs.invoke(); this file is left out of the build (tools/left-out.txt) because it names
// library classes and members that no served library holds under these names (HeatMapIndexKey,
// CameraLifecycleEntry(weekData, ...), the private RichTextStateMarkdownParser.b and .c).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package ui.lambdas

import android.content.Context
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.RuntimeExecutionException
import com.kizitonwose.calendar.compose.heatmapcalendar.HeatMapCalendarState
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.parser.html.RichTextStateHtmlParser
import com.mohamedrejeb.richeditor.parser.markdown.RichTextStateMarkdownParser
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.ui.recent.RecentListGroupContent
import com.ms.assistantcore.ui.recent.RecentListHeaderContent
import com.ms.assistantcore.ui.recent.RecentListItemContent
import com.ms.assistantcore.ui.recent.RecentSessionViewModel
import com.ms.engage.R
import com.ms.engage.databinding.SearchBtnLayoutBinding
import com.ms.engage.model.LearnModel
import com.ms.engage.model.TaskCacheHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.assistant.ActivityLayoutListener
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.ui.dashboard.ui.DivisionalListContent
import com.ms.engage.ui.feed.recentpost.SessionDetailsClickListener
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.ui.learns.StaffCourseItemContent
import com.ms.engage.ui.learns.StaffCourseListState
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.task.viewmodel.DistrictTaskViewModel
import com.ms.engage.ui.task.viewmodel.RegionTaskViewModel
import com.ms.engage.ui.task.viewmodel.StoreTaskViewModel
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.composeui.ApprovalsLifecycleObserver
import com.ms.engage.ui.uac.composeui.FetchingOlderFooter
import com.ms.engage.ui.uac.composeui.FooterAction
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.widget.DoneClickListener
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.MainMenu
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.SubMenuNav
import com.ms.engage.widget.SubModelMenuNav
import com.ms.masharemodule.ui.calendar.CalendarActionItem
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.schedule.FragmentRefreshRunnable
import com.ms.masharemodule.ui.schedule.StoreScheduleHeaderContent
import com.ms.masharemodule.ui.schedule.TableStoreScheduleContentType
import com.ms.masharemodule.ui.schedule.TableStoreScheduleDefaultKey
import com.ms.masharemodule.ui.schedule.TableStoreScheduleItemContent
import io.ktor.client.engine.KTOR_DEFAULT_USER_AGENT
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.network.tls.TLSClientHandshake
import io.ktor.network.tls.extensions.HashAndSign
import io.ktor.utils.io.core.preview
import io.ktor.utils.io.core.writeFully
import java.security.Signature
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.reflect.KType
import kotlinx.coroutines.Deferred
import kotlinx.io.Sink
import app.dispatch2.CloseAddAvailabilityLambda as Dispatch2CloseAddAvailabilityLambda
import lambdas.CloseAddAvailabilityLambda


/**
 * Runs the branch that caseIndex picks, using the arg1, arg2 and arg3 of the receiver, with input
 * as the value the library hands in. Every branch casts input and the args to the types it needs,
 * so a case given the wrong kinds throws ClassCastException, and each branch returns Unit.
 */
internal fun FragmentLaunchArgs.invokeLibraryCase(input: Any?): Any? {
    // caseIndex picks the branch. 0, 20 and 24 have their own, and every other index, below 24 as
    // well as above, reaches the last one.
    return when (caseIndex) {
            // case 0, from FragmentLaunchArgs.invoke()
            0 -> {
                // In case 0, input is the LazyRow's list scope and arg1 is the heat-map calendar's
                // state, whose calendarInfo index count sets how many items the row holds.
                val `$this$LazyRow` = input as LazyListScope
                val weekData = arg1 as HeatMapCalendarState
                // The key and the item content are both built from the same weekData, so each
                // item's key and content follow one calendar state. arg2 and arg3 are passed on as
                // they are and may be null.
                `$this$LazyRow`.items(
                    count = weekData.calendarInfo.indexCount,
                    key = HeatMapIndexKey(weekData, 0),
                    itemContent = CameraLifecycleEntry(
                        weekData,
                        arg2 as Function4<*, *, *, *, *>?,
                        arg3 as Function5<*, *, *, *, *, *>?
                    )
                )
                Unit
            }
            // case 24, from FragmentLaunchArgs.invoke()
            24 -> {
                val text = input as String
                // input is the text, and the three args go to c unchanged. The branch returns only
                // Unit, so any result of c reaches the caller only through those objects.
                RichTextStateMarkdownParser.c(
                    arg1 as List<Any?>,
                    arg2 as Ref.ObjectRef<Any?>,
                    arg3 as ArrayList<Any?>,
                    text
                )
                Unit
            }
            // case 20, from FragmentLaunchArgs.invoke() (TLSClientHandshake.digest is private)
            20 -> {
                // In case 20, input is the sink the handshake record is written to, arg1 is the
                // hash-and-sign scheme, arg2 is the client handshake and arg3 is the signature
                // object.
                val `$this$sendHandshakeRecord` = input as Sink
                val scheme = arg1 as HashAndSign
                val handshake = arg2 as TLSClientHandshake
                val signature = arg3 as Signature
                // The scheme goes first as two single bytes, the hash code before the sign code,
                // ahead of the signature they describe.
                `$this$sendHandshakeRecord`.writeByte(scheme.hash.code.toByte())
                `$this$sendHandshakeRecord`.writeByte(scheme.sign.code.toByte())
                // The handshake digest's state is previewed and handed to a callback built with
                // the signature. This step comes before sign(), so sign() runs on the signature
                // object as that callback left it.
                handshake.digest.state.preview(Dispatch2CloseAddAvailabilityLambda(signature, 24))
                // sign() yields the finished signature bytes, whose count sets the length prefix
                // below.
                val signatureBytes = signature.sign()
                // The signature is length-prefixed with two bytes. The size becomes a Short, so
                // any length up to 65535 keeps its low sixteen bits; for example, 256 bytes is
                // written as 0x0100, and the bytes follow it.
                `$this$sendHandshakeRecord`.writeShort(signatureBytes.size.toShort())
                `$this$sendHandshakeRecord`.writeFully(signatureBytes)
                Unit
            }
            // last branch (any index above 24), from FragmentLaunchArgs.invoke()
            else -> {
                // In the last branch, input is HTML text that the loop walks tag by tag. arg1 is
                // the paragraph list that grows, and arg2 and arg3 are references handed to the
                // parser's b.
                var buffer = input as String
                while (true) {
                    // Each pass looks for the next <br>. For "<br>Hi<br>": index 0 gives buffer
                    // "Hi<br>" and b runs; index 2 gives buffer "" and b runs again; index -1 with
                    // a blank buffer adds nothing and ends the loop. So b runs once per <br>.
                    val index = buffer.indexOf("<br>")
                    val paragraphs = arg1 as MutableList<Any?>
                    if (index == -1) {
                        // Only the text left after the last <br> goes through the HTML parser, and
                        // blank text is skipped, so an empty tail adds no paragraph.
                        if (!buffer.isBlank()) {
                            paragraphs.addAll(RichTextStateHtmlParser.encode(buffer).richParagraphList)
                        }
                        break
                    }
                    // index + 4 skips the four characters of the <br> tag itself.
                    buffer = buffer.substring(index + 4)
                    // b runs after the buffer moves past the tag, on the same paragraph list that
                    // the final addAll appends to, so its changes and the parsed tail end up in
                    // one list.
                    RichTextStateMarkdownParser.b(
                        paragraphs,
                        arg2 as Ref.ObjectRef<Any?>,
                        arg3 as Ref.ObjectRef<Any?>
                    )
                }
                Unit
            }
    }
}
