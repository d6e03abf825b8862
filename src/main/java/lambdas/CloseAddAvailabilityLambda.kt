package lambdas

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ms.engage.ui.oktaAuth.THForgotPasswordViaAPI
import com.ms.engage.ui.uac.viewmodel.UACApprovalModuleState
import com.ms.assistantcore.nw.model.Session

// Typed views of the shared app.dispatch2.CloseAddAvailabilityLambda, one per kind of call site;
// the selector picks the behaviour there.

/** Selector 9: the forgot-password screen reports that back navigation is allowed again. */
fun CloseAddAvailabilityLambda(fragment: THForgotPasswordViaAPI, selector: Int): (Boolean) -> Unit {
    val shared = app.dispatch2.CloseAddAvailabilityLambda(fragment, selector)
    return { shared.invoke(it) }
}

/** Selector 13: the list key of a team-joining request row. */
fun CloseAddAvailabilityLambda(data: UACApprovalModuleState.ShowData, selector: Int): (Int) -> Any {
    val shared = app.dispatch2.CloseAddAvailabilityLambda(data, selector)
    return { shared.invoke(it)!! }
}

/** Selector 8: builds the web view that shows a tracker entry's HTML. */
fun CloseAddAvailabilityLambda(activity: FragmentActivity?, selector: Int): (Context) -> View {
    val shared = app.dispatch2.CloseAddAvailabilityLambda(activity, selector)
    return { shared.invoke(it) as View }
}

/** Selector 6: the list key of a recent session row (its id), within the entry's group. */
fun CloseAddAvailabilityLambda(entry: Map.Entry<String, List<Session>>, selector: Int): (Int) -> Any {
    val shared = app.dispatch2.CloseAddAvailabilityLambda(entry, selector)
    return { shared.invoke(it)!! }
}
