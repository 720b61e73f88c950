// Stand-in for the Pushe push service's listener, which no registry serves: a message reaches it as
// the JSON text of the intent's "json" extra (and "meta" for its metadata). See the README.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {

    public abstract void onMessageReceived(JSONObject message, JSONObject metadata);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("json")) {
            try {
                String meta = intent.getStringExtra("meta");
                onMessageReceived(new JSONObject(intent.getStringExtra("json")),
                        new JSONObject(meta == null ? "{}" : meta));
            } catch (JSONException e) {
                Log.e("Pushe", "message is no JSON object", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
