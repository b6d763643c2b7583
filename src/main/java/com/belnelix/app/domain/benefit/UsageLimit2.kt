package com.belnelix.app.domain.benefit

/**
 * An exhaustive when must also cover the top-level subclasses declared in other files.
 */
sealed class UsageLimit2 {
    /**
     * resetDate is an unparsed String and may be null.
     */
    data class LocalQuotaExhausted(val resetDate: String?) : UsageLimit2()

    /** Audio exceeds the allowed length in minutes. */
    data class AudioTooLong(val limitMinutes: Double) : UsageLimit2()

    /**
     * Same nullable, unparsed resetDate as LocalQuotaExhausted.
     */
    data class CloudBlocked(val resetDate: String?) : UsageLimit2()
}
