/*
 * Copies a bundled asset into a file in app-private storage; modelsDir names the "models" folder
 * under filesDir, and copyAsset neither uses nor creates it, so a missing parent directory makes
 * the open fail and yields false.
 */
package com.belnelix.app.service.transcription.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * 模型文件安装器
 *
 * 从 APK assets 拷贝模型文件到 app 私有目录的 filesDir。
 */
class ModelInstaller @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /** 应用私有模型目录 */
    fun modelsDir(): File = File(context.filesDir, MODEL_DIR_NAME)

    /**
     * 将 assets 中的 [assetPath] 拷贝到 [target]，失败时删除残留文件
     */
    fun copyAsset(target: File, assetPath: String): Boolean {
        return try {
            // use closes both streams even when copying throws, before the catch runs.
            context.assets.open(assetPath).use { input ->
                target.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: IOException) {
            // Removes a partly written copy so none is left under the target name.
            if (target.exists()) target.delete()
            // Only IOException becomes false; other exceptions reach the caller.
            false
        }
    }

    companion object {
        private const val MODEL_DIR_NAME = "models"
    }
}
