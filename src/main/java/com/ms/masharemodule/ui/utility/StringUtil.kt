package com.ms.masharemodule.ui.utility

import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

/**
 * The module's texts (Res.string), read at once so that screens and plain calls can use them as
 * values. The module ships its texts in one language (composeResources/.../values), so every
 * userLocale reads those.
 */
object StringUtil {

    fun getMAString(resource: StringResource, userLocale: String): String =
        runBlocking { getString(resource) }
}
