package com.ms.engage.model

/**
 * A fields model, with the properties its callers read.
 */
class FieldsModel : java.io.Serializable {

    constructor()
}
