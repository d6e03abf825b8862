/*
 * Supplies the error slot for a Coil SubcomposeAsyncImage: when loading fails, a small rounded
 * grey tile holding a font-icon glyph is drawn instead of the picture. The font family is fixed at
 * construction and reused on every invocation.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.ms.masharemodule.ui.utility.getFontAwesomeIconName
import com.ms.assistantcore.ui.compose.UiHelper

class ErrorImagePlaceholder(val fontFamily: FontFamily) :
	@Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Error) -> Unit {
	@Composable
	override fun invoke(
		subcomposeAsyncImageScope: SubcomposeAsyncImageScope,
		error: AsyncImagePainter.State.Error
	) {
		Box(
			modifier = UiHelper.Companion.createRoundedBackground(
				cornerRadius = 10f,
				modifier = with(subcomposeAsyncImageScope) {
					// Size and centring come from the image scope, so the 60dp tile sits in the
					// middle of the area the image would have filled.
					Modifier
							.size(60.dp)
							.align(Alignment.Center)
				},
				color = Color.Gray.copy(alpha = 0.15f).value.toLong()
			).padding(8.dp),
			contentAlignment = Alignment.Center
		) {
			// The glyph is plain text in fontFamily, so it shows as an icon only if that family
			// renders the name returned for "user".
			Text(
				text = getFontAwesomeIconName("user"), fontSize = 24.sp,
				fontWeight = FontWeight.Bold,
				textDecoration = TextDecoration.None, fontFamily = fontFamily,
			)
		}
	}
}
