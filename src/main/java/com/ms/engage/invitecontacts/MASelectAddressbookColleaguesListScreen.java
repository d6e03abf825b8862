package com.ms.engage.invitecontacts;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.utils.Utility;

import java.util.List;

/**
 * The contacts tab of the colleague picker: the device's contacts that have an email address,
 * read once the contacts permission is given (asked with request code 1000).
 */
public class MASelectAddressbookColleaguesListScreen extends SelectColleaguesListFragment {

	private boolean contactsPermissionRequested;

	@Override
	protected List<EngageUser> sourceUsers() {
		if (MAColleaguesCache.addressBookcolleaguesList.isEmpty() && getActivity() != null) {
			if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				MAColleaguesCache.addressBookcolleaguesList = Utility.fetchContactsFromAddressBook(requireContext());
			} else if (!contactsPermissionRequested) {
				contactsPermissionRequested = true;
				ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1000);
			}
		}
		return MAColleaguesCache.addressBookcolleaguesList;
	}
}
