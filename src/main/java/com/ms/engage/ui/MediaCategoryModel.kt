package com.ms.engage.ui

/**
 * One category of the media filter (images, audios, presentations, videos, or a server
 * category): its id (a media type, or several joined by ","), its name and its sub-categories.
 * level is its depth once the tree is flattened for the list.
 */
class MediaCategoryModel(
    var categoryId: String,
    var name: String,
    var optionList: ArrayList<MediaCategoryModel>?
) {
    var level: Int = 0
}
