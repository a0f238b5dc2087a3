/*
 * Shows the image from the launching Intent's data Uri in a CropImageView, shrunk by a
 * power-of-two sample size derived from how far its longer side exceeds the screen width. On
 * submit it writes the cropped area as a JPEG to the Uri given as MediaStore.EXTRA_OUTPUT. Loading
 * runs on the main thread in onCreate, while saving runs in an AsyncTask behind a spinner the user
 * cannot dismiss. MemeEditActivity opens only after a successful write. The displayed bitmap is
 * recycled in onDestroy, and the cropped bitmap is recycled right after each write attempt.
 */
package com.lanreza.vidmate.ui.meme;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.widgets.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MemeCropActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private Button submitButton;
    private CropImageView cropView;
    /**
     * Destination for the cropped JPEG, taken from EXTRA_OUTPUT; when it is null, saveCroppedImage
     * writes nothing and reports failure.
     */
    private Uri outputUri;
    /**
     * Width of the default display in pixels, which loadBitmap compares the image's longer side
     * against.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.s_meme_crop_activity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btnCropSubmit);
        submitButton.setOnClickListener(this);

        cropView = (CropImageView) findViewById(R.id.cropImageView);
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (data != null && !data.equals("")) {
                // loadBitmap rethrows any decode or stream failure unchanged through sneakyThrow,
                // so it lands in this catch; the user sees the crop-failure toast and the crop
                // view stays empty.
                try {
                    Bitmap b = loadBitmap(data);
                    if (b != null) {
                        cropView.setImageBitmap(b);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.meme_pic_crop_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bitmap b = cropView.getImageBitmap();
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
        // The view's reference is cleared after recycling so it never draws a recycled bitmap, and
        // then the field itself is dropped.
        cropView.setImageBitmap(null);
        cropView = null;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes pixels with a
     * sample size computed from them. Returns null when the bounds cannot be read.
     */
    public Bitmap loadBitmap(Uri uri) {
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // With inJustDecodeBounds set, this call fills outWidth and outHeight without
            // allocating pixels. It consumes the stream, which is why the Uri is opened again
            // below.
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            // BitmapFactory reports -1 for the dimensions when the data cannot be decoded as an
            // image.
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            int maxSize = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
            double ratio = 1.0;
            if (maxSize > screenWidth) {
                // Both operands are ints, so the quotient is truncated before it is widened: a
                // 3000-pixel side on a 1080-pixel screen gives 3000 / 1080 = 2, so ratio is 2.0.
                ratio = maxSize / screenWidth;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = calcSampleSize(ratio);
            decodeOptions.inDither = true;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = getContentResolver().openInputStream(uri);

            try {
                // The finally closes the second stream whether or not decoding throws.
                return BitmapFactory.decodeStream(is, null, decodeOptions);
            } finally {
                is.close();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Turns the downscale ratio into an inSampleSize by keeping only its highest power of two,
     * since the decoder uses powers of two: ratio 2.0 gives 2, 3.0 gives 2 and 5.0 gives 4. A
     * ratio below 1 floors to 0, for which 1 (no downsampling) is returned.
     */
    private int calcSampleSize(double ratio) {
        int size = Integer.highestOneBit((int) Math.floor(ratio));
        if (size == 0) {
            return 1;
        }
        return size;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == submitButton) {
            // The user cannot dismiss this spinner; it stays up until onSaveFinished closes it
            // after the save attempt.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.meme_saving));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            AsyncTask<String, Void, Boolean> async =
                    new AsyncTask<String, Void, Boolean>() {

                        @Override
                        protected void onPreExecute() {
                            // A failure to show the dialog is swallowed so that the save still
                            // runs.
                            try {
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        protected Boolean doInBackground(String... params) {
                            // Runs off the main thread; the cropped bitmap is taken, compressed
                            // and written here.
                            boolean success = saveCroppedImage();
                            return success;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            // onPostExecute runs on the main thread, so the dialog, the toast and
                            // the next activity are all handled there.
                            onSaveFinished(result);
                        }

                        protected void onSaveFinished(Boolean success) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (success) {
                                adjustWindow();
                            } else {
                                Toast.makeText(MemeCropActivity.this, R.string.meme_pic_crop_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                    };
            // From Honeycomb on, execute uses a serial executor, so the thread pool is chosen
            // explicitly to let this save run beside other tasks. Older versions already run tasks
            // in parallel with execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else {
                async.execute(new String[0]);
            }
        }
    }

    /**
     * Opens the edit screen once the crop is written and records a "meme_edit" event; this
     * activity stays on the back stack.
     */
    private void adjustWindow() {
        startActivity(new Intent(this, MemeEditActivity.class));
        AnalyticsTracker.getInstance().track("meme_edit");
    }

    /**
     * Returns true only when a cropped bitmap exists, an output Uri is set and the bytes were
     * written. Any exception is logged and reported as false.
     */
    private boolean saveCroppedImage() {
        Bitmap b = null;
        try {
            b = cropView.getCroppedBitmap();
            if (outputUri != null && !outputUri.equals("") && b != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 90 in memory first, then writes the whole byte
                // array to the content resolver stream in one call.
                b.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                OutputStream os = getContentResolver().openOutputStream(outputUri);
                try {
                    os.write(bytes.toByteArray());
                } finally {
                    os.close();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cropped bitmap is recycled on every path, whether the write succeeded or failed.
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        return false;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter T is erased at run time, so the throwable is thrown as it
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(e), so
        // the compiler sees that the path ends.
        throw (T) thrown;
    }
}
