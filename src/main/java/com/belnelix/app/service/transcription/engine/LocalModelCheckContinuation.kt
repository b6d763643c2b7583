/*
 * Makes sure the three local model files (whisperModel, vadModel, punctModel) exist with nonzero
 * size in modelStorage's models directory, copying any missing or empty one from bundled assets.
 * Returns true when all are present or copied, and false when the directory can't be created or a
 * copy fails.
 */
package com.belnelix.app.service.transcription.engine

import java.io.File

class LocalModelCheckContinuation(private val engine: LocalTranscriptionEngineImpl) {
    suspend fun run(): Boolean {
        val storage = engine.modelStorage
        // 检查所有模型文件是否存在且大小有效
        val whisperModel = File(storage.modelsDir(), "ggml-base-q5.bin")
        val vadModel = File(storage.modelsDir(), "vad-model.bin")
        val punctModel = File(storage.modelsDir(), "sherpa-onnx-punct-ct-transformer-zh-en-vocab272727-2024-04-12-int8.onnx")

        // A zero-length file counts as missing, e.g. one left empty by an interrupted copy.
        val allExist = whisperModel.exists() && whisperModel.length() > 0 &&
                vadModel.exists() && vadModel.length() > 0 &&
                punctModel.exists() && punctModel.length() > 0

        if (allExist) {
            return true
        } else {
            // 模型不存在或大小为0，重新复制
            if (!storage.modelsDir().exists()) {
                // If the directory can't be created, nothing is copied.
                if (!storage.modelsDir().mkdirs()) {
                    return false
                }
            }

            // 复制 Whisper 模型
            val dstWhisper = File(storage.modelsDir(), "ggml-base-q5.bin")
            // Each file is rechecked on its own, so only missing ones are copied, in the order
            // whisperModel, vadModel, punctModel. The first failed copy returns false and leaves
            // the later files uncopied.
            if (!dstWhisper.exists() || dstWhisper.length() == 0L) {
                val success = storage.copyAsset(dstWhisper, "ggml-base-q5.bin")
                if (!success) {
                    return false
                }
            }

            // 复制 VAD 模型
            val dstVad = File(storage.modelsDir(), "vad-model.bin")
            if (!dstVad.exists() || dstVad.length() == 0L) {
                val success = storage.copyAsset(dstVad, "vad-model.bin")
                if (!success) {
                    return false
                }
            }

            // 复制标点模型
            val dstPunct = File(storage.modelsDir(), "sherpa-onnx-punct-ct-transformer-zh-en-vocab272727-2024-04-12-int8.onnx")
            if (!dstPunct.exists() || dstPunct.length() == 0L) {
                val success = storage.copyAsset(dstPunct, "sherpa-onnx-punct-ct-transformer-zh-en-vocab272727-2024-04-12-int8.onnx")
                // The last copy's result is returned directly.
                return success
            }
            return true
        }
    }
}
