/*
 * Drives the profile screen through picking a gallery photo, cropping it and uploading it, then
 * checks that the server's copy is 200 by 200 and that the profile shows it. A second test decodes
 * the QR code dialog's bitmap with ZXing and checks its JSON. A small content provider answers
 * media-store queries with one row pointing at a PNG written to external storage. The deliver
 * helper hands each finishing screen's result back to the profile screen, in place of the system's
 * result delivery.
 */
package com.cytalin.schoolstudent;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.cytalin.commonunification.crop.CropImageActivity;
import com.cytalin.commonunification.localresource.activity.ImagePickerActivity;
import com.cytalin.unification.usermanagement.ui.setting.activity.MySettingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;

/** Job A11: the avatar (picked, cropped, uploaded, shown from its download URL) and the QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest extends AccountTestBase {

    /** The device's media store: one photo in the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the PNG that the single row points at; query reads it on every call, so the test
         * sets it before the provider is registered.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // DATA carries the file path of the photo, and the bucket columns put the row into one
            // album, named "相机" with id "b1".
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID});
            c.addRow(new Object[]{"1", photo, "相机", "b1"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Hands a screen's result back to the one that asked for it, as the system does. */
    private static void deliver(Activity from, Activity to) {
        ShadowActivity.IntentForResult asked;
        // Skips started-for-result intents until one names the finishing screen's class. Intents
        // with no component, such as the permission request, are skipped as well.
        do {
            asked = shadowOf(to).getNextStartedActivityForResult();
        } while (asked.intent.getComponent() == null
                || !asked.intent.getComponent().getClassName().equals(from.getClass().getName()));
        // Passes back the request intent the profile made, together with the result code and data
        // the finishing screen set, so the profile's onActivityResult can match it to its request.
        shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void anAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        // The gallery row must point at a real file, so storage is marked mounted and the PNG is
        // written under DCIM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // A 300 by 200 red image: it is not square, so the 200 by 200 upload below shows the crop
        // made it square, and it is red, so the displayed avatar can be checked by its centre
        // pixel.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.photo = photo.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);

        MySettingActivity profile = openProfile();
        clickText(profile.findViewById(R.id.linear_avator), "头像");
        ImagePickerActivity picker = launch(awaitStarted());
        // the picker asks the system for the storage permission; the system answers
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // The test answers the permission request itself by calling onRequestPermissionsResult
        // with a granted result.
        picker.onRequestPermissionsResult(9001, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        GridView grid = picker.findViewById(R.id.gridview);
        // The grid counts two items for the single gallery row, and position 1 is the one clicked
        // to select the photo.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Lays out the grid's child views, so getChildAt(1) exists for performItemClick.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("已选1", text(picker, R.id.indextv));
        clickText(picker.findViewById(R.id.linear_actionbar_root), "完成");
        deliver(picker, profile);

        // The profile starts the crop screen only after it receives the picker's result, hence the
        // delivery just before.
        CropImageActivity crop = launch(awaitStarted());
        clickText(crop.findViewById(R.id.linear_actionbar_root), "完成");
        deliver(crop, profile);

        // The upload finishes asynchronously; the server user's userPhoto holds the stored file id
        // once the profile update has landed.
        idleUntil(() -> !Store.str(serverUser("zhangsan"), "userPhoto").isEmpty());
        String fileId = Store.str(serverUser("zhangsan"), "userPhoto");
        byte[] uploaded = server.store().files.get(fileId);
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The source was 300 by 200, so a 200 by 200 upload shows the cropped square was sent, not
        // the original.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        // The local stored user must carry the same file id before the displayed image is checked.
        idleUntil(() -> fileId.equals(storedUser().getUserAvator()));
        ImageView shown = profile.findViewById(R.id.im_head_portrait);
        // the red square, loaded from its download URL
        idleUntil(() -> {
            Bitmap loaded = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            // Samples the centre pixel, so scaling of the loaded image does not matter.
            return loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2) == Color.RED;
        });
    }

    @Test
    public void theQrCodeCarriesTheUserAndIdentity() throws Exception {
        MySettingActivity profile = openProfile();
        clickText(profile.findViewById(R.id.relat_code), "我的二维码");
        // The dialog's first text is the user's name, while its image arrives later, hence the
        // wait below.
        ImageView code = dialogView().findViewById(R.id.iv_rw_code);
        assertEquals("张三", texts(dialogView()).get(0));
        idleUntil(() -> code.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // ZXing takes luminance from ARGB pixels, so the whole bitmap is copied into an int array
        // row by row, with a stride equal to the width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The code carries the user id U1001, the identity id I2001 and the type friend as JSON.
        assertEquals("{\"userId\":\"U1001\",\"id\":\"I2001\",\"type\":\"friend\"}", content);
        assertTrue(shownDialog().isShowing());
    }
}
