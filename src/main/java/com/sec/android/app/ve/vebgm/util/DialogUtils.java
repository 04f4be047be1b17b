/*
 * Shows a dialog fragment under one fixed tag and later finds it again by that tag to dismiss it.
 */
package com.sec.android.app.ve.vebgm.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows and dismisses the picker's dialog fragment under one tag.
 */
public class DialogUtils {
    private static final String DIALOG_TAG = "Asset_Dialog";

    /**
     * Throws IllegalStateException when the activity has already saved its state.
     */
    public static void showDialog(DialogFragment dialog, Activity activity) {
        // An activity that is not a FragmentActivity, or is finishing, gets no dialog and no
        // error.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    public static void dismissDialog(Activity activity) {
        if (activity instanceof FragmentActivity) {
            // This is null when nothing is shown under the tag, and a fragment of another type
            // under the same tag is left alone; both cases fall through the instanceof check.
            Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismiss();
            }
        }
    }
}
