/*
 * Turns learning replies into models. reads tells the caller whether read handles a request type.
 * read takes the reply's "data" map and, by type, refills Cache lists, writes models back into the
 * reply map, or leaves a flag in transaction.extraInfo. Every course passes through course, which
 * merges it into Cache.learnMasterMap. For paged types, extraInfo arrives as a first-page marker
 * that clears the list and is then overwritten with true when the page was empty. The helpers
 * list, text and count turn missing or mistyped values into an empty list, "" or 0.
 */
package com.ms.engage.ui.learns

import com.ms.engage.Cache.Cache
import com.ms.engage.model.CertificateModel
import com.ms.engage.model.ChaptersModel
import com.ms.engage.model.CourseCategoryModel
import com.ms.engage.model.CourseQuestionsModel
import com.ms.engage.model.LearnModel
import com.ms.engage.model.LearnSectionModel
import com.ms.engage.model.LearnUserModel
import com.ms.engage.model.MyStaffLearningModel
import com.ms.engage.model.ReviewsModel
import com.ms.engage.model.SessionLocationFilterModel
import com.ms.engage.model.TranscriptModel
import com.ms.engage.model.TranscriptTemplateModel
import ms.imfusion.comm.MTransaction

/**
 * The learning replies, read into the caches the learning screens list (HttpResponseHandler hands
 * them here): my learning's sections (593; a profile's, 598, into Cache.otherCourse), catalog pages (594), a course search's pages (673), categories (595), a course (600,
 * its lite form 624), its reviews (601), its questions (603, a page; 604, the one asked, as "question"
 * {id, message_comment, created_at, user {id, name}, answers_count}), the certificates (651), the transcripts (662), the
 * transcript templates (663, {id, name}, handed to the add-transcript screen as "transcript_templates") and the office
 * locations a course's sessions are filtered by (670, {id, name}, into Cache.sessionOfficeLocationModelArrayList). A
 * staff member (684, a page of the user's staff) is {id, name, training_time_hr, training_time_min,
 * image_url, assigned_courses, inprogress_courses, completed_courses, overdue_courses,
 * certificates_earned, no_learner_activity}. A
 * course is {id, name, description, image_url, stage (0 in progress, 1 completed, 2 or -1 not started),
 * course_progress, average_rating, total_user_ratings, reviews_count, total_answered_questions, my_rating, is_rated,
 * delivery_mode, course_type, start_course_url and goto_course_url (the player's page to start and
 * to go on), chapters [{id, name, progress}], reviews}.
 */
object LearnReplies {
    /**
     * Must match the cases in read. A type listed here without a case is accepted but does
     * nothing, and a case whose type is missing here is never reached through reads.
     */
    private val TYPES = setOf(593, 598, 594, 595, 600, 624, 673, 601, 603, 604, 651, 662, 663, 670, 684)

    fun reads(requestType: Int): Boolean = requestType in TYPES

    fun read(transaction: MTransaction) {
        // A reply with no "data" map changes no cache.
        val data = transaction.mResponse.response["data"] as? Map<*, *> ?: return
        when (transaction.requestType) {
            593, 598 -> {
                // The target list is chosen by request type; the in-projection lets either cache
                // accept the new sections.
                val sections: MutableList<in LearnSectionModel> = if (transaction.requestType == 593) Cache.myLearningList else Cache.otherCourse
                // The sections are replaced as a whole, and every course in them also goes through
                // course into learnMasterMap.
                sections.clear()
                for (row in list(data["sections"])) {
                    val section = LearnSectionModel()
                    section.id = text(row, "id")
                    section.keyName = text(row, "key_name")
                    section.name = text(row, "name")
                    list(row["courses"]).mapTo(section.courses) { course(it) }
                    sections.add(section)
                }
            }
            // The catalog screens are told whether the page came back empty (extraInfo).
            594 -> transaction.extraInfo = list(data["courses"]).onEach { course(it) }.isEmpty()
            // A course search's page (673): LMSActivity hands its "courses" to the search page as courses.
            673 -> (data as HashMap<Any?, Any?>)["courses"] = list(data["courses"]).mapTo(ArrayList()) { course(it) }
            // Both keys are always written, so a missing key replaces that group with an empty
            // list.
            595 -> for (key in listOf("recommended_categories", "all_categories")) {
                Cache.courseCategoriesHashMap[key] = list(data[key]).mapTo(ArrayList()) { row ->
                    CourseCategoryModel().apply {
                        id = text(row, "id")
                        keyName = key
                        name = text(row, "name")
                    }
                }
            }
            // The full and lite course replies are merged the same way, through course.
            600, 624 -> (data["course"] as? Map<*, *>)?.let { course(it) }
            601 -> {
                // An extraInfo of 1 marks the first page and clears the list; later pages are
                // appended.
                if (transaction.extraInfo == 1) Cache.tempReviewsList.clear()
                list(data["reviews"]).mapTo(Cache.tempReviewsList) { review(it) }
            }
            603 -> {
                if (transaction.extraInfo == 1) Cache.tempCourseQuestionList.clear()
                val rows = list(data["questions"])
                rows.mapTo(Cache.tempCourseQuestionList) { question(it) }
                // extraInfo becomes a Boolean here: a page of 0 rows gives true, which tells the
                // caller that paging has ended.
                transaction.extraInfo = rows.isEmpty()
            }
            // The model goes back into the reply map under "question" for the listener to read;
            // nothing is cached.
            604 -> (data["question"] as? Map<*, *>)?.let { transaction.mResponse.response["question"] = question(it) }
            651 -> {
                // The certificates are replaced each time, and a status that is not an integer
                // becomes 0.
                Cache.profileCertificateModelArrayList.clear()
                list(data["certificates"]).mapTo(Cache.profileCertificateModelArrayList) { row ->
                    CertificateModel(
                        text(row, "id"), text(row, "name"), text(row, "attachment_id"), text(row, "file_name"),
                        text(row, "preview_url"), text(row, "download_url"), text(row, "course_id"), text(row, "course_name"),
                        text(row, "obtained_at"), text(row, "validity"), text(row, "expiring_text"),
                        text(row, "status").toIntOrNull() ?: 0, text(row, "description"), text(row, "content_type")
                    )
                }
            }
            662 -> {
                // Unlike 601, 603 and 684, this type marks the first page with 0.
                if (transaction.extraInfo == 0) Cache.transcriptsModelArrayList.clear()
                val rows = list(data["transcripts"])
                rows.mapTo(Cache.transcriptsModelArrayList) { row ->
                    TranscriptModel().apply {
                        id = text(row, "id")
                        name = text(row, "name")
                        url = text(row, "url")
                    }
                }
                transaction.extraInfo = rows.isEmpty()
            }
            // The raw list in the reply map is replaced by models under the same key, which
            // AddTranscriptActivity reads.
            663 -> (data as HashMap<Any?, Any?>)["transcript_templates"] = list(data["transcript_templates"]).mapTo(ArrayList()) { row ->
                TranscriptTemplateModel().apply {
                    id = text(row, "id")
                    name = text(row, "name")
                }
            }
            670 -> {
                Cache.sessionOfficeLocationModelArrayList.clear()
                // The locations are replaced as a whole.
                list(data["office_locations"]).mapTo(Cache.sessionOfficeLocationModelArrayList) { SessionLocationFilterModel(text(it, "id"), text(it, "name")) }
            }
            684 -> {
                // The same first-page clearing and empty-page flag apply as for 603.
                if (transaction.extraInfo == 1) Cache.myStaffLearningList.clear()
                val rows = list(data["staff"])
                // Training hours are parsed to an Int, with 0 on failure, while the minutes are
                // kept as text.
                rows.mapTo(Cache.myStaffLearningList) { row ->
                    MyStaffLearningModel(
                        text(row, "id"), text(row, "name"), text(row, "training_time_hr").toIntOrNull() ?: 0, text(row, "training_time_min"),
                        text(row, "image_url"), count(row, "assigned_courses"), count(row, "inprogress_courses"), count(row, "completed_courses"),
                        count(row, "overdue_courses"), count(row, "certificates_earned"), row["no_learner_activity"] == true
                    )
                }
                transaction.extraInfo = rows.isEmpty()
            }
        }
    }

    /** A course of a reply, kept in Cache.learnMasterMap (the cached one takes its fields). */
    fun course(row: Map<*, *>): LearnModel {
        val courseId = text(row, "id")
        // The cached instance is reused, so screens holding it see the new values. A field that is
        // only set when its key is present keeps its earlier value otherwise.
        val course = Cache.learnMasterMap[courseId] ?: LearnModel()
        course.id = courseId
        course.name = text(row, "name")
        // The description is only overwritten when present, whereas name and the other text fields
        // become "" when their key is missing.
        row["description"]?.let { course.description = it.toString() }
        course.imageUrl = text(row, "image_url")
        // A missing or non-numeric stage gives -1, which counts as not started.
        course.stage = text(row, "stage").toIntOrNull() ?: -1
        course.courseProgress = text(row, "course_progress").toIntOrNull() ?: 0
        course.averageRating = text(row, "average_rating").toDoubleOrNull() ?: 0.0
        course.totalUserRatings = text(row, "total_user_ratings").toIntOrNull() ?: 0
        course.reviewsCount = text(row, "reviews_count").toIntOrNull() ?: 0
        course.totalAnsweredQuestions = text(row, "total_answered_questions").toIntOrNull() ?: 0
        course.myRating = text(row, "my_rating").toDoubleOrNull() ?: 0.0
        // Only a Boolean true sets the flag; the string "true" gives false.
        course.isRated = row["is_rated"] == true
        course.deliveryMode = text(row, "delivery_mode")
        course.courseType = text(row, "course_type")
        course.startCourseUrl = text(row, "start_course_url")
        course.gotoCourseUrl = text(row, "goto_course_url")
        course.mLink = text(row, "mlink")
        course.completedOn = text(row, "completed_on")
        // Chapters, categories and reviews are only replaced when their key is present, so a reply
        // without them keeps the cached lists.
        if (row.containsKey("chapters")) {
            course.chapters = list(row["chapters"]).mapTo(ArrayList()) { chapter ->
                ChaptersModel().apply {
                    id = text(chapter, "id")
                    name = text(chapter, "name")
                    progress = text(chapter, "progress")
                }
            }
            // Derived from the parsed list, so three chapter rows give 3.
            course.totalChapters = course.chapters.size
        }
        if (row.containsKey("categories")) {
            course.categoryNames = list(row["categories"]).mapTo(ArrayList()) { category -> LearnUserModel().apply { id = text(category, "id"); name = text(category, "name") } }
        }
        if (row.containsKey("reviews")) {
            course.reviews = list(row["reviews"]).mapTo(ArrayList()) { review(it) }
        }
        // Stored under the id, which is "" when missing, so all courses without an id share one
        // entry.
        Cache.learnMasterMap[courseId] = course
        return course
    }

    /**
     * The user is optional; without a "user" map, users keeps its default.
     */
    private fun review(row: Map<*, *>): ReviewsModel = ReviewsModel().apply {
        id = text(row, "id")
        comment = text(row, "comment")
        rating = text(row, "rating")
        createdAt = text(row, "created_at")
        (row["user"] as? Map<*, *>)?.let { user ->
            users = LearnUserModel().apply {
                id = text(user, "id")
                name = text(user, "name")
                profileImg = text(user, "image_url")
            }
        }
    }

    private fun question(row: Map<*, *>): CourseQuestionsModel {
        // A missing user becomes an empty map, so the user's id and name are "".
        val user = row["user"] as? Map<*, *> ?: emptyMap<Any, Any>()
        // The answers list always starts empty; this reply does not fill it.
        return CourseQuestionsModel(text(row, "id"), text(row, "message_comment"), text(row, "created_at"), text(user, "id"), text(user, "name"), count(row, "answers_count"), ArrayList())
    }

    /**
     * A value that is not a list gives an empty list, and items that are not maps are dropped.
     */
    private fun list(value: Any?): List<Map<*, *>> = (value as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()

    /**
     * Uses toString, so the number 5 gives "5" but 5.0 gives "5.0".
     */
    private fun text(map: Map<*, *>, key: String): String = map[key]?.toString() ?: ""

    /**
     * "5.0".toIntOrNull() is null, so a count that arrives as a decimal reads as 0.
     */
    private fun count(map: Map<*, *>, key: String): Int = text(map, key).toIntOrNull() ?: 0
}
