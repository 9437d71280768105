// Stand-in for the Baidu location options (com.baidu.location.LocationClientOption). The stand-in
// client always reports the configured place with its address, so the options change nothing.
package com.baidu.location;

public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
