/*
 * Holds an office location's link and extra-info lists, plus a sectioned details list and flags
 * for forced refresh and holidays.
 */
package com.ms.engage.model

data class OfficeLocationModel(

    var id: String,
    var mLink: String,
    var dataList: ArrayList<LocationExtraInfoModel>,
    var detailsList: ArrayList<LocationExtraInfoModel>
)
{

    var isForceRefresh = false
    var locationGroup: String = ""
    var holidaysAvailable = false
    var detailsListWithSection: ArrayList<LocationWithSection> = arrayListOf()
}
