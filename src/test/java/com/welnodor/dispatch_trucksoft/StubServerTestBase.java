package com.welnodor.dispatch_trucksoft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import java.util.function.BooleanSupplier;

import dispatchstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stub dispatch server on its records for each test and points the app at it, as the
 * splash screen does when it stores the base URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {

    protected StubServer stub;
    protected Preference pref;

    @Before
    public void startStub() throws Exception {
        // The server is started before each test and stopped after it, so no test reuses another's
        // server.
        stub = StubServer.start();
        pref = Preference.getInstance(RuntimeEnvironment.getApplication());
        pref.putString(Constant.API_BASE_URL, stub.baseUrl());
        pref.putString(Constant.BASE_URL_IMAGE, stub.baseUrl());
        // The static field is set as well as the preferences, because the app may read the URL
        // from either place.
        Constant.SERVER_URL = stub.baseUrl();
        // Retrofit picks its platform from java.vm.name once: as on a device, its callbacks then
        // arrive through the main looper instead of OkHttp's threads.
        String vm = System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        // The real VM name is restored straight after the builder's first use, which is the only
        // point that needs the fake one.
        System.setProperty("java.vm.name", vm);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock rather than the paused looper clock, because answers
        // arrive from real threads. Each pass runs whatever reached the main looper, then sleeps
        // 20 ms so those threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag stays set, so later sleeps throw at once. The loop then spins
                // without pausing until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more, so one that became true at the deadline still
        // passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
