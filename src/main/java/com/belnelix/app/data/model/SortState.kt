/*
 * Models the main list's sort as a field plus an order and turns them into the strings the sorted
 * queries use. For example, CREATED_AT DESC switched to CREATED_AT becomes ASC, while switching to
 * FILE_SIZE gives FILE_SIZE DESC.
 */
package com.belnelix.app.data.model

enum class SortField { CREATED_AT, FILE_SIZE }

enum class SortOrder { ASC, DESC }

/**
 * Sort choice of the main list; the default is newest first. The names are the values
 * RecordingDao's sorted queries compare against.
 */
data class SortState(
    val field: SortField = SortField.CREATED_AT,
    val order: SortOrder = SortOrder.DESC
) {
    /** Choosing the current field again flips the order; another field starts descending. */
    fun switchField(newField: SortField): SortState =
        if (newField == field) copy(order = if (order == SortOrder.DESC) SortOrder.ASC else SortOrder.DESC)
        else SortState(newField, SortOrder.DESC)

    /**
     * The when is exhaustive, so a new SortField must get a column name here.
     */
    fun toFieldName(): String = when (field) {
        SortField.CREATED_AT -> "createdAt"
        SortField.FILE_SIZE -> "fileSize"
    }

    /**
     * Returns the constant's own name, ASC or DESC.
     */
    fun toOrderName(): String = order.name
}
