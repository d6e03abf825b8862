/*
 * Exposes the fa_regular_400 font as Res.font.fa_regular_400. It is built on first use as a
 * FontResource whose single unqualified item is the whole TTF file under the MD prefix.
 */
@file:OptIn(InternalResourceApi::class)

package masharemodule.shared.generated.resources

import kotlin.OptIn
import kotlin.String
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.FontResource

private const val MD: String = "composeResources/masharemodule.shared.generated.resources/"

internal val Res.font.fa_regular_400: FontResource
  get() = CommonMainFont0.fa_regular_400

private object CommonMainFont0 {
  /**
   * Built once on the first read, then cached.
   */
  val fa_regular_400: FontResource by 
      lazy { init_fa_regular_400() }
}

private fun init_fa_regular_400(): FontResource = org.jetbrains.compose.resources.FontResource(
  "font:fa_regular_400",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}font/fa_regular_400.ttf", -1, -1),
    )
)
