package com.ms.engage.model

/**
 * One "clear after" choice of a custom status, shown in the order of its position.
 */
class ClearAfter {

    var position: Int = 0

    constructor()
}
