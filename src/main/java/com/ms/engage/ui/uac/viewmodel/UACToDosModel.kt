package com.ms.engage.ui.uac.viewmodel

/** The to-do list of an action center row of the To-Dos module: its colour and its items. */
data class UACToDosModel(
    val color: String = "#000000",
    val list: ArrayList<UACToDoItem> = ArrayList()
) {
    companion object {
        fun from(map: Map<*, *>): UACToDosModel = UACToDosModel(
            color = map.text("color").ifEmpty { "#000000" },
            list = map.children("list").mapTo(ArrayList()) { UACToDoItem(it.text("id"), it.text("title")) }
        )
    }
}

/** One to-do of a UACToDosModel. */
data class UACToDoItem(val id: String = "", val title: String = "")
