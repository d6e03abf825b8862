package com.ms.engage.upload;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Engage;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Uploads the attachments of the queued upload models through the upload queue of
 * TransactionQManager, and sends the request of a model (feed, comment, reply, task, colleagues
 * added to a direct message) once the user has sent it and its files are up. Each attachment ends
 * with status 1 (uploaded, with the id and URL the server gave it) or 2 (failed); attachments
 * already at 1 are not uploaded again. The screen in front (and its fragments) that listens for
 * uploads is told of each step.
 */
public class MAUploadModelQManager {

	private static MAUploadModelQManager _instance;

	/** Models by id, in the order they were queued. */
	private final LinkedHashMap<String, MAUploadModel> models = new LinkedHashMap<>();
	/** Requests waiting for their model's uploads, by model id. */
	private final LinkedHashMap<String, Runnable> pendingRequests = new LinkedHashMap<>();
	/** Items being uploaded, with their model. */
	private final IdentityHashMap<CustomGalleryItem, MAUploadModel> inFlight = new IdentityHashMap<>();
	/** Models whose request is being built, so their attachment ids can still be read. */
	private final Hashtable<String, MAUploadModel> sending = new Hashtable<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized MAUploadModelQManager getInstance() {
		if (_instance == null) {
			_instance = new MAUploadModelQManager();
		}
		return _instance;
	}

	public synchronized MAUploadModel getModelById(String modelId) {
		return modelId == null ? null : models.get(modelId);
	}

	/** Keeps the model under its id and starts uploading its files. */
	public void addModelToQueue(MAUploadModel model) {
		if (model == null) {
			return;
		}
		synchronized (this) {
			models.put(model.modelId, model);
		}
		processPickedModel(model);
	}

	/** Queues the upload of each file of the model that is neither uploaded nor on its way. */
	public synchronized void processPickedModel(MAUploadModel model) {
		if (model == null) {
			return;
		}
		if (!models.containsKey(model.modelId)) {
			models.put(model.modelId, model);
		}
		for (CustomGalleryItem item : model.items()) {
			if (needsUpload(item) && !inFlight.containsKey(item)) {
				queueUpload(model, item);
			}
		}
	}

	/** Stops the upload of an item the user took out again. */
	public void removeAttachmentFromPickedModel(CustomGalleryItem item) {
		synchronized (this) {
			for (MAUploadModel model : models.values()) {
				model.removeAttachment(item);
			}
		}
		cancelUpload(item);
	}

	/** The model lost some items: uploads of items it no longer holds are stopped. */
	public void removeAttachmentFromPickedModel(MAUploadModel model) {
		ArrayList<CustomGalleryItem> dropped = new ArrayList<>();
		synchronized (this) {
			for (CustomGalleryItem item : inFlight.keySet()) {
				if (inFlight.get(item) == model && !model.items().contains(item)) {
					dropped.add(item);
				}
			}
		}
		for (CustomGalleryItem item : dropped) {
			cancelUpload(item);
		}
	}

	public void sendRequestForFeed(final Feed feed, boolean fromPostDetail, boolean hasPendingSchedule, int feedType, String postType) {
		whenUploaded(feed.id, () -> {
			ICacheModifiedListener listener = currentListener();
			String attachmentIds = (String) Utility.getAttachmentIds(feed)[0];
			String firstImage = feed.gifList == null || feed.gifList.isEmpty() ? "" : feed.gifList.get(0);
			String executiveId = feed.quizID == null ? "" : feed.quizID;
			String hashTags = Cache.selectedHashTagsForCompose.keySet().toString();
			if (feed.projectIdList != null && !feed.projectIdList.isEmpty()) {
				int transType = feed.teamTypeRequest != 0 ? feed.teamTypeRequest : 202;
				RequestUtility.sendTeamRequest(attachmentIds, feed.feedMessage, transType, feed.projectIdList, feed.id,
						feed.prjFeedVisibility, firstImage, listener, feed.isAcknowledge, hashTags, "", executiveId);
			} else {
				RequestUtility.sendFeedRequest(attachmentIds, feed.feedMessage, feed.id, firstImage, hashTags, executiveId, listener);
			}
		});
	}

	public void sendRequestForComment(final Comment comment, final String feedId, int feedType, String postType) {
		whenUploaded(comment.id, () -> RequestUtility.sendFeedCommentRequest(String.valueOf(System.currentTimeMillis()),
				comment.fullMessage, feedId, comment, currentListener(), null, -1));
	}

	public void sendRequestForReplyComment(final Comment comment, final String feedId, final Comment parentComment, int feedType, String postType) {
		whenUploaded(comment.id, () -> RequestUtility.sendReplyOnCommentRequest(comment.fullMessage, feedId, comment, parentComment,
				currentListener(), comment.msgContentType, attachmentIds(comment.id)));
	}

	public void sendRequestForTask(final AdvancedTask task) {
		final String modelId = modelIdFor(task);
		whenUploaded(modelId, () -> RequestUtility.sendCreateTaskRequest(task, currentListener(), attachmentIds(modelId),
				Cache.selectedHashTagsForCompose.keySet().toString()));
	}

	public void sendRequestForAddCoworker(final String colleagueIds, final Comment comment, final Feed feed) {
		whenUploaded(comment.id, () -> RequestUtility.sendAddCoworkerRequest(attachmentIds(comment.id), colleagueIds,
				comment.fullMessage, feed, comment, currentListener()));
	}

	/** Files uploaded for a documents folder are filed into it once they are up (352, RequestUtility.sendUploadFilesRequest). */
	public void sendRequestForFiles(final String modelId, final String folderId, final ICacheModifiedListener listener) {
		whenUploaded(modelId, () -> RequestUtility.sendUploadFilesRequest(folderId, attachmentIds(modelId).replaceAll("[\\[\\]\"]", ""), "", "", listener));
	}

	/** The id the task's upload model was queued under: the model that holds this task. */
	private synchronized String modelIdFor(AdvancedTask task) {
		for (MAUploadModel model : models.values()) {
			if (model.modelObj == task) {
				return model.modelId;
			}
		}
		return null;
	}

	/** Runs the request now when the model has no upload left, else once its uploads end. */
	private void whenUploaded(String modelId, Runnable request) {
		MAUploadModel model;
		synchronized (this) {
			model = modelId == null ? null : models.get(modelId);
			if (model != null && hasWaitingUploads(model)) {
				pendingRequests.put(modelId, request);
				processPickedModel(model);
				return;
			}
			if (model != null) {
				models.remove(modelId);
				sending.put(modelId, model);
			}
		}
		send(modelId, request);
	}

	private void send(String modelId, Runnable request) {
		try {
			request.run();
		} finally {
			if (modelId != null) {
				sending.remove(modelId);
			}
		}
	}

	private synchronized boolean hasWaitingUploads(MAUploadModel model) {
		for (CustomGalleryItem item : model.items()) {
			if (needsUpload(item) || inFlight.containsKey(item)) {
				return true;
			}
		}
		return false;
	}

	private static boolean needsUpload(CustomGalleryItem item) {
		return item.attachmemt != null && item.attachmemt.status != 1 && item.attachmemt.status != 2;
	}

	/** The ids of the model's uploaded attachments as a JSON array, e.g. ["12","15"]. */
	private synchronized String attachmentIds(String modelId) {
		JSONArray ids = new JSONArray();
		MAUploadModel model = modelId == null ? null : models.get(modelId);
		if (model == null && modelId != null) {
			model = sending.get(modelId);
		}
		if (model != null) {
			for (CustomGalleryItem item : model.items()) {
				if (item.attachmemt != null && item.attachmemt.status == 1 && item.attachmemt.id != null) {
					ids.put(item.attachmemt.id);
				}
			}
		}
		return ids.toString();
	}

	/** Queues one file on TransactionQManager's upload queue. */
	private void queueUpload(MAUploadModel model, CustomGalleryItem item) {
		String name = item.fileName != null && !item.fileName.isEmpty() ? item.fileName : new File(item.sdcardPath).getName();
		String url;
		try {
			url = FileUtility.getFileUploadUrl() + "&type=Files&fileName=" + URLEncoder.encode(name, "UTF-8")
					+ "&felix_id=" + Engage.felixId + "&file_size=" + item.fileSize
					+ "&file_type=" + URLEncoder.encode(item.mimeType == null ? "" : item.mimeType, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		inFlight.put(item, model);
		model.status = 1;
		String[] params = {url, item.sdcardPath, "DEADBEEF", name, ""};
		TransactionQManager.getInstance().addUploadAttToQueue(new UploadTransaction(32, params, new ItemUploadListener(model, item), null));
	}

	private void cancelUpload(CustomGalleryItem item) {
		if (item != null && item.attachmemt != null && item.attachmemt.task != null) {
			item.attachmemt.task.cancel();
		}
	}

	/** An item's upload ended: its model's request goes out once nothing of it is left. */
	private void uploadEnded(MAUploadModel model, CustomGalleryItem item) {
		Runnable request = null;
		synchronized (this) {
			inFlight.remove(item);
			if (!inFlight.containsValue(model)) {
				model.status = 0;
			}
			if (!hasWaitingUploads(model) && pendingRequests.containsKey(model.modelId)) {
				request = pendingRequests.remove(model.modelId);
				models.remove(model.modelId);
				sending.put(model.modelId, model);
			}
		}
		if (request != null) {
			final Runnable ready = request;
			mainHandler.post(() -> send(model.modelId, ready));
		}
	}

	/**
	 * The uploaded file's details from the reply's extra_info, such as
	 * {"info":[{"id":"12","storageURL":"https://..."}]}, or null when the upload failed.
	 */
	private static JSONObject uploadedFile(Object reply) {
		if (!(reply instanceof Hashtable)) {
			return null;
		}
		Object extraInfo = ((Hashtable<?, ?>) reply).get("extra_info");
		try {
			JSONArray info = extraInfo == null ? null : new JSONObject(String.valueOf(extraInfo)).optJSONArray("info");
			JSONObject file = info == null ? null : info.optJSONObject(0);
			if (file == null || !file.has("id") || "error".equalsIgnoreCase(file.optString("storageURL"))) {
				return null;
			}
			return file;
		} catch (org.json.JSONException e) {
			return null;
		}
	}

	/** The screen in front answers the request; its own cache handling covers the errors. */
	private static ICacheModifiedListener currentListener() {
		return BaseActivity.baseIntsance != null ? BaseActivity.baseIntsance.get() : null;
	}

	interface ListenerCall {
		void call(IFileUploadListener listener);
	}

	/** Tells the screen in front, and those of its fragments that listen, on the main thread. */
	private void notifyListeners(ListenerCall call) {
		mainHandler.post(() -> {
			BaseActivity activity = BaseActivity.baseIntsance != null ? BaseActivity.baseIntsance.get() : null;
			if (activity == null) {
				return;
			}
			ArrayList<IFileUploadListener> listeners = new ArrayList<>();
			if (activity instanceof IFileUploadListener) {
				listeners.add((IFileUploadListener) activity);
			}
			if (activity instanceof FragmentActivity) {
				for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
					if (fragment instanceof IFileUploadListener && fragment.isAdded()) {
						listeners.add((IFileUploadListener) fragment);
					}
				}
			}
			for (IFileUploadListener listener : listeners) {
				call.call(listener);
			}
		});
	}

	/** Follows the upload of one item and keeps its attachment's state. */
	private final class ItemUploadListener implements IFileUploadListener {

		private final MAUploadModel model;
		private final CustomGalleryItem item;

		ItemUploadListener(MAUploadModel model, CustomGalleryItem item) {
			this.model = model;
			this.item = item;
		}

		@Override
		public void OnUploadStarted(Object task, Object viewId) {
			if (item.attachmemt != null && task instanceof ThreadTask) {
				item.attachmemt.task = (ThreadTask) task;
			}
			notifyListeners(listener -> listener.OnUploadStarted(task, viewId));
		}

		@Override
		public void onUploadFileHandled(Object result, Object source) {
			Attachment attachment = item.attachmemt;
			JSONObject file = uploadedFile(result);
			if (attachment != null) {
				if (file != null) {
					attachment.id = file.optString("id", attachment.id);
					attachment.url = file.optString("storageURL", attachment.url);
					attachment.previewURL = file.optString("storageURL", attachment.previewURL);
					attachment.status = 1;
				} else {
					attachment.status = 2;
				}
			}
			notifyListeners(listener -> listener.onUploadFileHandled(model, model.modelType));
		}

		@Override
		public void OnUploadSuccess(Object response) {
			boolean uploaded = item.attachmemt != null && item.attachmemt.status == 1;
			uploadEnded(model, item);
			if (uploaded) {
				notifyListeners(listener -> listener.OnUploadSuccess(model));
			} else {
				notifyListeners(listener -> listener.OnUploadFailure(""));
			}
		}

		@Override
		public void OnUploadFailure(String message) {
			if (item.attachmemt != null) {
				item.attachmemt.status = 2;
			}
			uploadEnded(model, item);
			notifyListeners(listener -> listener.OnUploadFailure(message == null ? "" : message));
		}

		@Override
		public void OnUploadCancel() {
			if (item.attachmemt != null) {
				item.attachmemt.status = 2;
			}
			uploadEnded(model, item);
			notifyListeners(IFileUploadListener::OnUploadCancel);
		}
	}
}
