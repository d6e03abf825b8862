/*
 * Exposes two PNG drawables of the shared module as extension properties on Res.drawable. Each
 * getter reads a DrawableResource from the private CommonMainDrawable0, which builds it lazily
 * through an init function. That function names the resource and points at one file under the MD
 * prefix.
 */
@file:OptIn(InternalResourceApi::class)

package masharemodule.shared.generated.resources

import kotlin.OptIn
import kotlin.String
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.DrawableResource

/**
 * A private top-level constant is visible only in its own file, so every generated resource file
 * repeats this prefix.
 */
private const val MD: String = "composeResources/masharemodule.shared.generated.resources/"

internal val Res.drawable.mapTag_accept: DrawableResource
  get() = CommonMainDrawable0.mapTag_accept

internal val Res.drawable.mashare_module_chevron_right: DrawableResource
  get() = CommonMainDrawable0.mashare_module_chevron_right

private object CommonMainDrawable0 {
  val mapTag_accept: DrawableResource by 
      lazy { init_mapTag_accept() }

  val mashare_module_chevron_right: DrawableResource by 
      lazy { init_mashare_module_chevron_right() }
}

/**
 * An offset and size of -1 make the item the whole file. The empty qualifier set lets it serve
 * every configuration.
 */
private fun init_mapTag_accept(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:mapTag_accept",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}drawable/mapTag_accept.png", -1, -1),
    )
)

private fun init_mashare_module_chevron_right(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:mashare_module_chevron_right",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}drawable/mashare_module_chevron_right.png", -1, -1),
    )
)
