package com.ms.engage.model

/**
 * A pre requisite model, with the properties its callers read.
 */
class PreRequisiteModel {

    constructor()
}
