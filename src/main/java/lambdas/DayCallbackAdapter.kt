package lambdas

import com.kizitonwose.calendar.core.WeekDay

/** Kind 4: a day of the week calendar hands the tapped day to the wrapped callback. */
@Suppress("UNCHECKED_CAST")
fun DayCallbackAdapter(callback: Function1<*, *>, kind: Int): (WeekDay) -> Unit {
    val target = callback as (Any?) -> Any?
    return { day -> target(day) }
}
