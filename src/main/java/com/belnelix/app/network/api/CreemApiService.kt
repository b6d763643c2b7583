/*
 * Declares Retrofit calls for billing, products, checkout, purchases and usage. Every call is a
 * suspending POST that takes a nonce header and a caller-built RequestBody and returns
 * Response<PrivyEchoResponse>. The caller builds the body and reads the echoed payload, so the
 * endpoints differ only in their paths. Results are wrapped in Response, so HTTP error statuses
 * come back as values and the caller must check isSuccessful.
 */
package com.belnelix.app.network.api

import com.belnelix.app.network.model.PrivyEchoResponse

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Creem payment service API - All payment-related endpoints
 * Includes product management, checkout, purchase verification
 */
interface CreemApiService {
    // Billing & products
    @POST("/api/actived_purchases")
    suspend fun getActivedPurchases(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    /**
     * This path is separate from getProducts below; the two are different server routes despite
     * their similar names.
     */
    @POST("/api/get_products")
    suspend fun getCatalogProducts(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/creem/products")
    suspend fun getProducts(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/creem/checkouts")
    suspend fun createCheckout(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/creem/checkouts/status")
    suspend fun getCheckoutStatus(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/creem/customer_portal")
    suspend fun createCustomerPortal(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/confirm_purchase")
    suspend fun confirmPurchase(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    /**
     * Paths begin with a slash, so Retrofit resolves them from the host root and drops any path
     * segment in the base URL.
     */
    @POST("/api/purchase/preflight")
    suspend fun purchasePreflight(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/restore_purchase")
    suspend fun restorePurchase(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/get_usage")
    suspend fun getUsage(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>

    /**
     * The header name is lowercase here, unlike in other services, which makes no difference
     * because HTTP header names are case-insensitive.
     */
    @POST("/api/reduce_usage")
    suspend fun reduceUsage(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>
}
