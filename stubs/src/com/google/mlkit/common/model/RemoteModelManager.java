// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls. Google's model servers can't be had here: a "download" writes the model as a small file in the
// app's no-backup folder (mlkit_translate_models/<language>.model), so the downloaded set is what those files
// say and survives a restart. A download that requires Wi-Fi fails while the active network is not Wi-Fi
// (ML Kit would wait for it).
package com.google.mlkit.common.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    public Task<Void> download(RemoteModel model, DownloadConditions conditions) {
        if (conditions.isWifiRequired() && !onWifi()) {
            return Tasks.forException(new IllegalStateException("Waiting for Wi-Fi to download the model"));
        }
        try {
            File file = modelFile(model);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("translation model " + language(model)).getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> deleteDownloadedModel(RemoteModel model) {
        modelFile(model).delete();
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelType) {
        Set<T> models = new LinkedHashSet<>();
        File[] files = folder().listFiles((dir, name) -> name.endsWith(".model"));
        if (files != null && modelType == TranslateRemoteModel.class) {
            for (File file : files) {
                String name = file.getName();
                models.add((T) new TranslateRemoteModel.Builder(name.substring(0, name.length() - 6)).build());
            }
        }
        return Tasks.forResult(models);
    }

    /** Whether the translation model of [language] is on the device (Translation's clients ask). */
    public static boolean isDownloaded(String language) {
        // ML Kit's RemoteModelManager has no static isDownloaded; it answers the same question
        // through isModelDownloaded(model), which returns a Task<Boolean> rather than a plain
        // boolean.
        return new File(folder(), language + ".model").isFile();
    }

    private static String language(RemoteModel model) {
        return ((TranslateRemoteModel) model).getLanguage();
    }

    private static File modelFile(RemoteModel model) {
        return new File(folder(), language(model) + ".model");
    }

    private static File folder() {
        return new File(app().getNoBackupFilesDir(), "mlkit_translate_models");
    }

    private static boolean onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** ML Kit finds the app through its own content provider; the stand-in asks the process for it. */
    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
