package com.ms.engage.ui

/** A reaction one user gave to a chat message: the reaction's id and its name. */
data class UserReactionModel(var id: String = "", var name: String = "")
