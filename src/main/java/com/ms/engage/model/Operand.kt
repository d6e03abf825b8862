package com.ms.engage.model

/**
 * One operand of a [Formula]: a constant or a column's value, or a nested operation over its own
 * operands.
 */
class Operand {

    var operation: String? = null
    var operator: String = ""
    var operands: ArrayList<Operand>? = null
    var isConstant: Boolean = false
    var value: String? = null

    constructor()
}
