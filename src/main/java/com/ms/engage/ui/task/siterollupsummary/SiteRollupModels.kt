package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ms.engage.ui.task.fetchStatusColor
import org.json.JSONArray
import java.util.Locale

/**
 * The task counts of one store in the roll-up ("store_details" of a summary row of
 * v2/tasks/rollup_summary.json).
 */
data class StoreDetails(
    val totalTasks: Long = 0,
    val overDueTaskCount: Double = 0.0,
    val pendingTaskCount: Double = 0.0,
    val completeTaskCount: Double = 0.0,
    val executionPercentage: Double = 0.0
)

/**
 * One site of the roll-up: its status, the managers' names (admins) and the names of its child
 * sites as JSON array text (childrens), as the summary cards show them.
 */
data class LevelSummary(
    val id: String = "",
    val name: String = "",
    val status: String = "",
    val siteType: String = "",
    val admins: String = "",
    val childrens: String = "",
    val hasChild: Boolean = false,
    val delayedCount: Long = 0,
    val onTrackCount: Long = 0,
    val storeDetails: StoreDetails = StoreDetails()
)

/** A parent site the user can switch to (the level dropdown), with its own summary. */
data class LevelDetails(
    val id: String = "",
    val title: String = "",
    val siteType: String? = null,
    val summary: LevelSummary = LevelSummary()
)

/** A site picked in a roll-up list: its id, name, level and status. */
data class SiteRollupParam(
    val siteId: String,
    val title: String,
    val siteType: String,
    val status: String
)

/** Colour of the delayed counts and chips. */
val overDueColor: MutableState<String> = mutableStateOf("#" + fetchStatusColor("DELAYED"))

/** Colour of the on-track and completed counts. */
val completedColor: MutableState<String> = mutableStateOf("#" + fetchStatusColor("ON TRACK"))

/** The chip colour of a site status ("Delayed", "At Risk", "On Track"), as "#rrggbb". */
fun fetchColor(status: String): String = "#" + fetchStatusColor(status.uppercase(Locale.ROOT))

/** Reads the roll-up answer's rows (maps of the parsed JSON) into summaries and levels. */
internal object SiteRollupParser {

    private fun text(map: Map<*, *>, vararg keys: String): String {
        for (key in keys) {
            val value = map[key]
            if (value != null) return value.toString()
        }
        return ""
    }

    private fun number(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    private fun names(value: Any?): String = when (value) {
        null -> ""
        is List<*> -> value.joinToString(", ") { (it as? Map<*, *>)?.let { map -> text(map, "name") } ?: it.toString() }
        else -> value.toString()
    }

    fun summary(map: Map<*, *>): LevelSummary {
        val children = map["childrens"] ?: map["children"]
        val childText = when (children) {
            null -> ""
            is List<*> -> JSONArray(children.map { (it as? Map<*, *>)?.let { child -> text(child, "name") } ?: it.toString() }).toString()
            else -> children.toString()
        }
        val store = map["store_details"] as? Map<*, *>
        return LevelSummary(
            id = text(map, "id", "site_id"),
            name = text(map, "name", "title"),
            status = text(map, "status"),
            siteType = text(map, "site_type"),
            admins = names(map["admins"]),
            childrens = childText,
            hasChild = map["has_child"]?.toString().toBoolean() || childText.length > 2,
            delayedCount = number(map["delayed_count"]).toLong(),
            onTrackCount = number(map["on_track_count"]).toLong(),
            storeDetails = if (store == null) StoreDetails() else StoreDetails(
                number(store["total_tasks"]).toLong(),
                number(store["overdue_task_count"]),
                number(store["pending_task_count"]),
                number(store["complete_task_count"]),
                number(store["execution_percentage"])
            )
        )
    }

    fun levels(data: Map<*, *>): ArrayList<LevelDetails> {
        val rows = (data["levels"] ?: data["parents"]) as? List<*> ?: emptyList<Any>()
        return rows.filterIsInstance<Map<*, *>>().mapTo(ArrayList()) { row ->
            val summary = (row["summary"] as? Map<*, *>)?.let { summary(it) } ?: summary(row)
            LevelDetails(text(row, "id", "site_id"), text(row, "title", "name"), row["site_type"]?.toString(), summary)
        }
    }

    fun children(data: Map<*, *>): ArrayList<LevelSummary> {
        val rows = (data["children"] ?: data["childrens"]) as? List<*> ?: emptyList<Any>()
        return rows.filterIsInstance<Map<*, *>>().mapTo(ArrayList()) { summary(it) }
    }
}
