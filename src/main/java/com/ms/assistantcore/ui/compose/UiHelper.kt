/*
 * Static helpers, reachable from Java through @JvmStatic on the companion, that bundle small
 * repeated steps: appending map values, string resources, times or ids to a caller's StringBuilder
 * and returning or comparing the whole text, building Intents and ContentValues, and producing
 * Compose modifiers. No helper keeps state of its own. The builders and buffers passed in are
 * changed in place, so each call adds to whatever earlier calls left there, and the order of calls
 * decides the final text. The composition helpers set a modifier on the node being composed
 * through Updater and ComposeUiNode.SetModifier before returning a value. Two pieces of outside
 * state are touched: BaseActivity's current-instance reference, which is forced non-null, and the
 * counter Constants.tempFileId, which buildFileId decrements.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.ms.assistantcore.ui.compose

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.Utility
import java.lang.ref.SoftReference
import java.util.HashMap

/**
 * Abstract and holding only a companion, so its members are reached statically rather than through
 * instances.
 */
abstract class UiHelper {
    companion object {

        /**
         * Appends the map's value for key to builder and tests whether the builder's whole content
         * now equals expected; with builder "id=" and value 7 the text compared is "id=7", and a
         * missing key appends the text null.
         */
        @JvmStatic
        fun matchesAppendedMapValue(
            source: HashMap<String, Any>,
            key: String,
            builder: StringBuilder,
            expected: String
        ): Boolean {
            // The caller's builder keeps the appended text even when the comparison fails.
            builder.append(source[key])
            return builder.toString() == expected
        }

        /**
         * Like matchesAppendedMapValue but appends firstSuffix after the value before comparing:
         * an empty builder, value 3 and suffix " items" compare "3 items".
         */
        @JvmStatic
        fun matchesAppendedMapValues(
            source: HashMap<String, Any>,
            key: String,
            builder: StringBuilder,
            firstSuffix: String,
            expected: String
        ): Boolean {
            builder.append(source[key])
            builder.append(firstSuffix)
            return builder.toString() == expected
        }

        /**
         * Passes the whole builder text, not just the appended value, through Utility.decodeTags;
         * the builder itself keeps the undecoded text.
         */
        @JvmStatic
        fun decodeAppendedMapValue(
            source: HashMap<String, Any>,
            key: String,
            builder: StringBuilder
        ): String {
            builder.append(source[key])
            return Utility.decodeTags(builder.toString())
        }

        /**
         * Case-insensitive variant: an empty builder with value "Yes" matches expected "YES".
         */
        @JvmStatic
        fun matchesAppendedMapValueIgnoreCase(
            source: HashMap<String, Any>,
            key: String,
            builder: StringBuilder,
            expected: String
        ): Boolean {
            builder.append(source[key])
            return builder.toString().equals(expected, ignoreCase = true)
        }

        /**
         * Returns value.length - index: index 2 on "hello" gives 3, and an index past the length
         * gives a negative number rather than an error.
         */
        @JvmStatic
        fun remainingLength(
            index: Int,
            value: String?,
            expression: String
        ): Int {
            // The message names the expression text passed in, so the caller's failing expression
            // shows in the exception.
            if (value == null) throw NullPointerException("$expression must not be null")
            return value.length - index
        }

        /**
         * Builds a two-entry ContentValues; if both keys are equal, put replaces, so only the
         * second value remains.
         */
        @JvmStatic
        fun buildContentValues(
            firstKey: String,
            firstValue: String,
            secondKey: String,
            secondValue: String
        ): ContentValues {
            val contentValues = ContentValues()
            contentValues.put(firstKey, firstValue)
            contentValues.put(secondKey, secondValue)
            return contentValues
        }

        /**
         * Explicit intent aimed at cls, carrying one String extra under key.
         */
        @JvmStatic
        fun createIntentWithStringExtra(
            context: Context,
            cls: Class<*>,
            key: String,
            value: String
        ): Intent {
            return Intent(context, cls).apply {
                putExtra(key, value)
            }
        }

        /**
         * Same as the String variant, but the extra is a Boolean, so readers must use
         * getBooleanExtra.
         */
        @JvmStatic
        fun createIntentWithBooleanExtra(
            context: Context,
            cls: Class<*>,
            key: String,
            value: Boolean
        ): Intent {
            return Intent(context, cls).apply {
                putExtra(key, value)
            }
        }

        /**
         * Implicit intent chosen by action and MIME type; apply returns the same Intent after
         * setting the type.
         */
        @JvmStatic
        fun createTypedIntent(
            action: String,
            type: String
        ): Intent {
            return Intent(action).apply {
                this.type = type
            }
        }

        /**
         * Writes modifier to the node the composer is currently applying, then returns
         * CenterHorizontally; the alignment parameter only serves as the receiver for that
         * constant, so this belongs inside a layout node's update step.
         */
        @JvmStatic
        fun applyCenterHorizontalAlignment(
            setModifier: ComposeUiNode.Companion,
            composer: Composer,
            modifier: Modifier,
            alignment: Alignment.Companion
        ): Alignment.Horizontal {
            Updater<ComposeUiNode>(composer).set(modifier, setModifier.SetModifier)
            return alignment.CenterHorizontally
        }

        /** The same step under the name the calendar's action item uses. */
        @JvmStatic
        fun setModifierAndGetHorizontalAlignment(
            setModifier: ComposeUiNode.Companion,
            composer: Composer,
            modifier: Modifier,
            alignment: Alignment.Companion
        ): Alignment.Horizontal = applyCenterHorizontalAlignment(setModifier, composer, modifier, alignment)

        /**
         * Padding comes before fillMaxWidth, so the width fraction is taken from the space left
         * inside the padding. For example, defaultMask 1 gives full width whatever fraction is,
         * and mask 0 with fraction 0.5 fills half.
         */
        @JvmStatic
        fun createPaddedFillMaxWidth(
            padding: Float,
            modifier: Modifier.Companion,
            fraction: Float,
            defaultMask: Int,
            marker: Any?
        ): Modifier {
            // Bit 1 of the mask selects the default full-width fraction
            val widthFraction = if (defaultMask and 1 != 0) 1f else fraction
            return modifier.padding(padding.dp)
                .fillMaxWidth(widthFraction)
        }

        /**
         * color is taken as the packed bits of a Compose Color, as Color.value holds them, and
         * wrapped back without conversion, so a plain 0xAARRGGBB number does not give that colour.
         */
        @JvmStatic
        fun createRoundedBackground(
            cornerRadius: Float,
            modifier: Modifier,
            color: Long
        ): Modifier {
            return modifier.background(
                color = Color(color.toULong()),
                shape = RoundedCornerShape(cornerRadius.dp)
            )
        }

        /** The same rounded background for callers holding a Compose Color (any number as radius). */
        @JvmStatic
        fun createRoundedBackground(
            cornerRadiusDp: Number,
            modifier: Modifier,
            backgroundColor: Color
        ): Modifier = modifier.background(color = backgroundColor, shape = RoundedCornerShape(cornerRadiusDp.toFloat().dp))

        /** The same, for callers that name the radius radius. */
        @JvmStatic
        fun createRoundedBackground(
            radius: Int,
            modifier: Modifier,
            backgroundColor: Color
        ): Modifier = createRoundedBackground(cornerRadiusDp = radius, modifier = modifier, backgroundColor = backgroundColor)

        /** The same, for callers with a Float radius that name the colour color. */
        @JvmStatic
        fun createRoundedBackground(
            cornerRadius: Float,
            modifier: Modifier,
            color: Color
        ): Modifier = createRoundedBackground(cornerRadiusDp = cornerRadius, modifier = modifier, backgroundColor = color)

        /** The same, for callers that name the colour bgColor. */
        @JvmStatic
        fun createRoundedBackground(
            cornerRadius: Long,
            modifier: Modifier,
            bgColor: Color
        ): Modifier = createRoundedBackground(cornerRadiusDp = cornerRadius, modifier = modifier, backgroundColor = bgColor)

        /** A background of that colour behind corners rounded by cornerRadius dp. */
        @JvmStatic
        fun roundedBackground(cornerRadius: Float, modifier: Modifier, color: Color): Modifier =
            createRoundedBackground(cornerRadiusDp = cornerRadius, modifier = modifier, backgroundColor = color)

        /** A modifier with that colour filling its whole rectangle (kind 5: the plain fill). */
        @JvmStatic
        fun background(kind: Int, modifier: Modifier, color: Color): Modifier =
            modifier.background(color = color, shape = RectangleShape)

        /** A modifier with that colour behind corners of the given radius (15 for the highlight section). */
        @JvmStatic
        fun h(radius: Int, modifier: Modifier, color: Color): Modifier =
            createRoundedBackground(cornerRadiusDp = radius, modifier = modifier, backgroundColor = color)

        /** An intent of that action for that MIME type (the "add to device calendar" one). */
        @JvmStatic
        fun createIntent(action: String, type: String): Intent = Intent(action).setType(type)

        /**
         * A tap on a user of a schedule: when the schedule allows it and the user is someone else,
         * the chat with that user opens (conversation keyed by their id).
         */
        @JvmStatic
        fun handleUserClick(isScheduleClickable: Boolean, userId: String?, userName: String?, localFelixID: String, context: Context) {
            // The checks run in this order so that isNullOrEmpty proves userId non-null for the
            // putExtra calls below.
            if (!isScheduleClickable || userId.isNullOrEmpty() || userId == localFelixID) return
            val intent = Intent(context, com.ms.engage.ui.MAComposeScreen::class.java)
            // The same id is sent as both conv_id and colleague_felix_id, and a null name becomes
            // an empty string, so every extra is a String.
            intent.putExtra("conv_id", userId)
            intent.putExtra("conv_name", userName ?: "")
            intent.putExtra("colleague_felix_id", userId)
            // The flag is set only when context is a BaseActivity; any other context starts the
            // screen without it.
            if (context is BaseActivity) context.isActivityPerformed = true
            context.startActivity(intent)
        }

        /** The BaseActivity in front. */
        @JvmStatic
        fun baseActivityInstance(): BaseActivity = BaseActivity.getBaseInstance().get()!!

        /**
         * Same lookup as baseActivityInstance but typed Any; the !! throws a NullPointerException
         * when get() returns null.
         */
        @JvmStatic
        fun getBaseActivityInstance(): Any {
            return BaseActivity.getBaseInstance().get()!!
        }

        /**
         * Sets the modifier as applyCenterHorizontalAlignment does, then returns the state's
         * current value; reading value during composition subscribes the current scope to later
         * changes of that state.
         */
        @JvmStatic
        fun readStateValue(
            setModifier: ComposeUiNode.Companion,
            composer: Composer,
            modifier: Modifier,
            counter: MutableState<*>
        ): Any? {
            Updater<ComposeUiNode>(composer).set(modifier, setModifier.SetModifier)
            return counter.value
        }

        /**
         * Appends value to builder, copies the builder's whole text onto buffer, and returns the
         * map's value for key, or null if the key is absent. With builder "a" and value "b", "ab"
         * is added to buffer.
         */
        @JvmStatic
        fun appendToBuffersAndGetMapValue(
            builder: StringBuilder,
            value: String,
            buffer: StringBuffer,
            map: HashMap<String, Any>,
            key: String
        ): Any? {
            builder.append(value)
            buffer.append(builder.toString())
            return map[key]
        }

        /**
         * Throws NullPointerException when the referent has been cleared or was never set.
         */
        @JvmStatic
        fun getNonNullReferent(
            reference: SoftReference<*>
        ): Any {
            return reference.get()!!
        }

        /**
         * Indexes from the end: size 1 returns the last element and size equal to list.size the
         * first, while 0 or a size larger than the list throws ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun getFromEndIndex(
            list: java.util.Vector<*>,
            size: Int
        ): Any? {
            return list[list.size - size]
        }

        /**
         * Decimal text of value, so -42 becomes "-42".
         */
        @JvmStatic
        fun longToString(value: Long): String {
            return value.toString() + ""
        }

        /**
         * Appends the resource text for the context's current configuration and returns the
         * builder's full text; an unknown id throws Resources.NotFoundException.
         */
        @JvmStatic
        fun appendStringResource(
            context: Context,
            resourceId: Int,
            builder: StringBuilder
        ): String {
            builder.append(context.getString(resourceId))
            return builder.toString()
        }

        /** The text of resourceId and then suffix appended to builder; the whole text returned. */
        @JvmStatic
        fun appendStringResource(
            context: Context,
            resourceId: Int,
            builder: StringBuilder,
            suffix: String
        ): String {
            builder.append(context.getString(resourceId)).append(suffix)
            return builder.toString()
        }

        /**
         * Trims every character whose code is at most a space, as Java's String.trim does, but
         * keeps other Unicode whitespace such as a no-break space.
         */
        @JvmStatic
        fun getTrimmedText(
            editText: EditText
        ): String {
            return editText.text.toString().trim { it <= ' ' }
        }

        /**
         * A null value yields the text null, because Kotlin's toString on Any? handles null.
         */
        @JvmStatic
        fun objectToString(
            value: Any?
        ): String {
            return value.toString() + ""
        }

        /**
         * Appends epoch milliseconds after whatever the builder holds; two calls in the same
         * millisecond with the same prefix give the same text.
         */
        @JvmStatic
        fun appendCurrentTimeMillis(
            builder: StringBuilder
        ): String {
            builder.append(System.currentTimeMillis())
            return builder.toString()
        }

        /**
         * A missing key appends the text null.
         */
        @JvmStatic
        fun appendMapValue(
            source: HashMap<String, Any>,
            key: String,
            builder: StringBuilder
        ): String {
            builder.append(source[key])
            return builder.toString()
        }

        /**
         * Value then suffix: builder "(", value 3 and suffix ")" give "(3)".
         */
        @JvmStatic
        fun appendMapValueWithSuffix(
            source: HashMap<String, Any>,
            key: String,
            builder: StringBuilder,
            suffix: String
        ): String {
            builder.append(source[key])
            builder.append(suffix)
            return builder.toString()
        }

        /**
         * Writes to buffer first and then returns a new builder seeded with initialValue; the two
         * results are independent of each other.
         */
        @JvmStatic
        fun appendToBufferAndCreateBuilder(
            buffer: StringBuffer,
            bufferValue: String,
            initialValue: String
        ): StringBuilder {
            buffer.append(bufferValue)
            return StringBuilder(initialValue)
        }

        /**
         * Unlike appendStringResource this returns nothing, so the caller reads the result from
         * builder.
         */
        @JvmStatic
        fun appendStringResourceWithSuffix(
            context: Context,
            resourceId: Int,
            builder: StringBuilder,
            suffix: String
        ) {
            builder.append(context.getString(resourceId))
            builder.append(suffix)
        }

        /** appendStringResource under the name the comment lists use. */
        @JvmStatic
        fun appendString(context: Context, resourceId: Int, builder: StringBuilder): String =
            appendStringResource(context, resourceId, builder)

        /** appendStringResourceWithSuffix under the name the comment lists use. */
        @JvmStatic
        fun appendString(context: Context, resourceId: Int, builder: StringBuilder, suffix: String) =
            appendStringResourceWithSuffix(context, resourceId, builder, suffix)

        /** The id of a file saved from a profile (the vCard): the current time appended to builder. */
        @JvmStatic
        fun appendStoragePath(builder: StringBuilder): String = appendCurrentTimeMillis(builder)

        /**
         * The id of a new local attachment: the next temporary id (negative, counting down from
         * Constants.tempFileId, so it never clashes with a server id) appended to builder.
         */
        @JvmStatic
        fun buildFileId(builder: StringBuilder): String {
            // Pre-decrement means the appended number is the counter's new value: from -1 the
            // counter becomes -2, and -2 is appended.
            builder.append(--com.ms.engage.utils.Constants.tempFileId)
            return builder.toString()
        }

        /** The image at value, with every literal target replaced (spaces escaped as %20). */
        @JvmStatic
        fun setEscapedImageUri(value: String, target: String, replacement: String, imageView: SimpleDraweeView) {
            // The replacement here is literal, not a regex, unlike setReplacedImageUri; Uri.parse
            // encodes nothing further, so other characters pass through unchanged.
            imageView.setImageURI(Uri.parse(value.replace(target, replacement)))
        }

        /** The image at url, with every literal target replaced (spaces escaped as %20). */
        @JvmStatic
        fun replaceAndSetImageUri(url: String, target: String, replacement: String, view: SimpleDraweeView) =
            setEscapedImageUri(url, target, replacement, view)

        /** The map's value for key appended to builder; defaultValue when the map has none. */
        @JvmStatic
        fun appendMapValueOrDefault(source: Map<*, *>?, key: String, builder: StringBuilder, defaultValue: String): String {
            // A null map, a missing key and a null-valued key all fall back to defaultValue,
            // because the elvis operator tests the looked-up value.
            builder.append(source?.get(key) ?: defaultValue)
            return builder.toString()
        }

        /** The text, then value, set on textView. */
        @JvmStatic
        fun appendAndSetText(text: String, value: String, textView: TextView) {
            // Replaces whatever the view showed; nothing is kept of its earlier text.
            textView.text = text + value
        }

        @JvmStatic
        fun setReplacedImageUri(
            value: String,
            regex: String,
            replacement: String,
            imageView: SimpleDraweeView
        ) {
            // regex is compiled as a pattern on every call, so characters such as . or ? act as
            // patterns, not literals, and replacement may use group references such as $1.
            imageView.setImageURI(Uri.parse(value.replace(regex.toRegex(), replacement)))
        }

        @JvmStatic
        fun appendAndSetText(
            builder: StringBuilder,
            value: String,
            textView: TextView
        ) {
            // Unlike the String overload, the builder keeps the appended value, so repeated calls
            // grow the text shown.
            builder.append(value)
            textView.text = builder.toString()
        }

        @JvmStatic
        fun appendToBuilderAndBuffer(
            builder: StringBuilder,
            firstValue: String,
            secondValue: String,
            buffer: StringBuffer,
            bufferValue: String
        ) {
            // With builder "x", values "1" and "2" and bufferValue ";", the builder ends as "x12"
            // and "x12;" is added to buffer, earlier builder content included.
            builder.append(firstValue)
            builder.append(secondValue)
            buffer.append(builder.toString())
            buffer.append(bufferValue)
        }

        @JvmStatic
        fun appendAndCopyToBuffers(
            builder: StringBuilder,
            value: String,
            firstBuffer: StringBuffer,
            secondBuffer: StringBuffer,
            secondBufferValue: String
        ) {
            // Only firstBuffer receives the builder text; secondBuffer gets just
            // secondBufferValue, whatever the builder holds.
            builder.append(value)
            firstBuffer.append(builder.toString())
            secondBuffer.append(secondBufferValue)
        }
    }
}
