package ms.imfusion.model;

/**
 * A member of a conversation: the member's user and the member's place in the conversation.
 */
public class MMember extends MModel {

	public MUser user;
	public int unreadCount;
	public int ackCount;
	public String role;
	public byte status;
	public boolean isAdmin;
	public byte presence;

	public MMember(String id, MUser user, int unreadCount, int ackCount, String role, byte status, boolean isAdmin, byte presence) {
		super(id);
		this.user = user;
		this.unreadCount = unreadCount;
		this.ackCount = ackCount;
		this.role = role;
		this.status = status;
		this.isAdmin = isAdmin;
		this.presence = presence;
	}
}
