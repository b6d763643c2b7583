/*
 * Enumerates the two summarization choices, LOCAL and CLOUD.
 */
package com.belnelix.app.data.local.database

enum class SummarizationMethod {
    LOCAL,
    CLOUD
}
