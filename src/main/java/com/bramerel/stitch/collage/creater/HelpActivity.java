/*
 * Shows a walkthrough of four full-width images in a paging horizontal scroller and closes when
 * its last page is reached. onCreate first stores "icon_created" = true in the preference file
 * named by MySplash.PREF_ONE_TIME. It then builds a MyHorizontalScrollView with item count 5 and
 * the display width as page width, and hangs a row of the four images inside it. The scroller's
 * end action calls finish.
 */
package com.bramerel.stitch.collage.creater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

public class HelpActivity extends Activity {

    private MyHorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout;

    public final String PREF_ONE_TIME = "one_time";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        SharedPreferences statusPref = getSharedPreferences(MySplash.PREF_ONE_TIME, MODE_PRIVATE);
        SharedPreferences.Editor statusEditor = statusPref.edit();
        statusEditor.putBoolean("icon_created", true);
        // commit writes the flag synchronously before the screen is built.
        statusEditor.commit();

        // The display width serves as both the page width and each image's width, so each image
        // fills one page and the scroll offset activeItem * width lands on an image edge.
        int activityWidth = getWindowManager().getDefaultDisplay().getWidth();

        horizontalScrollView = new MyHorizontalScrollView(this, 5, activityWidth);

        // Over-scroll mode needs API level 9, so it is set only on newer devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setVerticalScrollBarEnabled(false);

        horizontalScrollView.setEndAction(new MyHorizontalScrollView.OnEndAction() {
            @Override
            public void onLastPage() {
                Log.i("check", "onend");
                finish();
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.layer);
        linearLayout.addView(horizontalScrollView);

        LinearLayout linear = new LinearLayout(this);
        linear.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView imgvw = new ImageView(this);
        imgvw.setLayoutParams(new LayoutParams(activityWidth, LayoutParams.MATCH_PARENT));
        imgvw.setImageResource(R.drawable.walkthrough_01);
        imgvw.setScaleType(ScaleType.FIT_XY);
        linear.addView(imgvw);

        ImageView imgvw1 = new ImageView(this);
        imgvw1.setLayoutParams(new LayoutParams(activityWidth, LayoutParams.MATCH_PARENT));
        imgvw1.setImageResource(R.drawable.walkthrough_02);
        imgvw1.setScaleType(ScaleType.FIT_XY);
        linear.addView(imgvw1);

        ImageView imgvw2 = new ImageView(this);
        imgvw2.setLayoutParams(new LayoutParams(activityWidth, LayoutParams.MATCH_PARENT));
        imgvw2.setImageResource(R.drawable.walkthrough_03);
        imgvw2.setScaleType(ScaleType.FIT_XY);
        linear.addView(imgvw2);

        ImageView imgvw3 = new ImageView(this);
        imgvw3.setLayoutParams(new LayoutParams(activityWidth, LayoutParams.MATCH_PARENT));
        imgvw3.setImageResource(R.drawable.walkthrough_04);
        imgvw3.setScaleType(ScaleType.FIT_XY);
        linear.addView(imgvw3);

        horizontalScrollView.addView(linear);
    }

    /**
     * Reads SDK_INT by reflection and falls back to parsing the older SDK string field. It returns
     * 0 when both reads fail.
     */
    public int getVersion() {
        int version;
        try {
            version = Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
        } catch (Exception e) {
            // fall back to the older string field
            try {
                version = Integer.parseInt((String) Class.forName("android.os.Build$VERSION").getField("SDK").get(null));
            } catch (Exception e1) {
                version = 0;
            }
        }
        return version;
    }
}
