package com.zaldenix.in;

import app.api.ApiClient;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.main.core.session.SessionTimer;
import app.util.AppUtils;

import stubs.server.Store;
import stubs.server.StubServer;

/**
 * The app as tests run it: each test gets a fresh stand-in server on a free port, which the
 * app's base-URL setting points at, and none of the previous test's static state.
 */
public class TestApplication extends MyApplication {

    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) server.stop();
            server = new StubServer(0, Store.load());
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("app.base_url", server.baseUrl());
        if (RequestQueueManager.instance != null) RequestQueueManager.instance.requestQueue.stop();
        RequestQueueManager.instance = null;
        SessionManager.instance = null;
        SessionManager.preferences = null;
        ApiClient.responseListener = null;
        SessionTimer.cancelTimer();
        SessionTimer.sessionExpired = false;
        AppUtils.dateListener = null;
        Ui.RecordingPrintManager.jobName = null;
        super.onCreate();
        // A device starts the providers the manifest declares; Robolectric leaves that to tests.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
