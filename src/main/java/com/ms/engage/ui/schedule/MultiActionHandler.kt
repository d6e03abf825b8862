/*
 * Packs many one-argument callbacks into one function object. The mode fixed at construction picks
 * which branch of result runs, and arg is that branch's only stored input. invoke sends every call
 * into result and drops its value, while callers that need a value call result directly. Each
 * branch casts p1 to its own expected type, so passing the wrong argument type for a mode throws
 * ClassCastException. Modes 4 to 10 act on an activity result and read or change the shared state
 * in UACRepoProvider.
 */
package com.ms.engage.ui.schedule

import android.app.Activity
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

import com.ms.engage.ui.task.ShimmerCardItem
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.utils.toHtml

import io.ktor.network.util.DefaultByteBufferPool
import io.ktor.utils.io.core.readAvailable

import java.security.MessageDigest

import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.io.Source

class MultiActionHandler(val arg: String, val mode: Int) : (Any?)->Unit{
    /** The poll list's result handler, which only drops an item that its screen changed. */
    constructor(actionType: String) : this(actionType, 6)

    /** Every caller takes it as a handler that gives nothing back. */
    override fun invoke(p1: Any?) {
        result(p1)
    }

    /**
     * Returns the digest bytes for mode 11 and a joined string for modes 12 and 13. Every other
     * mode returns Unit.
     */
    fun result(p1: Any?): Any? {
        when(mode){
            0 ->{
                val tv = p1 as TextView
                // If toHtml yields null, the view gets an empty string.
                tv.text = arg.toHtml() ?: ""
            }
            1 -> {
                // Sets arg as the navigation argument's default and types it as a string. Mode 3
                // does the same.
                val argBuilder = p1 as NavArgumentBuilder
                argBuilder.run {
                    defaultValue = arg
                    type = NavType.StringType
                }
            }
            2 -> {
                (p1 as LazyListScope).items(
                    count = 10,
                    key = null,
                    itemContent = { ShimmerCardItem(arg) }
                )
            }
            3 -> {
                val argBuilder = p1 as NavArgumentBuilder
                argBuilder.run {
                    defaultValue = arg
                    type = NavType.StringType
                }
            }
            4 -> {
                val activityResult = p1 as ActivityResult
                // Only a successful result with a UAC model id set counts. A dirty action removes
                // the item named by arg. Otherwise, a result carrying data moves the course stage
                // on.
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty()) {
                    UACRepoProvider.removeItemFromList(arg)
                } else if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacModelID.isNotEmpty() && activityResult.data != null) {
                    UACRepoProvider.updateCourseStage()
                }
            }
            // Modes 5, 6 and 7 only remove the item and ignore any other outcome.
            5 ->{
                val activityResult = p1 as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty()) {
                    UACRepoProvider.removeItemFromList(arg)
                }
            }
            6 ->{
                val activityResult = p1 as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty()) {
                    UACRepoProvider.removeItemFromList(arg)
                }
            }
            7 ->{
                val activityResult = p1 as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty()) {
                    UACRepoProvider.removeItemFromList(arg)
                }
            }
            // Like mode 4, but updateQuizSurveyStage runs only when the returned intent also has
            // extras. Mode 9 matches it.
            8 ->{
                val activityResult = p1 as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty()) {
                    UACRepoProvider.removeItemFromList(arg)
                } else if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacModelID.isNotEmpty() && activityResult.data != null) {
                    if (activityResult.data!!.extras != null) UACRepoProvider.updateQuizSurveyStage()
                }
            }
            9 ->{
                val activityResult = p1 as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty()) {
                    UACRepoProvider.removeItemFromList(arg)
                } else if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacModelID.isNotEmpty() && activityResult.data != null) {
                    if (activityResult.data!!.extras != null) UACRepoProvider.updateQuizSurveyStage()
                }
            }
            10 ->{
                val activityResult = p1 as ActivityResult
                // These checks guard the non-null assertions below, which would otherwise throw.
                if (activityResult.resultCode == Activity.RESULT_OK && UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.isNotEmpty() && activityResult.data != null
                    && activityResult.data!!.extras != null
                ) {
                    // The comparison is case-sensitive: "start" updates the task's start state,
                    // "finish" removes the item, and a missing or other value does nothing.
                    val action = activityResult.data!!.extras!!.getString("action")
                    if (action.equals("start", ignoreCase = false)) {
                        UACRepoProvider.updatedTaskStateOfStart()
                    } else if (action.equals("finish", ignoreCase = false)) {
                        UACRepoProvider.removeItemFromList(arg)
                    }
                }
            }
            11 ->{
                val digest = MessageDigest.getInstance(arg)
                // The buffer comes from a shared pool, so the finally block returns it even when
                // reading or hashing throws.
                val buffer = DefaultByteBufferPool.borrow()
                try {
                    while (!(p1 as Source).exhausted()) {
                        val rc: Int = p1.readAvailable(buffer)
                        if (rc == -1) break
                        // flip exposes just the bytes that were read for update to consume, and
                        // clear readies the buffer for the next read.
                        buffer.flip()
                        digest.update(buffer)
                        buffer.clear()
                    }

                    return digest.digest()
                } finally {
                    DefaultByteBufferPool.recycle(buffer)
                }
            }
            12 -> {
                val compareString = (p1 as String)
                var result = arg
                // A blank p1 replaces arg only when it is at least as long, and a non-blank p1 is
                // appended. With arg "ab": "   " gives "   ", " " gives "ab", and "cd" gives
                // "abcd".
                if (compareString.isBlank()) {
                    if(compareString.length >= arg.length) result = compareString
                } else {
                    result = arg + compareString
                }
                return result
            }
            // Concatenation turns p1 into text, so a null p1 appends "null".
            13 -> return arg+ p1
            14 ->{
                (p1 as DateTimeFormatBuilder.WithDate).byUnicodePattern(arg)
            }
            else ->{
                // Any mode not matched above lands here: arg becomes the content description and
                // the node's role is image.
                val _this = p1 as SemanticsPropertyReceiver
                _this.contentDescription = arg
                _this.role = Role.Image
            }
        }
        return Unit
    }
}
