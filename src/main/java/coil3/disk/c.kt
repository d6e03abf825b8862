package coil3.disk

/**
 * Outlined click handler that does nothing. kind names the call site: 19 the click on a chosen
 * assistant's chip in the picked list (its long click removes it).
 */
class c(val kind: Int) : () -> Unit {
    override fun invoke() {
    }
}
