package com.lanreza.vidmate.ui.meme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.ui.me.CropActivity;
import com.lanreza.vidmate.widgets.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeMakerTest {

    /** A picture of this size, red on its left half and blue on its right, saved as PNG. */
    static File picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        File file = new File(VidmateApplication.getAppContext().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200 + dx, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
    }

    @Test
    public void cropReturnsTheFramedSquareOfThePictureScaledToTheScreen() throws Exception {
        File out = new File(VidmateApplication.getAppContext().getFilesDir(), "crop.jpg");
        Intent intent = new Intent().setData(Uri.fromFile(picture("big.png", 1280, 640)))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = (CropImageView) crop.findViewById(R.id.cropImageView);
        // 1280 px against a 320 px screen is read at a quarter.
        assertEquals(320, view.getImageBitmap().getWidth());
        drag(view, -500);
        crop.findViewById(R.id.btnCropSubmit).performClick();
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(160, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // Dragged to the left edge, the frame holds only the red half.
        assertTrue(isRed(saved.getPixel(150, 80)));
    }

    static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    @Test
    public void aPictureThatCantBeReadIsNotCropped() throws Exception {
        File text = new File(VidmateApplication.getAppContext().getFilesDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        File out = new File(VidmateApplication.getAppContext().getFilesDir(), "crop.jpg");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(text))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out))).setup().get();
        assertNull(((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap());
        crop.findViewById(R.id.btnCropSubmit).performClick();
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals("Could not crop the picture", ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
    }
}
