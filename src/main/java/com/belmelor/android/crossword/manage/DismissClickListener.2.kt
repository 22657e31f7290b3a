package com.belmelor.android.crossword.manage

import android.content.DialogInterface

/**
 * Shared stateless handler that just closes the dialog. A null interface is ignored.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
