/*
 * Holds one recognition entry as plain data: id, name, data type, its value as text, map or list,
 * and option maps.
 */
package com.ms.engage.ui.reward.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class RecognitionEntry(
    val id: String, val name: String, val dataType: String, val valueTxt: String,
    var valueObject: HashMap<String, String>, val valueArray: ArrayList<String>,
    val options: ArrayList<HashMap<String, String>>
)
