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
import com.ms.engage.communication.UploadFileInBackground;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Uploads the attachments of the queued upload models, one file at a time on a background thread,
 * and sends the request of a model (feed, comment, reply, task, colleagues added to a direct
 * message) once the user has sent it and its files are uploaded. Each attachment ends with status
 * 1 (uploaded, with the id and URL the server gave it) or 2 (failed); attachments already at 1 are
 * not uploaded again. The screen in front (and its fragments) that listens for uploads is told of
 * each step.
 */
public class MAUploadModelQManager {

	private static MAUploadModelQManager _instance;

	/** Models by id, in the order they were queued. */
	private final LinkedHashMap<String, MAUploadModel> models = new LinkedHashMap<>();
	/** Requests waiting for their model's uploads, by model id. */
	private final LinkedHashMap<String, Runnable> pendingRequests = new LinkedHashMap<>();
	/** Models whose request has been handed on, kept until it is built. */
	private final Hashtable<String, MAUploadModel> lastSent = new Hashtable<>();
	private final LinkedBlockingQueue<MAUploadModel> work = new LinkedBlockingQueue<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Thread worker;
	private volatile CustomGalleryItem uploadingItem;
	private volatile UploadFileInBackground uploading;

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

	/** Uploads the files added to the model since it was last processed. */
	public void processPickedModel(MAUploadModel model) {
		if (model == null) {
			return;
		}
		synchronized (this) {
			if (!models.containsKey(model.modelId)) {
				models.put(model.modelId, model);
			}
			work.add(model);
			if (worker == null || !worker.isAlive()) {
				worker = new Thread(this::work, "MAUploadModelQManager");
				worker.setDaemon(true);
				worker.start();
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
		cancelIfUploading(item);
	}

	/** The model lost some items: an upload of an item it no longer holds is stopped. */
	public void removeAttachmentFromPickedModel(MAUploadModel model) {
		CustomGalleryItem current = uploadingItem;
		if (model != null && current != null && !model.items().contains(current)) {
			cancelIfUploading(current);
		}
	}

	public void sendRequestForFeed(final Feed feed, boolean fromPostDetail, boolean hasPendingSchedule, int feedType, int postType) {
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

	public void sendRequestForComment(final Comment comment, final String feedId, int feedType, int postType) {
		whenUploaded(comment.id, () -> RequestUtility.sendFeedCommentRequest(String.valueOf(System.currentTimeMillis()),
				comment.fullMessage, feedId, comment, currentListener(), null, -1));
	}

	public void sendRequestForReplyComment(final Comment comment, final String feedId, final Comment parentComment, int feedType, int postType) {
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
				lastSent.put(modelId, model);
			}
		}
		request.run();
		if (modelId != null) {
			lastSent.remove(modelId);
		}
	}

	private boolean hasWaitingUploads(MAUploadModel model) {
		for (CustomGalleryItem item : model.items()) {
			if (needsUpload(item) || item == uploadingItem) {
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
		if (model == null) {
			model = lastSent.get(modelId);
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

	private void work() {
		while (true) {
			MAUploadModel model;
			try {
				model = work.take();
			} catch (InterruptedException e) {
				return;
			}
			model.status = 1;
			for (CustomGalleryItem item : model.items()) {
				if (needsUpload(item) && model.items().contains(item)) {
					upload(model, item);
				}
			}
			model.status = 0;
			Runnable request = null;
			synchronized (this) {
				if (!hasWaitingUploads(model) && pendingRequests.containsKey(model.modelId)) {
					request = pendingRequests.remove(model.modelId);
					models.remove(model.modelId);
					lastSent.put(model.modelId, model);
				}
			}
			if (request != null) {
				final Runnable send = request;
				final String sentId = model.modelId;
				mainHandler.post(() -> {
					send.run();
					lastSent.remove(sentId);
				});
			}
		}
	}

	/** Uploads one file and records the outcome on its attachment. */
	private void upload(MAUploadModel model, CustomGalleryItem item) {
		final Attachment attachment = item.attachmemt;
		final ThreadTask task = new ThreadTask(null, null);
		attachment.task = task;
		uploadingItem = item;
		notifyListeners(listener -> listener.OnUploadStarted(task, item.tag));
		try {
			String name = item.fileName != null && !item.fileName.isEmpty() ? item.fileName : new java.io.File(item.sdcardPath).getName();
			String url = FileUtility.getFileUploadUrl() + "&type=Files&fileName=" + URLEncoder.encode(name, "UTF-8")
					+ "&felix_id=" + Engage.felixId + "&file_size=" + item.fileSize
					+ "&file_type=" + URLEncoder.encode(item.mimeType == null ? "" : item.mimeType, "UTF-8");
			uploading = new UploadFileInBackground(url, item.sdcardPath, "DEADBEEF", name, "32", null, model.modelId, null);
			Hashtable<String, Object> reply = new Hashtable<>();
			int status = uploading.upload(reply);
			if (task.isCancelled()) {
				attachment.status = 2;
				notifyListeners(IFileUploadListener::OnUploadCancel);
				return;
			}
			JSONObject info = uploadedFile(status, (String) reply.get("extra_info"));
			if (info == null) {
				attachment.status = 2;
				notifyListeners(listener -> listener.OnUploadFailure(String.valueOf(reply.get("extra_info"))));
			} else {
				if (info.has("id")) {
					attachment.id = info.getString("id");
				}
				attachment.url = info.optString("storageURL", attachment.url);
				attachment.previewURL = info.optString("storageURL", attachment.previewURL);
				attachment.status = 1;
				notifyListeners(listener -> listener.OnUploadSuccess(model));
			}
			notifyListeners(listener -> listener.onUploadFileHandled(model, model.modelType));
		} catch (IOException | org.json.JSONException e) {
			e.printStackTrace();
			attachment.status = 2;
			notifyListeners(listener -> listener.OnUploadFailure(task.isCancelled() ? "" : String.valueOf(e.getMessage())));
		} finally {
			uploadingItem = null;
			uploading = null;
		}
	}

	/**
	 * The uploaded file's details from a reply such as
	 * {"status":"200","info":[{"id":"12","storageURL":"https://..."}]}, or null when it failed.
	 */
	private static JSONObject uploadedFile(int httpStatus, String reply) throws org.json.JSONException {
		if (httpStatus < 200 || httpStatus >= 300 || reply == null || reply.trim().isEmpty()) {
			return null;
		}
		JSONObject json = new JSONObject(reply);
		if (!"200".equals(json.optString("status", "200"))) {
			return null;
		}
		JSONArray info = json.optJSONArray("info");
		if (info == null || info.length() == 0) {
			return null;
		}
		JSONObject file = info.getJSONObject(0);
		return "error".equalsIgnoreCase(file.optString("storageURL")) ? null : file;
	}

	private void cancelIfUploading(CustomGalleryItem item) {
		if (item != null && item == uploadingItem) {
			if (item.attachmemt != null && item.attachmemt.task != null) {
				item.attachmemt.task.cancelUpload(item.attachmemt.task);
			}
			UploadFileInBackground current = uploading;
			if (current != null) {
				current.cancel();
			}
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
}
