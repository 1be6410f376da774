// Stand-in for the IronSource mediation SDK under the renamed names the code calls: a rewarded video is always available and completes when shown.
package com.ironsource.mediationsdk.d;

/** IronSourceError: a() is the code, b() the message. */
public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
