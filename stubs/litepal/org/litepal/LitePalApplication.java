/*
 * Stand-in for LitePal's application class (LitePal is not served by any reachable registry):
 * it only keeps the application context for Connector.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
