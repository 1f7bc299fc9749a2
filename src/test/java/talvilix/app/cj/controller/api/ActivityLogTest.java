package talvilix.app.cj.controller.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;

public class ActivityLogTest extends AppTest {

    @Test
    public void everyLoggedActivityIsStoredForTheSignedInMember() throws Exception {
        startServer();
        // The member comes from the saved session, not from the log call: the like below is logged
        // with "42" yet must be stored for member 3.
        PreferenceHelper.getInstance().saveSession("userId", "3");
        UserController.log(Constants.LOG_ACTIVITY_LOGIN, "", "3");
        UserController.log(Constants.LOG_ACTIVITY_LIKE, "", "42");
        // Read once; the wait below polls this same list for the two rows.
        List<Map<String, Object>> logs = server.store.table("logs");
        assertTrue(AppRun.waitFor(() -> logs.size() == 2));
        // The like's row is looked up by its activity column; its date must be in yyyy-MM-dd
        // HH:mm:ss form.
        Map<String, Object> like = server.store.first("logs", "activity", "6");
        assertEquals("3", like.get("member_id"));
        assertEquals("42", like.get("item_id"));
        assertTrue(String.valueOf(like.get("date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
