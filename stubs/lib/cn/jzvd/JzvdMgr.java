// Stand-in for the Jzvd player's manager: getCurrentJzvd() is the current player.
package cn.jzvd;

public class JzvdMgr {
    static Jzvd current;

    public static Jzvd getCurrentJzvd() {
        return current;
    }
}
