package com.ms.engage.model

/**
 * A chapters model, with the properties its callers read.
 */
class ChaptersModel {

    constructor()
}
