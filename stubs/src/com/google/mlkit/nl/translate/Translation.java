// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls. No on-device model exists here, so every translation fails and none is made up.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Tasks;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        return text -> Tasks.forException(new IllegalStateException(
                "Translation model not downloaded: " + options.getSourceLanguage() + " -> " + options.getTargetLanguage()));
    }
}
