/*
 * Handles a tap on an item in a dialog list. The kind chooses how target and payload are cast and
 * what the chosen index n updates. Most kinds write payload[n] into a text field owned by the
 * picker listener that opened the dialog. The country kinds also refresh the state field, and the
 * state kinds store a state code in the field's tag. Each branch dismisses the dialog after its
 * work. A kind paired with the wrong target type fails with a ClassCastException, and n must be a
 * valid index into the payload array.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.utils.Utility;

public final class OptionSelectListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Builds kind 17, which fills a plain EditText with the chosen choice.
     */
    public OptionSelectListener(String[] choices, EditText editText) {
        this.kind = 17;
        this.payload = choices;
        this.target = editText;
    }

    /**
     * Argument order matters: the second argument becomes the target and the third becomes the
     * payload.
     */
    public OptionSelectListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.payload = obj2;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch(this.kind) {
            case 0:
                AdvancedTaskDetails activity = (AdvancedTaskDetails) this.target;
                TextView mTextView3 = (TextView) this.payload;
                // Index 0 means private visibility, and any other index means everyone in the
                // network. Both mark the task as changed.
                if (n == 0) {
                    mTextView3.setText("Private");
                    activity.hasChanges = true;
                } else {
                    mTextView3.setText("EveryOne in Network");
                    activity.hasChanges = true;
                }
                dialogInterface.dismiss();
                return;
            case 1:
                // The dialog is closed before leaving the conversation held in the payload. The
                // index n is not used here.
                dialogInterface.dismiss();
                ((BaseActivity) this.target).handleLeaveConversation((EngageMMessage) this.payload);
                return;
            case 2:
                String[] strArr2 = (String[]) this.payload;
                ((AddressOptionClickListener) this.target).layout.getEditText().setText(strArr2[n]);
                dialogInterface.dismiss();
                return;
            case 3:
                String[] strArr3 = (String[]) this.payload;
                StateCountryOptionClickListener countryOptionClickListener = (StateCountryOptionClickListener) this.target;
                // The country's key is stored on the fragment before the state field is rebound.
                // Later state pickers on that fragment therefore look up states for the new
                // country.
                countryOptionClickListener.fragment.stateCountryKey = Utility.getCountryKey(strArr3[n]);
                EditAddressFragment.bindStateField(countryOptionClickListener.fragment, countryOptionClickListener.fragment.stateCountryKey, countryOptionClickListener.card);
                countryOptionClickListener.layout.getEditText().setText(strArr3[n]);
                dialogInterface.dismiss();
                return;
            case 4:
                String[] strArr4 = (String[]) this.payload;
                StateChoiceClickListener choiceClickListener = (StateChoiceClickListener) this.target;
                choiceClickListener.inputLayout.getEditText().setText(strArr4[n]);
                // The tag holds the state code looked up from the fragment's current country key
                // and the chosen name. The field shows the name while the code is kept alongside
                // it.
                choiceClickListener.inputLayout.setTag(EditAddressFragment.getStateCode(choiceClickListener.fragment.stateCountryKey, strArr4[n]));
                dialogInterface.dismiss();
                return;
            case 5:
                String[] strArr5 = (String[]) this.payload;
                CountryPickerClickListener2 countryPickerClickListener2 = (CountryPickerClickListener2) this.target;
                // Same flow as kind 3, reached from CountryPickerClickListener2 and its country
                // card.
                countryPickerClickListener2.editAddressFragment.stateCountryKey = Utility.getCountryKey(strArr5[n]);
                EditAddressFragment.bindStateField(countryPickerClickListener2.editAddressFragment, countryPickerClickListener2.editAddressFragment.stateCountryKey, countryPickerClickListener2.countryCard);
                countryPickerClickListener2.countryInputLayout.getEditText().setText(strArr5[n]);
                dialogInterface.dismiss();
                return;
            case 6:
                String[] strArr6 = (String[]) this.payload;
                StateDialogClickListener dialogClickListener = (StateDialogClickListener) this.target;
                dialogClickListener.inputLayout.getEditText().setText(strArr6[n]);
                // Unlike kinds 4 and 8, the code is looked up with the country name this listener
                // was built with, not with the fragment's key.
                dialogClickListener.inputLayout.setTag(EditAddressFragment.getStateCode(dialogClickListener.countryName, strArr6[n]));
                dialogInterface.dismiss();
                return;
            case 7:
                String[] strArr7 = (String[]) this.payload;
                ((OptionPickerClickListener) this.target).inputLayout.getEditText().setText(strArr7[n]);
                dialogInterface.dismiss();
                return;
            case 8:
                String[] strArr8 = (String[]) this.payload;
                CountryStatesClickListener countryStatesClickListener = (CountryStatesClickListener) this.target;
                countryStatesClickListener.inputLayout.getEditText().setText(strArr8[n]);
                // Mirrors kind 4, for the dialog opened by CountryStatesClickListener.
                countryStatesClickListener.inputLayout.setTag(EditAddressFragment.getStateCode(countryStatesClickListener.fragment.stateCountryKey, strArr8[n]));
                dialogInterface.dismiss();
                return;
            case 9:
                String[] strArr9 = (String[]) this.payload;
                ((YearPickerListener) this.target).inputLayout.getEditText().setText(strArr9[n]);
                dialogInterface.dismiss();
                return;
            case 10:
                String[] strArr10 = (String[]) this.payload;
                ((YearPickerDialogListener) this.target).inputLayout.getEditText().setText(strArr10[n]);
                dialogInterface.dismiss();
                return;
            case 11:
                String[] strArr11 = (String[]) this.payload;
                ((YearPickerClickListener) this.target).inputLayout.getEditText().setText(strArr11[n]);
                dialogInterface.dismiss();
                return;
            case 12:
                String[] strArr12 = (String[]) this.payload;
                ((ThemedYearPickerClickListener) this.target).inputLayout.getEditText().setText(strArr12[n]);
                dialogInterface.dismiss();
                return;
            case 13:
                String[] strArr13 = (String[]) this.payload;
                ((ExperienceYearClickListener) this.target).inputLayout.getEditText().setText(strArr13[n]);
                dialogInterface.dismiss();
                return;
            case 14:
                String[] strArr14 = (String[]) this.payload;
                ((YearPickerClickListener2) this.target).inputLayout.getEditText().setText(strArr14[n]);
                dialogInterface.dismiss();
                return;
            case 15:
                String[] strArr15 = (String[]) this.payload;
                ((ExperienceYearPickerListener) this.target).inputLayout.getEditText().setText(strArr15[n]);
                dialogInterface.dismiss();
                return;
            case 16:
                String[] strArr16 = (String[]) this.payload;
                ((ExperienceYearPickerDescendingListener) this.target).inputLayout.getEditText().setText(strArr16[n]);
                dialogInterface.dismiss();
                return;
            case 17:
                String[] strArr17 = (String[]) this.payload;
                ((EditText) this.target).setText(Utility.toCamelCase(strArr17[n]));
                dialogInterface.dismiss();
                return;
            default:
                // Any kind not listed above, including any kind over 17, is treated as an
                // OptionsClickListener target.
                String[] strArr18 = (String[]) this.payload;
                ((OptionsClickListener) this.target).editText.setText(strArr18[n]);
                dialogInterface.dismiss();
                return;
        }
    }
}
