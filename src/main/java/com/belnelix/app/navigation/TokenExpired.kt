package com.belnelix.app.navigation

/** The session ended: the access token was refused and could not be refreshed. */
object TokenExpired
