package peoplelist

/**
 * The people picker's list source, handed to PeopleSelectionHandler: the picker view model, which
 * holds the loaded, searched and selected colleagues.
 */
typealias PeopleListData = com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel
