package com.ms.engage.model

/**
 * The post the server promotes on the landing screens: its id, title (in its colour), background
 * and featured images, and when it was last published.
 */
class PostPromotionModel {

    var id: String = ""
    var title: String = ""
    var titleColor: String = ""
    var backgroundImageUrl: String = ""
    var featuredImageUrl: String = ""
    var lastPublishedOn: String = ""

    constructor(id: String?, title: String?, titleColor: String?, backgroundImageUrl: String?, featuredImageUrl: String?, lastPublishedOn: String?) {
        this.id = id ?: ""
        this.title = title ?: ""
        this.titleColor = titleColor ?: ""
        this.backgroundImageUrl = backgroundImageUrl ?: ""
        this.featuredImageUrl = featuredImageUrl ?: ""
        this.lastPublishedOn = lastPublishedOn ?: ""
    }
}
