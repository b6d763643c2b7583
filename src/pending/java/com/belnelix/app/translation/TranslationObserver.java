/*
 * Declares no methods, so implementing it requires no behavior.
 */
package com.belnelix.app.translation;

public interface TranslationObserver {
}
