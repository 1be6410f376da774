// Stand-in for the Mintegral native-ad SDK: a load returns the number of plain ads asked (ad_num).
package com.mintegral.msdk.out;

public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String iconUrl;
    private final String adCall;

    public Campaign(String appName, String appDesc, String iconUrl, String adCall) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
        this.adCall = adCall;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdCall() {
        return adCall;
    }
}
