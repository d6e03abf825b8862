package com.ms.engage.model

/** One of the user's learning transcripts (a filled-in transcript template): its name and the page it is shown at. */
class TranscriptModel {

    var id: String = ""
    var name: String = ""
    var url: String = ""

    constructor()
}
