/*
 * Sends requests through one shared OkHttp client, parses each reply into GondarProto.TicpodResp
 * with Gson, and posts the result or the error to a callback on the main looper. bindTicpod posts
 * a JSON body and queryDeviceName sends a GET with the address as a query parameter; both go
 * through enqueue. The base URL is read from the system property on every call, so a change
 * applies to the next request.
 */
package com.torsazo.ticpod.data.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.torsazo.be.gondar.GondarProto
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The account backend's earbud calls: bind a pair of earbuds (both classic addresses and the model,
 * optionally a new name) to the account, and ask the name stored for an earbud. Replies arrive on
 * the main thread. The base URL comes from the setting companion.ticpod.base_url.
 */
class TicpodApi {

    private val client = OkHttpClient()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Paths are resolved relative to this base, so a base ending in "/api/" turns "ticpod/bind"
     * into "/api/ticpod/bind".
     */
    private fun baseUrl(): HttpUrl = HttpUrl.get(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))

    fun bindTicpod(
        mac1: String,
        mac2: String,
        model: String,
        onSuccess: (GondarProto.TicpodResp) -> Unit,
        onError: (Throwable) -> Unit = {},
        name: String? = null,
    ) {
        val body = JsonObject()
        body.addProperty("mac1", mac1)
        body.addProperty("mac2", mac2)
        body.addProperty("model", model)
        // With no name the field is left out of the JSON instead of being sent as null.
        if (name != null) {
            body.addProperty("name", name)
        }
        val request = Request.Builder()
            .url(baseUrl().resolve("ticpod/bind")!!)
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
            .build()
        enqueue(request, onSuccess, onError)
    }

    fun queryDeviceName(address: String, onSuccess: (GondarProto.TicpodResp) -> Unit, onError: (Throwable) -> Unit) {
        val url = baseUrl().resolve("ticpod/name")!!.newBuilder().addQueryParameter("address", address).build()
        enqueue(Request.Builder().url(url).get().build(), onSuccess, onError)
    }

    private fun enqueue(request: Request, onSuccess: (GondarProto.TicpodResp) -> Unit, onError: (Throwable) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body()?.string()
                // A non-2xx status and a missing body both reach onError as an IOException naming
                // the status, such as "HTTP 404".
                if (!response.isSuccessful || text == null) {
                    mainHandler.post { onError(IOException("HTTP " + response.code())) }
                    return
                }
                // Unparsable JSON also goes to onError, so each path through onResponse posts
                // exactly one callback.
                val resp = try {
                    gson.fromJson(text, GondarProto.TicpodResp::class.java)
                } catch (e: JsonParseException) {
                    mainHandler.post { onError(e) }
                    return
                }
                mainHandler.post { onSuccess(resp) }
            }
        })
    }

    companion object {
        const val BASE_URL_PROPERTY = "companion.ticpod.base_url"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8096/"
    }
}
