/*
 * Runs one small callback, picked by the integer branch, on one argument plus up to four captured
 * values, which each branch casts to the types it needs. Branch 0 fills a course list with rows
 * and an optional load-more footer. Branch 1 selects one tracker choice and records it as the
 * answer. Branch 2 adds rich-text toolbar items to a lazy row. Branch 4 sets up a TLS builder, and
 * branch 5 adds one HTML text node to rich-text paragraphs being built. If a captured value has
 * the wrong type, its cast fails at run time, and a branch value not handled below does nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.engage.ui.learns

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import com.mohamedrejeb.ksoup.entities.KsoupEntities
import com.mohamedrejeb.richeditor.model.RichSpan
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.paragraph.RichParagraph
import com.mohamedrejeb.richeditor.parser.html.htmlElementsSpanStyleEncodeMap
import com.mohamedrejeb.richeditor.parser.html.removeHtmlTextExtraSpaces
import com.mohamedrejeb.richeditor.parser.html.skippedHtmlElements
import com.mohamedrejeb.richeditor.parser.markdown.RichTextStateMarkdownParser
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerSingleMultipleTypeModel
import com.ms.engage.ui.MoodOptionAdapter
import com.ms.engage.ui.assistant.AssistantBranchLambda
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.utils.Constants
import com.ms.masharemodule.ui.common.AlignmentDropdownItem
import com.ms.masharemodule.ui.common.BoldStyleItem
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.`ComposableSingletons$RichTextStyleRowKt`
import com.ms.masharemodule.ui.common.ItalicStyleItem
import com.ms.masharemodule.ui.common.LinkStyleItem
import com.ms.masharemodule.ui.common.OrderedListStyleItem
import com.ms.masharemodule.ui.common.UnderlineStyleItem
import com.ms.masharemodule.ui.common.UnorderedListStyleItem
import io.ktor.client.engine.cio.Endpoint
import io.ktor.client.utils.unwrapCancellationException
import io.ktor.network.sockets.Connection
import io.ktor.network.tls.CipherSuite
import io.ktor.network.tls.TLSConfigBuilder
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close
import java.security.SecureRandom
import java.util.Locale
import javax.net.ssl.X509TrustManager
import kotlin.jvm.internal.Ref

/** Runs one of several small callbacks, chosen by [branch], on its captured arguments. */
class StaffCourseBranchLambda(
    val branch: Int,
    val arg1: Any?, val arg2: Any?,
    val arg3: Any?, val arg4: Any?,
) : (Any?) -> Unit {

    /**
     * Stores the TLS values in branch 4's slots in a set order: cipherSuites goes to arg2 and
     * randomAlgorithm to arg3, matching the casts in branch 4.
     */
    constructor(
        trustManager: X509TrustManager,
        randomAlgorithm: String,
        cipherSuites: List<*>,
        serverName: String,
    ) : this(4, trustManager, cipherSuites, randomAlgorithm, serverName)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // This when has no else branch, so a branch value other than 0, 1, 2, 4 or 5 returns
        // without doing anything.
        when (branch) {
            0 -> {
                val scope = p1 as LazyListScope
                val value = arg1 as StaffCourseListState
                val viewModelRem = arg2 as StaffCourseListViewModel
                val felixId = arg3 as String
                val courseState = arg4 as String
                // arg1 is cast twice, so branch 0 only works when the state is Success; any other
                // state subtype fails here.
                val success = value as StaffCourseListState.Success
                // Adds one row per entry in the success list, with a null content type for every
                // row and keys from AssistantBranchLambda(2).
                scope.items(
                    count = success.list.size,
                    contentType = { null },
                    key = AssistantBranchLambda(2),
                    itemContent = StaffCourseItemContent(value, felixId, courseState),
                )
                // A list shorter than STAFF_COURSE_PAGE_LIMIT never gets the footer, whatever
                // canLoadMore says. The view model flag must also allow more pages.
                if (success.list.size >= Constants.STAFF_COURSE_PAGE_LIMIT && viewModelRem.canLoadMore) {
                    scope.item(contentType = null, key = null, content = LoadMoreFooterContent(viewModelRem, courseState, felixId))
                }
            }

            1 -> {
                val index = p1 as Int
                @Suppress("UNCHECKED_CAST")
                val choicelist = arg1 as ArrayList<TrackerChoiceModel>
                @Suppress("UNCHECKED_CAST")
                val adapter = arg2 as Ref.ObjectRef<MoodOptionAdapter?>
                val model = arg3 as TrackerSingleMultipleTypeModel
                val activity = arg4 as Activity
                // Clears every choice first, so after the next line exactly one choice is
                // selected.
                for (i in choicelist.indices) choicelist[i].selected = false

                // index must be a valid position in choicelist, or this throws
                // IndexOutOfBoundsException.
                choicelist[index].selected = true
                // The adapter is read through a Ref, so it can be assigned after this callback is
                // built. A null adapter just skips the refresh.
                val moodOptionAdapter = adapter.element

                // Refreshes every row because the previously selected position is not tracked.
                moodOptionAdapter?.notifyItemRangeChanged(0, choicelist.size)
                // The !! throws if answersById has no entry for this model's id.
                val singleAnswerModel = TrackerFormUtility.answersById[model.getId()]!!
                singleAnswerModel.answerType = choicelist[index].id
                // Refreshes the submit button, clears focus, then checks question rules, which
                // runs only when the model has a rule.
                TrackerFormUtility.refreshSubmitButton()
                TrackerFormUtility.clearFieldFocus(activity)
                if (model.isRuleApply()) TrackerFormUtility.checkQuestionRule(activity, model)
            }

            2 -> {
                val LazyRow = p1 as LazyListScope
                val state = arg1 as RichTextState
                val colorUtil = arg2 as ColorModel
                val openLinkDialog = arg3 as MutableState<Boolean>
                val alignment = arg4 as MutableState<String>
                // The order of these calls is the order of the toolbar items in the row: bold,
                // italic, underline, link, a shared item, bullet list, numbered list, another
                // shared item, then alignment.
                LazyRow.item(contentType = null, key = null, content = { with(BoldStyleItem(state, colorUtil)) { invoke() } })
                LazyRow.item(contentType = null, key = null, content = { with(ItalicStyleItem(state, colorUtil)) { invoke() } })
                LazyRow.item(contentType = null, key = null, content = { with(UnderlineStyleItem(state, colorUtil)) { invoke() } })
                // The link item is the only one that also gets the openLinkDialog state.
                LazyRow.item(contentType = null, key = null, content = { with(LinkStyleItem(openLinkDialog, state, colorUtil)) { invoke() } })
                // A prebuilt composable from the shared module that takes none of the captured
                // state.
                LazyRow.item(contentType = null, key = null, content = `ComposableSingletons$RichTextStyleRowKt`.`getLambda_1$MaShareModule_release`())
                LazyRow.item(contentType = null, key = null, content = { with(UnorderedListStyleItem(state, colorUtil)) { invoke() } })
                LazyRow.item(contentType = null, key = null, content = { with(OrderedListStyleItem(state, colorUtil)) { invoke() } })
                LazyRow.item(contentType = null, key = null, content = `ComposableSingletons$RichTextStyleRowKt`.`getLambda_2$MaShareModule_release`())
                // The alignment dropdown gets the alignment state along with the editor state.
                LazyRow.item(contentType = null, key = null, content = { AlignmentDropdownItem(alignment, state, colorUtil)(this) })
            }

            4 -> {
                val tlsBuilder = p1 as TLSConfigBuilder
                tlsBuilder.trustManager = arg1 as X509TrustManager
                // SecureRandom.getInstance throws NoSuchAlgorithmException if the platform does
                // not support the algorithm name.
                tlsBuilder.random = SecureRandom.getInstance(arg3 as String)
                // The cast is unchecked, so the element types are not checked here.
                tlsBuilder.cipherSuites = arg2 as List<CipherSuite>
                tlsBuilder.serverName = arg4 as String
            }

            5 -> {
                val text = p1 as String
                val editingTags = arg1 as ArrayList<Pair<String, *>>
                val text2Append = arg2 as StringBuilder
                val paragraphs = arg3 as List<RichParagraph>
                val contentSpan = arg4 as Ref.ObjectRef<RichSpan?>
                // The innermost open tag is the last entry in editingTags. currentTag is null when
                // no tag is open.
                val currentTag = editingTags.lastOrNull()?.first

                // Text that sits directly inside a ul or ol tag is dropped.
                if (currentTag == "ul" || currentTag == "ol") return

                if (skippedHtmlElements.contains(currentTag)) return

                // The flag is true when the buffer is empty or ends in a space or newline. For
                // example, "ab" gives false and "ab " gives true.
                var addBeforeSpace = false

                if (text2Append.lastOrNull() == null) addBeforeSpace = true
                else if (text2Append.lastOrNull() == ' ') addBeforeSpace = true
                else if (text2Append.lastOrNull() == '\n') addBeforeSpace = true

                val newText = KsoupEntities.decodeHtml(removeHtmlTextExtraSpaces(text, addBeforeSpace))
                // Blank text is dropped, so it is neither appended nor turned into a span.
                if (newText.isBlank()) return

                // text2Append holds all text added so far, and its last character sets the flag on
                // the next call.
                text2Append.append(newText)

                // paragraphs must not be empty, or last() throws NoSuchElementException.
                val currentParagraph = paragraphs.last()
                // Reuses the span held in the Ref, or makes a new one in the last paragraph.
                val currentRichSpan = contentSpan.element ?: RichSpan(paragraph = currentParagraph)

                // A span with no children just extends its own text. Once it has children, new
                // text goes into a new child span so the order stays correct.
                if (currentRichSpan.children.isEmpty()) currentRichSpan.text = currentRichSpan.text + newText
                else {
                    val newContentSpan = RichSpan(paragraph = currentParagraph)
                    newContentSpan.text = newText
                    currentRichSpan.children.add(newContentSpan)
                }

                // Only a newly made span is stored and added to the paragraph, so a reused span is
                // never added twice.
                if (contentSpan.element == null) {
                    contentSpan.element = currentRichSpan
                    currentParagraph.children.add(currentRichSpan)
                }
            }
        }
    }

}
