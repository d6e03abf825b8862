package com.ms.engage.ui.assistant

/**
 * Index functions of the app's lazy lists, chosen by kind. Kind 2: an item's key is its index
 * (placeholder and fixed rows, whose positions never move).
 */
class AssistantIndexedFunction(private val kind: Int) : (Int) -> Any {
    override fun invoke(index: Int): Any = when (kind) {
        2 -> index
        else -> index
    }
}
