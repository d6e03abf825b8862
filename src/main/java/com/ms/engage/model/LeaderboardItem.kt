package com.ms.engage.model

/**
 * A leaderboard item, with the properties its callers read.
 */
class LeaderboardItem {

    var awardCount: String = ""
    @JvmField
    var id: String = ""
    var image: String = ""
    @JvmField
    var name: String = ""
    @JvmField
    var rank: String = ""
    var type: String = ""

    constructor()
}
