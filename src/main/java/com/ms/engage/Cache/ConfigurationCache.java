/*
 * Fills app-wide public static settings from a configuration response and keeps a copy of that
 * response in the preferences. parseConfiguration unwraps the payload and calls apply, which uses
 * reflection to copy each matching key into a field here or into a boolean flag on Engage. It then
 * rebuilds the reaction list, adds task priorities and, when a Context is given, writes module,
 * version, landing-page, locale and acceptance values to the preference stores before saving the
 * payload as JSON. restoreConfigurationSetting reads that JSON back through toMap and parses it
 * again with a null Context, so only the in-memory state is rebuilt. The screens read the statics
 * directly, so a parse or restore has to run before those values mean anything.
 */
package com.ms.engage.Cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.model.PostPromotionModel;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.consent.TopBarNavigation;
import com.ms.masharemodule.model.MyScheduleModel;
import com.ms.engage.ui.schedule.ScheduleTabModel;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ms.imfusion.model.MModel;

/**
 * The server's configuration: module labels, feature switches and limits, as the
 * configuration.json response gives them. Each field is filled from the response key that is its
 * name in snake case (isReactionEnabled from "is_reaction_enabled", ProjectLabel from
 * "project_label"); a field already in snake case uses its own name. The last response is kept in
 * the preferences so that a restarted app has its configuration before the server answers.
 */
public class ConfigurationCache {

    /**
     * The file name and key that parseConfiguration writes the saved payload under and
     * restoreConfigurationSetting reads it from; the two must stay the same for a restore to find
     * anything.
     */
    static final String PREFERENCES = "configuration_cache";
    static final String KEY_CONFIGURATION = "configuration";

    /**
     * From here on, each public static non-final field is a target for apply, and its name decides
     * its response key through keyOf, so renaming a field changes which key fills it.
     */
    public static boolean activeChatsServerMaintenance;
    public static boolean activitiesOnlyFilterEnabled;
    /**
     * A field name that starts with capitals gets an underscore before each one after the first:
     * AIHelperText is filled from "a_i_helper_text".
     */
    public static String AIHelperText = "";
    public static boolean allowColleagueAwards;
    public static boolean allowCommentOnCompanyPost;
    public static boolean allowCommentsOnTeamPost;
    public static boolean allowResponsiblePersonToEdit;
    public static boolean allowSMS;
    public static boolean allowTeamAwards;
    public static boolean AllowUserToWriteOnWall;
    /**
     * The name holds '_', so the key is "app_version" itself; restoreAppState also uses this field
     * being empty as its sign that the statics have not been filled.
     */
    public static String app_version = "";
    public static String appLunchInModel = "";
    /**
     * An int field gets 0 when the response value is not a number, through toInt.
     */
    public static int availabilityFilter;
    public static int availabilityFilterOrder;
    public static String avatarUrl = "";
    public static String awardRecipientLimit = "";
    /**
     * apply clears and refills this map in place rather than replacing it, so any reference held
     * elsewhere sees the new entries; each value is stored as its String.valueOf form.
     */
    public static HashMap<String, String> brandingColorHashmap = new HashMap<>();
    public static String CalendarLabel = "";
    public static String CalendarSingularName = "";
    /**
     * Stays "SUNDAY" until a response carries "calender_first_day"; if that key is present but
     * null, the field becomes "".
     */
    public static String CalenderFirstDay = "SUNDAY";
    public static boolean canEditProfile;
    public static boolean canHighlightedPost;
    public static boolean canPostCustomLabel;
    public static boolean canShowLMSCategoryView;
    public static boolean canShowMyStaffLearning;
    public static String ChatPluralName = "";
    /**
     * apply fills an ArrayList field only when its name starts with "SCHEDULE_", so this list and
     * the other lists named otherwise are not set from a same-named key.
     */
    public static ArrayList<ReactionsModel> chatReactionsArraylist = new ArrayList<>();
    public static String ColleagueLabel = "";
    public static String ColleaguePluralName = "";
    public static String ColleagueSingularName = "";
    public static HashMap<String, String> colorConfigureMap = new HashMap<>();
    /**
     * Declared as List, not HashMap or ArrayList, so none of apply's type branches match it.
     */
    public static List<String> colorPalette = new ArrayList<>();
    public static String CompanyInfoLabelName = "";
    public static String CompanyNewsLabelName = "";
    public static String CompanySingularName = "";
    public static String ConsentScreenDeclineMessage = "";
    public static String ConsentScreenMessage = "";
    public static String ConsentScreenTitle = "";
    public static boolean convertToLocationTimeZone;
    public static boolean coreValuesEnabled;
    public static String CoreValuesLabel = "";
    public static int currentUserTypeId;
    public static boolean dashboardHeroPageEnabled;
    public static String DashboardLabel = "";
    public static String defaultHintMessage = "";
    /**
     * Rebuilt by parseConfiguration from "default_reactions", and only when that key holds a list.
     */
    public static ArrayList<ReactionsModel> defaultReactionsArraylist = new ArrayList<>();
    public static String DepartmentLabel = "";
    public static String DepartmentPluralName = "";
    public static String DepartmentSingularName = "";
    public static boolean dmHasSubject;
    public static String dmRepliesOrder = "";
    public static boolean dmTopicBaseEnabled;
    public static String domainIconProperties = "";
    public static String download_url = "";
    public static boolean enableIdeaCampaigns;
    public static boolean enableIdeaSharingWithFollowers;
    public static boolean enableResourceReservation;
    public static boolean enableRewardPoints;
    public static String featuredSectionColor = "";
    public static String federatedSearchUrl = "";
    public static String FilesLabel = "";
    public static int fontAwesomeIconStyle;
    public static boolean googleTranslationEnabled;
    public static String greetingRecipientLimit = "";
    public static String GroupLabel = "";
    public static String GroupPluralName = "";
    public static String GroupSingularName = "";
    public static int ideaCategoryCount;
    public static String IdeaLabel = "";
    public static String IdeaPluralName = "";
    public static String InboxLabel = "";
    public static boolean inlineTranslationEnabled;
    public static String IntranetConvId = "";
    public static String InviteColleagueLable = "";
    /**
     * The name holds '_', so it is read from "is_mandatory_upgrade" unchanged.
     */
    public static boolean is_mandatory_upgrade;
    public static boolean isAssistantAppEmbedded;
    public static boolean isAvatarModuleEnabled;
    public static boolean isAvatarSet;
    public static boolean isBottomBarEnabledForInnerViews;
    public static boolean isChatReactionEnabled;
    public static boolean isDMLimitedMode;
    public static boolean isExternalLinkPreviewEnabled;
    public static boolean isFeedMarkAsReadInScroll;
    public static boolean isFeedRecommendedView;
    public static boolean isFormerEmployee;
    public static boolean isGovernanceEnabled;
    public static boolean isGreetingDescriptionEditable;
    public static boolean isInternalLinkPreviewEnabled;
    public static boolean isLMSCourseViewsShown;
    public static boolean isLMSMyTranscriptsShown;
    public static boolean isLMSReviewRatingShown;
    public static boolean isModernHeroView;
    public static boolean isNewChatNotification;
    public static boolean isOrgChartEnable;
    public static boolean isPersistentTextBelowSchedule;
    public static boolean isPersonalTaskAllowed;
    public static boolean isPostHighlightOnFeed;
    public static boolean isPostHighlightOnHome;
    public static boolean isPostHighLightOnPostCaseUpper;
    public static boolean isPostHighLightOnPostModuleAndCompanyPostTab;
    public static boolean isPostViewCountLinkConfig;
    public static boolean isPrivacyPolicyAccepted;
    public static boolean isProfileBadgesTabVisible;
    public static boolean isProfileLearnTabVisible;
    public static boolean isProfileOrgChartTabVisible;
    public static boolean isProfileRecognitionsTabVisible;
    public static boolean isProfileTimelineTabVisible;
    public static boolean isQuesAnsShown;
    public static boolean isReactionEnabled;
    public static boolean isRecognizeDescriptionEditable;
    public static boolean isRestrictedConsentEnable;
    public static boolean isSetupWizardEnable;
    /**
     * The run of capitals maps letter by letter: isSMSEnabled is read from "is_s_m_s_enabled".
     */
    public static boolean isSMSEnabled;
    public static boolean isSMSPhoneNumberPresent;
    public static boolean isSMSSubscription;
    public static boolean isSocialAdvocacySettingEnabled;
    public static boolean isSocialAdvocacySettingEnabledForLinkedin;
    public static boolean isSocialAdvocacySettingEnabledForTwitter;
    public static boolean isSolrBaseSearch;
    public static boolean isStatusUpdateEnabled;
    public static boolean isTypeHeadListSearchEnabled;
    public static boolean isUserSiteAdmin;
    public static String last_mandatory_version = "";
    public static String LearnsLabel = "";
    public static String LibraryLabel = "";
    public static String LibrarySingularName = "";
    public static int librarySortFilter;
    public static String lmsChapterLabelPlural = "";
    public static String lmsCourseLabelPlural = "";
    public static String lmsCourseLabelSingular = "";
    public static String lmsCurriculumLabel = "";
    public static String lmsCurriculumLabelColor = "";
    public static String lmsILTLabel = "";
    public static String lmsILTLabelColor = "";
    public static String lmsSelfPacedLearningLabel = "";
    public static String lmsSelfPacedLearningLabelColor = "";
    public static String lmsSessionLabelPlural = "";
    public static String lmsSessionLabelSingular = "";
    public static String locationTimeZone = "";
    public static String mediaGalleryLabel = "";
    public static int mediaThumbnailStyle;
    public static String megaMenuPosition = "";
    public static boolean mentionsOnlyFilterEnabled;
    public static String MessageLabel = "";
    public static String MessageSingularName = "";
    public static boolean myFeedsFilterEnabled;
    public static boolean myFeedsPrimaryFilterEnabled;
    public static boolean myFeedsSecondaryFilterEnabled;
    public static String myFeedTabName = "";
    public static int mylocationShiftFilterOrder;
    public static int mylocationShiftFilterType;
    /** The notes list tab shown (its index). */
    public static int notesFilter;
    public static String NotesLabel = "";
    public static String NotesPluralName = "";
    /** The notes list order: 0 by title, 1 recently modified, 2 recently accessed. */
    public static int notesSorting;
    public static boolean notifyFollowersInAwards;
    public static String pageMobileView = "";
    public static boolean pinnedOnlyFilterEnabled;
    public static String postCardColor = "";
    public static String PostLable = "";
    public static boolean postPromotionDismissState;
    public static PostPromotionModel postPromotionModel;
    public static String PostSingularName = "";
    public static boolean postViewCountVisibility;
    public static boolean primaryOnlyFilterEnabled;
    public static String primaryTabName = "";
    public static boolean privacyPolicyAccepted;
    public static String privacyPolicyAcceptedText = "";
    public static String privacyPolicyContent = "";
    public static String privacyPolicyTitle = "";
    public static String ProjectLabel = "";
    public static String ProjectPluralName = "";
    public static String ProjectSingularName = "";
    public static String QuestionLabel = "";
    public static String QuizSingularName = "";
    public static String RecognitionPluralName = "";
    public static String recognizeChannelShareOver = "";
    public static String releaseNotes = "";
    public static String schedule_advanced_setting_color = "";
    public static String schedule_advanced_setting_icon = "";
    public static String schedule_advanced_setting_persistent_text = "";
    /**
     * These names hold '_', so keyOf lowercases them whole (SCHEDULE_ATTENDANCE_PERMISSION from
     * "schedule_attendance_permission"); apply replaces each list's items with the String.valueOf
     * of every element.
     */
    public static ArrayList<String> SCHEDULE_ATTENDANCE_PERMISSION = new ArrayList<>();
    public static ArrayList<String> SCHEDULE_MY_ATTENDANCE_CALENDAR_CONFIG = new ArrayList<>();
    public static ArrayList<String> SCHEDULE_TEAM_ATTENDANCE_PERMISSION = new ArrayList<>();
    public static String ScheduleDataSource = "";
    public static ArrayList<MyScheduleModel> ScheduleListArraylist = new ArrayList<>();
    /**
     * Rebuilt inside apply from "schedule_tabs", not by the reflection loop.
     */
    public static ArrayList<ScheduleTabModel> ScheduleTabsArraylist = new ArrayList<>();
    public static boolean secondaryOnlyFilterEnabled;
    public static String secondaryTabName = "";
    public static boolean show_upgrade_dialog;
    public static String showMustReadPostOption = "";
    public static String SurveySingularName = "";
    public static boolean teamsAdminsManageStaffLearning;
    public static boolean textToSpeechConfig;
    public static String ToDoLabel = "";
    /**
     * Returned by getTopBarNavigationList in place of topBarNavigationList while the app was
     * launched with appLunchInModel set to "LOCATION" or "SHIFT".
     */
    public static ArrayList<TopBarNavigation> topBarNavigationOffLocationList = new ArrayList<>();
    public static boolean tosAcceptanceNeeded;
    public static String tosAcceptanceNeededTxt = "";
    public static String tosContent = "";
    public static String tosTitle = "";
    public static int totalRewardPointsAllocated;
    public static int trackerFilter;
    public static String TrackersLabel = "";
    public static String translationCode = "";
    public static boolean unreadOnlyFilterEnabled;
    public static boolean userChangeEventColor;
    public static int wikiFilter;
    public static String WikiSingularName = "";
    public static String WikisLabel = "";
    public static String WorkSchedulesLabel = "";

    /** The id of the team that ideas are posted to when none is chosen. */
    public static String ideaDefaultTeamId = "";
    /**
     * Package-private, so apply's reflection loop skips it; it is rebuilt by the explicit
     * module_preferences.top_bar_navigation step instead.
     */
    static ArrayList<TopBarNavigation> topBarNavigationList = new ArrayList<>();


    /**
     * Fills the cache from a configuration.json response (its "data" object, or the response
     * itself when it has none) and keeps it for restoreConfigurationSetting.
     */
    public static void parseConfiguration(Context context, HashMap<String, Object> response) {
        // A response without a Map under "data" is taken as the configuration itself; this is also
        // how a restored payload, saved without the wrapper, gets parsed.
        Object data = response.get("data");
        Map<String, Object> configuration = data instanceof Map ? (Map<String, Object>) data : response;
        // apply runs first because the acceptance step below reads tosAcceptanceNeeded and
        // isPrivacyPolicyAccepted, which it has just set.
        apply(configuration);
        if (configuration.get("default_reactions") instanceof List) {
            // The reactions the domain offers on feeds ({id, label}), in the order the reaction bars show them.
            defaultReactionsArraylist.clear();
            for (Object reaction : (List<?>) configuration.get("default_reactions")) {
                if (reaction instanceof Map) {
                    Object id = ((Map<?, ?>) reaction).get("id"), label = ((Map<?, ?>) reaction).get("label");
                    // A reaction without a label uses its id as the label: {"id": 3} becomes id
                    // "3" and label "3".
                    defaultReactionsArraylist.add(new ReactionsModel(String.valueOf(id), label == null ? String.valueOf(id) : String.valueOf(label), 0, false));
                }
            }
        }
        if (configuration.get("task_priorities") instanceof List) {
            // The domain's task priorities ({id, name, color}), by which the task screens show a task's task_property_priority_id.
            for (Object priority : (List<?>) configuration.get("task_priorities")) {
                if (priority instanceof Map) {
                    Map<?, ?> each = (Map<?, ?>) priority;
                    // Each value goes through String.valueOf, so a priority without a color passes
                    // the text "null"; the list is not cleared here, so each parse hands every
                    // entry to TaskCache again.
                    TaskCache.addTaskPriority(String.valueOf(each.get("id")), String.valueOf(each.get("name")), String.valueOf(each.get("color")));
                }
            }
        }
        // Looked up once, because the landing-page fallback below reuses the same modules list.
        Object modules = configuration.get("module_preferences") instanceof Map ? ((Map<?, ?>) configuration.get("module_preferences")).get("modules") : null;
        // The Context is null on a restore, so module preferences are applied only from a live
        // response.
        if (context != null && modules instanceof List) {
            Utility.handleModulePreference(context, new ArrayList<>((List<?>) modules), EngageApp.getAppType(), false);
        }
        if (context != null && configuration.get("server_version") != null) {
            // The server's version picks the paths the screens take (Utility.isServerVersion*).
            PulsePreferencesUtility.INSTANCE.get(context).edit()
                    .putString("mangoapps_current_version", String.valueOf(configuration.get("server_version"))).apply();
        }
        if (context != null && configuration.get("landing_page") != null) {
            // The domain's landing page, a code the screens compare; one they don't know falls back
            // to the first module's.
            String landingPage = String.valueOf(configuration.get("landing_page"));
            // For an unsupported code, the first module's "key" is turned into a landing page;
            // with no modules, an empty list or a first entry that is not a map, "D" is passed
            // instead.
            if (!Utility.checkIfLandingPageIsSupported(landingPage)) {
                Object first = modules instanceof List && !((List<?>) modules).isEmpty() ? ((List<?>) modules).get(0) : null;
                landingPage = Utility.getLandingPageFromAppName(first instanceof Map ? String.valueOf(((Map<?, ?>) first).get("key")) : "D");
            }
            // CUSTOM_URL is always written along with the landing page, as "" when the response
            // has no landing_page_url.
            PulsePreferencesUtility.INSTANCE.get(context).edit().putString("domain_landing_page", landingPage)
                    .putString("CUSTOM_URL", configuration.get("landing_page_url") == null ? "" : String.valueOf(configuration.get("landing_page_url"))).apply();
        }
        if (context != null && configuration.get("user_locale") != null) {
            // The language the user chose in the settings, which the screens read from the settings store.
            SettingPreferencesUtility.INSTANCE.get(context).edit().putString("user_locale", String.valueOf(configuration.get("user_locale"))).apply();
        }
        if (context != null) {
            // Terms the domain does not ask to accept, and a privacy policy accepted, count as
            // accepted: the popups after sign-in (mood check-in, priority items) wait for both.
            SharedPreferences.Editor accepted = com.ms.engage.utils.PulsePreferencesUtility.INSTANCE.get(context).edit();
            // The containsKey check keeps a response without the key from counting as accepted;
            // both flags are only ever set to true here and never written back to false.
            if (configuration.containsKey("tos_acceptance_needed") && !tosAcceptanceNeeded) accepted.putBoolean("terms_of_service_accept", true);
            if (isPrivacyPolicyAccepted) accepted.putBoolean("is_privacy_policy_of_service_accept", true);
            accepted.apply();
        }
        if (context != null) {
            // The unwrapped configuration is saved, not the full response, and new JSONObject
            // converts its nested maps and lists so toMap can rebuild them later.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_CONFIGURATION, new JSONObject(configuration).toString());
            editor.apply();
        }
    }

    /** Reloads the configuration the last response left in the preferences. */
    public static void restoreConfigurationSetting(Context context) {
        // With no Context or no saved payload, the statics keep whatever they already hold.
        if (context == null) return;
        String stored = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_CONFIGURATION, null);
        if (stored == null) return;
        try {
            // The null Context skips every preference write and the re-save, so only the fields,
            // reactions, task priorities, schedule tabs and top bar are rebuilt; a corrupt payload
            // is printed and changes nothing.
            parseConfiguration(null, toMap(new JSONObject(stored)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A process restarted by the system has lost its statics: they come back from the preferences. */
    public static void restoreAppState(Context context) {
        // Only an empty app_version triggers the reload, so a server that never sends app_version
        // causes a reload on every call.
        if (app_version.isEmpty()) restoreConfigurationSetting(context);
    }

    /** True when the app was launched into the off-location or off-shift navigation. */
    public static boolean isAppLunchInOffLocationNav() {
        // The constants are on the left of equals, so a null appLunchInModel gives false instead
        // of throwing.
        return "LOCATION".equals(appLunchInModel) || "SHIFT".equals(appLunchInModel);
    }

    public static ArrayList<TopBarNavigation> getTopBarNavigationList() {
        return isAppLunchInOffLocationNav() ? topBarNavigationOffLocationList : topBarNavigationList;
    }

    /**
     * A null or empty id returns null without a lookup; otherwise the result is whatever
     * MATeamsCache.getProject returns for that id.
     */
    public static MModel getIdeaDefaultTeam(Context context) {
        if (ideaDefaultTeamId == null || ideaDefaultTeamId.isEmpty()) return null;
        return MATeamsCache.getProject(ideaDefaultTeamId);
    }

    static void apply(Map<String, Object> configuration) {
        // getDeclaredFields also lists private and final members, so the filter below picks out
        // the targets.
        for (Field field : ConfigurationCache.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // This excludes PREFERENCES and KEY_CONFIGURATION, which are final and not public, and
            // topBarNavigationList, which is not public.
            if (!Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers) || Modifier.isFinal(modifiers)) continue;
            String key = keyOf(field.getName());
            // An absent key leaves the field untouched, so a partial response keeps the values
            // from earlier parses.
            if (!configuration.containsKey(key)) continue;
            Object value = configuration.get(key);
            try {
                Class<?> type = field.getType();
                if (type == String.class) {
                    // A null value becomes "" and any other value becomes its text: 5 becomes "5"
                    // and true becomes "true".
                    field.set(null, value == null ? "" : String.valueOf(value));
                } else if (type == boolean.class) {
                    field.setBoolean(null, toBoolean(value));
                } else if (type == int.class) {
                    field.setInt(null, toInt(value));
                } else if (type == HashMap.class && value instanceof Map) {
                    HashMap<String, String> map = (HashMap<String, String>) field.get(null);
                    map.clear();
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                        map.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                } else if (type == ArrayList.class && value instanceof List && field.getName().startsWith("SCHEDULE_")) {
                    ArrayList<String> list = (ArrayList<String>) field.get(null);
                    list.clear();
                    for (Object item : (List<Object>) value) list.add(String.valueOf(item));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The domain's permission flags that Engage keeps (can_create_hash_tag_from_compose, ...) come under the same names.
        for (Field field : Engage.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (field.getType() != boolean.class || !Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers)
                    || Modifier.isFinal(modifiers) || !configuration.containsKey(keyOf(field.getName()))) continue;
            try {
                field.setBoolean(null, toBoolean(configuration.get(keyOf(field.getName()))));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        Object tabs = configuration.get("schedule_tabs");
        if (tabs instanceof List) {
            ScheduleTabsArraylist.clear();
            for (Object item : (List<Object>) tabs) {
                if (!(item instanceof Map)) continue;
                Map<String, Object> tabMap = (Map<String, Object>) item;
                // A missing source becomes the text "null", a missing name stays null, and a
                // missing or non-numeric position becomes 0 through toInt.
                ScheduleTabsArraylist.add(new ScheduleTabModel(String.valueOf(tabMap.get("source")),
                        tabMap.get("name") == null ? null : String.valueOf(tabMap.get("name")), toInt(tabMap.get("position"))));
            }
        }
        // The header's top bar (module_preferences.top_bar_navigation: key, label, icon), as the
        // restricted-access settings carry their own.
        Object preferences = configuration.get("module_preferences");
        // The list is replaced only when the key holds a list; a missing key, label or icon
        // becomes "".
        Object topBar = preferences instanceof Map ? ((Map<String, Object>) preferences).get("top_bar_navigation") : null;
        if (topBar instanceof List) {
            topBarNavigationList.clear();
            for (Object item : (List<Object>) topBar) {
                if (!(item instanceof Map)) continue;
                Map<String, Object> entry = (Map<String, Object>) item;
                topBarNavigationList.add(new TopBarNavigation(entry.get("key") == null ? "" : String.valueOf(entry.get("key")),
                        entry.get("label") == null ? "" : String.valueOf(entry.get("label")), entry.get("icon") == null ? "" : String.valueOf(entry.get("icon"))));
            }
        }
    }

    /** isReactionEnabled -> is_reaction_enabled; a name holding '_' is already the key. */
    static String keyOf(String name) {
        // Names with '_' are lowercased as a whole: "app_version" stays the same and
        // SCHEDULE_TEAM_ATTENDANCE_PERMISSION becomes "schedule_team_attendance_permission".
        if (name.indexOf('_') >= 0) return name.toLowerCase();
        StringBuilder key = new StringBuilder();
        // Each capital becomes '_' plus its lowercase, consecutive capitals included, so
        // "isSMSEnabled" gives i, s, _s, _m, _s, _e, then "nabled", which is "is_s_m_s_enabled".
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                // No underscore is added before a capital at the start: "ProjectLabel" becomes
                // "project_label", not "_project_label".
                if (i > 0) key.append('_');
                key.append(Character.toLowerCase(c));
            } else {
                key.append(c);
            }
        }
        return key.toString();
    }

    static boolean toBoolean(Object value) {
        // A real Boolean is returned as it is; other values are matched as trimmed text, so
        // "TRUE", "y" and the integer 1 give true, while null ("null"), "yes" and 1.0 ("1.0") give
        // false.
        if (value instanceof Boolean) return (Boolean) value;
        String text = String.valueOf(value).trim();
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("Y") || text.equals("1");
    }

    static int toInt(Object value) {
        // A Number is truncated by intValue (2.9 gives 2); text is trimmed and parsed, so " 12 "
        // gives 12, while "abc" or null falls to 0.
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The conversion is recursive, so a restored payload has the same Map and List shapes that the
     * instanceof checks in parseConfiguration expect.
     */
    static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            // Each element goes through toJava, so arrays nested inside arrays and objects inside
            // arrays are converted too.
            for (int i = 0; i < array.length(); i++) list.add(toJava(array.get(i)));
            return list;
        }
        // JSONObject.NULL becomes null, so apply sets a String field to "", and toBoolean returns
        // false for it.
        return value == JSONObject.NULL ? null : value;
    }
}
