/*
 * Empty interface; it gives implementers no methods to provide.
 */
package com.belnelix.app.service.summary;

public interface SummaryEngine {}
