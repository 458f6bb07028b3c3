/*
 * Holds a data source's stories for both its lists and its player. setStories takes the loaded
 * stories. It builds one entry per story with the page that story shows, and it seeds poll-vote
 * holders and quiz state from the user status store, which it reads through prefs. show and
 * movePage then move the current story and its page, and pagesFlow mirrors the current story's
 * page. Votes, read pages and quiz answers go back to that store as a read, change and save of a
 * whole UserStatusStore, and markAsRead also feeds the read-page flow that storyListFlow combines
 * with the source list. setStories and clearAnswers lock on the repository, so a clear never
 * interleaves with a load.
 */
package com.torsano.data

import android.net.Uri
import com.torsano.di.AppComponentHolder
import com.torsano.domain.entities.UserStatusStore
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.domain.entities.quiz.QuizAnswer
import com.torsano.domain.entities.stories.Story
import com.torsano.remote.dtos.ReadStatus
import com.torsano.remote.dtos.TriviaQuizAnswerDto
import com.torsano.remote.dtos.TriviaQuizDto
import com.torsano.remote.dtos.TriviaQuizQuestionDto
import com.torsano.x1.ReadStatusRepositoryImpl
import com.torsano.y.StoryListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The stories a player shows, read by the page view models. */
interface StoryStore {
    fun getStoryHolders(): Map<String, StoryHolder>
    fun getStories(): StateFlow<List<Story>>
    fun getCurrentStoryFlow(): StateFlow<Story?>
    fun getPollVotes(): Map<String, PollVoteHolder>
    fun getQuizzes(): Map<String, QuizData>
}

/** One story of the store. */
interface StoryHolder {
    fun getStory(): Story
}

/**
 * Gives Java callers an empty holder: a StoryEntry with Story.EMPTY whose page state starts at
 * Page.EMPTY.
 */
object StoryHolderFactory {
    @JvmStatic fun empty(): StoryHolder = StoryEntryDefaults.empty()
}

/** A story of the store and the page it shows. */
class StoryEntry(@JvmField val story: Story, @JvmField val pageState: MutableStateFlow<Page?>) : StoryHolder {
    override fun getStory() = story
}

object StoryEntryDefaults {
    @JvmStatic fun empty() = StoryEntry(Story.EMPTY, MutableStateFlow(Page.EMPTY))
}

/** A poll's vote counts by option key, and the option this user chose (null before voting). */
@Serializable
data class PollVotes(val counts: Map<String, Int>, val selected: String?)

/** A vote as the user's status store keeps it: one JSON entry of its poll answers per poll page. */
@Serializable
data class PollAnswer(val pageId: String, val votes: PollVotes)

class PollVoteHolder {
    /**
     * Null until a vote is known; setStories fills it from the status store and leaves it null
     * when the store has none for the page.
     */
    private val votes = MutableStateFlow<PollVotes?>(null)
    fun getVotes() = votes
}

object PollVoteHolderFactory {
    @JvmStatic fun empty() = PollVoteHolder()
}

/** A question of a quiz: its text, its answers, the answer chosen, and whether it is locked or timed out. */
class QuestionData(@JvmField val answers: List<QuizAnswer>, @JvmField val text: String?) {
    /**
     * Null until an answer is chosen; setStories and submitAnswer set it together with
     * answerLocked, both using the quizId/questionId key of the status store.
     */
    private val selectedAnswerId = MutableStateFlow<String?>(null)
    private val answerLocked = MutableStateFlow(false)
    @JvmField val timedOut = MutableStateFlow(false)
    fun getAnswers() = answers
    fun getSelectedAnswerId() = selectedAnswerId
    fun getAnswerLocked() = answerLocked
}

/** A quiz's questions by question id, its time limit in seconds and its time-out state. */
class QuizData(@JvmField val questions: Map<String, QuestionData> = emptyMap(), private val timeLimit: Int = 0) {
    private val timeoutState: MutableSharedFlow<Boolean> = MutableStateFlow(false)
    fun getQuestions() = questions
    fun getTimeLimit() = timeLimit
    fun getTimeoutState() = timeoutState

    /** The number of questions answered with a correct answer. */
    fun score() = questions.values.count { q -> q.answers.any { it.isCorrect && it.id == q.getSelectedAnswerId().value } }
}

object QuizDataFactory {
    @JvmStatic fun create() = QuizData()

    /**
     * Builds a quiz from its DTO: questions keyed by question id, each answer wrapped in
     * QuizAnswer, and a time limit that sums every question's duration.
     */
    @JvmStatic fun create(dto: TriviaQuizDto): QuizData {
        // associate keeps the last question when two share an id.
        val questions = (dto.questions as List<TriviaQuizQuestionDto>).associate { q ->
            q.questionId to QuestionData((q.answers as List<TriviaQuizAnswerDto>).map { QuizAnswer(it) }, q.questionText)
        }
        // Null durations count as 0, so durations 10, null and 20 give a limit of 30; the Long sum
        // is narrowed to Int.
        val timeLimit = (dto.questions as List<TriviaQuizQuestionDto>).sumOf { it.duration ?: 0L }.toInt()
        return QuizData(questions, timeLimit)
    }
}

/** Whether a story's pager page is visible and selected. */
class PagerState {
    private val pageVisibleFlow = MutableStateFlow(false)
    private val pageSelectedFlow = MutableStateFlow(false)
    fun getPageVisibleFlow() = pageVisibleFlow
    fun getPageSelectedFlow() = pageSelectedFlow
}

/** The pages of the stories a data source holds, by page id. */
class PageRepository

/**
 * A data source's story store: for its lists, the stories with what the user has read of them; for the
 * player, the stories in order, each story's entry with its shown page, the current story, poll votes
 * by page id and quizzes by quiz id. Votes and answers are kept in the current user's status store and read
 * back from it; those held here are cleared when the user changes.
 */
class QuizRepository(source: Flow<List<Story>>, private val readStatus: ReadStatusRepositoryImpl) : StoryStore {
    /**
     * Shared with the read-status repository; markAsRead publishes into this flow, and
     * storyListFlow re-emits whenever it changes.
     */
    private val readPages = readStatus.readPages

    /** Ids of the stories opened in the player. */
    val visitedIds: MutableSet<String> = LinkedHashSet()

    val playCardResolver = PlayCardResolver()

    /** A story is read when the server says so or when all its pages have been read here. */
    val storyListFlow: Flow<List<StoryListItem>> = combine(source, readPages) { list, read ->
        list.map { story ->
            StoryListItem(story, story.readStatus == ReadStatus.READ || story.pages.isNotEmpty() && story.pages.all { it.id in read })
        }
    }

    /**
     * Records a page as read in three places: the visited story ids, the shared read-page flow and
     * the user status store. The store is written only when the page is new to it, so reading a
     * page again saves nothing.
     */
    fun markAsRead(storyId: String, pageId: String) {
        // visitedIds keeps insertion order, so a story opened again keeps its first position in
        // statusMap.
        visitedIds += storyId
        // The lock on readStatus serialises changes to its mutable readPageIds; toSet publishes a
        // separate snapshot, and because the flow compares by equality, adding a page already
        // present emits nothing.
        synchronized(readStatus) { readPages.value = readStatus.readPageIds.apply { add(pageId) }.toSet() }
        val store = prefs.userStatusStore()
        if (pageId !in store.readPagesStore) {
            prefs.saveUserStatusStore(UserStatusStore(store.version, store.readPagesStore + pageId, store.pollAnswerStore, store.quizAnswerStore))
        }
    }

    /**
     * Maps every visited story id to true; stories never opened are absent rather than false.
     */
    fun statusMap(): Map<String, Boolean> = visitedIds.associateWith { true }

    /**
     * The read page ids as last published to readPages.
     */
    fun statusSet(): Set<String> = readPages.value

    @JvmField val stories = MutableStateFlow<List<Story>>(emptyList())
    @JvmField val currentStory = MutableStateFlow<Story?>(null)
    /**
     * Replaced as a whole by setStories; a reader keeps whichever map it fetched.
     */
    @JvmField var entries: Map<String, StoryEntry> = emptyMap()
    /**
     * Keyed by quiz id; setStories adds only quiz ids not yet held, and clearAnswers empties it.
     */
    @JvmField val quizzes: MutableMap<String, QuizData> = LinkedHashMap()
    /**
     * Keyed by page id, with the same add and clear rules as quizzes.
     */
    private val pollVotes = LinkedHashMap<String, PollVoteHolder>()
    /** The page shown by the current story. */
    val pagesFlow = MutableStateFlow<Page?>(null)
    val storiesFlow get() = stories

    fun getChanges() = stories
    fun getEntries() = entries
    override fun getStoryHolders() = entries
    override fun getStories() = stories
    override fun getCurrentStoryFlow() = currentStory
    override fun getPollVotes() = pollVotes
    override fun getQuizzes(): Map<String, QuizData> = quizzes

    /** Takes the loaded stories; entries of stories already held keep their shown page. */
    @Synchronized
    fun setStories(list: List<Story>, quizList: List<TriviaQuizDto> = emptyList()) {
        // Read once for the whole load, so every seeded vote and answer comes from the same
        // snapshot of the user's status store.
        val store = prefs.userStatusStore()
        // Each stored entry is one PollAnswer in JSON. When several share a page id, associate
        // keeps the later one, so the last kept vote wins. A malformed entry makes the decode
        // throw before entries or stories change.
        val votes = store.pollAnswerStore.map { Json.decodeFromString(PollAnswer.serializer(), it as String) }.associate { it.pageId to it.votes }
        // An existing entry is kept only when its story's pages equal the new ones. Otherwise, for
        // example when a page was added, the story restarts on its first page, or on null when it
        // has no pages.
        entries = list.associate { it.id to (entries[it.id]?.takeIf { e -> e.story.pages == it.pages } ?: StoryEntry(it, MutableStateFlow(it.pages.firstOrNull()))) }
        // Holders already present stay as they are, so a vote held in memory is not replaced by
        // the stored one; holders of pages no longer listed stay until clearAnswers.
        list.flatMap { it.pages }.forEach { page -> pollVotes.getOrPut(page.id) { PollVoteHolder().apply { getVotes().value = votes[page.id] } } }
        quizList.forEach { dto ->
            quizzes.getOrPut(dto.quizId) {
                QuizDataFactory.create(dto).apply {
                    questions.forEach { (questionId, question) ->
                        (store.quizAnswerStore?.get("${dto.quizId}/$questionId") as String?)?.let {
                            question.getSelectedAnswerId().value = it
                            question.getAnswerLocked().value = true
                        }
                    }
                }
            }
        }
        // Published last, so a collector that reacts to the new list already finds its entries,
        // votes and quizzes in place.
        stories.value = list
    }

    /** The user changed: the votes and answers held here were the previous user's. */
    @Synchronized
    fun clearAnswers() {
        pollVotes.clear()
        quizzes.clear()
    }

    /** Keeps the user's vote on a poll page in their status store. */
    fun keepVote(pageId: String, votes: PollVotes) {
        val store = prefs.userStatusStore()
        val entry = Json.encodeToString(PollAnswer.serializer(), PollAnswer(pageId, votes))
        prefs.saveUserStatusStore(UserStatusStore(store.version, store.readPagesStore, store.pollAnswerStore + entry, store.quizAnswerStore))
    }

    /** Makes a story current, showing the given page (or the entry's page). */
    fun show(storyId: String, page: Page? = null) {
        val entry = entries[storyId] ?: return
        if (page != null) entry.pageState.value = page
        currentStory.value = entry.story
        pagesFlow.value = entry.pageState.value
    }

    /** Moves a story by [step] pages; false when that leaves the story (the pager moves on). */
    fun movePage(storyId: String, step: Int): Boolean {
        val entry = entries[storyId] ?: return false
        // When the shown page is not among the story's pages, indexOf gives -1, so step 1 lands on
        // the first page.
        val index = entry.story.pages.indexOf(entry.pageState.value) + step
        val page = entry.story.pages.getOrNull(index) ?: return false
        entry.pageState.value = page
        // Only the current story drives pagesFlow; moving another story's page changes just its
        // entry.
        if (currentStory.value?.id == storyId) pagesFlow.value = page
        return true
    }

    /** Locks the question's answer and sends it through the data source. */
    fun submitAnswer(story: Story, page: Page, quiz: Quiz, answerId: String, mode: String, dataSource: DataSource) {
        val question = quizzes[quiz.quizId]?.questions?.get(quiz.questionId) ?: return
        question.getSelectedAnswerId().value = answerId
        question.getAnswerLocked().value = true
        val store = prefs.userStatusStore()
        // Quiz q1 and question 2 give the key "q1/2"; a second answer to the same question
        // replaces the first in the map.
        val answers = store.quizAnswerStore.orEmpty() + ("${quiz.quizId}/${quiz.questionId}" to answerId)
        prefs.saveUserStatusStore(UserStatusStore(store.version, store.readPagesStore, store.pollAnswerStore, answers))
        dataSource.getRepository().sendAnswer(story, page, quiz, answerId, mode)
    }

    /**
     * Looked up on every use, so the component must be set in ComponentRegistry before any method
     * that reads or writes the status store runs.
     */
    private val prefs get() = AppComponentHolder.get().prefsService.get()
}

/** Which play card the player shows first for a story: that of its first unread page. */
class PlayCardResolver {
    class Resolved(val playCardUri: Uri?)

    /**
     * Falls back to the first page when every page is read, and gives null when the story has no
     * pages; with pages a, b and c and only a read, b's card is chosen.
     */
    fun resolve(story: Story, visitedIds: Set<String>, statusMap: Map<String, Boolean>, readPageIds: Set<String>) =
        Resolved((story.pages.firstOrNull { it.id !in readPageIds } ?: story.pages.firstOrNull())?.playCardUri)
}
