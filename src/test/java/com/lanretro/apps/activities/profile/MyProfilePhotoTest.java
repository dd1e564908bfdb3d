/*
 * Robolectric tests of the profile screen's photo choice: a camera or gallery photo is shrunk to
 * at most 512 KB, uploaded when the profile is saved and shown in the drawer header, and a removed
 * photo is cleared on the next save. writePhoto makes a large noise JPEG that stands in for the
 * camera's file. GalleryProvider answers the media query with that file's path. choose opens the
 * photo dialog and picks an entry, save walks the profile pages to the save button, and started
 * waits for the screen that opens next. The tests share the global Configurations state and the
 * backend reached through call.
 */
package com.lanretro.apps.activities.profile;

import static com.lanretro.apps.AppTestSupport.call;
import static com.lanretro.apps.AppTestSupport.idleUntil;
import static com.lanretro.apps.AppTestSupport.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.R;
import com.lanretro.apps.activities.home.HomeScreenActivity;
import com.lanretro.apps.config.AppConfig;
import com.lanretro.apps.config.Configurations;
import com.lanretro.apps.wigdets.CircularImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfilePhotoTest {

    /**
     * A photo of noise, which JPEG can't shrink much: well over 0.5 MB.
     */
    private static void writePhoto(File file) throws Exception {
        // A 1200 by 1200 image has 1,440,000 pixels. Random noise at JPEG quality 100 barely
        // compresses, so the file stays above the 512 KB that the tests check for before
        // compression.
        int side = 1200;
        int[] pixels = new int[side * side];
        // The fixed seed 7 gives the same pixels, and so the same file size, on every run.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // 0xFF000000 makes each pixel opaque. nextInt(0xFFFFFF) picks an RGB value in 0 to
            // 0xFFFFFE.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        Bitmap photo = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * The gallery's media provider, as the device has it: it knows the picked photo's file.
     */
    public static class GalleryProvider extends ContentProvider {
        /**
         * This field is static because Robolectric creates the provider instance itself. The test
         * must set it before the activity queries the provider, as the gallery test does before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds exactly one value, so MatrixCursor.addRow accepts it only when the
            // activity asks for a one-column projection. Every query gets the same path, whatever
            // the Uri or selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports itself as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A click on the profile image layout shows a list dialog. In these tests item 0 is the
     * camera, 1 the gallery and 2 removal. The item index is passed as both the position and the
     * id. Idling the main looper lets the click's work run, so the started intent is recorded
     * before the caller reads it.
     */
    private static void choose(MyProfileActivity profile, int item) {
        profile.findViewById(R.id.profile_image_layout).performClick();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen the activity started. The dashboard itself is tested in HomeScreenActivityTest;
     * here, in native graphics, the drawer header is looked at on the profile screen.
     */
    private static String started(Activity activity) {
        // The one-element array lets the lambda keep the intent it polls. getNextStartedActivity
        // removes the intent it returns, so the loop ends on the first screen started.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static void save(MyProfileActivity profile) {
        // Page 1 is filled in by the helper from MyProfileActivityTest. The next two clicks pick
        // two goals before the save button on page 3 is pressed.
        MyProfileActivityTest.fillPage1(profile);
        profile.findViewById(R.id.next_button).performClick();
        profile.findViewById(R.id.gain_weight).performClick();
        profile.findViewById(R.id.reduce_stress).performClick();
        profile.findViewById(R.id.profile_page3_save).performClick();
    }

    @Test
    public void aCameraPhotoIsCompressedUploadedAfterTheSaveAndShownInTheDrawer() throws Exception {
        MyProfileActivity profile = MyProfileActivityTest.profile();
        choose(profile, 0);
        // The camera is opened for a result. Its EXTRA_OUTPUT Uri names the file where the
        // activity later expects the photo.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The photo is written to that path before the result comes back, as a real camera would
        // do.
        writePhoto(photo);
        assertTrue(photo.length() > 512 * 1024);
        // The result carries no data, so the activity has to read the photo from the path it gave
        // the camera.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        // The limit is 512 * 1024 = 524,288 bytes, and the file is compressed in place at the same
        // path.
        assertTrue(photo.length() <= 512 * 1024);
        assertEquals(profile.selectedImagePath, photo.getAbsolutePath());
        assertTrue(((ImageView) profile.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);

        // toastAfter runs the save and returns the text of the toast that follows.
        assertEquals("Preferences Saved", toastAfter(() -> save(profile)));
        assertEquals(HomeScreenActivity.class.getName(), started(profile));
        // The stored name switches to a .jpg value only after the upload, so this wait orders the
        // server check after it.
        idleUntil(() -> Configurations.getProfileImage().endsWith(".jpg"));
        String stored = call(AppConfig.AppUrls.GET_PREFERENCE, Configurations.getUserToken())
                .get("data").get("user").get("profilepic").asText();
        assertEquals(stored, Configurations.getProfileImage());

        // A fresh activity reads the image name from Configurations again. The wait ends only on a
        // bitmap wider than 300 pixels, so the header must have loaded a large image and not just
        // any drawable.
        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        CircularImageView header = again.findViewById(R.id.navigation_drawer_user_account_picture);
        idleUntil(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() > 300);
    }

    @Test
    public void aGalleryPhotoIsCopiedToThePicturesFolderAndCompressed() throws Exception {
        MyProfileActivity profile = MyProfileActivityTest.profile();
        // The source file sits in the cache dir, so it is separate from the copy the activity
        // makes.
        File original = new File(profile.getCacheDir(), "gallery-source.jpg");
        writePhoto(original);
        // The size is taken now so that the last assertion can show the original was left
        // untouched.
        long size = original.length();
        Uri picked = Uri.parse("content://media/external/images/media/42");
        GalleryProvider.path = original.getAbsolutePath();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");

        choose(profile, 1);
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result carries the picked Uri as its data, as a gallery app returns it.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        File copy = new File(profile.selectedImagePath);
        // The copy is put in the public Pictures folder with a gallery_ prefix, and only the copy
        // is compressed.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), copy.getParentFile());
        assertTrue(copy.getName().startsWith("gallery_"));
        assertTrue(copy.length() <= 512 * 1024);
        assertEquals(size, original.length());
    }

    @Test
    public void removingAPickedPhotoClearsItOnTheNextSave() throws Exception {
        MyProfileActivity profile = MyProfileActivityTest.profile();
        choose(profile, 0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The camera photo must exist and be accepted before removal, so removal has something to
        // clear.
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // Item 2 asks for confirmation, and the positive button confirms the removal.
        choose(profile, 2);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Preferences Saved", toastAfter(() -> save(profile)));
        // The local image name is empty as soon as the save returns.
        assertEquals("", Configurations.getProfileImage());
        assertEquals(HomeScreenActivity.class.getName(), started(profile));
        // One second of wall-clock time is allowed to pass while the looper idles. Any upload
        // still pending would then have reached the server before the server's value is checked.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals("", call(AppConfig.AppUrls.GET_PREFERENCE, Configurations.getUserToken())
                .get("data").get("user").get("profilepic").asText());
        assertEquals("", Configurations.getProfileImage());
        MyProfileActivity again = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        CircularImageView header = again.findViewById(R.id.navigation_drawer_user_account_picture);
        // With no photo, the header shows a bitmap exactly letter_tile_size pixels wide and not a
        // downloaded picture.
        assertEquals(again.getResources().getDimensionPixelSize(R.dimen.letter_tile_size),
                ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
    }
}
