/*
 * Holds the shared values that the app compares against or joins into requests: path pieces,
 * preference and intent keys, role and type strings, page sizes and tab positions. Most members
 * are compile-time constants. JSON_GET_URL, the temp ids, the HTML colours and the two flags are
 * vars, so they are process-wide state that any caller can change, and what they hold depends on
 * what ran before.
 */
package com.ms.engage.utils

import androidx.compose.ui.unit.sp
import com.ms.engage.R

// App-wide keys, URL pieces and flags. Java reads every member as a static field
// (Constants.X), so each one is a const or a @JvmField. URL pieces are relative to
// JSON_GET_URL ("https://{domain}.{url}/api/"), which is set once the domain is known.
object Constants {

    // ---- URLs -------------------------------------------------------------------------------
    @JvmField var JSON_GET_URL = ""

    /**
     * A trailing slash means more path follows, such as an id. A leading slash means the piece
     * goes after an id, as in "feeds/" + id + JSON_LIKE_URL.
     */
    const val JSON_FEEDS = "feeds/"
    const val JSON_COMMENT_URL = "comments/"
    const val JSON_LIKE_URL = "/like.json"
    const val JSON_UNDO_LIKE_URL = "/unlike.json"
    const val JSON_BOOKMARK_URL = "/bookmark.json"
    const val JSON_BOOKMARK_FEEDS_URL = "/bookmark_feed.json"
    const val JSON_COMMENT_REQUEST_URL = "/comment.json"
    /**
     * These pieces end in "feed_id=", so the id is appended directly as the query value.
     */
    const val JSON_UNREAD_FEEDS_URL = "feeds/mark_as_read.json?feed_id="
    const val JSON_MARK_AS_UNREAD_FEEDS_URL = "feeds/mark_as_unread.json?feed_id="
    const val JSON_FEEDS_ASK_QUESTION_URL = "feeds/ask_question.json"
    const val JSON_FEEDS_CREATE_POLL_URL = "feeds/poll.json"
    const val JSON_FEEDS_ARCHIVE_URL = "feeds/archive/"
    const val JSON_FEEDS_UNARCHIVE_URL = "feeds/unarchive/"
    const val JSON_WRITE_POST_URL = "posts.json"
    const val JSON_POST_IDEA_URL = "ideas.json"
    const val JSON_ADD_TASK_URL = "tasks.json"
    /**
     * These five task pieces all hold "tasks/" and differ only by name, so each call site adds the
     * rest of its path.
     */
    const val JSON_GET_TASK_URL = "tasks/"
    const val JSON_EDIT_TASK_URL = "tasks/"
    const val JSON_DELETE_TASK_URL = "tasks/"
    const val JSON_ACTION_TASK_URL = "tasks/"
    const val JSON_GET_TASK_FEED_URL = "tasks/"
    const val JSON_GET_TASK_MILESTONE_URL = "/milestones.json"
    /**
     * Ends in "conversation_id=", so the conversation id is appended as the query value.
     */
    const val GET_TASK_DEFAULT_RESPONSIBLE = "tasks/default_responsible.json?conversation_id="
    const val GET_TASK_DEFAULT_REVIEWERS = "tasks/default_reviewers.json?conversation_id="
    const val JSON_GET_NOTIFICATION_SETTINGS = "users/notification_settings.json"
    const val JSON_UPDATE_NOTIFICATION_SETTINGS = "users/update_notification_settings.json"
    const val PROFILE_ABOUT_ME_DEPARTMENTS = "departments"
    /**
     * This piece carries its own "/api/v1" prefix. Joining it to JSON_GET_URL, whose pattern
     * already ends in "api/", would repeat the api segment.
     */
    const val OKTA_USER_API = "/api/v1/users/me"

    // ---- Preference names and keys ----------------------------------------------------------
    const val DOMAIN_URL_PREF = "domain_url_pref"
    const val TIME_STAMP = "time_stamp"
    const val LINKEDIN_AUTH_PREF_NAME = "linkedin_auth_pref"
    const val REQUEST_TIME_PREF_NAME = "request_time_pref"
    const val HAS_CONSENT = "has_consent"
    const val SHOW_API_NOT_WORKING = "show_api_not_working"
    const val NEVER = "never"
    const val ALWAYS = "always"

    // ---- Intent and bundle keys -------------------------------------------------------------
    const val ANNOUNCEMENT = "announcement"
    const val MUST_READ = "must_read"
    const val MUST_READ_OPT = "must_read_opt"
    const val COMMENT_ENABLE = "comment_enable"
    const val EXPIRE_ON = "expire_on"
    const val SELECTED_LOCATION = "selected_location"
    const val RE_TAKE_FLAG = "re_take_flag"
    const val QUIZ_ID = "quiz_id"
    const val SNAKE_CANCEL_MESSAGE = "snake_cancel_message"
    const val scrollTo = "scrollTo"

    // ---- Local ids handed to objects not yet on the server (counted down) -------------------
    @JvmField var tempId = -1
    @JvmField var tempColleagueId = -1
    @JvmField var tempFileId = -1

    // ---- HTML text colours (decimal RGB, Html reads them; KUtility.updateColor switches them)
    @JvmField var COLOR_BLACK = 0x333333
    @JvmField var COLOR_FEED_TEXT = 0x333333
    @JvmField var COLOR_GREY = 0x000000

    // ---- Flags ------------------------------------------------------------------------------
    @JvmField var isLMSEnable = true
    @JvmField var showGamificationPoints = true

    // ---- Font Awesome styles ----------------------------------------------------------------
    const val FA_ICON_STYLE_LIGHT_INT = 1
    const val FA_ICON_STYLE_REGULAR_INT = 2
    const val FA_ICON_STYLE_SOLID_INT = 3

    // ---- Project (team) modules: each is the label's string resource --------------------------
    @JvmField val PROJECT_ACTIONS_WALL = R.string.tab_wall_str
    @JvmField val PROJECT_ACTIONS_GET_POSTS = R.string.str_posts
    @JvmField val PROJECT_ACTIONS_GET_WIKIS = R.string.str_wikis
    @JvmField val PROJECT_ACTIONS_CHAT = R.string.str_chat
    @JvmField val PROJECT_ACTIONS_GET_PAGES = R.string.str_pages
    @JvmField val PROJECT_ACTIONS_CALENDAR = R.string.str_events
    @JvmField val PROJECT_ACTIONS_MEMBERS = R.string.str_members
    @JvmField val PROJECT_ACTIONS_GET_FILES = R.string.str_files
    @JvmField val PROJECT_ACTIONS_GET_TASKS = R.string.str_tasks
    @JvmField val PROJECT_ACTIONS_GET_IDEAS = R.string.str_ideas
    @JvmField val PROJECT_ACTIONS_MEDIA_GALLERY = R.string.str_media_gallery
    @JvmField val PROJECT_ACTIONS_TRACKERS = R.string.str_trackers_module_title
    @JvmField val PROJECT_ACTIONS_LEARNS = R.string.str_learns
    @JvmField val PROJECT_ACTIONS_SETTINGS = R.string.settings_str
    @JvmField val PROJECT_ACTIONS_SUMMARY = R.string.str_summary

    // Landing page names the server sends for a team.
    const val PROJECT_LANDING_PAGE_DEFAULT = "default"
    const val PROJECT_LANDING_PAGE_PAGES = "pages"
    const val PROJECT_LANDING_PAGE_WALL = "wall"

    // ---- Positions, counts and limits -------------------------------------------------------
    const val DEFAULT_MODEL_POSITION = 0
    const val BOTTOM_NAVIGATION_COUNT = 5
    const val WIKIS_LIMIT = 20
    const val STAFF_COURSE_PAGE_LIMIT = 20
    const val SEARCH_COUNT_POST_WIKI = 20
    const val SEARCH_MULTIPLE_TEAM_LIMIT_SIZE = 50
    const val LOCATION_LIMIT_SIZE = 20
    const val LOCATION_LITE_LIMIT_SIZE = 50
    const val LOCATION_ASSOCIATE_SIZE = 20
    const val FILTER_LOCATION = 20
    const val COMPANY_NEWS_SCREEN_LIMIT = 20
    const val INITIAL_PAGE = 1
    /**
     * ANIMATION_DURATION is in milliseconds, and MAX_DURATION_RECORD is 60000 ms, which is one
     * minute.
     */
    const val ANIMATION_DURATION = 300L
    const val MAX_DURATION_RECORD = 60000
    /**
     * 100L * 1024 * 1024 = 104857600 bytes (100 MiB). The L makes the product a Long.
     */
    const val MAX_FILE_SIZE_RECORD = 100L * 1024 * 1024
    const val SEQUENCE_NEVER_STARTED = 0
    const val TOAST_TYPE_ERROR = 1
    /**
     * This is not a const: 16.sp builds a Compose TextUnit when Constants is first loaded, unlike
     * the compile-time values around it.
     */
    val LARGE_TXT_SIZE = 16.sp

    // Schedule screen tabs.
    const val POSITION_SHIFTS = 0
    const val POSITION_MY_SCHEDULE = 1
    const val POSITION_MY_STORE = 2
    const val POSITION_OPEN_SHIFT = 3
    const val POSITION_AVAILABILITY = 4
    const val POSITION_MY_ATTENDANCE = 5
    const val POSITION_MY_TEAM_ATTENDANCE = 6

    // ---- Wiki lists (keys of Cache.masterPostList) --------------------------------------------
    const val RECENT_WIKI_ID = "recent_wikis"
    const val MY_WIKIS_ID = "my_wikis"
    const val ALL_WIKIS_ID = "all_wikis"
    const val PINNED_WIKI_ID = "pinned_wikis"
    const val DRAFT_WIKIS_ID = "draft_wikis"

    // ---- Task filters -----------------------------------------------------------------------
    const val STR_PENDING_TASK = "Pending"
    const val MY_PENDING_TASK = "My_Pending_Tasks"
    const val ALL_PENDING_TASK = "All_Pending_Tasks"
    const val STR_COMPLETED_TASK = "Completed"
    const val FILTER_ALL_PENDING_TASK = "all_pending"
    /**
     * This is a date pattern of month, then day, then a four-digit year, separated by slashes.
     */
    const val SELECTED_DATE_FORMAT = "MM/dd/yyyy"

    // ---- Permissions and roles (compared ignoring case) --------------------------------------
    const val ONLY_ADMIN = "only_admin"
    const val ONLY_ADMIN_GROUP_CREATOR = "only_admin_group_creator"
    const val ANY_USER = "any_user"
    const val ONLY_DOMAIN_ADMIN = "only_domain_admin"
    const val ANY_DOMAIN_USER = "any_domain_user"
    const val OWNER = "owner"
    const val EDITOR = "editor"
    const val VIEWER = "viewer"
    const val VIEWER_NO_DOWNLOAD = "viewer_no_download"
    const val SYSTEM_FILE_ROLE = "system"

    // ---- Feed kinds stored in FeedTable -----------------------------------------------------
    const val IS_FEED = 0
    const val IS_DIRECTMESSAGE = 1
    const val IS_APPMESSAGE = 2

    // ---- Survey question types (0 and 1 are the choice types) --------------------------------
    const val DESCRIPTIVE = 2
    const val RATING_STAR = 3
    const val SEEKBAR = 4
    const val USER_LIST_TYPE = 5
    const val TEAM_LIST_TYPE = 6
    const val DATE_TYPE = 7
    const val LIKERT_TYPE = 8
    const val NPS_TYPE = 9
    const val RANKING_TYPE = 10

    // ---- Site levels (upper case, as compared after uppercase()) ----------------------------
    const val LEVEL_COUNTRY = "COUNTRY"
    const val LEVEL_DIVISION = "DIVISION"
    const val LEVEL_REGION = "REGION"
    const val LEVEL_AREA = "AREA"
    const val LEVEL_STORE = "STORE"

    // ---- Location field visibility ----------------------------------------------------------
    const val LOCATION_VISIBLITY_LIST = "list"
    const val LOCATION_VISIBLITY_DETAIL = "detail"
    const val LOCATION_VISIBLITY_BOTH = "both"

    // ---- Profile field keys -----------------------------------------------------------------
    const val PROFILE_OVERVIEW = "overview"
    const val PROFILE_OVERVIEW_FIRST_NAME = "first_name"
    const val PROFILE_OVERVIEW_LAST_NAME = "last_name"
    const val PROFILE_OVERVIEW_EMAIL_ID = "email"
    const val PROFILE_CONTACT_DETAILS = "contact_details"
    const val PROFILE_CONTACT_DETAILS_WORK_EMAIL = "work_email"
    const val PROFILE_CONTACT_DETAILS_WORK_MOBILE = "work_mobile"
    const val PROFILE_CONTACT_DETAILS_WORK_LANDLINE = "work_landline"
    const val PROFILE_CONTACT_DETAILS_WORK_FAX = "work_fax"
    const val PROFILE_SECTION_ADDRESS = "address"
    const val PROFILE_ADDRESS_PRIMARY_ADDRESS = "primary_address"

    // ---- Notification types -----------------------------------------------------------------
    const val NOTIFY_JOIN_REQUEST = "join_request"
    const val NOTIFY_MODERATION_CONTENT = "moderation_content"

    // ---- Document activity types ------------------------------------------------------------
    const val DOWNLOADED = "downloaded"
    const val VIEWED = "viewed"
    const val UPLOADED = "uploaded"
    const val RENAMED = "renamed"
    const val MOVED = "moved"
    const val SHARED = "shared"
    const val CHECKED_OUT = "checked_out"
    const val CHECKED_IN = "checked_in"
    const val DISCARDED_CHECKOUT = "discarded_checkout"
    const val PUBLIC_SHARED = "public_shared"
    const val PUBLISH = "publish"
    const val CREATED = "created"
    const val TIME = "time"
    const val RESTORED = "restored"
    const val PERMISSION_CHANGED = "permission_changed"
    const val MODIFIED = "modified"

    // ---- Greetings that trigger an animation in chat -----------------------------------------
    const val HAPPY_BIRTHDAY = "happy birthday"
    const val CONGRATULATION = "congratulation"
    const val CONGRATS = "congrats"

    // ---- Plain strings ----------------------------------------------------------------------
    const val COMMA = ","
    /**
     * EMPTY_STRING is an empty string, and COMMA is the separator used when ids or values are
     * joined into one string.
     */
    const val EMPTY_STRING = ""

    // Why a screen's request failed.
    enum class ErrorType {
        API_ERROR, SESSION_EXPIRE, ERROR_400, ERROR_404, ERROR_504, TIMEOUT, UNKNOWN_ERROR, UNKNOWN_EXCEPTION
    }
}
