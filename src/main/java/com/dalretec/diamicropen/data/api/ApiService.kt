/*
 * Declares the Retrofit endpoints as suspend functions. Each returns a raw Response, so callers
 * check the status code and error body themselves instead of getting an exception on a failed HTTP
 * status.
 */
package com.dalretec.diamicropen.data.api

import com.dalretec.diamicropen.data.model.GlucoseResponse
import com.dalretec.diamicropen.data.model.LicenseRequest
import com.dalretec.diamicropen.data.model.LicenseResponse
import com.dalretec.diamicropen.data.model.PenArchiveRequest
import com.dalretec.diamicropen.data.model.PenArchiveResponse
import com.dalretec.diamicropen.data.model.PenDataRequest
import com.dalretec.diamicropen.data.model.PenDataResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("check_license.php")
    suspend fun checkLicense(
        @Body request: LicenseRequest
    ): Response<LicenseResponse>

    @POST("get_pen_data.php")
    suspend fun getPenData(@Body request: PenDataRequest): Response<PenDataResponse>

    /**
     * Uses the same path as getPenData; the two differ only in their request and response types.
     */
    @POST("get_pen_data.php")
    suspend fun getPenArchive(@Body request: PenArchiveRequest): Response<PenArchiveResponse>

    /**
     * The path is relative to the Retrofit base URL. The count goes in the query string and the
     * secret in an api-secret header.
     */
    @GET("entries.json")
    suspend fun getGlucoseData(
        @Header("api-secret") apiSecret: String,
        @Query("count") count: Int
    ): Response<List<GlucoseResponse>>
}
