package com.ms.engage.ui.picker.locationpicker

import com.ms.engage.model.OfficeLocationModelLite

/** A screen that opens the location picker: it hands in the locations already picked and takes the new pick. */
interface SelectLocationsCallBack {
    /** The locations shown as picked when the picker opens; none unless the screen keeps a pick. */
    fun getSelectedLocationsList(): ArrayList<OfficeLocationModelLite> = ArrayList()

    fun setSelectedLocationsList(list: ArrayList<OfficeLocationModelLite>, selectionType: Int)
}
