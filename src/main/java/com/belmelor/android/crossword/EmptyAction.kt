package com.belmelor.android.crossword

import b.b.d.a_2

/**
 * A completion callback that does nothing. It is used where only errors matter, as with the splash
 * migrations.
 */
object EmptyAction : a_2 {
    override fun run() {}
}
