/*
 * Shows either the user agreement or the privacy policy in an AlertDialog that only has a close
 * button. The type "agreement" selects the flow_os_agreement_* strings. Any other value, including
 * the default empty string, selects the flow_os_privacy_* strings.
 */
package com.valrorel.sdk.overseassdk.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.valrorel.sdk.overseassdk.ui.UIManager;

public class UserProtocolDialogFragment extends BaseDialogFragment {
    private String type = "";

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String name = "agreement".equals(type) ? "agreement" : "privacy";
        return new AlertDialog.Builder(getActivity())
                .setTitle(UIManager.getText("flow_os_" + name + "_title"))
                .setMessage(UIManager.getText("flow_os_" + name + "_content"))
                .setNegativeButton(UIManager.getText("flow_os_close"), null)
                .create();
    }
}
