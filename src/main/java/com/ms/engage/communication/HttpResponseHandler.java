package com.ms.engage.communication;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.EngageApp;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.ui.MediaFilterReplies;
import com.ms.engage.ui.post.PostReplies;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.masharemodule.model.CustomEventSettingItemModel;
import com.ms.masharemodule.model.StreamingProviderItemModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Decodes the reply of a sent transaction into its MResponse and hands the transaction to its
 * cache listener. JSON replies become nested HashMaps and ArrayLists under their own keys
 * ("data", "success", "message", "error", "error_code", ...), with the server's envelope
 * ms_response read as "data" and ms_errors.error as "error"; legacy XML replies go through
 * ResponseDecoder. A failed request is marked isError with an errorString and a code: "1003" when
 * the network could not be used, the HTTP status when the server refused the request.
 */
public class HttpResponseHandler implements IHttpTransactionListener {

	public static final String NO_NETWORK = "No data network available";
	public static final String CONNECTION_ERROR = "Network connection error";
	public static final String NO_NETWORK_CODE = "1003";
	/** The request type of configuration.json. */
	private static final int CONFIGURATION_REQUEST = 135;
	/** The request type of a new chat (conversations.json, RequestUtility.startOCNewConversationRequest). */
	private static final int NEW_CONVERSATION_REQUEST = 261;
	/** The request type of a chat with one colleague (chats.json, RequestUtility.startNewConversation). */
	private static final int CHAT_REQUEST = 257;
	/** The request types of the domain's kinds of event and of the event streaming services. */
	private static final int EVENT_SETTINGS_REQUEST = 497;
	private static final int STREAMING_PROVIDERS_REQUEST = 787;
	/** The request type of the mega menu's links (RequestUtility.fetchMegaMenuModulePreferences). */
	private static final int MEGA_MENU_LINKS_REQUEST = 788;
	/** A team's details (teams/{id}.json, RequestUtility.sendTeamDetailsRequest). */
	private static final int TEAM_DETAILS_REQUEST = 121;
	/** A request to join a team (POST {kind}/{id}/members.json, RequestUtility.sendTeamJoinRequest). */
	private static final int TEAM_JOIN_REQUEST = 126;
	/** A colleague's profile: users/{id}.json (111), v2/users/{id}.json (437, 474), the saved own profile (438). */
	private static final java.util.List<Integer> PROFILE_REQUESTS = java.util.Arrays.asList(111, 437, 438, 474);
	/** The people lists: following (54), followers (110, 356), everyone (354, 355), a location's people (515, 516), a search (290). */
	private static final java.util.List<Integer> COLLEAGUE_LIST_REQUESTS = java.util.Arrays.asList(54, 110, 290, 354, 355, 356, 515, 516);
	/** The team wall's tabs (ProjectWallTabFragment): all, its statuses, mentions, pinned, my feeds, unread, recommended. */
	private static final java.util.List<Integer> TEAM_WALL_REQUESTS = java.util.Arrays.asList(400, 401, 402, 498, 590, 591, 701);
	/** A task created (103, 744), changed (745), moved on (106) or fetched (107); the reply holds it as "task". */
	private static final java.util.List<Integer> TASK_REPLIES = java.util.Arrays.asList(103, 744, 745, 106, 107);

	@Override
	public void gotResponse(MTransaction transaction, int statusCode, String body) {
		MResponse response = transaction.mResponse;
		try {
			boolean xml = transaction instanceof Transaction && ((Transaction) transaction).format == Transaction.FORMAT_XML;
			if (xml) {
				HashMap<String, Object> decoded = new ResponseDecoder().decode(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), transaction.requestType);
				if (decoded != null) {
					response.response.putAll(decoded);
				}
			} else if (!body.trim().isEmpty()) {
				Object value = new JSONTokener(body).nextValue();
				if (value instanceof JSONObject) {
					response.response.putAll(toMap((JSONObject) value));
					unwrap(response.response);
				} else {
					response.response.put("data", toJava(value));
				}
			}
			markError(response, statusCode);
			// The feed replies fill the feeds the screens read before their listener hears of them.
			com.ms.engage.Cache.FeedsCache.parseReply(transaction);
			if (!response.isError && transaction.requestType == CONFIGURATION_REQUEST) {
				// The configuration reply fills the configuration cache before its listener hears of it.
				ConfigurationCache.parseConfiguration(EngageApp.baseAppIntsance != null ? EngageApp.baseAppIntsance.get() : null, response.response);
			}
			if (!response.isError && (transaction.requestType == 614 || transaction.requestType == 615) && transaction.extraInfo instanceof String) {
				// The hashtag choosers read the tags of each kind (POPULAR, SUPER) from Cache.hashTagCatList;
				// a first page (614) replaces them, a further one (615) adds to them.
				ArrayList<HashtagModel> tags = Cache.hashTagCatList.computeIfAbsent((String) transaction.extraInfo, kind -> new ArrayList<>());
				if (transaction.requestType == 614) {
					tags.clear();
				}
				tags.addAll(MediaFilterReplies.INSTANCE.readHashtags(transaction));
			}
			if (!response.isError && transaction.requestType == 611) {
				// The compose screen's hashtag suggestions read the hashtags found from Cache.searchHashtagList.
				Cache.searchHashtagList.clear();
				Cache.searchHashtagList.addAll(MediaFilterReplies.INSTANCE.readHashtags(transaction));
			}
			if (!response.isError) {
				// The tracker and mood screens read their forms and flags from the cache (TrackerReplies).
				com.ms.engage.ui.trackers.TrackerReplies.INSTANCE.read(transaction);
				// The idea screens list the ideas and campaigns the cache holds (IdeaReplies).
				com.ms.engage.ui.ideas.IdeaReplies.INSTANCE.read(transaction);
			}
			if (!response.isError && transaction.requestType == MEGA_MENU_LINKS_REQUEST && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("mega_menu_links") instanceof ArrayList) {
				// The mega menu sheet reads its entries from Cache.megaMenuBaseGridModels.
				Utility.handleMegaMenuLinks(EngageApp.baseAppIntsance.get(), (ArrayList) ((HashMap) response.response.get("data")).get("mega_menu_links"), true);
			}
			if (!response.isError && (transaction.requestType == EVENT_SETTINGS_REQUEST || transaction.requestType == STREAMING_PROVIDERS_REQUEST)
					&& response.response.get("data") instanceof HashMap) {
				readEventSettings(transaction.requestType, (HashMap) response.response.get("data"));
			}
			if (!response.isError && COLLEAGUE_LIST_REQUESTS.contains(transaction.requestType)) {
				// The people lists read the reply's users as the cached colleagues (EngageUser).
				com.ms.engage.Cache.MAColleaguesCache.parseColleagues(transaction.requestType, response.response, EngageApp.baseAppIntsance != null ? EngageApp.baseAppIntsance.get() : null);
			}
			if (!response.isError && transaction.requestType == 290 && transaction.extraInfo instanceof HashMap && Boolean.TRUE.equals(((HashMap) transaction.extraInfo).get("teamMention"))
					&& response.response.get("data") instanceof HashMap && ((HashMap) response.response.get("data")).get("teams") instanceof ArrayList) {
				// A search that includes teams (the team pickers') gives its teams as MATeamsCache.searchProjectsList.
				com.ms.engage.Cache.MATeamsCache.searchProjectsList.clear();
				for (Object team : (ArrayList) ((HashMap) response.response.get("data")).get("teams")) {
					com.ms.engage.Cache.MATeamsCache.searchProjectsList.add(com.ms.engage.Cache.MATeamsCache.parseTeam((HashMap) team));
				}
			}
			if (!response.isError && transaction.requestType == 24 && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("teams") instanceof ArrayList) {
				// The user's teams (teams.json) are the cached teams the team pickers list (MATeamsCache.getAllProjectsWithPinned).
				for (Object team : (ArrayList) ((HashMap) response.response.get("data")).get("teams")) {
					com.ms.engage.Cache.MATeamsCache.parseTeam((HashMap) team);
				}
			}
			if (!response.isError && PROFILE_REQUESTS.contains(transaction.requestType) && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("user") instanceof HashMap) {
				// A profile answer (and the edited profile) is merged into the cached colleague the profile
				// screens read; a profile opened from a link takes it as MAColleaguesCache.tempColleague.
				com.ms.engage.Cache.EngageUser colleague = com.ms.engage.Cache.MAColleaguesCache.parseColleague(
						(HashMap<String, Object>) ((HashMap) response.response.get("data")).get("user"), EngageApp.baseAppIntsance != null ? EngageApp.baseAppIntsance.get() : null);
				if (transaction.extraInfo instanceof HashMap && Boolean.TRUE.equals(((HashMap) transaction.extraInfo).get("isFromLink"))) {
					com.ms.engage.Cache.MAColleaguesCache.tempColleague = colleague;
				}
			}
			if (!response.isError && transaction.requestType == TEAM_DETAILS_REQUEST && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("team") instanceof HashMap) {
				// The team screen reads the team from MATeamsCache (a team opened from a link as tempProject).
				com.ms.engage.Cache.Project team = com.ms.engage.Cache.MATeamsCache.parseTeam((HashMap) ((HashMap) response.response.get("data")).get("team"));
				team.isDetailsAvailable = true;
				if (transaction.extraInfo instanceof HashMap && Boolean.TRUE.equals(((HashMap) transaction.extraInfo).get("isFromLink"))) {
					com.ms.engage.Cache.MATeamsCache.tempProject = team;
				}
			}
			if (!response.isError && transaction.requestType == TEAM_JOIN_REQUEST && transaction.extraInfo instanceof com.ms.engage.Cache.Project
					&& response.response.get("data") instanceof HashMap) {
				// The screens read the team asked for ("project") and the team joined ("addedProject", the reply's
				// team, now one of the user's in MATeamsCache; none while a private team's request waits).
				Object joined = ((HashMap) response.response.get("data")).get("team");
				HashMap<String, Object> join = new HashMap<>();
				join.put("project", transaction.extraInfo);
				join.put("addedProject", joined instanceof HashMap ? com.ms.engage.Cache.MATeamsCache.parseTeam((HashMap) joined) : null);
				transaction.extraInfo = join;
			}
			if (!response.isError && TEAM_WALL_REQUESTS.contains(transaction.requestType) && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("FEED_LIST") instanceof ArrayList) {
				// The team wall's tabs read the page as the Feed objects under FEED_LIST.
				ArrayList<Object> feeds = new ArrayList<>();
				for (Object item : (ArrayList) ((HashMap) response.response.get("data")).get("FEED_LIST")) {
					if (item instanceof HashMap) {
						com.ms.engage.Cache.Feed feed = new com.ms.engage.Cache.Feed((HashMap) item);
						com.ms.engage.Cache.Feed known = com.ms.engage.Cache.FeedsCache.getInstance().addFeedToMaster(feed);
						feeds.add(known != null ? known : feed);
					}
				}
				((HashMap) response.response.get("data")).put("FEED_LIST", feeds);
			}
			if (!response.isError && TASK_REPLIES.contains(transaction.requestType) && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("task") instanceof HashMap) {
				// The task screens read the task they asked for, made, changed or moved on from TaskCache.master.
				com.ms.engage.Cache.TaskCache.cacheAdvancedTask((HashMap) ((HashMap) response.response.get("data")).get("task"));
			}
			if (!response.isError && com.ms.engage.ui.learns.LearnReplies.INSTANCE.reads(transaction.requestType)) {
				// The learning screens list the courses, sections, categories, reviews, certificates and transcripts from Cache.
				com.ms.engage.ui.learns.LearnReplies.INSTANCE.read(transaction);
			}
			if (!response.isError && transaction.requestType == NEW_CONVERSATION_REQUEST && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("conversation") instanceof HashMap) {
				// The screens that start a chat open the conversation the reply names (its id and members), as the cache holds it.
				HashMap conversation = (HashMap) ((HashMap) response.response.get("data")).get("conversation");
				ArrayList members = conversation.get("members") instanceof ArrayList ? (ArrayList) conversation.get("members") : new ArrayList();
				transaction.extraInfo = com.ms.engage.Cache.MAConversationCache.getInstance().addChat(String.valueOf(conversation.get("id")),
						(String[]) members.stream().map(String::valueOf).toArray(String[]::new), EngageApp.baseAppIntsance != null ? EngageApp.baseAppIntsance.get() : null, false, true, "");
			}
			if (!response.isError && transaction.requestType == CHAT_REQUEST && response.response.get("data") instanceof HashMap
					&& ((HashMap) response.response.get("data")).get("group_id") != null && transaction.extraInfo instanceof String) {
				// The chat screen opens the one-to-one chat the reply names (group_id) as the cache holds it: the user's with the colleague asked for.
				String id = String.valueOf(((HashMap) response.response.get("data")).get("group_id"));
				if (com.ms.engage.Cache.MAConversationCache.getInstance().getConversationFromMaster(id) == null) {
					com.ms.engage.Cache.MAConversationCache.getInstance().addChat(id, new String[]{com.ms.engage.Engage.felixId, (String) transaction.extraInfo},
							EngageApp.baseAppIntsance != null ? EngageApp.baseAppIntsance.get() : null, false, true, "");
				}
			}
			if (!response.isError && (transaction.requestType == 277 || transaction.requestType == 278 || transaction.requestType == 382)
					&& response.response.get("data") instanceof HashMap && transaction.extraInfo instanceof String) {
				// A folder's listing fills the folder the request names (its extraInfo) in the documents cache.
				boolean firstPage = transaction.requestParam == null || transaction.requestParam.length == 0 || "1".equals(transaction.requestParam[0]);
				com.ms.engage.Cache.DocsCache.getInstance().handleFolderListing((String) transaction.extraInfo, (HashMap) response.response.get("data"), firstPage);
			}
			if (!response.isError) {
				// Library, library item and note replies become the models their screens read.
				DocumentReplies.INSTANCE.read(transaction);
				// Office location details and greeting feeds likewise.
				SettingsReplies.INSTANCE.read(transaction);
				// The wikis lists go into the cache the wikis screen reads; a search's posts or wikis into the extraInfo its screen hands on.
				PostReplies.INSTANCE.read(transaction);
			}
			if (!response.isError && (transaction.requestType == 691 || transaction.requestType == 263) && response.response.get("data") instanceof HashMap) {
				// The chat lists show the conversations the cache holds.
				com.ms.engage.Cache.MAConversationCache.getInstance().parseConversations(transaction, (HashMap) response.response.get("data"));
			}
			if (!response.isError && (transaction.requestType == 731 || transaction.requestType == 258) && response.response.get("data") instanceof HashMap) {
				// The chat screen shows the messages its conversation holds; it reads the page as CHAT_MESSAGE_LIST.
				com.ms.engage.Cache.MAConversationCache.getInstance().parseHistory(transaction, (HashMap) response.response.get("data"));
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			response.isError = true;
			response.errorString = CONNECTION_ERROR;
			response.code = String.valueOf(statusCode);
			response.response.put("errorMessage", CONNECTION_ERROR);
		}
		notifyListener(transaction);
	}

	/**
	 * The calendar's filters and the event forms read the domain's kinds of event
	 * (Cache.customEventSettings, kept as the custom_event_list setting the calendar restores) and
	 * the streaming services (Cache.streamingProviderList).
	 */
	static void readEventSettings(int requestType, HashMap data) {
		Object list = data.get(requestType == EVENT_SETTINGS_REQUEST ? "event_settings" : "streaming_providers");
		if (!(list instanceof ArrayList)) {
			return;
		}
		if (requestType == EVENT_SETTINGS_REQUEST) {
			ArrayList<CustomEventSettingItemModel> settings = new ArrayList<>();
			for (Object each : (ArrayList) list) {
				HashMap item = (HashMap) each;
				settings.add(new CustomEventSettingItemModel(String.valueOf(item.get("id")), String.valueOf(item.get("name")),
						(String) item.get("event_category"), (String) item.get("event_default_color"), (String) item.get("additional_info"),
						Boolean.TRUE.equals(item.get("day_based_flag")), (String) item.get("event_detail_hash")));
			}
			Cache.customEventSettings = settings;
			if (EngageApp.baseAppIntsance != null && EngageApp.baseAppIntsance.get() != null) {
				SettingPreferencesUtility.INSTANCE.get(EngageApp.baseAppIntsance.get()).edit()
						.putString("custom_event_list", Utility.gson.toJson(settings)).apply();
			}
		} else {
			ArrayList<StreamingProviderItemModel> providers = new ArrayList<>();
			for (Object each : (ArrayList) list) {
				HashMap item = (HashMap) each;
				providers.add(new StreamingProviderItemModel(String.valueOf(item.get("name")), String.valueOf(item.get("value")),
						Boolean.TRUE.equals(item.get("is_embed")), item.get("icon_url") == null ? "" : String.valueOf(item.get("icon_url"))));
			}
			Cache.streamingProviderList = providers;
		}
	}

	@Override
	public void gotError(MTransaction transaction, Exception exception) {
		MResponse response = transaction.mResponse;
		response.isError = true;
		if (exception instanceof IOException) {
			response.errorString = NO_NETWORK;
			response.code = NO_NETWORK_CODE;
		} else {
			response.errorString = CONNECTION_ERROR;
		}
		response.response.put("errorMessage", response.errorString);
		com.ms.engage.Cache.FeedsCache.parseReply(transaction);
		notifyListener(transaction);
	}

	/**
	 * A reply is an error when the HTTP status is 400 or above, when it says "success": false, or
	 * when it carries "error" or "errors" and no "data". The message is the first found of
	 * error.message, errors.message, errors.error.message, errors (as text) and message.
	 */
	static void markError(MResponse response, int statusCode) {
		HashMap<String, Object> map = response.response;
		Object success = map.get("success");
		boolean failed = statusCode >= 400
				|| Boolean.FALSE.equals(success) || "false".equals(success)
				|| ((map.get("error") != null || map.get("errors") != null) && map.get("data") == null);
		if (map.get("error_code") != null) {
			response.code = String.valueOf(map.get("error_code"));
		}
		if (!failed) {
			return;
		}
		response.isError = true;
		Object error = map.get("error") != null ? map.get("error") : map.get("errors");
		String message = null;
		if (error instanceof HashMap) {
			HashMap errorMap = (HashMap) error;
			if (errorMap.get("error") instanceof HashMap) {
				errorMap = (HashMap) errorMap.get("error");
			}
			if (errorMap.get("message") != null) {
				message = String.valueOf(errorMap.get("message"));
			}
			if (response.code == null && errorMap.get("code") != null) {
				response.code = String.valueOf(errorMap.get("code"));
			}
		} else if (error instanceof String) {
			message = (String) error;
		} else if (error instanceof ArrayList && !((ArrayList) error).isEmpty()) {
			message = String.valueOf(((ArrayList) error).get(0));
		}
		if (message == null && map.get("message") != null) {
			message = String.valueOf(map.get("message"));
		}
		if (response.code == null && statusCode >= 400) {
			response.code = String.valueOf(statusCode);
		}
		response.errorString = message != null ? message : CONNECTION_ERROR;
	}

	/**
	 * A reply in the server's envelope, {"ms_response":{...}} or
	 * {"ms_errors":{"error":{"code","message"}}}, is read by the callers as "data" and "error".
	 */
	static void unwrap(HashMap<String, Object> map) {
		if (map.get("data") == null && map.get("ms_response") != null) {
			map.put("data", map.get("ms_response"));
		}
		Object errors = map.get("ms_errors");
		if (map.get("error") == null && errors instanceof HashMap && ((HashMap) errors).get("error") instanceof HashMap) {
			map.put("error", ((HashMap) errors).get("error"));
		}
	}

	static void notifyListener(MTransaction transaction) {
		if (transaction.cacheModifiedListener != null) {
			transaction.cacheModifiedListener.cacheModified(transaction);
		}
	}

	static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(object.get(key)));
		}
		return map;
	}

	static Object toJava(Object value) throws JSONException {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		return value;
	}
}
