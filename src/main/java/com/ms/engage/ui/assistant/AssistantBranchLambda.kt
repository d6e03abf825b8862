package com.ms.engage.ui.assistant

/**
 * Key functions of the app's lazy lists, chosen by kind. Kind 2: the staff course list, whose rows
 * are keyed by their index.
 */
class AssistantBranchLambda(private val kind: Int) : (Int) -> Any {
    override fun invoke(index: Int): Any = AssistantIndexedFunction(kind).invoke(index)
}
