/*
 * Describes a story page as the server sends it, for kotlinx.serialization. Only id and type are
 * required; any other missing field takes its default, for example an empty swipeUpUrl, NONE as
 * action type, zero duration and a skippable page. The Java poll and quiz DTOs are attached
 * through serializer objects that delegate to their own serializers.
 */
package com.torsano.remote.dtos

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** One page of a story as the server sends it inside a story's "pages". */
@Keep
@Serializable
data class PageDto(
    val id: String,
    val type: PageType,
    val url: String? = null,
    val playcardUrl: String? = null,
    val swipeUpUrl: String = "",
    val swipeUpText: String = "",
    val actionType: ActionTypeDto = ActionTypeDto.NONE,
    val playStoreId: String = "",
    val showSwipeUpUi: Boolean = false,
    val duration: Int = 0,
    val isSkippable: Boolean = true,
    val deepLink: String = "",
    val shareMethod: ShareMethodDto? = null,
    val timestamp: String? = null,
    /** A poll page's poll. */
    @Serializable(with = PollDtoSerializer::class) val poll: PollDto? = null,
    /** A quiz page's quiz, and the question the page asks (none: the page shows the quiz's score). */
    @Serializable(with = TriviaQuizDtoSerializer::class) val triviaQuiz: TriviaQuizDto? = null,
    val questionId: String? = null,
)

/** The Java DTOs' serializers, as the Kotlin plugin takes them. */
object PollDtoSerializer : KSerializer<PollDto> by PollDto.`$serializer`.INSTANCE

/**
 * Delegating gives the annotation an object it can name while the quiz DTO's own serializer does
 * the work.
 */
object TriviaQuizDtoSerializer : KSerializer<TriviaQuizDto> by TriviaQuizDto.`$serializer`.INSTANCE
