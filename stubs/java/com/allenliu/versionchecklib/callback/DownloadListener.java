// Stand-in for CheckVersionLib's download listener (com.allenliu.versionchecklib.callback.DownloadListener):
// the steps of a download, reported on the main thread.
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface DownloadListener {

    void onCheckerStartDownload();

    /** progress runs from 0 to 100. */
    void onCheckerDownloading(int progress);

    void onCheckerDownloadSuccess(File file);

    void onCheckerDownloadFail();
}
