/*
 * An RxJava Action whose run does nothing, usable wherever one is required.
 */
package com.belmelor.android.crossword

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {}
}
