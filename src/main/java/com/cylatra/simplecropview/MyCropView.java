/*
 * Screen that loads the image named by the launching intent's data URI, lets the user rotate it in
 * quarter turns, and crops a square from it. Pressing apply starts the chain crop, then
 * cropCallback, then save to a URI from insertImageUri, then saveCallback. saveCallback posts a
 * CallbackMessage JSON with the saved file name on the default EventBus and closes the screen.
 * fileName is shared state between these steps: insertImageUri sets it and saveCallback reads it,
 * so the URI must be created before the success message is built.
 */
package com.cylatra.simplecropview;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.SaveRequest;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCropView extends Activity {

	private Uri sourceUri = null;
	/**
	 * Bare file name of the most recent output, such as "scv" plus a yyyyMMdd_HHmmss stamp plus
	 * ".jpeg". It stays empty until a save starts.
	 */
	private String fileName = "";

	private CropImageView cropView;

	private Button applyButton;
	private Button cancelButton;

	private ImageButton rotateLeftButton;
	private ImageButton rotateRightButton;

	private final LoadCallback loadCallback = new LoadCallback() {
		@Override
		public void onSuccess() {

		}

		@Override
		public void onError(Throwable e) {
		}
	};

	/**
	 * Sets both the bitmap compression and the extension and MIME type in insertImageUri, which
	 * keeps the file contents and the file name in agreement.
	 */
	private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	private final CropCallback cropCallback = new CropCallback() {
		@Override
		public void onSuccess(Bitmap cropped) {
			SaveRequest request = cropView.save(cropped);
			request.compressFormat(outputFormat);
			// The output URI, and with it fileName, is fixed only here, after the crop has
			// succeeded.
			request.execute(createOutputUri(), saveCallback);
		}

		@Override
		public void onError(Throwable e) {
		}
	};

	private final SaveCallback saveCallback = new SaveCallback() {
		@Override
		public void onSuccess(Uri outputUri) {
			// The message carries only the bare name, not the full path or URI. A receiver has to
			// look for the file in the app's external cache directory.
			String obj = "{\"callBackHandle\": \"GetHeadImageResult\", \"result\": 1, \"fileName\": \"" + fileName +"\"}";
			EventBus.getDefault().post(new CallbackMessage(obj));
			Log.i("CropImage", outputUri.toString());
			finish();
		}

		@Override
		public void onError(Throwable e) {
			// On a save failure the screen only shows a toast and stays open, so the user can
			// press apply again.
			Toast.makeText(MyCropView.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	};

	private Uri createOutputUri() {
		return insertImageUri(outputFormat);
	}

	private Uri insertImageUri(Bitmap.CompressFormat saveFormat) {
		// One timestamp supplies both the name stamp and the media store dates, which are divided
		// by 1000 to give seconds.
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);

		final String DATE_FORMAT_YMDHMS = "yyyyMMdd_HHmmss";
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_YMDHMS);

		final String PHOTO_PATH = getExternalCacheDir().getPath();

		String photoDate = dateFormat.format(date);
		// For example, with JPEG the name is "scv" + yyyyMMdd_HHmmss + ".jpeg". Two saves within
		// the same second get the same name.
		String photoName = "scv" + photoDate + "." + getFormatExtension(saveFormat);
		String photoPath = PHOTO_PATH + "/" + photoName;
		fileName = photoName;
		File currentFile = new File(photoPath);
		// From Android 10 the media store refuses a DATA path, so the file is written at the path itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// From Android 10 on, no media store row is created; the file URI in the external
			// cache directory is returned directly.
			return Uri.fromFile(currentFile);
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, photoDate);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getFormatExtension(saveFormat));
		values.put(MediaStore.Images.Media.DATA, photoPath);
		values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
		// A size is recorded only if a file already exists at this path, for example from an
		// earlier save in the same second.
		if (currentFile.exists()) {
			values.put(MediaStore.Images.Media.SIZE, currentFile.length());
		}
		Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Logger.d("SaveUri = " + uri);

		return uri;
	}

	public static String getFormatExtension(Bitmap.CompressFormat saveFormat) {
		Logger.d("getMimeType CompressFormat = " + saveFormat);
		// Only JPEG gives "jpeg". PNG and every other format fall to "png", which also produces
		// the MIME type "image/png".
		switch (saveFormat) {
			case JPEG:
				return "jpeg";
			default:
				return "png";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.crop_view);
		cropView = (CropImageView) findViewById(ViewIds.cropImageView);
		applyButton = (Button) findViewById(ViewIds.buttonTmp);
		cancelButton = (Button) findViewById(ViewIds.btnCancel);

		rotateLeftButton = (ImageButton) findViewById(ViewIds.buttonRotateLeft);
		rotateRightButton = (ImageButton) findViewById(ViewIds.buttonRotateRight);

		Uri ourl = getIntent().getData();

		sourceUri = ourl;
		// Loading runs asynchronously, and loadCallback does nothing on either success or failure.
		cropView.load(ourl).execute(loadCallback);

		// Initialize components of view.

		cropView.setCropMode(CropImageView.CropMode.SQUARE);
		// With SQUARE mode, an output height of 512 gives a 512 by 512 pixel result. The minimum
		// frame size is in dp, not pixels.
		cropView.setOutputHeight(512);
		cropView.setMinFrameSizeInDp(512);

		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Crops using the sourceUri stored in onCreate. On success, cropCallback starts
				// the save.
				cropView.crop(sourceUri).execute(cropCallback);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		rotateLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
			}
		});

		rotateRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
			}
		});
	}
}
