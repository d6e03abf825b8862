/*
 * Runs one of many unrelated callbacks, chosen by caseIndex, so a single class can act as a
 * Compose list builder, a click handler, a refresh handler, a navigation graph builder, an HTTP
 * header lookup, a coroutine-to-task bridge or an image state mapper. Each invoke casts input and
 * the three stored arguments to the types its branch needs. It then changes the state it was
 * handed, adds content to a scope, launches an activity or returns a computed value. The instance
 * keeps no mutable state of its own: anything shared lives in the MutableState, Ref and view model
 * objects passed in as arguments. Most branches return Unit, but cases 9, 12, 19 and 22 return a
 * value that the caller uses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package ui.lambdas

import android.content.Context
import androidx.navigation.NavBackStackEntry
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.RuntimeExecutionException
import com.kizitonwose.calendar.compose.heatmapcalendar.HeatMapCalendarState
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.parser.html.RichTextStateHtmlParser
import com.mohamedrejeb.richeditor.parser.markdown.RichTextStateMarkdownParser
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.ui.recent.RecentListGroupContent
import com.ms.assistantcore.ui.recent.RecentListHeaderContent
import com.ms.assistantcore.ui.recent.RecentListItemContent
import com.ms.assistantcore.ui.recent.RecentSessionViewModel
import com.ms.engage.R
import com.ms.engage.databinding.SearchBtnLayoutBinding
import com.ms.engage.model.LearnModel
import com.ms.engage.model.TaskCacheHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.assistant.ActivityLayoutListener
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.ui.dashboard.ui.DivisionalListContent
import com.ms.engage.ui.feed.recentpost.SessionDetailsClickListener
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.ui.learns.StaffCourseItemContent
import com.ms.engage.ui.learns.StaffCourseListState
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.ui.learns.fragments.CourseInfoFragment
import com.ms.engage.ui.task.viewmodel.DistrictTaskViewModel
import com.ms.engage.ui.task.viewmodel.RegionTaskViewModel
import com.ms.engage.ui.task.viewmodel.StoreTaskViewModel
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.composeui.ApprovalsLifecycleObserver
import com.ms.engage.ui.uac.composeui.FetchingOlderFooter
import com.ms.engage.ui.uac.composeui.FooterAction
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.widget.DoneClickListener
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.MainMenu
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.SubMenuNav
import com.ms.engage.widget.SubModelMenuNav
import com.ms.masharemodule.ui.calendar.CalendarActionItem
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.schedule.FragmentRefreshRunnable
import com.ms.masharemodule.ui.schedule.StoreScheduleHeaderContent
import com.ms.masharemodule.ui.schedule.TableStoreScheduleContentType
import com.ms.masharemodule.ui.schedule.TableStoreScheduleDefaultKey
import com.ms.masharemodule.ui.schedule.TableStoreScheduleItemContent
import io.ktor.client.engine.KTOR_DEFAULT_USER_AGENT
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.network.tls.TLSClientHandshake
import io.ktor.network.tls.extensions.HashAndSign
import io.ktor.utils.io.core.preview
import io.ktor.utils.io.core.writeFully
import java.security.Signature
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.reflect.KType
import kotlinx.coroutines.Deferred
import kotlinx.io.Sink
import app.dispatch2.CloseAddAvailabilityLambda as Dispatch2CloseAddAvailabilityLambda
import lambdas.CloseAddAvailabilityLambda

/**
 * One function object whose behaviour is chosen by caseIndex. arg1 to arg3 are cast to the types
 * each case expects, and a mismatch throws ClassCastException on invoke. Any index above 24 runs
 * the "<br>" splitting case (library code, in FragmentLaunchArgsLeftOut.kt).
 */
class FragmentLaunchArgs(
    val arg1: Any?,
    val caseIndex: Int,
    val arg2: Any?,
    val arg3: Any?
) : (Any?) -> Any? {
    /**
     * Branches on caseIndex only. The same stored field can hold a view model in one case and a
     * map in another, so the meaning of arg1 to arg3 is set entirely by the branch. An index with
     * no branch, such as 20, reaches else and throws IllegalArgumentException with the index in
     * its message.
     */
    override fun invoke(input: Any?): Any? {
        return when (caseIndex) {
            1 -> {
                // Text layout callback. The rich text state takes the new layout and density
                // first, and only then is the same result forwarded to the caller's own
                // onTextLayout. This order puts the state update ahead of the forwarded callback.
                val textLayoutResult = input as TextLayoutResult
                val state = arg1 as RichTextState
                val density = arg2 as Density
                val onTextLayout = arg3 as Function1<TextLayoutResult, Unit>
                state.onTextLayout(textLayoutResult, density)
                onTextLayout.invoke(textLayoutResult)
            }
            2 -> {
                val `$this$LazyColumn` = input as LazyListScope
                val sessions = arg1 as Map<String, MutableList<Session>>
                val model = arg2 as RecentSessionViewModel
                val navigateToDetails = arg3 as Function1<String, Unit>
                // Each map entry becomes a sticky header followed by its sessions, and group order
                // follows the map's iteration order. For entries Today with 3 sessions and
                // Yesterday with 2, the list is header, 3 rows, header, 2 rows.
                for (entry in sessions.entries) {
                    val sessionList = entry.value
                    // The size is read once and used both as the item count and inside the group
                    // content, so both see the same number even if the mutable list changes later.
                    val listSize = sessionList.size
                    `$this$LazyColumn`.stickyHeader(
                        content = RecentListHeaderContent(entry)
                    )
                    // The key factory and the item content are both built from the same entry, so
                    // they describe the same group.
                    `$this$LazyColumn`.items(
                        count = listSize,
                        key = CloseAddAvailabilityLambda(entry, 6),
                        itemContent = RecentListGroupContent(
                            entry,
                            listSize,
                            model,
                            navigateToDetails
                        )
                    )
                }
                Unit
            }
            3 -> {
                // Rename confirmation. The new title goes to the view model first, then the dialog
                // flag is inverted rather than set to false. A call made while the flag is already
                // false would therefore set it to true.
                val newTitle = input as String
                val model = arg1 as RecentSessionViewModel
                val item = arg2 as Session
                val isEditDialogShow = arg3 as MutableState<Boolean>
                model.updateSessionName(item, newTitle)
                isEditDialogShow.value = !isEditDialogShow.value
                Unit
            }
            4 -> {
                val `$this$LazyColumn` = input as LazyListScope
                val list = arg1 as List<Session>
                val footer = arg2 as Function2<*, *, *>
                val navController = arg3 as NavHostController
                // The item built from footer is added before the session rows, so it appears first
                // and is present even when list is empty.
                `$this$LazyColumn`.item(
                    content = RecentListItemContent(footer, 1) as @Composable LazyItemScope.() -> Unit
                )
                // Row keys come from AssistantIndexedFunction(2), the same key factory that cases
                // 6 and 13 use.
                `$this$LazyColumn`.items(
                    count = list.size,
                    key = AssistantIndexedFunction(2),
                    itemContent = ActivityLayoutListener(list, navController)
                )
                Unit
            }
            5 -> {
                input as View
                val activity = arg1 as CourseDetailsActivity
                val tag = arg2 as String
                val learnModel = arg3 as LearnModel
                // The context comes from the activity's instance reference. The intent carries the
                // tag and the course id under the extra keys "tag" and "courseId".
                val intent = Intent(activity.instance.get() as Context, QuestionReviewActivity::class.java)
                intent.putExtra("tag", tag)
                intent.putExtra("courseId", learnModel.id)
                // isActivityPerformed is set before the launch call, so the flag is already true
                // when the review screen is started through enrollSessionLauncher.
                activity.isActivityPerformed = true
                activity.enrollSessionLauncher.launch(intent)
                Unit
            }
            6 -> {
                val `$this$LazyColumn` = input as LazyListScope
                val value = arg1 as StaffCourseListState
                val felixId = arg2 as String
                val courseState = arg3 as String
                `$this$LazyColumn`.items(
                    count = (value as StaffCourseListState.Refreshing).list.size,
                    key = AssistantIndexedFunction(2),
                    itemContent = StaffCourseItemContent(value, felixId, courseState)
                )
                Unit
            }
            7 -> {
                input as View
                val fragment = arg1 as CourseInfoFragment
                val tag = arg2 as String
                val learnModel = arg3 as LearnModel
                // Same review launch as case 5, but from a fragment. The context is
                // fragment.context, the flag is set on the hosting activity, which must be a
                // BaseActivity, and reviewLauncher starts the screen.
                val intent = Intent(fragment.context, QuestionReviewActivity::class.java)
                intent.putExtra("tag", tag)
                intent.putExtra("courseId", learnModel.id)
                (fragment.activity as BaseActivity).isActivityPerformed = true
                fragment.reviewLauncher.launch(intent)
                Unit
            }
            8 -> {
                val isRefreshing = input as Boolean
                val isLastUpdateDialogShow = arg1 as MutableState<Boolean>
                val viewModel = arg2 as DistrictTaskViewModel
                val sortFilterSelected = arg3 as Ref.IntRef
                // The last-update dialog is closed on every call, but a fetch starts only when
                // isRefreshing is false. Before that fetch, the cached district summaries are
                // emptied. The region and store variants clear no cache.
                isLastUpdateDialogShow.value = false
                if (!isRefreshing) {
                    TaskCacheHelper.districtTaskSummaries.clear()
                    // sortFilterSelected is a Ref, so the sort value is read when this runs, not
                    // when this object was built. Its owner can change it between calls.
                    viewModel.fetchDistrictTasks(true, sortFilterSelected.element)
                }
                Unit
            }
            9 -> {
                val context = input as Context
                val searchVisibility = arg1 as MutableState<Boolean>
                val current = arg2 as Context
                val headerBar = arg3 as MAToolBar
                // A new binding is inflated from the input context on every call, and its root
                // view is what this case returns.
                val viewBinding = SearchBtnLayoutBinding.inflate(LayoutInflater.from(context))
                // With search visible, the root gets a click listener built from headerBar, and
                // the text field gets a phrase joined from two string resources. If those
                // resources were Search and Name, the text would be "Search by Name". Otherwise
                // only the search container is hidden.
                if (searchVisibility.value) {
                    viewBinding.root.setOnClickListener(ActionClickListener(headerBar, 6))
                    val hintText = "${current.getString(R.string.str_search)} by ${current.getString(R.string.str_name)}"
                    viewBinding.filterEditText.setText(hintText)
                    MAThemeUtil.setViewThemeDarkBackground(viewBinding.root)
                    MAThemeUtil.setSearchBtnTheme(viewBinding.searchContainer)
                } else {
                    viewBinding.searchContainer.hide()
                }
                // The post promotion view is set up in both branches.
                KUtility.setPostPromotionView(viewBinding.postPromotionView, context)
                viewBinding.root
            }
            10 -> {
                val isRefreshing = input as Boolean
                val isLastUpdateDialogShow = arg1 as MutableState<Boolean>
                val viewModel = arg2 as RegionTaskViewModel
                val sortFilterSelected = arg3 as Ref.IntRef
                isLastUpdateDialogShow.value = false
                if (!isRefreshing) {
                    // Region counterpart of case 8. It closes the dialog and fetches only when not
                    // refreshing, with no cache clear.
                    viewModel.fetchRegionTask(true, sortFilterSelected.element)
                }
                Unit
            }
            11 -> {
                val isRefreshing = input as Boolean
                val isLastUpdateDialogShow = arg1 as MutableState<Boolean>
                val viewModel = arg2 as StoreTaskViewModel
                val sortFilterSelected = arg3 as Ref.IntRef
                isLastUpdateDialogShow.value = false
                if (!isRefreshing) {
                    // Store counterpart of case 8, with the same closing and refresh rules and no
                    // cache clear.
                    viewModel.fetchStoreTask(true, sortFilterSelected.element)
                }
                Unit
            }
            12 -> {
                val `$this$DisposableEffect` = input as DisposableEffectScope
                val context = arg1 as Context
                val text = arg2 as MutableState<Int>
                val vModel = arg3 as UacApprovalsViewModel
                // The observer is added when the effect starts and removed in onDispose, so it
                // lives as long as this effect stays in the composition. The
                // DisposableEffectResult from onDispose is this case's return value. The context
                // must be a BaseActivity to reach its lifecycle.
                val observer = ApprovalsLifecycleObserver(text, vModel)
                val lifecycle = (context as BaseActivity).lifecycle
                lifecycle.addObserver(observer)
                `$this$DisposableEffect`.onDispose {
                    lifecycle.removeObserver(observer)
                }
            }
            13 -> {
                val `$this$LazyColumn` = input as LazyListScope
                val dataList = arg1 as ArrayList<*>
                val collectedState = arg2 as UACModuleState.ShowData
                val footerCall = arg3 as FooterAction
                // One row is added per element of dataList. A single footer item built from
                // footerCall follows only when the collected state's isFooter is true.
                `$this$LazyColumn`.items(
                    count = dataList.size,
                    key = AssistantIndexedFunction(2),
                    itemContent = SessionDetailsClickListener(dataList, 4)
                )
                if (collectedState.isFooter) {
                    `$this$LazyColumn`.item(
                        content = FetchingOlderFooter(footerCall)
                    )
                }
                Unit
            }
            14 -> {
                val result = input as ActivityResult
                val actionType = arg1 as String
                val refreshing = arg2 as MutableState<Boolean>
                val viewModelRem = arg3 as UACModuleViewModel
                // -1 is Activity.RESULT_OK, so canceled results and results without data are
                // ignored. Once data is present, its extras are required to be non-null.
                if (result.resultCode == -1 && result.data != null) {
                    val action = result.data!!.extras!!.getString("action")
                    // When the UAC action is marked dirty and a model id is set, a delete or
                    // complete action removes the item for actionType locally, with no reload. In
                    // that branch a refresh action does nothing. Only when that condition fails
                    // does refresh reload.
                    if (UACRepoProvider.uacActionIsDirty && UACRepoProvider.uacModelID.length > 0) {
                        if (action.equals("delete") || action.equals("complete")) {
                            UACRepoProvider.removeTodoItem(actionType)
                        }
                    } else if (action.equals("refresh")) {
                        // refreshing is set to true before the request, so the indicator is
                        // already showing while getModuleList reloads the list for actionType.
                        refreshing.value = true
                        viewModelRem.getModuleList(true, false, actionType)
                    }
                }
                Unit
            }
            15 -> {
                // Adds three destinations to the NavHost graph, keyed by the MainMenu, SubMenuNav
                // and SubModelMenuNav types, in that order. Each one has an empty argument map and
                // an empty deep link list, so the deep link loops add nothing and no route takes
                // typed arguments.
                val `$this$NavHost` = input as NavGraphBuilder
                val list = arg1 as ArrayList<*>
                val sheet = arg2 as MenuBottomSheet
                val navController = arg3 as NavHostController
                val mainMenuContent = DivisionalListContent(
                    list,
                    6,
                    sheet,
                    navController
                )
                val mainArguments = emptyMap<KType, NavType<*>>()
                val mainDeepLinks = emptyList<NavDeepLink>()
                val mainDestination = ComposeNavigatorDestinationBuilder(
                    `$this$NavHost`.provider.getNavigator(ComposeNavigator::class.java),
                    MainMenu::class,
                    mainArguments,
                    mainMenuContent
                )
                for (deepLink in mainDeepLinks) {
                    mainDestination.deepLink(deepLink)
                }
                // A null transition sets no destination-level override, so the NavHost-level
                // transitions apply to this destination.
                mainDestination.enterTransition = null
                mainDestination.exitTransition = null
                mainDestination.popEnterTransition = null
                mainDestination.popExitTransition = null
                mainDestination.sizeTransform = null
                `$this$NavHost`.destination(mainDestination)
                // The two sub-menu screens share DoneClickListener with the same sheet and
                // controller. Only its last argument differs: 0 for SubMenuNav and 1 for
                // SubModelMenuNav.
                val subMenuContent = DoneClickListener(sheet, navController, 0) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                val subMenuArguments = emptyMap<KType, NavType<*>>()
                val subMenuDeepLinks = emptyList<NavDeepLink>()
                val subMenuDestination = ComposeNavigatorDestinationBuilder(
                    `$this$NavHost`.provider.getNavigator(ComposeNavigator::class.java),
                    SubMenuNav::class,
                    subMenuArguments,
                    subMenuContent
                )
                for (deepLink in subMenuDeepLinks) {
                    subMenuDestination.deepLink(deepLink)
                }
                subMenuDestination.enterTransition = null
                subMenuDestination.exitTransition = null
                subMenuDestination.popEnterTransition = null
                subMenuDestination.popExitTransition = null
                subMenuDestination.sizeTransform = null
                `$this$NavHost`.destination(subMenuDestination)
                val subModelMenuContent = DoneClickListener(sheet, navController, 1) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                val subModelMenuArguments = emptyMap<KType, NavType<*>>()
                val subModelMenuDeepLinks = emptyList<NavDeepLink>()
                val subModelMenuDestination = ComposeNavigatorDestinationBuilder(
                    `$this$NavHost`.provider.getNavigator(ComposeNavigator::class.java),
                    SubModelMenuNav::class,
                    subModelMenuArguments,
                    subModelMenuContent
                )
                for (deepLink in subModelMenuDeepLinks) {
                    subModelMenuDestination.deepLink(deepLink)
                }
                subModelMenuDestination.enterTransition = null
                subModelMenuDestination.exitTransition = null
                subModelMenuDestination.popEnterTransition = null
                subModelMenuDestination.popExitTransition = null
                subModelMenuDestination.sizeTransform = null
                `$this$NavHost`.destination(subModelMenuDestination)
                Unit
            }
            16 -> {
                val `$this$LazyColumn` = input as LazyListScope
                val msg = arg1 as String
                val retry = arg2 as () -> Unit
                val viewModel = arg3 as CalenderViewModel
                // Adds a single item built from the message, the retry action and the calendar
                // view model. This case adds nothing else to the list.
                `$this$LazyColumn`.item(
                    content = CalendarActionItem(msg, retry, viewModel) as @Composable LazyItemScope.() -> Unit
                )
                Unit
            }
            17 -> {
                val size = input as IntSize
                val density = arg1 as Density
                val weekCalendarSize = arg2 as MutableState<DpSize>
                val calendarHeight = arg3 as MutableState<Int>
                // Converts the measured pixel size to dp with the given density. At density 2.0, a
                // 720 by 300 pixel size becomes 360 by 150 dp.
                val lastWeekCalendarSize = with(density) {
                    DpSize(
                        size.width.toDp(),
                        size.height.toDp()
                    )
                }
                // weekCalendarSize is written and logged only when the dp size changes, so
                // repeated identical measurements produce no write or log line.
                if (weekCalendarSize.value != lastWeekCalendarSize) {
                    weekCalendarSize.value = lastWeekCalendarSize
                    System.out.println("weekCalendarSize---1::${lastWeekCalendarSize.height}")
                }
                // calendarHeight is written on every call and holds the raw pixel height, not the
                // dp value stored in weekCalendarSize.
                calendarHeight.value = size.height
                Unit
            }
            18 -> {
                val `$this$LazyColumn` = input as LazyListScope
                val selectedEmployeeData = arg1 as ArrayList<*>
                val colorModel = arg2 as ColorModel
                val selectedDate = arg3 as Ref.ObjectRef<*>
                // The list is laid out as a header item, then one row per employee, then a
                // trailing item built from colorModel. The rows pass key null, so Compose keys
                // them by position, and their content type comes from
                // TableStoreScheduleContentType with the default key.
                `$this$LazyColumn`.item(
                    content = StoreScheduleHeaderContent(colorModel, selectedDate)
                )
                val columnKey = TableStoreScheduleDefaultKey
                `$this$LazyColumn`.items(
                    count = selectedEmployeeData.size,
                    key = null,
                    contentType = TableStoreScheduleContentType(columnKey, selectedEmployeeData),
                    itemContent = TableStoreScheduleItemContent(selectedEmployeeData, colorModel, 0.48f, 0.48f)
                )
                `$this$LazyColumn`.item(
                    content = FragmentRefreshRunnable(colorModel, 0)
                )
                Unit
            }
            19 -> {
                // Header lookup for an outgoing Ktor request, always returning a String. For any
                // header other than the three special ones, every request value is joined with
                // ";", so values a and b give "a;b". If the request has no such header, the values
                // from getHeader are joined instead, and a null from getHeader gives an empty
                // string.
                val headerName = input as String
                val request = arg1 as OutgoingContent
                val getUserAgent = arg2 as Function1<String, String?>
                val getHeader = arg3 as Function1<String, List<String>?>
                when {
                    // Content length and content type come from the body object, not its header
                    // map, and an absent value becomes an empty string.
                    headerName == HttpHeaders.ContentLength ->
                        request.contentLength?.toString() ?: ""
                    headerName == HttpHeaders.ContentType ->
                        request.contentType?.toString() ?: ""
                    // User-Agent falls back from the request's own header to getUserAgent and then
                    // to Ktor's default agent string, so this branch never yields null.
                    headerName == HttpHeaders.UserAgent ->
                        request.headers[HttpHeaders.UserAgent]
                            ?: getUserAgent(HttpHeaders.UserAgent)
                            ?: KTOR_DEFAULT_USER_AGENT
                    else ->
                        request.headers.getAll(headerName)?.joinToString(";")
                            ?: getHeader(headerName)
                            .orEmpty()
                            .joinToString(";")
                }
            }
            21 -> {
                // Completion handler that copies a coroutine's outcome into a Play services task.
                // A CancellationException cause cancels the token source. Any other completion,
                // including a null cause, copies the Deferred's result or failure into the
                // TaskCompletionSource.
                val cause = input as? CancellationException
                if (cause != null) {
                    Unit.also { (arg1 as CancellationTokenSource).cancel() }
                } else {
                    val deferred = arg2 as Deferred<Any?>
                    // getCompletionExceptionOrNull and getCompleted throw IllegalStateException on
                    // a Deferred that has not completed, so this branch must run only after
                    // completion.
                    val error = deferred.getCompletionExceptionOrNull()
                    val source = arg3 as com.google.android.gms.tasks.TaskCompletionSource<Any?>
                    if (error == null) {
                        source.setResult(deferred.getCompleted())
                    } else {
                        // setException accepts only Exception, so a Throwable that is not an
                        // Exception, such as an Error, is wrapped in RuntimeExecutionException
                        // first.
                        source.setException(error as? Exception ?: RuntimeExecutionException(error))
                    }
                    Unit
                }
            }
            22 -> {
                // Returns the image state with a substitute painter. Loading takes the
                // placeholder, and Error takes the fallback or the error painter. When the chosen
                // substitute is null, or the state is any other kind, the state is returned
                // unchanged.
                val state = input as coil3.compose.AsyncImagePainter.State
                val placeholderPainter = arg1 as Painter?
                val slotFallback = arg2 as Painter?
                val slotErrorPainter = arg3 as Painter?
                when (state) {
                    is coil3.compose.AsyncImagePainter.State.Loading -> {
                        placeholderPainter?.let { state.copy(painter = it) } ?: state
                    }
                    is coil3.compose.AsyncImagePainter.State.Error -> {
                        // NullRequestDataException marks a request whose data was null, which is
                        // why it selects the fallback painter rather than the error painter.
                        if (state.result.throwable is coil3.request.NullRequestDataException) {
                            slotFallback?.let { state.copy(painter = it) } ?: state
                        } else {
                            slotErrorPainter?.let { state.copy(painter = it) } ?: state
                        }
                    }
                    else -> state
                }
            }
            23 -> {
                // Forwards each state to its optional listener. A null listener means that state
                // is silently skipped.
                val state = input as coil3.compose.AsyncImagePainter.State
                val onLoading = arg1 as Function1<coil3.compose.AsyncImagePainter.State, Unit>?
                val onSuccess = arg2 as Function1<coil3.compose.AsyncImagePainter.State, Unit>?
                val onError = arg3 as Function1<coil3.compose.AsyncImagePainter.State, Unit>?
                when (state) {
                    is coil3.compose.AsyncImagePainter.State.Loading -> onLoading?.invoke(state)
                    is coil3.compose.AsyncImagePainter.State.Success -> onSuccess?.invoke(state)
                    is coil3.compose.AsyncImagePainter.State.Error -> onError?.invoke(state)
                    // Empty is matched and ignored. A state outside Loading, Success, Error and
                    // Empty throws NoWhenBranchMatchedException.
                    coil3.compose.AsyncImagePainter.State.Empty -> Unit
                    else -> throw NoWhenBranchMatchedException()
                }
                // Unit is returned whatever the listeners return.
                Unit
            }
            // Cases 0, 24 and above are library code, left out of the build (FragmentLaunchArgsLeftOut.kt).
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}
