// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls. There is no translation engine here: a client whose two language models are on the device
// (RemoteModelManager's files) "translates" by marking the text with the target language, "[fr] text", each line
// on its own so that line structure survives; without a model it fails as ML Kit does.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.RemoteModelManager;

public final class Translation {
    private Translation() {
    }

    public static Translator getClient(TranslatorOptions options) {
        String source = options.getSourceLanguage();
        String target = options.getTargetLanguage();
        return text -> {
            for (String language : new String[] {source, target}) {
                if (!RemoteModelManager.isDownloaded(language)) {
                    return Tasks.forException(new IllegalStateException("Translation model not downloaded: " + language));
                }
            }
            if (source.equals(target)) return Tasks.forResult(text);
            String[] lines = text.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (!lines[i].trim().isEmpty()) lines[i] = "[" + target + "] " + lines[i];
            }
            return Tasks.forResult(String.join("\n", lines));
        };
    }
}
