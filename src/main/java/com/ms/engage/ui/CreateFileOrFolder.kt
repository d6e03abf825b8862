package com.ms.engage.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToast
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Creates a folder in the docs folder "folderID" (the root "0" when none): the user names it and
 * Create asks the server (request 372). The new folder comes back to the opener as result 102 with
 * its id, under "UploadFolderId" when the screen was opened to pick an upload folder
 * (isFromUpload), else under "folderId"; a failure is shown and the screen stays.
 */
class CreateFileOrFolder : EngageBaseActivity() {

    private var folderID = "0"
    private var isFromUpload = false
    private lateinit var nameField: EditText
    private lateinit var createButton: Button

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        folderID = intent?.getStringExtra("folderID") ?: "0"
        isFromUpload = intent?.getBooleanExtra("isFromUpload", false) ?: false
        val padding = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        nameField = EditText(this)
        nameField.setHint(R.string.str_name)
        nameField.isSingleLine = true
        createButton = Button(this)
        createButton.setText(R.string.create)
        createButton.setOnClickListener { createFolder() }
        root.addView(nameField, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(createButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    private fun createFolder() {
        val name = nameField.text.toString().trim()
        if (name.isEmpty()) {
            nameField.error = getString(R.string.str_name)
            return
        }
        createButton.isEnabled = false
        RequestUtility.sendCreateFolderRequest(this, name, folderID)
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        if (transaction.requestType != 372) return response
        val data = transaction.mResponse.response["data"] as? Map<*, *>
        val folder = data?.get("folder") as? Map<*, *> ?: data
        val newId = folder?.get("id")?.toString()
        runOnUiThread {
            if (transaction.mResponse.isError || newId.isNullOrEmpty()) {
                createButton.isEnabled = true
                MAToast.makeText(this, transaction.mResponse.errorString ?: getString(R.string.create_folder_error), 1)
            } else {
                setResult(102, Intent().putExtra(if (isFromUpload) "UploadFolderId" else "folderId", newId))
                isActivityPerformed = true
                finish()
            }
        }
        return response
    }
}
