package com.ms.engage.ui

import java.io.File

/** Told when a recording or edited picture has been saved to a file, to be uploaded from there. */
interface AudioSaveLister {
    fun onSave(savedImageFiletoUpload: File)
}
