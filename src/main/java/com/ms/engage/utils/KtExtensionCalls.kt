package com.ms.engage.utils

import android.app.Activity
import android.view.View

// The call forms of the view and activity extensions in KtExtension.kt, as callers write them:
// hide(view), show(view), invisible(view), showAnimation(activity, start, end), getNotNullInt(value),
// containsAny(collection, elements), getMimeType(uri, context), toKotlinArrayList(serializable), hideKeyboard(view),
// isShowing(view), setupViewPager(viewPager, isSwappable), getSerializableCompat(bundle, key, clazz), toHtml(text),
// shakeItBaby(context, milliSeconds).
// They stand in their own file because each one has the same JVM signature as the extension it
// hands on to.

fun hide(view: View) = view.hide()

fun show(view: View) = view.show()

fun invisible(view: View) = view.invisible()

fun showAnimation(activity: Activity, start: Int, end: Int) = activity.showAnimation(start, end)

fun getNotNullInt(value: Any) = value.getNotNullInt()

fun <T> containsAny(collection: Collection<T>, elements: Collection<T>) = collection.containsAny(elements)

fun getMimeType(uri: android.net.Uri, context: android.content.Context) = uri.getMimeType(context)

fun toKotlinArrayList(serializable: java.io.Serializable?) = serializable.toKotlinArrayList()

fun hideKeyboard(view: View) = view.hideKeyboard()

fun setupViewPager(viewPager: androidx.viewpager2.widget.ViewPager2, isSwappable: Boolean = false) =
    viewPager.setupViewPager(isSwappable)

fun isShowing(view: View) = view.isShowing()

fun <T : java.io.Serializable> getSerializableCompat(bundle: android.os.Bundle, key: String, clazz: Class<T>): T? =
    bundle.getSerializableCompat(key, clazz)

fun toHtml(text: String) = text.toHtml()

fun shakeItBaby(context: android.content.Context, milliSeconds: Long) = context.shakeItBaby(milliSeconds)
