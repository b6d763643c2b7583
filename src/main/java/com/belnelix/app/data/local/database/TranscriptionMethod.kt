package com.belnelix.app.data.local.database

/**
 * 转录方式枚举
 */
enum class TranscriptionMethod {
    LOCAL,    // 本地转录
    CLOUD     // 云端转录
}
