package com.ms.engage.communication;

import com.ms.engage.model.HashtagModel;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Helpers over lists decoded from server replies.
 */
public class HttpsResponseUtil {

	/**
	 * The hashtags that can be offered for picking: those with a name, each id once, in the given
	 * order.
	 */
	public static ArrayList<HashtagModel> getFilteredHashtagList(ArrayList<HashtagModel> hashtags) {
		ArrayList<HashtagModel> filtered = new ArrayList<>();
		HashSet<String> seen = new HashSet<>();
		for (HashtagModel hashtag : hashtags) {
			if (hashtag == null || hashtag.name == null || hashtag.name.trim().isEmpty()) {
				continue;
			}
			if (seen.add(hashtag.id != null ? hashtag.id : "#" + hashtag.name)) {
				filtered.add(hashtag);
			}
		}
		return filtered;
	}
}
