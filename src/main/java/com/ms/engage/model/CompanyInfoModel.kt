/*
 * Holds one company page as a tile and as a page: its ids, names, links, icon and cover colours,
 * several boolean reaction flags and a map of reactions. Pages form a tree through parent and
 * subpages. The only constructor fills the basic fields from values that may be null, putting
 * empty text, false or 0 in their place.
 */
package com.ms.engage.model

/**
 * A company info model, with the properties its callers read.
 */
class CompanyInfoModel {

    @JvmField
    var coverColor: Int = 0
    @JvmField
    var externalPageURL: String = ""
    @JvmField
    var hasSubpage: Boolean = false
    @JvmField
    var iconClass: String = ""
    @JvmField
    var iconColor: Int = 0
    @JvmField
    var id: String = ""
    @JvmField
    var isExternalPage: Boolean = false
    @JvmField
    var isHaha: Boolean = false
    @JvmField
    var isLiked: Boolean = false
    @JvmField
    var isNewsPage: Boolean = false
    @JvmField
    var isSad: Boolean = false
    @JvmField
    var isSuperliked: Boolean = false
    @JvmField
    var isSystem: Boolean = false
    @JvmField
    var isWow: Boolean = false
    @JvmField
    var isYay: Boolean = false
    @JvmField
    var lang: String = ""
    @JvmField
    var mobileUrl: String = ""
    @JvmField
    var name: String = ""
    @JvmField
    var nonMemberPageAccess: Boolean = false
    @JvmField
    var pageType: String = ""
    /**
     * Neither parent nor subpages is set by the constructor, so a new page starts as a root with
     * no children.
     */
    @JvmField
    var parent: CompanyInfoModel? = null
    @JvmField
    var subpages: ArrayList<CompanyInfoModel> = arrayListOf()
    @JvmField
    var position: Int = 0
    /**
     * A LinkedHashMap, so the reactions are iterated in the order they were put in.
     */
    @JvmField
    var reactionModelHashmap: LinkedHashMap<String, ReactionsModel> = LinkedHashMap()
    @JvmField
    var shortName: String = ""
    @JvmField
    var subPageCount: String = ""
    @JvmField
    var tileImgUrl: String = ""
    @JvmField
    var tileName: String = ""

    /**
     * The remaining fields keep their defaults until set directly.
     */
    constructor(id: String?, name: String?, position: String?, nonMemberPageAccess: Boolean?, isSystem: Boolean?, hasSubPages: Boolean?, isNewsPage: Boolean?, mobileUrl: String?, shortName: String?) {
        this.id = id ?: ""
        this.name = name ?: ""
        // position arrives as text and is trimmed, then parsed. " 3 " gives 3, while null, "",
        // "abc" or a number beyond the Int range give 0.
        this.position = position?.trim()?.toIntOrNull() ?: 0
        this.nonMemberPageAccess = nonMemberPageAccess ?: false
        this.isSystem = isSystem ?: false
        this.hasSubpage = hasSubPages ?: false
        this.isNewsPage = isNewsPage ?: false
        this.mobileUrl = mobileUrl ?: ""
        this.shortName = shortName ?: ""
    }
}
