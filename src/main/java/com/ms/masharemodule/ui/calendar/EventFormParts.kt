package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ms.masharemodule.model.ColorItem
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.fa_regular_400
import masharemodule.shared.generated.resources.str_select_color
import org.jetbrains.compose.resources.Font

/** A field's label on the event and reminder forms, with a red star when the field is required. */
@Composable
fun ShowLabel(text: String, colorModel: ColorModel, isRequired: Boolean = false) {
    Row(modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)) {
        Text(text = text, fontSize = 14.sp, fontWeight = FontWeight.Medium, color = colorModel.ColorSubText.toComposeColor())
        if (isRequired) {
            Text(text = " *", fontSize = 14.sp, color = Color(0xFFD32F2F))
        }
    }
}

/**
 * The colour picker of the event form, shown while visible: the given colour codes in a grid, the
 * chosen one checked. Picking a colour hands its code on and closes the picker.
 */
@Composable
fun SelectColorPopup(
    visible: Boolean,
    viewModel: CalenderViewModel,
    colorList: List<String>,
    selectedColor: String,
    onDismiss: () -> Unit,
    onColorSelected: (String) -> Unit
) {
    if (!visible) return
    val locale = viewModel.colorUtil?.userLocale ?: ""
    val focusManager = LocalFocusManager.current
    Dialog(onDismissRequest = onDismiss) {
        ColorPickerGrid(
            viewModel = viewModel,
            title = StringUtil.getMAString(Res.string.str_select_color, locale),
            colorRows = colorList.map { ColorItem("", it) },
            focusManager = focusManager,
            onColorSelected = {
                onColorSelected(it.code)
                onDismiss()
            },
            onDismiss = onDismiss,
            selectedColorCode = selectedColor,
            iconFontFamily = FontFamily(Font(Res.font.fa_regular_400))
        )
    }
}
