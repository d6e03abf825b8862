/*
 * Fits one document's metadata into RemoteListScreen's paging. onMAMCreate reads docId before
 * loadPage so the request has it. requestPage sends request 86 for page 1 only, and isOwnRequest
 * accepts answers of that type. rowsOf turns the answer into rows, and rowText shows each row as
 * two lines.
 */
package com.ms.engage.ui;

import android.os.Bundle;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The metadata of a document (its fields with their values, from files/{id}.json, request 86),
 * one row a field. Extra: docId.
 */
public class DocMetadataView extends RemoteListScreen {

    public String docId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        docId = getIntent().getStringExtra("docId");
        setUpList(getString(R.string.str_metadata));
        loadPage();
    }

    @Override
    public void requestPage(int page) {
        // A later page sends nothing and clears isLoading along with hasMore, so the list neither
        // asks again nor stays in its loading state.
        if (page > 1) {
            // The document comes in one answer.
            hasMore = false;
            isLoading = false;
            return;
        }
        RequestUtility.sendDocMetaDataDetailsRequest(docId, "", this);
    }

    @Override
    public boolean isOwnRequest(int requestType) {
        return requestType == 86;
    }

    /** The document's "metadata" list (or map of name to value), each field a row. */
    @Override
    public ArrayList<HashMap<?, ?>> rowsOf(HashMap<?, ?> response) {
        ArrayList<HashMap<?, ?>> received = new ArrayList<>();
        Object file = response == null ? null : response.get("data");
        // The fields may sit one level down under "file": {"data":{"file":{"metadata":…}}} is
        // unwrapped, and {"data":{"metadata":…}} is read as it is. A null response yields an empty
        // list.
        if (file instanceof HashMap && ((HashMap<?, ?>) file).get("file") instanceof HashMap) {
            file = ((HashMap<?, ?>) file).get("file");
        }
        Object metadata = file instanceof HashMap ? ((HashMap<?, ?>) file).get("metadata") : null;
        if (metadata instanceof HashMap) {
            // A map becomes one row per entry; for example "Owner" -> "Finance" gives name Owner
            // and value Finance. Rows follow the HashMap's iteration order.
            for (java.util.Map.Entry<?, ?> entry : ((HashMap<?, ?>) metadata).entrySet()) {
                HashMap<String, Object> row = new HashMap<>();
                row.put("name", entry.getKey());
                row.put("value", entry.getValue());
                received.add(row);
            }
        } else if (metadata instanceof java.util.List) {
            for (Object entry : (java.util.List<?>) metadata) {
                // List entries that are maps are used as rows unchanged, and any other entry is
                // skipped.
                if (entry instanceof HashMap) {
                    received.add((HashMap<?, ?>) entry);
                }
            }
        }
        return received;
    }

    @Override
    public String rowText(HashMap<?, ?> row) {
        // The first line comes from the name, title or key entries and the second from the value,
        // tag or description entries.
        return text(row, "name", "title", "key") + "\n" + text(row, "value", "tag", "description");
    }
}
