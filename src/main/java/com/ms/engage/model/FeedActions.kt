/*
 * Holds the details of one feed action as a mutable data class. Constructor properties take part
 * in the generated equals, hashCode, copy and toString, while properties declared in the body do
 * not. Fields marked @Transient become JVM transient fields, which Java serialization skips.
 */
package com.ms.engage.model

data class FeedActions(
    var actionType: String,
    var createdAt: String, var status: String, var statusDate: String,
    var posibleAction: ArrayList<String>, var categoryName: String, var isTeam: Boolean,
    var message: String, var totalRewardPoints: String, var recognitionName: String,
    var colleagues: HashMap<String, String>,
    @Transient var excludedColleagues: HashMap<String, String>,
    var team: HashMap<String, String>,
    var rewardPointDeducted: String,
    var coreValues: ArrayList<CoreValue>,
    var currentPermission: String = "",
    var owner_id: String = "",
    var note_id: String = "",
    var note_title: String = "",
    var isLinkShare: Boolean,
    var startDate: String = "",
    var courseDueDate: String = "",
    var courseName: String = "",
    var assignedOn: String = "",
    var completionDate: String = "",
    var managerLabel: String = "",
    var attendanceModuleLabel: String = "",
) {
    /**
     * Body properties start empty, false, null or zero and are set after construction; copy() does
     * not carry them over.
     */
    var translatedAwardGreetingName: String = ""
    var awardGreetingName: String = ""
    var translatedCategoryName: String = ""
    var isStoryPublished: Boolean = false
    var extraData: HashMap<String, String> = HashMap()
    var approvalInfo: ApprovalInfo? = null
    var remainingToUserCount: Int = 0
    var remainingExcludedUserCount: Int = 0

    @JvmField
    @Transient
    var attendanceId: String=""
    @JvmField
    @Transient
    var attendanceType: String=""
    @JvmField
    @Transient
    var reason: String=""
    @JvmField
    @Transient
    var outFrom: String=""
    @JvmField
    @Transient
    var outUntil: String=""
    @JvmField
    @Transient
    var shiftDate: String=""
    @JvmField
    @Transient
    var attendanceRef: String=""
    @JvmField
    @Transient
    var updated_at: String=""
    @JvmField
    @Transient
    var approved_by: String=""

    /**
     * Fills every other primary parameter with an empty string, false or a new empty collection,
     * so instances share no lists or maps.
     */
    constructor(actionType: String) : this(actionType, "", "", "", ArrayList(), "", false,
        "", "", "", HashMap(), HashMap(), HashMap(), "",
        ArrayList(), "", "","","",false,"","","","","","","" )

}
