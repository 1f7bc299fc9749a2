package talvilix.app.cj;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.PortalServer;
import talvilix.app.cj.helper.PreferenceHelper;

// Base of the app's tests: the stand-in server when a test starts it, and a clean process after it.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PortalServer server;

    protected PortalServer startServer() throws Exception {
        server = PortalServer.start();
        return server;
    }

    @After
    public void tearDown() throws Exception {
        // Answers still on their way land in this test, not in the next one
        long settled = System.currentTimeMillis() + 300;
        AppRun.waitFor(() -> System.currentTimeMillis() > settled);
        if (server != null) {
            server.stop();
        }
        ParseReset.reset();
        // The session helper is a singleton over this test's application: the next test starts signed out
        Field session = PreferenceHelper.class.getDeclaredField("sInstance");
        session.setAccessible(true);
        session.set(null, null);
    }
}
