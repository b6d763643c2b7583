package com.belnelix.app.data.repository

/** 目录请求进行中 */
object Loading : SnapshotState()
