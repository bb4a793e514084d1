// Stand-in for the preview player's media item: an item made from a uri.
package o7;

public final class y1_2 {
    final String uri;

    private y1_2(String uri) {
        this.uri = uri;
    }

    public static y1_2 e(String uri) {
        return new y1_2(uri);
    }
}
