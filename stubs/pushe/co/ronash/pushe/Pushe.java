// Stand-in for the Pushe push service's client SDK, which no registry serves: it keeps an id for
// this install and delivers nothing by itself. See the README.
package co.ronash.pushe;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Pushe {

    private static final String PREFERENCES = "pushe";

    /** The real SDK registers with its server here; the stand-in only makes the install's id. */
    public static void initialize(Context context, boolean showDialog) {
        getPusheId(context);
    }

    /** A random id made on the first call and kept for this install. */
    public static String getPusheId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
