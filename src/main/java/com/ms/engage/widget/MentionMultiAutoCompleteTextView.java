package com.ms.engage.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.mentions.MentionSpan;
import com.ms.engage.mentions.MentionsEditable;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.ui.MentionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The message field of posts, comments and chats. Typing "@" offers people and teams (and "#"
 * hashtags) from the adapter; a picked one is inserted as a mention span. In rich-text mode the
 * formatting toolbar styles the text and the message is sent as HTML.
 */
public class MentionMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

	/** Told by the suggestion adapter when the user picks a person, team or hashtag. */
	public interface OnMentionClickListener {
		void onMentionClick(Object mention);
	}

	/** When set, "#" starts a hashtag search as well as "@" a mention search. */
	public boolean isHashFilter = true;
	/** When cleared, "@" starts no mention search. */
	public boolean isMentionEnable = true;

	private boolean richTextEnabled;
	private boolean composeView;
	private ARE_ToolbarDefault toolbar;
	private final OnMentionClickListener clickListener = this::insertMention;
	private final MentionTokenizer tokenizer = new MentionTokenizer();

	public MentionMultiAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public MentionMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MentionMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setTokenizer(tokenizer);
		setThreshold(1);
		setOnItemClickListener((parent, view, position, id) -> insertMention(parent.getItemAtPosition(position)));
	}

	/** A picked suggestion is inserted as a mention span by the item click, not as plain text. */
	@Override
	protected void replaceText(CharSequence text) {
	}

	public OnMentionClickListener getClickListener() {
		return clickListener;
	}

	public boolean isRichTextEnabled() {
		return richTextEnabled;
	}

	/** Turns rich-text mode on or off; the formatting toolbar shows only in rich-text mode. */
	public void setRichTextEnabled(boolean enabled) {
		richTextEnabled = enabled;
		if (toolbar != null) {
			toolbar.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setToolbar(ARE_ToolbarDefault toolbar) {
		this.toolbar = toolbar;
		if (toolbar != null) {
			toolbar.setEditText(this);
			toolbar.setVisibility(richTextEnabled ? View.VISIBLE : View.GONE);
		}
	}

	/** Marks the field as the compose screen's message field: suggestions then span the screen's width. */
	public void setComposeView(boolean composeView) {
		this.composeView = composeView;
	}

	@Override
	public void showDropDown() {
		if (composeView && getRootView() != null && getRootView().getWidth() > 0) {
			setDropDownWidth(getRootView().getWidth());
		}
		super.showDropDown();
	}

	/**
	 * The message as HTML, each mention written as its mention name. A rich body goes into the
	 * request's JSON string as it is (JsonEncoder), so the tags' attributes are quoted with ', a
	 * quote or backslash of the text is an entity, and the lines between paragraphs are dropped.
	 */
	public String getHtml() {
		Editable text = getText();
		SpannableStringBuilder content = new MentionsEditable(text == null ? "" : text);
		MentionSpan[] spans = content.getSpans(0, content.length(), MentionSpan.class);
		for (int i = spans.length - 1; i >= 0; i--) {
			int start = content.getSpanStart(spans[i]);
			int end = content.getSpanEnd(spans[i]);
			content.removeSpan(spans[i]);
			content.replace(start, end, mentionText(spans[i].getMention()));
		}
		String html = Html.toHtml(content, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL).trim();
		StringBuilder safe = new StringBuilder(html.length());
		boolean inTag = false;
		for (char c : html.toCharArray()) {
			if (c == '<') inTag = true;
			else if (c == '>') inTag = false;
			if (c == '"') safe.append(inTag ? "'" : "&quot;");
			else if (c == '\\') safe.append("&#92;");
			else if (c != '\n' && c != '\r') safe.append(c);
		}
		return safe.toString();
	}

	/** Shows the given HTML as styled text. */
	public void fromHtml(String html) {
		Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_COMPACT);
		int end = spanned.length();
		while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) {
			end--;
		}
		setText(spanned.subSequence(0, end));
	}

	/** Removes the mention of the given person or team, with its text. */
	public void removeChip(Object model) {
		Editable text = getText();
		if (text == null || model == null) {
			return;
		}
		for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
			if (model.equals(span.getMention())) {
				int start = text.getSpanStart(span);
				int end = text.getSpanEnd(span);
				text.removeSpan(span);
				if (end < text.length() && text.charAt(end) == ' ') {
					end++;
				}
				text.delete(start, end);
			}
		}
	}

	private static String mentionText(Object mention) {
		if (mention instanceof EngageUser) {
			return ((EngageUser) mention).userMentionName + " ";
		}
		if (mention instanceof Project) {
			return ((Project) mention).teamMention + " ";
		}
		if (mention instanceof HashtagModel) {
			return ((HashtagModel) mention).getPrimaryText() + " ";
		}
		return String.valueOf(mention);
	}

	private static String displayText(Object mention) {
		if (mention instanceof MentionModel) {
			mention = ((MentionModel) mention).model;
		}
		if (mention instanceof EngageUser) {
			return ((EngageUser) mention).userHumanMentionName;
		}
		if (mention instanceof Project) {
			return ((Project) mention).teamHumanMention;
		}
		if (mention instanceof HashtagModel) {
			return "#" + ((HashtagModel) mention).name;
		}
		return String.valueOf(mention);
	}

	/** Replaces the "@…" or "#…" being typed with the mention of the picked person, team or hashtag. */
	private void insertMention(Object picked) {
		Editable text = getText();
		if (text == null || picked == null) {
			return;
		}
		Object mention = picked instanceof MentionModel ? ((MentionModel) picked).model : picked;
		int cursor = Math.max(0, getSelectionEnd());
		int start = tokenizer.findTokenStart(text, cursor);
		if (start > 0 && (text.charAt(start - 1) == '@' || text.charAt(start - 1) == '#')) {
			start--;
		}
		String shown = displayText(mention);
		text.replace(start, cursor, shown + " ");
		text.setSpan(new MentionSpan(mention, ContextCompat.getColor(getContext(), R.color.theme_color)),
				start, start + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setSelection(Math.min(text.length(), start + shown.length() + 1));
		dismissDropDown();
	}

	/** People, teams and hashtags of the lists, as the suggestion adapter shows them. */
	public static ArrayList<MentionModel> getAllMentionModel(List<?> users, List<?> projects, Context context) {
		ArrayList<MentionModel> list = getCollegueMentionModel(users);
		if (projects != null) {
			for (Object item : projects) {
				if (item instanceof Project) {
					Project project = (Project) item;
					list.add(new MentionModel(project.name, project.hasDefaultPhoto, false, project.profileImageUrl, project,
							false, project.teamHumanMention));
				}
			}
		}
		return list;
	}

	public static ArrayList<MentionModel> getCollegueMentionModel(List<?> users) {
		ArrayList<MentionModel> list = new ArrayList<>();
		if (users != null) {
			for (Object item : users) {
				if (item instanceof EngageUser) {
					EngageUser user = (EngageUser) item;
					list.add(new MentionModel(user.name, user.hasDefaultPhoto, true, user.imageUrl, user, false,
							user.userHumanMentionName));
				}
			}
		}
		return list;
	}

	public static ArrayList<MentionModel> getHashTagModel(List<?> hashtags) {
		ArrayList<MentionModel> list = new ArrayList<>();
		if (hashtags != null) {
			for (Object item : hashtags) {
				if (item instanceof HashtagModel) {
					HashtagModel tag = (HashtagModel) item;
					list.add(new MentionModel(tag.name, true, false, "", tag, true, "#" + tag.name));
				}
			}
		}
		return list;
	}

	/** A token runs from the last "@" (or "#" when hashtags are on) before the cursor, within the word: a space ends the search. */
	private class MentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

		@Override
		public int findTokenStart(CharSequence text, int cursor) {
			int i = Math.min(cursor, text.length());
			while (i > 0) {
				char c = text.charAt(i - 1);
				if (Character.isWhitespace(c)) {
					break;
				}
				if ((c == '@' && isMentionEnable) || (c == '#' && isHashFilter)) {
					return i;
				}
				i--;
			}
			return cursor;
		}

		@Override
		public int findTokenEnd(CharSequence text, int cursor) {
			int i = cursor;
			while (i < text.length() && text.charAt(i) != '\n') {
				i++;
			}
			return i;
		}

		@Override
		public CharSequence terminateToken(CharSequence text) {
			return text;
		}
	}
}
