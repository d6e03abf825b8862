package com.ms.engage.ui.reward.viewmodel

import com.ms.masharemodule.BaseRepo
import com.ms.masharemodule.DomainConfiguration
import com.ms.masharemodule.model.AllCards
import com.ms.masharemodule.model.GiftCardHistory
import com.ms.masharemodule.model.RewardPointHistoryModel
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import kotlinx.serialization.Serializable

/**
 * The reward requests of the reward screens (the app's other calls name no reward endpoint, so
 * these follow the web's recognitions paths): a page of the user's reward point history, a page
 * of the user's redemptions (and resending one), and the reward catalogue with its terms.
 */
class RewardRepo(configuration: DomainConfiguration) : BaseRepo(configuration) {

    suspend fun getRewardPointHistory(page: Int): RewardPointHistoryPage? = try {
        client.get(configuration.baseURl + "v2/recognitions/reward_points_history.json?page=$page").body<RewardPointHistoryPage>()
    } catch (e: Exception) {
        logger.log("Reward point history: ${e.message}")
        null
    }

    suspend fun getRedemptionHistory(page: Int): RedemptionHistoryPage? = try {
        client.get(configuration.baseURl + "v2/recognitions/user_redemption_history.json?page=$page").body<RedemptionHistoryPage>()
    } catch (e: Exception) {
        logger.log("Redemption history: ${e.message}")
        null
    }

    suspend fun resendRedemption(pointId: String, orderType: String?): ResendRedemptionResponse? = try {
        client.post(configuration.baseURl + "v2/recognitions/user_redemption_history/$pointId/resend.json?order_type=${orderType ?: ""}").body<ResendRedemptionResponse>()
    } catch (e: Exception) {
        logger.log("Resend redemption: ${e.message}")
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

/** One page of the user's redemptions, the user's points and how many pages there are. */
@Serializable
data class RedemptionHistoryPage(
    val data: List<GiftCardHistoryItem> = emptyList(),
    val available_points: String? = null,
    val total_pages: Int = 1
)

/** One entry of the redemption history, as the history feed packs it. */
@Serializable
data class GiftCardHistoryItem(val data: GiftCardHistoryData = GiftCardHistoryData())

@Serializable
data class GiftCardHistoryData(val packet_data: GiftCardHistoryPacket = GiftCardHistoryPacket())

@Serializable
data class GiftCardHistoryPacket(val rewards_history: GiftCardHistory? = null)

/** The answer to a resend: the message to show. */
@Serializable
data class ResendRedemptionResponse(val message: String = "")
