package com.jacobsmedia.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A titled list dialog. Without checked states a tap picks one item and tells _listener; with them
 * the items are check boxes and OK tells _multiChoiceListener the final states.
 */
public class ListDialogFragment extends DialogFragment {
    public ListDialogFragmentListener _listener;
    public ListDialogFragmentMultiChoiceListener _multiChoiceListener;

    public interface ListDialogFragmentListener {
        void onListItemSelected(ListDialogFragment fragment, int position);
    }

    public interface ListDialogFragmentMultiChoiceListener {
        void onListItemsSelected(ListDialogFragment fragment, boolean[] checked);
    }

    public static ListDialogFragment newInstance(@StringRes int title, String[] items) {
        return newInstance(title, items, null);
    }

    public static ListDialogFragment newInstance(@StringRes int title, String[] items, boolean[] checked) {
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putStringArray("items", items);
        args.putBooleanArray("checked", checked);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String[] items = args.getStringArray("items");
        // The bundle keeps this very array, so the ticks survive a re-creation of the dialog.
        boolean[] checked = args.getBooleanArray("checked");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(args.getInt("title"));
        if (checked == null) {
            builder.setItems(items, (dialog, which) -> {
                if (_listener != null) {
                    _listener.onListItemSelected(this, which);
                }
            });
        } else {
            builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (_multiChoiceListener != null) {
                            _multiChoiceListener.onListItemsSelected(this, checked);
                        }
                    });
        }
        return builder.create();
    }
}
