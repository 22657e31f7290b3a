/*
 * RxJava error Consumer that hands each received Throwable to Timber at info level.
 */
package com.belmelor.android.crossword

import io.reactivex.functions.Consumer
import timber.log.Timber

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        Timber.i(throwable)
    }
}
