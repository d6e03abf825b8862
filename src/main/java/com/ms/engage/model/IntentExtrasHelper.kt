package com.ms.engage.model

/**
 * A intent extras helper, with the properties its callers read.
 */
class IntentExtrasHelper {

    constructor()

    companion object {
        @JvmStatic
            fun addCountAndPutList(): Unit {
            // TODO FeedDetailsView.7.java:370
        }

        @JvmStatic
            fun putExtrasAndCreateList(p0: Intent?, p1: String?, p2: String?, p3: String?, p4: Int?): Any? {
            // TODO FeedDetailsView.7.java:357
            return null
        }
    }
}
