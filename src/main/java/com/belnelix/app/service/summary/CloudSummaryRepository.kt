package com.belnelix.app.service.summary

import android.content.Context
import com.belnelix.app.network.api.CloudSummaryApiService
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Holds the cloud API service, [Gson] and application context used to translate
 * summary output templates.
 */
class CloudSummaryRepository @Inject constructor(
    val apiService: CloudSummaryApiService,
    val gson: Gson,
    @ApplicationContext val context: Context
) {
    /**
     * Declared with no members; it still lets extension functions be defined on
     * CloudSummaryRepository.Companion.
     */
    companion object
}
