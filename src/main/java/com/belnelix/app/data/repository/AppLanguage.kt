package com.belnelix.app.data.repository

/**
 * Interface language the user picked. [code] is what the settings store keeps and what sign-in
 * sends as the language; SYSTEM follows the device locale.
 */
enum class AppLanguage(val code: String) {
    SYSTEM("system"),
    ZH_CN("zh-CN"),
    EN("en"),
    JA("ja");

    companion object {
        val all: List<AppLanguage> = entries
    }
}
