package com.jacobsmedia.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A titled message with one neutral OK button, or with OK (positive) and Cancel (negative) when
 * created with withChoice; each button is reported to {@link #_listener}.
 */
public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public interface AlertDialogFragmentListener {
        void onAlertDialogNeutralButton(AlertDialogFragment dialogFragment);

        void onAlertDialogPositiveButton();

        void onAlertDialogNegativeButton();
    }

    public AlertDialogFragmentListener _listener;

    public static AlertDialogFragment newInstance(@StringRes int title, @StringRes int message, boolean withChoice) {
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putBoolean("withChoice", withChoice);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getInt("title"))
                .setMessage(args.getInt("message"));
        if (args.getBoolean("withChoice")) {
            builder.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this);
        } else {
            builder.setNeutralButton(android.R.string.ok, this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (_listener == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            _listener.onAlertDialogNeutralButton(this);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            _listener.onAlertDialogPositiveButton();
        } else {
            _listener.onAlertDialogNegativeButton();
        }
    }

    /** Dismisses the dialog, allowing state loss when asked; fromOnDismiss tells that it is already closing. */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
