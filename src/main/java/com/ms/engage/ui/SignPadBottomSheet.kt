/*
 * A bottom sheet that lays out a SignPadView over Clear and Done buttons. The pad records finger
 * strokes into a Path. Done renders the pad to a PNG in the temporary docs folder, wraps it in a
 * CustomGalleryItem and reports it to the listener as a success or failure, then closes. The field
 * id lives in the fragment arguments, so it survives recreation through the no-argument
 * constructor.
 */
package com.ms.engage.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.utils.FileUtility
import java.io.File
import java.io.FileOutputStream

/**
 * The signing pad of a tracker form's signature field: the user signs with a finger; "Done" saves
 * the signature as a PNG picture and hands it to the listener for the field columnId, "Clear"
 * starts again.
 */
class SignPadBottomSheet(columnId: String, val listener: SignUploadResultListener) : BottomSheetDialogFragment() {

    // The system recreates the sheet (rotation, restore) through this one: the field comes back
    // from the arguments, and the listener is the tracker form's, the only one there is.
    constructor() : this("", TrackerFormUtility)

    /**
     * Read from the arguments on every access rather than the constructor parameter, so a
     * recreated sheet still knows its field. It is "" when no id was stored.
     */
    val columnId: String get() = arguments?.getString(COLUMN_ID) ?: ""

    init {
        // An empty id, as from the no-argument constructor, leaves the arguments alone so restored
        // ones are kept.
        if (columnId.isNotEmpty()) arguments = Bundle().apply { putString(COLUMN_ID, columnId) }
    }

    /** Told the saved signature (or that it could not be saved). */
    interface SignUploadResultListener {
        fun onUploadSuccess(uploadCategoryType: String, attachment: CustomGalleryItem, originalAttachmentName: String)
        fun onUploadFailed(attachment: CustomGalleryItem)
    }

    /**
     * Assigned in onCreateView(), so the buttons' handlers can rely on it.
     */
    private lateinit var pad: SignPadView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        pad = SignPadView(context)
        // The pad is 240dp tall; for example, at density 3.0 it is 720px.
        root.addView(pad, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (240 * resources.displayMetrics.density).toInt()))
        val buttons = LinearLayout(context)
        val clear = Button(context)
        clear.setText(R.string.str_clear)
        clear.setOnClickListener { pad.clear() }
        val done = Button(context)
        done.setText(R.string.done)
        done.setOnClickListener { saveSignature() }
        buttons.addView(clear)
        buttons.addView(done)
        root.addView(buttons)
        return root
    }

    private fun saveSignature() {
        // An untouched pad closes the sheet without calling the listener at all.
        if (pad.isEmpty()) {
            dismiss()
            return
        }
        // For example, column "c7" gives a name like SIGN_c7_<milliseconds>.png, so repeated
        // signings do not overwrite each other.
        val fileName = "SIGN_" + columnId + "_" + System.currentTimeMillis() + ".png"
        val file = File(FileUtility.getTempDocsFolder(requireContext()), fileName)
        val item = CustomGalleryItem()
        item.id = "" + System.currentTimeMillis()
        item.fileName = fileName
        item.name = fileName
        item.sdcardPath = file.absolutePath
        item.mimeType = "image/png"
        item.type = "png"
        item.isCaptured = true
        item.updatedAt = System.currentTimeMillis()
        try {
            // use closes the stream even when compress throws. For PNG the quality value 100 is
            // ignored, because the format is lossless.
            FileOutputStream(file).use { pad.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            item.fileSize = "" + file.length()
            listener.onUploadSuccess("signature", item, fileName)
        } catch (e: Exception) {
            // Any failure while writing reports the item, whose fileSize was never set.
            listener.onUploadFailed(item)
        }
        dismiss()
    }

    /** A white pad that draws the finger's strokes in black. */
    class SignPadView(context: Context) : View(context) {
        private val path = Path()
        private val paint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 6f
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        /**
         * Set only on a move, so a single tap (down then up) still counts as empty.
         */
        private var drawn = false

        init {
            setBackgroundColor(Color.WHITE)
        }

        fun isEmpty(): Boolean = !drawn

        fun clear() {
            path.reset()
            drawn = false
            invalidate()
        }

        fun toBitmap(): Bitmap {
            // Each size is raised to at least 1 because createBitmap rejects a zero width or
            // height, which the view has before layout.
            val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // draw() also paints the white background, so the PNG has no transparent areas.
            draw(Canvas(bitmap))
            return bitmap
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Each touch-down starts a new subpath, so separate strokes are not joined by a
                // line.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> {
                    path.lineTo(event.x, event.y)
                    drawn = true
                }
                else -> return true
            }
            invalidate()
            return true
        }
    }

    companion object {
        private const val COLUMN_ID = "columnId"
    }
}
