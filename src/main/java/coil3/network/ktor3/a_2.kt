package coil3.network.ktor3

/**
 * Outlined click wrapper: runs the wrapped action. kind names the call site: 16 and 17 the two
 * text buttons of TextButtonContent, 29 the close callback of the picker's acknowledge.
 */
class a_2(val action: () -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() = action()
}
