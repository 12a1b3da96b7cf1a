/*
 * Shows the privacy terms as an AlertDialog whose only button is Agree. The callback, view type
 * and back-key setting should be set before the dialog is shown. Agree stores the accepted flag
 * through SpUtil. Agree and cancellation both go through finish, which dismisses the dialog and
 * reports the ret together with the view type.
 */
package com.valrorel.sdk.overseassdk.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valrorel.sdk.overseassdk.commom.SpUtil;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowSdkCallback;
import com.valrorel.sdk.overseassdk.ui.UIManager;

import org.json.JSONObject;

/**
 * The first-run privacy terms: Agree marks them accepted and calls back 1, back calls back 0.
 */
public class StartProtocolFragment extends BaseDialogFragment {
    /** The SpUtil file and key that mark the start protocol as accepted. */
    public static final String NAME = "start_protocol";
    public static final String IS_SHOW = "is_show";
    private String viewType;
    private FlowSdkCallback callBack;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Passing true makes the dialog non-cancellable, leaving Agree as the only way to close it.
     */
    public void disableBackPress(boolean disable) {
        setCancelable(!disable);
    }

    public void setCallBack(FlowSdkCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(UIManager.getText("flow_os_privacy_title"))
                .setMessage(UIManager.getText("flow_os_privacy_content"))
                .setPositiveButton(UIManager.getText("flow_os_agree"), (d, which) -> {
                    // The flag is saved before the callback runs, so the callback already sees the
                    // terms as accepted.
                    SpUtil.getInstance().saveBoolean(getActivity(), NAME, IS_SHOW, true);
                    finish(1);
                })
                .create();
        // Touches outside the dialog do not cancel it; cancellation comes only from back, when
        // allowed.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reports 0 whenever the dialog is cancelled.
        finish(0);
    }

    private void finish(int ret) {
        // Dismissal allows state loss, like showAllowingStateLoss.
        dismissAllowingStateLoss();
        if (callBack != null) {
            JSONObject retObj = new JSONObject();
            try {
                // A null viewType leaves out the "type" key. JSON errors are swallowed, and the
                // callback still fires.
                retObj.put("ret", ret);
                retObj.put("type", viewType);
            } catch (Throwable ignored) {
            }
            callBack.onFinished(ret, retObj);
        }
    }
}
