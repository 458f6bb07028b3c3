/*
 * Holds a reference to a quiz question that can travel in a Parcel, and an answer built from its
 * network form. Quiz writes its three fields by hand in one fixed order, and CREATOR reads them
 * back in that same order.
 */
package com.torsano.domain.entities.quiz

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.remote.dtos.TriviaQuizAnswerDto

/** The quiz question that a page shows; a summary page shows the score instead. */
@Keep
data class Quiz(val quizId: String?, val questionId: String?, val isSummary: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(quizId)
        out.writeString(questionId)
        out.writeInt(if (isSummary) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Quiz> {
            // Reads the quiz id, then the question id, then the summary flag, which writeToParcel
            // stored as 1 or 0; any other int reads as false.
            override fun createFromParcel(parcel: Parcel) = Quiz(parcel.readString(), parcel.readString(), parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<Quiz>(size)
        }
    }
}

@Keep
data class QuizAnswer(val id: String, val text: String?, val isCorrect: Boolean) {
    /**
     * A null correct flag in the DTO counts as a wrong answer.
     */
    constructor(dto: TriviaQuizAnswerDto) : this(dto.answerId, dto.answerText, dto.correct == true)
}
