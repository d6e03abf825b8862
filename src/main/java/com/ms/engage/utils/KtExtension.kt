/*
 * Gathers top-level extension functions and properties used across the app's screens and data
 * classes. Version-gated wrappers call the newer platform API on recent SDK levels and fall back
 * to the older call otherwise. View helpers switch visibility, control the keyboard and rewrite
 * link spans, and text fields become debounced callbacks or coroutine Flows. The remaining helpers
 * convert strings, colors, collections and dates. The functions share no state with each other;
 * they read only their receivers and arguments plus global sources such as BuildConfig,
 * ConfigurationCache, system display metrics and Engage.dateFormat.
 */
package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doOnTextChanged
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.chinalwb.are.android.inner.Html
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.ms.engage.BuildConfig
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.ClearAfter
import com.ms.engage.widget.recycler.EmptyRecyclerView

import java.time.LocalDate
import java.time.format.DateTimeFormatterBuilder

import java.io.Serializable
import java.lang.reflect.Field
import java.util.Locale
import java.util.Vector

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * On Tiramisu and above the Int flags are widened to Long and wrapped in PackageInfoFlags; older
 * levels use the int overload. NameNotFoundException is passed on to the caller.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0):PackageInfo{
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }
}

/**
 * Returns the receiver only when it is a boxed Int; anything else, including a Long or a numeric
 * String such as "5", yields 0.
 */
fun Any.getNotNullInt():Int{
    return when (this) {
        is Int -> this
        else -> 0
    }
}

/**
 * Logs at error level under the tag LOG, and only in debug builds, so release builds drop the
 * message.
 */
fun String.myLog(){
    if (BuildConfig.DEBUG) {
        Log.e("LOG", this)
    }
}
/**
 * Only static bitmaps are handled; for any other image kind the safe cast gives null and nothing
 * happens. The pixel at (0, 0) becomes the view's background color.
 */
fun ImageInfo.getPixel(view : SimpleDraweeView){
    val closeableStaticBitmap = this as? CloseableStaticBitmap
    closeableStaticBitmap?.run {
        view.setBackgroundColor(underlyingBitmap.getPixel(0, 0))
    }
}

fun View.isHide(): Boolean {
    return this.visibility == View.GONE
}
fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}
/**
 * Reads IME visibility from the view's root window insets, which need API M or higher.
 */
@get:SuppressLint("ObsoleteSdkInt")
@get:RequiresApi(Build.VERSION_CODES.M)
val View.keyboardIsVisible: Boolean
    get() = WindowInsetsCompat.toWindowInsetsCompat(rootWindowInsets).isVisible(
        WindowInsetsCompat.Type.ime())

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses this view's window token, so any view attached to the same window can close the
    // keyboard.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

/**
 * On Upside Down Cake and above the open-transition override is registered on the activity; older
 * levels fall back to overridePendingTransition, which takes effect only right after startActivity
 * or finish.
 */
fun Activity.showAnimation(start : Int, end : Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(
            Activity.OVERRIDE_TRANSITION_OPEN,
            start,
            end
        )
    } else {
        overridePendingTransition(start,end)
    }
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun <T> Collection<T>.containsAny(vararg elements: T) : Boolean {
    // Converts the varargs to a Set once and delegates to the collection overload.
    return containsAny(elements.toSet())
}

fun <T> Collection<T>.containsAny(elements: Collection<T>) : Boolean {
    // Reuses the argument when it is already a Set, so each membership test is a hash lookup. For
    // example, listOf(1, 2).containsAny(3, 2) is true, and an empty side on either end gives
    // false.
    val otherSet: Set<T> = if (elements is Set<T>) elements else elements.toSet()
    return any { it in otherSet }
}
fun LazyGridScope.header(
    content: @Composable LazyGridItemScope.() -> Unit,
) {
    // maxCurrentLineSpan covers the whole remaining width of the current line, so a header placed
    // at the start of a line fills a full row.
    item(span = { GridItemSpan(maxCurrentLineSpan) }, content = content)
}

fun View.isShowing():Boolean{
    return this.visibility === View.VISIBLE
}

fun EmptyRecyclerView.isLastVisible(): Boolean {
    // The layout manager must be a LinearLayoutManager and an adapter must be set, otherwise the
    // cast or the !! throws. With an empty adapter the target is -1, so the result is true.
    val lastVisiblePosition = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
    return lastVisiblePosition >= adapter!!.itemCount - 1
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // Only NameNotFoundException is turned into false; any other exception still propagates.
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun RecyclerView.setMaxViewPoolSize(maxViewTypeId : Int ,maxPoolSize : Int) {
    // The range is inclusive, so setMaxViewPoolSize(2, 10) caps view types 0, 1 and 2 at 10 each.
    for (i in 0..maxViewTypeId) {
        recycledViewPool.setMaxRecycledViews(i, maxPoolSize)
    }
}

/**
 * Color.parseColor throws IllegalArgumentException on unknown formats.
 */
fun String.getColorInt(): Int = Color.parseColor(this)

/**
 * An empty string gives Transparent instead of throwing, but a non-empty invalid string still
 * throws from parseColor.
 */
fun String.getComposeColor(): ComposeColor = if(isNotEmpty()){
    ComposeColor(Color.parseColor(this))
}else{
    ComposeColor.Transparent
}

fun Int.toComposeColor(): ComposeColor {
    return ComposeColor(this)
}

fun String.getStyleMap():java.util.HashMap<String, java.util.ArrayList<String>> {
    val hashMap = java.util.HashMap<String, java.util.ArrayList<String>>()
    // Splitting on both ':' and ';' yields alternating names and values. For example, "color: red;
    // margin: 1px 2px" maps color to [red] and margin to [1px, 2px]. Because the loop stops at
    // size - 1, the empty piece left after a trailing ';' is ignored, and a repeated name keeps
    // its last value.
    val arr = this.split(Regex(":|;")).toTypedArray()
    //Filling the hashmap with pairs of Property Name and its value
    for (i in 0 until arr.size - 1 step 2) {
        hashMap[arr[i].trim()] =
            java.util.ArrayList(arr[i + 1].trim().split(" "))
    }
    return hashMap
}

/**
 * Multiplies a dp value by the system density and truncates; at density 2.75, 12.px gives 33.
 */
val Int.px: Int
    get() = ((this) * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Divides by the density and truncates toward zero; at density 2.75, 33.dp gives 12 and 10.dp
 * gives 3.
 */
val Int.dp: Int
    get() = ((this) / Resources.getSystem().displayMetrics.density).toInt()

internal fun EditText.clickWithDebounce(debounceTime: Long = 1500L, action: (String?) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        // Each listener keeps its own timestamp, which starts at 0, so the first change always
        // fires.
        private var lastClickTime: Long = 0

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A change inside debounceTime of the last fired action is dropped, unless the text is
            // now empty. Otherwise the action runs on Main in a new scope. Dropped changes do not
            // move the timestamp, so the window is measured from the last action that ran. With
            // 1500 ms, typing at 1000 ms is ignored, while clearing the field always fires.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime && !s.isNullOrEmpty()) return else CoroutineScope(
                Dispatchers.Main).launch {
                action.invoke(s.toString())
            }
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

fun Int.isColorDark(): Boolean {
    // Weighted brightness of the color, subtracted from 1. Pure red (255,0,0) gives 1 - 0.299 =
    // 0.701, so it is dark; gray 128 gives about 0.498, so it is not dark.
    val darkness = 1 - (0.299 * Color.red(this) + 0.587 * Color.green(this) + 0.114 * Color.blue(this)) / 255
    return darkness >= 0.5
}

fun Context.isCompanyListAsLanding() : Boolean{
    // A non-blank server setting decides; only a blank value falls back to the
    // showCompanyListAsLanding resource.
    return if(ConfigurationCache.pageMobileView.isBlank()){
        this.resources.getBoolean(R.bool.showCompanyListAsLanding)
    }else{
        ConfigurationCache.pageMobileView == "list_of_pages"
    }
}

fun MaterialButton.makeThemeColor(){
    setTextColor(MAThemeUtil.getThemeColor(context))
    strokeColor = ColorStateList.valueOf(MAThemeUtil.getThemeColor(context))
}

/**
 * Only content and file schemes are resolved; any other scheme returns null. For a file URI the
 * extension is lowercased first, so a.JPG is looked up as jpg.
 */
fun Uri.getMimeType(context: Context): String? {
    val uri = this
    var mimeType: String? = null
    when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            val cr: ContentResolver = context.contentResolver
            mimeType = cr.getType(uri)
        }
        ContentResolver.SCHEME_FILE -> {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(
                    Locale.US))
        }
    }
    return mimeType
}

@OptIn(UnstableApi::class)
fun AppCompatEditText.textChanges(): Flow<CharSequence?> {
    // onStart emits the current text before any edits. awaitClose keeps the flow open until the
    // collector cancels, then removes the watcher so the field stops holding a listener for a
    // finished collector. trySend does not suspend inside the text callback.
    return callbackFlow {
        val watcher = doOnTextChanged { changedText, _, _, _ -> trySend(changedText) }
        awaitClose { removeTextChangedListener(watcher) }
    }.onStart { emit(text) }
}

@OptIn(UnstableApi::class)
fun EditText.textChanges(): Flow<CharSequence?> {
    // Same flow as the AppCompatEditText overload, for any EditText receiver.
    return callbackFlow {
        val watcher = doOnTextChanged { changedText, _, _, _ -> trySend(changedText) }
        awaitClose { removeTextChangedListener(watcher) }
    }.onStart { emit(text) }
}

fun ViewPager2.setupViewPager(isSwappable : Boolean = false) {
    orientation = ViewPager2.ORIENTATION_HORIZONTAL
    // With isSwappable false, user swipes are disabled and pages change only from code.
    isUserInputEnabled = isSwappable
    // Field names are looked up as the library declares them (mRecyclerView, mTouchSlop)
    val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField.get(this) as RecyclerView

    val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField.get(recyclerView) as Int
    // A drag must now travel five times the default slop before the inner RecyclerView starts
    // scrolling. If either field cannot be found, reflection throws NoSuchFieldException.
    touchSlopField.set(recyclerView, touchSlop * 5)
}

fun SimpleDraweeView.setBannerImage(bannerUrl : String,showBannerFlag : Boolean,coverType : String = "banner",isListFragment: Boolean= false,isProject : Boolean = false) {
    // Hides the view for an empty URL, the literal text "null", a URL containing default_images, a
    // false flag or the no_banner cover type.
    if (bannerUrl.isNullOrEmpty() || !showBannerFlag || bannerUrl == "null" || bannerUrl.contains("default_images") || coverType == "no_banner") {
        this.hide()
    } else {
        // setOldController lets Fresco reuse the current controller, and animations are not
        // auto-played.
        val controller= Fresco.newDraweeControllerBuilder()
            .setImageRequest(ImageRequest.fromUri(bannerUrl))
            .setOldController(this.controller)
            .setAutoPlayAnimations(false)
            .build()
        this.aspectRatio = 6.55f
        this.controller = controller
        val paddingMedium = 12.px
        // Projects only switch to FIT_X and leave rounding and margins untouched. For the other
        // branches the layout params must be RelativeLayout.LayoutParams, or the cast throws.
        if(isProject){
            this.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_X
        }else {
            // A banner gets 8dp rounded corners and 14dp/12dp margins; inside a list fragment its
            // bottom margin is 0.
            if (coverType.equals("banner")) {
                val roundingParams = RoundingParams.fromCornersRadius(8.px.toFloat())
                this.hierarchy.roundingParams = roundingParams
                val paddingLarge = 14.px
                (this.layoutParams as RelativeLayout.LayoutParams).setMargins( paddingLarge, paddingMedium, paddingLarge, if(isListFragment) 0 else paddingMedium)
            } else {
                // Any other cover type gets square corners and only a top margin, which is 0
                // inside a list fragment.
                val roundingParams = RoundingParams.fromCornersRadius(0.px.toFloat())
                this.hierarchy.roundingParams = roundingParams
                (this.layoutParams as RelativeLayout.LayoutParams).setMargins( 0, if(isListFragment) 0 else paddingMedium, 0, 0)
            }
        }
        this.show()
    }

}

fun String.toCamelCase(): String {
    return Utility.toCamelCase(this)
}
@Suppress("UNCHECKED_CAST")
fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? {
    // On Tiramisu and above the typed overload checks the class. Older levels use an unchecked
    // cast, so a wrong type surfaces later as a ClassCastException where the value is used.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        getSerializable(key) as T?
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : Serializable> Intent.getSerializableCompat(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, clazz)
    } else {
        getSerializableExtra(key) as T?
    }
}
fun Feed.updatedHighLightedFeed(){
    // Only GRP feeds can be highlighted, and only when the visibility is non-empty and not DEFAULT
    // in any case. A GRP feed with empty or null visibility keeps its current flag, while every
    // other feed type, including an empty one, is reset to false.
    if (feedType.isNotEmpty() && feedType.equals("GRP",true)) {
        if (prjFeedVisibility != null && prjFeedVisibility.isNotEmpty()) {
            isHighlightedFeed = !("DEFAULT".equals(prjFeedVisibility, ignoreCase = true))
        }
    } else {
        isHighlightedFeed = false
    }
}

fun String.toHtml(): Spanned {
    return Html.fromHtml(this)
}

fun <E> Vector<E>.toArrayList(): ArrayList<E> {
    return ArrayList(this)
}

/**
 * The reified T allows a runtime is-check. Non-matching elements are dropped, so [1, "a", 2]
 * checked for Int gives [1, 2].
 */
inline fun <reified T> ArrayList<*>.checkInstance(): ArrayList<T> {
    val newList = ArrayList<T>()
    forEach {
        if (it is T) newList.add(it)
    }
    return newList
}

fun ArrayList<String>.toKotlinArrayList(): ArrayList<String> {
    // Builds a new list element by element; the source list is left as it is.
    val list = ArrayList<String>()
    forEach { list.add(it) }
    return list
}

fun TextView.removeLinksUnderline() {
    // Works on a SpannableString copy and assigns it back. An underline-free URLSpan with the same
    // url is laid over each link range.
    val spannable: Spannable = SpannableString(text)
    for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        spannable.setSpan(object : URLSpan(urlSpan.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 0)
    }
    text = spannable
}

fun TextView.handleUrlClicks(urlClickAction : ((String) -> Unit)?= null) {
    val spanned: Spanned = SpannableStringBuilder.valueOf(this.text)
    val strBuilder = spanned as SpannableStringBuilder
    val urls = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)
    // Each URLSpan is replaced by a ClickableSpan over the same range. Taps then go to
    // urlClickAction instead of opening the link, and do nothing when the action is null.
    for (url in urls) {
        val span: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                urlClickAction?.invoke(url.url)
            }
        }
        strBuilder.setSpan(span, strBuilder.getSpanStart(url), strBuilder.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        strBuilder.removeSpan(url)
    }
    this.text = strBuilder
    // LinkMovementMethod is needed for ClickableSpans to receive taps.
    this.movementMethod = LinkMovementMethod.getInstance()
}

fun sortClearAfter(clearAfters: ArrayList<ClearAfter>): ArrayList<ClearAfter> {
    // Returns a new list in ascending position order. The sort is stable, so equal positions keep
    // their input order, and the input list is not changed.
    return ArrayList(clearAfters.sortedWith(compareBy { it.position }))
}

fun AlertDialog.updateDialogHeight() {
    setOnShowListener {
        window?.decorView?.height
        val displayMetrics = context.resources.displayMetrics
        (displayMetrics.heightPixels * 0.80).toInt()
    }
}

fun Serializable?.toKotlinArrayList(): ArrayList<CustomGalleryItem> {
    return if (this != null) {
        // A non-null receiver must be a java ArrayList, or the cast throws; elements that are not
        // CustomGalleryItem are dropped, and null gives an empty list.
        val arrayList = (this as java.util.ArrayList<*>)
        val list = ArrayList<CustomGalleryItem>()
        arrayList.checkInstance<CustomGalleryItem>().forEach { list.add(it) }
        list
    } else ArrayList()
}

@SuppressLint("ObsoleteSdkInt")
fun Context.shakeItBaby(milliSeconds: Long = 150) {
    // On S and above the default vibrator comes from VibratorManager; O and above use a one-shot
    // effect at default amplitude; older levels use the duration-only call. Each path needs the
    // VIBRATE permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager =
            this.getSystemService(AppCompatActivity.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        val vibrator = vibratorManager.defaultVibrator
        vibrator.vibrate(VibrationEffect.createOneShot(milliSeconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val vibrator = this.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(milliSeconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        val vibrator = this.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(milliSeconds)
    }
}

fun LocalDate.toMangoDateFormat(): String {
    // The formatter is built on every call from Engage.dateFormat with the English locale, so
    // month and day names stay English whatever the device locale is. parseCaseInsensitive affects
    // only parsing, and an invalid pattern throws IllegalArgumentException.
    val formatter =
        DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(Engage.dateFormat)
            .toFormatter(Locale.ENGLISH)
    return this.format(formatter)
}
