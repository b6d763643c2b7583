/*
 * Gathers static helpers that Java code can call through @JvmStatic and @JvmField. They cover
 * argument and null checks that throw, stream and reader copying in DEFAULT_BUFFER_SIZE chunks,
 * and text scanners built on commonmark's Parsing.isEscapable. The rest is logging under a
 * prefixed and shortened tag, resource closing, single SQL statement stepping and KClass
 * conversion. In the scanners, a backslash before a character that isEscapable accepts is skipped
 * together with that character, so escaped characters never match. The abstract class also
 * implements StateCallback with empty start and stop handlers, and leaves readiness, activation,
 * mode and typeface handling to subclasses.
 */
package app.core

import android.database.SQLException
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import androidx.sqlite.SQLiteConnection
import callbacks.StateCallback
import java.io.BufferedReader
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import kotlin.reflect.KClass
import org.commonmark.internal.util.Parsing
import retrofit2.Retrofit

abstract class RuntimeSupport : StateCallback {
    companion object {
        /**
         * Shared mutable static field, exposed to Java as a plain field, and null until something
         * assigns it.
         */
        @JvmField
        var retrofit: Retrofit? = null

        @JvmStatic
        fun checkArgument(value: Boolean, errorMessage: String) {
            if (!value) throw IllegalArgumentException(errorMessage)
        }

        /**
         * Zero passes; a negative size throws IllegalArgumentException with no message.
         */
        @JvmStatic
        fun checkNonNegative(size: Int) {
            if (size < 0) throw IllegalArgumentException()
        }

        @JvmStatic
        fun checkNotNull(value: Any?, errorMessage: String) {
            if (value == null) throw NullPointerException(errorMessage)
        }

        /**
         * Loops until read returns a negative count at end of stream; neither stream is closed or
         * flushed here.
         */
        @JvmStatic
        fun copy(input: InputStream, output: OutputStream) {
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var read = input.read(buffer)
            while (read >= 0) {
                output.write(buffer, 0, read)
                read = input.read(buffer)
            }
        }

        /**
         * Uses the same read loop as copy, collecting chars into a StringWriter; an empty reader
         * yields "" and the reader stays open.
         */
        @JvmStatic
        fun readText(reader: BufferedReader): String {
            val writer = StringWriter()
            val buffer = CharArray(DEFAULT_BUFFER_SIZE)
            var read = reader.read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return writer.toString()
        }

        // Index of the first unescaped [ch]; -1 if an opening parenthesis comes first while looking for ')'.
        @JvmStatic
        @Suppress("MagicNumber")
        fun indexOfUnescaped(value: CharSequence, startIndex: Int, ch: Char): Int {
            var index = startIndex
            while (index < value.length) {
                val current = value[index]
                // This increment and the one at the end of the loop together step over the
                // backslash and the escaped character, so for "x\)y)" with ch ')' the result is 4,
                // not 2.
                if (current == '\\' && Parsing.isEscapable(value, index + 1)) {
                    index++
                } else {
                    if (current == ch) return index
                    // Looking for ')' in "a(b)" from 0 stops at index 1 and returns -1, so a
                    // nested group is never matched.
                    if (ch == ')' && current == '(') return -1
                }
                index++
            }
            // No match gives value.length, which callers can tell apart from the -1 an opening
            // parenthesis produces.
            return value.length
        }

        // Index of the closing ']'; -1 when another '[' opens first.
        @JvmStatic
        fun scanCharClass(value: CharSequence, startIndex: Int): Int {
            var index = startIndex
            // Escaped brackets are skipped, so "a\]b]" from 0 returns 4.
            while (index < value.length) {
                when (value[index]) {
                    '\\' -> if (Parsing.isEscapable(value, index + 1)) index++
                    ']' -> return index
                    '[' -> return -1
                }
                index++
            }
            return value.length
        }

        // End of a '<...>' token or of a run with balanced parentheses; -1 if there is none.
        @JvmStatic
        @Suppress("MagicNumber")
        fun scanToken(value: CharSequence, startIndex: Int): Int {
            var index = startIndex
            if (index >= value.length) return -1
            // Angle form: returns the index after the first unescaped '>', so "<ab>" from 0 gives
            // 4; a newline, another '<' or the end of input gives -1.
            if (value[index] == '<') {
                while (true) {
                    index++
                    if (index >= value.length) return -1
                    val current = value[index]
                    if (current == '\n' || current == '<') return -1
                    if (current == '>') return index + 1
                    if (current == '\\' && Parsing.isEscapable(value, index + 1)) index++
                }
            }

            // Counts open parentheses; a ')' at depth zero ends the token and is not part of it.
            var groupDepth = 0
            while (index < value.length) {
                val current = value[index]
                // A space or NUL ends the token, and an empty token at startIndex is rejected with
                // -1.
                if (current == ' ' || current == '\u0000') {
                    return if (index == startIndex) -1 else index
                }
                if (current == ')') {
                    if (groupDepth == 0) return index
                    groupDepth--
                } else if (current == '(') {
                    // Nesting deeper than 32 open parentheses rejects the whole token.
                    groupDepth++
                    if (groupDepth > 32) return -1
                } else if (Character.isISOControl(current)) {
                    return if (index == startIndex) -1 else index
                } else if (current == '\\' && Parsing.isEscapable(value, index + 1)) {
                    index++
                }
                index++
            }
            // Example: "a(b)c d" from 0 raises the depth to 1 at '(', drops it back to 0 at ')'
            // and stops at the space, returning 5.
            return value.length
        }

        @JvmStatic
        fun logDebug(tag: String, format: String, argument: Any) {
            val runtimeTag = logTag(tag)
            // isLoggable is checked first, so the format string is only expanded when debug
            // logging is on for this tag.
            if (Log.isLoggable(runtimeTag, Log.DEBUG)) {
                Log.d(runtimeTag, format.format(argument))
            }
        }

        @JvmStatic
        fun logError(tag: String, message: String, throwable: Exception?) {
            val runtimeTag = logTag(tag)
            // throwable may be null, in which case only the message is logged.
            if (Log.isLoggable(runtimeTag, Log.ERROR)) {
                Log.e(runtimeTag, message, throwable)
            }
        }

        @JvmStatic
        fun closeSafely(resource: AutoCloseable?, thrown: Throwable?) {
            // A null resource is ignored.
            if (resource == null) return
            if (thrown == null) {
                // With no earlier error, an exception from close propagates to the caller.
                resource.close()
                return
            }
            try {
                resource.close()
            } catch (closeError: Throwable) {
                // With an earlier error, a close failure is attached to it as suppressed and is
                // not thrown; rethrowing the earlier error is left to the caller.
                thrown.addSuppressed(closeError)
            }
        }

        @JvmStatic
        fun withOpened(sql: String, connection: SQLiteConnection) {
            // Prepares the statement, steps it once and discards any result; use closes the
            // statement even if step throws.
            connection.prepare(sql).use { it.step() }
        }

        @JvmStatic
        fun throwSqlError(errorCode: Int, reason: String): Nothing {
            // The Nothing return type lets callers use this call where a value is expected.
            throw SQLException("Error code: $errorCode, message: $reason")
        }

        @JvmStatic
        fun KClass<*>.toJavaClass(): Class<*> = this.java

        @JvmStatic
        fun KClass<*>.toWrapperClass(): Class<*> {
            val javaClass = this.java
            // Reference types come back unchanged; a primitive is mapped by its Java name, so
            // Int::class gives java.lang.Integer.
            if (!javaClass.isPrimitive) return javaClass
            return when (javaClass.name) {
                "boolean" -> Boolean::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> javaClass
            }
        }

        // Log tags were limited to 23 characters before API 26.
        @JvmStatic
        fun logTag(tag: String): String {
            val combined = "TRuntime.$tag"
            // Example: with tag "NetworkClientHelper" the combined tag is 28 characters, so before
            // API 26 it is cut to its first 23.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && combined.length > 23) {
                combined.substring(0, 23)
            } else {
                combined
            }
        }
    }

    abstract fun isReady(): Boolean

    /**
     * Default is a no-op; subclasses may override it.
     */
    open fun onStateChanged(enabled: Boolean) {}

    abstract fun setActive(enabled: Boolean)

    abstract fun setMode(mode: Int)

    /**
     * Both StateCallback hooks are empty here and can be overridden.
     */
    override fun onStarted() {}

    override fun onStopped() {}

    abstract fun applyTypeface(typeface: Typeface, override: Boolean)
}
