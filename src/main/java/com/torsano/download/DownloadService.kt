/*
 * Runs a blocking OkHttp call on the IO dispatcher and streams the body into
 * cacheDir/storyteller_share/name, then returns that file.
 */
package com.torsano.download

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads a page's media into the app's cache, for sharing it as a file. */
class DownloadService(private val context: Context, private val client: OkHttpClient = OkHttpClient()) {
    suspend fun download(uri: Uri, name: String): File = withContext(Dispatchers.IO) {
        // mkdirs does nothing if the folder already exists. A file of the same name is
        // overwritten.
        val file = File(File(context.cacheDir, "storyteller_share").apply { mkdirs() }, name)
        // use closes the response even when the check throws. A non-success code raises
        // IllegalStateException before the file is opened for writing.
        client.newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code}" }
            file.outputStream().use { response.body!!.byteStream().copyTo(it) }
        }
        file
    }
}
