// Stand-in for the Jzvd player's data source (see Jzvd): containsTheUrl(url) tells whether it plays that url.
package cn.jzvd;

public class JZDataSource {
    String url;

    public boolean containsTheUrl(Object other) {
        return url != null && url.equals(other);
    }
}
