package com.ms.engage.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.storage.Crypto;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import ms.imfusion.model.MModel;

/**
 * Files on the device and their kinds: extensions, MIME types, sizes, icons, the app's folders,
 * bitmaps, opening a file in another app, and the upload URLs.
 */
public class FileUtility {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mov", "m4v", "mkv", "webm", "avi", "wmv", "mpeg", "mpg");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "amr", "flac", "wma", "3ga");
    private static final List<String> MICROSOFT_EXTENSIONS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx");
    private static final int VIDEO_FILE_LIMIT_MB = 200;
    private static final Pattern INVALID_NAME = Pattern.compile("[\\\\/:*?\"<>|]");

    // ---- names and kinds --------------------------------------------------------------------

    /** The extension of a file name or path, lower case, without the dot ("" when none). */
    public static String getExtentionOfFile(String name) {
        if (name == null) {
            return "";
        }
        String file = name;
        int query = file.indexOf('?');
        if (query > -1) {
            file = file.substring(0, query);
        }
        int slash = file.lastIndexOf('/');
        int dot = file.lastIndexOf('.');
        return dot > slash && dot < file.length() - 1 ? file.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static String getFileExtention(String path) {
        return getExtentionOfFile(path);
    }

    // An extension, or a name whose extension is taken.
    private static String extensionOf(String nameOrExtension) {
        if (nameOrExtension == null) {
            return "";
        }
        return nameOrExtension.contains(".") ? getExtentionOfFile(nameOrExtension) : nameOrExtension.toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String extension) {
        return IMAGE_EXTENSIONS.contains(extensionOf(extension));
    }

    public static boolean isImageExtension(String name) {
        return isImage(name);
    }

    public static boolean isVideo(String extension) {
        return VIDEO_EXTENSIONS.contains(extensionOf(extension));
    }

    public static boolean isAudio(String nameOrExtension) {
        return AUDIO_EXTENSIONS.contains(extensionOf(nameOrExtension));
    }

    public static boolean isMicrosoftDocument(String extension) {
        return MICROSOFT_EXTENSIONS.contains(extensionOf(extension));
    }

    public static boolean isVideoFile(MFile file) {
        return file != null && ((file.contentType != null && file.contentType.startsWith("video")) || isVideo(file.name));
    }

    public static boolean isVideoAttachment(Attachment attachment) {
        return attachment != null && ((attachment.contentType != null && attachment.contentType.startsWith("video")) || isVideo(attachment.name));
    }

    public static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtentionOfFile(path));
        return type == null ? "application/octet-stream" : type;
    }

    /** Names may not hold \ / : * ? " < > | and may not be blank. */
    public static boolean isFilenameValid(String name) {
        return name != null && !name.trim().isEmpty() && !INVALID_NAME.matcher(name).find();
    }

    /** Profile photos may be JPEG, PNG or GIF. */
    public static boolean isFileSupportedToUploadForProfile(String path) {
        String extension = getExtentionOfFile(path);
        return extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif");
    }

    // ---- sizes --------------------------------------------------------------------------------

    private static long toBytes(Object size) {
        try {
            return size == null ? 0 : Long.parseLong(size.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The largest video that may be uploaded, in MB. */
    public static int getVideoFileLimit() {
        return VIDEO_FILE_LIMIT_MB;
    }

    /** True when the file is larger than the limit in MB. */
    public static boolean checkForFileSize(Object fileSize, int limitMb) {
        return toBytes(fileSize) > limitMb * 1024L * 1024L;
    }

    /** True when the file is larger than the general 200 MB limit. */
    public static boolean checkForFileSize(Object fileSize) {
        return checkForFileSize(fileSize, 200);
    }

    /** "512 B", "1.2 KB", "3.4 MB", "1.1 GB". */
    public static String getFileSizeUI(Object fileSize) {
        long bytes = toBytes(fileSize);
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** As getFileSizeUI; null when the size is unknown. */
    public static String getFileSize(Object fileSize) {
        return toBytes(fileSize) <= 0 ? null : getFileSizeUI(fileSize);
    }

    // ---- icons ----------------------------------------------------------------------------------

    /** The file-type picture of a name's extension. */
    public static int getImageForExtension(String name) {
        String extension = extensionOf(name);
        if (isImage(extension)) return R.drawable.file_image;
        if (isVideo(extension)) return R.drawable.file_video;
        if (isAudio(extension)) return R.drawable.file_audio;
        if (extension.equals("pdf")) return R.drawable.file_pdf;
        if (isMicrosoftDocument(extension)) return getMicrosoftImageFromExtension(extension);
        if (extension.equals("zip") || extension.equals("rar") || extension.equals("7z")) return R.drawable.file_zip;
        if (extension.equals("txt") || extension.equals("rtf")) return R.drawable.file_text;
        return R.drawable.file_default;
    }

    public static int getChatImageFromExtension(String name) {
        return getImageForExtension(name);
    }

    public static int getImageFromExtension(String extension) {
        return getImageForExtension(extension);
    }

    public static int getMicrosoftImageFromExtension(String extension) {
        String ext = extensionOf(extension);
        if (ext.startsWith("xls")) return R.drawable.file_excel;
        if (ext.startsWith("ppt")) return R.drawable.file_powerpoint;
        return R.drawable.file_word;
    }

    /** The file-type picture at the given size in dp. */
    public static Drawable getImageForExtensionDrawable(String extension, int sizeDp) {
        Context context = EngageApp.baseAppIntsance.get().getApplicationContext();
        Drawable drawable = context.getResources().getDrawable(getImageForExtension(extension), context.getTheme());
        int size = Utility.convertPixelsToDP(sizeDp, context);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** [icon glyph string resource, background colour] of a file type. */
    public static int[] getFontAwesomeTextExtension(String extension) {
        String ext = extensionOf(extension);
        if (isImage(ext)) return new int[]{R.string.far_fa_file_image, 0xFF8E44AD};
        if (isVideo(ext)) return new int[]{R.string.far_fa_file_video, 0xFFE67E22};
        if (isAudio(ext)) return new int[]{R.string.far_fa_file_audio, 0xFF16A085};
        if (ext.equals("pdf")) return new int[]{R.string.far_fa_file_pdf, 0xFFC0392B};
        if (ext.startsWith("xls")) return new int[]{R.string.far_fa_file_excel, 0xFF27AE60};
        if (ext.startsWith("ppt")) return new int[]{R.string.far_fa_file_powerpoint, 0xFFD35400};
        if (ext.startsWith("doc")) return new int[]{R.string.far_fa_file_word, 0xFF2980B9};
        if (ext.equals("zip") || ext.equals("rar")) return new int[]{R.string.far_fa_file_archive, 0xFF7F8C8D};
        return new int[]{R.string.far_fa_file, 0xFF95A5A6};
    }

    /** As getFontAwesomeTextExtension; folders get the folder glyph. */
    public static int[] getDefaultFileFontAwesomeTextExtension(String extension, boolean isFolder) {
        if (isFolder) {
            return new int[]{R.string.far_fa_folder, 0xFFF1C40F};
        }
        return getFontAwesomeTextExtension(extension);
    }

    /** Files of known kinds get the coloured icons; the rest keep the plain one. */
    public static boolean canUseNewDefaultSetIconColor(MFile file) {
        return file != null && !file.isFolder && getFontAwesomeTextExtension(file.name)[0] != R.string.far_fa_file;
    }

    /** A text (a tag or chip) drawn into a bitmap, to show inside an edit field. */
    public static Drawable extractBitmapFromTextView(Resources resources, TextView textView) {
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, textView.getMeasuredWidth()), Math.max(1, textView.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }

    // ---- folders --------------------------------------------------------------------------------

    private static File folder(Context context, int pathRes) {
        File dir = new File(context.getFilesDir(), context.getString(pathRes));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getTempDocsFolder(Context context) {
        return folder(context, R.string.sdcard_docs_temp_path);
    }

    /** Where the camera saves: 1 photos, 2 videos. */
    public static File getCameraDocsFolder(Context context, int mode) {
        return new File(getTempDocsFolder(context), mode == 2 ? "videos" : "photos");
    }

    /** The file of that name in the folder; a name that leads out of it (such as "../x") throws. */
    public static File getFile(Context context, String folderPath, String name) throws IOException {
        File file = new File(folderPath, name);
        if (!file.getCanonicalPath().startsWith(new File(folderPath).getCanonicalPath() + File.separator)) throw new IOException(name);
        return file;
    }

    public static String getSdcardPathForAtt(CustomGalleryItem item) {
        return item.sdcardPath;
    }

    public static boolean isFileExistsLocally(Context context, String name) {
        return new File(folder(context, R.string.sdcard_docs_downloaded_path), name).exists();
    }

    /** A new file name for a capture: 1 photo (IMG_….jpg), 2 video (VID_….mp4). */
    public static String getAttachmentFileName(int mode) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return mode == 2 ? "VID_" + stamp + ".mp4" : "IMG_" + stamp + ".jpg";
    }

    public static String getAttachmentFileNameForMyRecordings(int mode) {
        return "Recording_" + getAttachmentFileName(mode);
    }

    /** The newest video in the camera folder ("" when none). */
    public static String getLastCapturedVideoPath(Context context) {
        File newest = newestFile(getCameraDocsFolder(context, 2));
        return newest == null ? "" : newest.getAbsolutePath();
    }

    /** Deletes the newest photo in the camera and temp folders (a capture that was not used). */
    public static void deleteLastCapturedImage(Context context) {
        File newest = newestFile(getCameraDocsFolder(context, 1));
        if (newest != null) {
            newest.delete();
        }
    }

    private static File newestFile(File dir) {
        File[] files = dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    public static void deleteTempFiles(Context context) {
        deleteTempFolderRecursive(getTempDocsFolder(context));
    }

    /** Deletes everything inside the folder (the folder stays). */
    public static void deleteTempFolderRecursive(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteTempFolderRecursive(file);
                }
                file.delete();
            }
        }
    }

    public static boolean deleteFile(Context context, String path) {
        return path != null && new File(path).delete();
    }

    /** Removes a document copied into the app's own storage for upload. */
    public static void deleteImportedDocFromAppSandbox(String path, Context context) {
        if (path != null && path.startsWith(context.getFilesDir().getAbsolutePath())) {
            new File(path).delete();
        }
    }

    // ---- bitmaps ------------------------------------------------------------------------------

    /** Reads an image scaled down (by powers of two) to about the given size. */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap fitted inside the size, keeping its proportions. */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** [the image turned upright by its EXIF orientation, the rotation in degrees]. */
    public static ArrayList<Object> getRotatedBitamp(String path) {
        ArrayList<Object> result = new ArrayList<>();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return result;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        result.add(bitmap);
        result.add(degrees);
        return result;
    }

    // ---- opening files ------------------------------------------------------------------------

    /** Opens a local file in an app that shows its type. */
    public static void openAttachmentWithFileFormat(String path, String extension, Context context, int mode, Handler handler, String contentType) {
        File file = new File(path);
        String type = contentType != null && !contentType.isEmpty() ? contentType : getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utility.getFileProvider(context, file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utility.showHeaderToast(context, context.getString(R.string.str_no_app_to_open_file), android.widget.Toast.LENGTH_SHORT);
        }
    }

    public static void openAttachmentWithFileFormat(String path, String extension, Context context, Handler handler) {
        openAttachmentWithFileFormat(path, extension, context, 0, handler, null);
    }

    /** Opens a stored attachment: the local copy when there is one, else its URL. */
    public static void openAttachmentFromStore(String id, String name, String url, Activity activity, Handler handler, String contentType) {
        File local = new File(folder(activity, R.string.sdcard_docs_downloaded_path), name);
        if (local.exists()) {
            openAttachmentWithFileFormat(local.getAbsolutePath(), getExtentionOfFile(name), activity, 0, handler, contentType);
        } else {
            Utility.launchRequestInBrowser(activity, url);
        }
    }

    /** A chat file kept encrypted, decrypted into the temp folder; returns the copy's path. */
    public static String dycripFile(File file, Context context) {
        File out = new File(getTempDocsFolder(context), file.getName());
        try {
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            byte[] plain = new Crypto(context).dbDecrypt(new String(data)).getBytes();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(plain);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return file.getAbsolutePath();
        }
    }

    // ---- uploads ------------------------------------------------------------------------------

    private static String host() {
        return Engage.domain == null || Engage.domain.isEmpty() ? Engage.url : Engage.domain + "." + Engage.url;
    }

    /** The profile photo upload; the caller adds the user id. */
    public static String getUploadUrl() {
        return "https://" + host() + "/api/upload?felix_id=";
    }

    /** The file upload of the signed-in user; callers add "&conversation_id=…" and the rest. */
    public static String getFileUploadUrl() {
        return "https://" + host() + "/api/fileupload?felix_id=" + Engage.felixId;
    }

    /** The "status" of an upload reply ("200" on success). */
    public static String getStatus(String response) {
        String status = getJSONValue(response, "status");
        return status.isEmpty() ? getJSONValue(response, "code") : status;
    }

    /** A top-level value of a JSON reply as text ("" when missing or not JSON). */
    public static String getJSONValue(String response, String key) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("ms_response")) {
                object = object.getJSONObject("ms_response");
            }
            return object.has(key) ? object.get(key).toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The document an upload created, from the upload reply and what the user entered. */
    public static MModel formFileUploadedByMe(String response, String visibility, String size, String title, String description, String tags, String extension) {
        String id = getJSONValue(response, "id");
        if (id.isEmpty()) {
            id = getJSONValue(response, "file_id");
        }
        MFile file = new MFile(id, title + (extension == null || extension.isEmpty() || title.endsWith("." + extension) ? "" : "." + extension));
        file.size = size;
        file.description = description;
        file.tags = tags;
        file.visibility = visibility;
        return file;
    }
}
