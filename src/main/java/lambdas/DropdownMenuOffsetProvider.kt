package lambdas

import androidx.compose.runtime.MutableState

/** Kind 23: closes the period dialog by clearing its shown flag. */
fun DropdownMenuOffsetProvider(shown: MutableState<Boolean>, kind: Int): () -> Unit = {
    shown.value = false
}
