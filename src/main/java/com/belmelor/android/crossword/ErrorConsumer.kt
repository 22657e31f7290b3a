package com.belmelor.android.crossword

import b.b.d.d_2
import d.a.a_2

/**
 * Error callback that only logs the throwable, without rethrowing it.
 */
object ErrorConsumer : d_2<Throwable> {
    override fun accept(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        a_2.z(throwable)
    }
}
