package com.ms.engage.reactactivity

import java.io.Serializable

/** A bookable company resource (a room, a piece of equipment) that can be picked for an event. */
class ResourceModel(var id: String = "", var name: String = "") : Serializable
