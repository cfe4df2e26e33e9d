/*
 * Shows the finished collage taken from CollageActivity's static bitmap and saves it as a PNG
 * under LOCAL_PATH. The file name comes from a launch counter kept in the "free collage"
 * preferences. The saved file is passed to the media scanner, and the share buttons all send the
 * file at LOCAL_PATH + TEMP_FILE_NAME to Facebook, Twitter, Instagram, WhatsApp or a general
 * chooser. onCreate sets TEMP_FILE_NAME only when a bitmap is present, and onResume and every
 * share handler read it afterwards. Back finishes this screen and returns to MySplash.
 */
package com.bramerel.stitch.collage.creater;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.mirrorcamera.picmontage.free.CollageActivity;
import com.facebook.library.sharing.others.FacebookFragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SharingActivity extends FacebookFragmentActivity {

	int count1;

	SharedPreferences mPrefs;
	/**
	 * Launch counter read from the "free collage" preferences and incremented once per onCreate;
	 * it also numbers the saved file.
	 */
	private int count;
	int rated;
	/**
	 * Share text for Twitter, built in onCreate so that it can include this app's package name.
	 */
	private String TWEET_INFO;
	SharedPreferences sp;

	SharedPreferences.Editor editor;

	/**
	 * Ends with "/" so a file name can be appended directly, as saveBitmapToFile and the
	 * Facebook share do.
	 */
	final String LOCAL_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Christma Collages/";

	/**
	 * Name of the saved PNG inside LOCAL_PATH; it stays null when no collage bitmap was available
	 * in onCreate.
	 */
	String TEMP_FILE_NAME = null;
	ImageView iv;
	Bitmap finalBitmap;
	/**
	 * Result of the last save; if it is false, the share handlers point at a file that was never
	 * written.
	 */
	boolean success = false;

	@Override
	public void onResume() {
		super.onResume();
		// This runs after onCreate and on every return, for example from a share target, so the
		// view always shows the saved file rather than the in-memory bitmap. If the file cannot be
		// decoded, decodeFile returns null and the image is cleared.
		iv.setImageBitmap(BitmapFactory.decodeFile(LOCAL_PATH + TEMP_FILE_NAME));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final);
		initializeFacebook(true);
		// This local variable shadows the field sp, which this method leaves unset.
		SharedPreferences sp = getSharedPreferences("free collage",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		// The counter is committed synchronously before the name below reads it back. For example,
		// a stored 4 becomes 5 and gives "collage Pic_5.png". Because the key always exists after
		// the commit, the currentTimeMillis fallback in the name is never reached here.
		count = sp.getInt("count", 0);
		count = count + 1;
		edit.putInt("count", count);
		edit.commit();
		TWEET_INFO = " Hi,It is awesome Mirror Camera App."
				+ "You can also download it! "
				+ ": \n\n https://play.google.com/store/apps/details?id="
				+ getPackageName();

		iv = (ImageView) findViewById(R.id.final_image);
		if (CollageActivity.finalBitmap != null) {
			finalBitmap = CollageActivity.finalBitmap;

			iv.setImageBitmap(finalBitmap);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// saving the file into device
			TEMP_FILE_NAME = "collage Pic_"
					+ sp.getInt("count", (int) (System.currentTimeMillis()))
					+ ".png";
			success = saveBitmapToFile(LOCAL_PATH, TEMP_FILE_NAME, finalBitmap);
			if (success) {
				// Scanning registers the new PNG with the media store so that gallery apps can see
				// it; the completion callback does nothing.
				MediaScannerConnection.scanFile(this,
						new String[] { LOCAL_PATH + TEMP_FILE_NAME },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {

							}
						});
				Toast.makeText(this,
						"Image is saved to " + LOCAL_PATH + " " + TEMP_FILE_NAME,
						Toast.LENGTH_LONG).show();
			}
			// This covers both an unmounted storage and a failed write, because saveBitmapToFile
			// returns false for either.
			if (!success) {
				Toast.makeText(
						this,
						"Could not save to temporary location...\n"
								+ "Please insert SD card", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches background drawables and empties the layout tree under R.id.relate so that its
		// views and bitmaps can be released once the activity is gone.
		unbindDrawables(findViewById(R.id.relate));
		System.gc();
	}

	/**
	 * Visits children depth first. removeAllViews runs only after the loop, because removing
	 * children inside it would shift the indices being iterated.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void onLoginResponse() {
	}

	@Override
	public String getApplicationDescription() {
		return "best app for creating free collages on Christmas";
	}

	@Override
	public String getIconUrl() {
		return "";
	}

	@Override
	public void getUpdateFacebookInformation(boolean isSessionOpen) {
	}

	/**
	 * Posts the saved file's path together with a store link through the base class when the
	 * com.facebook.katana package is installed; otherwise it only shows a toast.
	 */
	public void onFacebook(View view) {

		if (getfacebbokinstalledinfo()) {
			postToMyWallWithImage(Uri.parse(LOCAL_PATH + TEMP_FILE_NAME),
					"download this awsome photography app from google play..:"
							+ "https://play.google.com/store/apps/details?id="
							+ getPackageName(), false);

		} else {
			Toast.makeText(this,
					"check internet connection", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Requires connected() to be true and a known Twitter client; the intent carries TWEET_INFO
	 * and a file URI for the saved PNG.
	 */
	public void onTwitter(View view) {
		if (connected()) {

			Intent intentTwitter = findTwitterClient();

			if (intentTwitter != null) {

				intentTwitter.putExtra(Intent.EXTRA_TEXT, TWEET_INFO);

				intentTwitter.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(LOCAL_PATH, TEMP_FILE_NAME)));
				startActivity(intentTwitter);
			} else {
				Toast.makeText(this, "Twitter not Installed",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this,
					"Please connect to Internet for further Action....",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Queries every activity that accepts an image ACTION_SEND, then tries the package prefixes in
	 * array order. Preference therefore follows the array, not the resolver's list. For example,
	 * if both com.twidroid and com.twitter.android are installed, com.twitter.android wins. The
	 * intent is returned pinned to the first match, or null if none match.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = { "com.twitter.android", // official
				"com.twidroid", // twidroid
				"com.handmark.tweetcaster", // Tweecaster
				"com.thedeck.android" }; // TweetDeck
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("image/*");

		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true only when an active network exists and is both available and connected. Any
	 * exception, including a missing service, yields false.
	 */
	public boolean checkInternetConnection() {
		try {
			ConnectivityManager keyconnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (keyconnectivityManager.getActiveNetworkInfo() != null
					&& keyconnectivityManager.getActiveNetworkInfo()
							.isAvailable()
					&& keyconnectivityManager.getActiveNetworkInfo()
							.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public void onInsta(View view) {
		boolean isInstagramInstalled = false;
		Log.d("check", "inside instatgram");

		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		// Any package whose name contains the id counts. The share below is pinned to the exact id.
		for (PackageInfo pinfo : packages) {
			if (pinfo.packageName.contains("com.instagram.android")) {
				isInstagramInstalled = true;
			}
		}

		// The share is pinned to Instagram's package, so no chooser appears. Without Instagram, a
		// dialog offers its Play Store page instead.
		if (isInstagramInstalled) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			Log.d("check", "inside instatgram has");

			File media = new File(LOCAL_PATH, TEMP_FILE_NAME);

			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media));
			share.putExtra(Intent.EXTRA_SUBJECT,
					"Awesome Image created using Free Collage");
			share.putExtra(Intent.EXTRA_TEXT,
					"Awesome Image created using Free Collage");
			share.setPackage("com.instagram.android");
			startActivity(share);
		} else {
			Log.d("check", "inside instatgram else");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					SharingActivity.this);
			alertDialogBuilder
					.setMessage(
							"Please Install the Instagram Application to use this option.")
					.setPositiveButton("Install Now",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
									dialog.cancel();
								}
							})

					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	public void onOthers(View view) {
		startShareMediaActivity();
	}

	/**
	 * The chooser lets the user pick any app that accepts the file; the text includes this app's
	 * store link.
	 */
	private void startShareMediaActivity() {
		Intent localIntent = new Intent(Intent.ACTION_SEND);

		localIntent.setType("image/jpg");
		localIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(LOCAL_PATH, TEMP_FILE_NAME)));
		localIntent.putExtra(Intent.EXTRA_SUBJECT, "Picture Collage");
		localIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Hey, Hope You are doing Great."
								+ "This is awesome image for you. "
								+ "I am sure you will love it."
								+ "Download more from :https://play.google.com/store/apps/details?id="
								+ getPackageName());

		startActivity(Intent.createChooser(localIntent, "Share Image"));

	}

	/**
	 * Sends the saved image to WhatsApp. It looks up the handlers of the package-pinned send
	 * intent and launches the first whose package contains com.whatsapp through an explicit
	 * component. A toast is shown when none is found.
	 */
	public void onStartOver(View view) {

		Intent intentWhatsApp = new Intent(Intent.ACTION_SEND);
		intentWhatsApp.setType("image/*");
		intentWhatsApp.setPackage("com.whatsapp");
		intentWhatsApp.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(LOCAL_PATH, TEMP_FILE_NAME)));
		PackageManager pm = getPackageManager();
		final List<ResolveInfo> activityList = pm.queryIntentActivities(
				intentWhatsApp, 0);
		boolean present = false;
		for (final ResolveInfo app : activityList) {
			if ((app.activityInfo.packageName.contains("com.whatsapp"))) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				// The new-task flag starts WhatsApp in its own task rather than on top of this
				// one.
				intentWhatsApp.addCategory(Intent.CATEGORY_LAUNCHER);
				intentWhatsApp
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intentWhatsApp.setComponent(name);
				startActivity(intentWhatsApp);
				present = true;
				break;
			}

		}
		if (!present) {
			Toast.makeText(this, "Whatsapp not installed", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes this activity and goes back to MySplash; SINGLE_TOP reuses a MySplash that is
		// already on top of the task instead of stacking a new one.
		finish();
		startActivity(new Intent(this, MySplash.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	// save bitmap to file

	boolean saveBitmapToFile(String path, String fileName, Bitmap bitmap) {
		// Returns true only when external storage is mounted and compress reports success. Any
		// exception while opening or writing yields false.
		boolean result = false;
		// check the external storage is mounted
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// create a file based on path
			File file = new File(path);
			// The result of mkdirs is not checked; if the folder still does not exist,
			// FileOutputStream throws FileNotFoundException, which is caught below and gives
			// false.
			if (!file.exists())
				file.mkdirs(); // create the dir path if not exists
			try {
				// create fileoutpustream to save to path with the fileName
				FileOutputStream fos = new FileOutputStream(path + fileName);

				// compress the bitmap into png format with max quality
				result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				// flush and close the fileoutputstream
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = false;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
	 * next line means Facebook is installed.
	 */
	boolean getfacebbokinstalledinfo() {
		boolean app_installed = false;
		try {

			getPackageManager().getApplicationInfo(
					"com.facebook.katana", 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * The else-if branch assigns the same false that the flag starts with, so the result depends
	 * on the first test alone.
	 */
	public boolean connected() {
		boolean isConnected = false;
		// check the state of the mobile and wifi networks
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// True when mobile data is connected or Wi-Fi is connecting. Otherwise false.
		if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) {
			isConnected = true;
		} else if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
				|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			isConnected = false;
		}
		return isConnected;
	}
}
