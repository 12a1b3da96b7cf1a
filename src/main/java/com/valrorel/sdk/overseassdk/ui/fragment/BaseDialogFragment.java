/*
 * Adds SDK dialogs through a fragment transaction committed with state loss allowed, so showing
 * one after the activity has saved its state does not throw.
 */
package com.valrorel.sdk.overseassdk.ui.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
