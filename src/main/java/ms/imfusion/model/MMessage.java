package ms.imfusion.model;

/**
 * One chat message: who sent it, its body bytes, its kind (type, subType), when it was sent
 * (dateTime, milliseconds), and its acknowledgement state (ackStatus 0 pending, 1 sent,
 * 2 delivered, 3 read, 4 failed; messageAckType the kind of acknowledgement asked for).
 */
public class MMessage extends MModel {

	public String sender;
	public String fromUserName;
	public byte[] data;
	public byte type;
	public int subType;
	public long dateTime;
	public String fileName;
	public int ackStatus;
	public int messageAckType;
	public boolean haveIAcked;

	public MMessage() {
	}

	public MMessage(String id) {
		super(id);
	}

	/** The same message when the ids match, as a page of a chat's history names the messages already held (MAConversationCache.addMessagesToConversation). */
	@Override
	public boolean equals(Object other) {
		return other instanceof MMessage && id != null ? id.equals(((MMessage) other).id) : this == other;
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return data == null ? "" : new String(data);
	}
}
