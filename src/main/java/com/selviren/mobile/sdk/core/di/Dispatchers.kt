/*
 * Holds the IO and main coroutine dispatchers as mutable fields, so io() and main() return
 * whatever was last assigned.
 */
package com.selviren.mobile.sdk.core.di

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers the SDK runs its work on; tests may swap them.
 */
internal object Dispatchers {
    var io: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    var main: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main

    fun io(): CoroutineDispatcher = io

    fun main(): CoroutineDispatcher = main
}
