/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served here).
 */
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
