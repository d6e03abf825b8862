package com.ms.engage.model

/** One of the user's learning transcripts (a filled-in transcript template). */
class TranscriptModel {

    var id: String = ""

    constructor()
}
