/*
 * Tests of SharingActivity, reached by Done on a two-image collage: saving the final bitmap,
 * sharing through each button, messages when the target packages are missing, and the order in
 * which client packages are preferred. Packages are installed into Robolectric's package manager.
 * Each button's result is read as the next Intent the application started.
 */
package com.bramerel.stitch.collage.creater;

import static com.bramerel.stitch.collage.creater.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.example.mirrorcamera.picmontage.free.CollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

	/** Installs a package; with sends, one of its activities takes images sent with ACTION_SEND. */
	static void install(String name, boolean sends) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// Without sends only the package exists. With it, an activity name.Send is registered with
		// a filter for image sends.
		if (sends) {
			ComponentName activity = new ComponentName(name, name + ".Send");
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("image/*");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
		}
	}

	static SharingActivity sharing() throws Exception {
		collage().findViewById(R.id.done).performClick();
		return next(SharingActivity.class);
	}

	static Intent click(SharingActivity sharing, int button) {
		sharing.findViewById(button).performClick();
		// Null when the button started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void savesTheCollageUnderARisingCountAndAsksForStorageWithoutIt() throws Exception {
		SharingActivity sharing = sharing();
		File folder = new File(Environment.getExternalStorageDirectory(), "Christma Collages");
		// The first save carries count 1. Its width and a sample pixel match
		// CollageActivity.finalBitmap, and the screen shows the same picture.
		Bitmap saved = BitmapFactory.decodeFile(new File(folder, "collage Pic_1.png").getPath());
		assertEquals(CollageActivity.finalBitmap.getWidth(), saved.getWidth());
		assertEquals(CollageActivity.finalBitmap.getPixel(160, 160), saved.getPixel(160, 160));
		Bitmap shown = ((BitmapDrawable) ((ImageView) sharing.findViewById(R.id.final_image)).getDrawable()).getBitmap();
		assertEquals(saved.getPixel(160, 160), shown.getPixel(160, 160));

		Intent again = sharing.getIntent();
		// Each new SharingActivity built from the same Intent saves again under the next number.
		// With storage removed, nothing is written and a toast asks for the card.
		Robolectric.buildActivity(SharingActivity.class, again).setup();
		assertTrue(new File(folder, "collage Pic_2.png").exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(SharingActivity.class, again).setup();
		assertNull(BitmapFactory.decodeFile(new File(folder, "collage Pic_3.png").getPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Please insert SD card"));
		CollageActivity.finalBitmap = null;
		// With finalBitmap null, this build only has to finish without throwing.
		Robolectric.buildActivity(SharingActivity.class, again).setup();
	}

	@Test
	public void sharesThroughTheInstalledApps() throws Exception {
		SharingActivity sharing = sharing();
		// Two forms of the saved path: the raw string parsed as a Uri, which facebookView logs,
		// and a file Uri, which the other buttons send as EXTRA_STREAM.
		Uri saved = Uri.parse(sharing.LOCAL_PATH + "collage Pic_1.png");
		Uri file = Uri.fromFile(new File(sharing.LOCAL_PATH, "collage Pic_1.png"));
		for (String app : new String[] { "com.facebook.katana", "com.instagram.android" }) {
			install(app, false);
		}
		for (String app : new String[] { "com.twitter.android", "com.whatsapp" }) {
			install(app, true);
		}
		assertNull(click(sharing, R.id.facebookView));
		assertTrue(ShadowLog.getLogsForTag("FacebookStandIn").get(0).msg.contains(saved.toString()));
		Intent twitter = click(sharing, R.id.otherstwitterView);
		assertEquals("com.twitter.android", twitter.getPackage());
		assertEquals(file, twitter.getParcelableExtra(Intent.EXTRA_STREAM));
		Intent insta = click(sharing, R.id.instaView);
		assertEquals("com.instagram.android", insta.getPackage());
		assertEquals(file, insta.getParcelableExtra(Intent.EXTRA_STREAM));
		// R.id.startover targets the explicit Send component, whereas the two before it name only
		// the package.
		Intent whatsapp = click(sharing, R.id.startover);
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Send"), whatsapp.getComponent());
		assertEquals(file, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
		// othersView wraps the send Intent in a chooser, so the stream sits in the inner Intent.
		Intent others = click(sharing, R.id.othersView);
		assertEquals(Intent.ACTION_CHOOSER, others.getAction());
		assertEquals(file, ((Intent) others.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
		sharing.onBackPressed();
		assertEquals(MySplash.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheAppsTheSharesSaySo() throws Exception {
		SharingActivity sharing = sharing();
		// With none of the packages installed, each direct share starts nothing and shows a toast.
		// instaView instead asks in a dialog.
		assertNull(click(sharing, R.id.facebookView));
		assertEquals("check internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(click(sharing, R.id.otherstwitterView));
		assertEquals("Twitter not Installed", ShadowToast.getTextOfLatestToast());
		assertNull(click(sharing, R.id.startover));
		assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
		assertNull(click(sharing, R.id.instaView));
		// -1 is BUTTON_POSITIVE; accepting opens the package's store listing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idle();
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void twitterClientsAreTakenInTheListedOrder() throws Exception {
		SharingActivity sharing = sharing();
		assertNull(sharing.findTwitterClient());
		install("com.thedeck.android", true);
		install("com.twidroid.pro", true);
		// thedeck was installed before twidroid.pro, yet twidroid.pro is chosen, and
		// twitter.android beats both, so the choice follows a fixed preference order rather than
		// install order.
		assertEquals("com.twidroid.pro", sharing.findTwitterClient().getPackage());
		install("com.twitter.android", true);
		assertEquals("com.twitter.android", sharing.findTwitterClient().getPackage());
	}
}
