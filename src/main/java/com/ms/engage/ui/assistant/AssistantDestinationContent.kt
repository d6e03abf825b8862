/*
 * Draws the assistant chat details destination: the navigation host invokes it with the back stack
 * entry, and it builds the page around a Scaffold. Each composition first syncs the activity's
 * details flag and bottom navigation bar from the shared visibility and query states. It then
 * decodes the route arguments, looks up the session and assistant once, obtains the view model and
 * starts the pilot effect. The top bar, snackbar bottom bar and details content all share that
 * assistant state, the view model and the menu flag, so changes made in one part reach the others.
 */
package com.ms.engage.ui.assistant

import android.annotation.SuppressLint

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.colorResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute

import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.nw.repository.AssistantRepository
import com.ms.assistantcore.nw.repository.SessionRepository
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import com.ms.engage.R
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

import org.koin.androidx.compose.koinViewModel

/**
 * Page Contents of Assistant Feature wrapped around scaffold
 * @param snackbarHostState: Display Snackbar Messages
 * @param navController: nav host controller to navigate between composables
 * @param query: state string holding the current query
 * @param activity: assistant activity instance
 * @param bottomNavHidden: bool value that keeps the bottom navigation hidden
 * @param bottomNavVisible: state value to control bottom navigation UI
 * */
class AssistantDestinationContent(private val bottomNavVisible: MutableState<Boolean>, private val activity: AssistantActivity, private val query: MutableState<String>, private val bottomNavHidden: Boolean, private val navController: NavHostController, private val snackbarHostState: SnackbarHostState) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

	/**
	 * Compose MaGPT page contents
	 */
	@OptIn(ExperimentalMaterial3Api::class)
	@SuppressLint("OpaqueUnitKey")
	@Composable
	override operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
		// With the bottom navigation state off, details are active only while a query exists, so a
		// query of "" clears the flag and "abc" sets it; with the state on, the flag is always
		// set.
		if (!bottomNavVisible.value)
			activity.isDetailsActive.value = query.value.isNotEmpty()
		else
			activity.isDetailsActive.value = true
		// Runs in the composition body, so the bar is shown or hidden again on every
		// recomposition; either a full-screen host or the state being off hides it.
		if (bottomNavHidden || !bottomNavVisible.value)
			activity.binding.bottomNavigation.hide()
		else
			activity.binding.bottomNavigation.show()

		// Decodes the typed AssistantDetails arguments from the entry's route.
		val details = backStackEntry.toRoute<AssistantDetails>()
		// A session ID of 0 means no session, giving null; remember has no keys, so the lookup
		// runs only once while this content stays composed.
		val session: Session? = remember { if (details.sessionID != 0) SessionRepository.getSessionByID(details.sessionID.toString()) else null }
		// Held as mutable state so that the top bar and details content, which both receive it,
		// recompose when its value is replaced.
		val assistant = remember { mutableStateOf(AssistantRepository.master[details.chatBotId]) }
		// Inside the NavHost the default store owner is this back stack entry, so the view model
		// lives as long as the destination does.
		val pilVM = koinViewModel<MaGPTViewModel>()
		val openMenu = remember { mutableStateOf(false) }
		// The Unit key makes the pilot setup run once on entering composition, not on each
		// recomposition.
		LaunchedEffect(Unit) {
			assistant.pilotLaunchedEffect(session, pilVM)
		}
		val contentExpanded = remember { mutableStateOf(false) }
		val topBarExpanded = remember { mutableStateOf(false) }
		// Wired into the Scaffold through nestedScroll below, so the top bar hides as content
		// scrolls up and comes back on any downward scroll.
		val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
		Scaffold(modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
			topBar = { assistant.chatDetailsTopBarLayout(scrollBehavior, bottomNavVisible.value, query.value.isEmpty(), activity, bottomNavHidden, navController, pilVM, openMenu, topBarExpanded) },
			bottomBar = { assistant.value.pilSnackBarHost(pilVM, snackbarHostState) },
			containerColor = colorResource(id = R.color.screen_bg),
			content = { it.details(navController, pilVM, query, assistant, contentExpanded, snackbarHostState, openMenu, bottomNavVisible, activity) })

	}

	/** The navigation host calls the content compiled: Function4.invoke with the composer and change flags added. */
	fun invoke(scope: Any?, backStackEntry: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as AnimatedContentScope, backStackEntry as NavBackStackEntry) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}
