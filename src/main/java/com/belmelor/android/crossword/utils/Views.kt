package com.belmelor.android.crossword.utils

import android.view.View
import com.belmelor.android.crossword.util.AppUtils

/** The generator's form of AppUtils.setVisible: VISIBLE when true, GONE when false. */
fun View.setVisible(visible: Boolean) = AppUtils.setVisible(this, visible)
