package com.ms.engage.upload;

import com.ms.engage.Cache.CustomGalleryItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The attachments picked for one thing being written (a feed, story, content post, comment, task,
 * a standalone file or a form answer), uploaded by MAUploadModelQManager. modelObj is that thing
 * (null for a standalone file), modelId its local id, modelType its kind ("Feed", "Story",
 * "ContentPost", "Comment", "Task", "File", "FORM_ATTACHMENTS"). isSendClicked is set once the
 * user sent it, so the request goes out as soon as the uploads are done. status is 0 while no
 * upload of the model is running and 1 while one is.
 */
public class MAUploadModel {

	public Object modelObj;
	public final ArrayList<CustomGalleryItem> galleryList = new ArrayList<>();
	public String modelId;
	public String modelType;
	public String feedId;
	public volatile int status;
	public volatile boolean isSendClicked;
	/** For a reply that adds colleagues to a direct message: the colleague ids. */
	public String colleagueIds;

	public MAUploadModel(Object modelObj, CustomGalleryItem item, String modelId, String modelType, String feedId) {
		this.modelObj = modelObj;
		this.modelId = modelId;
		this.modelType = modelType;
		this.feedId = feedId;
		updateModelAttachmentList(item);
	}

	public MAUploadModel(Object modelObj, Collection<CustomGalleryItem> items, String modelId, String modelType, String feedId) {
		this.modelObj = modelObj;
		this.modelId = modelId;
		this.modelType = modelType;
		this.feedId = feedId;
		updateModelAttachmentList(items);
	}

	public synchronized void updateModelAttachmentList(CustomGalleryItem item) {
		if (item != null && !galleryList.contains(item)) {
			galleryList.add(item);
		}
	}

	public synchronized void updateModelAttachmentList(Collection<CustomGalleryItem> items) {
		if (items != null) {
			for (CustomGalleryItem item : items) {
				updateModelAttachmentList(item);
			}
		}
	}

	public synchronized void removeAttachment(CustomGalleryItem item) {
		galleryList.remove(item);
	}

	public synchronized void removeAttachment(ArrayList<CustomGalleryItem> items) {
		if (items != null) {
			galleryList.removeAll(items);
		}
	}

	/** The picked items, copied so that the uploader can walk them while the screen adds more. */
	synchronized ArrayList<CustomGalleryItem> items() {
		return new ArrayList<>(galleryList);
	}
}
