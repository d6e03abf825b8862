/*
 * The bottom sheet builds its views in code and keeps only recorder and file as recording state.
 * recorder is non-null exactly while a recording runs, and file points at the last clip that ended
 * well. Record toggles on recorder: start creates the recorder, and stop stops and releases it.
 * Save stops any running recording before passing file to the listener set through
 * setAudioSaveLister. onDestroyView stops a recording left running.
 */
package com.ms.engage.ui

import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.R
import com.ms.engage.utils.FileUtility
import java.io.File

/**
 * Records a short audio clip (the user's name as spoken, from the profile editor): Record starts,
 * Stop ends it, Save hands the file to the listener (which uploads it) and closes.
 */
class AudioRecordingFragment : BottomSheetDialogFragment() {

    private var audioSaveLister: AudioSaveLister? = null
    private var recorder: MediaRecorder? = null
    /**
     * Set only after a start succeeds, and cleared when stop fails, so Save then hands nothing on.
     */
    private var file: File? = null

    fun setAudioSaveLister(listener: AudioSaveLister) {
        audioSaveLister = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // 16 dp converted to pixels: a density of 2.0 gives 32 pixels.
        val padding = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(padding, padding, padding, padding)
        val status = TextView(context)
        val record = Button(context)
        record.setText(R.string.str_record)
        val save = Button(context)
        save.setText(R.string.save_txt)
        // Save stays disabled until a recording ends with its file on disk.
        save.isEnabled = false
        record.setOnClickListener {
            if (recorder == null) {
                start()
                // start failed and already showed a toast, so the labels stay as they were.
                if (recorder == null) return@setOnClickListener
                status.setText(R.string.str_recording)
                record.setText(R.string.str_stop)
                save.isEnabled = false
            } else {
                stop()
                status.text = ""
                record.setText(R.string.str_record)
                // Enabled only if stop kept file and the file exists.
                save.isEnabled = file?.exists() == true
            }
        }
        save.setOnClickListener {
            stop()
            // With no listener or no file, Save just closes the sheet.
            file?.let { audioSaveLister?.onSave(it) }
            dismiss()
        }
        root.addView(status)
        root.addView(record)
        root.addView(save)
        return root
    }

    private fun start() {
        // Names carry the current time, so each recording gets a new file in the temp docs folder.
        val target = File(FileUtility.getTempDocsFolder(requireContext()), "AUD_" + System.currentTimeMillis() + ".m4a")
        // Android 12 (API level S) and later use the constructor that takes a context; older
        // versions use the one without arguments.
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(requireContext()) else MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(target.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            // The fields are assigned only after start succeeds. A failed start leaves recorder
            // null and the previous file in place.
            recorder = mediaRecorder
            file = target
        } catch (e: Exception) {
            mediaRecorder.release()
            Toast.makeText(requireContext(), e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun stop() {
        // Does nothing when not recording, so Save and onDestroyView can call it without checking.
        val mediaRecorder = recorder ?: return
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stop throws when no data was recorded, for example after an immediate stop, so the
            // clip is dropped. The recorder is released in both cases.
            file = null
        }
        mediaRecorder.release()
        recorder = null
    }

    override fun onDestroyView() {
        stop()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): AudioRecordingFragment = AudioRecordingFragment()
    }
}
