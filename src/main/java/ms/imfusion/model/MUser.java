package ms.imfusion.model;

/**
 * A user of the domain with their presence: a value (for example 2 = offline), its text and the
 * time of their last activity.
 */
public class MUser extends MModel {

	public byte presence;
	public String presenceStr;
	public long activeAt;

	public MUser(String id, String name) {
		super(id);
		this.name = name;
	}

	public void setPresence(byte presence) {
		this.presence = presence;
	}

	public void setPresenceString(String presenceStr) {
		this.presenceStr = presenceStr;
	}

	public void setActiveAt(long activeAt) {
		this.activeAt = activeAt;
	}
}
