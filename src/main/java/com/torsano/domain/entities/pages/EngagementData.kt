/*
 * Holds the poll and quiz attached to a page, each defaulting to its factory's output, and writes
 * both into a Parcel for EngagementDataCreator to rebuild.
 */
package com.torsano.domain.entities.pages

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.torsano.domain.entities.quiz.Quiz
import com.torsano.parcelers.EngagementDataCreator
import com.torsano.poll.Poll
import com.torsano.poll.PollFactory
import com.torsano.quiz.QuizFactory

@Keep
data class EngagementData(val poll: Poll = PollFactory.create(), val quiz: Quiz = QuizFactory.create()) :
    Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The poll is written before the quiz, so the creator must read them back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        poll.writeToParcel(out, flags)
        quiz.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EngagementData> = EngagementDataCreator()
    }
}
