package com.ms.engage.ui.vault

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A page of vault files shown in a fragment: its list's adapter (vaultAdapter, whose selectModel is
 * the file a row's options were opened for) and the sheet of those options (optionsBottomSheet);
 * the share option (ActionClickListener kind 17) shares the file, saving it first when needed.
 */
open class BaseVaultFragment : Fragment() {
    var optionsBottomSheet: BottomSheetDialog? = null
    var vaultAdapter: VaultAdapter? = null
}
