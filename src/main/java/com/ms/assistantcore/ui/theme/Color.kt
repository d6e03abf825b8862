package com.ms.assistantcore.ui.theme

import androidx.compose.ui.graphics.Color

/** The assistant's brand colour: spinners, selected chips, the send button. */
val seed = Color(0xFF2E7D32)

/** Background of an assistant chip that is not selected. */
val CHIP_UNSELECTED = Color(0xFFE0E0E0)
