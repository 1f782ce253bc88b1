// Stand-in for the analytics library that the app names com.b.a.a, which no registry serves
// under that name: each event is written to the log.
package com.b.a;

import android.app.Application;
import android.util.Log;

public class a {

    public a(Application application) {
    }

    public void a(String event) {
        Log.i("Analytics", event);
    }
}
