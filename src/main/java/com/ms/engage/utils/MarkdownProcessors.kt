package com.ms.engage.utils

import android.content.Context
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.LinkResolverDef
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.inlineparser.InlineProcessor
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.parser.Parser
import java.util.regex.Pattern

// The markdown pieces of KUtility: mentions and hashtags are parsed as links to themselves, drawn
// in the theme colour like the other links; tapping one of them does nothing, tapping any other
// link opens it.

private val MENTION: Pattern = Pattern.compile("^@[\\w.]+")
private val HASHTAG: Pattern = Pattern.compile("^#[\\w.]+")

/** Whether the processor stands at the start of the text or after a non-word character. */
private fun atWordStart(input: String, index: Int): Boolean =
    index == 0 || !Character.isLetterOrDigit(input[index - 1]) && input[index - 1] != '_'

/** "@name" in markdown: a link whose destination is the mention itself. */
class MentionInlineProcessor : InlineProcessor() {
    override fun specialCharacter(): Char = '@'

    override fun parse(): Node? {
        if (!atWordStart(input, index)) return null
        val mention = match(MENTION) ?: return null
        val link = Link(mention, null)
        link.appendChild(text(mention))
        return link
    }
}

/** "#tag" in markdown: a link whose destination is the hashtag itself. */
class HashtagInlineProcessor : InlineProcessor() {
    override fun specialCharacter(): Char = '#'

    override fun parse(): Node? {
        if (!atWordStart(input, index)) return null
        val hashtag = match(HASHTAG) ?: return null
        val link = Link(hashtag, null)
        link.appendChild(text(hashtag))
        return link
    }
}

/** Parses inline markdown with [KUtility.inlineParserFactory] and draws links in the theme colour. */
class FetchMarkWonParser1(private val context: Context) : AbstractMarkwonPlugin() {
    override fun configureParser(builder: Parser.Builder) {
        builder.inlineParserFactory(KUtility.inlineParserFactory)
    }

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        builder.linkColor(MAThemeUtil.getThemeColor(context))
    }
}

/** Opens tapped links, except mentions and hashtags. */
class FetchMarkWonParser2 : AbstractMarkwonPlugin() {
    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        val opener = LinkResolverDef()
        builder.linkResolver { view, link ->
            if (!link.startsWith("@") && !link.startsWith("#")) opener.resolve(view, link)
        }
    }
}
