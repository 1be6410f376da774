// Stand-in for the IronSource mediation SDK under the renamed names the code calls: a rewarded video is always available and completes when shown.
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;
import com.ironsource.mediationsdk.e.l;

/** RewardedVideoListener */
public interface t {
    /** closed */
    void i();

    /** rewarded */
    void a(l placement);

    /** opened */
    void h();

    /** clicked */
    void b(l placement);

    /** show failed */
    void e(b_2 error);

    /** availability changed */
    void b(boolean available);
}
