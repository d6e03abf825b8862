package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/** A colour of the branding palette an event or reminder can take: its name and code ("#RRGGBB"). */
@Serializable
data class ColorItem(
    val name: String,
    val code: String
)
