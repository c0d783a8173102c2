package ly.kite.util;

import android.net.Uri;

/** Stand-in for the Kite SDK image asset (not served): an image given by its uri. */
public class Asset {
    private final Uri uri;

    public Asset(Uri uri) {
        this.uri = uri;
    }

    public Uri getImageURI() {
        return uri;
    }
}
