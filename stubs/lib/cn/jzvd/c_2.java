// Stand-in for the Jzvd player's media manager under its renamed name: c() is the url playing now.
package cn.jzvd;

public class c_2 {
    public static Object c() {
        return g.current == null ? null : g.current.url;
    }
}
