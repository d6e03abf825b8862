/*
 * Turns a copied list of chat conversations into rows for a notification list, each showing the
 * conversation name, a preview of its last message, a delivery-state icon, the time of last
 * activity and an avatar with a presence bullet. getView binds each row's text and icons, then
 * hands the avatar to processView. processView picks a placeholder and image URL by conversation
 * kind and, for a one-to-one chat with a known peer, calls updatePresenceIcon. The count stored by
 * setImportantMessageCount decides which row shows the divider, so it should be set before rows
 * are bound. All rows share the context held in the soft reference, which must still be reachable
 * whenever a row is built.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Cache.SingleUserConversation;
import com.ms.engage.Engage;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MModel;

public class ChatNotificationsListAdapter extends BaseAdapter
{
	/**
	 * Every row bind dereferences this to inflate layouts, resolve colors and load drawables.
	 */
	public final SoftReference contextRef;
	/**
	 * Filled from the caller's vector in the constructor, so later adds or removes on the caller's
	 * vector do not change this list, though the conversation objects themselves are shared.
	 */
	public final Vector<MConversation> conversations;
	public final PopupWindow popupWindow;
	/**
	 * Rows are counted from the top; the divider goes under row importantMessageCount - 1, so a
	 * count of 3 puts it under position 2, and 0 shows no divider at all.
	 */
	public int importantMessageCount = 0;
	public final Activity activity;
	
	public ChatNotificationsListAdapter(Activity activity, Context context, Vector<MConversation> conversations, PopupWindow popupWindow)
	{	
		this.contextRef = new SoftReference<Context>(context);
		this.conversations = new Vector<MConversation>();
		this.conversations.addAll(conversations);
		this.activity = activity;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public int getCount() 
	{
		return (conversations != null) ? conversations.size() : 0;
	}	
	
	@Override
	public Object getItem(int postion) 
	{
		// A position at or past the end gives null, which getView binds as a row with hidden
		// message, ack icon and time.
		if(conversations != null && postion < conversations.size())
			return conversations.get(postion);
		
		return null;
	}
	
	@Override
	public long getItemId( int postion ) 
	{
		// The id is the position itself, so it changes whenever rows shift.
		if(conversations != null && postion < conversations.size())
			return postion;
		
		return 0;
	}
	
	/**
	 * returns the first member of the conversation other than the current user
	 * @return EngageUser
	 */
	public static EngageUser getPeerUser(MConversation conversation)
	{
		// Members are scanned in order: null entries and members whose user id equals
		// Engage.felixId are skipped, and the first other member wins. A member whose user is not
		// an EngageUser makes the cast below throw ClassCastException. A null or empty member list
		// returns null.
		Vector members = conversation.members;
		
		int foundState = 0;
		EngageUser peerUser = null;
		
		if(members == null || members.isEmpty())
		{
			return peerUser;
		}
		
		for(int i=0;i<conversation.members.size();i++)
		{
			MMember member = conversation.members.get(i);
			
			if(member == null)
				continue;
			
			MModel user = member.user;
			if(user != null && (! user.id.equals(Engage.felixId)))
			{
				foundState = 1;
				peerUser = (EngageUser)member.user;
				break;
			}
		}
		
		// The matched member is swapped for the colleagues cache entry with the same id, so
		// presence and photo flags come from the cache; a peer the cache does not hold yields null
		// even though a member matched.
		if(peerUser != null)
			peerUser = MAColleaguesCache.getInstance().getColleague(peerUser.id);
		
		if(peerUser == null && foundState == 2)
		{
			peerUser = Engage.myUser;
		}
		
		return peerUser;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = null;

		rowView = convertView;

		// Rows are recycled, so the visibility of each optional view below is set on both sides of
		// its test rather than left from a previous conversation.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)((Context)contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = layoutInflater.inflate(R.layout.chat_notification_list_item, parent, false);
		} 
		
		ImageView importantDivider = (ImageView)rowView.findViewById(R.id.important_divider);
		// Example: with a count of 2, only position 1 shows the divider; positions 0 and 2 hide
		// it.
		if (importantMessageCount != 0 && position == importantMessageCount - 1) 
		{
			importantDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			importantDivider.setVisibility(View.GONE);
		}
		
		TextView nameTxt = (TextView)rowView.findViewById(R.id.name_txt);
		TextView msgTxt = (TextView)rowView.findViewById(R.id.msg_txt);
		SimpleDraweeView profileImg = (SimpleDraweeView)rowView.findViewById(R.id.profile_img);
		TextView msgTimeTxt = (TextView)rowView.findViewById(R.id.msg_time_txt);
		ImageView ackImg = (ImageView)rowView.findViewById(R.id.ack_img);
		ImageView presenceImg = (ImageView)rowView.findViewById(R.id.presence_bottom_imageview);
		MConversation item = (MConversation)getItem(position);
		
		if(item != null)
		{
			nameTxt.setText(item.name);
			TextView importantTxt = (TextView)rowView.findViewById(R.id.important_txt);
			if (item.hasImportantMessage == 1) 
			{
				importantTxt.setVisibility(View.VISIBLE);
			}
			else
			{
				importantTxt.setVisibility(View.GONE);
			}
		}
		
		if(item != null && item.lastMessage != null)
		{
			msgTxt.setVisibility(View.VISIBLE);
			// The raw bytes become a String with the platform default charset before tags are
			// decoded; a blank result falls back to the attached file's name, and the cast assumes
			// every last message is an EngageMMessage.
			String message = Utility.decodeTags(new String(item.lastMessage.data));
			if (message == null || message.trim().length() == 0) 
			{
				if (((EngageMMessage)item.lastMessage).mfile != null) 
				{
					message = ((EngageMMessage)item.lastMessage).mfile.name;
				}
			}
			
			// Group rows prefix the sender's first word in bold; for "Ana Lopez" the text becomes
			// "<b>Ana</b>: " followed by the grey message. A missing name or the literal text
			// "null" leaves only the grey message.
			if(item.isGroup)
			{

				String fullName = item.lastMessage.fromUserName;
				fullName = Utility.decodeTags(fullName);
				
				if(fullName == null || fullName.equals("null"))
				{
					fullName = "";
				}
				
				String userName = "";
				
				if(fullName.length() != 0)
				{
					if(fullName.indexOf(" ") != -1)
					{
						userName =  fullName.substring(0, fullName.indexOf(" "));
					}
					else
						userName = fullName;
					
					StringBuilder sb = new StringBuilder();
					
					// The grey color is looked up from the context on every bind and written into
					// the font tag as its integer value.
					sb.append("<b>").append(userName).append("</b>: <font color='")
					.append(((Context)contextRef.get()).getResources().getColor(R.color.grey))
					.append("'>")
					.append(message)
					.append("</font>");			
	
					msgTxt.setText(KUtility.INSTANCE.fromHtml(sb.toString()));
				}
				else
					msgTxt.setText(KUtility.INSTANCE.fromHtml("<font color='"+((Context)contextRef.get()).getResources().getColor(R.color.grey)+"'>"+message+"</font>"));
			}
			else
			{
				msgTxt.setText(KUtility.INSTANCE.fromHtml("<font color='"+((Context)contextRef.get()).getResources().getColor(R.color.grey)+"'>"+message+"</font>"));
			}
			
			

			// For the current user's own messages whose type is not 1, the icon follows ackStatus:
			// 3 shows delivered, 2 sent, 1 the retry icon and anything else sending. For 3 and 2,
			// an ack type of 1 replaces it with the red important marker.
			if (item.lastMessage.sender != null && item.lastMessage.sender.equals(Engage.felixId) && item.lastMessage.type != 1) //my message
			{
				ackImg.setVisibility(View.VISIBLE);
				if (((EngageMMessage)item.lastMessage).ackStatus == 3) 
				{
					if (item.lastMessage.messageAckType == 1 && item.lastMessage.sender.equals(Engage.felixId)) 
					{
						ackImg.setPadding(2, 5, 2, 0);
						ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.important_white));
						ackImg.setColorFilter(ContextCompat.getColor((Context)contextRef.get(),R.color.red));
					}
					else 
					{
						ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.delivered));
						ackImg.setColorFilter(null);
					}
				}
				else if (((EngageMMessage)item.lastMessage).ackStatus == 2)
				{
					if (item.lastMessage.messageAckType == 1 && item.lastMessage.sender.equals(Engage.felixId)) 
					{
						ackImg.setPadding(2, 5, 2, 0);
						ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.important_white));
						ackImg.setColorFilter(ContextCompat.getColor((Context)contextRef.get(),R.color.red));
					}
					else 
					{
						ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.sent));	
						ackImg.setColorFilter(null);
					}
				}
				else if (((EngageMMessage)item.lastMessage).ackStatus == 1)
				{
					ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.small_retry_icon));
					ackImg.setColorFilter(null);
				}
				else
				{
					ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.sending));
					ackImg.setColorFilter(null);
				}
			}
			else
			{
				// Every other message hides the icon unless ackStatus is 2 or 3, the ack type is 1
				// and the sender matches Engage.felixId, in which case the red important marker is
				// shown.
				if (((EngageMMessage)item.lastMessage).ackStatus == 3) 
				{
					if (item.lastMessage.messageAckType == 1 && item.lastMessage.sender != null && item.lastMessage.sender.equals(Engage.felixId)) 
					{
						ackImg.setVisibility(View.VISIBLE);
						ackImg.setPadding(2, 5, 2, 0);
						ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.important_white));
						ackImg.setColorFilter(ContextCompat.getColor((Context)contextRef.get(),R.color.red));
					}
					else 
					{
						ackImg.setVisibility(View.GONE);
						ackImg.setColorFilter(null);
					}
				}
				else if (((EngageMMessage)item.lastMessage).ackStatus == 2)
				{
					if (item.lastMessage.messageAckType == 1 && item.lastMessage.sender != null && item.lastMessage.sender.equals(Engage.felixId)) 
					{
						ackImg.setVisibility(View.VISIBLE);
						ackImg.setPadding(2, 5, 2, 0);
						ackImg.setImageDrawable(ContextCompat.getDrawable((Context)contextRef.get(),R.drawable.important_white));
						ackImg.setColorFilter(ContextCompat.getColor((Context)contextRef.get(),R.color.red));
					}
					else 
					{
						ackImg.setVisibility(View.GONE);
						ackImg.setColorFilter(null);
					}	
				}
				else
				{
					ackImg.setVisibility(View.GONE);
					ackImg.setColorFilter(null);
				}
			}
		}
		else
		{
			msgTxt.setVisibility(View.GONE);
			ackImg.setVisibility(View.GONE);
		}
		
		if(item != null)
		{
			// A time of 0 is taken as no recorded activity and hides the time label.
			if (item.getTimeOfLastActivity() != 0) 
			{
				msgTimeTxt.setVisibility(View.VISIBLE);
				msgTimeTxt.setText(TimeUtility.formatMessegeTime(item.getTimeOfLastActivity()));
			}
			else
			{
				msgTimeTxt.setVisibility(View.GONE);
			}
		}
		else
			msgTimeTxt.setVisibility(View.GONE);
		
		processView(profileImg, position, item, presenceImg);
		
		// A new listener is attached on each bind so a recycled row opens the conversation now at
		// this position.
		rowView.setOnClickListener(new NotificationClickListener(this, position, 1));
		
		return rowView;
	}
	
	
	/**
	 * Sets the avatar and presence bullet for one row. A photo shape setting of 2 turns rounding
	 * into a circle, but only when the hierarchy already carries rounding params. Projects take
	 * their own URL and a name-based placeholder. Other conversations are treated as
	 * SingleUserConversation and branch on the default-photo flag, the URL and whether a peer
	 * other than Engage.felixId was found. Any exception is logged and a plain placeholder is set
	 * where one can be chosen.
	 */
	public void processView(SimpleDraweeView  profileImg, int position, MConversation conversation, ImageView isOnlineImage)
	{
		profileImg.setVisibility(View.VISIBLE);
		EngageUser user = null;
		
		if ( Utility.getPhotoShape((Context)contextRef.get()) == 2) 
		{
			RoundingParams rp = profileImg.getHierarchy().getRoundingParams();
			if (rp != null) 
			{
				rp.setRoundAsCircle(true);
				profileImg.getHierarchy().setRoundingParams(rp);
			}
		}
		
		try 
		{
				// Projects never show a presence bullet; their URL is loaded only when the
				// default-photo flag is off and a URL exists, with spaces encoded as %20 before
				// parsing, otherwise only the placeholder shows.
				if(conversation instanceof Project)
				{
					String url = null;
					url = ((Project)conversation).profileImageUrl;
									
					isOnlineImage.setVisibility(View.GONE);
					
					profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(((Context)contextRef.get()), (Project)conversation));
					
					if (!conversation.hasDefaultPhoto && !(url == null)) 
					{
						url = url.replaceAll(" ", "%20");
						profileImg.setImageURI(Uri.parse(url));
					}
					else
					{
						profileImg.setImageURI(Uri.EMPTY);
					}
				}
				else
				{
					// Any conversation that is not a Project must be a SingleUserConversation;
					// another type throws here and lands in the catch block.
					SingleUserConversation singleUserConversation = (SingleUserConversation)conversation;
					
					user = getPeerUser(conversation);
		
					if (! singleUserConversation.hasDefaultPhoto) 
					{
						
						String url = singleUserConversation.profileImageUrl;
						
						if(url != null) //url exist
						{
							// With a resolved peer, the peer's placeholder is used and the URL is
							// loaded only if the peer also has no default photo.
							if(user != null && (! user.id.equals(Engage.felixId)))
							{
								
								profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(((Context)contextRef.get()), user));
								if (!user.hasDefaultPhoto ) 
								{
									url = url.replaceAll(" ", "%20");
									profileImg.setImageURI(Uri.parse(url));
								}
								else
								{
									profileImg.setImageURI(Uri.EMPTY);
								}
							}
							else//felix id as a member then it must be a group
							{
								// No peer was found, so the row is treated as a group and takes
								// the conversation-name placeholder.
								if(user == null) //Group
								{
									url = singleUserConversation.profileImageUrl;
									
									profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(((Context)contextRef.get()), (SingleUserConversation)conversation));
									if(url != null)
										profileImg.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
									else
										profileImg.setImageURI(Uri.EMPTY);	
										
								}
								else
									profileImg.setImageURI(Uri.EMPTY);	
							}
						}
						else//url not exist
						{
							{
								// Without a URL the same split by peer applies; nothing is set
								// when the member list is empty.
								if(conversation.members != null && (!conversation.members.isEmpty()))
								{
									if(user != null && (! user.id.equals(Engage.felixId)))
									{
										profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(((Context)contextRef.get()), user));
										if (!user.hasDefaultPhoto ) 
										{
											url = singleUserConversation.profileImageUrl;
											if(url != null)
												profileImg.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
											else
												profileImg.setImageURI(Uri.EMPTY);		
										}
										else
										{
											profileImg.setImageURI(Uri.EMPTY);	
										}
									}
									else //group chat	
									{
										url = singleUserConversation.profileImageUrl;
										
										profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(((Context)contextRef.get()), (SingleUserConversation)conversation));
										if(url != null)
											profileImg.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
										else
											profileImg.setImageURI(Uri.EMPTY);										
									}
								}
							}
						}
					}
					else
					{
						// With the default-photo flag set no URL is loaded; the placeholder comes
						// from the peer when one exists, else from the conversation name.
						if(user != null)
						{
							profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context)contextRef.get(), user));
							profileImg.setImageURI(Uri.EMPTY);
						}
						else
						{
							profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context)contextRef.get(), (SingleUserConversation)conversation));
							profileImg.setImageURI(Uri.EMPTY);
						}
					}
					
					// Presence is drawn only for a conversation whose peer was resolved.
					if (user != null) 
					{
						updatePresenceIcon (user, isOnlineImage);
					}
				}
		}
		catch (Exception  e)
		{
			e.printStackTrace();
			// After a failure the placeholder is reset from the peer, or from the project name for
			// Projects; a non-Project without a peer keeps whatever the view already showed.
			if (user != null) 
			{
				profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName((Context)contextRef.get(), user));
				profileImg.setImageURI(Uri.EMPTY);
			}
			else if(conversation instanceof Project)
			{
				profileImg.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName((Context)contextRef.get(), (Project)conversation));
				profileImg.setImageURI(Uri.EMPTY);
			}
		}		
	}
	
	/**
	 * While the current user's stored presence (defaulting to "Offline") is offline, every peer
	 * shows the offline bullet whatever its own status. Otherwise UiUtility picks the icon, and
	 * the mobile bullet overrides it when the peer's presence text is "On mobile" or "Online on
	 * mobile", ignoring case.
	 */
	public final void updatePresenceIcon( EngageUser user, ImageView isOnlineImageView)
	{
		SharedPreferences sharedPreferences = PulsePreferencesUtility.INSTANCE.get((Context)contextRef.get());
		String myPresence = sharedPreferences.getString("self_presence","Offline");
		String presence = user.presenceStr;

		isOnlineImageView.setVisibility(View.VISIBLE);
		
		if(!myPresence.equalsIgnoreCase("Offline"))
		{
			isOnlineImageView.setImageResource(UiUtility.getPresenceStatusIcon(user));

			if (presence.length() != 0 && presence.equalsIgnoreCase("On mobile") ||  presence.equalsIgnoreCase("Online on mobile"))
			{
				isOnlineImageView.setVisibility(View.VISIBLE);
				isOnlineImageView.setImageResource(R.drawable.onmobile_bullet);
				// This writes to the user object passed in, which getPeerUser takes from the
				// colleagues cache, so the cached colleague's presence value changes too.
				user.presence = 3;
			}
		}
		else
		{
			isOnlineImageView.setVisibility(View.VISIBLE);
			isOnlineImageView.setImageResource(R.drawable.offline_bullet);
		}
	}

	/**
	 * Only stores the count; rows already on screen change only when the list binds them again,
	 * such as after notifyDataSetChanged.
	 */
	public void setImportantMessageCount(int count)
	{
		this.importantMessageCount = count;
	}
}
