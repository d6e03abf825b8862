package com.ms.engage.invitecontacts;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;

import java.util.List;

/** The Google tab of the colleague picker: the contacts imported from the user's Google account. */
public class MASelectGoogleColleaguesListScreen extends SelectColleaguesListFragment {

	@Override
	protected List<EngageUser> sourceUsers() {
		return MAColleaguesCache.googleContactsColleagueList;
	}
}
