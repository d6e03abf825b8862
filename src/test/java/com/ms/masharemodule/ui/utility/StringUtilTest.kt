package com.ms.masharemodule.ui.utility

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_cancel
import masharemodule.shared.generated.resources.str_rsvp_option3
import masharemodule.shared.generated.resources.wed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The screens' texts come from the module's compose resources: the first, a middle and the last
// entry of the strings file.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StringUtilTest {
    @Test
    fun readsTheModulesTexts() {
        assertEquals("Cancel", StringUtil.getMAString(Res.string.str_cancel, "en"))
        assertEquals("Maybe", StringUtil.getMAString(Res.string.str_rsvp_option3, "fr_CA"))
        assertEquals("Wed", StringUtil.getMAString(Res.string.wed, "en"))
    }
}
