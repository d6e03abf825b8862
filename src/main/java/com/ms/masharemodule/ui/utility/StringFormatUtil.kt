package com.ms.masharemodule.ui.utility

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * A server text as shown: the HTML tags the server keeps in titles and agendas (<br> as a line
 * break) are dropped and its entities (&amp; &lt; &gt; &quot; &#39; &nbsp; &#NN;) decoded.
 */
fun decodeTags(text: String): String {
    val withoutTags = text.replace(Regex("(?i)<br\\s*/?>"), "\n").replace(Regex("<[^>]+>"), "")
    return withoutTags
        .replace(Regex("&#(\\d+);")) { String(Character.toChars(it.groupValues[1].toInt())) }
        .replace("&nbsp;", " ")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace("&apos;", "'")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&amp;", "&")
}

// The call form of the screens that read the text as the receiver.
@JvmName("decodeTagsOf")
fun String.decodeTags(): String = decodeTags(this)

private val fontAwesomeGlyphs = mapOf(
    "award" to "\uf559", "bell" to "\uf0f3", "briefcase" to "\uf0b1", "calendar" to "\uf133",
    "calendar-alt" to "\uf073", "clock" to "\uf017", "comment" to "\uf075", "envelope" to "\uf0e0",
    "gift" to "\uf06b", "handshake" to "\uf2b5", "lightbulb" to "\uf0eb", "location-dot" to "\uf3c5",
    "map-marker-alt" to "\uf3c5", "phone" to "\uf095", "trophy" to "\uf091", "user" to "\uf007",
    "users" to "\uf0c0", "utensils" to "\uf2e7", "video" to "\uf03d"
)

/**
 * The glyph of a Font Awesome icon ("calendar", or a class such as "far fa-calendar-alt") in the
 * module's Font Awesome font; an unknown icon shows the calendar.
 */
fun getFontAwesomeIconName(iconName: String): String {
    val name = iconName.trim().split(' ').last().removePrefix("fa-")
    return fontAwesomeGlyphs[name] ?: fontAwesomeGlyphs.getValue("calendar")
}

/** The initials of a name as the avatar shows them: the first letters of its first two words. */
fun getDefaultSingleConversationName(name: String?): String =
    name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
        .joinToString("") { it.first().uppercase() }

private val avatarColors = listOf(
    Color(0xFF1E88E5), Color(0xFF43A047), Color(0xFFE53935), Color(0xFF8E24AA),
    Color(0xFFFB8C00), Color(0xFF00897B), Color(0xFF3949AB), Color(0xFF6D4C41)
)
private var nextColorIndex = 0

/** The next of the avatars' background colours, in turn. */
fun getNextColor(): Color = avatarColors[nextColorIndex++ % avatarColors.size]

/** Whether a photo URL is the server's default picture (none set), shown as initials instead. */
fun isDefaultPhoto(photo: String?): Boolean =
    photo.isNullOrBlank() || photo.contains("default", ignoreCase = true) || photo.contains("avatar_blank", ignoreCase = true)

/** A user's initials on a coloured circle (or rounded square). */
@Composable
fun InitialsAvatar(
    initials: String,
    backgroundColor: Color,
    size: Dp,
    textColor: Color,
    fontSize: TextUnit,
    isCircle: Boolean
) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(if (isCircle) CircleShape else RoundedCornerShape(8.dp))
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        Text(text = initials, color = textColor, fontSize = fontSize, fontWeight = FontWeight.Bold)
    }
}
