package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import ms.imfusion.model.MConversation;

/**
 * Adapter for the chat message list. Each row's layout and binding are chosen by an integer view
 * type. The class also receives file download and upload callbacks and image-availability
 * notifications.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier
{
    protected MConversation chat;
    protected Activity activity;
    protected Context context;
    public final LayoutInflater inflater;
    public final MessageOnLongClickListener longClickListener;
    public final ComposeScreenListener actionHandler;
    public final ArrayList messages;

    public boolean isRecording;
    public EngageMMessage currentMessage;
    public CustomImageView attachmentImageView;
    public MessageListAdapter.URL linkUrl;

    public ImageView activeImageView;
    public WaveFormView activeWaveFormView;
    public int currentPosition;
    public RecyclerView.ViewHolder currentHolder;
    public boolean isDimmed;
    public int lastPosition;
    public LinearLayoutManager layoutManager;
    public boolean isScrolling = false;
    public boolean isLoading = false;
    public final AdapterCallback adapterCallback = new AdapterCallback(this);
    public boolean isFirstLoad = true;
    public MAMMediaPlayer mediaPlayer;

    protected View.OnClickListener clickListener;

    public boolean canForward = false;

    public boolean hasHeaderBar = false;

    /**
     * Holder for view type 5. It finds its views once and applies the theme color to the selection
     * checkbox at creation, not on each bind.
     */
    public class SystemItemHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout mainLayout;
        public final TextView timeText;
        public final TextView messageText;
        public final CheckBox checkBox;
        public final View rootView;

        public SystemItemHolder(View itemView)
        {
            super(itemView);
            mainLayout = itemView.findViewById(AppResources.id.chat_system_msg_info_main);
            timeText = itemView.findViewById(AppResources.id.time_txt);
            messageText = itemView.findViewById(AppResources.id.system_msg_txt);
            checkBox = itemView.findViewById(AppResources.id.system_check);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            rootView = itemView;
        }
    }

    /**
     * Holder for view type 19, the list header row. The header text is themed at creation and
     * themed again on bind when it shows the loading label.
     */
    public class ChatHeaderItemHolder extends RecyclerView.ViewHolder
    {
        public final TextView headerText;
        public final View headerView;

        public ChatHeaderItemHolder(View itemView)
        {
            super(itemView);
            headerView = itemView;
            headerText = itemView.findViewById(AppResources.id.old_chat_message_id);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(headerText);
        }
    }

    /**
     * Dispatches on the holder's view type. Each branch casts the holder to the class that type
     * was created with, so a type code and its holder class must always stay paired. A view type
     * with no branch here binds nothing, and its recycled views keep their previous content.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 5) {
            SystemItemHolder h = (SystemItemHolder) holder;
            EngageMMessage message = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            bindSelectionMode(message, (ViewGroup) h.rootView, h.checkBox);
            h.mainLayout.setVisibility(View.VISIBLE);

            if (message.sender != null && !message.sender.equals(Engage.felixId)) {
                MAColleaguesCache.getInstance();
                MAColleaguesCache.getColleague(message.sender);
            }
            h.mainLayout.setTag(message);
            ((Activity) context).registerForContextMenu(h.mainLayout);
            String msg = message.toString();
            // The message text holds the two characters backslash and n rather than a real
            // newline. HTML collapses line breaks, so each pair is turned into a break tag before
            // parsing. For example, "Hi\nthere" renders on two lines.
            msg = msg.replace("\\n", "<br>");
            h.messageText.setText(Html.fromHtml(msg));
            String time = TimeUtility.formatMessegeTime(message.dateTime);
            h.timeText.setText(time);
            h.mainLayout.setOnLongClickListener(new ItemLongClickListener(this, 0));
            h.mainLayout.setOnTouchListener(new ComposeTouchListener(this, 11));

            h.mainLayout.setTag(message);
            h.mainLayout.setOnClickListener(new ReplyClickListener(this, 10));

        }else if(holder.getItemViewType() == 4){
            IntegrationItemHolder h = (IntegrationItemHolder) holder;
            EngageMMessage message = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            bindSelectionMode(message, (ViewGroup) h.rootView, h.checkBox);
            h.bubbleLayout.setVisibility(View.VISIBLE);

            if (message.sender != null && !message.sender.equals(Engage.felixId)) {
                MAColleaguesCache.getInstance();
                MAColleaguesCache.getColleague(message.sender);
            }

            h.rootView.setTag(message);

            setLongClickListener(h.rootView, h.rootView, position);

            ((Activity) context).registerForContextMenu(h.rootView);
            String msg = message.toString();
            msg = msg.replace("\\n", "<br>");
            h.messageText.setText(Html.fromHtml(msg));
            String time = TimeUtility.formatMessegeTime(message.dateTime);
            h.timeText.setText(time);

            bindSenderName(h.senderNameText, message);

            int shapeType = Utility.getPhotoShape(context);
            // Rounding is switched to a circle only when the photo shape setting is 2 and the
            // hierarchy already has rounding params. Otherwise the existing rounding is left as it
            // is.
            if (shapeType == 2) {
                RoundingParams roundingParams = h.profileImage.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    h.profileImage.getHierarchy().setRoundingParams(roundingParams);
                }
            }

            h.profileImage.setVisibility(View.VISIBLE);

            // The same system placeholder is used whether or not an external image URL exists.
            // With no URL, Uri.EMPTY leaves just the placeholder showing.
            BitmapDrawable systemPlaceHolder = new BitmapDrawable(context.getResources(), Cache.getSystemPlaceHolder(context));
            if (message.integrationMessage != null && message.integrationMessage.externalUrl != null && message.integrationMessage.externalUrl.length() != 0) {
                // Spaces are percent-encoded before Uri.parse. The encoded value is written back
                // into the message itself, so later binds see the encoded URL. Encoding again
                // changes nothing, because "%20" contains no space.
                message.integrationMessage.externalUrl = message.integrationMessage.externalUrl.replaceAll(" ", "%20");
                h.profileImage.getHierarchy().setPlaceholderImage(systemPlaceHolder);
                h.profileImage.setImageURI(Uri.parse(message.integrationMessage.externalUrl));
            } else {
                h.profileImage.getHierarchy().setPlaceholderImage(systemPlaceHolder);
                h.profileImage.setImageURI(Uri.EMPTY);
            }

            // A null or empty integration URL hides the arrow and removes the row's click handler.
            // Reactions are bound only when such a URL exists.
            if (message.integrationMessage == null || message.integrationMessage.integrationUrl == null || message.integrationMessage.integrationUrl.length() == 0) {
                h.arrowImage.setVisibility(View.GONE);
                h.rootView.setOnClickListener(null);
            } else {
                h.arrowImage.setVisibility(View.VISIBLE);
                h.innerLayout.setTag(message);
                h.innerLayout.setOnClickListener(new ReplyClickListener(this, 4));

                h.messageText.setTag(message);
                h.messageText.setOnClickListener(new ReplyClickListener(this, 5));

                bindReactions(message, h.reactionHolder, h.likeImage, h.superLikeImage,
                        h.hahaImage, h.yayImage, h.wowImage, h.sadImage, h.reactionCountText);
            }

        }else if(holder.getItemViewType() == 7)
        {
            RightChatItemHolder h = (RightChatItemHolder) holder;
            EngageMMessage msg = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            h.rootView.setTag(msg);
            h.messageText.setTag(msg);
            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.messageText, h.rootView, position);
            scheduleCoachMarks(position, (ViewGroup) h.rootView);

            bindSelectionMode(msg, (ViewGroup) h.rootView, h.checkBox);

            if (msg.sender != null) {
                SoftReference<Engage> reference = Engage._instance;
            }

            h.ackTimeText.setVisibility(View.GONE);

            h.ackVisibilityLayout.setTag(msg.id);
            // The ack note area is shown only for a nonzero ack type whose ack status is 2 or 3.
            // Every other case falls to the final else, which hides the ack views.
            if (msg.messageAckType != 0 && (msg.ackStatus == 2 || msg.ackStatus == 3)) {
                h.ackNoteLayout.setVisibility(View.VISIBLE);
                // Group chats show counts against chat.memberTotalCount. One-to-one chats are
                // handled in the else branch, which shows counts against 1 or the chat partner's
                // name.
                if (chat != null && chat.isGroup) {

                    h.ackVisibilityLayout.setOnClickListener(clickListener);
                    h.ackVisibilityLayout.setVisibility(View.VISIBLE);
                    h.ackCountText.setVisibility(View.VISIBLE);
                    if (msg.messageAckType == 3) {
                        h.ackTimeText.setVisibility(View.GONE);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        // A count equal to the member total means everyone has read it. Otherwise
                        // the count is shown as a fraction. For example, 3 acks in a 5-member
                        // group shows "3/5", and 0 acks shows "0/5" with a different bottom line.
                        if (msg.messageAckCount == chat.memberTotalCount) {
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_delete_selector, 0, 0);
                            h.ackCountText.setSelected(true);
                            h.ackCountText.setText(context.getString(R.string.str_read_by_all));
                            h.bottomText.setText(context.getString(R.string.refresh_auto_delete_txt));
                            h.bottomText.setVisibility(View.VISIBLE);
                        } else if (msg.messageAckCount > 0) {
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.icon_ack_one_read_delete, 0, 0);
                            h.ackCountText.setSelected(false);
                            h.ackCountText.setText(msg.messageAckCount + "/" + chat.memberTotalCount);
                            h.bottomText.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        } else {
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_delete_selector, 0, 0);
                            h.ackCountText.setSelected(false);
                            h.ackCountText.setText(msg.messageAckCount + "/" + chat.memberTotalCount);
                            h.bottomText.setText(context.getString(R.string.auto_delete_when_all_recipients_read_it_txt));
                        }
                        // The bottom line is made visible in all three count branches above,
                        // including the all-read case.
                        h.bottomText.setVisibility(View.VISIBLE);

                    } else if (msg.messageAckType == 1) {
                        h.importantNotesLayout.setVisibility(View.VISIBLE);
                        h.failVisibilityLayout.setVisibility(View.GONE);

                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        // With no acks and a dateTime of 0, none of these branches runs. The count
                        // and time views then keep whatever text and visibility they had.
                        if (msg.messageAckCount == chat.memberTotalCount) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_read_by_all));
                        } else if (msg.messageAckCount > 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                            h.ackCountText.setText(builder.append(msg.messageAckCount).append("/").append(chat.memberTotalCount).toString());
                        } else if (msg.dateTime != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                        }
                        h.bottomText.setVisibility(View.GONE);
                    } else if (msg.messageAckType == 5) {
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        // SRC_ATOP paints the theme color only where the icon has pixels, so the
                        // icon keeps its shape while taking the theme color.
                        Drawable decisionIcon = androidx.core.content.ContextCompat.getDrawable(context, AppResources.drawable.ic_read_receipt_selected_unfilled_attachment);
                        decisionIcon.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionIcon, null, null);
                        h.ackCountText.setSelected(true);
                        // When everyone has read it, the unfilled icon set just above is swapped
                        // for the filled one, tinted the same way.
                        if (msg.messageAckCount == chat.memberTotalCount) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_read_by_all));
                            Drawable decisionAllIcon = androidx.core.content.ContextCompat.getDrawable(context, AppResources.drawable.ic_read_recipt_selected_attachment);
                            decisionAllIcon.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                            h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionAllIcon, null, null);
                        } else if (msg.messageAckCount > 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                            h.ackCountText.setText(builder.append(msg.messageAckCount).append("/").append(chat.memberTotalCount).toString());
                        } else if (msg.dateTime != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                        }
                        h.bottomText.setVisibility(View.GONE);
                    }
                } else {
                    h.ackVisibilityLayout.setVisibility(View.VISIBLE);
                    if (msg.messageAckType == 3) {
                        h.ackVisibilityLayout.setOnClickListener(clickListener);
                        h.ackTimeText.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.bottomText.setVisibility(View.VISIBLE);
                        h.ackCountText.setVisibility(View.VISIBLE);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ack_delete_selector, 0, 0);
                        if (msg.messageAckCount != 0) {
                            h.ackCountText.setSelected(true);
                            if (chat != null) {
                                String msgText = context.getString(R.string.str_read_by);
                                // When the sender is the current user, the reader shown is the
                                // other party, taken as the first name of the chat name. Otherwise
                                // the reader shown is "you".
                                if (msg.sender.equals(Engage.felixId)) {
                                    UiHelper.appendAndSetText(new StringBuilder().append(msgText), Utility.getUserFirstName(chat.name), h.ackCountText);
                                } else {
                                    UiHelper.appendAndSetText(new StringBuilder().append(msgText), context.getString(R.string.you_txt), h.ackCountText);
                                }
                            }
                            h.bottomText.setText(context.getString(R.string.refresh_auto_delete_txt));
                            h.bottomText.setVisibility(View.VISIBLE);
                        } else {
                            h.bottomText.setText(context.getString(R.string.auto_delete_when_the_recipient_read_it_txt));
                            h.ackCountText.setSelected(false);
                            h.bottomText.setVisibility(View.VISIBLE);
                            // In a one-to-one chat the denominator is always 1. An unread message
                            // shows "0/1".
                            h.ackCountText.setText(msg.messageAckCount + "/" + 1);
                        }
                    } else if (msg.messageAckType == 1) {
                        h.ackVisibilityLayout.setOnClickListener(null);
                        h.importantNotesLayout.setVisibility(View.VISIBLE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        h.bottomText.setVisibility(View.GONE);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        if (msg.messageAckCount != 0) {
                            // A nonzero ack count with lastTimeMsgAcked of 0 sets nothing here.
                            if (msg.lastTimeMsgAcked != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                StringBuilder builder = new StringBuilder();
                                UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                                h.ackCountText.setText(builder.append(Utility.getUserFirstName(chat.name)).toString());
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.lastTimeMsgAcked));
                            }
                        } else if (msg.ackStatus == 2) {
                            if (msg.dateTime != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                            }
                        } else if (msg.updatedAt != null && msg.updatedAt.length() != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_delivered_at));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            // updatedAt is parsed as a decimal long. A non-numeric value throws
                            // NumberFormatException during bind.
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(Long.parseLong(msg.updatedAt)));
                        }
                    } else if (msg.messageAckType == 5) {
                        h.ackVisibilityLayout.setOnClickListener(null);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.failVisibilityLayout.setVisibility(View.GONE);
                        h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                        h.bottomText.setVisibility(View.GONE);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.ic_read_receipt_selected_unfilled_attachment, 0, 0);
                        Drawable decisionIcon2 = androidx.core.content.ContextCompat.getDrawable(context, AppResources.drawable.ic_read_receipt_selected_unfilled_attachment);
                        decisionIcon2.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionIcon2, null, null);
                        h.ackCountText.setSelected(true);
                        if (msg.messageAckCount != 0) {
                            if (msg.lastTimeMsgAcked != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                StringBuilder builder = new StringBuilder();
                                UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                                h.ackCountText.setText(builder.append(Utility.getUserFirstName(chat.name)).toString());
                                Drawable decisionAllIcon2 = androidx.core.content.ContextCompat.getDrawable(context, AppResources.drawable.ic_read_recipt_selected_attachment);
                                decisionAllIcon2.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
                                h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(null, decisionAllIcon2, null, null);
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.lastTimeMsgAcked));
                            }
                        } else if (msg.ackStatus == 2) {
                            if (msg.dateTime != 0) {
                                h.ackCountText.setVisibility(View.VISIBLE);
                                h.ackCountText.setText(context.getString(R.string.str_sent_msg));
                                h.ackTimeText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.dateTime));
                            }
                        } else if (msg.updatedAt != null && msg.updatedAt.length() != 0) {
                            h.ackCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setText(context.getString(R.string.str_delivered_at));
                            h.ackTimeText.setVisibility(View.VISIBLE);
                            h.ackTimeText.setText(TimeUtility.getAckFormatTime(Long.parseLong(msg.updatedAt)));
                        }
                    }
                }
            } else {
                h.ackTimeText.setVisibility(View.GONE);
                if (msg.messageAckType == 1)
                    h.importantNotesLayout.setVisibility(View.VISIBLE);
                else
                    h.importantNotesLayout.setVisibility(View.GONE);
                h.failVisibilityLayout.setVisibility(View.GONE);
                h.ackNoteLayout.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                h.ackNoteLayout.setVisibility(View.GONE);
                h.ackVisibilityLayout.setVisibility(View.GONE);
            }


            // The width adjustment for ack type 3 is skipped when the bubble file type is 13 or
            // 14.
            if (msg.messageAckType == 3 && msg.bubbleUIFileType != 14 && msg.bubbleUIFileType != 13) {
                adjustBubbleWidth(msg, h.ackNoteLayout, h.messageText, h.bottomText);
            }

            bindReplyForward(msg, h.ackLayout, h.messageText, h.rootView);
            setMessageTime(h.timeText, msg.dateTime);
            // This resets any line limit left on a recycled holder, so the full text is always
            // shown.
            h.messageText.setMaxLines(Integer.MAX_VALUE);

            updateAckIconForLayouts(msg, h.acknowledgeIcon, h.failVisibilityLayout, h.bubbleLayout);

            // This runs after all the ack branches and decides the final visibility of the bottom
            // line and the ack note. Type 3 always ends with both visible and every other type
            // with both hidden, whatever the branches above set.
            if (msg.messageAckType == 3) {
                h.bottomText.setVisibility(View.VISIBLE);
                h.ackNoteLayout.setVisibility(View.VISIBLE);
            } else {
                h.bottomText.setVisibility(View.GONE);
                h.ackNoteLayout.setVisibility(View.GONE);
            }
            if (msg.messageAckType == 1)
                adjustImportantBubbleWidth(h.importantNotesLayout, h.ackLayout, h.messageText);

            // The reply button appears only when anim is non-null and non-empty. While the list is
            // dimmed it is drawn at half opacity.
            if (msg.anim == null || msg.anim.equals("")) {
                h.replyButton.setVisibility(View.GONE);
            } else {
                h.replyButton.setVisibility(View.VISIBLE);
                if (isDimmed) {
                    h.replyButton.setAlpha(0.5f);
                } else {
                    h.replyButton.setAlpha(1.0f);
                }

                h.replyButton.setOnClickListener(new AnimClickListener(this, msg, position, 2));
            }

            bindReactions(msg, h.reactionHolder, h.likeImage, h.superLikeImage,
                    h.hahaImage, h.yayImage, h.wowImage, h.sadImage, h.reactionCountText);
        }else if(holder.getItemViewType() == 6)
        {
            LeftChatItemHolder h = (LeftChatItemHolder) holder;
            EngageMMessage msg = getItem(position);
            // Deleted incoming messages hide the whole row and return at once. Nothing below is
            // bound for them, so the holder keeps its previous tags and listeners.
            if (msg.isDeleted) {
                h.rootView.setVisibility(View.GONE);
                return;
            }

            EngageUser contact = null;
            if (msg.sender != null) {
                MAColleaguesCache.getInstance();
                contact = MAColleaguesCache.getColleague(msg.sender);
            }
            bindReplyForward(msg, h.ackLayout, h.messageText, h.rootView);
            setMessageTime(h.timeText, msg.dateTime);
            h.rootView.setVisibility(View.VISIBLE);
            h.rootView.setTag(msg);
            scheduleCoachMarks(position, (ViewGroup) h.rootView);

            bindSelectionMode(msg, (ViewGroup) h.rootView, h.checkBox);

            loadSenderAvatar(msg, h.profileImage, contact);

            // The bubble alpha is reset because a recycled holder may carry a faded alpha from an
            // earlier bind.
            h.bubbleLayout.setAlpha(1f);

            if (msg.messageAckType != 0) {
                h.ackNoteLayout.setVisibility(View.VISIBLE);
                h.ackTimeText.setVisibility(View.GONE);
                h.ackVisibilityLayout.setVisibility(View.VISIBLE);
                h.ackVisibilityLayout.setTag(msg.id);

                // Ack controls are set up only for messages from someone other than the current
                // user. For the current user's own messages on this side, the ack views keep their
                // recycled state apart from the lines just above.
                if (msg.sender != null && !msg.sender.equals(Engage.felixId)) {

                    if (msg.messageAckType == 3) {
                        h.ackProgressBar.setVisibility(View.GONE);
                        setAckCountClickListener(h.ackCountText, msg, h.rootView, position);
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.drawable.icon_ack_delete, 0, 0);
                        h.ackCountText.setVisibility(View.VISIBLE);
                        h.bottomText.setText(context.getString(R.string.auto_delete_when_recipients_read_it_shortly_txt));
                        h.bottomText.setVisibility(View.VISIBLE);

                        adjustBubbleWidth(msg, h.ackNoteLayout, h.messageText, h.bottomText);

                        h.ackCountText.setSelected(false);
                        h.ackDecisionLayout.setVisibility(View.GONE);
                        h.importantNotesLayout.setVisibility(View.GONE);
                        h.markAsReadLayout.setVisibility(View.GONE);
                        h.ackVisibilityLayout.setOnClickListener(null);
                        h.importantAckCountText.setVisibility(View.GONE);
                    } else if (msg.messageAckType == 1) {
                        h.ackCountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        h.ackCountText.setVisibility(View.GONE);
                        h.ackDecisionLayout.setVisibility(View.GONE);

                        // A message that has not been acked yet offers the mark-as-read control.
                        // Once acked, it shows the read count or the read time instead.
                        if (!msg.haveIAcked) {
                            h.ackVisibilityLayout.setOnClickListener(null);
                            h.ackProgressBar.setVisibility(View.GONE);
                            h.markAsReadLayout.setVisibility(View.VISIBLE);
                            h.markAsReadLayout.setTag(msg);
                            h.importantAckCountText.setVisibility(View.GONE);
                            h.markAsReadLayout.setOnClickListener(new LeftChatClickListener(this, h));
                        } else {
                            h.importantAckCountText.setVisibility(View.VISIBLE);
                            h.ackCountText.setVisibility(View.GONE);
                            h.markAsReadLayout.setVisibility(View.GONE);
                            h.ackProgressBar.setVisibility(View.GONE);
                            if (chat != null && chat.isGroup) {
                                h.ackVisibilityLayout.setOnClickListener(clickListener);
                                h.importantAckCountText.setVisibility(View.VISIBLE);
                                h.ackTimeText.setVisibility(View.GONE);
                                if (msg.messageAckCount == chat.memberTotalCount) {
                                    h.importantAckCountText.setText(context.getString(R.string.str_read_by_all));
                                } else if (msg.messageAckCount >= 0) {
                                    StringBuilder builder = new StringBuilder();
                                    UiHelper.appendStringResourceWithSuffix(context, R.string.str_read_by, builder, "\n");
                                    h.importantAckCountText.setText(builder.append(msg.messageAckCount).append("/").append(chat.memberTotalCount).toString());
                                } else {
                                    h.importantAckCountText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                h.ackVisibilityLayout.setOnClickListener(null);
                                // In a one-to-one chat, a recorded ack time shows "read" with that
                                // time. A time of 0 leaves the text unchanged.
                                if (msg.lastTimeMsgAcked != 0) {
                                    h.importantAckCountText.setText(context.getString(R.string.str_read));
                                    h.ackTimeText.setVisibility(View.VISIBLE);
                                    h.ackTimeText.setText(TimeUtility.getAckFormatTime(msg.lastTimeMsgAcked));
                                }
                            }
                        }
                        h.importantNotesLayout.setVisibility(View.VISIBLE);
                    } else {
                        // For ack types other than 3 and 1, the ack note is hidden even though the
                        // ack visibility layout above was made visible.
                        h.ackNoteLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                h.ackProgressBar.setVisibility(View.GONE);
                h.importantNotesLayout.setVisibility(View.GONE);
                h.ackNoteLayout.setVisibility(View.GONE);
                h.importantAckCountText.setVisibility(View.GONE);
                h.ackVisibilityLayout.setVisibility(View.GONE);
                h.ackCountText.setVisibility(View.GONE);
                h.ackDecisionLayout.setVisibility(View.GONE);
                h.markAsReadLayout.setVisibility(View.GONE);
            }

            h.rootView.setTag(msg);
            h.messageText.setMaxLines(Integer.MAX_VALUE);

            // The bottom line is forced visible first, then hidden only for ack type 1. Every
            // other type, including 0, leaves it visible.
            h.bottomText.setVisibility(View.VISIBLE);
            if (msg.messageAckType == 3)
                h.bottomText.setVisibility(View.VISIBLE);
            else if (msg.messageAckType == 1)
                h.bottomText.setVisibility(View.GONE);

            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.messageText, h.rootView, position);
            bindSenderName(h.senderNameText, msg);

            ImageView yayImage = h.yayImage;
            ImageView wowImage = h.wowImage;

            bindReactions(msg, h.reactionHolder, h.likeImage, h.superLikeImage,
                    h.hahaImage, yayImage, wowImage, h.sadImage, h.reactionCountText);

            if (msg.anim == null || msg.anim.equals("")) {
                h.replyButton.setVisibility(View.GONE);
            } else {
                h.replyButton.setVisibility(View.VISIBLE);

                if (isDimmed) {
                    h.replyButton.setAlpha(0.5f);
                } else {
                    h.replyButton.setAlpha(1.0f);
                }

                h.replyButton.setTag(msg.anim);
                h.replyButton.setOnClickListener(new AnimClickListener(this, msg, position, 0));
            }
        }else if(holder.getItemViewType() == 12){
            RightGifChatItemHolder h = (RightGifChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);

            h.rootView.setVisibility(View.VISIBLE);

            h.rootView.setTag(mMessage);
            scheduleCoachMarks(position, (ViewGroup) h.rootView);

            bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkBox);

            long time = mMessage.dateTime;
            setMessageTime(h.timeText, time);

            updateAckIconForLayouts(mMessage, h.acknowledgeIcon, h.failVisibilityLayout, h.innerLayout);

            Spanned tenorText = KUtility.INSTANCE.fromHtml(context.getString(R.string.str_via_tenor));
            h.tenorIcon.setText(tenorText);

            // The tag records which message the preview was built for, and the comparison is by
            // reference. The GIF controller is rebuilt only when the holder is rebound to a
            // different message object. This keeps a rebind of the same message from restarting
            // the animation.
            if(h.previewImage.getTag()==null || (EngageMMessage)h.previewImage.getTag() != mMessage) {
                GenericDraweeHierarchy hierarchy = h.previewImage.getHierarchy();
                hierarchy.setProgressBarImage(AppResources.drawable.gif_loading);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                // Autoplay starts the animated GIF as soon as it decodes. When a reload fails, the
                // last shown frame is kept instead of being cleared.
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setUri(mMessage.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                h.previewImage.setHierarchy(hierarchy);
                h.previewImage.setController(ctrl);
                h.previewImage.setTag(mMessage);
                h.previewImage.setOnClickListener(new MessageClickListener2(this, mMessage, 2));
            }
            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.previewImage, h.rootView, position);
            h.previewImage.setVisibility(View.VISIBLE);

            ImageView yayImage = h.reactionYayImage;
            ImageView wowImage = h.reactionWowImage;

            bindReactions(mMessage, h.reactionViewHolder, h.reactionLikeImage, h.reactionSuperLikeImage,
                    h.reactionHahaImage, yayImage, wowImage, h.reactionSadImage, h.reactionCountTotal);


        }else if(holder.getItemViewType() == 11){
            LeftGifChatItemHolder h = (LeftGifChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);

            h.rootView.setTag(mMessage);
            h.rootView.setVisibility(View.VISIBLE);
            scheduleCoachMarks(position, (ViewGroup) h.rootView);

            bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkBox);

            EngageUser contact = null;
            if(mMessage.sender != null){
                MAColleaguesCache.getInstance();
                contact = MAColleaguesCache.getColleague(mMessage.sender);
            }

            loadSenderAvatar(mMessage, h.profileImage, contact);

            bindSenderName(h.senderNameText, mMessage);
            setMessageTime(h.timeText, mMessage.dateTime);

            Spanned tenorText = KUtility.INSTANCE.fromHtml(context.getString(R.string.str_via_tenor));
            h.tenorIcon.setText(tenorText);

            // This compares by the message's string form, not by reference. The tag is overwritten
            // with the message object just below, and its toString is what the next bind compares.
            if(h.previewImage.getTag()==null || !h.previewImage.getTag().toString().equalsIgnoreCase(mMessage.toString())) {
                GenericDraweeHierarchy hierarchy = h.previewImage.getHierarchy();
                hierarchy.setProgressBarImage(AppResources.drawable.gif_loading);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setUri(mMessage.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                h.previewImage.setHierarchy(hierarchy);
                h.previewImage.setBackground(ContextCompat.getDrawable(context, AppResources.drawable.left_chat_bubble_bg));
                h.previewImage.setController(ctrl);
                h.previewImage.setTag(mMessage.toString());
                h.previewImage.setTag(mMessage);
                // Long-click and click listeners are attached only when the preview is rebuilt. A
                // rebind with a matching tag keeps the listeners from the earlier bind.
                setLongClickListener(h.rootView, h.rootView, position);
                setLongClickListener(h.previewImage, h.rootView, position);
                h.previewImage.setOnClickListener(new MessageClickListener2(this, mMessage, 4));
            }
            h.previewImage.setVisibility(View.VISIBLE);

            ImageView yayImage = h.yayImage;
            ImageView wowImage = h.wowImage;

            bindReactions(mMessage, h.reactionViewHolder, h.reactionLikeImage, h.reactionSuperLikeImage,
                    h.reactionHahaImage, yayImage, wowImage, h.reactionSadImage, h.reactionCountTotal);

        }else if(holder.getItemViewType() == 10)
        {
            LeftImageChatItemHolder h = (LeftImageChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            setCardRadius(h.innerLayout);
            // A deleted image message hides the row but still binds reactions below. The row is
            // hidden, not removed, so the position stays occupied.
            if (mMessage.isDeleted) {
                h.rootView.setVisibility(View.GONE);
            } else {
                h.rootView.setVisibility(View.VISIBLE);
                scheduleCoachMarks(position, (ViewGroup) h.rootView);

                bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkBox);

                EngageUser contact = null;
                if (mMessage.sender != null) {
                    MAColleaguesCache.getInstance();
                    contact = MAColleaguesCache.getColleague(mMessage.sender);
                }
                loadSenderAvatar(mMessage, h.profileImage, contact);
                setLeftBottomMessage(mMessage, h.bottomText, h.messageText, h.separatorView, h.messageTextLayout);


                // The left image row delegates all ack visibility to this helper, so the
                // individual ack views are not set inline here.
                bindLeftAckStatus(mMessage, position, h.messageTextLayout, h.ackVisibilityLayout, h.ackCountText, h.bottomText,
                        h.rootView, h.messageText, h.decisionLayout, h.ackDecisionLayout, h.importantNotesLayout,
                        h.ackProgressBar, h.innerLayout);
                setMessageTime(h.timeText, mMessage.dateTime);
                bindSenderName(h.senderNameText, mMessage);

                bindReplyForward(mMessage, h.ackLayout, h.messageText, h.rootView);
                bindMessageText(h.messageText, mMessage);

                h.rootView.setTag(mMessage);
                setLongClickListener(h.rootView, h.rootView, position);
                setLongClickListener(h.previewImage, h.rootView, position);
                loadImageInto(h.previewImage, mMessage.mfile.docPreviewUrl);
                h.previewImage.setOnClickListener(new MessageClickListener2(this, mMessage, 3));

                h.messageTextLayout.setVisibility(View.VISIBLE);
                setupTextClickListeners(h.messageText, h.messageTextLayout, position);
            }

            ImageView yayImage = h.reactionYayImage;
            ImageView wowImage = h.reactionWowImage;

            bindReactions(mMessage, h.reactionViewHolder, h.reactionLikeImage, h.reactionSuperLikeImage,
                    h.reactionHahaImage, yayImage, wowImage, h.reactionSadImage, h.reactionCountTotal);
        }
        else if(holder.getItemViewType() == 9){
            RightImageChatItemHolder h = (RightImageChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            setCardRadius(h.innerLayout);

            h.rootView.setVisibility(View.VISIBLE);
            scheduleCoachMarks(position, (ViewGroup) h.rootView);

            bindSelectionMode(mMessage, (ViewGroup) h.rootView, h.checkBox);

            // Upload and download progress are hidden first, then re-shown below only when a
            // transfer is in progress. This stops a recycled holder from showing another message's
            // progress.
            h.attachmentProgressLayout.setVisibility(View.GONE);

            h.rootView.setTag(mMessage);
            setLongClickListener(h.rootView, h.rootView, position);
            setLongClickListener(h.previewImage, h.rootView, position);

            if (mMessage.sender != null) {
                SoftReference<Engage> reference = Engage._instance;
            }

            updateAckIconForCard(mMessage, h.acknowledgeIcon, h.failVisibilityLayout, h.innerLayout);
            bindRightAckStatus(mMessage, h.messageTextLayout, h.ackCountText, h.ackVisibilityLayout,
                    h.bottomText, h.messageText, h.ackTimeText);
            h.messageTextLayout.setVisibility(View.VISIBLE);
            setAckBottomMessage(mMessage, h.bottomText, h.messageText, h.separatorView);

            bindReplyForward(mMessage, h.ackLayout, h.messageText, h.rootView);
            setMessageTime(h.timeText, mMessage.dateTime);
            loadImageInto(h.previewImage, mMessage.mfile.docPreviewUrl);
            h.previewImage.setOnClickListener(new MessageClickListener2(this, mMessage, 0));

            bindMessageText(h.messageText, mMessage);
            setupTextClickListeners(h.messageText, h.messageTextLayout, position);

            ImageView yayImage = h.reactionYayImage;
            ImageView wowImage = h.reactionWowImage;

            bindReactions(mMessage, h.reactionViewHolder, h.reactionLikeImage, h.reactionSuperLikeImage,
                    h.reactionHahaImage, yayImage, wowImage, h.reactionSadImage, h.reactionCountTotal);


            MFile mfile = mMessage.mfile;
            // Upload progress is shown only for an upload status of 1 or more other than 2. It is
            // also skipped for statuses 3, 1000 and 4, and when the ack status is 1.
            if(mfile != null && mfile.fileUploadStatus >= 1 && mfile.fileUploadStatus != 2) {
                int uploadStatus = mfile.fileUploadStatus;
                if(!(uploadStatus == 3|| uploadStatus ==1000 ||uploadStatus ==4) && mMessage.ackStatus != 1) {
                    h.fileCancelButton.setVisibility(View.GONE);
                    // The progress layout is tagged with the message's view id through a queue
                    // helper, and upload progress for the message's task is drawn into it.
                    com.ms.engage.model.CommonHelper.tagLayoutWithQueue(mMessage.viewId, h.attachmentProgressLayout).setProgressView(mMessage, mMessage.task, h.attachmentProgressLayout);
                    h.attachmentProgressLayout.setVisibility(View.VISIBLE);
                }
            }else {
                // This else also covers an upload status below 1 or equal to 2. A download status
                // of -1 hides progress. Status 1 hides it when the file is downloaded or its
                // upload status is 2, and otherwise shows download progress. Any other download
                // status leaves the visibility set earlier in this bind.
                if(mfile.fileDownloadStatus == -1){
                    h.attachmentProgressLayout.setVisibility(View.GONE);
                }else if(mfile.fileDownloadStatus == 1){
                    if(mfile.isDownloaded){
                        h.attachmentProgressLayout.setVisibility(View.GONE);
                        h.ackLayout.setVisibility(View.VISIBLE);
                    }else {
                        if (mfile.fileUploadStatus == 2){
                            h.attachmentProgressLayout.setVisibility(View.GONE);
                            h.ackLayout.setVisibility(View.VISIBLE);
                        }else {
                            h.ackLayout.setVisibility(View.VISIBLE);
                            com.ms.engage.model.CommonHelper.tagLayoutWithQueue(mMessage.viewId, h.attachmentProgressLayout).setDownloadProgressView(mMessage, mMessage.task, h.attachmentProgressLayout);
                            h.attachmentProgressLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The important-note strip is shown only for ack type 1 and hidden for every other
            // type.
            if (mMessage.messageAckType == 1) {
                h.importantNotesLayout.setVisibility(View.VISIBLE);
            } else {
                h.importantNotesLayout.setVisibility(View.GONE);
            }
        }
        else if(holder.getItemViewType() == 14){
            RightFileChatItemHolder h = (RightFileChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindRightFileItem(h, mMessage, position);

        }
        else if(holder.getItemViewType() == 20){
            LeftAvcChatItemHolder h = (LeftAvcChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindMessageItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 13){
            LeftFileChatItemHolder h = (LeftFileChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindFileItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 15){
            LeftAudioChatItemHolder h = (LeftAudioChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindAudioItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 16){
            RightAudioChatItemHolder h = (RightAudioChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindRightAudioItem(h, mMessage, position);
        }
        else if(holder.getItemViewType() == 17){
            LeftVideoChatItemHolder h = (LeftVideoChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            LeftVideoChatItemHolder.bindMessage(h,h,mMessage,position);
        }
        else if(holder.getItemViewType() == 18) {
            RightVideoChatItemHolder h = (RightVideoChatItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            RightVideoChatItemHolder.bindVideoMessage(h,h,mMessage,position);
        }
        else if (holder.getItemViewType() == 21) {
            ProgressItemHolder h = (ProgressItemHolder) holder;
            EngageMMessage mMessage = getItem(position);
            bindTextItem(h, mMessage, position);
        }else if (holder.getItemViewType() == 19) {
            ChatHeaderItemHolder h = (ChatHeaderItemHolder) holder;
            h.headerView.setVisibility(View.VISIBLE);
            h.headerView.setVisibility(View.VISIBLE);
            h.headerText.setVisibility(View.VISIBLE);
            // The activity must be an MAComposeScreen, or this cast throws. After a failed API
            // call, the header becomes a tappable "load earlier messages" item. Otherwise it shows
            // a loading label with no click handler.
            if(((MAComposeScreen) activity).isErrorInApiCalling){
                h.headerText.setText(context.getString(R.string.load_earlier_messages));
                h.headerText.setOnClickListener(clickListener);
            }else {
                h.headerText.setText(context.getString(R.string.loading_str));
                MAThemeUtil.INSTANCE.setTextViewThemeColor(h.headerText);
                h.headerText.setOnClickListener(null);
            }
        }else if (holder.getItemViewType() == 8)
        {
            AckChatItemHolder h = (AckChatItemHolder) holder;
            EngageMMessage msg = getItem(position);
            h.rootView.setVisibility(View.VISIBLE);
            h.rootView.setTag(msg);
            setLongClickListener(h.ackBubbleMainLayout, h.rootView, position);
            setLongClickListener(h.rootView, h.rootView, position);
            scheduleCoachMarks(position, (ViewGroup) h.rootView);
            bindSelectionMode(msg, (ViewGroup) h.rootView, h.ackCheckBox);

            bindSenderName(h.ackSenderNameText, msg);
            setMessageTime(h.ackTimeText, msg.dateTime);
            EngageUser contact = null;
            if(msg.sender != null){
                MAColleaguesCache.getInstance();
                contact = MAColleaguesCache.getColleague(msg.sender);
            }
            loadSenderAvatar(msg, h.ackProfileImage, contact);
            // Progress is stopped and hidden on every bind, so a recycled holder never shows a
            // spinner left over from an earlier ack action.
            h.ackProgressBar.stopProgress();
            h.ackProgressBar.setVisibility(View.INVISIBLE);

            h.ackBubbleMainLayout.setTag(msg);
            // Ack types 3, 1 and 5 each get their own click mode (0, 1 and 2) and bottom line.
            // Types 1 and 5 share the same bottom text. Any other type keeps the click listener
            // and bottom text from the last bind.
            if(msg.messageAckType == 3)
            {
                h.ackDecisionLayout.setVisibility(View.GONE);

                h.ackBubbleMainLayout.setOnClickListener(new AckBubbleClickListener(this, msg, h, 0));
                h.ackBottomText.setText(context.getString(R.string.auto_delete_when_recipients_read_it_txt));
            } else if (msg.messageAckType == 1)
            {
                h.ackDecisionLayout.setVisibility(View.GONE);

                h.ackBubbleMainLayout.setOnClickListener(new AckBubbleClickListener(this, msg, h, 1));
                h.ackBottomText.setText(context.getString(R.string.require_read_receipt_receiver_txt));
            }
            else if (msg.messageAckType == 5)
            {
                h.ackDecisionLayout.setVisibility(View.GONE);

                h.ackBubbleMainLayout.setOnClickListener(new AckBubbleClickListener(this, msg, h, 2));
                h.ackBottomText.setText(context.getString(R.string.require_read_receipt_receiver_txt));
            }
            ImageView reactionY = h.reactionYayImage;
            ImageView reactionW = h.reactionWowImage;


            bindReactions(msg, h.reactionViewHolder, h.reactionLikeImage, h.reactionSuperLikeImage,
                    h.reactionHahaImage, reactionY, reactionW, h.reactionSadImage, h.reactionCountTotal);

        }
    }


}
