package com.ms.engage.ui

/**
 * One entry of a filter screen's first level (hashtags, media types, a server category): its id,
 * its name and the categories it opens, if any.
 */
class FilterCategoryModel(
    var filterId: String,
    var filterName: String,
    var categoryList: ArrayList<MediaCategoryModel>?
)
