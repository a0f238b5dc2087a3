/*
 * Robolectric tests, run with native graphics, that follow a picture through the crop and meme
 * screens. They cover a plain crop of a two-colour picture, the meme crop that writes the meme
 * source file and opens the editor, the editor flow that captions, colours, saves and posts to a
 * local stub server and then opens the detail screen, and an unreadable file that is refused.
 * Helpers build red-and-blue PNGs, send touch gestures, fill the caption dialog and count red
 * pixels. The editor test writes its own source file first, so it does not depend on the meme crop
 * test having run before it.
 */
package com.lanreza.vidmate.ui.meme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.common.AppConfig;
import com.lanreza.vidmate.ui.me.CropActivity;
import com.lanreza.vidmate.utils.StorageUtils;
import com.lanreza.vidmate.widgets.CropImageView;
import com.lanreza.vidmate.widgets.meme.MemeCanvasView;
import com.lanreza.vidmate.widgets.meme.MemeTextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import stubserver.AppServer;

import static com.lanreza.vidmate.pushmsg.PushMessageTest.await;
import static com.lanreza.vidmate.ui.video.VideoDetailActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Bitmap and Canvas really render pixels, so the getPixel colour checks
 * below read drawn content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeMakerTest {

    /** A picture of this size, red on its left half and blue on its right, saved as PNG. */
    static File picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the red fill to columns below width / 2. For 1280 px, columns 0 to 639
        // are red and 640 to 1279 stay blue.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        // The file goes in the app's files directory, so Uri.fromFile gives a file URI that the
        // activity under test is handed as its data.
        File file = new File(VidmateApplication.getAppContext().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the source colours are exact.
            // Only the cropped output can drift.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sends a minimal gesture with one down, one move and one up, all stamped at the same time. It
     * starts at (200, 100) in view coordinates and moves only along x.
     */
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
        // The 500 px drag is longer than the 320 px scaled width, so the frame goes as far as it
        // can. The test expects it to stop at the left edge.
        drag(view, -500);
        crop.findViewById(R.id.btnCropSubmit).performClick();
        // Polls until the activity finishes, because the result code and the output file are only
        // checked after that.
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        // Scaled by a quarter, 1280 x 640 becomes 320 x 160. The square frame therefore takes the
        // full 160 px height as its side.
        assertEquals(160, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // Dragged to the left edge, the frame holds only the red half.
        assertTrue(isRed(saved.getPixel(150, 80)));
    }

    /**
     * The loose thresholds allow for lossy JPEG output such as crop.jpg, where an exact match with
     * Color.RED would fail.
     */
    static boolean isRed(int color) {
        return Color.red(color) > 180 && Color.green(color) < 100 && Color.blue(color) < 100;
    }

    @Test
    public void memeCropWritesTheSourceAndOpensTheEditor() throws Exception {
        Intent intent = new Intent().setData(Uri.fromFile(picture("pick.png", 200, 100)))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(StorageUtils.getMemeSourceFile()));
        MemeCropActivity crop = Robolectric.buildActivity(MemeCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.btnCropSubmit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        await(() -> shadowOf(crop).peekNextStartedActivity() != null);
        assertEquals(MemeEditActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        // The centre square of a 200 x 100 picture, half red and half blue.
        Bitmap source = BitmapFactory.decodeFile(StorageUtils.getMemeSourceFile().getPath());
        // Traced: the centre square of 200 x 100 spans source columns 50 to 149. Saved x 10 maps
        // to source 60, which is red, and saved x 90 maps to source 140, which is blue.
        assertEquals(100, source.getWidth());
        assertTrue(isRed(source.getPixel(10, 50)));
        assertFalse(isRed(source.getPixel(90, 50)));
    }

    /**
     * Down and up at one point with no move in between, so the view sees a tap rather than a drag.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types the text into the caption dialog and submits it. */
    private static void caption(String text) {
        // Acts on the most recently shown dialog, so it must follow the tap that opened it. The
        // test calls it twice in a row and expects the dialog to stay open after a blank caption
        // is refused.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAddText)).setText(text);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * Checks every pixel with isRed. That is 25,600 getPixel calls for a 160 x 160 meme.
     */
    private static int countRed(Bitmap bitmap) {
        int red = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                red += isRed(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return red;
    }

    @Test
    public void editorCaptionsColoursAndSavesTheMemeThenPostsIt() throws Exception {
        // A plain grey source means any red in the saved meme can only come from the caption or
        // the watermark.
        Bitmap grey = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(StorageUtils.getMemeSourceFile())) {
            grey.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        MemeEditActivity edit = Robolectric.buildActivity(MemeEditActivity.class).setup().get();
        // Advances the main looper 600 ms so that delayed setup posted by the editor has run
        // before the canvas sizes are read.
        idle(600);
        ViewGroup content = (ViewGroup) edit.findViewById(R.id.llyt_memeedit_content);
        MemeCanvasView canvas = (MemeCanvasView) content.getChildAt(0);
        assertEquals(content.getWidth(), canvas.getLayoutParams().width);
        // The editor starts with a placeholder caption already selected.
        MemeTextSticker first = (MemeTextSticker) canvas.getSelected();
        assertEquals("Tap to add a caption", first.getText());

        // A tap on the caption edits it; the placeholder starts empty, and an empty caption is refused.
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() - 10);
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etAddText)).getText().toString());
        // A caption of only spaces counts as empty, as the toast on the next line shows.
        caption("  ");
        assertEquals("The caption can't be empty", ShadowToast.getTextOfLatestToast());
        caption("HELLO");
        assertEquals("HELLO", first.getText());

        TextView colour = (TextView) edit.findViewById(R.id.btnFontColor);
        colour.performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rlyt_font_color).getVisibility());
        // getCompoundDrawablesRelative returns start, top, end and bottom, so index 1 is the top
        // icon, which swaps to the active drawable.
        assertEquals(R.drawable.meme_color_active, shadowOf(colour.getCompoundDrawablesRelative()[1]).getCreatedFromResId());
        // Selects the first caption again, so the colour picked next applies to it.
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() - 10);
        ((ViewGroup) edit.findViewById(R.id.llyt_font_color)).getChildAt(4).performClick();
        // A second caption, still the placeholder, is left out of the saved meme.
        edit.findViewById(R.id.btnAddText).performClick();
        // Adding a caption closes the colour panel and puts the button's icon back to normal.
        assertEquals(View.GONE, edit.findViewById(R.id.rlyt_font_color).getVisibility());
        assertEquals(R.drawable.meme_color_normal, shadowOf(colour.getCompoundDrawablesRelative()[1]).getCreatedFromResId());

        edit.findViewById(R.id.btnSave).performClick();
        // The save starts the post screen, and its intent carries the saved file path as
        // "imagePath".
        Intent post = shadowOf(edit).getNextStartedActivity();
        Bitmap saved = BitmapFactory.decodeFile(post.getStringExtra("imagePath"));
        // Saved at the picture's own size, with the red caption and the watermark.
        assertEquals(160, saved.getWidth());
        assertTrue(countRed(saved) > 20);
        // (150, 152) lies 10 px from the right edge and 8 px from the bottom of the 160 px image,
        // where the watermark is expected.
        assertTrue(Color.red(saved.getPixel(150, 152)) > 160);

        // Offline the meme is only saved.
        shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Meme saved. Connect to a network to post it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The second save draws the watermark once, as the first did.
        File[] memes = StorageUtils.getSaveDir().listFiles();
        // The last name in sorted order is taken as the second save. That holds only if the saved
        // file names sort in save order.
        Arrays.sort(memes);
        Bitmap again = BitmapFactory.decodeFile(memes[memes.length - 1].getPath());
        // Allows a difference of up to 8 levels in red between the two files at the watermark
        // pixel.
        assertEquals(Color.red(saved.getPixel(150, 152)), Color.red(again.getPixel(150, 152)), 8);

        // Port 0 lets the stub server take a free port. The app's "server" setting is then pointed
        // at it.
        AppServer server = new AppServer(0);
        AppConfig.putString("server", "http://127.0.0.1:" + server.port());
        MemePostActivity poster = Robolectric.buildActivity(MemePostActivity.class, post).setup().get();
        poster.findViewById(R.id.btnPost).performClick();
        await(poster::isFinishing);
        assertEquals("Meme posted", ShadowToast.getTextOfLatestToast());
        // The stub server records request paths, so this confirms that the post hit /meme/post.
        assertTrue(server.requests.contains("/meme/post"));
        // The posted meme opens with its delete token, so its uploader sees Delete.
        MemeDetailActivity detail = Robolectric.buildActivity(MemeDetailActivity.class,
                shadowOf(poster).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDelete).getVisibility());
        server.stop();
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
        // The text file does not decode, so the crop view has no bitmap to frame.
        assertNull(((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap());
        crop.findViewById(R.id.btnCropSubmit).performClick();
        await(crop::isFinishing);
        // The failure path cancels, shows a toast and writes no output file.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals("Could not crop the picture", ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
    }
}
