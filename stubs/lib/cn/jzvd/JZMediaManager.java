// Stand-in for the Jzvd player's media manager: getCurrentUrl() is the url playing now.
package cn.jzvd;

public class JZMediaManager {
    public static Object getCurrentUrl() {
        return JzvdMgr.current == null ? null : JzvdMgr.current.url;
    }
}
