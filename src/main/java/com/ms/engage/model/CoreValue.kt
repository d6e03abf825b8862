package com.ms.engage.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A core value. Parcelable, because the picked core values travel between screens in a bundle.
 */
class CoreValue : Parcelable {

    @JvmField
    var color: String = ""
    @JvmField
    var count: String = ""
    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""

    /** The id, under the name the recognition screens use. */
    val coreValueID: String
        get() = id

    constructor()

    constructor(parcel: Parcel) {
        color = parcel.readString() ?: ""
        count = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(count)
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoreValue> {
            override fun createFromParcel(parcel: Parcel): CoreValue = CoreValue(parcel)
            override fun newArray(size: Int): Array<CoreValue?> = arrayOfNulls(size)
        }
    }
}
