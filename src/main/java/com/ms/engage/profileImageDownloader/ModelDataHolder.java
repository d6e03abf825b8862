package com.ms.engage.profileImageDownloader;

/**
 * Whose picture a load is for: the model id and the kind of picture (-1 a user's profile picture,
 * -100 a file preview), with another id the picture belongs to when there is one (a chat).
 */
public class ModelDataHolder {

	public String id;
	public int type;
	public String otherAssociatedId;

	public ModelDataHolder(String id, int type) {
		this.id = id;
		this.type = type;
	}
}
