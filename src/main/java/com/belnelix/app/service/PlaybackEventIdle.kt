/*
 * A PlaybackEvent singleton carrying no data; every reference shares one instance.
 */
package com.belnelix.app.service

object PlaybackEventIdle : PlaybackEvent()
