@file:JvmName("ResultBoxing")

package com.belnelix.app.util

/**
 * Result.box-impl for the Java continuations: a suspend function that returns kotlin.Result hands
 * its caller the boxed Result, which Java source cannot create. [value] is the raw result (a value
 * or a Result.Failure).
 */
fun boxResult(value: Any?): Any = Result.success(value)
