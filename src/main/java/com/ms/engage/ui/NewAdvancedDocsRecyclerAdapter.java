/*
 * Shows a list of folders and files as grouped cards, with an optional loading footer row, and
 * filters the rows by word prefix. The constructor copies the given documents into docsList.
 * setData or the filter's publishResults can replace them later. Each bind reads that list
 * together with shared DocsCache state (saved-document versions, the master folder map and the
 * selection maps) and with flags set through the setters, so those flags should be set before the
 * list is first shown. Download, file-handled and translation callbacks change fields on the MFile
 * and AdvancedDocument models and then call notifyDataSetChanged, so every change appears through
 * a full rebind. When the footer row becomes the last visible item, the load-more listener is
 * asked for the next page.
 */
package com.ms.engage.ui;

import static android.view.View.GONE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.R;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.InlineDownloadFile;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.SavedDocsTables;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.TextDrawable;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Acts as its own Filterable source, as the download listener used for saved documents, and as the
 * translation callback passed with every translation request it makes.
 */
public class NewAdvancedDocsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, IFileDownloadListener,
        TranslationCallBack {
    /**
     * Raw weak reference to the hosting activity, cast to Context when the saved-documents branch
     * opens the database.
     */
    public final WeakReference activityRef;
    /**
     * Every string, drawable and inflation lookup goes through context.get(), so binding needs the
     * referent to still be alive.
     */
    protected SoftReference<Context> context;
    /**
     * Overwritten by each processView call, so it only ever points at the preview view bound most
     * recently.
     */
    protected SoftReference<SimpleDraweeView> imageViewReference;
    public final LinearLayoutManager layoutManager;
    /**
     * Set to this adapter by setIsSavedDocsList(true) or setFileDownloadListener; nothing else in
     * this class assigns it.
     */
    public IFileDownloadListener fileDownloadListener;
    /**
     * True when the stored "user_locale" preference equals "nl" in any case; it changes how the
     * project, group and department folder labels are joined.
     */
    public boolean isDutchLocale;
    /**
     * Receives the messages posted by OnDownloadCancel and OnDownloadFailure; the adapter itself
     * never handles them.
     */
    protected Handler handler;
    /**
     * Rows are read by position, so position N in the RecyclerView is docsList.get(N).
     * publishResults replaces this reference with the filtered vector, so after filtering, every
     * method here works on the filtered rows.
     */
    public Vector<AdvancedDocument> docsList = new Vector<>();
    public final TextDrawable folderPlaceholderDrawable;
    public final TextDrawable filePlaceholderDrawable;
    /**
     * Created lazily by getFilter; its oldConstraint is read by bind (root-folder search rows) and
     * by the footer text.
     */
    public docsFilter filter;
    /**
     * When true, one extra row of view type 2 follows the last document and getItemCount counts
     * it.
     */
    public boolean footerVisible;
    /**
     * The activity cast to a click listener; it handles row clicks, action-icon clicks and
     * share-flow checkbox clicks, and tells them apart by the view tags set during bind.
     */
    public View.OnClickListener clickListener;
    /**
     * When this is "PINNED" (any case), pin badges are hidden because every row in that list is
     * already pinned.
     */
    public String currentDocID = "";
    /**
     * The activity cast to ICacheModifiedListener; the constructor throws ClassCastException if
     * the activity does not implement it.
     */
    public final ICacheModifiedListener cacheModifiedListener;
    public boolean isShareFlow = false;
    public boolean isSavedDocsList = false;
    /**
     * Static, so every adapter instance shares one list; it is null until some instance calls
     * setIsSavedDocsList(true), which replaces it with a new empty list.
     */
    public static ArrayList<InlineDownloadFile> taskList;
    /**
     * Row position that gets the theme-colored menu icon; -1 matches no row.
     */
    public int selectedPosition = -1;
    /**
     * Set from ConfigurationCache.fontAwesomeIconStyle; when it is anything other than -1, folders
     * get the far_/fas_ glyph strings instead of the fa_ ones.
     */
    public boolean useRegularIconStyle;
    /**
     * Captured by the FooterHolder constructor so that setFooter can change the text of a footer
     * that is already inflated.
     */
    public TextView footerTextView = null;
    public final OnLoadMoreListener loadMoreListener;
    public final EmptyRecyclerView recyclerView;
    /**
     * The four card shapes make consecutive rows look like one grouped card: top, middle (square),
     * bottom, or all rounded for a single row.
     */
    public final ShapeAppearanceModel topRoundedShape;
    public final ShapeAppearanceModel bottomRoundedShape;
    public final ShapeAppearanceModel squareShape;
    public final ShapeAppearanceModel allRoundedShape;

    /**
     * 10 dp, applied to all four sides of the action icon on every bind.
     */
    public int iconPaddingPx;
    /**
     * 10 dp, used both as the card's outer margin and as the corner radius of the rounded shapes.
     */
    public int itemMarginPx;
    /**
     * When true, the PROJECT, GROUP, DEPARTMENT and SHARED folder label branches are skipped, so
     * those folders fall through to the later name checks or to their raw name.
     */
    public final boolean isSpanishLocale;

    /**
     * Enables the auto-delete, visibility and conversation lines on file rows; each line still
     * shows only when its value is non-empty.
     */
    public boolean showAdditionalInfo = false;
    public boolean showUpdatedTime;
    /**
     * Multi-select mode: checkboxes reflect DocsCache.tempSelection and the row click is replaced
     * by an ActionClickListener.
     */
    public boolean selectionMode;

    /**
     * Pixel sizes computed once in the constructor and passed to KUtility.setVideoPlayIcon for
     * video previews.
     */
    public int videoIconWidthPx = 0;
    public int videoIconHeightPx = 0;
    public int videoIconPaddingPx = 0;

    /**
     * The activity must implement View.OnClickListener and ICacheModifiedListener, and
     * vRecyclerView must use a LinearLayoutManager; each is cast, so a mismatch throws
     * ClassCastException here. value becomes showUpdatedTime. docList is copied element by
     * element, so later add or remove calls on the caller's vector do not change the rows.
     */
    public NewAdvancedDocsRecyclerAdapter(Activity activity, Context aContext, Vector<AdvancedDocument> docList, boolean value, Handler mHandler,
                                          OnLoadMoreListener loadMoreListener, EmptyRecyclerView vRecyclerView) {

        context = new SoftReference<>(aContext);
        activityRef = new WeakReference<>(activity);
        clickListener = (View.OnClickListener) activity;
        handler = mHandler;
        cacheModifiedListener = (ICacheModifiedListener) activity;

        UiUtility.dpToPx(aContext, 5);
        iconPaddingPx = UiUtility.dpToPx(aContext, 10);

        SharedPreferences pref = SettingPreferencesUtility.INSTANCE.get(aContext);
        String lang = pref.getString("user_locale", aContext.getString(R.string.default_lang));
        isDutchLocale = lang != null && lang.equalsIgnoreCase("nl");
        docsList.addAll(docList);
        showUpdatedTime = value;

        LayoutInflater mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.loadMoreListener = loadMoreListener;
        recyclerView = vRecyclerView;

        // Any configured icon style other than -1 selects the regular glyph set used in
        // processView.
        useRegularIconStyle = ConfigurationCache.fontAwesomeIconStyle != -1;

        UiUtility.dpToPx(aContext, 5);

        iconPaddingPx = UiUtility.dpToPx(aContext, 10);

        SharedPreferences pref2 = SettingPreferencesUtility.INSTANCE.get(aContext);
        String lang2 = pref2.getString("user_locale", aContext.getString(R.string.default_lang));
        isDutchLocale = lang2 != null && lang2.equalsIgnoreCase("nl");
        // isSpanishLocale is final and set only here, from the same "user_locale" preference as
        // the Dutch flag.
        isSpanishLocale = lang2 != null && lang2.equalsIgnoreCase("es");
        // Used in onViewAttachedToWindow to check whether the footer is the last visible row.
        layoutManager = (LinearLayoutManager) vRecyclerView.getLayoutManager();

        // Placeholders are drawn in a 40 dp box with a glyph half that size; at density 2.0 that
        // is an 80 px box with a 40 px glyph.
        int iconSizeDp = 40;
        int iconSizePx = UiUtility.dpToPx(aContext, iconSizeDp);


        videoIconWidthPx = UiUtility.dpToPx(aContext, 6);
        videoIconHeightPx = UiUtility.dpToPx(aContext, 10);
        videoIconPaddingPx = UiUtility.dpToPx(aContext, 7);

        // Shown by Fresco as the placeholder while a file preview image loads.
        filePlaceholderDrawable = TextDrawable.createDrawableWithoutBold(aContext,
                "fal_fa_file_image",
                iconSizePx / 2.0,
                ContextCompat.getColor(aContext, R.color.files_icon_bg_color),
                iconSizePx,
                ContextCompat.getColor(aContext, R.color.task_icon_color),
                Utility.getPhotoShape(aContext),
                true
        );

        // With the new default icon set, the folder placeholder uses the file-icon background and
        // the task-icon glyph color. Otherwise it uses the folder color with a white glyph. The
        // last argument also differs (true versus false).
        if (Cache.useNewDefaultSetIconWithColor) {
            folderPlaceholderDrawable = TextDrawable.createDrawableWithoutBold(aContext,
                    "fal_fa_folder",
                    iconSizePx / 2.0,
                    ContextCompat.getColor(aContext, R.color.files_icon_bg_color),
                    iconSizePx,
                    ContextCompat.getColor(aContext, R.color.task_icon_color),
                    Utility.getPhotoShape(aContext),
                    true
            );
        } else {
            folderPlaceholderDrawable = TextDrawable.createDrawableWithoutBold(
                    aContext,
                    "fal_fa_folder",
                    iconSizePx / 2.0,
                    ContextCompat.getColor(aContext, R.color.folder_color),
                    iconSizePx,
                    ContextCompat.getColor(aContext, R.color.white),
                    Utility.getPhotoShape(aContext),
                    false
            );
        }

        itemMarginPx = UiUtility.dpToPx(aContext, 10);
        UiUtility.dpToPx(aContext, 5);


        // Used for the last row: only the bottom corners are rounded, by itemMarginPx.
        bottomRoundedShape = new ShapeAppearanceModel()
                .toBuilder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setBottomRightCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setTopRightCornerSize(0)
                .setTopLeftCornerSize(0)
                .build();

        // Used for the first of several rows: only the top corners are rounded.
        topRoundedShape = new ShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setTopRightCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build();

        // Used for middle rows, so neighbouring cards join without visible corners.
        squareShape = new ShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCornerSize(0)
                .setTopRightCornerSize(0)
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build();
        // Used when the list holds exactly one document.
        allRoundedShape = new ShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setTopRightCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setBottomRightCorner(CornerFamily.ROUNDED, itemMarginPx)
                .setBottomLeftCorner(CornerFamily.ROUNDED, itemMarginPx)
                .build();
    }

    // Small branding-font icon tinted with the given color resource
    public static FontDrawable createMenuIcon(Context context, int colorRes) {
        // Builds a new drawable on every call, at a fixed 10 dp size, from the branding font
        // returned by Utility.getBrandingFont.
        return new FontDrawable.Builder(context, '\uf142', Utility.getBrandingFont(context))
                .setColor(ContextCompat.getColor(context, colorRes)).setSizeDp(10).build();
    }

    /**
     * Share flow turns rows into a single-choice picker: checkbox instead of icon, arrow action
     * icon, pin badges hidden.
     */
    public void setIsShareFlow(boolean isShareFlow) {
        this.isShareFlow = isShareFlow;
    }

    /**
     * Passing true installs this adapter as the download listener and replaces the shared static
     * taskList with a new empty list, dropping any tasks other instances had added. Passing false
     * changes only the flag.
     */
    public void setIsSavedDocsList(boolean isSavedDocsList) {
        this.isSavedDocsList = isSavedDocsList;
        if (isSavedDocsList) {
            fileDownloadListener = this;
            taskList = new ArrayList<InlineDownloadFile>();
        }
    }

    public void setFileDownloadListener() {
        fileDownloadListener = this;
    }

    /**
     * With 5 documents and the footer shown, positions 0 to 4 are type 1 and position 5 is type 2;
     * without the footer, every position is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (footerVisible && position == docsList.size()) {
            return 2;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates a document card; any other type inflates the footer, whose text is set
        // in FooterHolder's constructor rather than in onBindViewHolder.
        if (viewType == 1) {
            View view = LayoutInflater.from(context.get()).inflate(R.layout.docs_item_basic, parent,
                    false);
            return new DocsItemHolder(view);
        } else {
            View footerView = LayoutInflater.from(context.get()).inflate(R.layout.old_feeds_footer_layout,
                    parent, false);
            return new FooterHolder(footerView);
        }
    }

    /**
     * Only type 1 rows are bound. Every view that one branch shows is explicitly shown or hidden
     * again in the other branches, because holders are recycled between folders, files and
     * uploads. Binding runs in this order: card shape, name, metadata, download or saved state,
     * upload state, pin, icon, action listeners, selection, and finally the action icon image.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        if (viewHolder.getItemViewType() == 1) {
            AdvancedDocument data = docsList.get(position);
            DocsItemHolder holder = (DocsItemHolder) viewHolder;
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The single-row check comes first because a lone row is both first and last. With 3
            // rows, position 0 gets topRoundedShape with a top margin, position 1 gets squareShape
            // with no vertical margins, and position 2 gets bottomRoundedShape with a bottom
            // margin and no divider.
            if (docsList.size() == 1) {
                holder.divider.setVisibility(View.GONE);
                holder.cardView.setShapeAppearanceModel(allRoundedShape);
                newParams.setMargins(itemMarginPx, itemMarginPx, itemMarginPx, itemMarginPx);
                holder.cardView.setLayoutParams(newParams);
            } else if (position == 0) {
                holder.cardView.setShapeAppearanceModel(topRoundedShape);
                newParams.setMargins(itemMarginPx, itemMarginPx, itemMarginPx, 0);
                holder.cardView.setLayoutParams(newParams);
                holder.divider.setVisibility(View.VISIBLE);
            } else if (position == docsList.size() - 1) {
                holder.cardView.setShapeAppearanceModel(bottomRoundedShape);
                newParams.setMargins(itemMarginPx, 0, itemMarginPx, itemMarginPx);
                holder.cardView.setLayoutParams(newParams);
                holder.divider.setVisibility(View.GONE);
            } else {
                newParams.setMargins(itemMarginPx, 0, itemMarginPx, 0);
                holder.cardView.setLayoutParams(newParams);
                holder.cardView.setShapeAppearanceModel(squareShape);
                holder.divider.setVisibility(View.VISIBLE);
            }


            // Folder labels come from fixed names or ids before the folder's own name is used; the
            // first matching branch wins.
            if (data.isFolder) {
                MFolder folder = (MFolder) data;

                // The name is compared both with the literal English name and with the localized
                // string, so either stored form maps to the localized label.
                if (folder.name.equalsIgnoreCase("Offline Files")) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.str_offline_file));
                } else if (folder.name.equalsIgnoreCase("My Drive")
                        || folder.name.equalsIgnoreCase(context.get().getString(R.string.str_my_drive))) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.str_my_drive));
                } else if (folder.id.equalsIgnoreCase("PROJECT") && !isSpanishLocale) {
                    setTextOrHide(holder.nameText, ConfigurationCache.ProjectSingularName
                            + (isDutchLocale ? "" + (context.get().getString(R.string.str_files).toLowerCase())
                            : UiHelper.appendStringResource(context.get(), R.string.str_files, new StringBuilder(" "))));
                } else if (folder.id.equalsIgnoreCase("GROUP") && !isSpanishLocale) {
                    // The Dutch group label inserts an "s" before the lowercase files string:
                    // "Groep" and "Bestanden" give "Groepsbestanden".
                    setTextOrHide(holder.nameText, ConfigurationCache.GroupSingularName
                            + (isDutchLocale ? "s" + (context.get().getString(R.string.str_files).toLowerCase())
                            : UiHelper.appendStringResource(context.get(), R.string.str_files, new StringBuilder(" "))));
                } else if (folder.id.equalsIgnoreCase("OPPORTUNITY")) {
                    StringBuilder opportunityText = new StringBuilder();
                    UiHelper.appendStringResourceWithSuffix(context.get(), R.string.str_opportunity, opportunityText, " ");
                    setTextOrHide(holder.nameText, opportunityText.append(context.get().getString(R.string.str_files)).toString());

                } else if (folder.id.equalsIgnoreCase("DEPARTMENT") && !isSpanishLocale) {
                    setTextOrHide(holder.nameText, ConfigurationCache.DepartmentSingularName
                            + (isDutchLocale ? "" + (context.get().getString(R.string.str_files).toLowerCase())
                            : UiHelper.appendStringResource(context.get(), R.string.str_files, new StringBuilder(" "))));
                } else if (folder.id.equalsIgnoreCase("RECENT")) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.str_recent_drive));
                } else if (folder.id.equalsIgnoreCase("SHARED") && !isSpanishLocale) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.str_share_drive));
                } else if (folder.name.equalsIgnoreCase("Network Drive")
                        || folder.name.equalsIgnoreCase(context.get().getString(R.string.str_network_drive))) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.str_network_drive));
                } else if (folder.id.equalsIgnoreCase("PINNED")) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.unwatch));
                } else if (folder.id.equalsIgnoreCase("REPORTS_FOLDER_NAME")) {
                    setTextOrHide(holder.nameText, context.get().getString(R.string.str_report_drive));
                } else {
                    // Once onTranslationSuccess has set isShowingTranslatedlText, the translated
                    // name is shown. Until then the original name is shown and, with translation
                    // enabled, a new request is made on every bind, with this adapter as its
                    // callback.
                    if (data.isShowingTranslatedlText) {
                        setTextOrHide(holder.nameText, data.translatedName);
                    } else {
                        setTextOrHide(holder.nameText, data.name);
                        if (ConfigurationCache.googleTranslationEnabled) {
                            TranslationUtility.getTranslationText(new TranslationModel(data, context.get(), data.name, "", this));
                        }
                    }
                }


                // The modified time shows only when the adapter was created or set with
                // showUpdatedTime.
                if (showUpdatedTime) {
                    setModifiedTime(holder.updatedTimeText, data.updatedAt);
                } else {
                    holder.updatedTimeText.setVisibility(GONE);
                }

                // Folders never show size, progress, saved-only, auto-delete, visibility or
                // conversation views, so all are hidden for recycled holders.
                holder.sizeText.setVisibility(GONE);
                holder.progressLayout.setVisibility(GONE);
                holder.savedOnlyView.setVisibility(GONE);
                holder.autoDeleteText.setVisibility(GONE);
                holder.visibilityText.setVisibility(GONE);
                holder.conversationText.setVisibility(GONE);
                // In the saved-documents list, folders leave file_path and the update view as they
                // are.
                if (!isSavedDocsList) {
                    holder.itemView.findViewById(R.id.file_path).setVisibility(GONE);
                    holder.updateView.setVisibility(GONE);
                }

            } else {
                MFile file = (MFile) data;

                if (file.isShowingTranslatedlText) {
                    setTextOrHide(holder.nameText, file.translatedName);
                } else {
                    setTextOrHide(holder.nameText, file.name);
                    if (ConfigurationCache.googleTranslationEnabled) {
                        TranslationUtility.getTranslationText(new TranslationModel(data, context.get(), file.name, "", this));
                    }
                }

                if (showUpdatedTime) {
                    setModifiedTime(holder.updatedTimeText, file.updatedAt);
                } else {
                    holder.updatedTimeText.setVisibility(GONE);
                }
                String size = FileUtility.getFileSize(file.size);
                if (size != null) {
                    holder.sizeText.setText(size + ",");
                    holder.sizeText.setVisibility(View.VISIBLE);
                } else {
                    holder.sizeText.setVisibility(GONE);
                }
                // 1 is the value onDownloadStarted stores, and it makes a non-saved list show the
                // download progress layout.
                int fileSizeStatus = file.fileDownloadStatus;

                // For saved documents, the file's entry in DocsCache.tempSavedDocuments (matched
                // by id, ignoring case) is compared with the version stored in the saved-docs
                // database to decide whether an update UI is shown.
                if (isSavedDocsList) {
                    holder.savedOnlyView.setVisibility(GONE);

                    LinearLayout taskView = holder.progressLayout;
                    TextView deleteFile1 = holder.updateView;

                    AdvancedDocument advdoc = docsList.get(position);

                    if (!advdoc.isFolder) {
                        taskView.setVisibility(GONE);
                        deleteFile1.setVisibility(GONE);

                        MFile tempFile = (MFile) advdoc;

                        for (int i = 0; i < DocsCache.tempSavedDocuments.size(); i++) {
                            if (tempFile.id.equalsIgnoreCase(DocsCache.tempSavedDocuments.get(i).id)) {
                                MFile tempSaveDoc = DocsCache.tempSavedDocuments.get(i);
                                if (tempSaveDoc != null) {
                                    // The database is read under Cache.lock and opened per bind;
                                    // the finally block closes it even when a lookup throws.
                                    synchronized (Cache.lock) {
                                        SQLiteDatabase sqLiteDatabase = null;
                                        try {
                                            sqLiteDatabase = new DBManager((Context) activityRef.get()).getReadableDatabase();
                                            String dbversionNumber = SavedDocsTables.getFileVersionNumber(sqLiteDatabase, tempFile.id);
                                            // A stored version of "0" is replaced by the cached
                                            // version, so the two compare equal and no update is
                                            // shown: stored "0" with cached "3" becomes "3" versus
                                            // "3".
                                            if (dbversionNumber.equals("0")) {
                                                dbversionNumber = tempSaveDoc.versionNumber;
                                            }
                                            // An empty stored version also counts as up to date;
                                            // the update progress bar is hidden and reset to 0 so
                                            // a recycled row shows no stale progress.
                                            if (dbversionNumber.length() == 0 || tempSaveDoc.versionNumber.equalsIgnoreCase(dbversionNumber)) {
                                                taskView.findViewById(R.id.file_update_progress_view).setVisibility(GONE);
                                                ProgressBar pb = taskView.findViewById(R.id.file_update_progress_view).findViewById(R.id.progress_bar);
                                                pb.setProgress(0);
                                            } else {
                                                // The cached copy is given the row's parent id
                                                // before bindDownloadState attaches a listener
                                                // holding that copy.
                                                tempSaveDoc.parentDocID = tempFile.parentDocID;
                                                bindDownloadState(tempSaveDoc, taskView, deleteFile1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (sqLiteDatabase != null) {
                                                sqLiteDatabase.close();
                                                sqLiteDatabase = null;
                                            }
                                        }

                                    }
                                }
                                // Stops at the first id match, so duplicate cached entries after
                                // it are ignored.
                                break;
                            }
                        }
                    }
                    data = advdoc;


                    MFolder folder1 = null;
                    // The parent folder from the master list supplies a breadcrumb path for the
                    // saved-documents row.
                    folder1 = (MFolder) DocsCache.masterDocsList.get(data.parentDocID);
                    if (folder1 != null) {
                        View docsItemview = holder.itemView;
                        ArrayList<String> tempList = buildFolderPath(folder1, new ArrayList<String>());
                        // For a file in "Reports", whose parent is "Team", whose parent is "0",
                        // buildFolderPath returns [Team, Reports] and the row shows "Team ►
                        // Reports".
                        String pathTxt = TextUtils.join(" ► ", tempList);
                        ((EllipsizeTextView) docsItemview.findViewById(R.id.file_path)).setText(pathTxt);
                        if (!pathTxt.isEmpty()) {
                            docsItemview.findViewById(R.id.file_path).setVisibility(View.VISIBLE);
                        } else {
                            docsItemview.findViewById(R.id.file_path).setVisibility(GONE);
                        }
                    }
                } else {
                    // Outside the saved-documents list, an active download ties the progress
                    // layout to the file's task through CommonHelper, keyed by the file's viewId.
                    if (fileSizeStatus == 1) {
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        CommonHelper.tagLayoutWithQueue(file.viewId, holder.progressLayout).setDownloadProgressView(file, file.task,
                                holder.progressLayout);

                        if (file.isSavedOnly) {
                            holder.savedOnlyView.setVisibility(View.VISIBLE);
                        } else {
                            holder.savedOnlyView.setVisibility(GONE);
                        }
                    } else {
                        holder.progressLayout.setVisibility(GONE);
                        holder.savedOnlyView.setVisibility(GONE);
                    }

                    holder.itemView.findViewById(R.id.file_path).setVisibility(GONE);
                }

                // Each extra line is shown only when its value is non-null and non-empty, and it
                // is formatted into its own string resource.
                if (showAdditionalInfo) {

                    if (file.autoDeleteFileDate != null && !file.autoDeleteFileDate.isEmpty()) {
                        holder.autoDeleteText.setText(
                                String.format(context.get().getString(R.string.str_auto_delete_on), file.autoDeleteFileDate));
                        holder.autoDeleteText.setVisibility(View.VISIBLE);
                    } else {
                        holder.autoDeleteText.setVisibility(GONE);
                    }

                    if (file.visibility != null && !file.visibility.isEmpty()) {
                        holder.visibilityText.setText(String.format(context.get().getString(R.string.str_visibilty), file.visibility));
                        holder.visibilityText.setVisibility(View.VISIBLE);
                    } else {
                        holder.visibilityText.setVisibility(GONE);
                    }

                    if (file.conversationName != null && !file.conversationName.isEmpty()) {
                        holder.conversationText.setText(String.format(context.get().getString(R.string.str_team_co), file.conversationName));
                        holder.conversationText.setVisibility(View.VISIBLE);
                    } else {
                        holder.conversationText.setVisibility(GONE);
                    }

                } else {
                    holder.autoDeleteText.setVisibility(GONE);
                    holder.visibilityText.setVisibility(GONE);
                    holder.conversationText.setVisibility(GONE);
                }
            }
            // Evaluation order matters: folders and root-level items never reach Integer.parseInt,
            // but any other file id must be a numeric string or parsing throws. A negative id
            // marks a file that is still being uploaded.
            if (!data.parentDocID.equalsIgnoreCase("0")
                    && !data.isFolder
                    && Integer.parseInt(data.id) < 0) {
                // The selector background is removed while uploading; only status 3 restores it
                // below.
                holder.itemContainer.setBackgroundResource(0);
                MFile file = (MFile) data;
                // Status 0 shows upload progress and removes the row click. Status 3 restores the
                // action icon, the selector and the row click. Any other status hides both the
                // progress and the action icon.
                int uploadStatus = getUploadStatusFromMaster(file);
                if (uploadStatus == 0) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    CommonHelper.tagLayoutWithQueue(file.viewId, holder.progressLayout).setProgressView(data, file.task, holder.progressLayout);
                    holder.savedOnlyView.setVisibility(GONE);
                    holder.itemView.findViewById(R.id.feeds_list_item_id).setOnClickListener(null);
                } else {
                    holder.progressLayout.setVisibility(GONE);
                }

                if (uploadStatus == 3) {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.itemContainer.setBackgroundResource(R.drawable.custom_selector);
                    holder.itemView.findViewById(R.id.feeds_list_item_id).setOnClickListener(clickListener);
                } else {
                    holder.actionIcon.setVisibility(GONE);
                }
            } else {
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.feeds_list_item_id).setOnClickListener(clickListener);
                holder.itemContainer.setBackgroundResource(R.drawable.custom_selector);
                holder.uploadStatusView.setVisibility(GONE);
            }

            // Pins are hidden in the share picker and in the pinned list itself; otherwise the
            // badge follows data.isPinned and takes the theme color.
            if (isShareFlow || this.currentDocID.equalsIgnoreCase("PINNED")) {
                holder.pinIcon.setVisibility(GONE);
            } else {
                TextAwesome pinImage = holder.pinIcon;
                if (data.isPinned) {
                    pinImage.setVisibility(View.VISIBLE);
                    MAThemeUtil.INSTANCE.setTextViewThemeColor(pinImage);
                } else {
                    pinImage.setVisibility(GONE);
                }
            }
            holder.extraInfoView.setVisibility(GONE);

            MAThemeUtil.INSTANCE.setTextViewColor(holder.fileIcon,
                    context.get().getResources().getColor(R.color.root_folder_color));

            // Chooses between the preview image and the font icon; see processView.
            processView(holder.previewImage, holder.fileIcon, holder.playIcon, data);

            // Rows with a non-root parent get an action-icon click and a long-click listener that
            // carries their position.
            if (!data.parentDocID.equalsIgnoreCase("0")) {
                holder.actionIcon.setOnClickListener(clickListener);
                holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position, 1));

            }//for root folder list
            else if (data.parentDocID.equalsIgnoreCase("0") && !data.isFolder) {
                holder.actionIcon.setOnClickListener(clickListener);
                holder.actionIcon.setVisibility(View.VISIBLE);
            } else if (data.parentDocID.equalsIgnoreCase("0") && data.isFolder
                    && filter != null && filter.oldConstraint.length() > 2) {
                holder.updatedTimeText.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setOnClickListener(clickListener);
            } else if (data.parentDocID.equalsIgnoreCase("0") && data.isFolder) {
                holder.updatedTimeText.setVisibility(GONE);
                holder.sizeText.setVisibility(GONE);
                holder.actionIcon.setVisibility(GONE);
            } else if (!isShareFlow) {
                holder.actionIcon.setVisibility(GONE);
                holder.itemView.setOnLongClickListener(null);
            }

            // The shared clickListener reads this tag to find the row whose action icon was
            // tapped.
            holder.actionIcon.setTag(position);

            // In selection mode the checkbox state comes from DocsCache.tempSelection keyed by
            // document id, and the row click is replaced by an ActionClickListener built with 29,
            // the document and the holder.
            if (selectionMode) {
                holder.selectionCheckBox.setVisibility(View.VISIBLE);
                holder.updatedTimeText.setVisibility(GONE);
                if (DocsCache.tempSelection.containsKey(data.id)) {
                    holder.selectionCheckBox.setChecked(true);
                } else {
                    holder.selectionCheckBox.setChecked(false);
                }
                holder.itemView.findViewById(R.id.feeds_list_item_id)
                        .setOnClickListener(new ActionClickListener(29, data, holder));
            } else if (isShareFlow) {
                if (DocsCache.tempSelectionObj != null && DocsCache.tempSelectionObj.id.equalsIgnoreCase(data.id)) {
                    holder.selectionCheckBox.setChecked(true);
                } else {
                    holder.selectionCheckBox.setChecked(false);
                }
                holder.previewImage.setVisibility(GONE);
                holder.fileIcon.setVisibility(GONE);
                holder.selectionCheckBox.setVisibility(View.VISIBLE);
                holder.updatedTimeText.setVisibility(GONE);
                holder.selectionCheckBox.setTag(data.id);
                holder.selectionCheckBox.setOnClickListener(clickListener);
            } else {
                holder.selectionCheckBox.setVisibility(GONE);
            }

            // Negative-id files show the failure drawable in both the selected and unselected
            // branches. Other rows get a menu icon that is theme-colored with a color filter when
            // selected, or gray with the filter cleared otherwise, so a recycled selected row
            // loses its tint.
            if (isShareFlow) {
                Drawable navigationIcon = ContextCompat.getDrawable(context.get(), R.drawable.right_drawer_arrow);
                holder.actionIcon.setImageDrawable(navigationIcon);
                holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);
            } else if (selectedPosition == position) {

                if (!data.isFolder) {

                    if (Integer.parseInt(data.id) < 0) {
                        holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context.get(), R.drawable.failure));
                        holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);

                    } else {
                        holder.actionIcon.setImageDrawable(createMenuIcon(context.get(), R.color.theme_color));
                        holder.actionIcon.setColorFilter(ContextCompat.getColor(context.get(), R.color.home_text_color),
                                PorterDuff.Mode.SRC_ATOP);
                        holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);
                    }
                } else {
                    holder.actionIcon.setImageDrawable(createMenuIcon(context.get(), R.color.theme_color));
                    holder.actionIcon.setColorFilter(ContextCompat.getColor(context.get(), R.color.home_text_color),
                            PorterDuff.Mode.SRC_ATOP);
                    holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);
                }
            } else {
                if (!data.isFolder) {

                    if (Integer.parseInt(data.id) < 0) {
                        holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context.get(), R.drawable.failure));
                        holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);

                    } else {
                        holder.actionIcon.setImageDrawable(createMenuIcon(context.get(), R.color.gray_txt));
                        holder.actionIcon.clearColorFilter();
                        holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);
                    }
                } else {
                    holder.actionIcon.setImageDrawable(createMenuIcon(context.get(), R.color.gray_txt));
                    holder.actionIcon.clearColorFilter();
                    holder.actionIcon.setPadding(iconPaddingPx, iconPaddingPx, iconPaddingPx, iconPaddingPx);
                }
            }

            // The row's clickable container carries the position so the activity's listener can
            // call getItemAt.
            holder.itemView.findViewById(R.id.feeds_list_item_id).setTag(position);
            holder.sizeText.setVisibility(GONE);
        }
    }

    /**
     * Works upward recursively, inserting each name at the front, and stops at a null, empty or
     * "0" parent or at a parent missing from DocsCache.masterDocsList. A folder whose own id is
     * "0" is shown with the localized files string. The recursion is as deep as the folder is
     * nested.
     */
    public final ArrayList<String> buildFolderPath(MFolder folderData, ArrayList<String> historyDocs) {

        String name = folderData.name;
        if (folderData.id.equals("0")) {
            name = context.get().getString(R.string.str_files);
        }
        historyDocs.add(0, name);
        if (folderData.parentDocID == null || folderData.parentDocID.isEmpty() || folderData.parentDocID.equals("0")) {
            return historyDocs;
        }

        MFolder tempFolder = (MFolder) DocsCache.masterDocsList.get(folderData.parentDocID);
        if (tempFolder != null) {
            return buildFolderPath(tempFolder, historyDocs);
        }
        return historyDocs;
    }

    /**
     * Text that is null or only whitespace hides the view; "  " is hidden, while " a " is shown
     * unchanged with its spaces.
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (text != null && text.trim().length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * Sets the glyph to dark gray and tints the given drawable, which processView has already
     * installed as the icon's background, so the background color changes too.
     */
    public static void tintIcon(TextAwesome textAwesome, Drawable drawable) {
        textAwesome.setTextColor(ContextCompat.getColor(textAwesome.getContext(), R.color.dark_gray));
        drawable.setTint(ContextCompat.getColor(textAwesome.getContext(), R.color.files_icon_bg_color));
    }

    /**
     * time must be epoch milliseconds as a decimal string, otherwise Long.parseLong throws. Null
     * or blank falls back to the current time, so the label reads as just modified. The text is
     * the localized "modified" string, a space, then TimeUtility's formatted time.
     */
    public final void setModifiedTime(TextView tView, String time) {
        if (tView != null) {
            tView.setVisibility(View.VISIBLE);
            long updateTime = System.currentTimeMillis();
            if (time != null && time.trim().length() > 0) {
                updateTime = Long.parseLong(time);
            }
            StringBuilder txt = new StringBuilder();
            UiHelper.appendStringResourceWithSuffix(context.get(), R.string.str_modified, txt, " ");
            String modfiedAt = TimeUtility.formatActiveAtTime(updateTime, false);
            txt.append(modfiedAt);
            tView.setText(txt.toString());
        }
    }

    /**
     * Returns the shared static list, which is null until setIsSavedDocsList(true) has run on some
     * instance.
     */
    public ArrayList<InlineDownloadFile> getTaskList() {
        return taskList;
    }

    public void setCurrentDocID(String id) {
        currentDocID = id;
    }



    /**
     * Reads the status stored on the file object itself and returns -1 for a null file, which
     * falls into the "hide progress and action icon" branch of bind.
     */
    public int getUploadStatusFromMaster(MFile file) {
        if (file == null) {
            return -1;
        }
        return file.fileUploadStatus;
    }

    /**
     * An out-of-range position falls back to the first row: with 5 rows, pos 7 returns row 0. When
     * the list is empty, the fallback get(0) throws too.
     */
    public AdvancedDocument getItemAt(int pos) {
        try {
            return docsList.get(pos);
        } catch (Exception ex) {
            return docsList.get(0);
        }
    }

    /**
     * 5 documents with the footer give 6 rows; without the footer they give 5.
     */
    @Override
    public int getItemCount() {
        if (footerVisible) {
            return docsList.size() + 1;
        } else {
            return docsList.size();
        }
    }

    public void setShowUpdatedTime(boolean mShowUpdatedTime) {
        showUpdatedTime = mShowUpdatedTime;
    }

    /**
     * A null list is ignored. Otherwise the current vector is refilled in place, which after
     * filtering is the filtered vector, and no notify is sent, so the caller must refresh the
     * view.
     */
    public void setData(Vector<AdvancedDocument> dataList) {

        if (dataList != null) {
            if (docsList == null) {
                docsList = new Vector<>();
            }
            docsList.clear();
            docsList.addAll(dataList);
            int size = docsList.size();
        }
    }

    public void setSelectedPostion(int position) {
        selectedPosition = position;
    }

    /**
     * Only the flag and the footer text change; the row count changes on the caller's next notify.
     * During an active search the text becomes "fetch more" followed by the files string,
     * otherwise the "fetching older" string.
     */
    public void setFooter(boolean b) {
        footerVisible = b;
        if (footerTextView != null) {
            String loadingText = context.get().getString(R.string.fetching_older);
            if (filter != null && filter.oldConstraint != null && filter.oldConstraint.length() != 0) {
                StringBuilder txt = new StringBuilder();
                UiHelper.appendStringResourceWithSuffix(context.get(), R.string.fetch_more, txt, " ");
                loadingText = UiHelper.appendStringResource(context.get(), R.string.str_files, txt);
            }
            footerTextView.setText(loadingText);
        }
    }

    /**
     * Ids equal positions, so they change whenever rows are inserted, removed or filtered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The same filter instance is kept, so its oldConstraint survives between searches.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new docsFilter();
        }
        return filter;
    }



    /**
     * The icon background is a rounded rectangle for photo shape 1 and a circle otherwise. Files
     * show either a font icon or a Fresco preview. Folders show a tinted glyph for known ids and
     * names, or the folder placeholder.
     */
    public void processView(SimpleDraweeView bookMarkImage, TextAwesome textAwesome, TextAwesome playIcon, AdvancedDocument data) {
        imageViewReference = new SoftReference<>(bookMarkImage);
        if (bookMarkImage != null && textAwesome != null) {
            int drawableId = Utility.getPhotoShape(textAwesome.getContext()) == 1 ? R.drawable.grey_fill_round_rect : R.drawable.gray_circle1;
            Drawable drawable = textAwesome.getContext().getDrawable(drawableId);

            textAwesome.setBackground(drawable);

            // Any exception while setting up the icon is printed, and the row keeps whatever
            // visibility had been set up to that point.
            try {
                playIcon.setVisibility(GONE);
                if (!data.isFolder) {

                    MFile tempFile = (MFile) data;

                    textAwesome.setVisibility(GONE);
                    bookMarkImage.setVisibility(View.VISIBLE);

                    bookMarkImage.clearColorFilter();
                    bookMarkImage.setTag(tempFile.docPreviewUrl);

                    // Spaces in the preview URL are replaced with %20 and the result is written
                    // back to the model, so later binds see the encoded URL.
                    if (((MFile) data).docPreviewUrl != null) {
                        ((MFile) data).docPreviewUrl = ((MFile) data).docPreviewUrl.replaceAll(" ", "%20");
                    }
                    // The font-icon path is used when there is no preview URL or the name lacks an
                    // image extension, unless the content type starts with "video"; videos always
                    // go to the Fresco preview.
                    if (((MFile) data).docPreviewUrl == null || ((MFile) data).docPreviewUrl.isEmpty()
                            || !FileUtility.isImageExtension(data.name)) {
                        if ((tempFile.contentType == null) || !tempFile.contentType.startsWith("video")) {

                            // Photo shape 2 uses a circle; any other value uses the rounded-corner
                            // background for the file icon.
                            if (Utility.getPhotoShape(context.get()) == 2) {

                                textAwesome.setBackgroundResource(R.drawable.gray_circle1);
                            }
                            else {
                                textAwesome.setBackgroundResource(R.drawable.gray_round_couner);
                            }
                            if (Cache.useNewDefaultSetIconWithColor) {


                                String ext = FileUtility.getExtentionOfFile(data.name);
                                // With the new icon set, documents with a Microsoft extension show
                                // a bundled image through Fresco instead of a glyph.
                                if (FileUtility.isMicrosoftDocument(ext))

                                {
                                    bookMarkImage.setImageResource(FileUtility.getMicrosoftImageFromExtension(ext));
                                    textAwesome.setVisibility(GONE);
                                    bookMarkImage.setVisibility(View.VISIBLE);
                                    return;

                                } else {

                                    textAwesome.setVisibility(View.VISIBLE);
                                    bookMarkImage.setVisibility(GONE);
                                    // The background is cast to GradientDrawable so it can be
                                    // recolored; a ClassCastException would be caught and printed
                                    // by the outer catch.
                                    GradientDrawable fileIconDrawable = (GradientDrawable) textAwesome.getBackground();

                                    // The per-file icon, glyph color and background color are used
                                    // only when all three are non-zero; otherwise the glyph and
                                    // color come from the file extension over the default icon
                                    // background.
                                    if (tempFile.defaultIconBgColor != 0 && tempFile.defaultIcon != 0 && tempFile.defaultIconColor != 0) {
                                        fileIconDrawable.setColor(tempFile.defaultIconBgColor);
                                        textAwesome.setText(tempFile.defaultIcon);
                                        textAwesome.setTextColor(tempFile.defaultIconColor);
                                    } else {

                                        int[] temp = FileUtility.getDefaultFileFontAwesomeTextExtension(ext, false);
                                        fileIconDrawable.setColor(ContextCompat.getColor(context.get(), R.color.files_icon_bg_color));
                                        textAwesome.setText(temp[0]);
                                        textAwesome.setTextColor(temp[1]);

                                    }


                                    return;


                                }
                            }

                                // A color is drawn from UiUtility.getNextColor only when none is
                                // stored yet, so the model keeps the first color it received.
                                if (data.bgColor == 0) {
                                    data.bgColor = UiUtility.getNextColor();
                                }
                            String type = FileUtility.getExtentionOfFile(data.name);

                            // In the older style, the extension lookup gives the glyph and the
                            // background color, and the glyph is always white.
                            int[] temp = FileUtility.getFontAwesomeTextExtension(type);

                            GradientDrawable shapeDrawable = (GradientDrawable) textAwesome.getBackground();
                            shapeDrawable.setColor(temp[1]);
                            textAwesome.setText(temp[0]);
                            textAwesome.setTextColor(ContextCompat.getColor(context.get(), R.color.white));
                            textAwesome.setVisibility(View.VISIBLE);
                            bookMarkImage.setVisibility(GONE);
                            return;
                        }
                    }
                    // Images and videos reach here and are loaded by Fresco over the file
                    // placeholder.
                    bookMarkImage.setVisibility(View.VISIBLE);
                    textAwesome.setVisibility(GONE);

                    bookMarkImage.getHierarchy().setPlaceholderImage(filePlaceholderDrawable);
                    RoundingParams roundingParams = bookMarkImage.getHierarchy().getRoundingParams();
                    // Circular rounding is applied only for photo shape 2 and only when the
                    // hierarchy already has rounding params.
                    if (roundingParams != null) {
                        if(Utility.getPhotoShape(context.get()) == 2) {


                            roundingParams.setRoundAsCircle(true);
                            bookMarkImage.getHierarchy().setRoundingParams(roundingParams);
                        }
                        roundingParams.setBorderWidth(0.5f);
                    }
                    try {

                        // If setting the URI throws, Uri.EMPTY is loaded instead so the
                        // placeholder stays visible rather than a previous row's image.
                        bookMarkImage.setImageURI((((MFile) data).docPreviewUrl).replaceAll(" ", "%20"));
                    } catch (Exception e) {
                        bookMarkImage.setImageURI(Uri.EMPTY);
                    }
                    // The play overlay is shown only for video content types; it was hidden at the
                    // start of this method for every other row.
                    if (tempFile.contentType != null && tempFile.contentType.startsWith("video")) {
                        playIcon.setVisibility(View.VISIBLE);
                        KUtility.INSTANCE.setVideoPlayIcon(playIcon, videoIconWidthPx, videoIconHeightPx, videoIconPaddingPx);
                    }

                } else {
                    // Rounding is reset for folders because the same view may have been made
                    // circular while showing a file.
                    RoundingParams roundingParams = bookMarkImage.getHierarchy().getRoundingParams();
                    if(roundingParams!=null) {
                        roundingParams.setRoundAsCircle(false);
                        roundingParams.setBorderWidth(0f);
                        bookMarkImage.getHierarchy().setRoundingParams(roundingParams);
                    }
                    bookMarkImage.setVisibility(GONE);
                    textAwesome.setVisibility(View.VISIBLE);
                    MFolder tempFold = (MFolder) data;
                    // A folder without folderRel gets the cloud glyph only for "Offline Files";
                    // every other such folder shows the folder placeholder image. Because the null
                    // check comes first, the later folderRel.equalsIgnoreCase call cannot run on
                    // null.
                    if (tempFold.folderRel == null) {
                        if (tempFold.id.equalsIgnoreCase("Offline Files")) {
                            textAwesome.setText(R.string.fa_cloud_download);
                        } else {
                            textAwesome.setVisibility(GONE);
                            bookMarkImage.setVisibility(View.VISIBLE);

                            bookMarkImage.getHierarchy().setPlaceholderImage(folderPlaceholderDrawable);

                            bookMarkImage.setImageURI(Uri.EMPTY);
                        }
                    } else if (tempFold.id.equalsIgnoreCase("RECENT")) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.far_fa_clock);
                        } else {
                            textAwesome.setText(R.string.fa_clock_o);
                        }
                    } else if (tempFold.id.equalsIgnoreCase("SHARED")) {
                        tintIcon(textAwesome, drawable);
                        textAwesome.setText(R.string.fa_share_alt);
                    } else if (tempFold.name.equalsIgnoreCase("My Drive")
                            || tempFold.name.equalsIgnoreCase(context.get().getString(R.string.str_my_drive))) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.far_fa_user);
                        } else {
                            textAwesome.setText(R.string.fa_user_o);
                        }
                    } else if (tempFold.name.equalsIgnoreCase("Network Drive")
                            || tempFold.name.equalsIgnoreCase(context.get().getString(R.string.str_network_drive))) {
                        tintIcon(textAwesome, drawable);
                        textAwesome.setText(R.string.fa_building);
                    } else if (tempFold.id.equalsIgnoreCase("Offline Files")) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.far_fa_cloud_download_alt);
                        } else {
                            textAwesome.setText(R.string.fa_cloud_download);
                        }

                    } else if (tempFold.id.equalsIgnoreCase("GROUP")) {
                        tintIcon(textAwesome, drawable);
                        textAwesome.setText(R.string.fa_users);
                    } else if (tempFold.id.equalsIgnoreCase("OPPORTUNITY")) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.far_fa_handshake);
                        } else {
                            textAwesome.setText(R.string.fa_handshake_o);
                        }
                    } else if (tempFold.id.equalsIgnoreCase("DEPARTMENT")) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.fas_fa_chart_pie);
                        } else {
                            textAwesome.setText(R.string.fa_pie_chart);
                        }
                    } else if (tempFold.id.equalsIgnoreCase("PROJECT")) {
                        tintIcon(textAwesome, drawable);
                        textAwesome.setText(R.string.fa_briefcase);
                    } else if (tempFold.id.equalsIgnoreCase("PINNED")) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.fas_fa_thumbtack);
                        } else {
                            textAwesome.setText(R.string.fa_thumb_tack);
                        }
                        textAwesome.setText(R.string.fa_thumb_tack);
                    } else if (tempFold.id.equalsIgnoreCase("REPORTS_FOLDER_NAME")) {
                        tintIcon(textAwesome, drawable);
                        if (useRegularIconStyle) {
                            textAwesome.setText(R.string.far_fa_chart_area);
                        } else {
                            textAwesome.setText(R.string.fa_area_chart);
                        }
                    } else if (tempFold.folderRel.equalsIgnoreCase("ADF")) {
                        tintIcon(textAwesome, drawable);
                        textAwesome.setText(R.string.far_fa_trash_alt);
                    } else {
                        textAwesome.setVisibility(GONE);
                        bookMarkImage.setVisibility(View.VISIBLE);

                        bookMarkImage.getHierarchy().setPlaceholderImage(folderPlaceholderDrawable);
                        bookMarkImage.setImageURI(Uri.EMPTY);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnDownloadCancel() {
        // Posts what=2 with both arguments -132 to the handler and leaves rebinding to whoever
        // handles the message.
        Message msg = handler.obtainMessage(2, -132, -132);
        handler.sendMessage(msg);
    }

    @Override
    public void OnDownloadFailure(String exceptionCode) {
        // Only code "1003" posts a message, with what=-1 and the malformed-URL string; every
        // failure then rebinds all rows.
        if (exceptionCode.equals("1003")) {
            Message msg = handler.obtainMessage(-1, 0, 0, context.get().getString(R.string.EXP_MALFORMED_URL));
            handler.sendMessage(msg);
        }
        handleCancelUI();
    }

    /**
     * Rebinds every row so visibility reflects the download and upload status values changed on
     * the models.
     */
    public void handleCancelUI() {
        notifyDataSetChanged();
    }


    @Override
    public void OnDownloadSuccess() {

        notifyDataSetChanged();

    }

    /**
     * Requires taskList to be non-null (setIsSavedDocsList(true) first). Removes only the first
     * task whose document id matches, ignoring case. The break is needed because the loop bound
     * was captured before removal, so continuing would index past the shortened list.
     */
    public static void removeDocFromTaskList(MFile file) {
        int size = taskList.size();
        for (int i = 0; i < size; i++) {
            if (taskList.get(i).getDocument().id.equalsIgnoreCase(file.id)) {
                taskList.remove(i);
                break;
            }
        }
    }

    /**
     * Matches any word of a document name against the constraint as a prefix, ignoring case.
     */
    public class docsFilter extends Filter {

        public CharSequence oldConstraint = "";

        @Override
        public FilterResults performFiltering(CharSequence constraint) {

            // A null constraint is treated like an empty one, which returns all current rows.
            if (constraint == null)
                constraint = "";
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            Vector<AdvancedDocument> filterlist = new Vector<AdvancedDocument>();

            // Names are split on single spaces, so "Quarterly Sales Report" matches "sal" through
            // "sales". A constraint with a space, such as "ly sa", matches no row because no split
            // word contains a space.
            if (!TextUtils.isEmpty(filterString.trim())) {
                if (!docsList.isEmpty()) {
                    for (int i = 0; i < docsList.size(); i++) {

                        AdvancedDocument modal = docsList.get(i);
                        String mod = modal.name.toLowerCase();
                        String[] co = mod.split(" ");
                        int sizeName = co.length;
                        for (int k = 0; k < sizeName; k++) {
                            String name = co[k];
                            if (name.startsWith(filterString) || name.equalsIgnoreCase(filterString)) {
                                filterlist.add(modal);
                                break;
                            }
                        }
                    }
                }
                results.values = filterlist;
                results.count = filterlist.size();
            } else {
                filterlist.addAll(docsList);
                results.values = filterlist;
                results.count = docsList.size();
            }

            return results;
        }

        /**
         * The result vector becomes docsList itself. An empty result also hides the footer so no
         * load-more row remains. oldConstraint stores this search for the root-folder branch of
         * bind and for the footer text.
         */
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                docsList = (Vector<AdvancedDocument>) results.values;
                if (results.count == 0) {
                    footerVisible = false;
                }
            }
            notifyDataSetChanged();
            oldConstraint = constraint;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Load more fires only when the footer is attached while it is the last visible row and
        // there is at least one document, so an empty list never triggers paging.
        if (holder instanceof FooterHolder && recyclerView != null
                && !docsList.isEmpty()) {
            if (layoutManager.findLastVisibleItemPosition() == holder.getAdapterPosition()) {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

    }

    /**
     * Hides the whole download layout, then chooses between the update progress view (already
     * downloaded) and the update text (not downloaded). The listener attached to the text is built
     * with 4, this adapter, both views and the cached model.
     */
    public final void bindDownloadState(MFile docModel, LinearLayout downloadLayout,
                                        TextView failureImageView) {
        if (downloadLayout != null) {
            downloadLayout.setVisibility(GONE);
            if (docModel.isDownloaded) {
                failureImageView.setVisibility(GONE);
                downloadLayout.findViewById(R.id.file_update_progress_view).setVisibility(View.VISIBLE);
            } else {
                failureImageView.setVisibility(View.VISIBLE);
                downloadLayout.findViewById(R.id.file_update_progress_view).setVisibility(GONE);
            }

            failureImageView.setOnClickListener(new ChipCloseListener(4, this, failureImageView, downloadLayout, docModel));
        }
    }


    /**
     * Its constructor stores the footer text view in the adapter so setFooter can update it later,
     * sets the same initial text that setFooter would choose, and applies the theme colors to the
     * text and the progress bar.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
            footerTextView = itemView.findViewById(R.id.old_feeds_id);
            String loadingText = context.get().getString(R.string.fetching_older);
            if (filter != null && filter.oldConstraint != null && filter.oldConstraint.length() != 0) {
                StringBuilder txt = new StringBuilder();
                UiHelper.appendStringResourceWithSuffix(context.get(), R.string.fetch_more, txt, " ");
                loadingText = UiHelper.appendStringResource(context.get(), R.string.str_files, txt);
            }
            footerTextView.setText(loadingText);
            MAThemeUtil.INSTANCE.setThemColorTextSelector(footerTextView);
            MAThemeUtil.INSTANCE.setProgressBarColor((ProgressBar) itemView.findViewById(R.id.old_feeds_footer_progressbar));
        }

    }

    /**
     * object must be a ThreadTask whose transaction's extraInfo is the MFile, and object1 an
     * Integer view id; any other types throw ClassCastException. Status 1 with the stored task
     * lets bind attach download progress to the row.
     */
    @Override
    public void onDownloadStarted(Object object, Object object1) {
        ThreadTask task = (ThreadTask) object;
        final MFile file = (MFile) task.threadModel.getTransaction().extraInfo;
        file.viewId = (Integer) object1;
        file.task = task;

        file.fileDownloadStatus = 1;
        handleCancelUI();
    }

    /**
     * sizeInKb is parsed as a status code, not a size; null or empty gives -1, and a non-numeric
     * string throws. Status 2 moves the file to the front of the RECENT folder's files: [A, B, C]
     * with B becomes [B, A, C]. An empty recent list is left untouched.
     */
    @Override
    public void onFileHandled(Object object, String sizeInKb) {
        int status = -1;
        if (sizeInKb != null && !sizeInKb.isEmpty()){
            status = Integer.parseInt(sizeInKb);
        }
        if (object != null) {
            MFile fileInfo = (MFile) object;
            fileInfo.fileDownloadStatus = status;

            if (status == 2) {
                AdvancedDocument folderObj = DocsCache.masterDocsList.get("RECENT");

                if (folderObj != null) {
                    Vector<MFile> fileObjList = ((MFolder) folderObj).files;
                    if (!fileObjList.isEmpty()) {
                        if (!fileObjList.contains(fileInfo))
                            fileObjList.add(0, fileInfo);
                        else {
                            fileObjList.removeElement(fileInfo);
                            fileObjList.add(0, fileInfo);
                        }
                    }
                }
            }

            handleCancelUI();
        }

    }

    @Override
    public void onFileOpened() {
    }

    @Override
    public void onTranslationSuccess(@NonNull TranslationModel inputModel) {
        // The translated object is only flagged as translated; the next bind then shows its
        // translatedName for that row.
        try {
            if (inputModel != null && inputModel.getTranslationObject() instanceof AdvancedDocument) {
                AdvancedDocument advancedDocument = (AdvancedDocument) inputModel.getTranslationObject();
                if (advancedDocument != null) {
                    advancedDocument.isShowingTranslatedlText = true;
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing changes on failure, so the row keeps its original name and the next bind requests
     * the translation again while translation is enabled.
     */
    @Override
    public void onTranslationFailure(@NonNull TranslationModel inputModel) {

    }
}
