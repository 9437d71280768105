// Stand-in for CheckVersionLib's entry point (com.allenliu.versionchecklib.v2.AllenVersionChecker):
// makes download builders and cancels their downloads.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.net.DownloadMangerV2;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private AllenVersionChecker() {
    }

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** A prompt that offers to download the file of versionBundle's url. */
    public DownloadBuilder downloadOnly(UIData versionBundle) {
        return new DownloadBuilder(versionBundle);
    }

    /** Stops every download still running; their listeners hear nothing more. */
    public void cancelAllMission() {
        DownloadMangerV2.cancelAll();
    }
}
