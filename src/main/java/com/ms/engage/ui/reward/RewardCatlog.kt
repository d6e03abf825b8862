/*
 * Builds the gift card reward catalog screens in Jetpack Compose. RedeemFlowUI creates a
 * navigation controller and hosts a NavHost starting at the gift card list route, with the graph
 * built from its close-flag callback. GiftCardList obtains a GiftCardViewModel and sets up
 * pull-to-refresh around one shared refreshing flag, then fills a Scaffold with the list content.
 * CatalogItem draws one clickable brand card, and ShimmerItem draws a gray shimmering placeholder
 * of similar shape for loading states.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel
import com.valentinilk.shimmer.shimmer

/**
 * Card for one brand: the click handler is built from the context, navController, brandKey and
 * callingFrom, and the card body is built from the context, imageUrl and brandName.
 */
@Composable
fun CatalogItem(
    brandKey: String,
    brandName: String,
    imageUrl: String,
    navController: NavHostController?,
    callingFrom : String = ""
) {
    val modifier: Modifier
    val context = LocalContext.current

    // Padding comes before width, so the 6dp margin sits outside the 170dp box: the item takes 170
    // + 6 + 6 = 182dp across. Because clickable comes after width, only the inner 170dp area
    // reacts to taps, not the margin.
    modifier = Modifier
        .padding(6.dp)
        .width(170.dp)
        .wrapContentHeight()
        .clickable(onClick = RewardNavigationAction(context, navController, brandKey, callingFrom))
    val shapeBasic: Shape = RoundedCornerShape(6.dp)

    Card(
        modifier = modifier,
        shape = shapeBasic,
        backgroundColor = colorResource(R.color.cardWhite),
        elevation = 3.dp,
        content = CatalogItemContent(context, imageUrl, brandName) as @Composable () -> Unit
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GiftCardList(navController: NavHostController){
    val giftCardViewModel = viewModel<GiftCardViewModel>()
    // remember keeps the instance from the first composition, and that handle is what the screen
    // content gets, while the refresh action and card selection handler take the freshly looked-up
    // giftCardViewModel.
    val giftCardViewModelHandle = remember { giftCardViewModel }
    val context = LocalContext.current
    // The header title is only set when the screen is hosted directly in a RewardActivity; in any
    // other context, such as a preview, no title is set.
    if (context is RewardActivity) {
        context.updatedHeaderTitle(stringResource(R.string.str_choose_a_reward))
    }
    // Refresh state used to show progress

    val coroutineScope = rememberCoroutineScope()
    // This one remembered flag is shared by refreshAction, the pull-refresh callback and the
    // screen content, so any of them can start or end the refresh indicator. Reading
    // isRefreshing.value below makes the pull-refresh state follow its changes.
    val isRefreshing = remember { mutableStateOf(false) }
    val refreshAction = RefreshLauncher(0, coroutineScope, isRefreshing)
    val pullRefreshState = rememberPullRefreshState(
        isRefreshing.value,
        RewardNavigationAction(coroutineScope, context, isRefreshing, giftCardViewModel)
    )
    val onCardSelected = CardSelectionHandler(giftCardViewModel, 0)
    // The content object is built with all the refresh and selection state, then called directly
    // with the Scaffold's padding, the current composer and a changed mask of 0.
    Scaffold(
        backgroundColor = colorResource(R.color.feed_list_bg),
        content = { GiftCardScreenContent(
            pullRefreshState,
            giftCardViewModelHandle,
            refreshAction,
            context,
            isRefreshing,
            navController,
            onCardSelected
        )(it, currentComposer, 0) }

    )

}
@Preview
@Composable
fun ItemsPre(){
    // Design-time preview that shows a single loading placeholder.
    ShimmerItem()
}

@Composable
fun RedeemFlowUI(updateCloseFlag: (Boolean)-> Unit) {
    val navController = rememberNavController()
    // The navigation graph is built by GiftCardGridContent, which receives the controller and
    // updateCloseFlag so screens inside the flow can report a close request.
    NavHost(navController, startDestination = RedeemNavList.GiftCardList.route, builder = GiftCardGridContent(0, navController, updateCloseFlag))
}

@Composable
fun ShimmerItem() {
    // The shimmer modifier on the outer 150dp box animates everything inside it. The first padding
    // leaves a 10dp margin outside the translucent gray background, and the second adds 10dp
    // inside it. Within that, a 130dp block stands in for the image and a 15dp bar stands in for a
    // text line.
    Box(modifier = Modifier
        .width(150.dp)
        .shimmer(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .background(Color.Gray.copy(0.5f))
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(130.dp)
                    .background(Color.Gray)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp)
                    .height(15.dp)
                    .background(Color.Gray)
            )
        }
    }
}
