/*
 * Supplies the rows of an options list in which every item is a string resource id. getView reuses
 * or inflates a row, works out its text (swapping in configurable labels for tasks, colleagues,
 * questions and the inbox), then styles it by the text colour setting, the checked position,
 * optional icons, the link-sharing switch and the mute summary. Callers change selection, icon and
 * switch state through the setters, and every getView call reads those fields again. With
 * showMuteSummary on, each row's "paused until" time comes from its position through
 * getTimeInMillis, so the row order must match those durations.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.R;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;

import org.jetbrains.annotations.NotNull;

public class MoreOptionsAdapter extends ArrayAdapter<Integer> {

	public final Context					context;
	/**
	 * textColorResId of -1 leaves colour and gravity alone, 0 centres the text, and any other
	 * value is a colour state list applied with start gravity.
	 */
	public final int						textColorResId, textPadding;
	public final int[]						items;
	/**
	 * -1 means getView does not touch the checkmark drawable at all.
	 */
	public Integer							selPosition	= -1;
	public final LayoutInflater			inflater;
	public boolean							showMuteSummary;
	public boolean							showIcon = false;
	public boolean							switchIconState = false;
	public final int						horizontalPadding,verticalPadding;

	public MoreOptionsAdapter(Context context, int[] items,int textColorResId) {
		super(context, R.layout.more_option_list_item);
        this.context = context;
		this.items = items;
		this.textColorResId = textColorResId;
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts 14 dp to pixels, rounding to nearest; at density 2.0 this gives 28.5, truncated
		// to 28.
		textPadding = (int) (14 * scale + 0.5f);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		horizontalPadding = Utility.convertPixelsToDP(20,context);
		verticalPadding = Utility.convertPixelsToDP(15,context);
	}

	public MoreOptionsAdapter(Context context, int[] items,int textColorResId, boolean showMuteSummary) {
		this(context, items, textColorResId);
		this.showMuteSummary = showMuteSummary;
	}

	@Override
	public int getCount() {
		// The count comes from items, not from ArrayAdapter's own list, which stays empty because
		// the super constructor gets no objects.
		return items.length;
	}

	@Override
	public Integer getItem(int position) {
		return items[position];
	}

	 @Override
	public View getView(final int position, View convertView, @NotNull ViewGroup parent) {
        String str = null;
		OptionViewHolder holder;

		Context context = this.context;
		if (null == convertView) {
			// attachToRoot is false because the list view adds the returned row itself.
			convertView = inflater.inflate(R.layout.mute_option_list_item,
					parent, false);

            holder = new OptionViewHolder();
			holder.optionText = convertView.findViewById(R.id.option_item);
			holder.icon = convertView.findViewById(R.id.icon);
			holder.summaryText = convertView.findViewById(R.id.summary_item);
			holder.switchButton = convertView.findViewById(R.id.switch_btn);
			MAThemeUtil.INSTANCE.setSwitchColor(holder.switchButton);
			holder.optionText.setBackgroundTintList(
					MAThemeUtil.INSTANCE.getLastBtnColorState(ContextCompat.getColor(context, R.color.theme_color),
								ContextCompat.getColor(context, R.color.theme_color)));
			// Both tags are keyed, so they do not clash with the plain tag set to the item id
			// further down.
			convertView.setTag(R.string.fa_tag, holder);
			// Keeps the row's first background so that each later bind can restore it.
			convertView.setTag(R.id.option_item, convertView.getBackground());
		} else
			holder = (OptionViewHolder) convertView.getTag(R.string.fa_tag);
		// Colour and background are reset on every bind, because a recycled row may still carry
		// delete, cancel or grey styling.
		holder.optionText.setTextColor(context.getResources().getColor(R.color.black));
		convertView.setBackground((Drawable) convertView.getTag(R.id.option_item));
		// Default text is the item's own resource string; the branches below replace it for items
		// with configurable labels.
		str = context.getResources().getString(items[position]);

		if (items[position] == R.string.str_pages)
			str = context.getString(items[position]);
		else if (items[position] == R.string.str_delete) {
			holder.optionText.setTextColor(context.getResources().getColor(R.color.delete_txt_color));
		}
		else if(items[position] == R.string.str_tasks){
			str = TaskCache.taskNamePlural;
		}
		else if(items[position] == R.string.str_invite){
          str = new StringBuilder(str).append(" ").append(ConfigurationCache.ColleaguePluralName).toString();
		}
		else if(items[position] == R.string.invite_colleague_str){
			str = ConfigurationCache.InviteColleagueLable;
		}
		else if(items[position] == R.string.cancel_txt){
			holder.optionText.setTextColor(context.getResources().getColor(R.color.white));
			// Recycled views get their original background back above, so this colour stays on
			// the cancel row only.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.cancel_txt_bg_color));
		}else if(items[position] == R.string.str_add_a_task){
			str = context.getResources().getString(R.string.menu_add_as_task).concat(" ").concat(TaskCache.taskNameSingular);
		}else if(items[position] == R.string.view_task){
			String formatString = context.getResources().getString(R.string.str_format_view);
			str = String.format(formatString, TaskCache.taskNameSingular);
		}
		else if(items[position] == R.string.str_all_questions){
			str = String.format(context.getResources().getString(R.string.str_all_questions), ConfigurationCache.QuestionLabel);
		}
		else if(items[position] == R.string.str_answered_questions){
			str = String.format(context.getResources().getString(R.string.str_answered_questions), ConfigurationCache.QuestionLabel);
		}
		else if(items[position] == R.string.str_unanswered_questions){
			str = String.format(context.getResources().getString(R.string.str_unanswered_questions), ConfigurationCache.QuestionLabel);
		}
		else if(items[position] == R.string.str_pinned_questions){
			str = String.format(context.getResources().getString(R.string.str_pinned_questions), ConfigurationCache.QuestionLabel);
		}

		// This is a separate if rather than part of the chain above, so it is checked for every
		// item.
		if (items[position] == R.string.send_direct_messages) {
			str = Utility.getDirectMessageName(context);
		}

		if (items[position] == R.string.str_news_setting_title_format) {
			str = String.format(context.getResources().getString(R.string.str_news_setting_title_format), ConfigurationCache.InboxLabel);
		}

		// Only the link-sharing row shows the switch, and its checked state is read from
		// switchIconState on each bind.
		if (items[position] == R.string.str_link_sharing) {
			holder.switchButton.setVisibility(View.VISIBLE);
			holder.switchButton.setChecked(switchIconState);
		}else holder.switchButton.setVisibility(View.GONE);

		if (textColorResId != -1) {
			if (textColorResId != 0) {
				holder.optionText.setTextColor(context.getResources().getColorStateList(textColorResId));
				holder.optionText.setPadding(textPadding,textPadding,0,textPadding);
				holder.optionText.setGravity(Gravity.START);
			}
			else
				holder.optionText.setGravity(Gravity.CENTER);
		}

		// With icons shown, the left padding drops to 10 pixels to sit next to the icon; otherwise
		// it matches the right padding.
		holder.optionText.setPadding(showIcon ? 10 : horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		holder.optionText.setText(str);
		convertView.setTag(items[position]);
		// The selected row gets the checkmark in the right-hand drawable slot, and every other row
		// has its drawables cleared.
		if (selPosition != -1) {
			if (selPosition == position) {
				holder.optionText.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.checkmark, 0);
			}
			else {
				holder.optionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}

		if(showIcon){

			// The icon is a text view given a glyph string; only these three items get one, and
			// any other item hides it.
			final int menuItem = items[position];
			holder.icon.setVisibility(View.VISIBLE);
			if(menuItem == R.string.str_view_holidays)
				holder.icon.setText(R.string.far_fa_calendar);
			else if(menuItem == R.string.str_view_ppl_at_location)
				holder.icon.setText(R.string.far_fa_user);
			else if(menuItem == R.string.str_go_to_location_grp)
				holder.icon.setText(R.string.far_fa_users);
			else holder.icon.setVisibility(View.GONE);

		}else{
			holder.icon.setVisibility(View.GONE);
		}

		// Applied after the colour steps above, so it wins over them unless showMuteSummary
		// re-themes the text below.
		if(items[position] == R.string.str_join_request_sent){
			holder.optionText.setTextColor(context.getResources().getColor(R.color.grey));
		}

		if (showMuteSummary) {
			MAThemeUtil.INSTANCE.setTextViewThemeColor(holder.optionText);
			holder.optionText.setGravity(Gravity.CENTER);
			// Every row except the last gets a summary; the end time is now plus the row's
			// duration, e.g. position 1 adds 3,600,000 ms for one hour ahead. Position 5 returns
			// 0, so its summary placeholder is filled with an empty string.
			if(position != getCount() - 1) {
				holder.summaryText.setVisibility(View.VISIBLE);
				holder.summaryText.setText(String.format(context.getString(R.string.str_notif_paused_until_format),
						getTimeInMillis(position) != 0 ? TimeUtility.formatTimeForMuteNotification(TimeUtility.formatTimeForMute(
								System.currentTimeMillis() + getTimeInMillis(position)), "" + TimeUtility.getTimeZoneOffset()) : ""));
			} else
				holder.summaryText.setVisibility(View.GONE);
		} else {
			holder.summaryText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The setters only store values, which take effect when rows are next bound.
	 */
	public void setSelPosition(Integer selPosition) {
		this.selPosition = selPosition;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

    public void setSwitchIconState(boolean switchIconState)
    {
		this.switchIconState = switchIconState;
    }

	// Mute duration for the option at the given position; 0 shows no end time
	private long getTimeInMillis(int position) {
		// All products fit in int; the largest, case 4, is 604,800,000 ms (seven days), and case 2
		// is 28,800,000 ms (eight hours). Positions past 5 return -1.
		switch (position) {
			case 0: return 30 * 60 * 1000;
			case 1: return 60 * 60 * 1000;
			case 2: return 8 * 60 * 60 * 1000;
			case 3: return 24 * 60 * 60 * 1000;
			case 4: return 7 * 24 * 60 * 60 * 1000;
			case 5: return 0;
			default: return -1;
		}
	}
}
