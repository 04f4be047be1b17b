/*
 * Shows a disclaimer through a single shared DialogFragment instance. The dialog has one confirm
 * button. Confirming records two launch flags in private preferences, sets the activity result to
 * OK, and, if a listener and a non-negative item position were set beforehand, asks the listener
 * to start downloading that item. The showing flag is set in onResume and cleared in onDismiss,
 * and refreshAlertDialog uses it to reshow the dialog after a configuration change. The back key
 * dismisses the dialog without writing anything.
 */
package com.sec.android.app.ve.vebgm.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.util.DialogUtils;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BgmDisclaimerDialog extends DialogFragment implements
        DialogInterface.OnKeyListener {

    private static final String TAG = "Asset_BgmDisclaimerDialog";
    /**
     * Every caller receives this same object, so the listener and position set by one caller
     * remain in place for the next.
     */
    private static final BgmDisclaimerDialog sInstance = new BgmDisclaimerDialog();
    private AtomicBoolean mIsShowing = new AtomicBoolean(false);
    Dialog mDialog;
    OnBGMDisclaimerDialogListener mListener;
    /**
     * -1 means no download is started on confirm. The value stays set until changed.
     */
    int mItemDownloadPosition = -1;

    public static BgmDisclaimerDialog getInstance() {
        LogUtils.log_d(TAG, "getInstance: " + sInstance);
        return sInstance;
    }

    public synchronized boolean isShowing() {
        LogUtils.log_d(TAG, "isShowing: " + mIsShowing);
        return mIsShowing.get();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshAlertDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.log_d(TAG, "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.title_disclaimer);
        builder.setMessage(R.string.asset_disclaimer_text);

        builder.setOnKeyListener(this);

        builder.setPositiveButton(R.string.asset_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        LogUtils.log_i(TAG, "onClick: Disclaimer: Confirm");
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        SharedPreferences prefs =
                                activity.getSharedPreferences("LAUNCH_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("SHOW_DISCLAIMER", true);
                        edit.putBoolean("IsFirstTimeLaunch", false);
                        edit.apply();

                        activity.setResult(Activity.RESULT_OK);

                        // Both a listener and a non-negative position are required.
                        if (mListener != null && mItemDownloadPosition >= 0) {
                            mListener.onStartDownLoadItem(mItemDownloadPosition);
                        }

                        if (mDialog != null) {
                            mDialog.hide();
                            mDialog.dismiss();
                        }

                        BgmDisclaimerDialog.this.dismiss();
                    }
                });

        mDialog = builder.create();
        // Outside taps are ignored, so only confirm or back can close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.log_d(TAG, "onDismiss");
        super.onDismiss(dialog);
        setShowing(false);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default cancel handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log_i(TAG, "onKey: KEYCODE_BACK");
            if (mDialog != null) {
                mDialog.dismiss();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        LogUtils.log_d(TAG, "onResume");
        super.onResume();
        setShowing(true);
    }

    /**
     * Does nothing unless the fragment currently has a dialog. Reshowing is posted to run later,
     * after the current call returns, so the dismissal (which clears the showing flag in
     * onDismiss) happens before DialogUtils shows the same instance again.
     */
    protected void refreshAlertDialog() {
        if (getDialog() == null) return;

        if (isShowing()) {
            mDialog.dismiss();
            new Handler().post(() -> {
                DialogUtils.showDialog(sInstance, getActivity());
            });
        }
    }

    public void setItemDownloadPosition(int position) {
        mItemDownloadPosition = position;
    }

    public void setListener(OnBGMDisclaimerDialogListener listener) {
        mListener = listener;
    }

    /**
     * Atomic storage, together with the synchronized getter, lets isShowing be read from any
     * thread.
     */
    public void setShowing(boolean showing) {
        LogUtils.log_d(TAG, "showing: " + showing);
        mIsShowing.set(showing);
    }

    /**
     * Implemented by the caller to start the download of the item whose position was set before
     * confirming.
     */
    public interface OnBGMDisclaimerDialogListener {
        void onStartDownLoadItem(int position);
    }
}
