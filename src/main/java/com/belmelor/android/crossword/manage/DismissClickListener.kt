package com.belmelor.android.crossword.manage

import android.content.DialogInterface

/**
 * Stateless and shared. A button that uses it only closes its dialog. A null interface is ignored.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
