package com.ms.engage.ui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileDownloadListener;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.communication.ThreadTask;
import com.ms.engage.profileImageDownloader.ImageAvailableNotifier;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import j$.util.Objects;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Vector;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;

/**
 * Adapter for one conversation's messages. It also receives file download and upload results and
 * image-ready callbacks, updates the message objects in place, then asks the handler to redraw.
 */
@OptIn(markerClass = UnstableApi.class)
public class MessageListRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IFileDownloadListener, IFileUploadListener, ImageAvailableNotifier {
    protected Activity activity;
    public final MAAdapterActionHandler actionHandler;
    protected ICacheModifiedListener cacheListener;
    public final ArrayList currentMessageSelection;
    public final EmptyRecyclerView recyclerView;
    protected MConversation chat;
    protected Context context;
    /**
     * Starts with capacity 1 and grows by 100 each time it fills, so capacity goes 1, 101, 201.
     */
    protected Vector<MMessage> messageList=new Vector<>(1,100);
    protected Handler handler;
    public LinearLayoutManager layoutManager;
    public TextView headerText;
    public final LayoutInflater inflater;
    public EngageMMessage currentMessage;
    public boolean audioPlaying=false;
    public int pendingIndex;

    /**
     * The checkbox colour is themed once here rather than on every bind.
     */
    public class SystemItemHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout mainLayout;
        public final TextView timeText;
        public final TextView messageText;
        public final CheckBox checkBox;
        public final View rootView;

        public SystemItemHolder(View itemView) {
            super(itemView);
            mainLayout=(RelativeLayout) itemView.findViewById(AppResources.ViewIds.chat_system_msg_info_main);
            timeText=(TextView) itemView.findViewById(AppResources.ViewIds.time_txt);
            messageText=(TextView) itemView.findViewById(AppResources.ViewIds.system_msg_txt);
            checkBox=(CheckBox) itemView.findViewById(AppResources.ViewIds.system_check);
            MAThemeUtil.INSTANCE.setCheckBoxColor(checkBox);
            rootView=itemView;
        }
    }

    public class ChatHeaderItemHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView loadEarlierText;

        public ChatHeaderItemHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            loadEarlierText=(TextView) itemView.findViewById(AppResources.ViewIds.old_chat_message_id);
            MAThemeUtil.INSTANCE.setTextViewThemeColor(loadEarlierText);
        }
    }

    // Each view type maps to its own bubble layout and holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed below returns null, and RecyclerView needs a holder back, so
        // every type the adapter reports must have a branch here.
        RecyclerView.ViewHolder vHolder;
        if (viewType == 5) {
            final View systemMessageView = inflater.inflate(AppResources.layout.chat_system_message_layout, parent, false);
            vHolder = new SystemItemHolder(systemMessageView);

        } else if (viewType == 4) {

            final View systemMessageView = inflater.inflate(AppResources.layout.chat_bubble_integration_layout, parent, false);
            vHolder = new IntegrationItemHolder(systemMessageView);
        }
        else if (viewType == 18) {

            final View systemMessageView = inflater.inflate(AppResources.layout.right_video_layout, parent, false);
            vHolder = new RightVideoChatItemHolder(systemMessageView);
        } else if (viewType == 17) {

            final View systemMessageView = inflater.inflate(AppResources.layout.left_video_layout, parent, false);
            vHolder = new LeftVideoChatItemHolder(systemMessageView);
        } else if (viewType == 16) {

            final View systemMessageView = inflater.inflate(AppResources.layout.right_audio_layout, parent, false);
            vHolder = new RightAudioChatItemHolder(systemMessageView);
        } else if (viewType == 15) {

            final View systemMessageView = inflater.inflate(AppResources.layout.left_audio_layout, parent, false);
            vHolder = new LeftAudioChatItemHolder(systemMessageView);
        } else if (viewType == 14) {

            final View systemMessageView = inflater.inflate(AppResources.layout.right_file_layout, parent, false);
            vHolder = new RightFileChatItemHolder(systemMessageView);
        } else if (viewType == 13) {

            final View systemMessageView = inflater.inflate(AppResources.layout.left_file_layout, parent, false);
            vHolder = new LeftFileChatItemHolder(systemMessageView);
        } else if (viewType == 12) {

            final View systemMessageView = inflater.inflate(AppResources.layout.right_gif_layout, parent, false);
            vHolder = new RightGifChatItemHolder(systemMessageView);
        } else if (viewType == 11) {
            final View systemMessageView = inflater.inflate(AppResources.layout.left_gif_layout, parent, false);
            vHolder = new LeftGifChatItemHolder(systemMessageView);
        } else if (viewType == 9) {
            final View systemMessageView = inflater.inflate(AppResources.layout.right_image_layout, parent, false);
            vHolder = new RightImageChatItemHolder(systemMessageView);
        } else if (viewType == 10) {
            final View systemMessageView = inflater.inflate(AppResources.layout.left_image_layout, parent, false);
            vHolder = new LeftImageChatItemHolder(systemMessageView);
        } else if (viewType == 8) {
            final View systemMessageView = inflater.inflate(AppResources.layout.ack_msg_bubble_layout, parent, false);
            vHolder = new AckChatItemHolder(systemMessageView);
        } else if (viewType == 7) {
            final View systemMessageView = inflater.inflate(AppResources.layout.right_chat_layout, parent, false);
            vHolder = new RightChatItemHolder(systemMessageView);
        } else if(viewType == 6)
        {
            final View systemMessageView=inflater.inflate(AppResources.layout.left_chat_layout, parent, false);
            vHolder= new LeftChatItemHolder(systemMessageView);
        }else if(viewType == 19)
        {
            final View systemMessageView=inflater.inflate(AppResources.layout.load_earlier_message_layout, parent, false);
            vHolder= new ChatHeaderItemHolder(systemMessageView);
        }
        else if(viewType == 20){
            // The two AVC holders take the adapter itself as well as the view.
            final View systemMessageView = inflater.inflate(AppResources.layout.left_avc_layout, parent, false);
            vHolder = new LeftAvcChatItemHolder(this, systemMessageView);
        }
        else if(viewType == 21){
            final View systemMessageView = inflater.inflate(AppResources.layout.right_avc_layout, parent, false);
            vHolder = new ProgressItemHolder(this, systemMessageView);
        }
        else
        {
            return null;
        }
        return vHolder;
    }

    @Override
    public void onDownloadStarted(Object threadTask, Object viewId) {
        // Precondition: threadTask is a ThreadTask whose transaction extraInfo is an Object[]
        // holding the message at index 0. Anything else fails the casts.
        ThreadTask httpThread =  (ThreadTask)threadTask;
        EngageMMessage engageMsg = (EngageMMessage)((Object[])httpThread.threadModel.getTransaction().extraInfo)[0];
        engageMsg.mfile.fileDownloadStatus=1;
        // The view id is stored on the message so the row showing this download can be matched
        // later.
        engageMsg.viewId= (Integer) viewId;
        engageMsg.task=httpThread;
        sendRefreshMessage();
    }

    @Override
    public void onFileHandled(Object message, String statusCode) {
        // Element 0 is the message. Element 1 is an optional SoftReference to the image view that
        // shows its preview.
        Object[] list = (Object[])message;
        EngageMMessage engageMsg =  (EngageMMessage)list[0];
        Objects.toString(engageMsg);
        // A null status skips the status update, but the refresh at the end is still posted.
        if (statusCode != null) {
            try {
                // A non-numeric status is caught and leaves the stored status as it was. The
                // refresh below still runs.
                int fileStatus = Integer.parseInt(statusCode);
                if(fileStatus == 2)
                {
                    engageMsg.mfile.fileDownloadStatus=2;
                    Object imageRef = list[1];
                    if(imageRef != null)
                    {
                        SoftReference<?> ref = (SoftReference<?>)imageRef;
                        if(ref != null)
                        {
                            // The soft reference may already be cleared if the view was collected,
                            // so the view is only touched when get() returns one.
                            if((CustomImageView)ref.get() != null)
                            {
                                CustomImageView imgView = (CustomImageView)ref.get();
                                if(engageMsg.mfile != null)
                                {
                                    imgView.setImageDrawable(engageMsg.mfile.previewImage);
                                }
                                // The tag holds the message the view now shows.
                                imgView.setTag(engageMsg);
                            }
                        }
                    }
                    if(chat != null)
                    {
                        if(chat.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_success","attachment_download_success");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_success","attachment_download_success");

                    }
                }
                // Codes 3, 1 and 1003 all store status 3. Only 1003 and 3 also post an error text
                // to the handler, so code 1 fails without a message.
                if(fileStatus == 3 || fileStatus == 1 || fileStatus == 1003)
                {
                    engageMsg.mfile.fileDownloadStatus=3;
                    if(chat != null)
                    {
                        if(chat.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_failure","attachment_download_failure");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_failure","attachment_download_failure");
                    }
                    if(statusCode.equals("1003")) {
                        Message msg = handler.obtainMessage(-1, -162, 0, context.getString(R.string.EXP_MALFORMED_URL));
                        handler.sendMessage(msg);
                    }
                    else if (statusCode.equalsIgnoreCase("3")) {
                        Message msg = handler.obtainMessage(-1, -162, 0, context.getString(R.string.str_ssl_exception));
                        handler.sendMessage(msg);
                    }
                }
                // Codes 4 and -1 are both stored as 4.
                if(fileStatus == 4 || fileStatus == -1)
                {
                    engageMsg.mfile.fileDownloadStatus=4;
                }
                if(fileStatus == 5)
                {
                    engageMsg.mfile.fileDownloadStatus=5;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        if(chat != null) {
            if(engageMsg != null)
            {
                // The handler gets the instance the conversation holds for this id, not the one
                // from the callback. Nothing is posted if the chat no longer holds that id.
                if(!(chat.getMessageById(engageMsg.id) == null))
                {
                    engageMsg = (EngageMMessage)chat.getMessageById(engageMsg.id);
                    Message msg=handler.obtainMessage(2, -214, -214, engageMsg);
                    handler.sendMessage(msg);
                }
            }

        }
    }

    @Override
    public void onUploadFileHandled(Object message, Object statusCode) {
        // The status arrives as a String. "2" means the upload succeeded, and any other value
        // takes the failure branch.
        EngageMMessage engageMsg = (EngageMMessage) message;
        Objects.toString(engageMsg);
        String status=(String) statusCode;
        if(engageMsg!=null) {
            if (status.equals("2")) {
                // A success that arrives after the upload was already marked 3 keeps it at 3 and
                // sends no chat message. It only sets ackStatus.
                if(engageMsg.mfile.fileUploadStatus==3)
                {
                    engageMsg.ackStatus= 1;
                    engageMsg.mfile.fileUploadStatus=3;
                }
                else
                {
                    engageMsg.mfile.fileUploadStatus=2;
                    // The message time is reset to when the upload finished.
                    engageMsg.dateTime=System.currentTimeMillis();
                    ((MAComposeScreen)activity).sendFBEventForUploadFileSuccess();
                    // Ack type is sent along as a one-letter code
                    int ack=0;
                    String type="";
                    // Ack types 1, 3 and 5 map to "T", "D" and "R". Any other non-zero type still
                    // marks haveIAcked but sends ack "false" with an empty type.
                    if(engageMsg.messageAckType==1) {
                        type="T";
                        ack=1;
                    } else if(engageMsg.messageAckType==3){
                        type="D";
                        ack=1;
                    }else if(engageMsg.messageAckType==5){
                        ack=1;
                        type="R";
                    }
                    if(engageMsg.messageAckType!=0)
                        engageMsg.haveIAcked=true;
                    byte[] _body=engageMsg.data;
                    // The chat message is only sent when there is a body, so an empty body
                    // finishes the upload without sending it.
                    if(_body!=null && _body.length>0) {
                        // The conversation kind is "chat" for one-to-one and "groupchat" for a
                        // group.
                        Utility.sendChatMessage(new String[]{Engage.sessionId, chat.id, Engage.felixId, (chat !=null && !chat.isGroup)?"chat":"groupchat", engageMsg.id, Engage.myFullName, new String(_body), (ack!=0)?"true":"false", type, engageMsg.mfile.id}, engageMsg, cacheListener);
                    }

                    // While the app is in the background, type 16 messages are written to the
                    // database here.
                    if(Utility.isAppInBG(context))
                    {
                        if(engageMsg.type==16) {
                            Utility.addMessageToDB(engageMsg, chat.id, context);
                        }
                    }
                    if(chat!=null)
                    {
                        if(chat.isGroup)
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_success","attachment_upload_success");
                        else
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_success","attachment_upload_success");
                    }
                    // Only this message's row is redrawn, not the whole list.
                    notifyListItemChanged(engageMsg);
                }
            }
            else
            {

                // "0" stores upload status 3 and "3" stores 4. Other failure codes leave the
                // upload status unchanged but still set ackStatus and refresh.
                if (status.equals("0")){
                    engageMsg. mfile.fileUploadStatus=3;
                }
                else if(status.equals("3")){
                    engageMsg. mfile.fileUploadStatus=4;
                }

                if(chat!=null)
                {
                    if(chat.isGroup)
                        AnalyticsUtility.sendEventOnScreen("a_team_conversation","attachment","server_response_failure","attachment_upload_failure");
                    else
                        AnalyticsUtility.sendEventOnScreen("a_coworker_conversation","attachment","server_response_failure","attachment_upload_failure");
                }
                engageMsg.ackStatus=1;
                sendRefreshMessage();
            }
        }
    }



    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        try {

            // getAdapterPosition can be -1 for a holder with no position. That passes this check
            // and then makes get(-1) throw ArrayIndexOutOfBoundsException, which is caught below.
            if(holder.getAdapterPosition()<messageList.size()){


                EngageMMessage engageMsg = (EngageMMessage) messageList.get(holder.getAdapterPosition());
                // Effect animations are only considered for the last message, and only when it has
                // a non-empty animation name.
                if(engageMsg.anim!=null && holder.getAdapterPosition() == messageList.size()-1 && !engageMsg.anim.equals("")){
                    try{
                        if(holder instanceof LeftChatItemHolder){
                            String msgID = Utility.getLastAnimatedMessageIDForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext());
                            msgID =chat.lastAnimatedMsgId;
                            // Each message animates at most once per conversation. When no
                            // last-animated id is stored, or it differs from this message, the
                            // animation plays if the screen allows it and the id is recorded. The
                            // id is recorded even when the animation was not visible, so it will
                            // not play later.
                            if(Utility.getLastAnimatedMessageIDForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext())==null){
                                if(((MAComposeScreen)context).isAnimationVisible){
                                    actionHandler.playEffectAnimation(engageMsg.anim, ((LeftChatItemHolder)holder).getLayoutPosition());
                                }

                                chat.lastAnimatedMsgId = engageMsg.id;
                                Utility.updateLastAnimatedIdForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext());
                            }
                            else if(!Utility.getLastAnimatedMessageIDForConv(chat, ((LeftChatItemHolder)holder).rootView.getContext()).equals(engageMsg.id)){
                                if(((MAComposeScreen)context).isAnimationVisible){
                                    actionHandler.playEffectAnimation(engageMsg.anim,((LeftChatItemHolder)holder).getLayoutPosition());
                                }

                                chat.lastAnimatedMsgId = engageMsg.id;
                                Utility.updateLastAnimatedIdForConv(chat,((LeftChatItemHolder)holder).rootView.getContext());
                            }

                        }


                        if(holder instanceof RightChatItemHolder ){
                            // Outgoing messages only animate once their ackStatus is 2.
                            if(engageMsg.ackStatus== 2) {
                                String msgID = Utility.getLastAnimatedMessageIDForConv(chat, ((RightChatItemHolder) holder).rootView.getContext());
                                msgID = chat.lastAnimatedMsgId;
                                if (Utility.getLastAnimatedMessageIDForConv(chat, ((RightChatItemHolder) holder).rootView.getContext()) == null) {
                                    if (((MAComposeScreen) context).isAnimationVisible) {
                                        actionHandler.playEffectAnimation(engageMsg.anim, ((RightChatItemHolder) holder).getLayoutPosition());
                                    }

                                    chat.lastAnimatedMsgId = engageMsg.id;
                                    Utility.updateLastAnimatedIdForConv(chat, ((RightChatItemHolder) holder).rootView.getContext());
                                }
                                else if (!Utility.getLastAnimatedMessageIDForConv(chat, ((RightChatItemHolder) holder).rootView.getContext()).equals(engageMsg.id)) {
                                    if (((MAComposeScreen) context).isAnimationVisible) {
                                        actionHandler.playEffectAnimation(engageMsg.anim, ((RightChatItemHolder) holder).getLayoutPosition());
                                    }

                                    chat.lastAnimatedMsgId = engageMsg.id;
                                    Utility.updateLastAnimatedIdForConv(chat, ((RightChatItemHolder) holder).rootView.getContext());
                                }
                            }
                        }

                    }
                    catch(Exception e)
                    {
                        // Any failure in the animation logic is swallowed so attaching the view
                        // still completes.
                        e.printStackTrace();
                    }

                }
            }
        }catch(ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        // The base call runs after the animation check, including when the index was out of range.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Video players are released when their row is recycled, so a reused holder does not keep
        // the old player.
        if (holder instanceof RightVideoChatItemHolder)
            ((RightVideoChatItemHolder) holder).releasePlayer();
        else if (holder instanceof LeftVideoChatItemHolder)
            ((LeftVideoChatItemHolder) holder).releasePlayer();
    }

    public void openGifImage(Context context, EngageMMessage message, boolean isAttachment) {
        if (recyclerView != null) {
            // Records the first visible position on the compose screen before the viewer opens.
            // The activity must be an MAComposeScreen.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            ((MAComposeScreen) activity).index = layoutManager.findFirstVisibleItemPosition();
        }
        Intent gifViewerIntent = ((MAComposeScreen) activity).getGifViewerIntent(this.context);
        // Attachments pass the file id, name, url and preview url. Otherwise the image url is the
        // message's toString() and the name is empty.
        if (isAttachment) {
            gifViewerIntent.putExtra("docID", message.mfile.id);
            gifViewerIntent.putExtra("name", message.mfile.name);
            gifViewerIntent.putExtra("image_url", message.mfile.documentUrl);
            gifViewerIntent.putExtra("preview_image_url", message.mfile.docPreviewUrl);
        } else {
            gifViewerIntent.putExtra("name", "");
            gifViewerIntent.putExtra("image_url", message.toString());
        }
        gifViewerIntent.putExtra("fromChat", true);
        SoftReference<BaseActivity> baseIntsance = BaseActivity.baseIntsance;
        if (baseIntsance != null && baseIntsance.get() != null) {
            // These flags are set before the viewer starts.
            BaseActivity.baseIntsance.get().isActivityPerformed = true;
        }
        Cache.isMentionClickedFromChat = true;
        Activity activity1 = activity;
        if (activity1 instanceof MAComposeScreen) {
            ((MAComposeScreen) activity1).isActivityPerformed = true;
        }
        this.context.startActivity(gifViewerIntent);
    }

    // Adds the message to the selection or removes it if already selected
    public final void toggleMessageSelection(EngageMMessage message) {
        // Membership uses the message's equals, so the same message clicked twice is added and
        // then removed.
        if (currentMessageSelection.contains(message)) {
            currentMessageSelection.remove(message);
            ((MAComposeScreen) activity).messageRemoveNotifyActionItem();
        } else {
            currentMessageSelection.add(message);
            ((MAComposeScreen) activity).notifyActionItem(message);
        }
        // A handler refresh is posted after every toggle, whether the message was added or
        // removed.
        Message msg = handler.obtainMessage(2, -211, -211);
        handler.sendMessage(msg);
    }

}
