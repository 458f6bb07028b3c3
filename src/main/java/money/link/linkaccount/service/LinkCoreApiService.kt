/*
 * Declares two authenticated GET calls for Retrofit. customerId fills the path segment, and token
 * is sent unchanged as the Authorization header, so callers must add any scheme prefix themselves.
 */
package money.link.linkaccount.service

import money.link.linkaccount.model.LinkAccountEnvelope
import money.link.linkaccount.model.LinkCustomer
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface LinkCoreApiService {

    @Headers("Accept: application/json")
    @GET("/public/v1/customers/{customerId}")
    fun getCustomer(@Path("customerId") customerId: String, @Header("Authorization") token: String): Call<LinkCustomer>

    @Headers("Accept: application/json")
    @GET("/public/v1/customers/{customerId}/accounts")
    fun getAccounts(@Path("customerId") customerId: String, @Header("Authorization") token: String): Call<LinkAccountEnvelope>

}
