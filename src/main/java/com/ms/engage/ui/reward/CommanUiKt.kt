/*
 * Shared Compose pieces for the reward screens. They cover loading footers that call back after a
 * one-second pause, wrappers that host classic Android views (a TextView for HTML or plain text, a
 * Fresco SimpleDraweeView for images), message and progress dialogs, an empty-state view and the
 * form buttons for tracker feeds. Most functions stand alone, except that one image overload and
 * the two dialog overloads build on the same Compose and Fresco calls. Shared state is only read:
 * UACRepoProvider.uacIcon picks the empty-state icon and ConfigurationCache supplies its style.
 */
package com.ms.engage.ui.reward

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.utils.KUtility
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.MAToast
import kotlinx.coroutines.delay

/**
 * Spinner that calls function once, one second after it enters composition. LaunchedEffect is
 * keyed on the constant true, so recompositions do not restart it. If the footer leaves
 * composition and comes back, as a lazy list item can, the delay starts over and function runs
 * again.
 */
@Composable
fun Footer(function:()->Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(30.dp),
            color = colorResource(id = R.color.theme_color),
            strokeWidth = 3.dp
        )
        // Leaving composition before the second is up cancels this coroutine, so function is not
        // called at all.
        LaunchedEffect(true) {
            delay(1000)
            function.invoke()
        }
    }
}    
/**
 * Previews FooterWithText with a no-op callback, not the bare Footer above.
 */
@Preview(showBackground =true)
@Composable
fun FooterPreview() {
    FooterWithText("Loading"){
        
    }
}
/**
 * Same one-second callback as Footer, with a label beside the spinner. A null text shows as an
 * empty label. showLoadingText = false drops the label but keeps the spinner.
 */
@Composable
fun FooterWithText(
    text:String?="Loading",
    showLoadingText:Boolean=true,
    function:()->Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        contentAlignment = Alignment.Center
    ) {
        // IntrinsicSize.Max sizes the row to the tallest child's intrinsic height, so spinner and
        // label centre against the same height.
        Row(
            modifier = Modifier.height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The padding sits inside the 30 dp size. Removing 10 dp at the end and 5 dp top and
            // bottom leaves the indicator drawn in 20×20 dp, with a 10 dp gap before the label.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(30.dp)
                    .padding(end = 10.dp)
                    .padding(vertical = 5.dp)
                    .align(alignment = Alignment.CenterVertically),
                color = colorResource(id = R.color.theme_color),
                strokeWidth = 2.dp
            )
            if (showLoadingText)
                Text(
                    text = text ?: "",
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .height(22.dp),
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 14.sp
                )
        }
        LaunchedEffect(true) {
            delay(1000)
            function.invoke()
        }
    }
}

/**
 * Renders an HTML string through a TextView, because Compose Text does not parse HTML here. The
 * factory runs once per view, so textSize and color apply only at creation and later changes to
 * them are ignored. html and gravity are reapplied in update on every recomposition.
 */
@Suppress("DEPRECATION")
@Composable
fun HtmlText(
    html: String,
    modifier: Modifier=Modifier,
    gravity: Int= Gravity.START,
    color: Int= R.color.black,
    textSize: Float=16f
) {
    AndroidView(factory = { context ->
        TextView(context).apply {
            // setTextSize(Float) uses sp units. color is a resource id, resolved through the
            // view's context on the next line.
            setTextSize(textSize)
            setTextColor(context.getColor(color))
        }
    }, modifier = modifier, update = {
        it.text = android.text.Html.fromHtml(html)
        it.gravity = gravity
    })
}


/**
 * Bare text in a dialog with no buttons. Back press and outside tap both reach onDismissRequest,
 * so either one calls okClick.
 */
@Composable
fun ShowAlertDialog(msg:String,okClick:()->Unit)
{
    val context = LocalContext.current
    Dialog(
        onDismissRequest = { okClick() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        Text(msg)
    }
}

/**
 * Centred empty state: a large icon above a "no … available" line. An empty
 * UACRepoProvider.uacIcon gives a fixed image glyph. Otherwise the icon name is turned into a
 * glyph by KUtility.
 */
@Composable
fun ShowEmptyView(title:String){
    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally){
            if (UACRepoProvider.uacIcon.isEmpty()) {
                FontAwesomeText(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally) , icon = R.string.far_fa_image,
                    fontSize = 80.sp,
                    color = colorResource(id = R.color.error_divider_color),
                    style = ConfigurationCache.fontAwesomeIconStyle
                )
            }
            else{
                // The font family depends on whether the icon name starts with "fab", so brand
                // icons and other styles use different fonts.
                Text(text = KUtility.getFABIconString((UACRepoProvider.uacIcon)) ,
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally) ,
                    color =  colorResource(id = R.color.error_divider_color),
                    fontSize =80.sp,
                    fontFamily = KUtility.getIconStyle(UACRepoProvider.uacIcon.startsWith("fab")) ,
                    textAlign = TextAlign.Center)
            }
            // title is put into the string resource with String.format, so that resource needs
            // exactly one matching placeholder.
            Text( stringResource(id = R.string.str_format_no_available).format(title),modifier= Modifier
                .fillMaxWidth()
                .padding(top=30.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = colorResource(id = R.color.tracker_info_icon_color),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(400)
                ))
        }
    }
}
/**
 * Blocking spinner. Dismissal is empty and both dismiss flags are false, so the user cannot close
 * it. It goes away only when the caller stops composing it.
 */
@Composable
fun ShowProgressDialog() {
    Dialog(
    onDismissRequest = {},
    properties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
        usePlatformDefaultWidth = true)
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Draws a form button only when all three checks below pass: the feed has possible actions,
 * approvalInfo is non-null and feedAdditionalInfoUrl is non-empty. Failing any of them draws
 * nothing.
 */
@Composable
fun ShowTrackerButtons(
    feed: Feed,
    mContext: Context, isDetail: Boolean= false
){
    if(feed.feedAction.posibleAction.isNotEmpty()){
        if(feed.feedAction.approvalInfo!=null){
            if (feed.feedAdditionalInfoUrl.length>0){
                val status=feed.feedAction.approvalInfo!!.processStatus
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = 10.dp),
                    contentAlignment = Alignment.TopStart
                ){
                    // Matches exact lowercase strings. Any other status leaves an empty padded
                    // Box.
                    when(status) {
                        "pending"->{
                            // Modifier order decides the shape. The outer 12 dp vertical padding
                            // acts as a margin, and the background and click area cover only what
                            // follows. The inner padding forms the button body. This pending case
                            // passes isDetail through, while the approved case below does not.
                            Text(modifier = Modifier
                                .padding(top=12.dp)
                                .padding(bottom=12.dp)
                                .createRoundedBackground(
                                    4f,
                                    color = colorResource(
                                        id = R.color.theme_color
                                    )
                                )
                                .clickable(
                                    onClick = {
                                        mContext.launchFormOrResponse(feed, isDetail)
                                    }
                                )
                                .padding(horizontal = 20.dp, vertical = 8.dp)
                                .focusable(enabled = false),
                                text= stringResource(id = R.string.str_fill_form),
                                color = colorResource(id = R.color.white)
                            )
                        }
                        "approved"->{
                            // Outlined version for approved entries. It calls launchFormOrResponse
                            // with feed alone, so that function's default applies instead of
                            // isDetail.
                            Text(modifier = Modifier
                                .padding(top=12.dp)
                                .padding(bottom=12.dp)
                                .border(
                                    BorderStroke(1.dp, colorResource(id =R.color.task_icon_color)),
                                    RoundedCornerShape(4.dp)
                                )
                                .clickable(
                                    onClick = {
                                        mContext.launchFormOrResponse(feed)
                                    }
                                )
                                .padding(horizontal = 20.dp, vertical = 8.dp)
                                .focusable(false),
                                text=stringResource(id = R.string.str_view_response),
                                color = colorResource(id = R.color.task_icon_color)
                            )
                        }
                    }

                }
            }
        }
    }

}

/**
 * Hosts a Fresco SimpleDraweeView. The update block reruns on every recomposition, reapplying the
 * scale type and choosing between the local resource and the file URI.
 */
@Composable
fun SimpleDraweeViewComposable(
    modifier: Modifier,
    src: Int,
    fileName: String?,
    type: ScalingUtils.ScaleType? = ScalingUtils.ScaleType.CENTER_CROP
) {
    AndroidView(
        factory = { context -> SimpleDraweeView(context) },
        modifier = modifier,
    ) { drawee ->
        drawee.hierarchy.actualImageScaleType = type
        // Falls back to the local resource when no file is given
        if (fileName.isNullOrEmpty()) {
            drawee.setImageResource(src)
        } else {
            // The String overload parses fileName as a URI before loading it.
            drawee.setImageURI(fileName)
        }
    }
}

/** The same image view under the names the list cards use: a placeholder shown until url loads. */
@Composable
fun SimpleDraweeViewComposable(modifier: Modifier, placeholderRes: Int, url: String?) {
    // placeholderRes becomes src, so it is drawn only when url is null or empty. Otherwise the URI
    // is set directly.
    SimpleDraweeViewComposable(modifier, placeholderRes, url, ScalingUtils.ScaleType.CENTER_CROP)
}
/**
 * Plain TextView host with default styling. Only the text is reset on recomposition.
 */
@Composable
fun WrapperText(modifier: Modifier,text:String){
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update={
            it.text=text
        }
    )
}

fun Context.toast(msg: String) {
    // Hands the message to MAToast.makeText with the short duration. Nothing else in this function
    // acts on the result.
    MAToast.makeText(this, msg, Toast.LENGTH_SHORT)
}

@Composable
fun ShowAlertDialog(title:String,msg:String,showCancel:Boolean,showHeader:Boolean,function: () -> Unit) {
    // Material AlertDialog with a title, a message and a single OK button. OK and dismissal both
    // call function. showHeader only sets back-press dismissal and showCancel only sets
    // outside-tap dismissal.
    AlertDialog(
        onDismissRequest = function,
        confirmButton = {
            TextButton(onClick = function) {
                // Uses the platform's own OK string, not an app resource.
                Text(text = stringResource(id = android.R.string.ok))
            }
        },
        title = {
            Text(text = title)
        },
        text = {
            Text(text = msg)
        },
        backgroundColor = colorResource(id = R.color.cardWhite),
        properties = DialogProperties(
            dismissOnBackPress = showHeader,
            dismissOnClickOutside = showCancel
        ),
    )
}
