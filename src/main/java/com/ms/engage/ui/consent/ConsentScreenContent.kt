/*
 * Renders a consent screen: a branded logo, an optional title, and then one of two views chosen by
 * the shared showDecline state. The consent view shows the consent message with an agree button
 * and a decline text button. Agreeing stores the consent flags, restarts SplashActivity in a fresh
 * task and finishes the current activity. Declining flips showDecline, so the next composition
 * shows the decline message and an exit button that finishes the activity. Text and logo data come
 * from ConfigurationCache each time the content composes.
 */
package com.ms.engage.ui.consent

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.reward.HtmlText
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

/**
 * Content lambda taking the caller's inner padding; showDecline is read and written here and may
 * be shared with the caller, and context must be an Activity for either finish() call to act.
 */
class ConsentScreenContent(
    val showDecline: MutableState<Boolean>,
    val buttonColors: ButtonColors,
    val context: Context
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(innerPadding: PaddingValues, composer: Composer, changed: Int) {
        // If bits 1 to 3 of changed carry no stability information for innerPadding, they are
        // filled in by asking the composer: 4 if it changed, 2 if not. For example, an incoming
        // changed of 0 with unchanged padding becomes 2.
        val changed = if (changed and 14 == 0) changed or (if (composer.changed(innerPadding)) 4 else 2) else changed
        // Skipping needs (changed and 91) == 18, for example changed 16 with unchanged padding
        // gives 18. With changed 0 the value becomes 2, which is not 18, so the content runs
        // again.
        if ((changed and 91 == 18) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (@Composable {
            // The Box applies innerPadding once, so the scrolling Column inside only adds its own
            // horizontal margin.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // verticalScroll lets a long consent or decline message scroll instead of being
                // clipped.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 10.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Spacer(Modifier.height(50.dp))
                    // Domain Icon
                    var logoUrl = "https://brand.example/images/logo.jpg"
                    var color = colorResource(R.color.theme_color)
                    // Only a non-empty value starting with "https" replaces the defaults; any
                    // other value keeps the default logo and the theme color.
                    if (ConfigurationCache.domainIconProperties.isNotEmpty()) {
                        if (ConfigurationCache.domainIconProperties.startsWith("https")) {
                            // Format: "<logo url>::<background color>"
                            val split = ConfigurationCache.domainIconProperties.split("::")
                            // A value such as a logo address followed by "::#336699" yields the
                            // address as split[0] and "#336699" as the background color.
                            logoUrl = split[0]
                            // An unparsable color, or a value with no "::" and so no split[1],
                            // keeps the default theme color.
                            color = runCatching { Color(android.graphics.Color.parseColor(split[1])) }.getOrDefault(color)
                        }
                    }
                    // The color is used only as a light-theme background behind the logo; in dark
                    // theme the logo sits on the screen background.
                    val logoModifier = if (!isSystemInDarkTheme()) Modifier.background(color) else Modifier
                    // previewPlaceholder is the image shown in a layout preview; at runtime the
                    // logo is loaded from logoUrl with Fit scaling inside the 90 dp tall box.
                    FrescoImage(
                        modifier = logoModifier
                            .fillMaxWidth()
                            .width(350.dp)
                            .height(90.dp)
                            .padding(5.dp)
                            .padding(horizontal = 15.dp)
                            .align(Alignment.CenterHorizontally),
                        imageUrl = logoUrl,
                        previewPlaceholder = R.drawable.placeholder_1,
                        imageOptions = ImageOptions(
                            contentScale = ContentScale.Fit,
                            contentDescription = stringResource(R.string.desc_cant_be_blank)
                        )
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    // toString() gives "null" for a null title, so the Text is still shown in that
                    // case. The Text shown holds the title.
                    if (ConfigurationCache.ConsentScreenTitle.toString() != "") {
                        Text(
                            modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 0.dp, bottom = 0.dp).fillMaxWidth(),
                            text = ConfigurationCache.ConsentScreenTitle.toString(),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = colorResource(R.color.dark_gray),
                            textAlign = TextAlign.Center,
                        )
                    }
                    // showDecline chooses between the two views; once the decline button sets it
                    // true, every later composition shows the decline view.
                    if (showDecline.value) {
                        // Decline message
                        HtmlText(
                            ConfigurationCache.ConsentScreenDeclineMessage.replace("\n", ""),
                            Modifier
                                .fillMaxSize()
                                .padding(horizontal = 20.dp, vertical = 10.dp),
                            17
                        )

                        // Exit only finishes the activity; if context is not an Activity the click
                        // does nothing.
                        Button(
                            modifier = Modifier
                                .padding(top = 20.dp, bottom = 10.dp)
                                .fillMaxWidth(0.9f),
                            shape = RoundedCornerShape(10.dp),
                            colors = buttonColors,
                            onClick = {
                                (context as? Activity)?.finish()
                            }
                        ) {
                            Text(stringResource(R.string.exit_the_app))
                        }
                    } else {// consent screen
                        HtmlText(
                            ConfigurationCache.ConsentScreenMessage.replace("\n", ""),
                            Modifier
                                .fillMaxSize()
                                .padding(horizontal = 20.dp, vertical = 10.dp),
                            17
                        )

                        // On agree, the stored flags are written before the new task starts, so
                        // SplashActivity sees HAS_CONSENT as true and SHOW_API_NOT_WORKING as
                        // false.
                        Button(
                            modifier = Modifier
                                .padding(
                                    top = 20.dp,
                                    bottom = 10.dp
                                )
                                .fillMaxWidth(0.9f),
                            shape = RoundedCornerShape(10.dp),
                            colors = buttonColors,
                            onClick = {
                                context.db.setBoolean(Constants.HAS_CONSENT, true)
                                context.db.setBoolean(Constants.SHOW_API_NOT_WORKING, false)
                                // Start the splash activity with flags to clear the task (start fresh)
                                val intent = Intent(context, SplashActivity::class.java)
                                intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                                context.startActivity(intent)

                                // Finish the current consent activity
                                (context as? Activity)?.finish()
                            }) {
                            Text(stringResource(R.string.I_Agree))
                        }
                        // Setting the state triggers recomposition, which replaces the consent
                        // message and buttons with the decline message and exit button.
                        TextButton(onClick = { showDecline.value = true })
                        { Text(stringResource(R.string.I_decline)) }

                    }
                }
            }
            } as (Composer, Int) -> Unit)(composer, 0)
        }
    }
}
