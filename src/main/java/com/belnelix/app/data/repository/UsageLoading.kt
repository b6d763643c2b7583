package com.belnelix.app.data.repository

/** 使用量请求进行中 */
object UsageLoading : UsageState()
