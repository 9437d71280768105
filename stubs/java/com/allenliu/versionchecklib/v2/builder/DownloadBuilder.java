// Stand-in for CheckVersionLib's DownloadBuilder (com.allenliu.versionchecklib.v2.builder.DownloadBuilder):
// shows the update prompt and, when its confirm button is pressed, downloads the file into the app's
// files (Download folder).
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.allenliu.versionchecklib.callback.DownloadListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.net.DownloadMangerV2;

import java.io.File;

public class DownloadBuilder {

    private final UIData versionBundle;
    private CustomVersionDialogListener customVersionDialogListener;

    public DownloadBuilder(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public CustomVersionDialogListener getCustomVersionDialogListener() {
        return customVersionDialogListener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    /**
     * Shows the custom dialog, which must hold a view with the id named
     * "versionchecklib_version_dialog_commit" (confirm: download).
     */
    public void executeMission(final Context context) {
        final Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, versionBundle);
        View commit = dialog.findViewById(idNamed(context, "versionchecklib_version_dialog_commit"));
        if (commit == null) {
            throw new IllegalStateException("the custom version dialog has no view with id versionchecklib_version_dialog_commit");
        }
        commit.setOnClickListener(v -> {
            dialog.dismiss();
            download(context);
        });
        dialog.show();
    }

    private void download(Context context) {
        String url = versionBundle.getDownloadUrl();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        String name = url == null ? "download" : url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty()) name = "download";
        // Every report is dropped, so no progress shows and nothing installs the file, unlike
        // CheckVersionLib, which by default shows progress and opens the installer for the
        // downloaded APK.
        DownloadMangerV2.download(url, dir.getAbsolutePath(), name, new DownloadListener() {
            @Override
            public void onCheckerStartDownload() {
            }

            @Override
            public void onCheckerDownloading(int progress) {
            }

            @Override
            public void onCheckerDownloadSuccess(File file) {
            }

            @Override
            public void onCheckerDownloadFail() {
            }
        });
    }

    private static int idNamed(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
