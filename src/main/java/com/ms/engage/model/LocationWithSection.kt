package com.ms.engage.model

/**
 * A location with section, with the properties its callers read.
 */
class LocationWithSection {

    constructor()
}
