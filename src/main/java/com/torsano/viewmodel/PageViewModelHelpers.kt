/*
 * Function objects that QuizViewModel and VideoViewModel use as flow mappers, combiners and
 * collectors, each reading and writing the model's state flows. On a quiz page, the picked answer,
 * combined with whether the page shows, triggers one submission. The shown and active signals
 * drive the countdown, and a timeout closes an open question and emits NEXT_PAGE. On a video page,
 * one collector keeps the loading state until the player is ready with the page's uri. Another
 * prepares and plays the video, following the story's held flow. Further collectors poll progress
 * for tracking and mirror the player state, moving the story on when the page's own video ends.
 */
package com.torsano.viewmodel

import com.torsano.data.DataSource
import com.torsano.pager.StoryEvent
import com.torsano.player.StorytellerPlayer
import com.torsano.timer.CountdownTimer
import com.torsano.ui.pager.StoryViewModel
import com.torsano.ui.pager.pages.QuizViewModel
import com.torsano.ui.pager.pages.VideoViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlin.coroutines.Continuation

class QuizViewModelCompanion

class VideoViewModelCompanion

// QuizViewModel

/** Whether the user has picked an answer. */
class AnswerStateMapper(answerId: MutableStateFlow<String?>) : Flow<Boolean> by answerId.map({ it != null })

/**
 * Yields true only while both inputs are true, so (true, false) gives false.
 */
class ContentCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(answered: Boolean, shown: Boolean) = answered && shown
}

/**
 * Every one of the three inputs must be true. A single false, such as an unanswered question,
 * makes the result false.
 */
class QuizStateCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(answered: Boolean, selected: Boolean, visible: Boolean) = answered && selected && visible
}

/** A question answered before shows that answer again. */
class PageInitCollector(private val model: QuizViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * A null selectedAnswerId flow or a null value leaves answerId untouched, so the answer state
     * stays false until the user picks.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        model.selectedAnswerId?.value?.let { model.answerId.value = it }
    }
}

/** The answer the user picked on the shown page is submitted, once; the countdown runs on. */
class AnswerCollector(private val model: QuizViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(answered: Boolean) {
        val answerId = model.answerId.value as String?
        if (!answered || answerId == null || model.isQuestionResolved) return
        // Reached only with a true signal, a set answer id and an unresolved question. A false
        // signal, no answer or a question already resolved submits nothing.
        model.quizRepository.submitAnswer(model.story, model.page, model.quiz, answerId, model.playbackMode, model.dataSource)
    }
}

/** A quiz page plays no video. */
class PlaybackCollector(private val player: StorytellerPlayer, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    /**
     * Pauses on every emission and ignores the value it gets.
     */
    override suspend fun invoke(answered: Boolean) = player.pause()
}

/** The countdown waits while the page is not active. */
class ScreenEventCollector(private val storyViewModel: StoryViewModel, private val model: QuizViewModel, continuation: Continuation<*>?) :
    suspend (Boolean) -> Unit {
    override suspend fun invoke(active: Boolean) {
        // Only pausing happens here. Going active again changes nothing, and in this file the
        // countdown resumes only in DataSourceCollector when shown turns true.
        if (!active) model.countdownTimer.pause()
    }
}

/** The countdown runs while the page shows, answered or not; a page that shows again counts down again. */
class DataSourceCollector(private val model: QuizViewModel, private val dataSource: DataSource, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    /**
     * A true value resumes the countdown where it stood, and a false value resets it. Hiding a
     * page therefore drops its progress, while ScreenEventCollector's pause keeps it.
     */
    override suspend fun invoke(shown: Boolean) = if (shown) model.countdownTimer.resume() else model.countdownTimer.reset()
}

/** The quiz timed out: an open question times out. */
class TimeoutCollector(private val model: QuizViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(timedOut: Boolean) {
        // Needs question data and an open question, so a page without a question, or one already
        // resolved, is left alone.
        if (timedOut && model.questionData != null && !model.isQuestionResolved) model.timeoutQuestion()
    }
}

/** The question's time ran out: an open question times out, and the story moves to its next page. */
class TimeoutCallback(private val storyViewModel: StoryViewModel, private val timer: CountdownTimer, private val model: QuizViewModel, private val pageId: String) :
    CountdownTimer.Callback {
    override fun onTimeout() {
        // Same check as TimeoutCollector, so an expired timer never re-times-out a resolved
        // question.
        if (model.questionData != null && !model.isQuestionResolved) model.timeoutQuestion()
        // Emitted even when no question was open. tryEmit does not suspend, which suits this plain
        // callback, and it returns false instead of waiting when the flow cannot take the event.
        storyViewModel.events.tryEmit(StoryEvent.NEXT_PAGE)
    }
}

// VideoViewModel

class VideoStateCombiner(continuation: Continuation<*>?) : suspend (Boolean, Boolean, Boolean) -> Boolean {
    /**
     * Yields true only while the page shows and its story is both selected and visible.
     */
    override suspend fun invoke(shown: Boolean, selected: Boolean, visible: Boolean) = shown && selected && visible
}

/** The page is loading until the player is ready with its video (loaded when the page plays). */
class VideoLifecycleCollector(private val model: VideoViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Set first, so the page shows as loading for the whole wait.
        model.loadingState.value = true
        // Readiness counts only while the player holds this page's uri. A ready signal left from
        // another page's video does not end loading, and if this never comes, loading stays true.
        model.storytellerPlayer.getReadyFlow().first { it && model.storytellerPlayer.uri == model.page.uri }
        model.loadingState.value = false
    }
}

/**
 * While its page shows on the selected, visible story, the page's video plays from its start once
 * ready, and stops while the story is held; when the page stops showing, the player lets it go.
 */
class PlaybackStateCollector(private val model: VideoViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(play: Boolean) {
        val player = model.storytellerPlayer
        if (!play) {
            // Releases only if the player still holds this page's uri. A page that stops showing
            // thus leaves alone a video that another page has since prepared.
            if (player.uri == model.page.uri) player.release()
            return
        }
        player.prepare(model.page.uri)
        // Waits for readiness before following the held flow. That flow is a StateFlow, which
        // never completes, so the collect below runs until its coroutine is cancelled: each true
        // pauses and each false plays.
        player.getReadyFlow().first { it }
        (model.storyViewModel.heldFlow as MutableStateFlow<Boolean>).collect { held -> if (held) player.pause() else player.play() }
    }
}

/** While the page shows, its progress goes to the ad quartile tracking. */
class SectionCollector(private val model: VideoViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(shown: Boolean) {
        // Scales the page duration by 1000 before dividing the position by it. A duration of 30
        // gives 30000, and a position of 7500 reports 0.25.
        val duration = model.page.duration * 1000f
        // shown is fixed for this call, so the loop ends only when combinedFlow stops being true.
        // A false shown, or a duration of 0 or less, skips it, which also avoids a division by
        // zero.
        while (shown && model.combinedFlow.value == true && duration > 0) {
            model.trackAdProgress(model.storytellerPlayer.getCurrentPosition() / duration)
            // Progress is sampled four times a second while the loop runs.
            delay(250)
        }
    }
}

class ErrorCollector(private val model: VideoViewModel, continuation: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(state: Any?) {
        // Ignores its argument and reads the player's current state. ERROR gives true, and any
        // other state gives null, not false, through takeIf.
        model.errorState.value = (model.storytellerPlayer.getPlaybackStateFlow().value == StorytellerPlayer.State.ERROR).takeIf { it }
    }
}

/** Playing and buffering follow the player; the page's own video that ended on the shown page moves the story on. */
class PlayerStateCollector(private val model: VideoViewModel, continuation: Continuation<*>?) : suspend (Boolean, StorytellerPlayer.State) -> Unit {
    override suspend fun invoke(shown: Boolean, state: StorytellerPlayer.State) {
        model.playingState.value = state == StorytellerPlayer.State.PLAYING
        // Only PREPARING counts as buffering. Every other state clears it.
        model.bufferingState.value = state == StorytellerPlayer.State.PREPARING
        val player = model.storytellerPlayer
        // The video must be this page's uri on the shown page, and the player's current state must
        // still equal the emitted one. A stale ENDED from another video, or one already replaced,
        // then moves nothing.
        if (shown && state == StorytellerPlayer.State.ENDED && player.uri == model.page.uri && player.getPlaybackStateFlow().value == state) {
            // Marked finished before the NEXT_PAGE event goes out.
            model.finishedFlow.value = true
            model.storyViewModel.events.tryEmit(StoryEvent.NEXT_PAGE)
        }
    }
}

/** The pages whose video was shown. */
class ViewedSectionsCollector(private val model: VideoViewModel, continuation: Continuation<*>?) : suspend (Boolean) -> Unit {
    override suspend fun invoke(shown: Boolean) {
        // Each showing writes true under the page id again. Repeats overwrite the same entry, and
        // not showing never removes it.
        if (shown) (model.viewedSections as MutableMap<Any, Any>)[model.pageId] = true
    }
}
