// Stand-in for com.tooltip.Tooltip (com.github.vihtarb:tooltip, which no registry serves): only the
// members the app calls. It shows the given text in a plain PopupWindow below the anchor view; the
// popup is kept in the private field mPopupWindow, whose content view (a LinearLayout holding the
// TextView) GameController reaches by reflection.
package com.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private final View mAnchorView;
    private final PopupWindow mPopupWindow;
    private final OnClickListener mOnClickListener;

    private Tooltip(Builder builder) {
        mAnchorView = builder.mAnchorView;
        mOnClickListener = builder.mOnClickListener;

        Context context = builder.mContext;
        TextView textView = new TextView(context);
        textView.setText(builder.mText);
        textView.setTextColor(builder.mTextColor);
        int padding = (int) builder.mPadding;
        textView.setPadding(padding, padding, padding, padding);

        // No arrow is drawn and the popup is placed by showAsDropDown alone, whereas the real
        // library draws an arrow toward the anchor and places the popup by gravity.
        LinearLayout contentView = new LinearLayout(context);
        contentView.setBackgroundColor(builder.mBackgroundColor);
        contentView.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(Tooltip.this);
            }
        });

        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void show() {
        mPopupWindow.showAsDropDown(mAnchorView);
    }

    public interface OnClickListener {
        void onClick(Tooltip tooltip);
    }

    public static final class Builder {
        private final View mAnchorView;
        private final Context mContext;
        private CharSequence mText;
        private int mTextColor;
        private int mBackgroundColor;
        private float mPadding;
        private OnClickListener mOnClickListener;

        public Builder(View anchorView) {
            mAnchorView = anchorView;
            mContext = anchorView.getContext();
        }

        public Builder setText(int resId) {
            mText = mContext.getString(resId);
            return this;
        }

        public Builder setTextColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        /** The padding is a dimension resource, read in pixels. */
        public Builder setPadding(int resId) {
            mPadding = mContext.getResources().getDimension(resId);
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }
}
