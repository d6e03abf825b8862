package com.ms.engage.ui.reward.viewmodel

import com.ms.masharemodule.BaseRepo
import com.ms.masharemodule.DomainConfiguration
import com.ms.masharemodule.model.AllCards
import com.ms.masharemodule.model.RewardPointHistoryModel
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.Serializable

/**
 * The reward requests of the reward screens (the app's other calls name no reward endpoint, so
 * these follow the web's recognitions paths): a page of the user's reward point history, and the
 * reward catalogue with its terms.
 */
class RewardRepo(configuration: DomainConfiguration) : BaseRepo(configuration) {

    suspend fun getRewardPointHistory(page: Int): RewardPointHistoryPage? = try {
        client.get(configuration.baseURl + "v2/recognitions/reward_points_history.json?page=$page").body<RewardPointHistoryPage>()
    } catch (e: Exception) {
        logger.log("Reward point history: ${e.message}")
        null
    }

    suspend fun getRewardCatalog(): RewardCatalogResponse? = try {
        client.get(configuration.baseURl + "v2/recognitions/reward_catalog.json").body<RewardCatalogResponse>()
    } catch (e: Exception) {
        logger.log("Reward catalog: ${e.message}")
        null
    }
}

/** One page of the reward point history and how many pages there are. */
@Serializable
data class RewardPointHistoryPage(
    val data: List<RewardPointHistoryModel> = emptyList(),
    val total_pages: Int = 1
)

/** The reward catalogue, the terms shown under it, and whether it comes from the gift card provider. */
@Serializable
data class RewardCatalogResponse(
    val data: AllCards? = null,
    val terms: String = "",
    val is_tango_card: Boolean = false
)
