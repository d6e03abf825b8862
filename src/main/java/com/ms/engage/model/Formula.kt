package com.ms.engage.model

/**
 * A tracker form's formula: the column its result goes to, and either an operation over operands
 * (with an operator, and the values an IF gives when true or false), a constant expression, or
 * another column's value.
 */
class Formula {

    var formulaResultColumn: String? = null
    var operation: String? = null
    var operator: String? = null
    var operands: ArrayList<Operand>? = null
    var trueValue: String? = null
    var falseValue: String? = null
    var isConstant: Boolean = false
    var value: String? = null

    constructor()
}
