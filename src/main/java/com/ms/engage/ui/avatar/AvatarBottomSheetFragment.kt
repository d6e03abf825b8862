package com.ms.engage.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The profile picture sheet: the user's photo and avatar (or another user's, otherUser), or a
 * signature preview (signView). Its content is AvatarSheetContent; applying the avatar sends it to
 * the profile with the host screen as listener.
 */
class AvatarBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private var fromBottomMenu = false
        private var selfProfile = false
        /** The sheet previews a signature (signPreviewUrl, under signHeaderName) instead of a profile. */
        var signView = false
        var signPreviewUrl: String = ""
        var signHeaderName: String = ""
        /** The user whose pictures are shown when the sheet is not for the signed-in user. */
        var otherUser: EngageUser? = null

        @JvmStatic fun isFromBottomMenu() = fromBottomMenu
        @JvmStatic fun setFromBottomMenu(value: Boolean) { fromBottomMenu = value }
        @JvmStatic fun isSelfProfile() = selfProfile
        @JvmStatic fun setSelfProfile(value: Boolean) { selfProfile = value }
        @JvmStatic fun isSignView() = signView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomAlertRoundCornerDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheet = this
        return ComposeView(requireContext()).apply {
            setContent { AvatarSheetContent(requireDialog(), sheet) }
        }
    }

    /** Makes the avatar at url the profile picture, then closes the sheet. */
    fun callSetAvatarApi(url: String) {
        val listener = activity as? ICacheModifiedListener
        RequestUtility.applyAvatarRequest(listener, url)
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flags are for one opening of the sheet.
        fromBottomMenu = false
        signView = false
    }
}
