/*
 * A mutable data holder for one learning item's details, marked as a Room entity and as
 * Java-serializable. Most properties carry @Transient, so only the unmarked subset is kept when
 * the object is persisted or serialized: ids, name, image, icon, read count, pin, stage,
 * instructors, category and assignment strings, certificate details and the ILT session. The
 * no-argument constructor builds an instance with placeholder values that callers then fill in.
 * merge refreshes this instance in place from another instance. It leaves id, userId and a set of
 * other properties untouched.
 */
package com.ms.engage.model

import androidx.room.Entity

@Entity
data class LearnModel(
    var id: String,
    var userId: String,
    var name: String,
    @Transient
    var description: String,
    var imageUrl: String,
    var iconProperty: String,
    var totalReadCount: Int,
    var isPinned: Boolean,
    @Transient
    var isCoordinatorEnabled: Boolean,
    @Transient
    var isInstructorEnabled: Boolean,
    @Transient
    var isVideoSectionEnabled: Boolean,
    var stage: Int,
    @Transient
    var totalAnsweredQuestions: Int,
    @Transient
    var totalUserRatings: Int,
    @Transient
    var averageRating: Double,
    @Transient
    var reviewsCount: Int,
    var instructors: ArrayList<LearnUserModel>,
    @Transient
    var questions: ArrayList<CourseQuestionsModel>,
    @Transient
    var reviews: ArrayList<ReviewsModel>,
    @Transient
    var fields: ArrayList<FieldsModel>,
    @Transient
    var courseProgress: Int,
    @Transient
    var startCourseUrl: String,
    @Transient
    var videoSrc: String,
    @Transient
    var mLink: String,
    @Transient
    var totalChapters: Int,
    @Transient
    var chapters: ArrayList<ChaptersModel>,
    @Transient
    var isRated: Boolean,
    @Transient
    var ongoingCount: Int,
    @Transient
    var completedCount: Int,
    @Transient
    var courseType: String,
    @Transient
    var chapterLeft: Int,
    @Transient
    var estimatedTime: String,
    @Transient
    var lastActivity: String,
    @Transient
    var myRating: Double,
    @Transient
    var isPreRequisite: Boolean,
    @Transient
    var preRequisiteList: ArrayList<PreRequisiteModel>,
    @Transient
    var courseStartDate: String,
    @Transient
    var courseEndDate: String,
    @Transient
    var myAnonymousRating: Boolean,
    @Transient
    var estimatedDuration: String,
    @Transient
    var scormCompletionStatus: String,
    @Transient
    var scormResult: String,
    @Transient
    var totalQuestions: Int,
    @Transient
    var gotoCourseUrl: String,
    @Transient
    var isInstructor: Boolean,
    @Transient
    var learnerCourseUrl: String,
    var isMandatory: Boolean,
    var isElective: Boolean,
    var categoryNames: ArrayList<LearnUserModel>,
    var assignedOn: String,
    var dueIn: String,
    var pastDueDate: String,
    var courseLearningType: String,
    var credits: String,
    var completedOn: String,
    @Transient
    var isAutomation: Boolean,
    @Transient
    var assignedBy: String,
    var certificateDetails: CertificateDetails?,
    @Transient
    var isCertificateAttachRefresh: Boolean,
    @Transient
    var deliveryMode: String,
    @Transient
    var isCurriculum: Boolean,
    @Transient
    var isSequential: Boolean,
    @Transient
    var curriculumStepsList: ArrayList<CurriculumStepsModel>,
    @Transient
    var isCourseComplete: Boolean,
    @Transient
    var isStepCourseDisable: Boolean,
    @Transient
    var isSelfEnroll: Boolean,
    @Transient
    var selfEnrollInstructions: String,
    var iltSessionModel: ILTSessionModel,
    @Transient
    var iltSessionModelList: ArrayList<ILTSessionModel>,
    @Transient
    var courseActionId: String,
    @Transient
    var courseActionName: String,
    @Transient
    var governanceModel: GovernanceModel?,
    @Transient
    var govEnabled: Boolean,
    @Transient
    var allowSelfRetake: Boolean,
    @Transient
    var showViewHistory: Boolean,
    @Transient
    var coordinator: ArrayList<LearnUserModel>,
) : java.io.Serializable {
    // The arguments mix positional and named forms, so their order must follow the primary
    // constructor exactly. Adding or moving a property means editing this list at the same
    // position. Most values are empty, zero or false, with a few exceptions. stage starts at -1
    // rather than 0, and isSelfEnroll starts as true. certificateDetails and governanceModel start
    // as null. iltSessionModel gets a fresh ILTSessionModel() because its type is non-null.
    constructor() : this(
        "",
        "",
        "",
        "",
        "",
        "",
        0,
        false,
        isCoordinatorEnabled = false,
        isInstructorEnabled = false,
        isVideoSectionEnabled = false,
        -1,
        0,
        0,
        0.0,
        0,
        arrayListOf(),
        arrayListOf(),
        arrayListOf(),
        arrayListOf(),
        0,
        "",
        "",
        "",
        0,
        arrayListOf(),
        false,
        0,
        0,
        "",
        0,
        "",
        "",
        0.0,
        false,
        arrayListOf(),
        "",
        "",
        false,
        "",
        "",
        "",
        0,
        "",
        isInstructor = false,
        "",
        isMandatory = false,
        isElective = false,
        categoryNames = arrayListOf(),
        assignedOn = "",
        dueIn = "",
        pastDueDate = "",
        courseLearningType = "",
        credits = "",
        completedOn = "",
        isAutomation = false,
        assignedBy = "",
        certificateDetails = null,
        isCertificateAttachRefresh = false,
        deliveryMode = "",
        isCurriculum = false,
        isSequential = false,
        curriculumStepsList = arrayListOf(),
        isCourseComplete = false,
        isStepCourseDisable = false,
        isSelfEnroll = true, selfEnrollInstructions = "", iltSessionModel = ILTSessionModel(),
        iltSessionModelList = arrayListOf(), courseActionId = "", courseActionName = "",
        governanceModel = null,
        govEnabled = false,
        allowSelfRetake = false,
        showViewHistory = false,
        coordinator = arrayListOf(),
    )

    // Overwrites this instance's properties with those of learnModel, one assignment each. Several
    // properties are never copied: id, userId, lastActivity, myRating, myAnonymousRating,
    // preRequisiteList, and every property declared after certificateDetails. Those keep this
    // instance's current values. The call returns nothing and changes only the receiver.
    fun merge(learnModel: LearnModel) {
        name = learnModel.name
        description = learnModel.description
        imageUrl = learnModel.imageUrl
        iconProperty = learnModel.iconProperty
        totalReadCount = learnModel.totalReadCount
        isPinned = learnModel.isPinned
        isInstructorEnabled = learnModel.isInstructorEnabled
        isCoordinatorEnabled = learnModel.isCoordinatorEnabled
        isVideoSectionEnabled = learnModel.isVideoSectionEnabled
        // videoSrc is copied here, out of declaration order. Order does not matter, since every
        // assignment is independent.
        videoSrc = learnModel.videoSrc
        stage = learnModel.stage
        totalAnsweredQuestions = learnModel.totalAnsweredQuestions
        totalUserRatings = learnModel.totalUserRatings
        averageRating = learnModel.averageRating
        reviewsCount = learnModel.reviewsCount
        // Lists are assigned by reference, not copied. Afterwards this instance and learnModel
        // share the same instructors, questions, reviews, fields, chapters, coordinator and
        // categoryNames lists. For example, clearing instructors on one object empties it on the
        // other.
        instructors = learnModel.instructors
        questions = learnModel.questions
        reviews = learnModel.reviews
        fields = learnModel.fields
        startCourseUrl = learnModel.startCourseUrl
        mLink = learnModel.mLink
        totalChapters = learnModel.totalChapters
        chapters = learnModel.chapters
        isRated = learnModel.isRated
        courseProgress = learnModel.courseProgress
        ongoingCount = learnModel.ongoingCount
        completedCount = learnModel.completedCount
        courseType = learnModel.courseType
        chapterLeft = learnModel.chapterLeft
        estimatedTime = learnModel.estimatedTime
        // Only the isPreRequisite flag is copied. preRequisiteList keeps this instance's old
        // entries, so the flag and the list can disagree after a merge.
        isPreRequisite = learnModel.isPreRequisite
        courseStartDate = learnModel.courseStartDate
        courseEndDate = learnModel.courseEndDate
        estimatedDuration = learnModel.estimatedDuration
        scormCompletionStatus = learnModel.scormCompletionStatus
        scormResult = learnModel.scormResult
        totalQuestions = learnModel.totalQuestions
        gotoCourseUrl = learnModel.gotoCourseUrl
        isInstructor = learnModel.isInstructor
        // coordinator is copied alongside the other user lists, even though it is declared last.
        coordinator = learnModel.coordinator
        learnerCourseUrl = learnModel.learnerCourseUrl
        isMandatory = learnModel.isMandatory
        isElective = learnModel.isElective
        categoryNames = learnModel.categoryNames
        assignedOn = learnModel.assignedOn
        dueIn = learnModel.dueIn
        pastDueDate = learnModel.pastDueDate
        courseLearningType = learnModel.courseLearningType
        credits = learnModel.credits
        completedOn = learnModel.completedOn

        // isAutomation and assignedBy are transient, so they are refreshed here but are lost again
        // if the object goes through Java serialization.
        isAutomation = learnModel.isAutomation
        assignedBy = learnModel.assignedBy
        // This is the last copied property. If learnModel.certificateDetails is null, that null
        // replaces any details this instance held. curriculumStepsList, iltSessionModel,
        // governanceModel and the other later properties are not copied.
        certificateDetails = learnModel.certificateDetails

    }
}
