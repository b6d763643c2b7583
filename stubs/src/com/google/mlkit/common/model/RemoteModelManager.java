// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls. Google's model servers cannot be reached here, so no model is ever downloaded: the
// downloaded set is always empty, a download fails, and deleting a model that is not there succeeds.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public Task<Void> download(RemoteModel model, DownloadConditions conditions) {
        return Tasks.forException(new IllegalStateException("ML Kit model download is not available"));
    }

    public Task<Void> deleteDownloadedModel(RemoteModel model) {
        return Tasks.forResult(null);
    }

    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelType) {
        return Tasks.forResult(Collections.<T>emptySet());
    }
}
