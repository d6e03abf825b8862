package com.ms.masharemodule.ui.utility

import android.content.pm.ProviderInfo
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.actualhours
import masharemodule.shared.generated.resources.str_rsvp_option3
import masharemodule.shared.generated.resources.wed
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The screens' texts come from the module's compose resources: the first, a middle and the last
// entry of the strings file.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringUtilTest {
    // What the library's manifest entry does at the app's start: hand the resources the context.
    @Before
    fun provideTheContext() {
        Robolectric.buildContentProvider(AndroidContextProvider::class.java)
            .create(ProviderInfo().apply { authority = "org.robolectric.default.resources.AndroidContextProvider" })
    }

    @Test
    fun readsTheModulesTexts() {
        assertEquals("Actual hours", StringUtil.getMAString(Res.string.actualhours, "en"))
        assertEquals("Maybe", StringUtil.getMAString(Res.string.str_rsvp_option3, "fr_CA"))
        assertEquals("Wed", StringUtil.getMAString(Res.string.wed, "en"))
    }

    // A server title's emoji comes as one numeric reference above the basic plane.
    @Test
    fun decodesAnEmojiReferenceWhole() {
        assertEquals("Party \uD83C\uDF89", decodeTags("Party &#127881;"))
    }
}
