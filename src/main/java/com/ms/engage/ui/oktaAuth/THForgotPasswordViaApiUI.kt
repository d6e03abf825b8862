/*
 * Runs the forgot-password steps inside one NavHost, which starts at the mail-id route, and shares
 * the provider's connected address through vm. Each step draws its fields and one button through
 * ForgotPasswordStep and shows a spinner while its call is out. The mail step passes the trimmed
 * mail id on once the SMS request reports no error. The code step changes the title and navigates
 * to the reset route. The reset step hands the password to THForgotPasswordResetVM and ends the
 * flow from its success dialog. The route content classes report false to the back handler each
 * time they compose.
 */
package com.ms.engage.ui.oktaAuth

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.ms.engage.R
import com.ms.engage.model.CommonHelper
import com.ms.engage.widget.MAToast

/**
 * The forgot-password flow over the identity provider's API: the user's mail id (the SMS goes
 * out), the SMS code, then the new password. baseURL is the provider's address; the connected
 * address the steps call is kept in vm.
 */
@Composable
fun THForgotPasswordViaApiUI(
    vm: THForgotPassConnectingURLVM,
    baseURL: String?,
    fromSettings: Boolean,
    changeTitle: ForgotPasswordCallback,
    closeActivity: ForgotPasswordCallback,
    handleBackButton: ForgotPasswordUrlCallback,
    onCanGoBack: (Boolean) -> Unit,
) {
    // Captured once and handed to the graph builder, which uses it for the steps' toasts and
    // dialogs.
    val mContext = LocalContext.current
    // Fills only an empty address, so recomposition never overwrites an address already kept in
    // vm; a null baseURL leaves "".
    if (vm.connectedURL.value.isEmpty()) vm.connectedURL.value = baseURL ?: ""
    // Remembered, so recomposition keeps the steps' back stack.
    val navController = rememberNavController()
    // Until a step is taken back may leave the screen; the steps' own back stack is the NavHost's.
    onCanGoBack(true)
    // The routes and their content come from the builder lambda, cast to a NavGraphBuilder
    // extension.
    NavHost(
        navController = navController,
        startDestination = MailIDUI,
        modifier = Modifier.fillMaxSize(),
        builder = NavHostBuilderLambda(vm, handleBackButton, navController, mContext, changeTitle, closeActivity, fromSettings) as NavGraphBuilder.() -> Unit
    )
}

/** First step: the mail id; Next asks for the recovery SMS and then goes on (onNext). */
@Composable
fun ShowSMSUI(connectedURL: String, onNext: (String) -> Any?) {
    val mContext = LocalContext.current
    // Held with remember, so the typed text is lost when this step leaves composition.
    val mailId = remember { mutableStateOf("") }
    // While true, the spinner replaces the button, so Next cannot be tapped again before the
    // answer.
    val busy = remember { mutableStateOf(false) }
    ForgotPasswordStep(
        fields = { ForgotPasswordField(mailId, stringResource(R.string.str_enter_email_id), KeyboardType.Email, false) },
        buttonText = stringResource(R.string.str_next),
        busy = busy.value,
    ) {
        // Only blank input is turned away here; any other text goes to the provider as typed,
        // after trimming.
        if (mailId.value.isBlank()) {
            MAToast.makeText(mContext, mContext.getString(R.string.str_enter_valid_email), Toast.LENGTH_SHORT)
        } else {
            busy.value = true
            // The callback gets a null error on success, or a message to show.
            ForgotPasswordApi.sendRecoverySms(connectedURL, mailId.value.trim()) { error ->
                busy.value = false
                // The same trimmed mail id is handed to the next step.
                if (error == null) onNext(mailId.value.trim()) else showAlertDialog(mContext, error)
            }
        }
    }
}

/** Second step: the SMS code; Verify checks it and moves to the new password. */
@Composable
fun ShowSmsOtpUI(mContext: Context, connectedURL: String, onVerified: () -> Unit) {
    val code = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    ForgotPasswordStep(
        fields = { ForgotPasswordField(code, stringResource(R.string.str_code_sent), KeyboardType.Number, false) },
        buttonText = stringResource(R.string.str_verify),
        busy = busy.value,
    ) {
        // The code is sent trimmed, with no local check of its length or content.
        busy.value = true
        ForgotPasswordApi.verifySmsCode(connectedURL, code.value.trim()) { error ->
            busy.value = false
            // onVerified changes the title and moves to the reset route.
            if (error == null) onVerified() else showAlertDialog(mContext, error)
        }
    }
}

/** Last step: the new password typed twice; when the provider took it the flow ends. */
@Composable
fun ShowResetPasswordUI(mContext: Context, connectedURL: String, closeActivity: () -> Any?) {
    // viewModel() scopes the VM to the current ViewModelStoreOwner, which inside a NavHost is the
    // route's back stack entry, so the typed passwords outlive recomposition.
    val resetVM: THForgotPasswordResetVM = viewModel()
    val state = resetVM.state.collectAsState().value
    // Keyed on state, so the effect runs again only when a new state value arrives; Loading does
    // nothing.
    LaunchedEffect(state) {
        when (state) {
            is Setup2FAApiState.Success -> showSuccessDialog(mContext, mContext.getString(R.string.str_reset_password), state.body, "") { closeActivity() }
            is Setup2FAApiState.Error -> showAlertDialog(mContext, state.message)
            else -> {}
        }
    }
    // The spinner follows resetVM.showProgressBar, which this screen raises and resetPassword
    // lowers once the answer arrives.
    ForgotPasswordStep(
        fields = {
            ForgotPasswordField(resetVM.newPassword, stringResource(R.string.str_password), KeyboardType.Password, true)
            ForgotPasswordField(resetVM.reEnterPassword, stringResource(R.string.str_confirm), KeyboardType.Password, true)
        },
        buttonText = stringResource(R.string.str_reset_password),
        busy = resetVM.showProgressBar.value,
    ) {
        // Rejects an empty password or a mismatch: "abc" and "abd" fail, and "abc" twice passes.
        if (resetVM.newPassword.value.isEmpty() || resetVM.newPassword.value != resetVM.reEnterPassword.value) {
            MAToast.makeText(mContext, mContext.getString(R.string.pwd_match_error_str), Toast.LENGTH_SHORT)
        } else {
            // Raised here rather than inside resetPassword, and lowered by resetVM on every
            // outcome.
            resetVM.showProgressBar.value = true
            resetVM.resetPassword(connectedURL, resetVM.newPassword.value)
        }
    }
}

/**
 * Shared layout of every step: the fields, then one full-width button, padded by 20dp and spaced
 * by 12dp.
 */
@Composable
private fun ForgotPasswordStep(fields: @Composable () -> Unit, buttonText: String, busy: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        fields()
        // While busy, the spinner takes the button's place, so onClick cannot fire twice for one
        // request.
        if (busy) CircularProgressIndicator()
        else Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(buttonText) }
    }
}

@Composable
private fun ForgotPasswordField(value: MutableState<String>, label: String, type: KeyboardType, secret: Boolean) {
    // Writes each keystroke straight into the given MutableState, so the caller (remember or
    // resetVM) owns the text.
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        visualTransformation = if (secret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

/** The mail id step as route content (MailIDUI): the next step is the SMS code. */
typealias MailIdScreenContent = ForgotPasswordNavContent

/** The SMS code step as route content (SmsOtpUI); the title changes and the password step follows. */
class SmsOtpScreenContent(
    private val mContext: Context,
    private val urlvm: THForgotPassConnectingURLVM,
    private val navController: NavHostController,
    private val changeTitle: () -> Any?,
    private val handleBackButton: (Any?) -> Any?,
    private val kind: Int,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * Called by Compose as the route's content, with the composer and change flags passed through
     * to the step composable.
     */
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        CommonHelper.checkAnimatedContentScope(changed, scope, "\$this\$composable", entry, "it")
        (@Composable {
            // Reads the connected address at each composition, so the latest value in urlvm is
            // used.
            ShowSmsOtpUI(mContext, urlvm.connectedURL.value) {
                // The title changes first, then the reset route is pushed.
                changeTitle()
                navController.navigate(ResetPasswordUI)
            }
        } as (Composer, Int) -> Unit)(composer, 0)
        // Reported on each composition of this route, so back stops leaving the screen once the
        // code step is shown.
        handleBackButton(false)
    }
}

/** The new password step as route content (ResetPasswordUI); closeActivity ends the flow. */
class ResetPasswordScreenContent(
    private val mContext: Context,
    private val urlvm: THForgotPassConnectingURLVM,
    private val closeActivity: () -> Any?,
    private val enabled: Boolean,
    private val handleBackButton: (Any?) -> Any?,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        CommonHelper.checkAnimatedContentScope(changed, scope, "\$this\$composable", entry, "it")
        (@Composable { ShowResetPasswordUI(mContext, urlvm.connectedURL.value, closeActivity) } as (Composer, Int) -> Unit)(composer, 0)
        // Same as for the code step: while the reset step shows, back does not leave the screen.
        handleBackButton(false)
    }
}
