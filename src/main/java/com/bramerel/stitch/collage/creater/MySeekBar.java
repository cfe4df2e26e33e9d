/*
 * A horizontal slider drawn entirely in onDraw at the fixed size passed to the constructor. The
 * thumb position x is kept between min and max, and progress maps it linearly to 0 to 100. The
 * slider starts at max, i.e. 100. Every DOWN, MOVE and UP reports the slider's id and progress to
 * CollageActivity.onMySeekBarChangeListener.
 */
package com.bramerel.stitch.collage.creater;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.example.mirrorcamera.picmontage.free.CollageActivity;

public class MySeekBar extends View {
    Paint spaint;
    CollageActivity parentActivity;
    /**
     * id identifies this bar in the activity callback. min and max are the thumb's x limits.
     */
    int id, radius, availWidth, availHeight, min, max, trackHeight;
    float x;
    RectF r;
    Color blueColor;

    public MySeekBar(Context context, CollageActivity _activity, int width, int height, int _id) {

        super(context);
        this.parentActivity = _activity;
        availWidth = width;
        availHeight = height;
        id = _id;
        InitializeMe();
    }

    void InitializeMe() {
        spaint = new Paint();
        spaint.setAntiAlias(true);
        spaint.setStyle(Paint.Style.FILL);
        spaint.setStrokeWidth(2);
        spaint.setStrokeJoin(Paint.Join.ROUND);
        spaint.setStrokeCap(Paint.Cap.ROUND);
        spaint.setColor(Color.BLUE);

        // size of the seekbar from center
        radius = availHeight / 2 - 2;
        // maximum and minimum reach of seekbar
        min = radius + 2;
        max = availWidth - radius - 2;

        x = max;
        trackHeight = radius / 3;

        // The track is trackHeight = radius / 3 high and centred vertically, e.g. height 40 gives
        // radius 18, min 20, trackHeight 6, and a track from y 17 to 23.
        r = new RectF(min, (availHeight - trackHeight) / 2, max, (availHeight + trackHeight) / 2);

    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {

        // The measure specs are ignored; the view always takes the size given at construction.
        setMeasuredDimension(availWidth, availHeight);
    }

    @Override
    public void onDraw(Canvas c) {
        spaint.setAlpha(255);

        // The track is split at the thumb: a light blue part on the left and a grey part on the
        // right. Circles at each end give round caps.
        RectF leftR = new RectF(r.left, r.top, x, r.bottom);
        RectF rightR = new RectF(x, r.top, r.right, r.bottom);
        int color = Color.parseColor("#a8a8a8");
        spaint.setColor(color);
        c.drawCircle(r.right, (r.bottom + r.top) / 2f, trackHeight / 2, spaint);
        c.drawRoundRect(rightR, 0, 0, spaint);

        spaint.setARGB(255, 103, 200, 234);
        c.drawCircle(r.left, (r.bottom + r.top) / 2f, trackHeight / 2, spaint);
        c.drawRoundRect(leftR, 0, 0, spaint);

        // drawing the circle
        spaint.setAlpha(180);
        // The thumb is drawn semi-transparent with radius radius / 1.3.
        c.drawCircle(x, (r.bottom + r.top) / 2f, (int) (radius / 1.3f), spaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Touches on the track and off it both move the thumb, which is clamped to the track.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                x = e.getX();
                if (x > max) {
                    x = max;
                } else {
                    if (x < min)
                        x = min;
                }
            // DOWN and MOVE fall through to UP, so each of the three events redraws and reports
            // progress.
            case MotionEvent.ACTION_UP:
                onStopTracking();
                invalidate();
                return true;
        }
        return false;
    }

    public float getProgress() {
        // For example, min 20, max 180 and x 100 give (80 * 100) / 160 = 50.
        return (x - min) * 100f / (max - min);
    }

    public float getSize() {
        // The same position expressed as a fraction from 0 to 1.
        return getProgress() / 100f;
    }

    public void onStopTracking() {
        parentActivity.onMySeekBarChangeListener(id, getProgress());
    }
}
