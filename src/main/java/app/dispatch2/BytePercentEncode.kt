package app.dispatch2

/**
 * A byte as URL percent-encoding writes it: "%" and its two upper-case hex digits (a space is
 * "%20"), as CloseAddAvailabilityLambda's selector 0 appends each byte of an encoded value.
 */
internal fun Byte.percentEncode(): String {
    val code = toInt() and 0xFF
    return "%" + HEX_DIGITS[code shr 4] + HEX_DIGITS[code and 0x0F]
}

private const val HEX_DIGITS = "0123456789ABCDEF"
