package com.ms.engage.utils

/** The site types of a persona, named as the server sends them in a user's site type. */
enum class PersonaType {
    Area, Country, Division, Region
}
