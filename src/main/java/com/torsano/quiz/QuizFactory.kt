/*
 * Builds a fresh quiz with two null values and a false flag.
 */
package com.torsano.quiz

import com.torsano.domain.entities.quiz.Quiz

/** The quiz of a page that has none. */
object QuizFactory {
    fun create() = Quiz(null, null, false)
}
