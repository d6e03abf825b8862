package com.ms.engage.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import ms.imfusion.model.MConversation;
import com.ms.engage.R;
import com.ms.engage.callback.OnHeaderItemClickListener;
import com.ms.engage.callback.SearchBarListener;
import com.ms.engage.callback.SearchBarListenerV2;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.NotificationListView;

import java.util.ArrayList;

/**
 * The header bar of a screen, built inside the screen's Toolbar: the title (with an optional image
 * and drop-down arrow), the back or menu button, the action buttons (icon-font glyphs, texts and
 * images, each found again by its tag), a progress spinner and a search field.
 */
public class MAToolBar {

	/** Runs a search for the typed text, for the page between the two limits. */
	public interface SearchApiCall {
		void search(String searchText, int startLimit, int endLimit);
	}

	/** Told when an item of the search results is chosen. */
	public interface SearchItemClick<T> {
		void onItemClick(T item);
	}

	private static final int SEARCH_PAGE_SIZE = 20;

	public final Toolbar toolbar;
	public CardView cardviewImage;
	public SimpleDraweeView image;

	private final AppCompatActivity activity;
	private final ActionBar actionBar;
	private final LinearLayout titleLayout;
	private final TextView titleTextView;
	private final TextAwesome downIcon;
	private final LinearLayout actionLayout;
	private final ProgressBar progressBar;
	private final EditText searchField;
	private View actionButton;
	private TextAwesome searchIcon;
	private SearchBarListener searchBarListener;
	private SearchApiCall searchApiCall;
	private Runnable searchCloseCall;
	private boolean searchViewVisible;
	private boolean notifySearchChanges = true;
	private boolean homeAsUpBeforeSearch;

	public MAToolBar(AppCompatActivity activity, Toolbar toolbar) {
		this.activity = activity;
		this.toolbar = toolbar;
		Context context = toolbar.getContext();
		ActionBar bar = null;
		try {
			activity.setSupportActionBar(toolbar);
			bar = activity.getSupportActionBar();
		} catch (IllegalStateException e) {
			// The window already has a decor action bar; the toolbar is then used on its own.
		}
		actionBar = bar;
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		toolbar.setContentInsetStartWithNavigation(0);

		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		image = new SimpleDraweeView(context);
		image.getHierarchy().setRoundingParams(RoundingParams.asCircle());
		int imageSize = dp(32);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		imageParams.setMarginEnd(dp(8));
		image.setVisibility(View.GONE);
		titleLayout.addView(image, imageParams);
		titleTextView = new TextView(context);
		titleTextView.setId(R.id.activity_title);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextView.setTextColor(ContextCompat.getColor(context, R.color.header_bar_title_txt_color));
		titleLayout.addView(titleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		downIcon = new TextAwesome(context);
		downIcon.setId(R.id.activity_title_img);
		downIcon.setText(R.string.far_fa_angle_down);
		downIcon.setTextColor(titleTextView.getCurrentTextColor());
		downIcon.setPadding(dp(6), 0, dp(6), 0);
		downIcon.setVisibility(View.GONE);
		titleLayout.addView(downIcon);
		toolbar.addView(titleLayout, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.START | Gravity.CENTER_VERTICAL));

		searchField = new EditText(context);
		searchField.setId(R.id.editQuery);
		searchField.setSingleLine(true);
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchField.setHint(context.getString(R.string.str_search, "").trim());
		searchField.setVisibility(View.GONE);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (notifySearchChanges && searchViewVisible && searchBarListener != null) {
					searchBarListener.filterQuery(s.toString());
				}
			}
		});
		searchField.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String query = searchQuery();
				if (searchBarListener != null) {
					searchBarListener.searchOnServer(query);
				}
				if (searchApiCall != null) {
					searchApiCall.search(query, 0, SEARCH_PAGE_SIZE);
				}
				hideKeyboard();
				return true;
			}
			return false;
		});
		toolbar.addView(searchField, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

		actionLayout = new LinearLayout(context);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionLayout.setGravity(Gravity.CENTER_VERTICAL);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		actionLayout.addView(progressBar, new LinearLayout.LayoutParams(dp(24), dp(24)));
		toolbar.addView(actionLayout, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
	}

	private int dp(int value) {
		return Math.round(value * toolbar.getResources().getDisplayMetrics().density);
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public View getTitleView() {
		return titleTextView;
	}

	public void setActivityName(String name, AppCompatActivity activity) {
		setActivityName(name, activity, false, false, false);
	}

	public void setActivityName(String name, AppCompatActivity activity, boolean showBack) {
		setActivityName(name, activity, showBack, false, false);
	}

	public void setActivityName(String name, AppCompatActivity activity, boolean showBack, boolean showClose) {
		setActivityName(name, activity, showBack, showClose, false);
	}

	/**
	 * Sets the title and the navigation button: back (or a cross when showClose is set) when
	 * showBack is set, the menu button when showMenu is set; the screen's onOptionsItemSelected gets
	 * the tap as android.R.id.home.
	 */
	public void setActivityName(String name, AppCompatActivity activity, boolean showBack, boolean showClose, boolean showMenu) {
		titleTextView.setText(name == null ? "" : name);
		if (!searchViewVisible) {
			titleLayout.setVisibility(View.VISIBLE);
		}
		if (actionBar == null) {
			return;
		}
		boolean showNavigation = showBack || showMenu;
		actionBar.setDisplayHomeAsUpEnabled(showNavigation);
		actionBar.setHomeButtonEnabled(showNavigation);
		if (showMenu && !showBack) {
			actionBar.setHomeAsUpIndicator(new FontDrawable.Builder(toolbar.getContext(), toolbar.getContext().getString(R.string.far_fa_bars).charAt(0),
					TextAwesome.fontOfStyle(toolbar.getContext(), 0)).setColor(titleTextView.getCurrentTextColor()).setSizeDp(22).build());
		} else if (showClose) {
			actionBar.setHomeAsUpIndicator(new FontDrawable.Builder(toolbar.getContext(), toolbar.getContext().getString(R.string.far_fa_xmark).charAt(0),
					TextAwesome.fontOfStyle(toolbar.getContext(), 0)).setColor(titleTextView.getCurrentTextColor()).setSizeDp(22).build());
		} else {
			actionBar.setHomeAsUpIndicator(null);
		}
	}

	public void setBackIcon(int drawableRes) {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(drawableRes);
		}
	}

	public void setTitleTextColor(int colorRes) {
		titleTextView.setTextColor(ContextCompat.getColor(toolbar.getContext(), colorRes));
		downIcon.setTextColor(titleTextView.getCurrentTextColor());
	}

	public void setTitleToCentre() {
		Toolbar.LayoutParams params = (Toolbar.LayoutParams) titleLayout.getLayoutParams();
		params.gravity = Gravity.CENTER;
		titleLayout.setLayoutParams(params);
		titleTextView.setGravity(Gravity.CENTER);
	}

	public void hide() {
		toolbar.setVisibility(View.GONE);
	}

	public void show() {
		toolbar.setVisibility(View.VISIBLE);
	}

	/** Shows a message (an error of the screen's request) from the header. */
	public void show(String message) {
		if (message != null && !message.trim().isEmpty()) {
			MAToast.makeText(activity, message, MAToast.LENGTH_LONG);
		}
	}

	/** Shows the team's, project's or chat's picture beside the title. */
	public void updateToolBarImage(String name, String imageUrl, MConversation conversation) {
		titleTextView.setText(name == null ? "" : name);
		if (image == null) {
			return;
		}
		if (TextUtils.isEmpty(imageUrl)) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			image.setImageURI(Uri.parse(imageUrl));
		}
		if (cardviewImage != null) {
			cardviewImage.setVisibility(image.getVisibility());
		}
	}

	// ----- Drop-down title -----

	/** The title drops down: the screen's onClick takes a tap on it or its arrow (activity_title, activity_title_img). */
	public void setDownIcon() {
		downIcon.setVisibility(View.VISIBLE);
		View.OnClickListener screen = activity instanceof View.OnClickListener ? (View.OnClickListener) activity : null;
		titleTextView.setOnClickListener(screen);
		downIcon.setOnClickListener(screen);
	}

	public void hideDownIcon() {
		downIcon.setVisibility(View.GONE);
		titleTextView.setOnClickListener(null);
		titleTextView.setClickable(false);
	}

	/**
	 * Shows the selected filter as the title with a drop-down arrow; tapping it lets the listener
	 * offer the filters.
	 */
	public void setDropDownButtonAction(String[] items, String selected, OnHeaderItemClickListener listener) {
		titleTextView.setText(selected);
		downIcon.setVisibility(View.VISIBLE);
		View.OnClickListener click = v -> listener.setFilterListActions(titleTextView.getText().toString());
		titleLayout.setOnClickListener(click);
	}

	public void removeDropDownActionClick() {
		titleLayout.setOnClickListener(null);
		titleLayout.setClickable(false);
	}

	// ----- Action buttons -----

	private void addAction(View view, int tag, View.OnClickListener listener) {
		// The screens' click handlers know a header button by this id (a text button's is action_btn) and tell them
		// apart by the tag.
		view.setId(R.id.image_action_btn);
		view.setTag(tag);
		if (listener != null) {
			view.setOnClickListener(listener);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMarginStart(dp(4));
		actionLayout.addView(view, actionLayout.indexOfChild(progressBar), params);
		actionButton = view;
	}

	private TextAwesome newIconButton(int glyphRes) {
		TextAwesome icon = new TextAwesome(toolbar.getContext());
		icon.setText(glyphRes);
		icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		icon.setTextColor(ContextCompat.getColor(toolbar.getContext(), R.color.header_bar_icon_txt_color));
		icon.setPadding(dp(10), dp(8), dp(10), dp(8));
		icon.setGravity(Gravity.CENTER);
		PressEffectHelper.attach(icon);
		return icon;
	}

	/** Adds an icon-font button showing the glyph, found again by the tag. */
	public void setTextAwesomeButtonAction(int tag, int glyphRes, View.OnClickListener listener) {
		addAction(newIconButton(glyphRes), tag, listener);
	}

	/** Adds a text button, found again by the tag. */
	public void setTextButtonAction(int tag, String text, View.OnClickListener listener) {
		TextView button = new TextView(toolbar.getContext());
		button.setText(text);
		button.setAllCaps(false);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(ContextCompat.getColor(toolbar.getContext(), R.color.header_bar_icon_txt_color));
		button.setPadding(dp(10), dp(8), dp(10), dp(8));
		PressEffectHelper.attach(button);
		addAction(button, tag, listener);
		button.setId(R.id.action_btn);
	}

	/** Adds a text button as the last action, replacing one of the same tag. */
	public void setLastActionTextBtn(int tag, String text, View.OnClickListener listener) {
		View old = actionLayout.findViewWithTag(tag);
		if (old != null) {
			actionLayout.removeView(old);
		}
		setTextButtonAction(tag, text, listener);
	}

	/** Adds a round picture button (the user's photo, with a glyph placeholder). */
	public void setSimpleDraweeButtonAction(int tag, String imageUrl, View.OnClickListener listener) {
		SimpleDraweeView view = new SimpleDraweeView(toolbar.getContext());
		view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
		view.getHierarchy().setPlaceholderImage(new FontDrawable.Builder(toolbar.getContext(), toolbar.getContext().getString(tag).charAt(0),
				TextAwesome.fontOfStyle(toolbar.getContext(), 0)).setColor(ContextCompat.getColor(toolbar.getContext(), R.color.header_bar_icon_txt_color)).setSizeDp(24).build());
		if (!TextUtils.isEmpty(imageUrl)) {
			view.setImageURI(Uri.parse(imageUrl));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(32), dp(32));
		params.setMarginStart(dp(6));
		params.setMarginEnd(dp(6));
		view.setTag(tag);
		view.setOnClickListener(listener);
		actionLayout.addView(view, actionLayout.indexOfChild(progressBar), params);
		actionButton = view;
	}

	public TextView getActionBtnTextByTag(int tag) {
		View view = actionLayout.findViewWithTag(tag);
		return view instanceof TextView ? (TextView) view : null;
	}

	public ImageView getActionBtnByTag(int tag) {
		View view = actionLayout.findViewWithTag(tag);
		return view instanceof ImageView ? (ImageView) view : null;
	}

	public View getViewByTag(Integer tag) {
		return tag == null ? null : toolbar.findViewWithTag(tag);
	}

	/** The last text or glyph action button added (null when it is gone or is a picture button). */
	public TextView getActionButton() {
		return actionButton instanceof TextView && actionButton.getParent() != null ? (TextView) actionButton : null;
	}

	/** The action buttons shown, in order (the chat and notifications buttons without their badge frames). */
	public ArrayList<View> getActionViews() {
		ArrayList<View> views = new ArrayList<>();
		for (int i = 0; i < actionLayout.getChildCount(); i++) {
			View child = actionLayout.getChildAt(i);
			if (child != progressBar && child.getVisibility() == View.VISIBLE) {
				views.add(child instanceof FrameLayout ? ((FrameLayout) child).getChildAt(0) : child);
			}
		}
		return views;
	}

	public void removeAllActionViews() {
		for (int i = actionLayout.getChildCount() - 1; i >= 0; i--) {
			View child = actionLayout.getChildAt(i);
			// The search button stays: screens add it once and then rebuild their other actions.
			if (child != progressBar && child != searchIcon) {
				actionLayout.removeViewAt(i);
			}
		}
		actionButton = null;
	}

	public void removeAllActionTextViews() {
		for (int i = actionLayout.getChildCount() - 1; i >= 0; i--) {
			View child = actionLayout.getChildAt(i);
			if (child instanceof TextView && !(child instanceof TextAwesome)) {
				actionLayout.removeViewAt(i);
			}
		}
	}

	public void showProgressLoaderInUI() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressLoaderInUI() {
		progressBar.setVisibility(View.GONE);
	}

	// ----- Chat and notification icons -----

	/**
	 * The icon button of the tag with its count badge (the badge has the given id), added when
	 * missing. The button has the id the screens' click handling knows it by (iconId).
	 */
	private FrameLayout badgeAction(int tag, int glyphRes, int badgeId, int iconId) {
		View existing = actionLayout.findViewWithTag(tag);
		if (existing != null && existing.getParent() instanceof FrameLayout) {
			return (FrameLayout) existing.getParent();
		}
		FrameLayout frame = new FrameLayout(toolbar.getContext());
		TextAwesome icon = newIconButton(glyphRes);
		icon.setId(iconId);
		icon.setTag(tag);
		frame.addView(icon);
		TextView badge = new TextView(toolbar.getContext());
		badge.setId(badgeId);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		badge.setTextColor(Color.WHITE);
		badge.setBackgroundColor(Color.RED);
		badge.setPadding(dp(3), 0, dp(3), 0);
		badge.setVisibility(View.GONE);
		frame.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		actionLayout.addView(frame, actionLayout.indexOfChild(progressBar));
		return frame;
	}

	private void setBadge(FrameLayout frame, int badgeId, int count, View.OnClickListener listener) {
		frame.setVisibility(View.VISIBLE);
		frame.getChildAt(0).setOnClickListener(listener);
		TextView badge = frame.findViewById(badgeId);
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** The chat button (R.id.whats_new_action, which EngageBaseActivity.onClick opens the chats for) with its count (R.id.updateChatCountIcon). */
	public View getChatIconLayout() {
		return badgeAction(R.string.far_fa_comment, R.string.far_fa_comment, R.id.updateChatCountIcon, R.id.whats_new_action);
	}

	/** The notifications button with its new-notification mark (R.id.newNotificationIcon). */
	public View getNotificationIconLayout() {
		return badgeAction(R.string.far_fa_bell, R.string.far_fa_bell, R.id.newNotificationIcon, View.NO_ID);
	}

	/** Adds the chat button with the unread count; returns true when it is shown. */
	public boolean setWhatsNewIcon(View.OnClickListener listener, int unreadNotificationCount, int unreadChatCount) {
		setBadge((FrameLayout) getChatIconLayout(), R.id.updateChatCountIcon, unreadChatCount, listener);
		return true;
	}

	public void hideWhatsNewIcon() {
		View icon = actionLayout.findViewWithTag(R.string.far_fa_comment);
		if (icon != null) {
			actionLayout.removeView((View) icon.getParent());
		}
	}

	/** Adds the notifications bell, opening the user's notifications; returns true when shown. */
	public boolean showNotificationIcon(BaseActivity screen) {
		setBadge((FrameLayout) getNotificationIconLayout(), R.id.newNotificationIcon, 0, v -> {
			screen.isActivityPerformed = true;
			screen.startActivity(new Intent(screen, NotificationListView.class));
		});
		return true;
	}

	/** Adds a "more" button with the given glyph, replacing an earlier one. */
	public void showCustomIconMoreMenu(int glyphRes, View.OnClickListener listener) {
		View old = actionLayout.findViewWithTag(glyphRes);
		if (old != null) {
			actionLayout.removeView(old);
		}
		setTextAwesomeButtonAction(glyphRes, glyphRes, listener);
	}

	// ----- Search -----

	/** Adds the search button; it opens the search field, whose text goes to the listener. */
	public void setSearchBar(SearchBarListener listener) {
		searchBarListener = listener;
		addSearchIcon();
	}

	/**
	 * Adds the search button for a paged search: the typed text is searched page by page through
	 * boundSApiCall, and closing the search runs boundClose.
	 */
	public <T> void setSearchBar(SearchApiCall boundSApiCall, Runnable boundClose, SearchItemClick<T> boundRecyclerItemClick, ArrayList<T> itemList) {
		searchApiCall = boundSApiCall;
		searchCloseCall = boundClose;
		addSearchIcon();
	}

	private void addSearchIcon() {
		if (searchIcon == null || searchIcon.getParent() == null) {
			searchIcon = newIconButton(R.string.far_fa_magnifying_glass);
			addAction(searchIcon, R.string.far_fa_magnifying_glass, v -> showSearchView());
		}
		searchIcon.setVisibility(View.VISIBLE);
	}

	public void hideSearchIcon() {
		if (searchIcon != null) {
			searchIcon.setVisibility(View.GONE);
		}
	}

	public boolean isSearchViewVisible() {
		return searchViewVisible;
	}

	public void showSearchView() {
		if (searchViewVisible) {
			return;
		}
		searchViewVisible = true;
		if (searchBarListener != null && !searchBarListener.getHintText().isEmpty()) {
			searchField.setHint(searchBarListener.getHintText());
		}
		titleLayout.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		searchField.setVisibility(View.VISIBLE);
		searchField.requestFocus();
		InputMethodManager imm = (InputMethodManager) toolbar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
		}
		if (actionBar != null) {
			homeAsUpBeforeSearch = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (searchBarListener != null) {
			searchBarListener.isSearchUIEnable(true);
		}
	}

	public void startSearchView() {
		showSearchView();
	}

	public void activateSearch() {
		showSearchView();
	}

	public void showSearchBar() {
		showSearchView();
	}

	public void removeSearchBar() {
		cancelSearchView();
	}

	public String searchQuery() {
		return searchField.getText().toString().trim();
	}

	public void setSearchQuery(String query) {
		notifySearchChanges = false;
		searchField.setText(query == null ? "" : query);
		searchField.setSelection(searchField.getText().length());
		notifySearchChanges = true;
	}

	public void clearSearch() {
		searchField.setText("");
		if (searchBarListener instanceof SearchBarListenerV2) {
			((SearchBarListenerV2) searchBarListener).clearSearchQuery();
		}
	}

	/** Closes the search field and tells the listener. */
	public void cancelSearchView() {
		boolean wasVisible = searchViewVisible;
		closeSearchField();
		if (!wasVisible) {
			return;
		}
		if (searchBarListener instanceof SearchBarListenerV2) {
			((SearchBarListenerV2) searchBarListener).cancelHandle();
		}
		if (searchBarListener != null) {
			searchBarListener.isSearchUIEnable(false);
		}
		if (searchCloseCall != null) {
			searchCloseCall.run();
		}
	}

	/** Closes the search field without telling the listener. */
	public void cancelSearchViewWithoutCallback() {
		closeSearchField();
	}

	private void closeSearchField() {
		if (searchViewVisible && actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(homeAsUpBeforeSearch);
		}
		searchViewVisible = false;
		notifySearchChanges = false;
		searchField.setText("");
		notifySearchChanges = true;
		searchField.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		actionLayout.setVisibility(View.VISIBLE);
		hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) toolbar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		}
	}
}
