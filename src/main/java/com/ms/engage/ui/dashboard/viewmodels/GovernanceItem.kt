package com.ms.engage.ui.dashboard.viewmodels

/**
 * One governance item (a row of /api/v2/governance_items): a post, page, file or other content
 * whose owner must verify it is still correct by nextReviewDate. itemType is "Module::Type" or a
 * plain type; status is "verified", "unverified" or "due for archival".
 */
data class GovernanceItem(
    val cardId: String = "",
    val feedId: String = "",
    val title: String = "",
    val itemType: String = "",
    val status: String = "",
    val owner: String = "",
    val lastVerifiedAt: String = "",
    val nextReviewDate: String = "",
    val url: String = "",
) {
    companion object {
        fun from(map: Map<*, *>): GovernanceItem = GovernanceItem(
            cardId = map.text("id"),
            feedId = map.text("feed_id"),
            title = map.text("title").ifEmpty { map.text("name") },
            itemType = map.text("item_type"),
            status = map.text("status"),
            owner = map.text("owner_name"),
            lastVerifiedAt = map.text("last_verified_at"),
            nextReviewDate = map.text("next_review_date"),
            url = map.text("url"),
        )

        private fun Map<*, *>.text(key: String): String = this[key]?.toString() ?: ""
    }
}
