package com.ms.engage.invitecontacts;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;

import java.util.List;

import ms.imfusion.comm.MTransaction;

/** The network tab of the colleague picker: the user's colleagues. */
public class MASelectDomainColleaguesListScreen extends SelectColleaguesListFragment {

	@Override
	protected List<EngageUser> sourceUsers() {
		return MAColleaguesCache.colleaguesList;
	}

	/** A reply the screen passed on: the colleagues may have changed, so the list is shown again. */
	public void cacheModified(MTransaction transaction) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(this::setColleaguesView);
		}
	}
}
