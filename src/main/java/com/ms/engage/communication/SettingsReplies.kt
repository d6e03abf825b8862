package com.ms.engage.communication

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.model.LocationExtraInfoModel
import com.ms.engage.model.LocationWithSection
import com.ms.engage.model.OfficeLocationModel
import com.ms.engage.utils.Constants

/**
 * Reading of replies whose screens take models from the caches: an office location's details
 * (460, 501 with sections: data.office_location, its fields as the locations list gives them and
 * its sections of fields, into Cache.officeLocationMaster), and the greeting feeds (499, 500) and
 * award feeds (479) and the questions (73): data.FEED_LIST becomes the Feed objects the greetings, recognitions and
 * questions lists keep.
 */
internal object SettingsReplies {

    fun read(transaction: ms.imfusion.comm.MTransaction) {
        val data = transaction.mResponse.response["data"] as? HashMap<String, Any?> ?: return
        when (transaction.requestType) {
            460, 501 -> (data["office_location"] as? Map<*, *>)?.let { readLocation(it) }
            499, 500, 479, 73 -> (data["FEED_LIST"] as? List<*>)?.let { list ->
                data["FEED_LIST"] = ArrayList(list.mapNotNull { item ->
                    (item as? HashMap<*, *>)?.let { Feed(it).let { feed -> FeedsCache.getInstance().addFeedToMaster(feed) ?: feed } }
                })
            }
        }
    }

    private fun readLocation(map: Map<*, *>) {
        val id = map["id"]?.toString() ?: return
        val model = Cache.officeLocationMaster[id] ?: OfficeLocationModel(id, map["mlink"]?.toString() ?: "", ArrayList(), ArrayList())
        model.detailsList = readFields(map["fields"])
        model.detailsListWithSection = ArrayList((map["sections"] as? List<*> ?: emptyList<Any>()).mapNotNull { each ->
            val section = each as? Map<*, *> ?: return@mapNotNull null
            LocationWithSection().apply {
                label = section["label"]?.toString() ?: ""
                subFileds = readFields(section["fields"])
            }
        })
        model.locationGroup = map["location_group"]?.toString() ?: ""
        model.holidaysAvailable = map["holidays_available"] == true
        Cache.officeLocationMaster[id] = model
    }

    private fun readFields(value: Any?): ArrayList<LocationExtraInfoModel> = ArrayList((value as? List<*> ?: emptyList<Any>()).mapNotNull { each ->
        val field = each as? Map<*, *> ?: return@mapNotNull null
        LocationExtraInfoModel().apply {
            key = field["key"]?.toString() ?: ""
            label = field["label"]?.toString() ?: key
            type = field["type"]?.toString() ?: ""
            this.value = field["value"] ?: ""
            isArray = this.value is List<*>
            visibilityInfo = field["visibility"]?.toString() ?: Constants.LOCATION_VISIBLITY_BOTH
        }
    })
}
