// Stand-in for the IronSource mediation SDK: a rewarded video is always available and completes when shown.
package com.ironsource.mediationsdk.model;

public class Placement {
}
