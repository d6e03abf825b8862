/*
 * Two-argument callback whose actionType decides how the captured values and arguments are cast.
 * Type 0 reads secondCaptured as a CalendarActivity and shows a user profile, doing nothing when
 * its instance holder yields null. Any other type reads firstCaptured as an array and
 * secondCaptured as an IntRef cursor, and it ignores p1.
 */
package com.ms.engage.ui.calendar

import com.ms.engage.Engage
import com.ms.engage.utils.KUtility
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class UserProfileAction(
    private val actionType: Int,
    private val firstCaptured: Any?,
    private val secondCaptured: Any?,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (actionType) {
            0 -> {
                val useGivenId = p1 as Boolean
                val userId = p2 as String
                val hActivity = (secondCaptured as CalendarActivity).instance.get()
                // When p1 is false, the given id is ignored and the fallback id from Engage is
                // used; whichever id is chosen must be non-null.
                hActivity?.let { safeActivity ->
                    KUtility.showUserProfile(
                        (if (useGivenId) userId else Engage.felixId)!!,
                        safeActivity
                    )
                }
            }

            else -> {
                // Stores the element at the current index and advances the index
                val elements = firstCaptured as Array<CoroutineContext?>
                val index = secondCaptured as Ref.IntRef
                // With index 2 this writes elements[2] and leaves index at 3; a cursor past the
                // end of the array throws ArrayIndexOutOfBoundsException.
                elements[index.element++] = p2 as CoroutineContext.Element
            }
        }
    }

}
