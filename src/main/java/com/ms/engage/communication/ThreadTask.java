/*
 * Runs one queued file transfer on the calling thread. run picks a download or an upload from the
 * transaction's type, streams the bytes over the connection made by open, and reports start,
 * outcome or cancel to the transaction's listener through onMain. A download is written to a .part
 * file and renamed into place only after the whole body has arrived; it then records the local
 * path on the MFile that fileOf finds. An upload writes a multipart body by hand, copies the JSON
 * reply into a table and, for a chat message, stores the new file id. cancel can come from another
 * thread: the volatile cancelled flag and connection field are what the copy loops and catch
 * blocks check, and updateProgress sends percent changes to showProgress on the main thread.
 */
package com.ms.engage.communication;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.MFile;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.model.DownloadTransaction;
import com.ms.engage.model.ThreadModel;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.model.VaultModel;
import com.ms.engage.utils.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import ms.imfusion.communication.MHttpsConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One file transfer of the TransactionQManager download or upload queues, run on a queue thread.
 * It tells its listener when it starts (with a view id the screen keeps on its model), shows its
 * progress on the view given to TransactionQManager.setProgressView, and reports the outcome. The
 * listener is called on the main thread, since screens update their views from it.
 */
public class ThreadTask implements Runnable {

	/**
	 * Each new task takes the next value from this counter, so tasks created in one process get
	 * distinct view ids; downloads and uploads share the one counter.
	 */
	private static final AtomicInteger nextViewId = new AtomicInteger(0x00F00001);

	public final ThreadModel threadModel;
	/**
	 * Handed to the listener's start callback, and fixed for the task's life.
	 */
	public final int viewId = nextViewId.getAndIncrement();
	/**
	 * The last percent shown, from 0 to 100. It is written on the transfer thread and read by
	 * showProgress on the main thread, which is why it is volatile.
	 */
	public volatile int progress;
	/**
	 * Set by cancel from any thread. It is checked before starting, before each read in the copy
	 * loops and again after them.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the open connection so cancel can disconnect it. Each transfer clears it in its
	 * finally block.
	 */
	private volatile HttpURLConnection connection;
	/**
	 * Held weakly so a queued task does not keep a closed screen's view alive. It stays null until
	 * setProgressView is called.
	 */
	private volatile WeakReference<View> progressView;

	public ThreadTask(ThreadModel threadModel) {
		this.threadModel = threadModel;
	}

	@Override
	public void run() {
		// A task cancelled while still queued returns here, and no listener callback is made.
		if (cancelled) {
			return;
		}
		// A transaction of neither type does nothing.
		if (threadModel.getTransaction() instanceof DownloadTransaction) {
			download((DownloadTransaction) threadModel.getTransaction());
		} else if (threadModel.getTransaction() instanceof UploadTransaction) {
			upload((UploadTransaction) threadModel.getTransaction());
		}
	}

	private static void onMain(Runnable runnable) {
		// Creates a new main-looper Handler for each call. Posts from this thread run in the order
		// they were made, so start, progress and outcome arrive in that order.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Stops the transfer; one not started yet never runs. */
	public void cancel() {
		cancelled = true;
		// Read once into a local, because the transfer thread may set the field to null in
		// between.
		HttpURLConnection running = connection;
		if (running != null) {
			// Disconnecting makes the blocked read or write on the transfer thread throw. Because
			// cancelled is already true, the catch blocks report that as a cancel, not a failure.
			running.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** The transfer's progress from now on shows on the first ProgressBar in view (or view itself). */
	public void setProgressView(View view) {
		// showProgress reads this field, so it must be set first. The current percent is then
		// drawn at once, and a view attached mid-transfer does not wait for the next change.
		progressView = new WeakReference<>(view);
		showProgress();
	}

	/** The file a download or upload is for: the queued model, the chat message's file, or a vault entry's file (in DocsCache). */
	static MFile fileOf(Object model, Object extraInfo) {
		if (model instanceof MFile) {
			return (MFile) model;
		}
		// extraInfo may be an array whose first element is the owner. An empty array is kept as
		// the owner, matches none of the checks below, and so gives null.
		Object owner = extraInfo instanceof Object[] && ((Object[]) extraInfo).length > 0 ? ((Object[]) extraInfo)[0] : extraInfo;
		// A vault entry's id selects the cached object, which then goes through the same checks as
		// any other owner.
		owner = owner instanceof VaultModel ? DocsCache.masterDocsList.get(((VaultModel) owner).getId()) : owner;
		if (owner instanceof EngageMMessage) {
			return ((EngageMMessage) owner).mfile;
		}
		return owner instanceof MFile ? (MFile) owner : null;
	}

	private void download(DownloadTransaction transaction) {
		IFileDownloadListener listener = transaction.fileDownloadListener;
		// When no file is found, the started callback still fires. The null file is then reported
		// below as a 1003 failure.
		MFile file = fileOf(threadModel.model, transaction.extraInfo);
		if (listener != null) {
			onMain(() -> listener.onDownloadStarted(this, viewId));
		}
		File target = null;
		File part = null;
		try {
			if (file == null || file.documentUrl == null) {
				throw new MalformedURLException("no address to download from");
			}
			// Set to 1 while running. Further down it becomes -1 on cancel, 2 on success and 3 on
			// failure.
			file.fileDownloadStatus = 1;
			// requestParam holds [0], the folder for the partial file, and [1], the final folder.
			// Either may be absent or null.
			String[] folders = transaction.requestParam == null ? new String[0] : transaction.requestParam;
			// Without a folder given, the file goes to the app's temporary documents folder, where the
			// viewers (MAPdfViewer) look for a file before they download it.
			android.content.Context app = com.ms.engage.EngageApp.baseAppIntsance != null ? com.ms.engage.EngageApp.baseAppIntsance.get() : null;
			// The resource path is joined to the files directory by plain string concatenation, so
			// no separator is added. With no app context the JVM temp directory is used.
			File finalFolder = new File(folders.length > 1 && folders[1] != null ? folders[1]
					: app != null ? app.getFilesDir() + app.getString(com.ms.engage.R.string.sdcard_docs_temp_path) : System.getProperty("java.io.tmpdir"));
			// Without a part folder, the partial file sits beside the final one.
			File partFolder = folders.length > 0 && folders[0] != null ? new File(folders[0]) : finalFolder;
			finalFolder.mkdirs();
			partFolder.mkdirs();
			String name = file.name != null && !file.name.isEmpty() ? file.name : "download_" + transaction.id;
			// getName keeps only the last path segment, so a name like a/b.pdf becomes b.pdf and
			// stays inside the chosen folder.
			name = new File(name).getName();
			// Bytes go to name.part first, so anything looking for the final name never finds a
			// partial file.
			part = new File(partFolder, name + ".part");
			target = new File(finalFolder, name);

			connection = open(file.documentUrl);
			connection.setRequestMethod("GET");
			int status = connection.getResponseCode();
			// The status is checked before reading, so an error page is never saved as the file.
			// This failure is reported with status 3.
			if (status >= 400) {
				throw new IOException("HTTP " + status);
			}
			// getContentLength gives -1 when the server sends no length; updateProgress then keeps
			// the bar at 0.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				// Checking cancelled before each read stops the loop even if the disconnect did
				// not break the read.
				while (!cancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					updateProgress(done, total);
				}
			} finally {
				// The output is closed before the rename below, so the data is written out and the
				// handle released.
				out.close();
				in.close();
			}
			// A cancel that ends the loop normally is handled here, not in the catch. Both paths
			// delete the part file and report the cancel.
			if (cancelled) {
				part.delete();
				file.fileDownloadStatus = -1;
				notifyCancelled(listener, transaction);
				return;
			}
			// How renameTo treats an existing target depends on the platform, so an older copy is
			// removed first.
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				throw new IOException("cannot move the download to " + target);
			}
			file.localStorageDownloadedPath = target.getAbsolutePath();
			file.localStorageViewPath = target.getAbsolutePath();
			file.isDownloaded = true;
			file.fileDownloadStatus = 2;
			// Only a VaultModel given directly as extraInfo is marked; one inside an array is left
			// as is.
			if (transaction.extraInfo instanceof VaultModel) {
				((VaultModel) transaction.extraInfo).setDownloaded(true);
				((VaultModel) transaction.extraInfo).setLocalPath(target.getAbsolutePath());
			}
			if (listener != null) {
				onMain(() -> {
					// onFileHandled, with status 2, comes before the success callback.
					listener.onFileHandled(handledOf(transaction), "2");
					listener.OnDownloadSuccess();
				});
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// 1003 marks a missing file or address, or a malformed URL raised by open. Other
			// errors give status 3.
			failDownload(file, listener, transaction, "1003", e);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// A disconnect from cancel usually surfaces here as an IOException. The flag, not the
			// exception, decides between cancel and failure.
			if (cancelled) {
				if (part != null) {
					part.delete();
				}
				file.fileDownloadStatus = -1;
				notifyCancelled(listener, transaction);
			} else {
				failDownload(file, listener, transaction, "3", e);
			}
		} finally {
			// Cleared so a later cancel does not disconnect a connection that has already
			// finished.
			connection = null;
		}
	}

	/** What the listener's onFileHandled gets: the transaction's extraInfo, or a vault entry's file (the vault's lists take the MFile). */
	static Object handledOf(DownloadTransaction transaction) {
		// For a vault entry the listener gets its cached file, or null when none is found. Any
		// other extraInfo passes through unchanged.
		return transaction.extraInfo instanceof VaultModel ? fileOf(null, transaction.extraInfo) : transaction.extraInfo;
	}

	private static void failDownload(MFile file, IFileDownloadListener listener, DownloadTransaction transaction, String status, Exception e) {
		if (file != null) {
			// Only the file's status becomes 3; the listener gets the status string passed in.
			file.fileDownloadStatus = 3;
		}
		if (listener != null) {
			onMain(() -> {
				listener.onFileHandled(handledOf(transaction), status);
				listener.OnDownloadFailure(e.getMessage());
			});
		}
	}

	private static void notifyCancelled(IFileDownloadListener listener, DownloadTransaction transaction) {
		if (listener != null) {
			onMain(() -> {
				listener.OnDownloadCancel();
				// On cancel the listener callback comes before onFileHandled, the reverse of the
				// success and failure order, and the status is empty.
				listener.onFileHandled(handledOf(transaction), "");
			});
		}
	}

	private void upload(UploadTransaction transaction) {
		IFileUploadListener listener = transaction.fileUploadListener;
		// params holds [0] the URL, [1] the local file path and [2] the multipart boundary; [3],
		// the name sent, and [4], the tags field, are optional.
		String[] params = transaction.requestParam;
		Object message = transaction.extraInfo;
		if (listener != null) {
			onMain(() -> listener.OnUploadStarted(this, viewId));
		}
		Hashtable<String, String> reply = new Hashtable<>();
		boolean uploaded = false;
		try {
			// Too few params or a null path throws here. Like any exception in this block, it ends
			// in the failure report below.
			File source = new File(params[1]);
			String boundary = params[2];
			String fileName = params.length > 3 && params[3] != null ? params[3] : source.getName();
			connection = open(params[0]);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Chunked mode streams the body, so it is not buffered in full to work out its length.
			connection.setChunkedStreamingMode(8192);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// When tags are given, that part is written before the file part.
			if (params.length > 4 && params[4] != null) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"tags\"\r\n\r\n" + params[4] + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			// Quotes are removed from the file name so it cannot end the filename value early.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName.replace("\"", "")
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(source);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				long total = source.length();
				int read;
				while (!cancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					updateProgress(done, total);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file bytes; the boundary with a trailing -- closes the
			// body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			out.close();
			// Throwing skips reading a reply. After the catch, the cancelled check sends the
			// cancel report.
			if (cancelled) {
				throw new IOException("cancelled");
			}
			int status = connection.getResponseCode();
			// Error replies come from the error stream, which may be null. Their body is read but
			// parsed only on success.
			InputStream replyStream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String body = replyStream == null ? "" : readText(replyStream);
			// An empty success body leaves uploaded false, so it is reported as a failure; a body
			// that is not JSON throws and ends the same way.
			if (status < 400 && !body.trim().isEmpty()) {
				JSONObject json = new JSONObject(body);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Each value becomes a string; a nested object becomes its JSON text.
					reply.put(key, String.valueOf(json.get(key)));
				}
				uploaded = true;
				if (message instanceof EngageMMessage) {
					// For a chat message, success needs the file id in the reply. For example,
					// {"extra_info":{"info":[{"id":55}]}} gives "55".
					String fileId = uploadedFileId(json);
					uploaded = fileId != null;
					if (uploaded) {
						((EngageMMessage) message).mfile.id = fileId;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection = null;
		}
		// A cancel wins over any result, even a reply already received. No handled callback is
		// sent in that case.
		if (cancelled) {
			if (listener != null) {
				onMain(listener::OnUploadCancel);
			}
			return;
		}
		// Only a failure sets the message file's status here.
		if (message instanceof EngageMMessage && !uploaded) {
			((EngageMMessage) message).mfile.fileUploadStatus = 3;
		}
		if (listener != null) {
			boolean success = uploaded;
			onMain(() -> {
				// With a message, the listener gets it with status 2 even when the upload failed.
				// Without one, it gets the reply table tagged "hashtable".
				if (message != null) {
					listener.onUploadFileHandled(message, "2");
				} else {
					listener.onUploadFileHandled(reply, "hashtable");
				}
				if (success) {
					listener.OnUploadSuccess(reply);
				} else {
					// The failure text is the reply's message field. It is null when that field is
					// absent or the reply was empty.
					listener.OnUploadFailure(reply.get("message"));
				}
			});
		}
	}

	/** The id of the stored file: extra_info.info[0].id of the reply. */
	static String uploadedFileId(JSONObject reply) {
		JSONObject extraInfo = reply.optJSONObject("extra_info");
		JSONArray info = extraInfo != null ? extraInfo.optJSONArray("info") : null;
		JSONObject first = info != null ? info.optJSONObject(0) : null;
		// Any missing level, or an info[0] without an id, gives null. A numeric id becomes its
		// decimal text.
		return first != null && first.has("id") ? String.valueOf(first.opt("id")) : null;
	}

	private HttpURLConnection open(String url) throws IOException {
		// An https address, in any letter case, goes through MHttpsConnection.getConnection. Any
		// other address goes through URL.openConnection, which throws MalformedURLException for a
		// bad address.
		HttpURLConnection opened = url.regionMatches(true, 0, "https:", 0, 6)
				? MHttpsConnection.getConnection(url)
				: (HttpURLConnection) new URL(url).openConnection();
		// Allows 30 s to connect and 30 s between reads, so a stalled transfer fails instead of
		// blocking this thread.
		opened.setConnectTimeout(30000);
		opened.setReadTimeout(30000);
		// The cookie, when set, is sent with every transfer.
		String cookie = Utility.getCookie();
		if (cookie != null && !cookie.isEmpty()) {
			opened.setRequestProperty("Cookie", cookie);
		}
		return opened;
	}

	private static String readText(InputStream in) throws IOException {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Reply bodies are decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private void updateProgress(long done, long total) {
		// For example, 4096 done of 8192 gives 50. A done count past total is capped at 100, and
		// an unknown or zero total gives 0.
		int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
		// Only a change of percent posts to the main thread, so one transfer makes at most 100
		// posts, not one per 8 KB buffer.
		if (percent != progress) {
			progress = percent;
			onMain(this::showProgress);
		}
	}

	private void showProgress() {
		WeakReference<View> reference = progressView;
		View view = reference != null ? reference.get() : null;
		// A view that was never set, or has been collected, is skipped without error.
		ProgressBar bar = view != null ? findProgressBar(view) : null;
		if (bar != null) {
			bar.setProgress(progress);
		}
	}

	/**
	 * Searches depth-first, children in index order; the first bar found is used.
	 */
	static ProgressBar findProgressBar(View view) {
		if (view instanceof ProgressBar) {
			return (ProgressBar) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ProgressBar bar = findProgressBar(group.getChildAt(i));
				if (bar != null) {
					return bar;
				}
			}
		}
		return null;
	}
}
