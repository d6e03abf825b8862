package com.ms.engage.mentions;

/**
 * Something that can be mentioned in a message (a person): the text a mention of it shows, and how
 * much of the mention one backspace deletes.
 */
public interface Mentionable {

	/** How much of the name a mention shows. */
	enum MentionDisplayMode {
		FULL, PARTIAL, NONE
	}

	/** What one backspace at the end of a mention deletes. */
	enum MentionDeleteStyle {
		FULL_DELETE, PARTIAL_NAME_DELETE
	}

	String getTextForDisplayMode(MentionDisplayMode mode);

	MentionDeleteStyle getDeleteStyle();

	String getPrimaryText();
}
