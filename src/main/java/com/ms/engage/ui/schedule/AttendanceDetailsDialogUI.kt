/*
 * Shows the details of one record, looked up by an integer id, inside a full-size card whose top
 * corners are rounded, and offers helpers for the rows and selectable options drawn inside it.
 * Each of the two dialog entry points gets an AttendanceDetailsViewModel, asks it once to load the
 * id as a string, and collects its stateExpose flow. It then hands the current state, its own text
 * states and the callbacks to a content composable that renders them. CannedMessageOptionItem
 * writes the chosen option's label into two caller-owned states. SetLabelDetails and
 * SetTeamLabelDetails draw a label above either a value or a status pill. The top-level
 * cacheOptionalMessage is shared by every caller in the process.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsState
import com.ms.engage.ui.schedule.viewmodel.AttendanceDetailsViewModel
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import java.util.Locale

/**
 * Top-level state, so one value is shared by every dialog instance and survives any single
 * composition. TeamAttendanceDetailsDialogUi clears it whenever it composes.
 */
var cacheOptionalMessage= mutableStateOf("")
@Composable
fun AttendanceDetailsDialogUi(
    id:Int,
    onlyCloseDialog: ()-> Unit,
    acknowledge:Boolean){
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so reopening the
    // dialog in the same owner can reuse an already loaded state.
    val viewModel: AttendanceDetailsViewModel = viewModel()
    // remember keeps the instance seen at first composition, and later recompositions read from
    // that one.
    val mViewModel = remember { viewModel }
    // These three states are created per dialog and passed down, so the content composable can
    // read and write them and both sides see the same selection and message text.
    val isOthers = remember { mutableStateOf("") }
    val cacheOptions =
        remember { mutableStateOf("") }
    val optionalMessage = remember { mutableStateOf("") }
    val context= LocalContext.current
    // The key is a constant, so the load starts once when the dialog enters composition. A later
    // change of id while the dialog stays composed does not start a new load.
    LaunchedEffect(key1 = false) {
        mViewModel.getData(id.toString())
    }

    // Reading .value here subscribes this composable, so each new emission from the view model
    // recomposes the card with the new state.
    val state = mViewModel.stateExpose.collectAsState().value

    // Only the top two corners are rounded (15, 15, 0, 0), which gives the card a sheet shape
    // anchored at the bottom.
    Card(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(15.dp,15.dp,0.dp,0.dp),
        backgroundColor = colorResource(id = R.color.post_comment_bg),
    )
    {
        AttendanceDetailsContent(
            state,
            isOthers,
            cacheOptions,
            optionalMessage,
            onlyCloseDialog,
            acknowledge,
            context)
    }

}

@Composable
fun CannedMessageOptionItem(label: String,selectedOptionId:MutableState<String>,
                            cacheOptionId:MutableState<String>,translationRequired:Boolean){
    val mContext = LocalContext.current
    // Starts as the untranslated label. With no key, a new label passed to the same call site
    // keeps the old remembered text.
    val completeString =  remember { mutableStateOf(label) }
    // Translation is requested only when the caller asks for it and googleTranslationEnabled is
    // on. Otherwise the label is shown as given.
    if(translationRequired)
    if(ConfigurationCache.googleTranslationEnabled) {
        val translationModel = TranslationModel(
            label,
            mContext, label, "",
            object : TranslationCallBack {
                override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                    // The text is replaced only when the translation object is a String and the
                    // translated message is non-empty. In every other case the current text stays.
                    if (translationModelObject.translationObject is String) {
                        val translatedText = translationModelObject.translatedMessage
                        if (translatedText.isNotEmpty()) {
                            completeString.value = translatedText
                        }
                    }
                }

                override fun onTranslationFailure(translationModelObject: TranslationModel) {
                    // A failed translation falls back to the original label.
                    completeString.value = label
                }
            })
        TranslationUtility.getTranslationText(translationModel)
    }
    Box(
        modifier=Modifier
            .fillMaxWidth()
    ){
        // Selection is decided by comparing the stored value with the raw label, not the
        // translated text. Two options with the same label, e.g. "Sick" twice, would both
        // highlight after either is tapped.
        Column(
            modifier= Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, top = 5.dp, bottom = 5.dp)
                .background(
                    color = colorResource(
                        id = if (selectedOptionId.value == label) R.color.theme_color
                        else R.color.multiple_choice_bg_color
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
                .clickable(
                    onClick = remember(selectedOptionId, label, cacheOptionId) {
                        {
                            selectedOptionId.value = label
                            cacheOptionId.value = label
                        }
                    })
        ) {
            Text(
                text = completeString.value, modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp, top = 14.dp, bottom = 14.dp),
                color = colorResource(id = if (selectedOptionId.value == label) R.color.whiteDark else R.color.black_dark),
                fontSize = 16.sp
            )
        }
    }
}

@Preview
@Composable fun ItemsPre(){
    Column(){

    }
}

/**
 * An index other than -1 shows a status pill in place of the data text. With -1 the data text is
 * shown, followed by a thin divider only when boolean is true.
 */
@Composable
fun SetLabelDetails(
    label: String,
    data: String,
    index: Int,
    boolean: Boolean= false,
    attendanceStatus:String?=""
) {
    Text(
        text = label, modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
        style = TextStyle(
            color = colorResource(id = R.color.tracker_info_icon_color),
            fontSize = 12.sp, fontWeight = FontWeight(400)
        )
    )
    if (index != -1) {
        Box(modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp)) {
            // The pill says acknowledged unless the status is exactly "pending". So null, "" or
            // any other value also shows the acknowledged text and colour. Locale.ROOT keeps the
            // uppercasing independent of the device language.
            var text=stringResource(id = R.string.str_user_Acknowledge).uppercase(Locale.ROOT)
            if(attendanceStatus=="pending")
                text=stringResource(id = R.string.pending).uppercase(Locale.ROOT)
            Text(
                text = text,
                modifier = Modifier
                    .background(
                        color = colorResource(
                            id = if(attendanceStatus=="pending")R.color.grey_tag_color_share_screen
                            else R.color.gov_verified_color
                        ),
                        shape = RoundedCornerShape(15.dp)
                    )
                    .padding(start = 14.dp, end = 14.dp, top = 5.dp, bottom = 5.dp),
                style = TextStyle(
                    color = colorResource(
                        id = R.color.whiteDark
                    ), fontWeight = FontWeight(590), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    } else {
        Text(
            text = data, modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            style = TextStyle(
                color = colorResource(id = R.color.black_dark),
                fontSize = 17.sp, fontWeight = FontWeight(400)
            )
        )
        if (boolean) {
            Box(modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(color = colorResource(id = R.color.tracker_row_label))
                )
            }
        }
    }
}
/**
 * Same layout rule as SetLabelDetails, but the label has no top padding and the data branch always
 * ends with a divider padded 8 dp above and below.
 */
@Composable
fun SetTeamLabelDetails(
    label: String,
    data:String,
    index: Int,
    attendanceStatus:String,
){
    Text(text = label, modifier = Modifier.fillMaxWidth(),
        style = TextStyle(color = colorResource(id = R.color.tracker_info_icon_color),
            fontSize = 12.sp, fontWeight = FontWeight(400)
        ))
    if (index != -1) {
        Box(modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp)) {
        var text=stringResource(id = R.string.str_user_Acknowledge).uppercase(Locale.ROOT)
        // Only the exact string "pending" picks the grey pill and pending text. Every other status
        // shows the acknowledged style.
        if(attendanceStatus=="pending")
            text=stringResource(id = R.string.pending).uppercase(Locale.ROOT)
            Text(text = text,
                modifier = Modifier
                    .background(
                        color = colorResource(id = if(attendanceStatus=="pending")R.color.grey_tag_color_share_screen
                        else R.color.gov_verified_color),
                        shape = RoundedCornerShape(15.dp)
                    )
                    .padding(start = 14.dp, end = 14.dp, top = 5.dp, bottom = 5.dp),
                style = TextStyle(
                    color = colorResource(
                        id = R.color.whiteDark
                    ), fontWeight = FontWeight(590), fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
       }
    } else {
        Text(text = data, modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
            style = TextStyle(color = colorResource(id = R.color.black_dark),
                fontSize = 17.sp, fontWeight = FontWeight(400)
            ))
        Box(
            modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 8.dp)
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(color = colorResource(id = R.color.tracker_row_label))
            )
        }
    }
}

/**
 * Team variant of the dialog. It takes a separate Context from its caller for the content's photo
 * shapes, and two callbacks: one to just close and one used after acknowledging.
 */
@Composable
fun TeamAttendanceDetailsDialogUi(
    id: Int,
    mContext: Context,
    onlyCloseDialog: () -> Unit,
    closeDialog: () -> Unit,
    acknowledge:Boolean
){


    val viewModel: AttendanceDetailsViewModel = viewModel()
    val mViewModel = remember { viewModel }
    val coroutineScope= rememberCoroutineScope()
    // cacheOptions and optionalMessage are passed below as ackMessageState and reasonState, so the
    // content edits these dialog-owned values.
    val cacheOptions = remember { mutableStateOf("") }
    val optionalMessage = remember { mutableStateOf("") }
    // Reset the shared optional message on each composition
    cacheOptionalMessage.value=""
    val context= LocalContext.current
    LaunchedEffect(key1 = false) {
        mViewModel.getData(id.toString())
    }
    val state=mViewModel.stateExpose.collectAsState().value
    Card(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(15.dp, 15.dp, 0.dp, 0.dp),
        backgroundColor = colorResource(id = R.color.post_comment_bg),
    ) {
        // The caller's Context goes in as photoShapeContext, while LocalContext is passed as
        // context. closeDialog is wired to onAcknowledge and onlyCloseDialog to onClose.
        TeamAttendanceDetailsContent(
            state = state,
            reasonState = optionalMessage,
            ackMessageState = cacheOptions,
            onClose = onlyCloseDialog,
            canAcknowledge = acknowledge,
            context = context,
            photoShapeContext = mContext,
            viewModel = viewModel,
            onAcknowledge = closeDialog
        )
    }

}
