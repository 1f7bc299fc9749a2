/*
 * Exercises the profile editor against the portal server. Edits are sent only after the back-press
 * confirmation, a profile that fails to load lets the user leave without a question, and a new
 * phone number is checked with an SMS code. open launches the screen and waits for the city
 * adapter, and text joins several views' texts with spaces for one comparison. The server's users
 * row is read back to see what was stored.
 */
package talvilix.app.cj.view.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;

public class EditProfileActivityTest extends AppTest {

    @Test
    public void changedFieldsAreSavedAfterConfirmingAndShowOnTheProfile() throws Exception {
        startServer();
        SettingsActivityTest.signIn("1", "token-rina");
        EditProfileActivity screen = open();

        ((EditText) screen.findViewById(R.id.edit_text_full_name)).setText("Rina Lestari");
        ((RadioButton) screen.findViewById(R.id.radio_male)).setChecked(true);
        screen.findViewById(R.id.text_view_birthday).performClick();
        assertTrue(AppRun.waitFor(() -> screen.getFragmentManager().findFragmentByTag("DatePickerDialog") != null));
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // The picker's month is zero-based, so (1991, 8, 3) is 3 September 1991, stored as
        // "1991-09-03"; notifyOnDateListener hands the choice to the screen as pressing OK would.
        picker.onDayOfMonthSelected(1991, 8, 3);
        picker.notifyOnDateListener();
        ((EditText) screen.findViewById(R.id.auto_complete_city)).setText("Jakarta");

        // With changed fields, back must ask first, and the dialog's message must be the caution
        // text.
        screen.onBackPressed();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.message_dialog_caution_save), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(screen::isFinishing));
        Map<String, Object> user = server.store.first("users", "id", "1");
        // The city is sent as its list id, "2" for Jakarta; waiting for it waits for the save
        // itself.
        assertTrue(AppRun.waitFor(() -> "2".equals(user.get("city"))));
        // The male radio button is stored as gender "0".
        assertEquals("Rina Lestari 0 1991-09-03", user.get("name") + " " + user.get("gender") + " " + user.get("birthday"));

        // The profile, loaded again, shows the changes, and the rest as it was.
        assertEquals("Rina Lestari 081234567801 1991-09-03 Jakarta", text(open(), R.id.edit_text_full_name, R.id.text_view_phone, R.id.text_view_birthday, R.id.auto_complete_city));

        // A typed city that the list doesn't hold is not sent; the name is.
        EditProfileActivity again = open();
        ((EditText) again.findViewById(R.id.edit_text_full_name)).setText("Rina Putri");
        ((EditText) again.findViewById(R.id.auto_complete_city)).setText("Atlantis");
        again.onBackPressed();
        // The first dialog stays the latest until a new one shows, so this waits for the second
        // confirmation.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != confirm));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // user is the row map read earlier; the wait passes only if it shows the second save's
        // name.
        assertTrue(AppRun.waitFor(() -> "Rina Putri".equals(user.get("name"))));
        // The city stays "2" because "Atlantis" matches no city in the list.
        assertEquals("2", user.get("city"));
    }

    @Test
    public void missingProfileShowsReloadAndLeavesWithoutAsking() throws Exception {
        startServer();
        // Signs in as id 99, whose profile must fail to load, shown by the reload view.
        SettingsActivityTest.signIn("99", "token-none");
        Activity missing = AppRun.launch(EditProfileActivity.class);
        assertTrue(AppRun.waitFor(() -> missing.findViewById(R.id.view_reload).getVisibility() == View.VISIBLE));
        missing.onBackPressed();
        // Checked with no wait and no dialog to answer: back finishes at once.
        assertTrue(missing.isFinishing());
    }

    @Test
    public void newPhoneNumberBecomesTheUsersAfterItsSmsCode() throws Exception {
        startServer();
        SettingsActivityTest.signIn("2", "token-budi");
        EditProfileActivity screen = open();
        screen.findViewById(R.id.text_view_phone).performClick();
        // The number dialog opens filled with Budi's stored phone.
        AlertDialog numberDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText number = numberDialog.findViewById(R.id.edit_text_phone);
        assertEquals("081234567802", number.getText().toString());
        number.setText("089900001111");
        numberDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends the number; it is accepted when a second dialog with a code field
        // shows.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_code) != null));

        // Left without its code, the number shows unverified, and a tap sends the code again.
        EditProfileActivity pending = open();
        // The reopened screen shows the new number with the Unverified status.
        assertTrue(AppRun.waitFor(() -> text(pending, R.id.text_view_phone, R.id.text_view_phone_status).equals("089900001111 Unverified")));
        pending.findViewById(R.id.text_view_phone_status).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_code) != null));
        AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) codeDialog.findViewById(R.id.text_view_message)).getText().toString().endsWith("089900001111"));
        ((EditText) codeDialog.findViewById(R.id.edit_text_code)).setText(String.valueOf(server.store.first("users", "id", "2").get("sms_code")));
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> text(pending, R.id.text_view_phone, R.id.text_view_phone_status).equals("089900001111 Verified")));
        // After the code the server's phone column holds the new number.
        assertEquals("089900001111", server.store.first("users", "id", "2").get("phone"));
    }

    // The screen with the profile and the city list loaded.
    private static EditProfileActivity open() {
        EditProfileActivity screen = AppRun.launch(EditProfileActivity.class);
        assertTrue(AppRun.waitFor(() -> ((AutoCompleteTextView) screen.findViewById(R.id.auto_complete_city)).getAdapter() != null));
        return screen;
    }

    private static String text(Activity screen, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Adds a space before every text but the first; the phone and status views give, for
            // example, "089900001111 Unverified".
            text.append(text.length() > 0 ? " " : "").append(((TextView) screen.findViewById(id)).getText());
        }
        return text.toString();
    }
}
