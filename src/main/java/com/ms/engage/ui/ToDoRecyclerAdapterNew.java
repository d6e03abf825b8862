package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.menudrawer.ColorDrawable;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The adapter passes itself as the TranslationCallBack in each title translation request, so the
 * results come back to onTranslationSuccess and onTranslationFailure below.
 */
public class ToDoRecyclerAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TranslationCallBack
{
	/**
	 * Holds the most recently shown info popup; each showInfoPopup call replaces it.
	 */
	public RelativePopupWindow pw;
	public final BaseActivity activity;
	public final View.OnClickListener clickListener;
	public ArrayList <ToDoModel> itemList;
	public final Context context;
	/**
	 * One span instance serves every title that gets struck through in bind.
	 */
	public final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
	/**
	 * When true, completed titles are shown without a strikethrough, though they are still checked
	 * and grey.
	 */
	public boolean isCompleteList;
	public CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * 40dp converted to pixels once in the constructor; it is the x offset of the info popup and,
	 * negated, its y offset.
	 */
	public final int popupMargin;
	/**
	 * 1 hides the share controls on headers; for "My Manager" headers, 0 picks the "your manager"
	 * text and any other value picks the plain "manager" text.
	 */
	public int mode;
	/**
	 * When true, headers hide their share container, unless mode is 1, which hides it anyway.
	 */
	public boolean pendingOthers;

	public ToDoRecyclerAdapterNew(ArrayList <ToDoModel> list, WeakReference<Context> context, View.OnClickListener onClickListener, BaseActivity baseActivity)
	{
		itemList = list;
		Objects.toString(list);
		// The Context is read from the WeakReference once and then held in a final field for
		// layout inflation, strings and colours.
		this.context = context.get();
		clickListener = onClickListener;
		activity = baseActivity;
		popupMargin = UiUtility.dpToPx(activity, 40);
	}

	/**
	 * Shows a popup with a string resource, since text is passed to setText(int), anchored to
	 * view. On API 21 and 22 the popup is built with its content view and focusable set to true.
	 * On other versions the content view is set after construction. In both cases it can be
	 * dismissed by touching outside it.
	 */
	public final void showInfoPopup(int text, View view)
	{
		View popView;
		if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP_MR1)
		{

			popView = LayoutInflater.from(activity).inflate(R.layout.todo_info, null);
			pw = new RelativePopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
		}
		else {

			pw = new RelativePopupWindow(activity);
			popView = LayoutInflater.from(activity).inflate(R.layout.todo_info, null);
			pw.setContentView(popView);
		}

		pw.setOutsideTouchable(true);

		TextView txt_view = popView.findViewById(R.id.info);
		txt_view.setText(text);

		pw.setOnDismissListener(new PopupDismissListener(this, 3));

		pw.setBackgroundDrawable(new ColorDrawable());

		int newViewHeight = popupMargin;

		//	calculate the position where the popupwindow will be displayed
		int location = 2;

		int keyCode    = 1;

		// The popup is offset popupMargin to the side and popupMargin upward from the anchor.
		pw.showOnAnchor(view, location, keyCode, popupMargin, -newViewHeight);
	}

	/**
	 * Ids equal positions, so an item's id changes whenever the list is reordered or filtered.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemCount()
	{
		return itemList.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Null entries fall through to type 2, the to-do row type.
		if(itemList.get(position) !=null && itemList.get(position) instanceof ToDoItem.Priority)
		{
			return 1;
		}
		else
			return 2;
	}

	/**
	 * A setter despite its name; it takes effect on the next header bind.
	 */
	public void isPendingOthers(boolean bool)
	{
		pendingOthers = bool;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder.getItemViewType() == 2)
		{
			ToDoViewHolder mHolder = (ToDoViewHolder) holder;

			ToDoItem item = (ToDoItem) itemList.get(position);
			holder.itemView.setOnClickListener(clickListener);
			holder.itemView.setTag(mHolder.titleText);
			holder.itemView.setTag(mHolder);

			// The inner row view carries the title TextView, whose own tag is set to the item id
			// below. A click handler can therefore get from a row to its item id.
			holder.itemView.findViewById(R.id.todo_list_item_id).
					setTag(mHolder.titleText);

			if(item.isRestrict)
			{
				// INVISIBLE rather than GONE keeps the checkbox's space, so restricted and
				// unrestricted titles stay aligned.
				mHolder.checkBox.setVisibility(View.INVISIBLE);
			}
			else
			{
				mHolder.checkBox.setVisibility(View.VISIBLE);
			}

			// The original title is shown until a translation succeeds. After that,
			// isShowingTranslatedlText switches the source to translatedName. While translation is
			// enabled, every bind of an untranslated item sends a new request.
			String klu = item.title;

			if(item.isShowingTranslatedlText){
				klu = item.translatedName;
			}
			else {
				if (ConfigurationCache.googleTranslationEnabled) {
					TranslationUtility.getTranslationText(new TranslationModel(item, context, klu, "", this));
				}
			}

			// HTML is decoded and trimmed, and the length of this exact string later sets the
			// strikethrough range.
			String str = KUtility.INSTANCE.fromHtml(klu).toString().trim();
			// SPANNABLE makes getText return a Spannable, which the strikethrough step casts to.
			mHolder.titleText.setText(str, TextView.BufferType.SPANNABLE);
			mHolder.titleText.setTag(item.id);
			// Reset on every bind so a recycled holder does not keep a custom due-date colour from
			// a previous item.
			mHolder.dueDateText.setTextColor(ContextCompat.getColor(context, R.color.msg_summary_color));
			if (item.dueDateReadable != null && !item.dueDateReadable.isEmpty())
			{
				if (item.isCompleted)
					mHolder.dueDateText.setText(String.format(activity.getString(R.string.str_completed_on_date), item.dueDateReadable));
				else
				{
					mHolder.dueDateText.setText(item.dueDateReadable);
					// Only colour strings beginning with "#" are handed to Color.parseColor;
					// others keep the default summary colour.
					if (item.duedateColor != null && !item.duedateColor.isEmpty() && item.duedateColor.startsWith("#"))
					{
						mHolder.dueDateText.setTextColor(Color.parseColor(item.duedateColor));
					}
				}
				mHolder.dueDateText.setVisibility(View.VISIBLE);
			}
			else if (item.dueDate != 0)
			{
				String due = context.getString(R.string.str_due_date);
				String activitystatus=item.activityStatus;
				// True only when activityStatus equals "Past Due", ignoring case. For example, an
				// overdue, uncompleted item with status "past due" renders as the due label, " :
				// ", the formatted date and " (past due)", all in red.
				boolean show_tag=!(activitystatus == null || activitystatus.isEmpty() || !activitystatus.equalsIgnoreCase("Past Due"));
				if ((TimeUtility.compareDayWithCurrent(item.dueDate) < 0)&&(!item.isCompleted))
                {
					String curr_time="<font color=\"#ff0000\">"+TimeUtility.formatTimeOfByUserDate(item.dueDate);
					due=due+" : "+curr_time;
					if(show_tag) due+= " ("+ activitystatus +")";
					due=due+"</font>";
				}
				else {
					due=due+" : "+TimeUtility.formatTimeOfByUserDate(item.dueDate);
					if(show_tag) due+= " ("+ activitystatus +")";
				}
				mHolder.dueDateText.setText(KUtility.INSTANCE.fromHtml(due));
				mHolder.dueDateText.setVisibility(View.VISIBLE);
			} else
			{
				mHolder.dueDateText.setVisibility(View.GONE);
			}
			// The category label is always shown in its original text here. The translation result
			// goes to a callback bound to this holder, not to the adapter's own
			// onTranslationSuccess.
			if (item.category != null && !item.category.isEmpty())
			{
				String klu1 = context.getString(R.string.str_category) + " : " + item.category;

				mHolder.categoryText.setText(KUtility.INSTANCE.fromHtml(klu1));
				if (ConfigurationCache.googleTranslationEnabled) {
					TranslationUtility.getTranslationText(new TranslationModel(item.category, context, item.category, "", new CategoryTranslationCallback(this, mHolder)));
				}
				mHolder.categoryText.setVisibility(View.VISIBLE);
			}
			else
			{
				mHolder.categoryText.setVisibility(View.GONE);
			}
			// The listener is detached before setChecked so that setting the state of a recycled
			// row does not fire the user's toggle handler; it is reattached at the end of the
			// bind.
			mHolder.checkBox.setOnCheckedChangeListener(null);
			if (item.isCompleted)
			{
				if (!isCompleteList)
				{
					// The span runs from 0 to str.length(), which is the full text just set.
					Spannable spannable = (Spannable) mHolder.titleText.getText();
					spannable.setSpan(strikethroughSpan, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				mHolder.checkBox.setChecked(true);
				mHolder.titleText.setTextColor(context.getResources().getColor(R.color.grey_about));
			}
			else
			{
				mHolder.checkBox.setChecked(false);
				mHolder.titleText.setTextColor(context.getResources().getColor(R.color.black));
			}
			// Setting onclick listener on textview if the object/item is clickable
			if(item.isClickable)
			{
				mHolder.titleText.setOnClickListener(clickListener);
				mHolder.titleText.setTextColor(context.getResources().getColor(R.color.mt_hyperlink_color));
			}
			else
			{
				mHolder.titleText.setOnClickListener(null);
				// Without a listener the title still took the tap (setOnClickListener makes it clickable); the row's listener gets it.
				mHolder.titleText.setClickable(false);
				mHolder.titleText.setTextColor(context.getResources().getColor(R.color.black));
			}
			mHolder.checkBox.setOnCheckedChangeListener(this.checkedChangeListener);
			// The checkbox carries the title TextView, whose tag is the item id, so the
			// checked-change listener can tell which item was toggled.
			mHolder.checkBox.setTag(mHolder.titleText);
			MAThemeUtil.INSTANCE.setCheckBoxColor(mHolder.checkBox);
		}
		else
		{
			PriorityHeaderViewHolder headerHolder = (PriorityHeaderViewHolder) holder;
			ToDoItem.Priority priorityHeader = (ToDoItem.Priority) itemList.get(position);
			headerHolder.mTxtview.setText(priorityHeader.name);
			// The header colour string goes straight to Color.parseColor.
			int color = Color.parseColor(priorityHeader.color);
			headerHolder.mImageView.setBackgroundColor(color);
			if(mode == 1)
			{
				headerHolder.mTxtAssignTo.setVisibility(View.GONE);
				headerHolder.mRlyt.setVisibility(View.GONE);
			}
			else
			{
				headerHolder.mTxtAssignTo.setVisibility(View.VISIBLE);
				headerHolder.mRlyt.setVisibility(View.VISIBLE);
				// Clicks are taken by the mRlyt container; the icon's own listener is cleared.
				headerHolder.mTxtAssignTo.setOnClickListener(null);
				if(!pendingOthers)
				{
					switch (priorityHeader.shareType)
					{
						case "0": // Me only
							headerHolder.mTxtAssignTo.setImageResource(R.drawable.todo_me_only);
							headerHolder.mRlyt.setOnClickListener(new RetryClickListener(this, 17));
							break;

						case "1": // My Manager
							// This local shadows the field and holds a string resource id chosen
							// from the field mode, not a mode value.
							int mode = (this.mode == 0)
									? R.string.str_visible_to_your_manager
									: R.string.str_visible_to_manager;
							headerHolder.mTxtAssignTo.setImageResource(R.drawable.todo_manager);
							headerHolder.mRlyt.setOnClickListener(new ItemClickListener(this, mode, 11));
							break;

						case "2": // Entire Team
							headerHolder.mTxtAssignTo.setImageResource(R.drawable.todo_share);
							headerHolder.mRlyt.setOnClickListener(new PriorityShareClickListener(this, priorityHeader, 0));
							break;

						case "3":  //Shared with user
							// With no share users, both share controls are hidden and the icon is
							// blanked.
							if(priorityHeader.shareUsersList.size() != 0)
								headerHolder.mRlyt.setOnClickListener(new PriorityShareClickListener(this, priorityHeader, 1));
							else
							{
								headerHolder.mTxtAssignTo.setVisibility(View.GONE);
								headerHolder.mRlyt.setVisibility(View.GONE);
								headerHolder.mTxtAssignTo.setImageResource(R.drawable.black_drawable);
								headerHolder.mTxtAssignTo.setOnClickListener(null);
							}
							break;
					}
				}
				else
					headerHolder.mRlyt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Type 1 inflates a header row. Any other type inflates a to-do row and caches its four child
	 * views in the holder, so bind does not look them up again.
	 */
	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{

		View convertView;
		RecyclerView.ViewHolder viewHolder;
		if(viewType == 1)
		{
			LayoutInflater lf = LayoutInflater.from(context);
			convertView = lf.inflate(R.layout.todos_list_row_layout, parent, false);
			viewHolder = new PriorityHeaderViewHolder(this, convertView);
			return viewHolder;
		}
		else
		{
			LayoutInflater lf = LayoutInflater.from(context);
			convertView = lf.inflate(R.layout.todo_item_layout_new, parent, false);
			viewHolder = new ToDoViewHolder(convertView);
			ToDoViewHolder view = (ToDoViewHolder)viewHolder;
			view.titleText = convertView.findViewById(R.id.todo_txt_item);
			view.categoryText = convertView.findViewById(R.id.category_txt);
			view.dueDateText = convertView.findViewById(R.id.due_date_txt);
			view.checkBox = convertView.findViewById(R.id.todo_item);
			viewHolder = view;
			return viewHolder;
		}
	}

	@Override
	public void onTranslationSuccess(@NonNull TranslationModel object) {
		try{
			if(object != null && object.getTranslationObject() instanceof ToDoItem)
			{
				ToDoItem translatedModel = ((ToDoItem)object.getTranslationObject());
				if(translatedModel != null){
					translatedModel.isShowingTranslatedlText = true;
					notifyDataSetChanged();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Failures are ignored, so the item stays untranslated and is requested again on its next
	 * bind.
	 */
	@Override
	public void onTranslationFailure(@NonNull TranslationModel object) {

	}

	public Object getItem(int position)
	{
		return itemList.get(position);
	}

	public int getCount()
	{
		return itemList.size();
	}

	/**
	 * Only replaces the list reference; the caller must notify the adapter for rows to update.
	 */
	public void setData(@NotNull ArrayList <ToDoModel> filterList)
	{
		itemList = filterList;
	}

	/**
	 * Attached to each checkbox during bind, so rows already bound keep the old listener until
	 * they are rebound.
	 */
	public void setListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
	{
		checkedChangeListener = onCheckedChangeListener;
	}

	public void setMode(int i)
	{
		mode = i;
	}
}
