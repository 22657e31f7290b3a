/*
 * A single shared listener that expands a BottomSheetDialog's sheet container once the dialog is
 * displayed.
 */
package com.belmelor.android.crossword.fragments

import android.content.DialogInterface
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.widget.FrameLayout

import com.orium.english.crosswords.R

// Opens the bottom sheet fully as soon as the dialog is shown.
internal object ExpandOnShowListener : DialogInterface.OnShowListener {
    /**
     * The cast throws if this listener is attached to a dialog that is not a BottomSheetDialog, or
     * if di is null.
     */
    override fun onShow(di: DialogInterface?) {
        (di as BottomSheetDialog).also {
            // If the layout has no such container, nothing happens and the sheet keeps its initial
            // state.
            it.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.also { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
