/*
 * Runs the customer and account requests asynchronously and reports each outcome once, as a
 * Result, through the complete callback. Each call builds its own Retrofit client from baseUrl, so
 * calls share only the token and base URL. Account responses are parsed by a Gson that has the
 * enum and URL adapters registered, while customer responses use the default converter.
 */
package money.link.linkaccount.service

import com.google.gson.GsonBuilder
import money.link.linkaccount.LinkError
import money.link.linkaccount.model.LinkAccount
import money.link.linkaccount.model.LinkAccountEnvelope
import money.link.linkaccount.model.LinkAccountType
import money.link.linkaccount.model.LinkCustomer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URL

class LinkCoreService(private val accessToken: String, private val baseUrl: String) {

    fun getCustomer(customerId: String, complete: (Result<LinkCustomer>) -> Unit) {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // The "Bearer " prefix is added here because the API interface passes the header text
        // through as is.
        retrofit.create(LinkCoreApiService::class.java).getCustomer(customerId, "Bearer $accessToken")
            .enqueue(object : Callback<LinkCustomer> {
                override fun onFailure(call: Call<LinkCustomer>, t: Throwable) {
                    // A transport failure carries no HTTP status, so code 500 is reported, with
                    // the message "Error" when the throwable has none.
                    complete(Result.failure(LinkError(t.message ?: "Error", 500)))
                }

                override fun onResponse(call: Call<LinkCustomer>, response: Response<LinkCustomer>) {
                    // Retrofit gives a null body for non-2xx responses, and that null becomes a
                    // failure carrying the real response code.
                    response.body()?.run {
                        complete(Result.success(this))
                    } ?: complete(Result.failure(LinkError("Could not retrieve customer", response.code())))
                }
            })
    }

    fun getAccounts(customerId: String, complete: (Result<List<LinkAccount>>) -> Unit) {
        val gsonBuilder = GsonBuilder()
        // These adapters let account JSON turn type strings into LinkAccountType values and empty
        // url strings into null.
        gsonBuilder.registerTypeAdapter(LinkAccountType::class.java, AccountTypeDeserializer())
        gsonBuilder.registerTypeAdapter(URL::class.java, UrlDeserializer())
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .build()
        retrofit
            .create(LinkCoreApiService::class.java).getAccounts(customerId, "Bearer $accessToken")
            .enqueue(object : Callback<LinkAccountEnvelope> {
                override fun onFailure(call: Call<LinkAccountEnvelope>, t: Throwable) {
                    complete(Result.failure(LinkError(t.message ?: "Error", 500)))
                }

                override fun onResponse(call: Call<LinkAccountEnvelope>, response: Response<LinkAccountEnvelope>) {
                    response.body()?.run {
                        // Callers receive only the accountDetails list, not the envelope around
                        // it.
                        complete(Result.success(this.accountDetails))
                    } ?: complete(Result.failure(LinkError("Could not retrieve accounts", response.code())))
                }
            })
    }

}
