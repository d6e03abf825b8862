// What it holds: the one call of ItemDividerContent.invoke that names a library-merged member
// (com.caverock.androidsvg.a_2.t, an obfuscated member that no served library has), moved here
// verbatim. This file is left out of the build (tools/left-out.txt): the member exists in no served
// library, so the call cannot compile; ItemDividerContent draws its bar with the Box above it.
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal fun ItemDividerContent.libraryBar(backgroundColor: Long, cornerShape: androidx.compose.foundation.shape.RoundedCornerShape, composer: Composer) {
            // From ItemDividerContent.invoke, in the Column after the first bar:
            // Called with changed 0, so recomposition of this call is not skipped on unchanged
            // arguments.
            com.caverock.androidsvg.a_2.t(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                    .height(10.dp)
                    .background(Color(backgroundColor.toULong()), cornerShape),
                composer,
                0
            )
}
