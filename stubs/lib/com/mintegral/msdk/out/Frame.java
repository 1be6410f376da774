// Stand-in for the Mintegral native-ad SDK: a load returns the number of plain ads asked (ad_num).
package com.mintegral.msdk.out;

public class Frame {
}
