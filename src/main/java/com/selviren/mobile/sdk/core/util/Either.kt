/*
 * Holds either an error or a value, and fold lets a caller handle both cases without casting.
 */
package com.selviren.mobile.sdk.core.util

/**
 * A result that is either an error or a value.
 */
internal sealed class Either<out L, out R> {
    data class Error<out L>(val error: L) : Either<L, Nothing>()

    data class Value<out R>(val value: R) : Either<Nothing, R>()

    /**
     * Either.value(2).fold({ -1 }, { it * 10 }) yields 20; an Error runs only ifError.
     */
    fun <T> fold(ifError: (L) -> T, ifValue: (R) -> T): T = when (this) {
        is Error -> ifError(error)
        is Value -> ifValue(value)
    }

    companion object {
        /**
         * The factories return the sealed type, so the result infers as Either.
         */
        fun <R> value(value: R): Either<Nothing, R> = Value(value)

        fun <L> error(error: L): Either<L, Nothing> = Error(error)
    }
}
