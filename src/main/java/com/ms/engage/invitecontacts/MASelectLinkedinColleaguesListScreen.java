package com.ms.engage.invitecontacts;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;

import java.util.List;

/** The LinkedIn tab of the colleague picker: the connections imported from the user's LinkedIn account. */
public class MASelectLinkedinColleaguesListScreen extends SelectColleaguesListFragment {

	@Override
	protected List<EngageUser> sourceUsers() {
		return MAColleaguesCache.linkedinContactsColleagueList;
	}
}
