package lambdas

import androidx.compose.foundation.lazy.LazyListScope
import com.ms.engage.ui.learns.StaffCourseListState
import ui.lambdas.FragmentLaunchArgs

/**
 * Kind 6: the rows of the staff course list while it refreshes; the shared
 * [FragmentLaunchArgs] case 6 lays them out.
 */
fun ListContentLambda(
    listState: StaffCourseListState,
    kind: Int,
    felixId: String,
    courseState: String,
): LazyListScope.() -> Unit {
    val shared = FragmentLaunchArgs(listState, kind, felixId, courseState)
    return { shared.invoke(this) }
}
