package ly.kite;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import ly.kite.util.Asset;

/**
 * Stand-in for the Kite print shop SDK (not served): no shop can be reached here; starting the
 * shop only logs the assets handed to it.
 */
public class KiteSDK {
    public enum DefaultEnvironment {
        LIVE, TEST
    }

    private final DefaultEnvironment environment;

    private KiteSDK(DefaultEnvironment environment) {
        this.environment = environment;
    }

    public static KiteSDK getInstance(Context context, String apiKey, DefaultEnvironment environment) {
        return new KiteSDK(environment);
    }

    public void startShopping(Activity activity, ArrayList<Asset> assets) {
        StringBuilder uris = new StringBuilder();
        for (Asset asset : assets) uris.append(' ').append(asset.getImageURI());
        Log.i("KiteSDK", "Print shop (" + environment + ") asked for " + assets.size() + " image(s):" + uris);
    }
}
