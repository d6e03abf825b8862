package com.ms.engage.model

/**
 * One section of a location's details: its label and the fields under it.
 */
class LocationWithSection {

    var label: String = ""
    var subFileds: ArrayList<LocationExtraInfoModel> = arrayListOf()

    constructor()
}
