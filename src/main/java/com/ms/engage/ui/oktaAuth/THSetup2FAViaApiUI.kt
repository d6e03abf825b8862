/*
 * Builds the Compose screens for enrolling a second sign-in factor through calls made by
 * THSetup2FAViaApiViewModel: a list of factors, a phone-number screen and a code-entry screen,
 * joined by one NavHost. THSetup2FAViaApiUI owns the remembered text states and the navigation
 * controller and passes them down to the screens. It reacts to each new vm.state by parsing the
 * JSON body, storing follow-up links (activate, resend, skip, prev), then navigating or showing a
 * dialog. Screens start work by calling view-model methods such as enrollSMSFactor, verifyOTP,
 * resendOTP and skipMFA, while vm.showProgressBar is shared by the screens to draw a progress
 * overlay. The flow ends through closeActivity, with the final response body from the success
 * dialog or with "Error" when no network is available.
 */
package com.ms.engage.ui.oktaAuth

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.reward.ShowProgressDialog
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Preview entry with an empty body, so the preview pane draws nothing.
 */
@Preview
@Composable
fun MFAPreviewUI(){

}

/**
 * Root composable of the flow; body is the initial factor-list JSON, and closeActivity receives
 * either that flow's final response body or "Error".
 */
@Composable
fun THSetup2FAViaApiUI(vm: THSetup2FAViaApiViewModel, body: String? , closeActivity: (String?) -> Unit, handleBackButton: (isPass: Boolean) -> Unit) {
    // These states are remembered here rather than inside each screen, so typed values and
    // captured links survive navigation between destinations for as long as this composable stays
    // in composition.
    val oktaVerifyMail = remember { mutableStateOf("") }
    val mobileNo = remember { mutableStateOf("") }
    val countryCode = remember { mutableStateOf("") }
    val otp = remember { mutableStateOf("") }
    val activateLink = remember { mutableStateOf("") }
    val resendLink  = remember { mutableStateOf("") }
    val skipLink = remember { mutableStateOf("") }
    // remember has no key, so only the body from the first composition is used; later it is
    // replaced by a verify response that has to be shown as a factor list again.
    val listBody =  remember { mutableStateOf(body) }

    // The context is also used to build AlertDialogs, so it must be able to host a dialog.
    val mContext = LocalContext.current
    // Remembered so the back stack is kept across recompositions; it is shared with BackHandler,
    // SetupApiNavHost and the state branches below.
    val navController = rememberNavController()

    // The constant key makes this run once per entry into composition, preselecting a dial code
    // from the device time zone.
    LaunchedEffect(key1 = false) {
        // The array's entries are also what the country picker in EnterMobileNoUI offers.
        val countryCodeList = mContext.resources.getStringArray(R.array.country_code)
        try {
            // The ID of the default time zone, such as a region/city string, is the lookup key
            // into KUtility.countryMapCode.
            val tz = Calendar.getInstance().timeZone
            // A time-zone ID that is a key in the map gives its mapped value; any other ID falls
            // back to the value under "Alaska", and a missing "Alaska" entry throws at !! and
            // lands in the catch.
            val country: String = if (KUtility.countryMapCode.containsKey(tz.getID())) {
                KUtility.countryMapCode.get(tz.getID())!!
            } else {
                KUtility.countryMapCode.get("Alaska")!!
            }
            // indexOf gives -1 when the mapped value is not an entry of the array, so the indexing
            // throws and the catch leaves countryCode empty until the user picks one.
            val index = listOf(*countryCodeList).indexOf(country)
            countryCode.value = countryCodeList[index]
        } catch (e: Exception) {

        }
    }

    // Back first pops the navigation stack; only when popBackStack reports nothing popped is the
    // hosting Activity finished, and nothing happens if the context is not an Activity.
    BackHandler(enabled = true) {
        if (!navController.popBackStack()) {
            (mContext as? Activity)?.finish()
        }
    }

    // listBody.value is read here, so replacing it in the OTPVerify branch recomposes the host
    // with the new factor list.
    SetupApiNavHost(mContext, vm, oktaVerifyMail, mobileNo, countryCode, otp, closeActivity, navController, listBody.value, activateLink, resendLink, skipLink, handleBackButton)

    // Each branch runs once for each new state, not again when this composable recomposes while the
    // state is unchanged.
    val state = vm.state.collectAsState().value
    LaunchedEffect(state) {
    // Loading changes nothing on screen; the overlay follows vm.showProgressBar alone.
    when(state){

        is Setup2FAApiState.Loading -> {

        }

        is Setup2FAApiState.Error -> {
            // The overlay is hidden before the alert so the message is not covered, and the user
            // stays on the current destination.
            vm.showProgressBar.value = false
            showAlertDialog(mContext, state.message)
        }

        is Setup2FAApiState.Success -> {
            // The response body is kept as okClick so the dialog's OK button hands it to
            // closeActivity.
            vm.showProgressBar.value = false
            // The dialog title is the app name.
            val successTitle = KUtility.getAppName(mContext)
            val msg = "MFA setup is completed"
            val okClick = state.body
            showSuccessDialog(mContext, successTitle, msg, okClick, closeActivity)
        }

        is Setup2FAApiState.SMSSend -> {
            vm.showProgressBar.value = false
            // An empty body leaves the user on the phone screen with the overlay hidden.
            if (state.body.isNotEmpty()) {
                // Expected shape: {"_links":{"next":{"href":A},"resend":[{"href":R}],...}} gives
                // activateLink A and resendLink R; "next" and "resend" must be present, since
                // getJSONObject and getJSONArray throw JSONException when a key is absent.
                val links = JSONObject(state.body)
                val linlks = links.getJSONObject("_links")
                activateLink.value = linlks.getJSONObject("next").getString("href")
                resendLink.value = linlks.getJSONArray("resend").getJSONObject(0).getString("href")
                // "skip" and "prev" are optional; when absent, the previous value of skipLink or
                // vm.prevLink is kept.
                if (linlks.has("skip")) {
                    skipLink.value = linlks.getJSONObject("skip").getString("href")
                }
                if (linlks.has("prev")) {
                    val prev = linlks.getJSONObject("prev")
                    // Stored on the view model rather than in a local state, so it is available to
                    // the view model's own calls.
                    vm.prevLink.value = prev.getString("href")
                }
                // Navigation happens only after the links are stored, so the code screen's Resend
                // and Verify read the new URLs.
                navController.navigate(Setup2FApiNavList.EnterMobileOTPUI.route)
            }
        }

        is Setup2FAApiState.OTPVerify -> {
            // An empty body changes nothing here.
            if (state.body.isNotEmpty()) {
                val `object` = JSONObject(state.body)
                // "status" is required; any value equal to "success" ignoring case, such as
                // "SUCCESS", ends the flow with the success dialog.
                val status = `object`.getString("status")
                if (status.equals("success", ignoreCase = true)) {
                    //mfa setup is completed.
                    val successTitle = KUtility.getAppName(mContext)
                    val msg = "MFA setup is completed"
                    val okClick = state.body
                    showSuccessDialog(mContext, successTitle, msg, okClick, closeActivity)
                } else {
                    // Other statuses need "_embedded.factors"; without it getJSONObject or
                    // getJSONArray throws.
                    val embed = `object`.getJSONObject("_embedded")
                    val factors = embed.getJSONArray("factors")
                    // With more than one factor, an optional factor that is still NOT_SETUP is
                    // skipped automatically through the response's "_links.skip" URL. If none
                    // qualifies, nothing further happens here; the view model has already hidden
                    // the progress bar.
                    if(factors.length() > 1){
                        // Set by the first factor that passes the check below.
                        var optionalSetupAvailable = false
                        for(fIndex in 0 until factors.length()){
                            val factor = factors.getJSONObject(fIndex)
                            // A factor {"status":"NOT_SETUP","enrollment":"OPTIONAL"} qualifies,
                            // and the loop stops there; a factor with any other status or
                            // enrollment does not.
                            if(factor.getString("status").equals("NOT_SETUP",ignoreCase = true) && factor.getString("enrollment").equals("OPTIONAL",ignoreCase = true)){
                                optionalSetupAvailable = true
                                break
                            }
                        }
                        if(optionalSetupAvailable){
                            //skip optional setup
                            val linlks = `object`.getJSONObject("_links")
                            // The loop above only found that an optional factor exists; the answer
                            // may still give no skip link, and then nothing further happens here.
                            if (linlks.has("skip")) {
                                val skip = linlks.getJSONObject("skip").getString("href")
                                // The skip request's result comes back through vm.state like any
                                // other call.
                                vm.skipMFA(skip)
                            }
                        }

                    } else {
                        // Zero or one factor reaches this branch (length 0 or 1 fails the > 1
                        // test); the response replaces listBody so the list redraws from its
                        // factors and stateToken.
                        vm.showProgressBar.value = false
                        listBody.value = state.body
                        // Navigating to the start route adds another list entry on the back stack,
                        // showing the new body.
                        navController.navigate(Setup2FApiNavList.MultipleSetupUI.route)
                    }
                }
            }
        }

        is Setup2FAApiState.ResendOTP -> {
          // Only the overlay changes; the stored activate and resend links stay as they were.
          vm.showProgressBar.value = false
        }
    }
    }
}

/**
 * Hosts the three destinations, and checks the network on each composition instead of drawing
 * them.
 */
@Composable
fun SetupApiNavHost(mContext: Context,vm: THSetup2FAViaApiViewModel,oktaVerifyMail: MutableState<String>, mobileNo : MutableState<String>, countryCode: MutableState<String>, otp: MutableState<String>, closeActivity: (String?) -> Unit, navController: NavHostController, body: String?, activateLink: MutableState<String>, resendLink: MutableState<String>, skipLink: MutableState<String>, handleBackButton: (isPass: Boolean) -> Unit) {

    // When offline, closeActivity("Error") is called from composition, so it runs again on every
    // recomposition while no network is available.
    if(Utility.isNetworkAvailable(mContext)){
        // The factor list is the start destination and receives the body passed in, which is
        // listBody.value from the caller.
        NavHost(navController = navController, startDestination = Setup2FApiNavList.MultipleSetupUI.route) {
            // Each destination lambda reads the shared states passed in, so all screens see the
            // same values.
            composable(Setup2FApiNavList.MultipleSetupUI.route) {
                MultipleMFASetupUI(vm, navController, body, skipLink)
            }
            composable(Setup2FApiNavList.EnterMobileNoUI.route) {
                EnterMobileNoUI(mContext, mobileNo, countryCode, vm)
            }
            composable(Setup2FApiNavList.EnterMobileOTPUI.route) {
                EnterMobileOTPUI(vm, mContext, otp, activateLink, resendLink)
            }
        }

        // showMobileNoUI is a one-shot request from the view model; clearing it right after
        // navigating stops the next recomposition from navigating again.
        if(vm.showMobileNoUI.value){
            navController.navigate(Setup2FApiNavList.EnterMobileNoUI.route)
            vm.showMobileNoUI.value = false
        }
    }else{
        closeActivity("Error")
    }
}

/**
 * The dialog's only button passes body to closeActivity.
 */
fun showSuccessDialog(mContext:Context, title: String, msg: String, body: String , closeActivity: (String?) -> Unit){
    val builder: AlertDialog.Builder = AlertDialog.Builder(mContext, R.style.customMaterialDialogNoTiitle)
    builder.setTitle(title)
    builder.setMessage(msg)
    builder.setPositiveButton(mContext.getString(R.string.ok)) { _, _ -> closeActivity(body) }
    val alert11 = builder.create()
    // Taps outside do not dismiss it, so ending the flow goes through the OK button.
    alert11.setCanceledOnTouchOutside(false)
    // UiUtility.showThemeAlertDialog is what shows the dialog; create() alone does not.
    UiUtility.showThemeAlertDialog(alert11,mContext,null)
}

/**
 * Screen with two setup choices and a Next button; it is not one of the routes in SetupApiNavHost.
 */
@Composable
fun OktaVerifySetupUI(vm: THSetup2FAViaApiViewModel) {
    // Captured for the Next button's call into the view model.
    val mContext = LocalContext.current

    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = "Set up Okta Verify on another mobile device",
                    modifier = Modifier.padding(top = 30.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.idea_icon),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 22.sp
                    )
                )
            }

            Text(
                text = "How would you like to set up Okta Verify?",
                modifier = Modifier.padding(top = 40.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.task_count_bg_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 22.sp
                )
            )

            // The option texts double as the selection keys compared below.
            val radioOptions = listOf("Email me a setup link", "Text me a setup link")

            // Destructures the MutableState into its value and setter, starting on the first
            // option; the choice lives only in this composable.
            val (selectedOption, onOptionSelected) = remember { mutableStateOf(radioOptions[0])}
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The whole row is selectable, so tapping the label selects the option as well as
                // the radio button.
                radioOptions.forEach { text ->
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = (text == selectedOption),
                                onClick = {
                                    onOptionSelected(text)
                                }
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ){
                        val context = LocalContext.current
                        val isSelected = (text == selectedOption)
                        // Remembered per row so each radio button keeps its own interaction state.
                        val interactionSource = remember { MutableInteractionSource()}
                        RadioButton(
                            selected = isSelected,
                            onClick = { onOptionSelected(text) },
                            enabled = true,
                            colors = RadioButtonDefaults.colors(
                                selectedColor = colorResource(id = R.color.theme_color),
                                unselectedColor = colorResource(id = R.color.task_count_bg_color)
                            ),
                            interactionSource = interactionSource
                        )
                        Text(
                            text = text,
                            modifier = Modifier,
                            color = colorResource(id = R.color.task_count_bg_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400)
                        )
                    }
                }
            }

            // Next calls vm.setupOktaVerify with the context alone; the selected option is not
            // passed.
            TextButton(
                onClick = { vm.setupOktaVerify(mContext) },
                modifier = UiHelper.createRoundedBackground(8f, Modifier.padding(top = 30.dp).fillMaxWidth().height(48.dp), colorResource(id = R.color.theme_color)),
                enabled = true
            ) {
                Text(
                    text = "Next",
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }

        // Drawn last in the Box so the overlay sits above the content while a call runs.
        if(vm.showProgressBar.value){
            ShowProgressDialog()
        }
    }
}

/**
 * Draws the factor list from a response body; a null or empty body draws nothing.
 */
@Composable
fun MultipleMFASetupUI(vm: THSetup2FAViaApiViewModel, navController: NavHostController, body: String?, skipLink: MutableState<String>) {

    if(!body.isNullOrEmpty()){
        //MFA factors List

        val mfaObj = JSONObject(body)
        // "stateToken" is required; getString throws JSONException when it is absent.
        val sToken = mfaObj.getString("stateToken")
        // Keeps the latest state token in the shared Cache.mfaFactor map, creating it when null,
        // otherwise overwriting only the "stateToken" key; this runs again on each recomposition.
        val mfaStore = Cache.mfaFactor
        if(mfaStore == null){
            Cache.mfaFactor = HashMap<String, Any>().apply { put("stateToken", sToken) }
        }else{
            mfaStore["stateToken"] = sToken
        }
        // "_embedded.factors" is required in the same way as the state token.
        val embeded  = mfaObj.getJSONObject("_embedded")
        val factors: JSONArray = embeded.getJSONArray("factors")

        Box {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(30.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center){
                    Text(
                        text = "Set up security methods",
                        modifier = Modifier,
                        style = TextStyle(
                            color = colorResource(id = R.color.idea_icon),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }

                // Only factors that pass the provider and "sms" factorType check get a row; every
                // other factor is skipped.
                for (fi in 0 until factors.length()) {
                    val factor = factors.getJSONObject(fi)
                    val isSMSFactors  = factor.getString("provider").equals("OKTA",ignoreCase = true) && factor.getString("factorType").equals("sms",ignoreCase = true)
                    // enabled means status "ACTIVE", so the row shows "Verified" instead of the
                    // setup buttons.
                    val enabled = factor.getString("status").equals("ACTIVE",ignoreCase = true)
                    // Same test as in the OTPVerify branch: NOT_SETUP and OPTIONAL, ignoring case.
                    val optionalSetup = factor.getString("status").equals("NOT_SETUP",ignoreCase = true) && factor.getString("enrollment").equals("OPTIONAL",ignoreCase = true)

                    if(isSMSFactors) {
                        MfaSetupOptions(isSMSFactors, enabled, optionalSetup, skipLink, vm, navController)
                    }
                }
            }
        }
    }
}

/**
 * One factor row: a round icon, a title, a description, and either a "Verified" label or Set up
 * and Skip buttons.
 */
@Composable
fun MfaSetupOptions(
    isSMSFactors: Boolean, enabled: Boolean, optionalSetup: Boolean, skipLink: MutableState<String>, vm: THSetup2FAViaApiViewModel, navController: NavHostController
) {
    Row(
        modifier = Modifier.padding(top = 40.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = UiHelper.createRoundedBackground(
                99f,
                Modifier
                    .width(50.dp)
                    .height(50.dp),
                colorResource(id = R.color.theme_color).copy(alpha = 0.5f)
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // icon
            val icon = if (isSMSFactors) {
                // The string resource holds a glyph drawn with the solid icon font below, not
                // readable text.
                stringResource(id = R.string.far_fa_phone)
            } else {
                stringResource(id = R.string.far_fa_envelope)
            }
            Text(
                text = icon,
                style = TextStyle(
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(900),
                    fontFamily = FontFamily(Font(R.font.fa_solid_900)),
                    textAlign = TextAlign.Center
                )
            )
        }

        Column(
            modifier = Modifier.padding(start = 18.dp),
            verticalArrangement = Arrangement.Top
        ) {

            //text
            Text(
                text = if (isSMSFactors){"Phone"}else{"Okta Verify"},
                modifier = Modifier,
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400)
                )
            )

            //text
            Text(
                text = if (isSMSFactors) {
                    "Verify with a code sent to your phone. Used for access."
                } else {
                    "Okta Verify is an authenticator app, installed on your phone or computer, used to prove your identity. Used for access."
                },
                modifier = Modifier.padding(top = 5.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.task_count_bg_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400)
                )
            )

            // enabled comes from the factor's ACTIVE status.
            if(enabled){
                Text(
                    text = "Verified",
                    modifier = Modifier.padding(top = 15.dp),
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 16.sp
                )
            }else{
                // Holds the setup actions for a factor not yet active.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    //set Up
                    TextButton(
                        onClick = {
                            if (isSMSFactors) {
                                // Only SMS factors navigate; for any other factor the click does
                                // nothing.
                                navController.navigate(Setup2FApiNavList.EnterMobileNoUI.route)
                            }
                        },
                        modifier = UiHelper.createRoundedBackground(
                            8f,
                            Modifier
                                .padding(top = 15.dp)
                                .height(40.dp), colorResource(id = R.color.light_grey)
                        ).padding(start = 10.dp, end = 10.dp),
                        enabled = true
                    ) {
                        Text(
                            text = "Set up",
                            color = colorResource(id = R.color.theme_color),
                            fontSize = 16.sp
                        )
                    }

                    //skip text
                    if (optionalSetup && skipLink.value.isNotEmpty()) {
                        // Skipping uses the stored link; its result arrives as a new vm.state.
                        TextButton(
                            onClick = { vm.skipMFA(skipLink.value) },
                            modifier = UiHelper.createRoundedBackground(
                                8f,
                                Modifier
                                    .padding(top = 15.dp)
                                    .height(40.dp), colorResource(id = R.color.light_grey)
                            ).padding(start = 10.dp, end = 10.dp),
                            enabled = true
                        ) {
                            Text(
                                text = "Skip",
                                color = colorResource(id = R.color.theme_color),
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Email entry screen; the button sends whatever text is in the field, including an empty string,
 * with no check here.
 */
@Composable
fun EnterOKTAVerifyMailUI(mContext: Context, vm: THSetup2FAViaApiViewModel, oktaVerifyMail: MutableState<String>) {

    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = "Set up Okta Verify via email link",
                modifier = Modifier.padding(top = 30.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.idea_icon),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp
                )
            )

            Text(
                text = "Make sure you can access the email on the receiving device",
                modifier = Modifier.padding(top = 40.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.task_count_bg_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 22.sp
                )
            )

            // The email keyboard only changes the on-screen keyboard; it does not validate input.
            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            // Each keystroke is written to the shared oktaVerifyMail state held by the caller.
            OutlinedTextField(value = oktaVerifyMail.value,
                onValueChange = { oktaVerifyMail.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(125.dp)
                    .padding(top = 30.dp, bottom = 30.dp),
                singleLine = true,
                textStyle = TextStyle(fontSize = 17.sp),
                label = { Text(text = "Email") },
                keyboardOptions = keyboardOptions,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = colorResource(id = R.color.black),
                    backgroundColor = colorResource(id = R.color.cardWhite),
                    focusedBorderColor = colorResource(id = R.color.theme_color),
                    unfocusedLabelColor = colorResource(id = R.color.grey_about),
                    unfocusedBorderColor = colorResource(id = R.color.grey_about),
                    focusedLabelColor = colorResource(id = R.color.theme_color),
                    cursorColor = colorResource(id = R.color.theme_color)
                )
            )

            TextButton(
                onClick = { vm.sendOktaVerifyMail(mContext, oktaVerifyMail.value) },
                modifier = UiHelper.createRoundedBackground(8f, Modifier.padding(top = 20.dp).fillMaxWidth().height(48.dp), colorResource(id = R.color.theme_color)),
                enabled = true
            ) {
                Text(
                    text = "Send me the setup link",
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }

        // Same overlay rule as the other screens.
        if(vm.showProgressBar.value){
            ShowProgressDialog()
        }
    }
}


/**
 * Code entry screen; Verify posts the code to activateLink and Resend uses resendLink, both taken
 * from the SMSSend response.
 */
@Composable
fun EnterMobileOTPUI(vm: THSetup2FAViaApiViewModel, mContext: Context, otp: MutableState<String>, activateLink: MutableState<String>, resendLink: MutableState<String>) {
    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = UiHelper.createRoundedBackground(
                    99f,
                    Modifier
                        .width(64.dp)
                        .height(64.dp), colorResource(id = R.color.light_grey)
                ).padding(16.dp, 16.dp, 16.dp, 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.far_fa_shield_exclamation),
                    style = TextStyle(
                        color = colorResource(id = R.color.attendance_empty_icon_color),
                        fontSize = 30.sp,
                        fontWeight = FontWeight(900),
                        fontFamily = FontFamily(Font(R.font.fa_solid_900)),
                        textAlign = TextAlign.Center
                    )
                )
            }

            //text
            Text(
                text = "2FA method help protect your account by ensuring only you have access.",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400)
                )
            )

            // Fixed text; the phone number is not shown here.
            val countryCodeText = "We have sent a code to you provided phone number"

            Text(
                text = countryCodeText,
                modifier = Modifier.padding(top = 10.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400)
                )
            )

            // NumberPassword asks for a numeric keyboard, and the field below also masks the
            // digits.
            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            // The code is kept in the parent's otp state, so it survives leaving and returning to
            // this screen.
            OutlinedTextField(value = otp.value,
                onValueChange = { otp.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(125.dp)
                    .padding(top = 30.dp, bottom = 30.dp),
                singleLine = true,
                textStyle = TextStyle(fontSize = 17.sp),
                label = { Text(text = "Enter code") },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = keyboardOptions,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = colorResource(id = R.color.black),
                    backgroundColor = colorResource(id = R.color.cardWhite),
                    focusedBorderColor = colorResource(id = R.color.theme_color),
                    unfocusedLabelColor = colorResource(id = R.color.grey_about),
                    unfocusedBorderColor = colorResource(id = R.color.grey_about),
                    focusedLabelColor = colorResource(id = R.color.theme_color),
                    cursorColor = colorResource(id = R.color.theme_color)
                )
            )

            // Disable for 10 Second
            val hideState = remember { mutableStateOf(false) }
            // A new Handler on the main looper is made on each composition; only the remembered
            // Runnable is reused.
            val handler = Handler(Looper.getMainLooper())
            // The Runnable only ever sets hideState to true, so once Resend is enabled it stays
            // enabled, even after a resend.
            val hideState1 = remember { Runnable { hideState.value = true } }
            // 10000 ms is the 10-second wait before the Resend button turns on.
            handler.postDelayed(hideState1, 10000)

            // Resend is tied to hideState, while Verify depends only on the typed code.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Resend OTP
                TextButton(onClick = { vm.resendOTP(resendLink.value) },
                    modifier = UiHelper.createRoundedBackground(8f, Modifier.padding(end = 10.dp).height(48.dp), colorResource(id = R.color.light_grey)).padding(start = 20.dp, end = 20.dp),
                    enabled = hideState.value,
                    content = {
                        Text(
                            text = "Resend code",
                            color = if (hideState.value) colorResource(id = R.color.theme_color) else colorResource(id = R.color.grey_about),
                            fontSize = 16.sp
                        )
                    })

                // Verify with OTP
                val buttonColor = if (otp.value.isNotEmpty()) {
                    // Full colour when a code is typed and half alpha otherwise, matching the
                    // enabled flag below.
                    colorResource(id = R.color.theme_color)
                } else {
                    colorResource(id = R.color.theme_color).copy(alpha = 0.5f)
                }
                // Verify is enabled only for a non-empty code; its answer is handled by the
                // OTPVerify branch.
                TextButton(
                    onClick = { vm.verifyOTP(mContext, activateLink.value, otp.value) },
                    modifier = UiHelper.createRoundedBackground(
                        8f,
                        Modifier
                            .fillMaxWidth()
                            .height(48.dp), buttonColor
                    ),
                    enabled = otp.value.isNotEmpty(),
                    content = {
                        Text(
                            text = "Verify",
                            color = Color.White,
                            fontSize = 16.sp
                        )
                    })
            }
        }

        // Overlay shown above the screen while the verify or resend call runs.
        if(vm.showProgressBar.value){
            ShowProgressDialog()
        }
    }
}

/**
 * Phone-number screen: a read-only dial-code field with a picker and a free-text number field.
 */
@Composable
fun EnterMobileNoUI(mContext: Context, mobileNo: MutableState<String>, countryCode: MutableState<String>, vm: THSetup2FAViaApiViewModel) {
    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = UiHelper.createRoundedBackground(
                    99f,
                    Modifier
                        .width(64.dp)
                        .height(64.dp), colorResource(id = R.color.light_grey)
                ).padding(16.dp, 16.dp, 16.dp, 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.far_fa_shield_exclamation),
                    style = TextStyle(
                        color = colorResource(id = R.color.attendance_empty_icon_color),
                        fontSize = 30.sp,
                        fontWeight = FontWeight(900),
                        fontFamily = FontFamily(Font(R.font.fa_solid_900)),
                        textAlign = TextAlign.Center
                    )
                )
            }

            // Static explanation text, the same as on the code screen.
            Text(
                text = "2FA method help protect your account by ensuring only you have access.",
                modifier = Modifier.padding(top = 30.dp),
                style = TextStyle(
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400)
                )
            )

            // The dial-code field and the number field sit side by side in this row.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Phone keyboard type for the dial-code field, which is read-only anyway.
                val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                // A read-only field has no click handler of its own, so presses are observed
                // through this shared interaction source.
                val interactionSource = remember { MutableInteractionSource() }
                // The collection runs as long as this composable is in composition, and every
                // press release opens the picker.
                LaunchedEffect(interactionSource) {
                    interactionSource.interactions.collect { interaction ->
                        if (interaction is PressInteraction.Release) {
                            // show country selection dialog
                            val countryCode2 = mContext.resources.getStringArray(R.array.country_code)
                            // Listing the whole country_code array; picking an entry writes it to
                            // countryCode, which redraws the field.
                            AlertDialog.Builder(mContext).apply {
                                setItems(countryCode2) { _, which ->
                                    countryCode.value = countryCode2[which]
                                }
                            }.show()
                        }
                    }
                }
                // The cursor is pinned at index 0 and onValueChange ignores edits, so the value
                // changes only through the picker or the time-zone guess.
                OutlinedTextField(value = TextFieldValue(countryCode.value, TextRange(0)),
                    onValueChange = { },
                    modifier = Modifier
                        .width(130.dp)
                        .height(125.dp)
                        .padding(top = 30.dp, end = 10.dp, bottom = 30.dp),
                    readOnly = true,
                    maxLines = 1,
                    singleLine = true,
                    textStyle = TextStyle(fontSize = 17.sp),
                    label = { Text(text = "Code") },
                    trailingIcon = { Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null) },
                    keyboardOptions = keyboardOptions,
                    interactionSource = interactionSource,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = colorResource(id = R.color.black),
                        backgroundColor = colorResource(id = R.color.cardWhite),
                        focusedBorderColor = colorResource(id = R.color.theme_color),
                        unfocusedLabelColor = colorResource(id = R.color.grey_about),
                        unfocusedBorderColor = colorResource(id = R.color.grey_about),
                        focusedLabelColor = colorResource(id = R.color.theme_color),
                        cursorColor = colorResource(id = R.color.theme_color)
                    )
                )

                // Free-text number; nothing here strips spaces or checks length.
                OutlinedTextField(value = mobileNo.value,
                    onValueChange = { mobileNo.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(125.dp)
                        .padding(top = 30.dp, bottom = 30.dp),
                    singleLine = true,
                    textStyle = TextStyle(fontSize = 17.sp),
                    label = { Text(text = "Phone number") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        textColor = colorResource(id = R.color.black),
                        backgroundColor = colorResource(id = R.color.cardWhite),
                        focusedBorderColor = colorResource(id = R.color.theme_color),
                        unfocusedLabelColor = colorResource(id = R.color.grey_about),
                        unfocusedBorderColor = colorResource(id = R.color.grey_about),
                        focusedLabelColor = colorResource(id = R.color.theme_color),
                        cursorColor = colorResource(id = R.color.theme_color)
                    )
                )

            }

            // Send OTP
            val buttonColor = if (mobileNo.value.isNotEmpty()) {
                // Full colour when a number is typed and half alpha otherwise, in step with the
                // enabled flag.
                colorResource(id = R.color.theme_color)
            } else {
                colorResource(id = R.color.theme_color).copy(alpha = 0.5f)
            }
            // Enabled once a number is typed; countryCode is sent as it is, and may still be empty
            // if neither the guess nor the picker set it. The SMSSend branch above is what moves
            // on to the code screen.
            TextButton(
                onClick = { vm.enrollSMSFactor(mContext, countryCode.value, mobileNo.value) },
                modifier = UiHelper.createRoundedBackground(
                    8f,
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp), buttonColor
                ),
                enabled = mobileNo.value.isNotEmpty()
            ) {
                Text(
                    text = "Receive a code via SMS",
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }

        // Overlay shown while the enroll call runs.
        if(vm.showProgressBar.value){
            ShowProgressDialog()
        }
    }
}
