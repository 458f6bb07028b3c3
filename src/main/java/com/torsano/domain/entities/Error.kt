package com.torsano.domain.entities

import androidx.annotation.Keep

/**
 * Possible errors that can be emitted to the calling app
 */

@Keep
sealed class Error(message: String, cause: Exception? = null) : Exception(message, cause){
    /**
     * Indicates problems initialising the Storyteller SDK
     */
    @Keep
    data class InitiailizationError(override val cause: Exception? = null) : Error("Storyteller initialization error. Cannot initialise.", cause)

    /**
     * Indicates problems initialising the Storyteller SDK
     */
    @Keep
    data class InvalidAPIKeyError(override val cause: Exception? = null) : Error("Storyteller initialization error. Ensure the correct API key is used,", cause)

    /**
     * Indicates problems initialising the Storyteller SDK
     */
    @Keep
    data class NetworkTimeoutError(override val cause: Exception? = null) : Error("Storyteller initialization error. Ensure the device has access to network.", cause)

    /**
     * Indicates problems initialising the Storyteller SDK
     */
    @Keep
    data class JSONParseError(override val cause: Exception? = null) : Error("Storyteller initialization error. Problem with parsing settings", cause)

    /**
     * Indicates that user ID is not valid
     */
    @Keep
    object InvalidUserError : Error("User id is not valid. Ensure the API key is correct.")

    /**
     * Indicates that content matching requested user cannot be found
     */
    @Keep
    object ContentNotFoundError : Error("Unable to load content for user. Ensure the API key is correct.")

    /**
     * Indicates that content could not open an invalid deep link
     */
    @Keep
    data class InvalidDeepLinkError(val link: String?): Error("Unable to open content. Ensure $link is a valid Storyteller deep link")

    /**
     * Indicates a problem with initializing exoplayer - most likely that there are too many encoders active
     */
    @Keep
    data class VideoInitializationError(override val cause: Exception): Error("Unable to initialize exo-player. Too many encoders in use", cause)

    /**
     * Indicates a problem with getting data from the network
     */
    @Keep
    data class NetworkError(override val cause: Exception? = null): Error("Problem with getting the data from network. ", cause)

    /**
     * Indicates a problem with getting the settings from the API
     */
    @Keep
    data class SettingsError(override val cause: Exception? = null): Error("Unable to load settings. Please check connection and try again", cause)

    /**
     * General Storyteller error
     */
    @Keep
    data class StorytellerError(override val cause: Exception? = null): Error("Unclassified Storyteller exception", cause)

    /**
     * Attempted operation off the main thread
     */
    @Keep
    data class OperationNotOnMainThreadError(override val cause: Exception? = null): Error("This operation should be run on the main thread", cause)

    /**
     * Operation failed because collection does not have clip with id provided
     */
    @Keep
    data class CollectionDoesNotHaveClipWithIdError(override val cause: Exception? = null): Error("Collection does not have clip with id", cause)

    /**
     * Settings stored on the device could not be loaded
     */
    @Keep
    data class LocalSettingsError(override val cause: Exception? = null): Error("Unable to load local settings", cause)

}
