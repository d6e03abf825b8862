/*
 * Each constructor calls init, which registers one receive-content listener for image types.
 * Content is taken only when the keyboard inserts it and a listener is set; each item is then
 * copied to the cache folder and passed on as a file. All other content goes back for the field's
 * default handling.
 */
package com.ms.engage.widget;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The chat message field, which also takes pictures and GIFs the keyboard inserts: each one is
 * copied to a file and handed to the listener, to be sent as an attachment.
 */
public class ChatCustomEditText extends AppCompatEditText {

	/** Told of a picture or GIF inserted from the keyboard, as a file. */
	public interface OnRichContentInsertedListener {
		void onRichContentInserted(File file);
	}

	private static final String[] MIME_TYPES = {"image/*"};

	private OnRichContentInsertedListener listener;

	public ChatCustomEditText(@NonNull Context context) {
		super(context);
		init();
	}

	public ChatCustomEditText(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatCustomEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setOnRichContentInsertedListener(OnRichContentInsertedListener listener) {
		this.listener = listener;
	}

	private void init() {
		ViewCompat.setOnReceiveContentListener(this, MIME_TYPES, (view, payload) -> {
			ClipData clip = payload.getClip();
			// Returning the payload untouched leaves paste, drag and other sources to the default
			// handling.
			if (listener == null || payload.getSource() != ContentInfoCompat.SOURCE_INPUT_METHOD) {
				return payload;
			}
			for (int i = 0; i < clip.getItemCount(); i++) {
				Uri uri = clip.getItemAt(i).getUri();
				File file = uri != null ? copyToCache(uri) : null;
				if (file != null) {
					listener.onRichContentInserted(file);
				}
			}
			// Null marks the whole payload as consumed, even when an item had no URI or its copy
			// failed and was skipped.
			return null;
		});
	}

	private File copyToCache(Uri uri) {
		String type = getContext().getContentResolver().getType(uri);
		// A MIME type containing "gif" gives ".gif"; any other type, or none, gives ".png".
		String extension = type != null && type.contains("gif") ? ".gif" : ".png";
		// The name carries the current time in milliseconds, so inserts made at different times
		// get different files.
		File file = new File(getContext().getCacheDir(), "inserted_" + System.currentTimeMillis() + extension);
		try (InputStream in = getContext().getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return file;
		} catch (IOException | SecurityException e) {
			return null;
		}
	}
}
