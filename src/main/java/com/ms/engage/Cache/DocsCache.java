package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ms.imfusion.collection.MModelVector;

/**
 * The documents the app knows: files and folders by id, the current folder's search results,
 * the downloaded and viewed files, and the selection on the documents screens.
 */
public class DocsCache {

    private static DocsCache instance;

    public static HashMap<String, AdvancedDocument> masterDocsList = new HashMap<>();
    static {
        addRootFolder();
    }
    /** The folders and files the current folder or search shows. */
    public static MModelVector<AdvancedDocument> searchDocsList = new MModelVector<>();
    public static MModelVector<MFile> downloadDocuments = new MModelVector<>();
    public static MModelVector<MFile> tempSavedDocuments = new MModelVector<>();
    public ArrayList<MFile> viewedDocuments = new ArrayList<>();
    /** The selected documents by id. */
    public static LinkedHashMap<String, AdvancedDocument> tempSelection = new LinkedHashMap<>();
    public static AdvancedDocument tempSelectionObj;
    /** 0 sorts by name, 1 by date. */
    public static int currentSortPos;
    /** 0 ascending, 1 descending. */
    public static int currentSortOrder;

    public static DocsCache getInstance() {
        if (instance == null) {
            instance = new DocsCache();
        }
        return instance;
    }

    /** Adds a downloaded file, first or last; a file already there is replaced. */
    public void addDownloadedDocument(MFile file, boolean atTop) {
        if (file == null) return;
        for (int i = 0; i < downloadDocuments.size(); i++) {
            if (downloadDocuments.get(i).id.equals(file.id)) {
                downloadDocuments.set(i, file);
                return;
            }
        }
        if (atTop) downloadDocuments.add(0, file);
        else downloadDocuments.add(file);
    }

    public void addViewedDocument(MFile file) {
        if (file == null) return;
        for (int i = 0; i < viewedDocuments.size(); i++) {
            if (viewedDocuments.get(i).id.equals(file.id)) {
                viewedDocuments.remove(i);
                break;
            }
        }
        viewedDocuments.add(0, file);
    }

    /** The team's root folder: the one known by id, else a new folder for it. */
    public MFolder getDocFromTeamId(String projectId, String folderId) {
        AdvancedDocument document = folderId == null ? null : masterDocsList.get(folderId);
        if (document instanceof MFolder) return (MFolder) document;
        if (folderId == null || folderId.isEmpty()) return null;
        MFolder folder = new MFolder(folderId, "");
        folder.convId = projectId;
        masterDocsList.put(folderId, folder);
        return folder;
    }

    /**
     * Puts a folder's search results (the response's "data" list) into the search list and the
     * master map; the folder's own listing stays as it is. A result still in map
     * form becomes a folder when its IF is "Y", else a file.
     */
    public void handleAddFilesAndFolderstoSearchList(MFolder folder, HashMap<String, Object> response, boolean isShareFlow) {
        Object data = response == null ? null : response.get("data");
        // The documents found come as a list under DOCS_LIST, like a folder's listing.
        if (data instanceof HashMap) data = ((HashMap<?, ?>) data).get("DOCS_LIST");
        if (!(data instanceof ArrayList)) return;
        for (Object item : (ArrayList<?>) data) {
            if (item instanceof HashMap) {
                HashMap map = (HashMap) item;
                item = "Y".equals(map.get("IF")) ? new MFolder(map) : new MFile(map);
            }
            if (!(item instanceof AdvancedDocument)) continue;
            AdvancedDocument document = (AdvancedDocument) item;
            AdvancedDocument known = masterDocsList.get(document.id);
            if (known instanceof MFolder && document instanceof MFolder) {
                known.name = document.name;
                document = known;
            }
            // The reply names no parent: a document found counts as under the folder searched (the rows compare it).
            if (document.parentDocID == null) document.parentDocID = folder == null ? "0" : folder.id;
            masterDocsList.put(document.id, document);
            if (!searchDocsList.contains(document)) searchDocsList.add(document);
        }
    }

    /** The root folder "0" (named "root", as the documents screens look it up), which the root request fills. */
    private static void addRootFolder() {
        masterDocsList.put("0", new MFolder("0", "root"));
    }

    /**
     * A folder's listing (folders.json 277, folders/{id}/files.json 278, v2/folders/{id}.json 382):
     * the documents of the reply's data.DOCS_LIST, read by the document decoder, become the
     * folder's sub-folders and files (a first page replaces them; a known folder keeps its own
     * listing), and ServerFileSize tells the screens how many the page held.
     */
    public void handleFolderListing(String folderId, HashMap<String, Object> data, boolean firstPage) {
        MFolder folder = getDocFromTeamId(null, folderId);
        Object list = data.get("DOCS_LIST");
        ArrayList<Object> documents = new ArrayList<>();
        if (list instanceof ArrayList) {
            for (Object item : (ArrayList<?>) list) {
                if (item instanceof HashMap) com.ms.engage.communication.ResponseDecoder.handleDocumentData((HashMap) item, documents);
            }
        }
        if (firstPage) {
            folder.folders.clear();
            folder.files.clear();
        }
        for (Object item : documents) {
            if (!(item instanceof AdvancedDocument)) continue;
            AdvancedDocument document = (AdvancedDocument) item;
            AdvancedDocument known = masterDocsList.get(document.id);
            if (known instanceof MFolder && document instanceof MFolder) {
                known.name = document.name;
                document = known;
            }
            document.parentDocID = folderId;
            masterDocsList.put(document.id, document);
            if (document instanceof MFolder && !folder.folders.contains(document)) folder.folders.add((MFolder) document);
            else if (document instanceof MFile && !folder.files.contains(document)) folder.files.add((MFile) document);
        }
        folder.isExplored = true;
        folder.requestStatus = 2;
        data.put("ServerFileSize", documents.size());
    }

    /** The comments of a document from the legacy decoder's map (its COMMENT_LIST), added to the file's list. */
    public void addComments(java.util.List<Comment> comments, HashMap map) {
        Object list = map.get("COMMENT_LIST");
        if (!(list instanceof ArrayList) || comments == null) return;
        for (Object item : (ArrayList) list) {
            if (item instanceof HashMap) comments.add(new Comment((HashMap) item));
        }
    }

    /**
     * The followers of a document from the legacy decoder's map (its FOLLOWER_LIST, each with the
     * colleague's FD id and ME name); known colleagues are reused.
     */
    public void addFollowers(java.util.List<EngageUser> followers, HashMap map) {
        Object list = map.get("FOLLOWER_LIST");
        if (!(list instanceof ArrayList) || followers == null) return;
        for (Object item : (ArrayList) list) {
            if (!(item instanceof HashMap)) continue;
            String id = String.valueOf(((HashMap) item).get("FD"));
            EngageUser user = MAColleaguesCache.getColleague(id);
            if (user == null) user = new EngageUser(id, String.valueOf(((HashMap) item).get("ME")));
            if (!followers.contains(user)) followers.add(user);
        }
    }

    /** Forgets the current listing and selection. */
    public void clear() {
        searchDocsList.clear();
        tempSelection.clear();
        tempSelectionObj = null;
    }

    /** Forgets every document, on sign-out or a wiped device. */
    public void clearAll() {
        clear();
        masterDocsList.clear();
        addRootFolder();
        downloadDocuments.clear();
        tempSavedDocuments.clear();
        viewedDocuments.clear();
    }
}
