/*
 * Hosts the background-music picker screen and hands its lifecycle events to a MainViewController
 * created in onCreate. The controller is built only when the launching intent exists, and the
 * result of its init is kept in mIsActivityCreated. Resume, state saving and destroy reach the
 * controller only when that flag is set. Pause, back presses and activity results are forwarded
 * without checking it, and configuration changes are forwarded whenever a controller exists.
 */
package com.sec.android.app.ve.vebgm.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.sec.android.app.ve.vebgm.control.MainViewController;
import com.sec.android.app.ve.vebgm.util.LogUtils;

/**
 * VEBGMPickerActivity acts as a background music picker activity
 */
public class VEBGMPickerActivity extends FragmentActivity {
    private static final String TAG = "Asset_VEBGMPickerActivity";

    private MainViewController mMainViewController;
    /**
     * Holds the result of the controller's init and stays false when onCreate had no intent, so
     * resume, state saving and teardown skip a controller that did not start.
     */
    private boolean mIsActivityCreated;

    /**
     * Creates and initializes the main view controller.
     *
     * @param savedInstanceState saved state bundle
     * @return true if the controller was initialized
     */
    private boolean setContent(Bundle savedInstanceState) {
        LogUtils.log_i(TAG, "setContent");

        // A new controller is built on each onCreate, so a recreated activity replaces the old
        // instance; init receives the saved bundle, which Android passes as null on a first
        // launch.
        mMainViewController = new MainViewController(this);
        return mMainViewController.init(savedInstanceState);
    }

    /**
     * Super class finish()
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed on after the framework has dispatched it to the activity and its
        // fragments.
        mMainViewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LogUtils.log_i(TAG, "onBackPressed");
        // The controller is told before super, because super may finish the activity.
        mMainViewController.onActivityBackPressed();
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The controller is null when onCreate skipped setContent because there was no launching
        // intent.
        if (mMainViewController != null) {
            mMainViewController.handleConfigurationChanged();
        }
    }

    /**
     * Super class onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log_i(TAG, "++ onCreate");
        if (getIntent() != null) {
            mIsActivityCreated = setContent(savedInstanceState);
        }
        LogUtils.log_i(TAG, "-- onCreate");
    }

    @Override
    protected void onDestroy() {
        LogUtils.log_i(TAG, "onDestroy");
        if (mIsActivityCreated) {
            // Teardown goes to the controller before super.onDestroy releases the activity.
            mMainViewController.onActivityDestroy();
        }
        super.onDestroy();
    }

    /**
     * Super class onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The controller's session is deactivated on every pause, paired with onActivityResume
        // when the activity comes back.
        mMainViewController.deactivateSession();
        LogUtils.log_i(TAG, "onPause");
    }

    /**
     * Super class onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.log_i(TAG, "onRestart");
    }

    /**
     * Super class onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log_i(TAG, "onResume: mIsActivityCreated: " + mIsActivityCreated);
        if (!mIsActivityCreated) {
            return;
        }
        mMainViewController.onActivityResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.log_i(TAG, "++onSaveInstanceState - " + outState);
        if (outState != null) {
            if (mIsActivityCreated) {
                // The controller writes into the same bundle before super stores the view state,
                // and that bundle returns to init when the activity is recreated.
                mMainViewController.saveActivityInstanceState(outState);
            }
            super.onSaveInstanceState(outState);
        }
        LogUtils.log_i(TAG, "--onSaveInstanceState - ");
    }

    /**
     * Super class onStop()
     */
    @Override
    protected void onStop() {
        LogUtils.log_i(TAG, "onStop");
        super.onStop();
    }
}
