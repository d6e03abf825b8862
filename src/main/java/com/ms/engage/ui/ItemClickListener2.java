/*
 * Handles a pick in a folder-hierarchy popup for one of two screens, chosen by mode. Mode 0 treats
 * the activity as a docs screen and the adapter as a file hierarchy: unless the screen was opened
 * from a link, it moves to the picked folder, lists its folders and files and rebuilds the list.
 * Any other mode treats them as a wiki chooser and its hierarchy adapter, then stores the picked
 * folder id and refreshes the wiki list. Each path then closes its popup.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ms.engage.Cache.MFolder;

public final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    public final EngageBaseActivity activity;
    public final int mode;
    public final BaseAdapter adapter;

    public ItemClickListener2(EngageBaseActivity docsActivity, BaseAdapter mAdapter, int m){
        super();
        this.mode = m;
        this.adapter = mAdapter;
        this.activity = docsActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (mode){
            case 0 : {
                DocsBaseActivity docsActivity = (DocsBaseActivity)activity;
                // When opened from a link, the pick is ignored and the popup stays open.
                if (!docsActivity.fromLink) {
                    docsActivity.docID = ((FileHierarchyAdapter) adapter).getItem(position).id;
                    MFolder folder = (MFolder) ((FileHierarchyAdapter) adapter).getItem(position);
                    // In the share flow, the folder's upload folders are listed in place of its
                    // regular subfolders.
                    if (DocsBaseActivity.isShareFlow)
                        docsActivity.setDocsForList(folder.uploadFolders, folder.files);
                    else
                        docsActivity.setDocsForList(folder.folders, folder.files);
                    // The footer is turned off before the rebuild whenever a list adapter already
                    // exists.
                    if (docsActivity.adapter != null)
                        docsActivity.adapter.setFooter(false);
                    docsActivity.buildDocsList();
                    docsActivity.folderHierarchyPopup.dismiss();
                }
                break;
            }
            default:{
                String folderId = ((WikiHierarchyAdapter) adapter).getItem(position).id;
                ChooseWikiScreen chooseWikiScreen = (ChooseWikiScreen)activity;
                chooseWikiScreen.selectedFolderId = folderId;
                chooseWikiScreen.refreshWikiList();
                chooseWikiScreen.hierarchyPopup.dismiss();
            }
        }
    }
}
