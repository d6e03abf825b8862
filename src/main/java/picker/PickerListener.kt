package picker

/**
 * Closes a picker dialog: each picker dialog hands its content one of these, which the content
 * calls when a choice is made or the dialog is cancelled.
 */
interface PickerListener : () -> Unit
