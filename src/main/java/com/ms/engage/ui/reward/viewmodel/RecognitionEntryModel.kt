/*
 * Builds the detail view from the untyped map of a recognition entry response. Each column map
 * becomes a RecognitionEntry, and the banner and neighbour addresses are read alongside. Missing
 * keys become empty strings or empty collections, never nulls, so callers test for emptiness, as
 * RecognitionWidgetViewModel does with columns.
 */
package com.ms.engage.ui.reward.viewmodel

/**
 * The detail view of one recognition entry (a tracker data row): its banner, its columns in the
 * tracker's order, and the addresses of the previous and next entries (empty at either end).
 */
data class RecognitionEntryModel(
    val bannerUrl: String,
    val previousUrl: String,
    val nextUrl: String,
    val columns: ArrayList<RecognitionEntry>
) {
    companion object {
        fun from(map: Map<*, *>): RecognitionEntryModel {
            // Only map elements of "columns" become columns, and other elements are dropped; a
            // missing or non-list "columns" gives an empty list.
            val columns = (map["columns"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.mapTo(ArrayList()) { column ->
                val value = column["value"]
                // The value fills one field by its type: a string, number or boolean becomes
                // valueTxt (5 gives "5"), a map becomes valueObject with null values turned into
                // "", and a list becomes valueArray. In valueArray each item is its "name" if it
                // has one, else its text, so [{"name":"Ann"}, 3] gives ["Ann", "3"].
                RecognitionEntry(
                    id = column["id"]?.toString() ?: "",
                    name = column["name"]?.toString() ?: "",
                    dataType = column["data_type"]?.toString() ?: "",
                    valueTxt = if (value is String || value is Number || value is Boolean) value.toString() else "",
                    valueObject = (value as? Map<*, *>)?.entries?.associateTo(HashMap()) { it.key.toString() to (it.value?.toString() ?: "") } ?: HashMap(),
                    valueArray = (value as? List<*>)?.mapTo(ArrayList()) { (it as? Map<*, *>)?.get("name")?.toString() ?: it.toString() } ?: ArrayList(),
                    options = (column["options"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.mapTo(ArrayList()) { option ->
                        option.entries.associateTo(HashMap()) { it.key.toString() to (it.value?.toString() ?: "") }
                    } ?: ArrayList()
                )
            } ?: ArrayList()
            return RecognitionEntryModel(
                bannerUrl = map["banner_url"]?.toString() ?: "",
                previousUrl = map["previous_url"]?.toString() ?: "",
                nextUrl = map["next_url"]?.toString() ?: "",
                columns = columns
            )
        }
    }
}
