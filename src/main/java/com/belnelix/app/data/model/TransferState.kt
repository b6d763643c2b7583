package com.belnelix.app.data.model

/**
 * 传输状态枚举
 */
enum class TransferState {
    /**
     * The declaration order fixes each ordinal, so reordering entries changes ordinal and
     * compareTo results.
     */
    DISCOVERING,    // 发现设备中
    DISCOVERED,     // 已发现设备
    CONNECTING,     // 连接中
    READY,          // 就绪
    TRANSFERRING,   // 传输中
    COMPLETED,      // 完成
    FAILED          // 失败
}
