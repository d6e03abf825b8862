package com.ms.engage.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A skill: its id and name. Parcelable, because the picked skills travel between screens in a
 * bundle.
 */
class SkillModel(id: String?, name: String?) : Parcelable {

    @JvmField
    var id: String = id ?: ""

    @JvmField
    var name: String = name ?: ""

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SkillModel> {
            override fun createFromParcel(parcel: Parcel): SkillModel = SkillModel(parcel)
            override fun newArray(size: Int): Array<SkillModel?> = arrayOfNulls(size)
        }
    }
}
