// Stand-in for the Jzvd player's manager under its renamed name: a() is the current player.
package cn.jzvd;

public class g {
    static Jzvd current;

    public static Jzvd a() {
        return current;
    }
}
