/*
 * Adds Unlimited, a UsageLimit2 case with one shared instance and no fields.
 */
package com.belnelix.app.domain.benefit

object Unlimited : UsageLimit2()
