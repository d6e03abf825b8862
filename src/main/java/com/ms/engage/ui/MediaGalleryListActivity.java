/*
 * Shows a paged three-column grid of media items for the company or for one team, asking
 * RequestUtility for one page at a time and merging each 562 or 564 reply into items inside
 * cacheModified. Each request carries the filter from requestFilter, which prefers a query brought
 * in by a link, then the MediaFilterActivity map on 14.4+ servers, then the chosen media type
 * codes. Applying a filter from MediaFilterActivity or from the older type dialog clears
 * linkFilter and reloads from page 1. getFilterQuery packs the current filter into a Base64 hash
 * literal for a shared link, and decodeLinkFilter reads such a literal back into a query, possibly
 * setting projectId.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.model.MediaGalleryItem;
import com.ms.engage.ui.mediagallery.search.MediaSearchAdapter;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The media gallery: the company's, or a team's ("projectId"; ProjectDetailsView's Media tab with
 * "showHeader" false), or what a gallery link opened ("mediaGalleryFilters", a query of media
 * types or filters; "mediaGalleryEncodedFilters", a link's Base64 filter). Items come 200 a page
 * (requests 562 company, 564 team) as preview tiles that open the item. Filtering: the media
 * types on older servers (showMediaFilterDialog: images, videos, audios, files), MediaFilterActivity's
 * filters on 14.4+ (Cache.selectedFilterHashMap / teamSelectedFilterHashMap, result 1200).
 * showMoreOptionDialog copies a link to the gallery as filtered (ProfileOptionClickListener kind 1).
 */
public class MediaGalleryListActivity extends BaseActivity {
    /**
     * cacheModified handles only these two request types and passes every other reply to the
     * superclass.
     */
    public static final int REQUEST_COMPANY_MEDIA = 562;
    public static final int REQUEST_TEAM_MEDIA = 564;
    /**
     * Request codes for startActivityForResult; onActivityResult reloads the gallery when either
     * one comes back with RESULT_OK.
     */
    public static final int REQUEST_FILTER = 1200;
    public static final int REQUEST_UPLOAD = 1201;
    /** The media type codes of the older servers' filter, in the order of the filter dialog. */
    public static final String[] MEDIA_TYPE_CODES = {"4", "6", "5", "2,8"};

    /**
     * Null for the company gallery; when set, filterMap and getSelectedMediaTypes read the team's
     * cached filters instead. decodeLinkFilter may fill it from a link's team_id.
     */
    public String projectId;
    public String projectName;
    public SoftReference<Context> contextRef;
    /**
     * Set when a link filter, a saved team media type filter or filter map choices narrow the
     * gallery.
     */
    public boolean isFilterApplied;
    /**
     * Set just before a child screen starts so onMAMPause does not treat that pause as leaving;
     * onMAMResume clears it.
     */
    public boolean isKeyPressed;
    public boolean fromLink;
    /** Every media type: what an unfiltered gallery shows. */
    public final ArrayList<String> defaultValues = new ArrayList<>(Arrays.asList(MEDIA_TYPE_CODES));
    /** The chosen media types of the company gallery (a team's are kept in Cache.teamMediaFilter). */
    public final ArrayList<String> selectedMediaTypes = new ArrayList<>(defaultValues);
    /**
     * A link's query without its leading "?". While it is non-empty, requestFilter sends it and
     * ignores every other filter.
     */
    public String linkFilter = "";
    /**
     * The last page that arrived; the scroll listener asks for page + 1.
     */
    public int page = 1;
    /**
     * isLoading stops a second request while one is still out; isMoreDataAvailable is true only
     * when the last page came back full at 200 items.
     */
    public boolean isLoading, isMoreDataAvailable;
    /**
     * Every item loaded so far, in page order; a page 1 reply replaces them all.
     */
    public final ArrayList<MediaGalleryItem> items = new ArrayList<>();
    public MediaSearchAdapter adapter;

    private ProgressBar progress;
    private TextView emptyView;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        contextRef = new SoftReference<>(this);
        // A missing extras bundle is replaced by an empty one, so every lookup below falls back to
        // its default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId");
        projectName = extras.getString("projectName", "");
        fromLink = extras.getBoolean("FROM_LINK", false);
        boolean showHeader = extras.getBoolean("showHeader", true);
        String linkQuery = extras.getString("mediaGalleryFilters");
        if (linkQuery != null && !linkQuery.isEmpty()) {
            linkFilter = linkQuery.startsWith("?") ? linkQuery.substring(1) : linkQuery;
            isFilterApplied = true;
        }
        String encodedFilter = extras.getString("mediaGalleryEncodedFilters");
        // The encoded filter is read only when no plain query came in. If it decodes to nothing,
        // the gallery stays unfiltered.
        if ((linkQuery == null || linkQuery.isEmpty()) && encodedFilter != null && !encodedFilter.isEmpty()) {
            linkFilter = decodeLinkFilter(encodedFilter);
            isFilterApplied = !linkFilter.isEmpty();
        }
        // A team whose saved media type indices are non-empty counts as filtered even without a
        // link.
        if (projectId != null && !Cache.teamMediaFilter.isEmpty()) {
            isFilterApplied = true;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Without the header the screen has no filter, more or add buttons, so only the grid and
        // the paging remain.
        if (showHeader) {
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(R.id.headerBar);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            MAToolBar headerBar = new MAToolBar(this, toolbar);
            // An empty or missing project name falls back to the configured gallery label.
            String title = projectName != null && !projectName.isEmpty() ? projectName : ConfigurationCache.mediaGalleryLabel;
            headerBar.setActivityName(title, this, true);
            headerBar.setTextAwesomeButtonAction(R.drawable.feed_filter, R.string.far_fa_filter, v -> openFilter());
            headerBar.setTextAwesomeButtonAction(R.drawable.more_action, R.string.far_fa_ellipsis_v, v -> showMoreOptionDialog());
            headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, v -> openUpload());
        }
        progress = new ProgressBar(this);
        root.addView(progress);
        emptyView = new TextView(this);
        int padding = UiUtility.dpToPx(this, 16f);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setText(R.string.no_results_available);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        RecyclerView grid = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        grid.setLayoutManager(layoutManager);
        adapter = new MediaSearchAdapter(this, new ArrayList<>());
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The next page is asked for once the last loaded item is visible. The isLoading
                // check keeps further scrolling from firing repeat requests before the reply, and
                // a short page clears isMoreDataAvailable, which ends paging.
                if (layoutManager.findLastVisibleItemPosition() >= items.size() - 1 && isMoreDataAvailable && !isLoading) {
                    requestPage(page + 1);
                }
            }
        });
        // A zero height with weight 1 lets the grid take whatever height the header, progress bar
        // and empty text leave.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        refreshGallery();
    }

    public final void refreshGallery() {
        requestPage(1);
    }

    public final void requestPage(int pageNo) {
        isLoading = true;
        // The spinner shows only for a first page; later pages are appended without it.
        if (pageNo == 1 && progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        RequestUtility.getMediaGalleryItems(this, projectId, requestFilter(), 0, pageNo, null);
    }

    /** The filter map of this gallery (MediaFilterActivity's choices). */
    public final HashMap<String, ArrayList<String>> filterMap() {
        // Team and company galleries keep separate maps, so filtering one does not change the
        // other.
        return projectId != null ? Cache.teamSelectedFilterHashMap : Cache.selectedFilterHashMap;
    }

    /** The media types chosen: the team's (Cache.teamMediaFilter, indices) or the company gallery's. */
    public ArrayList<String> getSelectedMediaTypes() {
        // The company gallery gets the live field rather than a copy, which showMediaFilterDialog
        // clears and refills.
        if (projectId == null) {
            return selectedMediaTypes;
        }
        if (Cache.teamMediaFilter == null || Cache.teamMediaFilter.isEmpty()) {
            return new ArrayList<>(defaultValues);
        }
        ArrayList<String> types = new ArrayList<>();
        // Each stored index maps to a code by its dialog position, e.g. "0,2" gives ["4", "5"].
        for (String index : Cache.teamMediaFilter.split(",")) {
            try {
                // A non-number throws NumberFormatException and an out-of-range index throws
                // ArrayIndexOutOfBoundsException; both are RuntimeExceptions, so only that index
                // is dropped.
                types.add(MEDIA_TYPE_CODES[Integer.parseInt(index.trim())]);
            } catch (RuntimeException ignored) {
                // an index the dialog does not know is skipped
            }
        }
        return types;
    }

    /** The filter query of the items request ("key=v1,v2&..."), empty when nothing filters. */
    public final String requestFilter() {
        if (!linkFilter.isEmpty()) {
            return linkFilter;
        }
        HashMap<String, ArrayList<String>> map = filterMap();
        // Each non-empty choice list becomes key=v1,v2, e.g. {category: [3, 7], tag: [x]} gives
        // "category=3,7&tag=x", with keys in HashMap order. If every list is empty, the result is
        // "".
        if (Utility.isServerVersion14_4(this) && !map.isEmpty()) {
            ArrayList<String> parts = new ArrayList<>();
            for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    parts.add(entry.getKey() + "=" + TextUtils.join(",", entry.getValue()));
                }
            }
            return TextUtils.join("&", parts);
        }
        ArrayList<String> types = getSelectedMediaTypes();
        // Choosing none or all four types means no filter. Choosing ["4", "2,8"] gives
        // "media_types=4,2,8", because the files code already contains a comma.
        if (types.isEmpty() || types.containsAll(defaultValues)) {
            return "";
        }
        return "media_types=" + TextUtils.join(",", types);
    }

    /**
     * The filter of a gallery link, Base64 of a hash literal: the team and each chosen filter, e.g.
     * {"team_id"=>5,"media_types"=>"4,6"}.
     */
    public String getFilterQuery(HashMap<String, ArrayList<String>> map) {
        ArrayList<String> parts = new ArrayList<>();
        if (projectId != null) {
            // The team id goes in unquoted, as a number literal, while filter values are quoted.
            parts.add("\"team_id\"=>" + projectId);
        }
        if (map != null) {
            for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    parts.add("\"" + entry.getKey() + "\"=>\"" + TextUtils.join(",", entry.getValue()) + "\"");
                }
            }
        }
        // Media types are added only when no filter map choices were passed, so the two kinds of
        // filter are never mixed in one link.
        if (map == null || map.isEmpty()) {
            ArrayList<String> types = getSelectedMediaTypes();
            if (!types.isEmpty() && !types.containsAll(defaultValues)) {
                parts.add("\"media_types\"=>\"" + TextUtils.join(",", types) + "\"");
            }
        }
        // Returns "" rather than encoding an empty "{}" when nothing filters.
        if (parts.isEmpty()) {
            return "";
        }
        // Example: projectId 5 with types ["4", "6"] builds {"team_id"=>5,"media_types"=>"4,6"}.
        // NO_WRAP keeps the Base64 on a single line so it can sit in a link.
        String filter = "{" + TextUtils.join(",", parts) + "}";
        return Base64.encodeToString(filter.getBytes(), Base64.NO_WRAP);
    }

    /** The header's filter button: MediaFilterActivity on 14.4+, else the media type dialog. */
    public final void openFilter() {
        if (Utility.isServerVersion14_4(this)) {
            Intent intent = new Intent(this, MediaFilterActivity.class);
            if (projectId != null) {
                intent.putExtra("projectId", projectId);
            }
            // Both flags are set as in openUpload before leaving for the child screen.
            isActivityPerformed = true;
            isKeyPressed = true;
            startActivityForResult(intent, REQUEST_FILTER);
        } else {
            showMediaFilterDialog();
        }
    }

    /** The gallery's add action (the compose choice add_to_media_lib): the upload screen, after which the gallery reloads. */
    public final void openUpload() {
        Intent intent = new Intent(this, MediaGalleryUploadScreen.class);
        if (projectId != null) {
            intent.putExtra("projectId", projectId);
        }
        isActivityPerformed = true;
        isKeyPressed = true;
        startActivityForResult(intent, REQUEST_UPLOAD);
    }

    /** The media types to show (older servers): images, videos, audios, files. */
    public void showMediaFilterDialog() {
        String[] labels = {getString(R.string.str_images), getString(R.string.str_videos), getString(R.string.str_audios), getString(R.string.str_files)};
        // The checkboxes start from the current selection, which for a team is decoded from its
        // saved indices.
        ArrayList<String> current = getSelectedMediaTypes();
        boolean[] checked = new boolean[MEDIA_TYPE_CODES.length];
        for (int i = 0; i < MEDIA_TYPE_CODES.length; i++) {
            checked[i] = current.contains(MEDIA_TYPE_CODES[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.str_filter);
        // Ticks update the captured array in place, and Apply reads them from there; Cancel leaves
        // every setting as it was.
        builder.setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        builder.setPositiveButton(R.string.str_apply, (dialog, which) -> {
            ArrayList<String> indices = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    indices.add(String.valueOf(i));
                    types.add(MEDIA_TYPE_CODES[i]);
                }
            }
            if (projectId != null) {
                // Checking all four stores "", and checking none also stores "" because the joined
                // empty index list is empty; either way the team gallery is unfiltered.
                Cache.teamMediaFilter = types.size() == MEDIA_TYPE_CODES.length ? "" : TextUtils.join(",", indices);
            } else {
                selectedMediaTypes.clear();
                // With nothing checked the company gallery goes back to every type rather than
                // showing none.
                selectedMediaTypes.addAll(types.isEmpty() ? defaultValues : types);
            }
            // Clearing the link filter lets the dialog's choice take effect in requestFilter.
            linkFilter = "";
            // The gallery counts as filtered only when some, but not all, types are checked.
            isFilterApplied = !types.isEmpty() && types.size() < MEDIA_TYPE_CODES.length;
            refreshGallery();
        });
        builder.setNegativeButton(R.string.cancel_txt, (dialog, which) -> dialog.dismiss());
        UiUtility.showThemeAlertDialog(builder.create(), this, getString(R.string.str_filter));
    }

    /** Copy a link to the gallery as it is filtered, with its slideshow options. */
    public void showMoreOptionDialog() {
        int padding = UiUtility.dpToPx(this, 16f);
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        SwitchCompat autoScroll = new SwitchCompat(this);
        autoScroll.setId(R.id.auto_scroll_switch);
        autoScroll.setText(R.string.str_auto_scroll);
        view.addView(autoScroll);
        SwitchCompat autoRotate = new SwitchCompat(this);
        autoRotate.setId(R.id.auto_rotate_switch);
        autoRotate.setText(R.string.str_auto_rotate);
        view.addView(autoRotate);
        AppCompatSpinner spinner = new AppCompatSpinner(this);
        spinner.setId(R.id.link_share_view_spinner);
        List<String> views = Arrays.asList(getResources().getStringArray(R.array.media_gallery_link_views));
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, views));
        view.addView(spinner);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(ConfigurationCache.mediaGalleryLabel);
        builder.setView(view);
        // The copy action gets kind 1 and the dialog's view, whose switches and spinner carry
        // fixed ids.
        builder.setPositiveButton(R.string.str_copy_link, new ProfileOptionClickListener(1, this, view));
        builder.setNegativeButton(R.string.cancel_txt, (dialog, which) -> dialog.dismiss());
        UiUtility.showThemeAlertDialog(builder.create(), this, ConfigurationCache.mediaGalleryLabel);
    }

    /** MediaFilterActivity's answer (request 1200, also handed on by the team screen). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MediaFilterActivity has already written its choices into the cached map, so this screen
        // only recomputes the flag and reloads page 1.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            linkFilter = "";
            isFilterApplied = !filterMap().isEmpty();
            refreshGallery();
        } else if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK) {
            refreshGallery();
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        int requestType = transaction.requestType;
        if (requestType != REQUEST_COMPANY_MEDIA && requestType != REQUEST_TEAM_MEDIA) {
            return super.cacheModified(transaction);
        }
        MResponse response = transaction.mResponse;
        // Marking the reply handled comes before any parsing or UI work, including on error.
        response.isHandled = true;
        // A reply without an Integer page number is treated as page 1, which replaces the list.
        int pageNo = transaction.extraInfo instanceof Integer ? (Integer) transaction.extraInfo : 1;
        if (response.isError) {
            // On error the loaded items stay in place; the error text shows only when nothing has
            // been loaded yet.
            runOnUiThread(() -> {
                isLoading = false;
                progress.setVisibility(View.GONE);
                emptyView.setText(response.errorString);
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            });
            return response;
        }
        // Parsing runs before the UI post, so the UI thread only merges the finished list.
        ArrayList<MediaGalleryItem> loaded = parseItems(response.response.get("data"));
        runOnUiThread(() -> {
            isLoading = false;
            if (pageNo == 1) {
                items.clear();
            }
            items.addAll(loaded);
            page = pageNo;
            // A page shorter than 200 stops the scroll listener from asking for more.
            isMoreDataAvailable = loaded.size() >= 200;
            // The shared cache mirrors the whole list after every page.
            Cache.mainMediaGalleryItems.clear();
            Cache.mainMediaGalleryItems.addAll(items);
            // The adapter gets a copy, so later changes to items reach it only through the next
            // setData.
            adapter.setData(new ArrayList<>(items));
            progress.setVisibility(View.GONE);
            emptyView.setText(R.string.no_results_available);
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        });
        return response;
    }

    /** The items of a media.json answer: a list of media objects, alone or under "media". */
    public static ArrayList<MediaGalleryItem> parseItems(Object data) {
        // A map reply yields its "media" list, or "items" when "media" is absent; any other reply
        // is taken as the list itself. Anything that is not a list yields no items.
        Object list = data instanceof HashMap ? (((HashMap<?, ?>) data).get("media") != null ? ((HashMap<?, ?>) data).get("media") : ((HashMap<?, ?>) data).get("items")) : data;
        ArrayList<MediaGalleryItem> items = new ArrayList<>();
        if (!(list instanceof List)) {
            return items;
        }
        for (Object row : (List<?>) list) {
            if (!(row instanceof HashMap)) {
                continue;
            }
            HashMap<?, ?> map = (HashMap<?, ?>) row;
            MediaGalleryItem item = new MediaGalleryItem();
            item.id = text(map, "id");
            item.name = text(map, "name");
            item.type = text(map, "type");
            item.previewUrl = text(map, "preview_url");
            item.setLargePreviewUrl(text(map, "large_preview_url"));
            item.setDownloadUrl(text(map, "download_url"));
            item.setConvId(text(map, "conversation_id"));
            item.mlink = text(map, "mlink");
            // Pinned only for "true" or "Y" in any case; a missing value reads as "" and so counts
            // as not pinned.
            item.isPinned = "true".equalsIgnoreCase(text(map, "is_pinned")) || "Y".equalsIgnoreCase(text(map, "is_pinned"));
            items.add(item);
        }
        return items;
    }

    /** A link's Base64 hash literal filter as a request query; its "team_id" opens that team's gallery. */
    private String decodeLinkFilter(String encoded) {
        String filter;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which leaves the
            // gallery unfiltered.
            filter = new String(Base64.decode(encoded, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return "";
        }
        ArrayList<String> parts = new ArrayList<>();
        // Matches a quoted key, then =>, then either a quoted value in group 3 or an unquoted run
        // up to a comma or brace in group 2. {"team_id"=>5,"media_types"=>"4,6"} yields team_id 5
        // and media_types=4,6.
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*=>\\s*(\"([^\"]*)\"|[^,}]+)").matcher(filter);
        while (m.find()) {
            // A quoted value is kept as written, and "" gives an empty value, which is then
            // skipped. An unquoted value is trimmed.
            String value = m.group(3) != null ? m.group(3) : m.group(2).trim();
            if ("team_id".equals(m.group(1))) {
                // A link's team is used only when the intent named no project, so an explicit
                // projectId wins.
                if (projectId == null && !value.isEmpty()) {
                    projectId = value;
                }
            } else if (!value.isEmpty()) {
                parts.add(m.group(1) + "=" + value);
            }
        }
        return TextUtils.join("&", parts);
    }

    private static String text(HashMap<?, ?> map, String key) {
        Object value = map.get(key);
        // A missing key or null value gives "", so item fields are never null.
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public void onMAMResume() {
        // Returning to the screen clears the flag for the next pause.
        isKeyPressed = false;
        super.onMAMResume();
    }

    @Override
    public void onMAMPause() {
        // The pause marks isActivityPerformed only while hosted in a parent activity and not
        // already leaving through a child screen.
        if (!isKeyPressed && getParent() != null) {
            isActivityPerformed = true;
        }
        super.onMAMPause();
    }
}
