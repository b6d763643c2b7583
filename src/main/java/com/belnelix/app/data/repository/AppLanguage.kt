/*
 * Lists the selectable interface languages, each with a stored code and a label resource. all
 * exposes them in declaration order, with SYSTEM first.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.direct.R

/**
 * Interface language the user picked. [code] is what the settings store keeps and what sign-in
 * sends as the language; SYSTEM follows the device locale. [displayNameResId] names it in the
 * language picker.
 */
enum class AppLanguage(val code: String, val displayNameResId: Int) {
    SYSTEM("system", R.string.app_language_system),
    ZH_CN("zh-CN", R.string.app_language_zh_cn),
    EN("en", R.string.app_language_en),
    JA("ja", R.string.app_language_ja);

    companion object {
        val all: List<AppLanguage> = entries
    }
}
