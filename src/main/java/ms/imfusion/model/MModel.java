package ms.imfusion.model;

import com.ms.engage.Cache.EModelItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the app's cached entities (users, conversations, messages, comments, ...): an id, a
 * display name, the kind of object, and whether the cached copy is stale and must be fetched
 * again. Serializable, so a screen can be handed one in an intent.
 */
public class MModel extends EModelItem implements Serializable {

	public String name;
	/** The kind of object: 0 a user, 1 a conversation or team (list headers use their own values). */
	public int objectType;
	public boolean isDataStale;
	/** Start offsets of the words that match the current search filter in the name, if any. */
	public ArrayList<Integer> indexList;

	public MModel() {
	}

	public MModel(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Takes over the newer copy's values; this object stays the one the caches hold. */
	public boolean merge(MModel m) {
		if (m == null) {
			return false;
		}
		if (m.name != null) {
			name = m.name;
		}
		objectType = m.objectType;
		isDataStale = m.isDataStale;
		return true;
	}
}
