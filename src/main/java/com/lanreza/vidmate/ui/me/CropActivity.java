/*
 * Shows the image named by the intent's data Uri in a CropImageView and, on submit, writes the
 * cropped bitmap as JPEG to the Uri passed in MediaStore.EXTRA_OUTPUT. The image is downsampled so
 * its longer side comes near the screen width. onCreate must store screenWidth before
 * loadSampledBitmap reads it, and it stores outputUri, which saveCroppedImage later reads on a
 * background thread. Saving runs in an AsyncTask behind a progress dialog. When the task ends the
 * screen sets RESULT_OK or RESULT_CANCELED and finishes.
 */
package com.lanreza.vidmate.ui.me;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.widgets.CropImageView;
import com.qihoo360.replugin.loader.a.PluginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends PluginActivity implements View.OnClickListener {

    /**
     * Width of the default display in pixels, read in onCreate before loadSampledBitmap uses it as
     * the target for the image's longer side.
     */
    private int screenWidth;

	private CropImageView cropImageView;

	/**
	 * Stays null when the intent is null or lacks the extra, and saveCroppedImage then returns
	 * false.
	 */
	private Uri outputUri;

	private ImageButton backButton;

	private ImageButton submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		submitButton = (ImageButton) findViewById(R.id.btnCropSubmit);
		submitButton.setOnClickListener(this);

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);

		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		Uri inputUri = intent.getData();
		outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (inputUri != null && !inputUri.equals("")) {

			Bitmap bitmap = null;
			// A decode or stream failure is caught here and leaves the crop view without an image,
			// but the screen still opens.
			try {
				bitmap = loadSampledBitmap(inputUri);
				if (bitmap != null) {
					cropImageView.setImageBitmap(bitmap);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, reads only the dimensions. The
	 * second decodes the pixels with a power-of-two inSampleSize. The stream is reopened because
	 * the first decode has consumed it.
	 */
	public Bitmap loadSampledBitmap(Uri path) throws IOException {
		InputStream in = getContentResolver().openInputStream(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap sbm;

		sbm = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// BitmapFactory reports -1 dimensions when the data cannot be decoded, so null is returned
		// and nothing is shown.
		if (opts.outWidth == -1 || opts.outHeight == -1) {
			return null;
		}

		// Scale compares the longer side with the screen width. For example, 4000x3000 on a
		// 1080-wide screen gives 4000/1080 ≈ 3.70; computeSampleSize turns that into 2, and the
		// image decodes at 2000x1500. Images no wider than the screen keep scale 1.
		double bmWidth = opts.outWidth > opts.outHeight ? opts.outWidth
				: opts.outHeight;
		double scale = 1;
		if (bmWidth > screenWidth) {
			scale = bmWidth / screenWidth;
		}

		opts = new BitmapFactory.Options();
		// Calculate inSampleSize
		opts.inSampleSize = computeSampleSize(scale);

		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		InputStream is = getContentResolver().openInputStream(path);
		try {
			sbm = BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
		return sbm;
	}

	/**
	 * Floors the scale and rounds it down to a power of two, so 5.9 becomes 5 and then 4. Because
	 * scale is at least 1 the floor is at least 1, and a 0 would still map to 1.
	 */
	private int computeSampleSize(double scale) {

		int initialSize = (int) Math.floor(scale);

		int roundedSize = Integer.highestOneBit(initialSize);

		return roundedSize == 0 ? 1 : roundedSize;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Back finishes without setResult, so the caller sees the default RESULT_CANCELED.
		if (v == backButton) {
			finish();
		} 
		else if (v == submitButton) {
			// Non-cancelable, so back cannot dismiss it while the write runs; onSaveFinished
			// dismisses it.
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.dlg_saving));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);

			AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					try {
						progressDialog.show();
					} catch (Exception e) {

					}
				}

				@Override
				protected Boolean doInBackground(String... params) {
					return saveInBackground(params);
				}

				protected Boolean saveInBackground(String... params) {
					Boolean success = saveCroppedImage();
					return success;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					onSaveFinished(result);
				}

				// Runs on the main thread after the save. The toast uses the application context,
				// which outlives this activity once finish() runs.
				protected void onSaveFinished(Boolean result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					if (result) {
						setResult(Activity.RESULT_OK);
					} else {
						Toast.makeText(VidmateApplication.getAppContext(), getString(R.string.toast_pic_crop_fail), Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_CANCELED);
					}
					finish();
				}
			};

			// On Honeycomb and later, executeOnExecutor with the thread pool runs the save in
			// parallel instead of queueing it behind other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] {});
			} else {
				task.execute(new String[] {});
			}
		}
	}

	/**
	 * Compresses the crop to JPEG at quality 90 in memory, then writes all the bytes to outputUri
	 * in one call. It returns true only after the write; a null outputUri, a null crop or any
	 * exception gives false.
	 */
	private boolean saveCroppedImage() {
		try {
			Bitmap cropped = cropImageView.getCroppedBitmap();

			if (outputUri != null && !outputUri.equals("") && cropped != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);

				OutputStream os = getContentResolver().openOutputStream(outputUri);
				try {
					os.write(out.toByteArray());
				} finally {
					os.close();
				}
				
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
