package com.ms.engage.widget

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.GridData
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import kotlinx.serialization.Serializable
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import ms.imfusion.model.BaseGridModel
import ms.imfusion.model.MModel

/** The first page of the menu sheet: the entries it was opened with. */
@Serializable
object MainMenu

/** The entries under a menu entry. */
@Serializable
data class SubMenuNav(val parentId: String)

/** The entries under an entry of a sub-menu. */
@Serializable
data class SubModelMenuNav(val parentId: String)

/** The colours of the navigation menus, from the branding settings. */
data class NavigationBrandingColors(val background: Color, val text: Color)

val LocalNavigationBranding = staticCompositionLocalOf { NavigationBrandingColors(Color.White, Color.Black) }

/**
 * The menu sheet of the bottom navigation: the entries of a menu entry that has children, or of
 * the advanced mega menu. An entry with children opens its own page in the sheet; any other entry
 * opens its screen (or its web address) and closes the sheet.
 */
class MenuBottomSheet : BottomSheetDialogFragment(), ICacheModifiedListener {

    /** Set when the sheet shows the advanced mega menu. */
    var megaMenuFlow = false
    private var subMenuModel: BaseGridModel? = null

    /** The entries of the first page as shown; the mega menu's fill in when its links arrive. */
    private val entries = mutableStateListOf<BaseGridModel>()

    fun setSubMenuModel(model: BaseGridModel) {
        subMenuModel = model
        subMenuFlow = true
    }

    /** The entries of the first page. */
    fun menuItems(): List<BaseGridModel> = when {
        megaMenuFlow -> ArrayList(Cache.megaMenuBaseGridModels)
        subMenuModel != null -> subMenuModel!!.childGridModels
        else -> GridData.getApps(EngageApp.getAppType(), 0)?.filter { it.modelParentID == "-1" } ?: emptyList()
    }

    /** The title of the sheet: the mega menu's title or the opened entry's name. */
    fun title(): String = if (megaMenuFlow) megaMenuTitle else subMenuModel?.displayName ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        entries.clear()
        entries.addAll(menuItems())
        if (megaMenuFlow && entries.isEmpty()) {
            // The mega menu's links are asked for when it first opens (reply 788 fills Cache.megaMenuBaseGridModels).
            RequestUtility.fetchMegaMenuModulePreferences(this, megaMenuId ?: "")
        }
        return ComposeView(requireContext()).apply {
            setContent {
                CompositionLocalProvider(LocalNavigationBranding provides NavigationBrandingColors(Color.White, Color.Black)) {
                    MenuBottomSheetContent(this@MenuBottomSheet, rememberNavController(), entries)
                }
            }
        }
    }

    /** The mega menu's links arrived (or failed): the sheet shows them, or the error. */
    override fun cacheModified(transaction: MTransaction): MResponse {
        if (transaction.requestType == 788) {
            Handler(Looper.getMainLooper()).post {
                val context = context ?: return@post
                if (transaction.mResponse.isError) {
                    MAToast.makeText(context, transaction.mResponse.errorString, Toast.LENGTH_SHORT)
                } else {
                    entries.clear()
                    entries.addAll(menuItems())
                }
            }
        }
        return transaction.mResponse
    }

    /** Opens the entry's web address or screen and closes the sheet. */
    fun openEntry(model: BaseGridModel) {
        if (checkIfIsMegaMenuAndUrlNotEmpty(model)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse((model as MegaMenuGridModel).url)))
        } else {
            if (checkIfIntentEmpty(model)) {
                Cache.parentNavigationModel = model
            }
            Utility.callActivity(model, requireActivity())
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        subMenuFlow = false
    }

    companion object {
        private var megaMenuTitle: String = ""
        private var megaMenuId: String? = null
        private var subMenuFlow = false

        @JvmStatic
        fun setMegaMenuTitle(title: String) {
            megaMenuTitle = title
        }

        @JvmStatic
        fun setMegaMenuId(id: String?) {
            megaMenuId = id
        }

        /** True while a sheet opened for a menu entry's children is showing. */
        @JvmStatic
        fun isSubMenuFlow(): Boolean = subMenuFlow
    }
}

/** The pages of the menu sheet under its header. */
@Composable
fun MenuBottomSheetContent(sheet: MenuBottomSheet, navController: NavHostController, menuItems: List<BaseGridModel>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        ProfileHeader(sheet) { if (!navController.popBackStack()) sheet.dismiss() }
        NavHost(navController = navController, startDestination = MainMenu) {
            composable<MainMenu> { MenuEntries(sheet, navController, menuItems) }
            composable<SubMenuNav> { entry -> DoneClickListener(sheet, navController, 0).Content(this, entry) }
            composable<SubModelMenuNav> { entry -> DoneClickListener(sheet, navController, 1).Content(this, entry) }
        }
    }
}

/** The entries under the entry with the given id, among the sheet's entries. */
@Composable
fun MenuPage(sheet: MenuBottomSheet, navController: NavHostController, parentId: String) {
    MenuEntries(sheet, navController, childrenOf(sheet.menuItems(), parentId))
}

private fun childrenOf(items: List<BaseGridModel>, parentId: String): List<BaseGridModel> {
    for (item in items) {
        if (item.id == parentId || item.modelID == parentId) return item.childGridModels
        val found = childrenOf(item.childGridModels, parentId)
        if (found.isNotEmpty()) return found
    }
    return emptyList()
}

@Composable
fun MenuEntries(sheet: MenuBottomSheet, navController: NavHostController, items: List<BaseGridModel>) {
    val colors = LocalNavigationBranding.current
    LazyColumn {
        items(items) { model ->
            Text(
                text = model.displayName ?: model.name ?: "",
                color = colors.text,
                fontSize = 16.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        if (model.hasChild && model.childGridModels.isNotEmpty()) {
                            val id = model.id ?: model.modelID ?: ""
                            if (navController.currentBackStackEntry?.destination?.route?.contains("SubMenuNav") == true) {
                                navController.navigate(SubModelMenuNav(id))
                            } else {
                                navController.navigate(SubMenuNav(id))
                            }
                        } else {
                            sheet.openEntry(model)
                        }
                    }
                    .padding(horizontal = 20.dp, vertical = 14.dp)
            )
        }
    }
}

/**
 * The sheet's title row with its close (or back) button, then (but in an entry's own sheet) the
 * user's name and custom status: a tap opens the profile and status options.
 */
@Composable
fun ProfileHeader(sheet: MenuBottomSheet, onClose: () -> Unit) {
    val colors = LocalNavigationBranding.current
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = sheet.title(), color = colors.text, fontSize = 18.sp, modifier = Modifier.weight(1f))
        FontAwesomeText(
            modifier = Modifier.clickable { onClose() }.padding(6.dp),
            icon = R.string.far_fa_xmark,
            fontSize = 18.sp,
            color = colors.text
        )
    }
    val host = sheet.activity as? EngageBaseActivity ?: return
    if (MenuBottomSheet.isSubMenuFlow()) return
    Text(
        text = Engage.myFullName + (Engage.customStatusModel?.let { " · " + it.displayStatus } ?: ""),
        color = colors.text,
        modifier = Modifier.fillMaxWidth().clickable {
            sheet.dismiss()
            host.showProfileMenuAdapter()
        }.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/** True when an entry of the list is the mega-menu entry whose page was open last. */
fun checkIfParentIdPresent(list: ArrayList<*>): Boolean {
    val selected = Cache.megaMenuParentSelectionId
    if (selected.isNullOrEmpty()) return false
    return list.any { item ->
        when (item) {
            is BaseGridModel -> item.id == selected || item.modelID == selected
            is MModel -> item.id == selected
            else -> false
        }
    }
}

/** True when the entry carries no extra start data, so it is a plain module screen. */
fun checkIfIntentEmpty(model: BaseGridModel): Boolean = model.intentData == null || model.intentData.isEmpty

/** True when the entry is a mega-menu entry that opens a web address. */
fun checkIfIsMegaMenuAndUrlNotEmpty(model: BaseGridModel): Boolean = model is MegaMenuGridModel && model.url.isNotEmpty()

/** The colour resource of an action card's icon background: the theme colour. */
fun fetchBgColor(): Int = R.color.theme_color
