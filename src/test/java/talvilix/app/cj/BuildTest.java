package talvilix.app.cj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The build hands Robolectric the app's manifest and the resources that aapt packed.
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("talvilix.app.cj", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("CJ", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
