/*
 * Holds one app-wide Volley request queue, created lazily with a disk cache in the "volley" folder
 * under the app cache directory and an HttpURLConnection-based network. getInstance keeps a single
 * manager, and addToRequestQueue hands each request to its queue.
 */
package app.main;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueManager {

    public RequestQueue requestQueue;
    public static RequestQueueManager instance;
    public Context context;

    public RequestQueueManager(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();
    }

    public final RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The cache directory comes from the application context rather than from the context
            // passed in.
            Context context = this.context.getApplicationContext();
            Network network = new BasicNetwork(new HurlStack());
            File cacheDir = new File(context.getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // start() launches the dispatcher threads; requests added to a queue that was never
            // started are never sent.
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * synchronized so that concurrent first calls create only one manager. The context passed on
     * the first call is kept, and later contexts are ignored.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

}
