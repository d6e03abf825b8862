package com.ms.engage.model

/**
 * A session location filter model, with the properties its callers read.
 */
class SessionLocationFilterModel {

    constructor(value0: String?, all: String?) {

    }
}
