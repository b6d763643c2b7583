/*
 * Applies a binary patch through the HPatch library, reaching its entry point by reflection.
 * findPatchMethod looks for a public method named patch that takes exactly (String, String,
 * String, long, int, boolean), and throws IOException if none exists. isAvailable turns that
 * lookup into a Boolean and logs the failure. applyPatch finds a receiver for the method and
 * invokes it with three absolute file paths and fixed numeric options. Any result other than the
 * Int 0 becomes an IOException.
 */
package com.belnelix.app.update

import com.github.sisong.HPatch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import javax.inject.Inject

class HPatchUpdater @Inject constructor() : UpdateListener {

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun findPatchMethod(): Method {
            // 读取静态字段以触发 HPatch 类初始化
            HPatch.a
            // Class.methods lists public methods, including inherited ones, and the parameter
            // types must match in this exact order.
            return HPatch::class.java.methods.firstOrNull { method ->
                method.name == "patch" && method.parameterTypes.contentEquals(
                    arrayOf<Class<*>?>(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType
                    )

                )
            } ?: throw IOException("HPatch.patch(String, String, String, long, int, boolean) not found")
        }
    }

    /**
     * Never throws. Any lookup error, including failure to load or initialise HPatch, is logged
     * and reported as false.
     */
    fun isAvailable(): Boolean {
        return runCatching { findPatchMethod() }
            .onFailure { error ->
                AppLogger.log(
                    LogCategory.format("HPatch 不可用，无法解析 patch 入口"),
                    LogCategory.APP,
                    "UpdateHPatch",
                    error
                )
            }
            .isSuccess
    }

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun applyPatch(oldApk: File, patchFile: File, newApk: File) {
        val patchMethod = findPatchMethod()
        // A static method is invoked with a null receiver. Otherwise the code uses a public static
        // INSTANCE field, as on a Kotlin object singleton.
        val target = if (Modifier.isStatic(patchMethod.modifiers)) {
            null
        } else {
            try {
                patchMethod.declaringClass.getField("INSTANCE").get(null)
            } catch (e: Exception) {
                throw IOException("HPatch.patch is not static and no INSTANCE singleton was found", e)
            }
        }
        // The three File arguments go in as absolute paths, in the order old APK, patch, new APK.
        val result = patchMethod.invoke(
            target,
            oldApk.absolutePath,
            patchFile.absolutePath,
            newApk.absolutePath,
            8388608L,
            1,
            true
        ) as? Int
        // The method returns normally only when the result is the Int 0. A null or non-Int result
        // and any non-zero code both throw.
        when {
            result == null -> throw IOException("HPatch returned unexpected result type")
            result != 0 -> throw IOException("HPatch failed: $result")
        }
    }
}
