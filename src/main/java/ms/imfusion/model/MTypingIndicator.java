package ms.imfusion.model;

/**
 * Whether one member of a conversation is typing, with the image shown beside the indicator.
 */
public class MTypingIndicator {

	public String profileImgUrl;
	public int state;
	public long updatedAt;

	public MTypingIndicator() {
	}

	public MTypingIndicator(int state, String profileImgUrl) {
		this.profileImgUrl = profileImgUrl;
		updateState(state);
	}

	public void updateState(int state) {
		this.state = state;
		this.updatedAt = System.currentTimeMillis();
	}
}
