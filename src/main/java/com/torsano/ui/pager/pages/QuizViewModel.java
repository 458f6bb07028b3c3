/*
 * The view model for a quiz page. On construction it starts a countdown for the page's duration
 * and builds eagerly shared state flows that merge the answer state, the base content and the
 * story's selected and visible flags. It then resolves the quiz's stored data, question, answers
 * and flags, and launches collectors on those flows in the view model scope. Every field that
 * collectors can reach through `this` is assigned before the launches at the end of the
 * constructor. isQuestionResolved reads the per-question flags, and timeoutQuestion marks the
 * question timed out and submits its first incorrect answer through the repository.
 */
package com.torsano.ui.pager.pages;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelKt;

import com.torsano.scope.ControllerScope;
import com.torsano.domain.entities.pages.Page;
import com.torsano.domain.entities.quiz.Quiz;
import com.torsano.domain.entities.quiz.QuizAnswer;
import com.torsano.domain.entities.stories.Story;
import com.torsano.timer.CountdownTimer;
import com.torsano.player.StorytellerPlayer;
import com.squareup.picasso.Picasso;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.data.QuizDataFactory;
import com.torsano.data.QuizData;
import com.torsano.data.QuestionData;
import com.torsano.data.DataSource;
import com.torsano.data.QuizRepository;
import com.torsano.viewmodel.AnswerStateMapper;
import com.torsano.viewmodel.ScreenEventCollector;
import com.torsano.viewmodel.PageInitCollector;
import com.torsano.viewmodel.QuizStateCombiner;
import com.torsano.viewmodel.TimeoutCallback;
import com.torsano.viewmodel.ContentCombiner;
import com.torsano.viewmodel.QuizViewModelCompanion;
import com.torsano.viewmodel.AnswerCollector;
import com.torsano.viewmodel.TimeoutCollector;
import com.torsano.viewmodel.PlaybackCollector;
import com.torsano.viewmodel.DataSourceCollector;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.MutableSharedFlow;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public final class QuizViewModel extends BasePageViewModel {
    public static final QuizViewModelCompanion Companion = new QuizViewModelCompanion();
    public final MutableStateFlow answerId;
    public final StateFlow answerStateFlow;
    public final MutableStateFlow answerLocked;
    public final List<QuizAnswer> answers;
    public final CountdownTimer countdownTimer;
    public final Picasso picasso;
    public final String playbackMode;
    public final Quiz quiz;
    public final QuestionData questionData;
    public final QuizData quizData;
    /**
     * This field initializer runs right after the super constructor returns, so getStoryStore()
     * already reflects the base class's setup. The store is cast to QuizRepository, so a store of
     * any other type throws ClassCastException while the view model is being built.
     */
    public final QuizRepository quizRepository = (QuizRepository) getStoryStore();
    public final MutableStateFlow selectedAnswerId;
    public final boolean summary;
    public final MutableSharedFlow timeoutState;
    public final int timeLimit;

    public QuizViewModel(DataSource dataSource, StoryViewModel storyViewModel, String storyId,
                         String pageId, ControllerScope scope, String playbackMode,
                         Picasso picasso, StorytellerPlayer storytellerPlayer) {
        super(dataSource, storyViewModel, storyId, pageId, scope, storytellerPlayer);
        this.playbackMode = playbackMode;
        this.picasso = picasso;
        this.answerId = StateFlowKt.MutableStateFlow(null);
        // The timer runs in the view model scope. The page duration is multiplied by 1000L, which
        // makes the product a long, so a duration of 15 becomes 15000.
        CountdownTimer countdownTimer = new CountdownTimer(ViewModelKt.getViewModelScope(this));

        // Set the duration using milliseconds
        countdownTimer.setDuration(getPage().getDuration() * 1000L);

        // Start the timer without auto-restart
        countdownTimer.start();
        countdownTimer.setAutoRestart(false);

        // Initialize the callback with the page
        countdownTimer.setCallback(new TimeoutCallback(storyViewModel, countdownTimer, this, pageId));
        this.countdownTimer = countdownTimer;

        AnswerStateMapper answerStateMapper = new AnswerStateMapper(this.answerId);
        // This must be assigned before the content flow below is built, because getContentFlow()
        // returns this field and would yield null if called earlier. It starts as FALSE and is
        // shared eagerly.
        this.answerStateFlow = FlowKt.stateIn(answerStateMapper, ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), Boolean.FALSE);

        // Define content flow
        StateFlow contentFlow = FlowKt.stateIn(
            FlowKt.flowCombine(getContentFlow(), getCombinedFlow(), new ContentCombiner(null)),
            ViewModelKt.getViewModelScope(this),
            SharingStarted.Companion.getEagerly(),
            Boolean.FALSE
        );

        // The stored content flow is merged with the story's selected and visible flows, again
        // starting at FALSE. The result is consumed only by the AnswerCollector launch below.
        StateFlow quizStateFlow = FlowKt.stateIn(FlowKt.combine(
            contentFlow,
            storyViewModel.getIsSelectedFlow(), storyViewModel.getIsVisibleFlow(),
            new QuizStateCombiner(null)
        ), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), Boolean.FALSE);
        // The quiz comes from the page's engagement data, and questionId and summary are read from
        // it.
        this.quiz = getPage().getEngagementData().getQuiz();
        String questionId = this.quiz.getQuestionId();
        this.summary = this.quiz.isSummary();

        // Get or create quiz data
        QuizData existingQuizData = getStoryStore().getQuizzes().get(this.quiz.getQuizId());
        // If the store has no entry for this quiz id, a fresh QuizData from the factory is used
        // instead, so the reads of questions, time limit and timeout state below have an object to
        // work on.
        if (existingQuizData == null) {
            existingQuizData = QuizDataFactory.create();
        }
        this.quizData = existingQuizData;

        // Get question data and answers
        this.questionData = quizData.getQuestions().get(questionId);
        // If the question id is not in the quiz data, answers, selectedAnswerId and answerLocked
        // are all left null, and isQuestionResolved handles those nulls.
        this.answers = this.questionData != null ? this.questionData.getAnswers() : null;
        this.timeLimit = this.quizData.getTimeLimit();

        // Initialize flags and states
        this.selectedAnswerId = this.questionData != null ? this.questionData.getSelectedAnswerId() : null;
        this.answerLocked = this.questionData != null ? this.questionData.getAnswerLocked() : null;
        // This comes from quizData, so it is never read from a missing entry. It is collected by
        // the TimeoutCollector launch below.
        timeoutState = quizData.getTimeoutState();

        // Subscribe to events
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PageInitCollector(this, null));
        // Each launchIn starts collection in viewModelScope, so the collection ends when the view
        // model is cleared.
        FlowKt.launchIn(FlowKt.onEach(quizStateFlow, new AnswerCollector(this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(contentFlow, new PlaybackCollector(storytellerPlayer, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getIsActiveFlow(), new ScreenEventCollector(storyViewModel, this, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(getCombinedFlow(), new DataSourceCollector(this, dataSource, null)), ViewModelKt.getViewModelScope(this));
        FlowKt.launchIn(FlowKt.onEach(this.timeoutState, new TimeoutCollector(this, null)), ViewModelKt.getViewModelScope(this));
    }

    /**
     * This runs on ON_RESUME of a lifecycle this object observes, which means it can run on every
     * resume, not just the first. It marks this storyId and pageId as read.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onMarkPageAsRead() {
        dataSource.getQuizRepository().markAsRead(storyId, pageId);
    }

    @Override
    public final StateFlow getContentFlow() {
        // This exposes the answer-state flow, which is also the first input of the content flow
        // built in the constructor.
        return this.answerStateFlow;
    }

    /**
     * A selected answer id is enough to count as resolved. Otherwise the answer-locked flag
     * decides. For example, a selected id of null with locked true gives true, and a question with
     * no data, where both flows are null, gives false.
     */
    public final boolean isQuestionResolved() {
        String selectedAnswerId = null;
        if (this.selectedAnswerId != null) {
            selectedAnswerId = (String) this.selectedAnswerId.getValue();
        }

        if (selectedAnswerId != null) {
            return true;
        }

        return this.answerLocked != null && ((Boolean) this.answerLocked.getValue()).booleanValue();
    }

    /**
     * This reads the quiz and question ids, finds the question in the repository, sets its
     * timed-out flag and submits its first incorrect answer. It throws IllegalStateException if
     * either id is null, if the question is absent, or if it has no incorrect answer.
     */
    public final void timeoutQuestion() {
        QuizRepository quizRepository = this.quizRepository;
        Story story = this.story;
        Page page = this.page;
        Quiz quiz = this.quiz;
        String playbackMode = this.playbackMode;
        DataSource dataSource = this.dataSource;
        String quizId = quiz.getQuizId();
        if (quizId == null) {
            throw new IllegalStateException("timeoutQuestion quiz.quizId is null");
        }
        String questionId = quiz.getQuestionId();
        if (questionId == null) {
            throw new IllegalStateException("timeoutQuestion quiz.questionId is null");
        }
        // This looks in the repository's map as it is now, not in the quizData field. A quiz that
        // was missing from the store at construction therefore still fails here.
        QuizData quizEntry = quizRepository.quizzes.get(quizId);
        Map questions = quizEntry != null ? quizEntry.questions : null;
        QuestionData question = questions != null ? (QuestionData) questions.get(questionId) : null;
        if (question == null) {
            throw new IllegalStateException("timeoutQuestion quizData[quizId].questions.get(questionId) is null");
        }
        // The timed-out flag is set before the answer is submitted, so it is already true when
        // submitAnswer runs.
        question.timedOut.setValue(Boolean.TRUE);

        // A timed-out question is answered with its first wrong answer
        QuizAnswer wrongAnswer = null;
        // The scan is in list order. For answers [A correct, B wrong, C wrong], B is chosen.
        Iterator iterator = question.answers.iterator();
        while (iterator.hasNext()) {
            QuizAnswer answer = (QuizAnswer) iterator.next();
            if (!answer.isCorrect()) {
                wrongAnswer = answer;
                break;
            }
        }
        // This is reached when the list is empty or every answer is correct.
        if (wrongAnswer == null) {
            throw new IllegalStateException("Required value was null.");
        }
        quizRepository.submitAnswer(story, page, quiz, wrongAnswer.getId(), playbackMode, dataSource);
    }

}
