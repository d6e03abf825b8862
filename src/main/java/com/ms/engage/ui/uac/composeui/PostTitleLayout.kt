package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.Post
import com.ms.engage.R
import com.ms.engage.utils.KUtility

/** A post's title row: its title as plain text (it may carry HTML), ellipsized after two lines. */
@Composable
fun PostTitleLayout(post: Post) {
    Text(text = KUtility.fromHtml(post.name ?: "").toString(),
        modifier = Modifier.fillMaxWidth(),
        color = colorResource(id = R.color.black_dark),
        fontSize = 18.sp,
        fontWeight = FontWeight(590),
        overflow = TextOverflow.Ellipsis,
        maxLines = 2)
}
