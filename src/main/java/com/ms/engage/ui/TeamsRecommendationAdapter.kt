/*
 * Shows recommended teams, each with a join chip whose click passes the row position to the given
 * callback. Binding reads each Project's join and privacy state to choose between the chip and a
 * status line. It also formats a member count label and builds a team icon. The icon uses
 * colon-separated icon properties when they are present and otherwise a default drawable plus an
 * optional profile image. The countedJoins set is shared across binds so that each joined public
 * team adds itself to its member count once.
 */
package com.ms.engage.ui

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.databinding.ItemTeamLayoutBinding
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getDp
import com.ms.engage.utils.hide
import com.ms.engage.utils.invisible
import com.ms.engage.utils.show
import com.ms.engage.widget.TextDrawable
import ms.imfusion.model.MConversation

class TeamsRecommendationAdapter(
    var context: Context,
    var projects: ArrayList<Project>,
    var function: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var canvasSize = getDp(60)
    /**
     * Identity of projects already counted as joined. Without it, every rebind of the same row
     * would raise memberTotalCount again.
     */
    private val countedJoins = HashSet<Project>()
    override fun getItemCount(): Int {
        return projects.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val teamsRecommendationItem = holder as TeamsRecommendationItem
        val item = teamsRecommendationItem.binding
        hide(item.progress)
        item.projectName.text = projects[position].name

        // The lambda captures the position at bind time, so it reports the position the row had
        // when it was last bound.
        item.joinChip.setOnClickListener {
            function(position)
        }

        item.joinChip.setTextColor(MAThemeUtil.getThemeColor(context))
        MAThemeUtil.setProgressBarColor(item.progress)

        // Joined teams swap the chip for a status text. Private teams show that the request was
        // sent, and public ones show that the join succeeded.
        if (projects[position].isMyGroup) {
            hide(item.joinChip)
            show(item.requestText)

            if (projects[position].isPrivate) {
                item.requestText.text = context.getString(R.string.str_request_sent)
            } else {
                // Runs on every bind of a joined public project. The stored count goes up only
                // the first time this project is bound as joined.
                if (countedJoins.add(projects[position]))
                    projects[position].memberTotalCount++
                item.requestText.text = context.getString(R.string.str_successfully_join)
            }

        } else {
            show(item.joinChip)
            hide(item.requestText);
        }

        // Example: a count of 1 gives "1 " plus the singular string, 5 gives "5 " plus the plural
        // string, and 0 clears the label.
        if (projects[position].memberTotalCount != 0) {
            val mcount: String = if (projects[position].memberTotalCount == 1) ("1 " + context.getString(
                R.string.str_member
            )) else {
                projects[position].memberTotalCount.toString() + " " + context.getString(
                    R.string.str_members
                )
            }
            item.members.text = mcount
        } else {
            item.members.text = ""
        }

        //set Team Icon
        val mconversation: MConversation = projects[position]
        // Clears any image left over from a recycled row before a new placeholder or URI is set.
        item.teamIcon.setImageURI(null as Uri?, context)
        if (!TextUtils.isEmpty(mconversation.iconProperties)) {
            try {
                // Expects initials, background color and an optional text color separated by
                // colons. For example, "AB:#336699" gives initials AB on that background with
                // white text. A missing second part or a color Color.parseColor rejects throws,
                // and the catch falls back to the default drawable.
                val iconproperties = mconversation.iconProperties.split(":")
                val strprofileInitials = iconproperties[0]
                val strbgColor = iconproperties[1]
                val strtextColor: String = if (iconproperties.size > 2)
                    iconproperties[2]
                else
                    "#FFFFFF"
                item.teamIcon.hierarchy.setPlaceholderImage(
                    TextDrawable.createDrawable(
                        context,
                        strprofileInitials,
                        60.0,
                        Color.parseColor(strbgColor),
                        160,
                        Color.parseColor(strtextColor),
                        Utility.getPhotoShape(context),
                        true
                    ),
                    ScalingUtils.ScaleType.CENTER_INSIDE
                )
            } catch (e: Exception) {
                item.teamIcon.hierarchy.setPlaceholderImage(
                    Cache.getDefaultDrawableFromConvName(
                        context,
                        mconversation
                    ), ScalingUtils.ScaleType.CENTER_INSIDE
                )
            }
        } else {
            item.teamIcon.hierarchy.setPlaceholderImage(
                Cache.getDefaultDrawableFromConvName(
                    context,
                    mconversation
                ),
                ScalingUtils.ScaleType.CENTER_INSIDE
            )
            // A profile image is loaded only when there are no icon properties. Otherwise the
            // generated initials drawable is all that is shown.
            if ((mconversation.profileImageUrl != null
                        && !mconversation.profileImageUrl
                    .isEmpty())
            ) {
                item.teamIcon.setImageURI(
                    Uri.parse(mconversation.profileImageUrl),
                    context
                )
            }
        }
        // The last row's divider is made invisible rather than hidden, so it still takes up its
        // space.
        if (position == (projects.size - 1))
            invisible(item.div)
        else
            show(item.div)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         val binding = ItemTeamLayoutBinding.inflate(LayoutInflater.from(context))
        return TeamsRecommendationItem(binding)
    }

    /**
     * Holds the inflated binding so onBindViewHolder can reach the row views through the holder
     * cast.
     */
    inner class TeamsRecommendationItem(binding: ItemTeamLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var binding: ItemTeamLayoutBinding = binding

    }
}
