/*
 * Adds Unavailable, a UsageLimit2 case that carries no data, unlike the minute-limit case.
 */
package com.belnelix.app.domain.benefit

object Unavailable : UsageLimit2()
