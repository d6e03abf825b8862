package com.ms.engage.ui.enterpriseapp

/** One enterprise app assigned to the user: its name, the page it opens and its icon. */
data class EnterpriseAppModel(
    val id: String = "",
    val name: String = "",
    val url: String = "",
    val iconUrl: String = "",
) {
    companion object {
        fun from(map: Map<*, *>) = EnterpriseAppModel(
            map["id"]?.toString() ?: "",
            (map["name"] ?: map["title"])?.toString() ?: "",
            (map["url"] ?: map["app_url"])?.toString() ?: "",
            (map["icon_url"] ?: map["icon"])?.toString() ?: "",
        )
    }
}
