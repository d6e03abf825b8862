package com.ms.engage.ui;

/**
 * The documents screen opened from other screens: browsing folders and files, and choosing a
 * folder to upload, share or move into. DocsBaseActivity does the work from the extras the
 * callers pass (intentDocId, isShareFlow, isMove, isFromUpload, fromFolderChooser, FROM_LINK, ...).
 */
public class DocsListActivity extends DocsBaseActivity {
}
