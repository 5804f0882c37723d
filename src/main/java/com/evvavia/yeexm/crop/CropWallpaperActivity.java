/*
 * Crops a decoded picture to a centred rectangle of a given aspect and saves it at a fixed size,
 * as a screen started for a result. onCreate keeps the intent extras and the decoded bitmap in
 * fields, and saveCrop reads both when the save button is pressed, so saving only works on a
 * screen that has been created. centreCrop is a static helper that only picks the source rect. The
 * result becomes RESULT_OK only after the file is written, and the screen finishes after every
 * save attempt.
 */
package com.evvavia.yeexm.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanlevio.DJ.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "data"; save crops it to aspectX:aspectY around its centre, scales it to
 * outputX x outputY and writes it to the "output" file. Back leaves RESULT_CANCELED.
 */
public class CropWallpaperActivity extends Activity {

	public enum CROP_MODE {
		SINGLE, SCROLL
	}

	private Bitmap bitmap;
	private Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage_change_mode);
		extras = getIntent().getExtras();
		bitmap = BitmapFactory.decodeFile(extras.getString("data"));
		((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});
	}

	/**
	 * The largest aspectX:aspectY rectangle centred in a width x height picture.
	 */
	public static Rect centreCrop(int width, int height, int aspectX, int aspectY) {
		int cropWidth = width;
		int cropHeight = height;
		// Compares the two aspect ratios by multiplying across in long, so no division rounds the
		// test and large sizes cannot overflow int. Both aspect values must be positive for the
		// rect to make sense. Example: a 1000x500 picture at 1:1 gives 1000 > 500, so the width is
		// cut to 500 and the rect is (250,0,750,500); a 500x1000 picture cuts the height instead
		// and gives (0,250,500,750).
		if ((long) width * aspectY > (long) height * aspectX) {
			cropWidth = (int) ((long) height * aspectX / aspectY);
		} else {
			cropHeight = (int) ((long) width * aspectY / aspectX);
		}
		// Halving the leftover centres the crop; an odd leftover rounds down, so the spare pixel
		// ends up on the right or bottom.
		int left = (width - cropWidth) / 2;
		int top = (height - cropHeight) / 2;
		return new Rect(left, top, left + cropWidth, top + cropHeight);
	}

	private void saveCrop() {
		int outputX = extras.getInt("outputX");
		int outputY = extras.getInt("outputY");
		// The output is always exactly outputX x outputY. drawBitmap stretches the source crop
		// rect into it, and FILTER_BITMAP_FLAG smooths that scaling.
		Bitmap cropped = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.ARGB_8888);
		new Canvas(cropped).drawBitmap(bitmap,
				centreCrop(bitmap.getWidth(), bitmap.getHeight(), extras.getInt("aspectX"), extras.getInt("aspectY")),
				new Rect(0, 0, outputX, outputY), new Paint(Paint.FILTER_BITMAP_FLAG));
		File file = new File(((Uri) extras.getParcelable("output")).getPath());
		// Makes the missing parent folders first, so the stream can open a file in a new
		// directory.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// outputFormat must name a Bitmap.CompressFormat constant such as JPEG or PNG, or
			// valueOf throws IllegalArgumentException; 90 is the quality, which PNG ignores.
			cropped.compress(Bitmap.CompressFormat.valueOf(extras.getString("outputFormat")), 90, out);
			out.close();
			setResult(RESULT_OK);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the scaled copy is recycled; the image view still shows the decoded bitmap.
		cropped.recycle();
		finish();
	}
}
