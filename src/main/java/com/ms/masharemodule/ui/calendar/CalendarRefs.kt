package com.ms.masharemodule.ui.calendar

import kotlin.jvm.internal.Ref

// Holders for the screen values that the calendar's content classes keep as shared Ref cells.
fun booleanRefOf(value: Boolean): Ref.BooleanRef = Ref.BooleanRef().apply { element = value }

fun <T> objectRefOf(value: T): Ref.ObjectRef<T> = Ref.ObjectRef<T>().apply { element = value }
