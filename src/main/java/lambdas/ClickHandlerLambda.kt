package lambdas

import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.ui.recent.RecentSessionViewModel

/** Kind 10: a chip of a picked assistant hands the assistant back to the view model's selection. */
fun ClickHandlerLambda(kind: Int, vm: RecentSessionViewModel, assistant: Assistant): () -> Unit = {
    vm.updateAssistant(assistant)
}
