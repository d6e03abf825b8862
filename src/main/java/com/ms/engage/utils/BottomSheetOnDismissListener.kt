package com.ms.engage.utils

import android.content.DialogInterface
import listeners.DialogDismissListener

/** The feed filter dialog's dismiss listener: like the other option dialogs, it takes the soft keyboard away with it. */
class BottomSheetOnDismissListener : DialogInterface.OnDismissListener by DialogDismissListener(0)
