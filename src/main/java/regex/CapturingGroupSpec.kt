package regex

class CapturingGroupSpec(
    regexRaw: String, index: Int = 0, wrapped: Boolean = false
) {
    // When wrapped, the pattern gets its own capturing group, which shifts the group index by one.
    @JvmField
    val pattern: String = if (wrapped) "($regexRaw)" else regexRaw

    /**
     * Example: index 2 wrapped becomes 3, because the added outer group opens first and takes
     * number 1.
     */
    @JvmField
    val groupIndex: Int = if (wrapped) index + 1 else index
}
