/*
 * Declares a bodyless class with no members and no state.
 */
package com.belnelix.app.data.repository

class CompanionHolderB
