/*
 * Reads string resources in the app's selected locale, whatever context the caller holds.
 * localizedContext copies the caller's configuration, sets the app locale on the copy and builds a
 * new context from it on every call.
 */
package com.belnelix.app.core

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes

/**
 * App strings in the app's chosen language (AppLocaleManager.getAppLocale). Below API 33 the
 * per-app locale reaches only activity contexts, so services and view models read through a
 * context configured with it.
 */
object LocalizedStrings {

    @JvmStatic
    fun localizedContext(context: Context): Context {
        // Copying leaves the caller's own configuration unchanged.
        val config = Configuration(context.resources.configuration)
        config.setLocale(AppLocaleManager.getAppLocale(context))
        return context.createConfigurationContext(config)
    }

    @JvmStatic
    fun getString(context: Context, @StringRes resId: Int, vararg args: Any?): String {
        val resources = localizedContext(context).resources
        // Resources.getString with format arguments runs String.format, so without arguments the
        // string is fetched plainly and a literal % in it is left alone.
        return if (args.isEmpty()) resources.getString(resId) else resources.getString(resId, *args)
    }
}
