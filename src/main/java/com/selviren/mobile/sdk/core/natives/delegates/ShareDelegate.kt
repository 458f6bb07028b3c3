/*
 * Shares a file sent by a web view as a data URI by writing its bytes to a cache file, wrapping
 * that file in a content URI and opening the system share chooser. handleMessage passes the
 * "shareFile" action to shareFile, which parses the URI and then runs createShareFileIntent,
 * getFileURI and createSharedFile in a coroutine. Every outcome ends in respondShareFile, which
 * answers the sender with a success flag. Failures along the way are reported through
 * logShareFileError, and analytics go through a weakly held logger, so every use is null-safe.
 */
package com.selviren.mobile.sdk.core.natives.delegates

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.analytics.model.payload.ShareFilePayload
import com.selviren.mobile.sdk.core.communication.WebViewMessage
import com.selviren.mobile.sdk.core.di.Dispatchers
import com.selviren.mobile.sdk.core.io.assets.writer.FileWriter
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.NativeFunctionsController
import com.selviren.mobile.sdk.core.natives.NativeFunctionsDelegate
import com.selviren.mobile.sdk.core.util.DataUri
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.FileUtils
import com.selviren.mobile.sdk.core.util.platform.IntentUtils
import com.selviren.mobile.sdk.core.util.platform.decodeToByteArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Acts as a native-function handler and as its own coroutine scope; the only action it accepts is
 * "shareFile".
 */
internal class ShareDelegate(analyticsLoggerDelegate: AnalyticsLoggerDelegate?) :
    NativeFunctionsDelegate, CoroutineScope {

    /**
     * Each read returns the IO dispatcher plus a new Job, so each coroutine launched from
     * shareFile runs under its own Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.io() + Job()

    /**
     * Read through WeakReferenceDelegate and used only with ?., so a missing logger skips
     * analytics instead of failing.
     */
    val analyticsLoggerDelegate by WeakReferenceDelegate(analyticsLoggerDelegate)

    /**
     * Runs on construction, and only when an application is set, so shared files cache clearing
     * happens before this instance writes any new file.
     */
    init {
        KlarnaMobileSDKCommon.application?.let {
            FileUtils.clearSharedFilesCache(it)
        }
    }

    /**
     * Checks if [ShareDelegate] can handle the message.
     */
    override fun canHandleMessage(message: WebViewMessage): Boolean {
        val action = message.action
        val canHandleMessage = action == "shareFile"

        return canHandleMessage
    }

    /**
     * Handle the message if it is accepted.
     */
    override fun handleMessage(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        val action = message.action

        // Any action other than "shareFile" is ignored without a response.
        when (action) {
            "shareFile"   -> shareFile(message, nativeFunctionsController)
        }
    }

    /**
     * Logs the error in share file flow.
     */
    @VisibleForTesting
    internal fun logShareFileError(
        message: String,
        fileName: String?,
        dataUri: DataUri?,
        dataUriRawValue: String?,
    ) {
        // Writes to the local log and also sends an error analytics event carrying the same file
        // details.
        loge(message)
        analyticsLoggerDelegate?.logEvent(
            createErrorEvent(
                name = "shareFileError",
                message = message
            )
                .add(
                    payload = ShareFilePayload.from(
                        fileName = fileName,
                        dataUri = dataUri,
                        dataUriRawValue = dataUriRawValue
                    )
                )
        )
    }

    /**
     * Sends a response to the webview with the result of sharing a file.
     *
     * @param message The [WebViewMessage] received from the webview.
     * @param nativeFunctionsController The [NativeFunctionsController] responsible for sending messages back to the webview.
     * @param fileName The name of the file that was shared.
     * @param dataUri The parsed data URI of the file that was shared.
     * @param dataUriRawValue The raw string value of the data URI of the file that was shared.
     * @param success A boolean indicating whether the file was successfully shared.
     */
    @VisibleForTesting
    internal fun respondShareFile(
        message: WebViewMessage,
        nativeFunctionsController: NativeFunctionsController,
        fileName: String?,
        dataUri: DataUri?,
        dataUriRawValue: String?,
        success: Boolean,
    ) {
        // Answers on the original sender's channel and reuses its messageId so the web side can
        // match the reply; success travels as the string "true" or "false".
        val response = WebViewMessage(
            action = "shareFileResponse",
            sender = nativeFunctionsController.targetName,
            receiver = message.sender,
            messageId = message.messageId,
            params = mapOf("success" to success.toString())
        )
        nativeFunctionsController.sendMessage(response)

        // Failures send no analytics event here, because each failing path calls logShareFileError
        // on its own.
        if (success) {
            analyticsLoggerDelegate?.logEvent(
                createEvent(name = Analytics.Event.SHARE_FILE_SUCCESS)
                    .add(
                        payload = ShareFilePayload.from(
                            fileName = fileName,
                            dataUri = dataUri,
                            dataUriRawValue = dataUriRawValue
                        )
                    )
            )
        }
    }

    /**
     * Creates an intent to share a file.
     *
     * @param fileName The name of the file to be shared.
     * @param dataUri The parsed data URI of the file to be shared.
     * @param dataUriRawValue The raw string value of the data URI of the file to be shared.
     * @return An [Intent] to share the file, or null if the file is not valid.
     */
    @VisibleForTesting
    internal suspend fun createShareFileIntent(
        fileName: String?,
        dataUri: DataUri,
        dataUriRawValue: String?,
    ): Intent? {
        val fileUri = getFileURI(
            fileName = fileName,
            dataUri = dataUri,
            dataUriRawValue = dataUriRawValue
        )

        // A null file URI means getFileURI has already logged the cause, so null is passed on
        // unchanged.
        val maybeShareFileIntent =
            fileUri?.let {
                val shareFileIntent = Intent()
                shareFileIntent.apply {
                    action = Intent.ACTION_SEND
                    type = dataUri.type
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // Lets the receiving app read the content URI without holding storage access
                    // itself.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // Putting the URI in ClipData as well as EXTRA_STREAM lets the read grant
                    // apply to it when the intent is wrapped in a chooser.
                    clipData = ClipData.newRawUri(
                        fileName, fileUri
                    )
                }

                shareFileIntent
            }

        return maybeShareFileIntent
    }

    /**
     * Returns the URI of the file described by the data URI in parameters.
     *
     * @param fileName The name of the file.
     * @param dataUri The parsed data URI of the file.
     * @param dataUriRawValue The raw string value of the data URI of the file.
     * @return The URI of the file, or null if the file could not be saved or retrieved.
     */
    internal suspend fun getFileURI(
        fileName: String?,
        dataUri: DataUri,
        dataUriRawValue: String?,
    ): Uri? = if (dataUri.content.isEmpty()) {
        // Empty content is rejected before any IO, so no empty file is written.
        logShareFileError(
            message = "Didn't create the file URI. The data content is empty.",
            fileName = fileName,
            dataUri = dataUri,
            dataUriRawValue = dataUriRawValue
        )

        null
    } else {
        // File creation, decoding and writing are blocking work, so they run on the IO dispatcher.
        withContext(Dispatchers.io()) {
            val application = KlarnaMobileSDKCommon.application
            if (application != null) {
                try {
                    val sharedFile = createSharedFile(
                        context = application,
                        name = fileName,
                        dataUri = dataUri,
                    )

                    // The base64 flag picks the decoding: for example, content "aGk=" with
                    // isBase64 true becomes the two bytes of "hi", while the same text without the
                    // flag is stored as its four characters.
                    val fileAsByteArray =
                        if (dataUri.isBase64) dataUri.content.decodeToByteArray() else dataUri.content.toByteArray()
                    FileWriter.writeByteArray(sharedFile, fileAsByteArray)

                    // The file is checked for existence and readability after the write, because
                    // the URI would be useless to the receiving app otherwise.
                    if (!FileUtils.fileExists(sharedFile)) {
                        logShareFileError(
                            message = "Failed to get the file URI. The file doesn't exist in the path.",
                            fileName = fileName,
                            dataUri = dataUri,
                            dataUriRawValue = dataUriRawValue
                        )
                        null
                    } else if (!FileUtils.fileIsReadable(sharedFile)) {
                        logShareFileError(
                            message = "Failed to read the file URI. The file is not readable in the path.",
                            fileName = fileName,
                            dataUri = dataUri,
                            dataUriRawValue = dataUriRawValue
                        )
                        null
                    } else {
                        // The authority is the app's package name plus a fixed share suffix; it
                        // has to match a provider declared for this cache folder.
                        FileUtils.getUriForFile(
                            context = application,
                            authority = "${application.applicationContext.packageName}.klarna.fileprovider.share",
                            file = sharedFile
                        )
                    }

                } catch (e: Throwable) {
                    // Catches every Throwable, including the IllegalArgumentException from
                    // createSharedFile and decoding errors, so the caller only ever sees null.
                    logShareFileError(
                        message = "Failed to get the file URI. Error: ${e.message}",
                        fileName = fileName,
                        dataUri = dataUri,
                        dataUriRawValue = dataUriRawValue
                    )
                    null
                }
            } else {
                logShareFileError(
                    message = "Missing application to get the file URI to share.",
                    fileName = fileName,
                    dataUri = dataUri,
                    dataUriRawValue = dataUriRawValue
                )
                null
            }
        }
    }

    /**
     * Shares a file given by a data URI.
     */
    @VisibleForTesting
    internal fun shareFile(message: WebViewMessage, nativeFunctionsController: NativeFunctionsController) {
        // Both params are optional; a missing fileName gets a generated name later, and a missing
        // dataUri goes to the parse-failure branch.
        val fileName = message.params["fileName"] as String?
        val dataUriRawValue = message.params["dataUri"] as String?
        val dataUri = DataUri.from(
            dataUriRawValue
        )

        // The start event is logged before validation, so every attempt is counted, even one whose
        // data URI fails to parse.
        analyticsLoggerDelegate?.logEvent(
            createEvent(name = Analytics.Event.SHARE_FILE)
                .add(
                    payload = ShareFilePayload.from(
                        fileName = fileName,
                        dataUri = dataUri,
                        dataUriRawValue = dataUriRawValue
                    )
                )
        )

        // A parse failure is answered synchronously without launching a coroutine.
        if (dataUri == null) {
            logShareFileError(
                message = "Failed to parse the Data URI.",
                fileName = fileName,
                dataUri = null,
                dataUriRawValue = dataUriRawValue
            )

            respondShareFile(
                message = message,
                nativeFunctionsController = nativeFunctionsController,
                fileName = fileName,
                dataUri = null,
                dataUriRawValue = dataUriRawValue,
                success = false
            )
        } else {
            // Runs in this delegate's own scope, so handleMessage returns before the file is
            // written.
            launch {
                val shareFileIntent = createShareFileIntent(
                    fileName = fileName,
                    dataUri = dataUri,
                    dataUriRawValue = dataUriRawValue
                )
                // Only the response is sent here; it always reports failure.
                if (shareFileIntent == null) {
                    // Error is handled when creating the intent
                    respondShareFile(
                        message = message,
                        nativeFunctionsController = nativeFunctionsController,
                        fileName = fileName,
                        dataUri = dataUri,
                        dataUriRawValue = dataUriRawValue,
                        success = false
                    )
                    return@launch
                }

                // The application is read again here; if it is now null, the run block answers
                // with failure.
                KlarnaMobileSDKCommon.application?.let { application ->
                    withContext(Dispatchers.main()) {
                        val isIntentResolvable =
                            IntentUtils.isIntentResolvable(application, shareFileIntent)

                        // When no app can take the intent, the chooser is never shown; the failure
                        // response goes out first and the error log follows.
                        if (isIntentResolvable) {
                            val chooserIntent = Intent.createChooser(shareFileIntent, null)
                            // The chooser is started from the application context rather than an
                            // Activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            // The result only tells whether the chooser was started, not whether
                            // the user went on to share.
                            val success = IntentUtils.startActivitySafe(
                                context = application,
                                intent = chooserIntent,
                                analyticsLoggerDelegate = analyticsLoggerDelegate
                            )
                            respondShareFile(
                                message = message,
                                nativeFunctionsController = nativeFunctionsController,
                                fileName = fileName,
                                dataUri = dataUri,
                                dataUriRawValue = dataUriRawValue,
                                success = success
                            )
                        } else {
                            respondShareFile(
                                message = message,
                                nativeFunctionsController = nativeFunctionsController,
                                fileName = fileName,
                                dataUri = dataUri,
                                dataUriRawValue = dataUriRawValue,
                                success = false
                            )
                            logShareFileError(
                                message = "Couldn't find any activities on the device to handle the file we were trying to share.",
                                fileName = fileName,
                                dataUri = dataUri,
                                dataUriRawValue = dataUriRawValue
                            )
                        }
                    }
                } ?: run {
                    respondShareFile(
                        message = message,
                        nativeFunctionsController = nativeFunctionsController,
                        fileName = fileName,
                        dataUri = dataUri,
                        dataUriRawValue = dataUriRawValue,
                        success = false
                    )
                    logShareFileError(
                        message = "Missing application while trying to share a file.",
                        fileName = fileName,
                        dataUri = dataUri,
                        dataUriRawValue = dataUriRawValue
                    )
                }
            }
        }
    }

    /**
     * Used to create a public file we can share with other apps on the device
     */
    internal fun createSharedFile(
        context: Context,
        name: String?,
        dataUri: DataUri
    ): File {
        // Every shared file lives in one subfolder of the cache; mkdirs does nothing if it already
        // exists.
        val cacheDirectory = File("${context.cacheDir}/klarna_mobile_sdk_shared_files")
        cacheDirectory.mkdirs()

        // A null, empty or blank name falls back to "file_" plus a random UUID, so unnamed shares
        // do not overwrite each other.
        var fileName = name.takeIf { it.isNullOrBlank().not() } ?: "file_${UUID.randomUUID()}"
        val extension = FileUtils.getExtensionFromFileName(fileName)
        // An extension is added only when the name has none: "report" with type "application/pdf"
        // becomes "report.pdf" if the MIME lookup returns "pdf", while "report.txt" stays
        // unchanged.
        if (extension == null) {
            val newExtension = FileUtils.getExtensionFromMimeType(dataUri.type)
            newExtension?.takeIf { it.isNullOrBlank().not() }?.let {
                fileName += ".$it"
            }
        }

        val file = File(cacheDirectory.path, fileName)
        // Comparing canonical paths rejects names such as "../x" or absolute paths that resolve
        // outside the folder; the trailing separator also rejects the folder itself and sibling
        // folders that share its prefix.
        if (!file.canonicalPath.startsWith(cacheDirectory.canonicalPath + File.separator)) {
            throw IllegalArgumentException("File name must point to a file inside the shared files directory.")
        }
        return file
    }
}
