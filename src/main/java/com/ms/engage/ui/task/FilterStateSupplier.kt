/*
 * Acts as a zero-argument function that returns a new Compose mutable state holding name on each
 * call; ids 0, 1 and every other id all produce the same result.
 */
package com.ms.engage.ui.task

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class FilterStateSupplier(val name : String, val id : Int) : () -> MutableState<String> {
    override fun invoke(): MutableState<String>
    {
        return  when (id)
        {

            0 ->{

                mutableStateOf(name)
            }
            1 -> {

                mutableStateOf(name)
            }

            else -> {mutableStateOf(name)}
        }


    }
}
