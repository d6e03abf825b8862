/*
 * Applies the domain's branding colours to views, dialogs and controls. Every colour getter goes
 * through brandingColor, which reads ConfigurationCache.brandingColorHashmap on each call and
 * falls back to a colour resource. Nothing is cached here, so a changed map takes effect on the
 * next call. The setters turn these colours into text colours, backgrounds, tint lists, or
 * coloured dialog titles and buttons, and most of them ignore a null view. getLastBtnColorState
 * and setBtnColorStateList build the selectors, and their state order decides which colour a view
 * shows.
 */
package com.ms.engage.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.EngageApp
import com.ms.engage.R

// Applies the domain's branding colours (ConfigurationCache.brandingColorHashmap, else the
// app's theme colours) to views, dialogs and controls.
object MAThemeUtil {

    // A branding colour the configuration sent ("#RRGGBB"), else the colour resource.
    private fun brandingColor(context: Context, key: String, fallbackRes: Int): Int {
        // The map itself may be null. A missing key or an empty value goes straight to the
        // resource.
        val value = ConfigurationCache.brandingColorHashmap?.get(key)
        if (!value.isNullOrEmpty()) {
            try {
                // parseColor takes "#RRGGBB" or "#AARRGGBB". A value such as "1A73E8", without the
                // hash, throws and falls back to the resource.
                return Color.parseColor(value)
            } catch (ignore: IllegalArgumentException) {
                // not a colour: the resource is used
            }
        }
        return ContextCompat.getColor(context, fallbackRes)
    }

    /**
     * A null view falls back to the application context. The !! throws if the app reference
     * returns null.
     */
    private fun appContext(view: View?): Context =
        view?.context ?: EngageApp.baseAppIntsance.get()!!.applicationContext

    fun getThemeColor(context: Context): Int = brandingColor(context, "theme_color", R.color.theme_color)

    fun getThemeColorDark(context: Context): Int = brandingColor(context, "theme_color_dark", R.color.theme_color_dark)

    /**
     * Links share the theme colour and have no separate branding key.
     */
    fun getLinkTextColor(context: Context): Int = getThemeColor(context)

    /** White or black, whichever reads better on the theme colour. */
    fun getButtonTextColor(context: Context): Int =
        if (ColorUtils.calculateLuminance(getThemeColor(context)) > 0.6) Color.BLACK else Color.WHITE

    /** The colour as "RRGGBBAA" (CSS order), for web pages that take hex colours. */
    fun getBGColorRGBWithAlpha(color: Int): String =
        String.format("%06X%02X", color and 0xFFFFFF, Color.alpha(color))

    /** Pressed or checked states take the first colour, the rest the second. */
    fun getLastBtnColorState(selectedColor: Int, defaultColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(selectedColor, selectedColor, defaultColor)
    )

    /** Enabled buttons take the first colour, disabled ones the second. */
    fun setBtnColorStateList(context: Context, enabledColor: Int, disabledColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(disabledColor, enabledColor)
    )

    fun setTextViewThemeColor(textView: TextView?) {
        textView?.setTextColor(getThemeColor(textView.context))
    }

    fun setTextViewColor(textView: View?, color: Int) {
        (textView as? TextView)?.setTextColor(color)
    }

    fun setThemColorTextSelector(textView: TextView?) {
        // Pressed or checked text takes the dark theme colour, and any other state takes the theme
        // colour.
        textView?.setTextColor(getLastBtnColorState(getThemeColorDark(textView.context), getThemeColor(textView.context)))
    }

    fun setThemeColorTextWhiteSelector(textView: TextView?) {
        textView?.setTextColor(getLastBtnColorState(getThemeColor(textView.context), Color.WHITE))
    }

    fun setViewBackgroundColor(view: View?, color: Int) {
        view ?: return
        val background = view.background
        // A GradientDrawable (a shape background) is recoloured so its corners and stroke stay.
        // mutate keeps the change off other views sharing the same drawable state. Any other
        // background is replaced by a flat colour.
        if (background is GradientDrawable) {
            background.mutate()
            background.setColor(color)
        } else {
            view.setBackgroundColor(color)
        }
    }

    fun setViewBackgroundThemeColor(view: View?) {
        view?.let { setViewBackgroundColor(it, getThemeColor(it.context)) }
    }

    fun setViewThemeDarkBackground(view: View?) {
        view?.let { setViewBackgroundColor(it, getThemeColorDark(it.context)) }
    }

    fun setThemeSelectorBackground(view: View?) {
        view?.let { it.backgroundTintList = getLastBtnColorState(getThemeColorDark(it.context), getThemeColor(it.context)) }
    }

    fun setBottomMenuStateSelector(view: View?) {
        view?.let {
            // Pressed or checked items take the theme colour, and the rest take the configured
            // bottom menu background.
            it.backgroundTintList = getLastBtnColorState(getThemeColor(it.context),
                brandingColor(it.context, "bottom_menu_bg_color", R.color.bottom_menu_bg_color))
        }
    }

    fun setButtonBackgroundColor(view: View?, context: Context) {
        // The colours come from the given context, not the view's. Disabled buttons turn grey.
        view?.backgroundTintList = setBtnColorStateList(context, getThemeColor(context), ContextCompat.getColor(context, R.color.grey))
    }

    fun setChatBtnThemeColor(context: Context, view: View?) {
        setViewBackgroundColor(view, getThemeColor(context))
    }

    fun setSearchBtnTheme(view: View?) {
        // An alpha of 60 out of 255 leaves the dark theme colour at about a quarter opacity.
        view?.let { it.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(getThemeColorDark(it.context), 60)) }
    }

    fun setUnreadCountColor(context: Context, view: View?) {
        setViewBackgroundColor(view, getThemeColor(context))
    }

    fun setArchiveColor(context: Context, view: View?) {
        // Archived items are grey whatever the branding.
        setViewBackgroundColor(view, ContextCompat.getColor(context, R.color.grey))
    }

    fun setViewBackgroundArchiveColor(view: View?) {
        view?.let { setArchiveColor(it.context, it) }
    }

    fun setProgressBarColor(progressBar: ProgressBar?) {
        // Both the spinner and the determinate bar take the theme colour.
        progressBar?.indeterminateTintList = ColorStateList.valueOf(getThemeColor(appContext(progressBar)))
        progressBar?.progressTintList = ColorStateList.valueOf(getThemeColor(appContext(progressBar)))
    }

    private fun setCompoundButtonColor(button: CompoundButton?) {
        button ?: return
        // Checked or pressed boxes take the theme colour, and unchecked ones are grey.
        button.buttonTintList = getLastBtnColorState(getThemeColor(button.context),
            ContextCompat.getColor(button.context, R.color.grey))
    }

    fun setCheckBoxColor(checkBox: CompoundButton?) = setCompoundButtonColor(checkBox)

    fun setRadioColor(radioButton: CompoundButton?) = setCompoundButtonColor(radioButton)

    /** A switch gets the theme colour on its thumb and track; any other two-state button on its box. */
    fun setSwitchColor(switch: CompoundButton?) {
        // Anything but a SwitchCompat, a platform Switch included, is tinted like a checkbox.
        if (switch !is SwitchCompat) {
            setCompoundButtonColor(switch)
            return
        }
        val theme = getThemeColor(switch.context)
        switch.thumbTintList = getLastBtnColorState(theme, ContextCompat.getColor(switch.context, R.color.grey))
        // An alpha of 120 out of 255 makes the checked track about half as strong as the thumb.
        switch.trackTintList = getLastBtnColorState(ColorUtils.setAlphaComponent(theme, 120),
            ContextCompat.getColor(switch.context, R.color.grey))
    }

    fun setRatingBarColor(ratingBar: RatingBar?) {
        ratingBar?.progressTintList = ColorStateList.valueOf(getThemeColor(ratingBar.context))
    }

    fun setEdittextCursorDrawable(editText: EditText?) {
        editText ?: return
        // textCursorDrawable can only be read from API 29, so older versions keep the default
        // cursor. The selection highlight below applies on all versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.textCursorDrawable?.mutate()?.setTint(getThemeColor(editText.context))
        }
        // An alpha of 80 out of 255 gives selected text a light tint of about 31 percent.
        editText.highlightColor = ColorUtils.setAlphaComponent(getThemeColor(editText.context), 80)
    }

    fun setPinBtnColor(view: View?) {
        view?.let {
            // Pressed or checked pins get the theme background, and the others get none.
            it.backgroundTintList = getLastBtnColorState(getThemeColor(it.context), Color.TRANSPARENT)
            if (it is TextView) it.setTextColor(getThemeColor(it.context))
        }
    }

    fun setPinBoxColor(editText: EditText?) {
        editText?.let { it.backgroundTintList = ColorStateList.valueOf(getThemeColor(it.context)) }
    }

    fun setThemeColorToTextInputLayout(context: Context, layout: TextInputLayout?) {
        layout ?: return
        val theme = getThemeColor(context)
        // boxStrokeColor sets the outline colour while the field has focus, and hintTextColor
        // colours the floating hint.
        layout.boxStrokeColor = theme
        layout.hintTextColor = ColorStateList.valueOf(theme)
    }

    /** As above, and the field's cursor as well. */
    fun setThemeColorToTextInputLayoutEdit(context: Context, layout: TextInputLayout?) {
        setThemeColorToTextInputLayout(context, layout)
        setEdittextCursorDrawable(layout?.editText)
    }

    fun setTabLayoutColor(context: Context, tabLayout: TabLayout?) {
        tabLayout ?: return
        // Selected tab text uses its own branding key, while the indicator uses the theme colour.
        val selected = brandingColor(context, "selected_tab_text_color", R.color.selected_tab_text_color)
        tabLayout.setSelectedTabIndicatorColor(getThemeColor(context))
        tabLayout.setTabTextColors(brandingColor(context, "default_tab_text_color", R.color.default_tab_text_color), selected)
    }

    /** The dialog's title in the theme colour. */
    fun setDialogTitleColor(dialog: Dialog, title: CharSequence?) {
        // Alpha is dropped for the HTML font colour, so 0xFF1A73E8 becomes "#1A73E8". A null title
        // leaves an empty one.
        val color = String.format("#%06X", getThemeColor(dialog.context) and 0xFFFFFF)
        dialog.setTitle(Html.fromHtml("<font color='$color'>${title ?: ""}</font>", Html.FROM_HTML_MODE_LEGACY))
    }

    fun setAlertDialogTitleColor(dialog: AlertDialog, title: String?) = setDialogTitleColor(dialog, title)

    /** Colours the dialog's buttons once it shows: positive and neutral, then negative. */
    fun updateDialogBtnColor(dialog: AlertDialog, positiveColor: Int, negativeColor: Int) {
        // getButton gives null for a button the dialog lacks or whose views don't exist yet, so
        // each button is set only if present.
        val apply = {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(positiveColor)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(positiveColor)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(negativeColor)
        }
        // A dialog not yet shown is coloured from its show listener, which replaces any show
        // listener set on it before.
        if (dialog.isShowing) apply() else dialog.setOnShowListener { apply() }
    }
}
