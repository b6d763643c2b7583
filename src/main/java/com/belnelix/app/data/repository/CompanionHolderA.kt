/*
 * Declares an empty class with no fields, methods or companion.
 */
package com.belnelix.app.data.repository

class CompanionHolderA {

}
