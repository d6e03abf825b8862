package ms.imfusion.model;

/**
 * Whether one member of a conversation is typing, with the image shown beside the indicator.
 */
public class MTypingIndicator {

	public String profileImgUrl;
	public int state;
	public long updatedAt;

	public void updateState(int state) {
		this.state = state;
		this.updatedAt = System.currentTimeMillis();
	}
}
