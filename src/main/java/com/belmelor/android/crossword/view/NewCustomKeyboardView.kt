/*
 * An on-screen crossword keyboard that makes one Button or ImageButton per character of a row
 * layout, sizes the keys from its own dimensions and places each key itself in onLayout. Rows
 * start as KeyboardLayouts.KB_GRID; initKeyboard and setCustomKeyboard replace them, rebuild the
 * child views, recompute the key size and request layout. The rows and keyRows fields must stay
 * index-aligned, because onLayout reads characters from rows to decide where each view in keyRows
 * goes. One shared click listener forwards a key's Char tag to the KeyboardListener.
 */
package com.belmelor.android.crossword.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import com.orium.english.crosswords.R
import keyboard.CustomKeyboard
import keyboard.KeyboardListener
import logging.Logger
import util.AndroidUtils
import util.KeyboardLayouts
import kotlin.math.floor

class NewCustomKeyboardView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    CustomKeyboard {
    var listener: KeyboardListener? = null
    /**
     * Only initKeyboard sets this; when it is non-blank, computeKeySize splits the height into 2
     * rows instead of 3.
     */
    private var currentKeys: String? = null

    /**
     * Gaps are in pixels and are 0 when AndroidUtils.useKeyGaps is false.
     */
    private var rowGap = if (AndroidUtils.useKeyGaps(context)) 1 else 0
    private val keyGap = if (AndroidUtils.useKeyGaps(context)) 2 else 0

    private var rows: List<CharArray> = KeyboardLayouts.KB_GRID
    private var keyRows: List<List<View>> = listOf()
    /**
     * A value of 1 means not yet computed; while either size is 1 or less, buildKeyRows gives keys
     * WRAP_CONTENT params.
     */
    private var keyWidth = 1
    private var keyHeight = 1
    private val textColor = 0xFFEEEEEE.toInt()
    /**
     * One listener instance is shared by every key; it routes through dispatchKeyClick with this
     * keyboard.
     */
    private val keyClickListener = OnClickListener { dispatchKeyClick(this, it) }
    private var keyboardBackgroundColor = -1

    init {
        applyBackground()
    }

    /**
     * Each view is added to this layout right away and is also returned grouped in the same row
     * and column order as rows, which onLayout relies on.
     */
    private fun buildKeyRows(context: Context, rows: List<CharArray>): ArrayList<List<View>> {
        val keyRows = arrayListOf<List<View>>()
        rows.forEach { row ->
            val keyRow: MutableList<View> = arrayListOf()
            row.forEach { char ->

                // ' ' is the backspace key and 'ϧ' the menu key, both shown as icons
                val isSpecialChar = char == ' ' || char == 'ϧ'
                val view = (if (isSpecialChar) ImageButton(context) else Button(context))
                if (isSpecialChar) {
                    view as ImageButton
                    val resId = if (char == ' ') R.drawable.ic_backspace else R.drawable.ic_menu_white

                    view.setImageResource(resId)
                    // Only the menu key gets an id, so findViewById can locate it.
                    if (char == 'ϧ') view.id = R.id.btn_menu
                } else {
                    view as Button
                    view.text = char.toString()
                    view.setTextColor(textColor)
                    view.gravity = Gravity.CENTER
                    view.isAllCaps = false
                }

                view.setBackgroundResource(R.drawable.bg_btn_keyboard)
                view.setPadding(0, 0, 0, 0)
                if (keyWidth > 1 && keyHeight > 1) {
                    view.layoutParams = FrameLayout.LayoutParams(keyWidth, keyHeight)
                } else {
                    view.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                // The Char tag is what clicks report and what getAbsoluteMenuCoordinates searches
                // for.
                view.tag = char
                addView(view)
                view.setOnClickListener(keyClickListener)
                // Rebuilt keys neither save nor restore their own view state.
                view.isSaveEnabled = false
                keyRow.add(view)
            }
            keyRows += keyRow
        }

        return keyRows
    }


    private fun computeKeySize() {
        val rows = this.rows
        val contentWidth = width - paddingLeft - paddingRight
        // Two row gaps are reserved for the spaces between three rows.
        val contentHeight = height - paddingTop - paddingBottom - rowGap * 2
        // Example: height 300, no padding, rowGap 1 gives contentHeight 298, so keyHeight is 149
        // with currentKeys set and 99 without.
        keyHeight = contentHeight / if (currentKeys.isNullOrBlank() == false) 2 else 3
        val keysInRowSizeArray = rows.map {
            // A row holding backspace or the menu key counts one extra slot, because those keys
            // are drawn wider than a letter key.
            it.size + (if (it.contains(' ')) 1 else if (it.contains('ϧ')) 1 else 0)
        }
        val maxInRow = keysInRowSizeArray.maxOrNull()!!
        // Example: contentWidth 1080, maxInRow 10, keyGap 2 gives (1080 - 18) / 10 = 106.2,
        // floored to 106.
        keyWidth = floor((contentWidth - (maxInRow - 1) * keyGap).toDouble() / maxInRow).toInt()

        applyKeyLayout()
    }


    private fun applyBackground() {
        this.keyboardBackgroundColor = AndroidUtils.getAttrColor(context, R.attr.crossKBBackgroundColor)
        setBackgroundColor(keyboardBackgroundColor)
    }

    private fun applyKeyLayout() {
        val minDim = minOf(keyWidth, keyHeight);
        // Example: a smaller dimension of 106 px gives a text size of about 68.4 px.
        val fontSize = (minDim / 1.55).toFloat()

        keyRows.forEach { row ->
            row.forEach { view ->
                view.layoutParams.height = keyHeight
                view.layoutParams.width = keyWidth
                (view as? Button)?.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                }
            }
        }
    }

    override fun getKeyBounds(letter: String): Rect? {
        // Only Button keys can match, so the backspace and menu ImageButtons never yield bounds;
        // the Rect is in this view's coordinates.
        if (AndroidUtils.hasText(letter) && " " != letter) {
            keyRows.forEach { row ->
                row.forEach { view ->
                    if (view is Button) {
                        if (letter.equals(view.text.toString(), ignoreCase = true)) {
                            return Rect(
                                view.x.toInt(),
                                view.y.toInt(),
                                view.x.toInt() + view.width,
                                view.y.toInt() + view.height
                            )
                        }
                    }
                }
            }
        }
        return null
    }

    fun initKeyboard(keys: String?) {
        Logger.log("initKeyboard $keys")
        removeAllViews()
        currentKeys = keys
        // With null or empty keys, rows keeps its previous value and the same layout is rebuilt.
        if (!keys.isNullOrEmpty()) {
            val newRows = arrayListOf<CharArray>()
            val keyCharArray = keys.toUpperCase().toCharArray()
            newRows.add(keyCharArray)
            // The second row holds the menu key and backspace, which onLayout pins to the left and
            // right edges.
            newRows.add(charArrayOf('ϧ', ' '))
            rows = newRows
        }
        keyRows = buildKeyRows(context, rows)
        computeKeySize()
        requestLayout()
    }

    override fun getAbsoluteMenuCoordinates(): Rect {
        // This throws if there is no menu key. The rectangle is in the parent's coordinates,
        // because this view's offset is added.
        val menuKey = keyRows.flatten().first { it.tag == 'ϧ' }
        val left = (this.x + menuKey.x).toInt()
        val top = (this.y + menuKey.y).toInt()
        return Rect(
            left,
            top,
            menuKey.width + left,
            menuKey.height + top
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Logger.log("onLayout %s %s", keyWidth, keyHeight)
        var y = paddingTop
        keyRows.forEachIndexed { rowIndex, row ->
            var rowActualWidth = row.size * keyWidth
            // if row contains (space) char -  subtract that key from actual width
            if (rows.get(rowIndex).contains(' ')) rowActualWidth -= (keyWidth + keyGap)

            if (rows.get(rowIndex).contains('ϧ')) rowActualWidth -= (keyWidth + keyGap)

            // Example: width 1080, no padding, five letters, keyWidth 106, keyGap 2 gives
            // rowActualWidth 530 and x = (1080 - 530 - 8) / 2 = 271.
            var x = paddingLeft + (((width - paddingLeft - paddingRight) - rowActualWidth) - (row.size - 1) * keyGap) / 2
            if (rowIndex > 0) {
                // y begins at paddingTop and moves down one key height plus rowGap for each later
                // row.
                y += rowGap + keyHeight
            }
            row.forEachIndexed { columnIndex, view ->
                var drawX = x
                // x moves one key plus gap before each key except the first and the key after the
                // menu key, whose slot was taken out of the flow.
                if (columnIndex > 0 && rows[rowIndex][columnIndex - 1] != 'ϧ') {
                    x += keyGap + keyWidth
                }
                if (rows[rowIndex][columnIndex] == ' ') {
                    // Backspace is right-aligned, one and a half keys wide.
                    x = width - paddingRight - (keyWidth * 1.5).toInt()
                } else if (rows[rowIndex][columnIndex] == 'ϧ') {
                    // The menu key goes to the left padding; drawX keeps the flowing x so it can
                    // be restored after layout.
                    drawX = x
                    x = paddingLeft
                }


                // Every key is measured at exactly keyWidth by keyHeight, even the special keys
                // that are laid out wider.
                view.measure(
                    MeasureSpec.makeMeasureSpec(keyWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(keyHeight, MeasureSpec.EXACTLY),
                )

                if (rows[rowIndex][columnIndex] == ' ') {
                    view.layout(x, y, (x + keyWidth * 1.5).toInt(), (y + keyHeight))
                } else if (rows[rowIndex][columnIndex] == 'ϧ') {
                    view.layout(x, y, (x + keyWidth * 1.2).toInt(), (y + keyHeight))
                } else {
                    view.layout(x, y, (x + keyWidth), (y + keyHeight))
                }

                if (rows[rowIndex][columnIndex] == 'ϧ') {
                    x = drawX
                }

                view.layoutParams.width = keyWidth
                view.layoutParams.height = keyHeight
                view.invalidate()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.log("onSizeChanged")
        // computeKeySize only updates sizes and params; the layout pass that follows a size change
        // places the keys.
        computeKeySize()
    }

    fun setCustomKeyboard(keys: String) {
        removeAllViews()
        invalidate()
        val newRows = arrayListOf<CharArray>()
        // Example: "ABCDEFG" (7 chars) splits at 7 / 2 = 3 into "ABC" and "DEFG"; five or fewer
        // chars give one row plus an empty row, so there are always three rows.
        if (keys.length > 5) {
            val firstHalf = keys.substring(0, keys.length / 2)
            val firstRow = firstHalf.toUpperCase().toCharArray()

            newRows.add(firstRow)

            val secondHalf = keys.substring(keys.length / 2, keys.length)
            val secondRow = secondHalf.toUpperCase().toCharArray()
            newRows.add(secondRow)
        } else {
            val firstRow = keys.toUpperCase().toCharArray()
            newRows.add(firstRow)
            newRows.add(charArrayOf())
        }
        // currentKeys is left as it was, so the 2-or-3 row height choice follows the last
        // initKeyboard call.
        newRows.add(charArrayOf('ϧ', ' '))
        rows = newRows
        keyRows = buildKeyRows(context, newRows)
        // The key size is recomputed for the new rows.
        computeKeySize()
        requestLayout()
    }

    private fun dispatchKeyClick(keyboard: NewCustomKeyboardView, view: View) {
        // Only views tagged with a Char report clicks, and nothing happens while listener is null.
        if (view.tag is Char) {
            keyboard.listener?.also {
                it.onKeyClick(view.tag as Char)
            }
        }
    }
}
