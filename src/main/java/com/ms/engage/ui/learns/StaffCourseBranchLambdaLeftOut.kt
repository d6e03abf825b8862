// Library code that was merged into StaffCourseBranchLambda (branch 3 and the last branch): the Ktor
// CIO endpoint's connection close and the rich-text editor's HTML tag handler, which those libraries
// run from their own classes. Moved here verbatim from StaffCourseBranchLambda.invoke(); this file is
// left out of the build (tools/left-out.txt) because it names obfuscated or private library members
// (the CIO logger io.ktor.client.engine.cio.a, Endpoint.e(), RichTextStateMarkdownParser.b).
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
import io.ktor.client.engine.cio.a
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

/**
 * Runs one of two branches chosen by branch, with its inputs in arg1 to arg4 and p1; a value of
 * the wrong type makes its cast throw ClassCastException.
 */
internal fun StaffCourseBranchLambda.invokeLibraryBranch(p1: Any?) {
    when (branch) {
            // branch 3, from StaffCourseBranchLambda.invoke()
            3 -> {
                val readChannel = arg1 as ByteReadChannel
                val writeChannel = arg2 as ByteWriteChannel
                val connection = arg3 as Connection
                val endpoint = arg4 as Endpoint
                // p1 is the close cause and may be null; then cause stays null and the channels
                // are cancelled and closed with a null cause.
                val closeCause = p1 as Throwable?
                var cause: Throwable? = null
                if (closeCause != null) cause = closeCause.unwrapCancellationException()

                // The three steps run in order and the first that throws skips the rest, so a
                // failed read cancel leaves the write channel and the socket as they were.
                try {
                    readChannel.cancel(cause)
                    writeChannel.close(cause)
                    connection.socket.close()
                } catch (closeError: Throwable) {
                    // A close error is only logged and swallowed; only a failure of the logging
                    // call itself leaves this branch.
                    try {
                        a.debug("An error occurred while closing connection", closeError)
                    } catch (logError: Throwable) {
                        // endpoint.e() runs exactly once on every way out of this branch: here
                        // before the logging error is rethrown, otherwise after the try.
                        endpoint.e()
                        throw logError
                    }
                }

                endpoint.e()
            }
            // last branch (any other branch), from StaffCourseBranchLambda.invoke()
            else -> {
                val tag = p1 as String
                // The name is cut out of the tag and lowercased with Locale.ROOT so it does not
                // depend on the device language: "</B>" gives "b", and "<a href=\"x\">" gives "a".
                val tagName = tag.substringAfter("</").substringAfter("<").substringBefore(">").substringBefore(" ").trim().lowercase(Locale.ROOT)
                val isClosingTag = tag.startsWith("</")

                @Suppress("UNCHECKED_CAST")
                val editingTags = arg1 as ArrayList<String>
                val contentSpan = arg2 as Ref.ObjectRef<RichSpan?>

                // A closing tag pops the latest open tag whatever its name and steps back to the
                // parent span; a closing br changes no span, since an opening br makes none.
                if (isClosingTag) {
                    editingTags.removeLastOrNull()
                    if (tagName != "br") contentSpan.element = contentSpan.element?.parent
                } else {
                    editingTags.add(tag)
                    // A tag with no style in the map still gets a span, with an empty SpanStyle,
                    // so each closing tag has a span to step out of.
                    val spanStyle = htmlElementsSpanStyleEncodeMap.get(tagName)
                    @Suppress("UNCHECKED_CAST")
                    val paragraphs = arg3 as List<RichParagraph>
                    if (tagName != "br") {
                        // New spans go into the last paragraph; an empty paragraph list makes
                        // last() throw NoSuchElementException.
                        val currentParagraph = paragraphs.last()
                        val newSpan = RichSpan(paragraph = currentParagraph)
                        newSpan.spanStyle = spanStyle ?: SpanStyle()
                        // Inside an open span the new span becomes its child with a back link to
                        // it; otherwise it sits at the top level of the paragraph.
                        if (contentSpan.element != null) {
                            newSpan.parent = contentSpan.element
                            contentSpan.element?.children?.add(newSpan)
                        } else currentParagraph.children.add(newSpan)

                        // The new span becomes current, so later text and tags nest in it until
                        // its closing tag moves back to its parent.
                        contentSpan.element = newSpan
                    } else RichTextStateMarkdownParser.b(paragraphs, (arg4 as Ref.ObjectRef<*>), contentSpan)
                }
            }
    }
}
