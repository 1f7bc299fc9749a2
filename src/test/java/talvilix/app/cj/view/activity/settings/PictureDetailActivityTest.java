/*
 * Follows a profile picture from the edit screen to the picture screen and on to the server. An
 * empty pick result shows an error toast, while a PNG served through a MediaStore provider ends up
 * as the avatar and as the stored media bytes.
 */
package talvilix.app.cj.view.activity.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;

public class PictureDetailActivityTest extends AppTest {

    @Test
    public void pickedPictureIsStoredAndShownAsTheAvatar() throws Exception {
        startServer();
        SettingsActivityTest.signIn("1", "token-rina");
        EditProfileActivity edit = AppRun.launch(EditProfileActivity.class);
        edit.findViewById(R.id.button_change_picture).performClick();
        // The edit screen's button starts the picture screen; launching that intent opens it.
        Activity screen = AppRun.launch(AppRun.nextStarted());
        assertEquals(PictureDetailActivity.class, screen.getClass());

        // A pick that brings no file says so.
        screen.findViewById(R.id.button_change_picture).performClick();
        // RESULT_OK with an intent holding no data URI counts as no file.
        shadowOf(screen).receiveResult(AppRun.nextStarted(), Activity.RESULT_OK, new Intent());
        assertEquals(screen.getString(R.string.message_error_pick_from_gallery), ShadowToast.getTextOfLatestToast());

        // A picture of 37x23 from the phone's gallery.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The sides differ, so a swap of width and height would fail the checks further down.
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", png);
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), png.toByteArray());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // AppRun.Gallery is registered under the MediaStore authority with the file's path, so
        // opening the picked URI (id 7 in the external images table) reaches this file.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AppRun.Gallery(file.getPath()));
        screen.findViewById(R.id.button_change_picture).performClick();
        Intent pick = AppRun.nextStarted();
        // The button must start a pick intent; its result carries the URI back.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        ImageView avatar = screen.findViewById(R.id.image_view_avatar);
        // Width 37 and height 23 show the bitmap was decoded at its full size.
        assertTrue(AppRun.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 37));
        assertEquals(23, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
        String url = String.valueOf(server.store.first("users", "id", "1").get("image_user"));
        // The user's image_user URL leads to a media row holding exactly the picked PNG's bytes.
        assertArrayEquals(png.toByteArray(), (byte[]) server.store.first("media", "url", url).get("data"));
    }
}
