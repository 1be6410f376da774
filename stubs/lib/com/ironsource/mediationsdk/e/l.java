// Stand-in for the IronSource mediation SDK under the renamed names the code calls: a rewarded video is always available and completes when shown.
package com.ironsource.mediationsdk.e;

/** Placement */
public class l {
}
