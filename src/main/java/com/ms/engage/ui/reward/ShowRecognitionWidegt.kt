/*
 * Compose pieces for a recognition widget. ShowRecognitionWidget gets a
 * RecognitionWidgetViewModel, asks it once for the entries of one widget, and passes the model to
 * RewardWidgetContent inside a Scaffold. ShowTitle and ShowEntryValue draw an entry's label and
 * value, and a "prefix:text" value becomes a coloured, tappable link. ShowButtonLayout draws
 * previous and next paging buttons whose URLs go back to the caller through callPage.
 * ShowRecognitionWidgetProgress is a shimmering placeholder, ShowNoDataAvailableUI is the
 * empty-state message, and openUser opens a profile, project or location screen chosen by a
 * two-letter data type.
 */
package com.ms.engage.ui.reward

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.company.location.LocationDetailsScreen
import com.ms.engage.ui.reward.viewmodel.RecognitionEntry
import com.ms.engage.ui.reward.viewmodel.RecognitionEntryModel
import com.ms.engage.ui.reward.viewmodel.RecognitionWidgetViewModel
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.ui.calendar.CalendarUtils
import com.valentinilk.shimmer.shimmer

val ActionButtonsPrimaryButton = Color(0xFF138CCF)
/**
 * The same blue with alpha 0x60 (about 38% opacity), used to dim a paging button whose target URL
 * is empty.
 */
val ActionButtonsPrimaryButtonDisable = Color(0x60138CCF)

/**
 * Draws a divider, then a row with two fixed 160x42 dp outlined buttons pushed to opposite edges
 * by SpaceBetween. Tapping one passes model.previousUrl or model.nextUrl to callPage, and the
 * caller decides how to load that page.
 */
@Composable
fun ShowButtonLayout(modifier: Modifier, model: RecognitionEntryModel, callPage: (String) -> Unit){
    Column(modifier, horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        ShowDivider()
        // Only the colour depends on whether the URL is empty; the clickable modifier is built the
        // same way in both cases.
        val buttonStyleColor = if (model.previousUrl.isNotEmpty()) {
            ActionButtonsPrimaryButton
        } else {
            ActionButtonsPrimaryButtonDisable
        }
        // The caller's modifier is reused on this Row, so whatever it sets applies here as well as
        // on the Column.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Absolute.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Row(
                CalendarUtils.roundedBorder(8f, Modifier.clickable {
                    callPage(model.previousUrl)
                }, 2.5.dp, buttonStyleColor)
                    .width(160.dp)
                    .height(42.dp)
                    .padding(start = 20.dp, end = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The literal label is set in the R.font.fa_light_300 font at 18sp, so it sits
                // next to the 16sp text as the button's leading mark.
                Text(
                    "arrow-left",
                    style = TextStyle(
                        color = buttonStyleColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight(590),
                        fontFamily = FontFamily(Font(R.font.fa_light_300)),
                        textAlign = TextAlign.Center,
                    ))
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = stringResource(id = R.string.str_previous),
                    style = TextStyle(
                        color = buttonStyleColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(590),
                        lineHeight = 21.sp
                    )
                )
            }

            // Same rule as the previous button: an empty nextUrl dims this button's border, label
            // and trailing mark together.
            val nextButtonStyleColor = if(model.nextUrl.isNotEmpty()) {
                ActionButtonsPrimaryButton
            } else {
                ActionButtonsPrimaryButtonDisable
            }

            Row(
                CalendarUtils.roundedBorder(8f, Modifier.clickable {
                    callPage(model.nextUrl)
                }, 2.5.dp, nextButtonStyleColor)
                    .width(160.dp)
                    .height(42.dp)
                    .padding(start = 20.dp, end = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(id = R.string.str_next),
                    style = TextStyle(
                        color = nextButtonStyleColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(590),
                        lineHeight = 21.sp
                    )
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    "arrow-right",
                    style = TextStyle(
                        color = nextButtonStyleColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight(590),
                        fontFamily = FontFamily(Font(R.font.fa_light_300)),
                        textAlign = TextAlign.Center,
                    ))
            }
        }
    }
}

/**
 * Empty-state screen: one grey, centred line of text placed 150 dp below the top of the available
 * space.
 */
@Composable
fun ShowNoDataAvailableUI() {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier
            .padding(start = 30.dp, top = 150.dp, end = 20.dp)
            .align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top)
        {
            Spacer(modifier = Modifier.height(8.dp))
            Text(stringResource(id = R.string.str_no_data_available), modifier = Modifier
                .padding(top = 1.dp), color = colorResource(id = R.color.grey_about),
                fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Entry point for the widget. The three strings are passed unchanged to the view model's fetch,
 * and RewardWidgetContent receives the same widgetId and mobileWidget along with the model and the
 * current context.
 */
@Composable
fun ShowRecognitionWidget(trackerDataRows: String, widgetId: String, mobileWidget: String) {
    // viewModel() returns the instance scoped to the enclosing ViewModelStoreOwner, so
    // recompositions reuse the same model and its loaded state.
    val model: RecognitionWidgetViewModel = viewModel()
    // With a constant key the fetch runs once when this composable enters composition. Later
    // changes to trackerDataRows, widgetId or mobileWidget do not trigger a reload.
    LaunchedEffect(key1 = true, block = {
        model.getRecognitionEntry(trackerDataRows, widgetId, mobileWidget)
    })
    val context = LocalContext.current
    Scaffold(backgroundColor = colorResource(id = R.color.feed_list_bg), content = {
        RewardWidgetContent(model, context, widgetId, mobileWidget)
    })
}

/**
 * Loading placeholder: a shimmering 300x100 dp header block above a light panel of grey bars
 * shaped like a list of titles and values.
 */
@Composable
fun ShowRecognitionWidgetProgress() {
    Column(modifier = Modifier
        .fillMaxSize()
        .shimmer(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(modifier =  Modifier
            .padding(horizontal = 16.dp, vertical = 25.dp)
            .width(300.dp)
            .height(100.dp)
            .createRoundedBackground(10f, bgColor = Color.DarkGray))

        Column(modifier = Modifier
            .padding(horizontal = 20.dp)
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .fillMaxHeight()
            .createRoundedBackground(10f, bgColor = Color.LightGray), Arrangement.Top) {
            // Each pass adds a 20 dp title bar and a 15 dp value bar, so the panel holds 28 bars
            // in total. Any that do not fit are cut off by the fillMaxHeight panel.
            repeat(14) {
                Box(modifier =  Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .height(20.dp)
                    .createRoundedBackground(5f, bgColor = Color.DarkGray))
                Box(modifier =  Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 5.dp)
                    .fillMaxWidth()
                    .height(15.dp)
                    .createRoundedBackground(5f, bgColor = Color.DarkGray))
            }
        }
    }
}

@Composable
fun ShowTitle(name: String) {
    // The label above each value, in a small 12sp header colour, offset 10 dp from the edges.
    Text(name, modifier = Modifier.padding(horizontal = 10.dp).padding(top = 10.dp), style = TextStyle(
        color = colorResource(id = R.color.task_section_header),
        fontSize = 12.sp,
        fontWeight = FontWeight(400),
        lineHeight = 16.sp
    ))
}

/**
 * If the entry has options, the value text is ignored and FeatureImageSetListener lays the options
 * out in a wrapping row. Otherwise a single line of text is shown and it can be tapped.
 */
@Composable
fun ShowEntryValue(context: Context, entry: RecognitionEntry) {
    if (entry.options.isNotEmpty()) {
        FlowRow(
            modifier = Modifier.padding(horizontal = 8.dp).padding(bottom = 10.dp)
        ) {
            FeatureImageSetListener(entry)
        }
    } else {
        var entryPrefix = ""
        // Only the first element of valueArray is shown; valueTxt is used only when that array is
        // empty.
        var name: String = if(entry.valueArray.isEmpty()) {
            entry.valueTxt
        } else {
            entry.valueArray[0]
        }
        // A value of the form "prefix:text" makes the entry a link
        if (entry.dataType != "D" && name.contains(":")) {
            entryPrefix = name.split(":")[0]
            name = name.split(":")[1]
        }
        // An empty value, including a bare "TL:" after splitting, is shown as "-" so the row never
        // collapses.
        if(name.isEmpty()) {
            name = "-"
        }
        Text(name, modifier = Modifier
            .padding(horizontal = 10.dp)
            .padding(bottom = 10.dp)
            .clickable {
                // The click handler is attached even when entryPrefix is empty, and
                // EntryClickListener gets the prefix together with the original entry. The colour
                // below is the only visual hint that the text is a link.
                EntryClickListener(entryPrefix, context, entry)
            }, style = TextStyle(
            color = colorResource(id = if (entryPrefix.isNotEmpty()) R.color.theme_color else R.color.black_dark),
            fontSize = 17.sp,
            fontWeight = FontWeight(400),
            lineHeight = 22.sp
        ))
    }
}
@Composable
fun ShowDivider() {
    // A full-width 0.5 dp rule in the shared divider colour, drawn above the paging buttons.
    Divider(
        modifier = Modifier.fillMaxWidth().height(0.5.dp),
        color = colorResource(id = R.color.compose_divider)
    )
}

/**
 * Opens a screen chosen by dataType: "UL" opens a user profile, "TL" a project and "OL" a
 * location, with userId passed as that screen's id extra. Any other dataType opens nothing.
 */
fun openUser(userId: String, current: Context, dataType: String) {

    if("UL" == dataType) {
        var intentMessage: Intent = Intent(current, SelfProfileView::class.java)
        // The own-profile screen is used only when userId matches Engage.felixId, ignoring case;
        // every other id opens the colleague profile.
        if (!userId.equals(Engage.felixId, ignoreCase = true)) {
            intentMessage = Intent(current, ColleagueProfileView::class.java)
        }

        intentMessage.putExtra("felixId", userId)
        intentMessage.putExtra("currentTabNumber", 1)
        intentMessage.putExtra("FROM_LINK", true)
        // isActivityPerformed is set on the BaseActivity before startActivity in each branch.
        // Plain contexts skip the flag and start the screen directly.
        if (current is BaseActivity)
            current.isActivityPerformed = true
        current.startActivity(intentMessage)
    } else if("TL" == dataType) {
        val intent = UiHelper.createIntentWithStringExtra(
            current,
            ProjectDetailsView::class.java,
            "projectId",
            userId
        )
        intent.putExtra("FROM_LINK", true)
        if (current is BaseActivity)
            current.isActivityPerformed = true
        current.startActivity(intent)
    } else if("OL" == dataType) {
        val intentMessage =
            UiHelper.createIntentWithStringExtra(current, LocationDetailsScreen::class.java, "locationID", userId)
        // The location screen gets an empty name extra, so it receives only the id from this path.
        intentMessage.putExtra("name", "")
        if (current is BaseActivity)
            current.isActivityPerformed = true
        current.startActivity(intentMessage)
    }
}
