package com.ms.masharemodule.ui.schedule

import androidx.compose.runtime.Composable
import com.ms.masharemodule.ui.common.ColorModel

// The call form of the screens that read the day name as the receiver ("Mon".getDayNameInUserLanguage(colorModel)).
@Composable
@JvmName("getDayNameInUserLanguageOf")
fun String.getDayNameInUserLanguage(colorModel: ColorModel): String = getDayNameInUserLanguage(this, colorModel)
