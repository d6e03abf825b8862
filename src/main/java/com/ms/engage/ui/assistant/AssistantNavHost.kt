/*
 * Builds the navigation host for the assistant screens. It takes the starting query from the
 * route, creates the states that both destinations share and keeps the status bar light. Back
 * presses go to the navigation controller. The assistant list is the start destination and hands
 * navigation requests back through onQuery. The showDropDown state reaches the details destination
 * as its bottom navigation visibility flag.
 */
package com.ms.engage.ui.assistant

import android.os.Build
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.ms.assistantcore.ui.recent.RecentSessionViewModel

import kotlinx.coroutines.launch

/**
 * fullScreen is passed on as the details destination's bottomNavHidden flag.
 */
class AssistantNavHost(private val route: String, private val activity: AssistantActivity, private val fullScreen: Boolean) : @Composable () -> Unit {

	@Composable
	override operator fun invoke() {
		// Initial query is the last path segment of the route
		val query = remember { mutableStateOf(try { route.substring(route.lastIndexOf("/") + 1) } catch (ex: Exception){""}) }
		val navController = rememberNavController()
		val snackbarHostState = remember { SnackbarHostState() }
		// Filter state starts at "assistant" and is shared with the list screen.
		val assistantFilter = remember { mutableStateOf("assistant") }
		// Obtained outside the NavHost, so it is not tied to either destination's back stack entry
		// and stays the same across navigation.
		val recentSessionVM : RecentSessionViewModel = viewModel()
		val showDropDown = remember { mutableStateOf(false) }
		val showPilAssistantSetting = remember { mutableStateOf(false) }
		// SideEffect runs after every successful composition. On API 30 and later, passing the
		// same flag as mask and value turns light status bar icons on. Older versions OR the flag
		// into the existing visibility bits, so the other bits are kept.
		SideEffect {
			when {
				Build.VERSION.SDK_INT >= 30 -> activity.window.insetsController?.setSystemBarsAppearance(APPEARANCE_LIGHT_STATUS_BARS, APPEARANCE_LIGHT_STATUS_BARS)
				else ->  {
					@Suppress("DEPRECATION")
					activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				}
			}
		}
		// Sends every back press in this content to the navigation controller instead of the
		// activity.
		BackHandler {
			navController.popBackStack()
		}
		val coroutinceScope = rememberCoroutineScope()
		// The list screen calls this with a destination object, and it navigates from a coroutine
		// in the host's scope.
		val onQuery: (Any) -> Unit = { destination ->
			coroutinceScope.launch {
				navController.navigate(destination)
			}
		}
		NavHost(navController = navController, startDestination = AssistantList, builder = {
			composable<AssistantList> {
				AssistantListScreen(activity, query, snackbarHostState, assistantFilter, onQuery, recentSessionVM, showDropDown, showPilAssistantSetting)
			}
			composable<AssistantDetails>(content = AssistantDestinationContent(showDropDown, activity, query, fullScreen, navController, snackbarHostState))
		}, modifier = Modifier.fillMaxSize())
	}
}
