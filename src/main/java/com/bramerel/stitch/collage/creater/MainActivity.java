/*
 * A button starts a multi-select image pick, and onActivityResult turns every returned Uri into a
 * readable file path through addPath. ClipData results and single data Uris both end in the same
 * list, and that list opens FreeCollage.
 */
package com.bramerel.stitch.collage.creater;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks several images with the system picker and hands their file paths to FreeCollage as the
 * "all_path" string array. A cancelled pick, or one without images, stays on this screen.
 */
public class MainActivity extends Activity {
	/**
	 * Request code that onActivityResult checks to recognise the result of its own pick.
	 */
	static final int PICK_IMAGES = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.btnGalleryPickMul).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, PICK_IMAGES);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		ClipData clip = data.getClipData();
		// Multi-select results arrive as ClipData, which takes priority. A plain data Uri is read
		// only when no ClipData exists.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				addPath(paths, clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			addPath(paths, data.getData());
		}
		// A Uri that could not be copied is dropped in addPath, so the array can be shorter than
		// the pick. When nothing remains, no screen opens.
		if (!paths.isEmpty()) {
			startActivity(new Intent(this, FreeCollage.class).putExtra("all_path",
					paths.toArray(new String[paths.size()])));
		}
	}

	/**
	 * A file:// Uri gives its path; any other is copied into the cache folder first.
	 */
	private void addPath(ArrayList<String> paths, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			paths.add(uri.getPath());
			return;
		}
		// The copy is named after the number of paths gathered so far, e.g. the second image of a
		// pick becomes picked_1, so each pick reuses the same names.
		File copy = new File(getCacheDir(), "picked_" + paths.size());
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			paths.add(copy.getAbsolutePath());
		} catch (IOException e) {
			// A failed read is logged and that Uri is skipped; the remaining items are still
			// processed.
			Log.e("MainActivity", "could not read " + uri, e);
		}
	}
}
