package ms.imfusion.model;

import java.util.Hashtable;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;

/**
 * A chat conversation (one-to-one or group) or a team, with its members, its messages (convers,
 * oldest first), its last message and the state the chat screens show: unread and mute flags,
 * who is typing, the permissions for messaging and important messages.
 */
public class MConversation extends MModel {

	public boolean isGroup;
	public Vector<MMember> members = new Vector<>();
	public int memberTotalCount;
	public MModelVector<MMessage> convers = new MModelVector<>();
	public MMessage lastMessage;
	public String lastAnimatedMsgId;
	public Hashtable<String, MTypingIndicator> typingTable = new Hashtable<>();
	public String typingString;
	public String chatTypedMessage;
	public String creatorID = "";
	public String otherUserID;
	public String profileImageUrl;
	/** The team icon when it has no photo: "initials:background colour[:text colour]". */
	public String iconProperties;
	public boolean hasDefaultPhoto;
	public int bgColor;
	public String createdAt;
	public String updatedTime;
	public boolean isUnread;
	public int unReadCount;
	public boolean isMute;
	public String muteEndTime = "";
	public boolean isOpen;
	public boolean isChatPinned;
	public boolean isTeamAdmin;
	public boolean canInviteMembers;
	public boolean invitationSettings;
	public String imPermission = "";
	public String importantMsgPermission = "";
	public int hasImportantMessage;
	public int importantMessageCount;
	public boolean isHyperRealComing;
	public boolean isMsgReceivedInBG;

	public long lastActiveAt;
	/** The conversation's id, as the analytics labels read it. */
	public String convId;

	public MConversation() {
		objectType = 1;
	}

	public MConversation(String id) {
		super(id);
		objectType = 1;
		convId = id;
	}

	public MConversation(String id, String name, int unReadCount) {
		super(id);
		objectType = 1;
		convId = id;
		this.name = name;
		this.unReadCount = unReadCount;
	}

	public void setLastActiveAt(long lastActiveAt) {
		this.lastActiveAt = lastActiveAt;
	}

	/** Adds the member unless a member for the same user is already there. */
	public synchronized void addMember(MMember member) {
		String userId = member.user != null ? member.user.id : null;
		for (MMember existing : members) {
			if (userId != null && existing.user != null && userId.equals(existing.user.id)) {
				return;
			}
		}
		members.add(member);
	}

	/** Removes the member whose user has the given id. */
	public synchronized void removeMember(String userId) {
		for (int i = members.size() - 1; i >= 0; i--) {
			MMember member = members.get(i);
			if (member.user != null && member.user.id != null && member.user.id.equals(userId)) {
				members.remove(i);
			}
		}
	}

	/**
	 * Adds the message in time order (after those no later than it) and keeps the latest as the
	 * last message; false, adding nothing, when a message with its id is already here.
	 */
	public synchronized boolean addMessage(MMessage message) {
		if (message == null || (message.id != null && convers.getElement(message.id) != null)) {
			return false;
		}
		int position = convers.size();
		while (position > 0 && convers.get(position - 1).dateTime > message.dateTime) {
			position--;
		}
		convers.add(position, message);
		if (lastMessage == null || message.dateTime >= lastMessage.dateTime) {
			lastMessage = message;
		}
		return true;
	}

	public MMessage getMessage(int index) {
		return convers.get(index);
	}

	public MMessage getMessageById(String messageId) {
		return convers.getElement(messageId);
	}

	/**
	 * The time of the last activity that was recorded, else of the last message, else the
	 * conversation's update time; 0 when none is known.
	 */
	public long getTimeOfLastActivity() {
		if (lastActiveAt != 0) {
			return lastActiveAt;
		}
		if (lastMessage != null && lastMessage.dateTime != 0) {
			return lastMessage.dateTime;
		}
		if (updatedTime != null && !updatedTime.isEmpty()) {
			try {
				return Long.parseLong(updatedTime.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Takes over the newer copy's details; the messages already held here stay, and the newer
	 * copy's last message replaces the old one when it is set.
	 */
	public boolean merge(MConversation conversation) {
		super.merge(conversation);
		isGroup = conversation.isGroup;
		if (conversation.members != null && !conversation.members.isEmpty()) {
			members = conversation.members;
		}
		memberTotalCount = conversation.memberTotalCount;
		if (conversation.lastMessage != null) {
			lastMessage = conversation.lastMessage;
		}
		creatorID = conversation.creatorID;
		otherUserID = conversation.otherUserID;
		if (conversation.profileImageUrl != null) {
			profileImageUrl = conversation.profileImageUrl;
			hasDefaultPhoto = conversation.hasDefaultPhoto;
		}
		createdAt = conversation.createdAt;
		if (conversation.lastActiveAt != 0) {
			lastActiveAt = conversation.lastActiveAt;
		}
		updatedTime = conversation.updatedTime;
		isUnread = conversation.isUnread;
		unReadCount = conversation.unReadCount;
		isMute = conversation.isMute;
		muteEndTime = conversation.muteEndTime;
		isChatPinned = conversation.isChatPinned;
		isTeamAdmin = conversation.isTeamAdmin;
		canInviteMembers = conversation.canInviteMembers;
		invitationSettings = conversation.invitationSettings;
		imPermission = conversation.imPermission;
		importantMsgPermission = conversation.importantMsgPermission;
		hasImportantMessage = conversation.hasImportantMessage;
		importantMessageCount = conversation.importantMessageCount;
		return true;
	}
}
