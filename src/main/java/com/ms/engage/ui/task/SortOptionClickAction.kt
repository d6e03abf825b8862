package com.ms.engage.ui.task

// option picks the sort key: 0 delayed on top, 1 name A-Z, otherwise name Z-A
class SortOptionClickAction(
     private val onValueSelected : (String) -> Unit,
     private val dismiss : (Boolean) -> Unit,
     private val option : Int
 ) : () -> Unit {
     /**
      * Any option other than 0 or 1, including negatives, sorts Z-A.
      */
     override fun invoke() {
         when (option) {
             0 -> onValueSelected("delayed_on_top")
             1 -> onValueSelected("name_az")
             else -> onValueSelected("name_za")
         }
         // The dialog is dismissed after every selection.
         dismiss(false)
     }
 }
