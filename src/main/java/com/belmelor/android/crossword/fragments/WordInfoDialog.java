/*
 * Shows the text passed to newInstance in a custom AlertDialog layout whose own close button
 * dismisses it.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belmelor.android.crossword.util.AppUtils;
import com.orium.english.crosswords.R;

public class WordInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View root = inflater.inflate(R.layout.dialog_word_info, null);
        builder.setView(root);
        Bundle arguments = getArguments();
        // Without arguments the text view keeps whatever the layout defines.
        if (arguments != null) {
            ((TextView) root.findViewById(R.id.tv_text)).setText(arguments.getString(KEY_TEXT));
        }
        root.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);
        AlertDialog dialog = builder.create();
        // Applied to the created dialog before it is returned to DialogFragment for showing.
        AppUtils.setDialogMessageSize(dialog, getResources());
        return dialog;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Shared by newInstance, which writes the text, and onCreateDialog, which reads it back.
     */
    private static final String KEY_TEXT = "key_text";

    public static WordInfoDialog newInstance(String text) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TEXT, text);
        WordInfoDialog dialog = new WordInfoDialog();
        dialog.setArguments(arguments);
        return dialog;
    }
}
