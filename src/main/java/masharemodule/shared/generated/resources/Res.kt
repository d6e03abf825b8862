/*
 * Res and its nested objects only serve as receivers for the resource accessors declared in the
 * sibling files.
 */
@file:OptIn(InternalResourceApi::class)

package masharemodule.shared.generated.resources

import kotlin.OptIn
import org.jetbrains.compose.resources.InternalResourceApi

internal object Res {
  public object drawable

  public object string

  public object font
}
