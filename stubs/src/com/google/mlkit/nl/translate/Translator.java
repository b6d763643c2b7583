// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;

/**
 * ML Kit's Translator also has downloadModelIfNeeded and close; this one has translate only.
 */
public interface Translator {
    Task<String> translate(String text);
}
