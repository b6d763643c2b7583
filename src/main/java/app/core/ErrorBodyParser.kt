/*
 * Turns the backend's JSON envelope into an ApiException in one private method, reached from two
 * entry styles. String bodies go through parse, which swallows every failure and yields null.
 * Parsed objects go through throwIfError, which throws instead.
 */
package app.core

import com.belnelix.app.data.repository.ApiException
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Reads the backend's envelope {status, title, error, err_code, error_code, display_type, nonce, msg}: a
 * status of "error" is an [ApiException](error, err_code, display_type ?: "toast", title).
 */
object ErrorBodyParser {

    /** The ApiException an error body carries; null when it is absent, not JSON or not an error. */
    fun parse(body: String?): Exception? = try {
        // A body that is a JSON array or primitive fails at asJsonObject and lands in the catch,
        // so it also gives null.
        if (body.isNullOrBlank()) null else toApiException(JsonParser.parseString(body).asJsonObject)
    } catch (e: Exception) {
        null
    }

    /**
     * Alias of parse, with the same result.
     */
    fun parseError(body: String?): Exception? = parse(body)

    fun String?.parseErrorMessage(): Exception? = parse(this)

    /** Throws the envelope's ApiException when its status is "error"; returns otherwise. */
    fun throwIfError(json: JsonObject) {
        toApiException(json)?.let { throw it }
    }

    /**
     * Alternative names for throwIfError; each behaves identically.
     */
    fun checkForError(json: JsonObject) = throwIfError(json)
    fun checkResponse(json: JsonObject) = throwIfError(json)
    fun ensureNoError(json: JsonObject) = throwIfError(json)
    fun handleResponseJson(json: JsonObject) = throwIfError(json)
    fun consume(json: JsonObject) = throwIfError(json)

    private fun toApiException(json: JsonObject): ApiException? {
        // Only the exact string "error" counts. A missing status or any other value returns null.
        if (json.text("status") != "error") return null
        // A missing or JSON-null err_code becomes 0. error_code is set after construction rather
        // than passed in.
        return ApiException(
            json.text("error") ?: "请求失败",
            json.get("err_code")?.takeUnless(JsonElement::isJsonNull)?.asInt ?: 0,
            json.text("display_type") ?: "toast",
            json.text("title"),
        ).apply { errorCode = json.text("error_code") }
    }

    /**
     * Returns null for an absent key or JSON null. An object or array value makes asString throw.
     */
    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless(JsonElement::isJsonNull)?.asString
}
