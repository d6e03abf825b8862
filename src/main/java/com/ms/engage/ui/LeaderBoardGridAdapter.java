/*
 * Binds a leaderboard grid in which each cell shows an entry's name, award count, rank and
 * picture. getView sets the text, then chooses the picture by the entry's type. For "user" or
 * "team" it looks the colleague or team up in the in-memory caches and uses their photo or a
 * name-based placeholder. When the cache has no match it falls back to bindHolderImage, which
 * works from the leaderboard item alone. Entries of any other type get no image binding in
 * getView. Circle rounding follows the photo-shape setting.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.R;
import com.ms.engage.model.LeaderboardItem;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.List;

import ms.imfusion.model.MConversation;

public class LeaderBoardGridAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Raw list whose elements are cast to LeaderboardItem on every access; getCount treats null as
     * empty, but the other methods assume a non-null list.
     */
    public final List items;

    public LeaderBoardGridAdapter(Context ctx, List items) {
        this.context = ctx;
        this.items = items;
    }

    /**
     * Fallback picture used when the caches hold no matching user or team. The placeholder is
     * drawn from the entry's name at 90dp.
     */
    public final void bindHolderImage(ViewHolder holder, int position) {
        String msName = ((LeaderboardItem) items.get(position)).name;
        int defaultImageSize = UiUtility.dpToPx(context, 90.0F);
        holder.imageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromMessageSenderName(context, msName, defaultImageSize));
        boolean isPlaceHolderImage;
        // Type is matched case-sensitively here but case-insensitively in getView, so a
        // cache-missed "User" entry reaches the last branch and loads its URL.
        if (((LeaderboardItem) items.get(position)).getType().equals("user")) {
            // True here means the URL is loaded: ".../images/profile/x.png" makes it false, so the
            // image is cleared and the name placeholder shows.
            isPlaceHolderImage = !((LeaderboardItem) items.get(position)).getImage().contains("images/profile");
        } else if (((LeaderboardItem) items.get(position)).getType().equals("team")) {
            isPlaceHolderImage = !((LeaderboardItem) items.get(position)).getImage().contains("images/default");
        } else {
            // Any other type always loads the item's image URL.
            isPlaceHolderImage = true;
        }
        if (isPlaceHolderImage) {
            Uri uri = Uri.parse(((LeaderboardItem) items.get(position)).getImage());
            holder.imageView.setImageURI(uri);
        } else {
            // An empty URI leaves only the placeholder visible.
            holder.imageView.setImageURI(Uri.EMPTY);
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public LeaderboardItem getItem(int position) {
        return (LeaderboardItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and keeps its views in a ViewHolder tag, and a recycled
        // row reuses that tag.
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.leaderboard_list_item, parent, false);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.lblListItem);
            holder.awardView = (TextView) convertView.findViewById(R.id.textViewAward);
            holder.rankView = (TextView) convertView.findViewById(R.id.gridItemTextView);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);

            // holder.item is set only when the row is created, so on a recycled row it keeps the
            // first item bound there; binding below reads items.get(position) instead.
            holder.item = (LeaderboardItem) items.get(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(((LeaderboardItem) items.get(position)).name);
        String awardCount = ((LeaderboardItem) items.get(position)).getAwardCount();
        String awardStr;
        StringBuilder awardString = CalendarUtils.concatStrings(awardCount, " ");
        // The count is compared as a string: exactly "1" takes the singular label, and anything
        // else, such as "0" or "12", takes the plural.
        if (awardCount.equals("1")) {
            awardStr = context.getString(R.string.str_award);
        } else {
            awardStr = context.getString(R.string.str_awards);
        }
        TextView awardView = holder.awardView;
        UiHelper.appendAndSetText(awardString,awardStr, awardView);
        holder.rankView.setText(((LeaderboardItem) items.get(position)).rank);
        String type = ((LeaderboardItem) items.get(position)).getType();
        // photo shape 2 is drawn as a circle
        if (Utility.getPhotoShape(context) == 2) {
            RoundingParams roundingParams = holder.imageView.getHierarchy().getRoundingParams();
            // Rounding changes only when the hierarchy already has rounding params; null leaves
            // the image unrounded.
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                holder.imageView.getHierarchy().setRoundingParams(roundingParams);
            }
        }

        if (type.equalsIgnoreCase("user")) {
            // A cached colleague supplies the photo URL and default-photo flag, and a null result
            // sends the row to the fallback.
            EngageUser item = MAColleaguesCache.getInstance().getColleague(((LeaderboardItem) items.get(position)).id);
            if (item != null) {
                SimpleDraweeView imageView = holder.imageView;
                imageView.setVisibility(View.VISIBLE);
                if (Utility.getPhotoShape(context) == 2) {
                    RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        imageView.getHierarchy().setRoundingParams(roundingParams);
                    }
                }

                imageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromUserName(context, item), ScalingUtils.ScaleType.CENTER_CROP);

                // A real photo URL goes through UiHelper.setReplacedImageUri with the " " and
                // "%20" arguments; a default photo or missing URL clears the image so the
                // placeholder shows.
                if (!item.hasDefaultPhoto && item.imageUrl != null) {
                    UiHelper.setReplacedImageUri(item.imageUrl, " ", "%20", imageView);
                } else {
                    imageView.setImageURI(Uri.EMPTY);
                }
            } else {
                bindHolderImage(holder, position);
            }
        } else if (type.equalsIgnoreCase("team")) {
            MConversation item = MATeamsCache.getInstance().getProject(((LeaderboardItem) items.get(position)).id);
            if (item != null) {
                SimpleDraweeView imageView = holder.imageView;
                imageView.setVisibility(View.VISIBLE);
                if (Utility.getPhotoShape(context) == 2) {
                    RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundAsCircle(true);
                        imageView.getHierarchy().setRoundingParams(roundingParams);

                    }
                }

                // A team with background colour 0 gets the next palette colour, stored on the
                // returned team object, before its placeholder is built.
                if (item.bgColor == 0) {
                    item.bgColor = UiUtility.getNextColor();
                }
                imageView.getHierarchy().setPlaceholderImage(Cache.getDefaultDrawableFromConvName(context, item), ScalingUtils.ScaleType.CENTER_CROP);
                if (!item.hasDefaultPhoto && item.profileImageUrl != null) {
                    UiHelper.setReplacedImageUri(item.profileImageUrl, " ", "%20", imageView);

                } else {
                    imageView.setImageURI(Uri.EMPTY);
                }
            } else {
                bindHolderImage(holder, position);
            }
        }

        return convertView;
    }

    /**
     * Holds a row's views so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView nameView, awardView, rankView;
        public LeaderboardItem item;
        public SimpleDraweeView imageView;

    }
}
