/*
 * Edits one square picture before sharing it. onCreate shows the bitmap taken from
 * FreeCollage.freeCollagepic in a screen-wide square, wires the bottom buttons to onClick, and
 * sets up the frame, sticker and effect galleries. onClick keeps only one of the frame, sticker,
 * effect or text panels visible at a time. Stickers share the stickers array, stickerCounter,
 * removeCase and removedSlot with the long-press timer Counter, which offers to delete a sticker
 * that is held down. On "done" the drawing cache of the composed layout goes into the static
 * finalBitmap before SharingActivity opens, and onDestroy deletes the cache folder named in the
 * intent.
 */
package com.example.mirrorcamera.picmontage.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.collage.FontAdapter;
import com.adapter.collage.GeneralAdapter;
import com.bramerel.stitch.collage.creater.ColorChooser;
import com.bramerel.stitch.collage.creater.FreeCollage;
import com.bramerel.stitch.collage.creater.MainActivity;
import com.bramerel.stitch.collage.creater.MySplash;
import com.bramerel.stitch.collage.creater.R;
import com.bramerel.stitch.collage.creater.SharingActivity;
import com.bramerel.stitch.collage.creater.StitchGallery;
import com.bramerel.stitch.collage.creater.TextviewListerner;
import com.stitch.helper.Touch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Vector;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CollageActivity extends Activity implements View.OnClickListener {

	static {
		// Loads the native library that backs the brightness method; it runs when the class is
		// first loaded, before any effect can be applied.
		System.loadLibrary("imageprocessing");
	}

	ImageView imageView;
	/**
	 * Starting colour handed to the AmbilWarnaDialog in textClick; nothing in this class changes
	 * it.
	 */
	public static int initialColor = Color.RED;

	Context mContext;
	/**
	 * Side of the square image area. It is also the right and bottom bound used when dragging
	 * stickers.
	 */
	public static int screenWidth;
	static int wScreenWidth;
	public static int screenHeight;
	static int imageSelected;
	/**
	 * Set in onCreate from the screen width; a 1080 px wide screen gives (1080+260)*1.2/180 =
	 * 8.93, truncated to 8.
	 */
	static int padding;

	/**
	 * Kept between 0.3 and 1.0 by onMySeekBarChangeListener.
	 */
	static float curScale = 1.0f;
	static int number;
	private TextView textView;

	static int roundedRadius = 0;
	/**
	 * Filled with the drawing cache of the composed layout when "done" is pressed, just before
	 * SharingActivity is started.
	 */
	public static Bitmap finalBitmap;
	public static int dpi;
	ProgressDialog progress ,effectprogress;

	int layout_id;

	int totalFiles;

	ImageView iv;
	ImageView myframe;
	int pos;

	int stickerCounter;
	/**
	 * Fixed five sticker slots; stickerCounter is the next free slot and may reach 5, at which
	 * point drawSticker recycles slots instead.
	 */
	ImageView[] stickers = new ImageView[5];

	/**
	 * Mutable copy of the picture. Every effect is computed from this unchanged bitmap, so picking
	 * effects one after another never stacks them.
	 */
	Bitmap myndkeffectbitmap=null;
	boolean camera_selected = false;
	boolean fb_selected = false;
	private String cachePath;
	private ImageView chooseView;
	final int SELECT_FACEBOOK = 102;
	final int SELECT_GELLARY = 103;

	/**
	 * Set true by every touch event on a sticker and false on ACTION_UP; Counter reads it to tell
	 * whether the press is still held.
	 */
	private boolean isPressed = true;
	/**
	 * Indexed directly by the sticker gallery position in doNormalwork, so its order must match
	 * what the sticker adapter shows.
	 */
	public int[] sticker_array = new int[] { R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8,
			R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16,
			R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20, R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24,
			R.drawable.sticker_25, R.drawable.sticker_26 };
	/**
	 * Indexed by frame gallery position; entry 0 is the empty frame, and entry 1 is drawn by
	 * default in onCreate.
	 */
	public int[] frame_array = new int[] {R.drawable.no_frame, R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
			R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
			R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20 };


	Vector<Integer> lock_frame = new Vector<Integer>();
	Vector<Integer> lock_sticker = new Vector<Integer>();
	Vector<Integer> lock_effect = new Vector<Integer>();
    /**
     * Asset file names picked by list position in openCustomFontDialog. It must stay in the same
     * order and length (25) as fontforList, which supplies the display names.
     */
    String[] fonts=new String[]{"BABYBLOC.ttf","batmfa__.ttf","BrannbollFet.ttf","CaviarDreams.ttf","chinrg__.ttf","Jester.ttf",
    		"Joshe Original.ttf","Korean_Calligraphy.ttf","SimpleLife.ttf","USDeclaration.ttf","CALPHI_T.ttf","CHERI___.ttf","FLORALIE.ttf","gisele.ttf",
    		"GoodFoot.ttf","HaloHandletter.ttf","Hand writing Mutlu.ttf","handsean.ttf","ihatcs.ttf","josheoriginal.ttf",
    		"Wildflowers and Wings.ttf","OTTTRIAL.ttf","SimpleLife.ttf","tabitha.ttf","MyLuckyPenny.ttf"};
    String[] size_array=new String[]{"20","22","24","24","26","28","30","32","34","36","38","40"};
    String[] fontforList=new String[]{"BABYBLOC","batmfa","BrannbollFet","CaviarDreams","chinrg","Jester","Joshe Original","Korean_Calligraphy",
            "SimpleLife","USDeclaration","CALPHI_T","CHERI","FLORALIE","gisele","GoodFoot","HaloHandletter","Hand writing Mutlu","handsean",
            "ihatcs","josheoriginal","Wildflowers and Wings","OTTTRIAL","simplelife","tabitha","MyLuckyPenny"};
	public int effects_array[]=new int[] {R.drawable.effect_thumb_01,R.drawable.effect_thumb_02,R.drawable.effect_thumb_03,R.drawable.effect_thumb_04,
            R.drawable.effect_thumb_05,R.drawable.effect_thumb_06,R.drawable.effect_thumb_07,R.drawable.effect_thumb_08,
            R.drawable.effect_thumb_09,R.drawable.effect_thumb_10,R.drawable.effect_thumb_11,R.drawable.effect_thumb_12,
            R.drawable.effect_thumb_13,R.drawable.effect_thumb_14,R.drawable.effect_thumb_15,R.drawable.effect_thumb_16,
            R.drawable.effect_thumb_17,R.drawable.effect_thumb_18,R.drawable.effect_thumb_19,R.drawable.effect_thumb_20,R.drawable.unnamed};

	/**
	 * Current text size passed to setTextSize, between 20 and 55 through sizeDialog; it starts at
	 * 30.
	 */
	private int sizeProgress=30;
    /**
     * View id for the next sticker, counting up from 1 so each sticker gets a distinct id; the
     * drag handler finds the sticker again with findViewById on that id.
     */
    private int sticker_no=1;
    private boolean firstTime1=true;
    private boolean firstTimecropped=true;
    private boolean firsttimetext=true;
    private boolean effectCheck=true;
    View previous=null;
    int previous_pos=0;
    int st=0;
	public RelativeLayout parent_of_sticker;
	/**
	 * Slot index recorded by the Counter delete dialog; drawSticker and processPaidSticker fill it
	 * next when removeCase is set.
	 */
	private int removedSlot;
	boolean removeCase;
	private Bitmap pictureBitmap=null;
	/**
	 * Round-robin slot, 0 to 4, whose image is replaced once all five slots are taken.
	 */
	private int elseStickerCounter;
	/**
	 * Last sticker touched; the delete dialog in Counter acts on it.
	 */
	private View pressed_view;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		effectprogress=new ProgressDialog(CollageActivity.this);
		effectprogress.setMessage("applying effect...");
		effectprogress.setCancelable(false);
		setContentView(R.layout.edit_activity);
		DisplayMetrics d= new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(d);
		wScreenWidth=d.widthPixels;

        dpi = getResources().getDisplayMetrics().densityDpi;
		mContext = this;
		// These statics outlive a single activity instance, so they are reset here each time the
		// screen opens.
		roundedRadius = 0;

		imageSelected = 0;
		curScale = 1.0f;

		// Must run before any sticker is added, because it caches parent_of_sticker, which
		// drawSticker adds views to.
		setListners();
		textView = (TextView) findViewById(R.id.text_view);
		textView.setTextSize(sizeProgress);
		textView.setTextColor(Color.BLACK);
		
		screenWidth = d.widthPixels;
		screenHeight = d.heightPixels;
		padding = (int)(((screenWidth + 260)*1.2f)/180.0f);

		ImageView topView = (ImageView) findViewById(R.id.header_view);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setDrawingCacheEnabled(true);
		// Makes the picture a square as wide as the screen, for example 1080 x 1080.
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		imageView.setLayoutParams(par);
		new TextviewListerner(textView,topView.getHeight(),imageView).applyListener();
		
		Intent intent= getIntent();
		layout_id = intent.getIntExtra("layout_id", 0);
		chooseView = (ImageView)findViewById(R.id.chooseframe);
		totalFiles = intent.getIntExtra("total", 1);
		cachePath =intent.getStringExtra("cachePath");
		// A picture is loaded only when the FreeCollage extra is present. Otherwise pictureBitmap
		// stays null, no mutable copy is made, and "done" only shows a toast.
		if(getIntent().getStringExtra("FreeCollage")!=null )
		{
			pictureBitmap=FreeCollage.freeCollagepic;
			imageView.setImageBitmap(pictureBitmap);
		}
		
		// convertToMutable writes the pixels out through a temporary file and reads them back into
		// a newly created bitmap, which becomes the base for effects.
		if (pictureBitmap != null)
			myndkeffectbitmap=convertToMutable(pictureBitmap);
		// set frame to the Frame place
		ImageView frameView = (ImageView) findViewById(R.id.background_imageView);
		Bitmap b= BitmapFactory.decodeResource(getResources(), frame_array[1]) ;
		frameView.setImageBitmap(Bitmap.createScaledBitmap(b, screenWidth, screenWidth, false));
		
		// Select effect thumbnail
		final StitchGallery effect_gallery = (StitchGallery) findViewById(R.id.gallery);
		// Adapter mode 2 is used when a cache folder was passed and mode 3 otherwise; effect taps
		// only change the picture in the second case.
		if(intent.getStringExtra("cachePath")!=null)
			effect_gallery.setAdapter(new GeneralAdapter(CollageActivity.this, 2));
		else
		effect_gallery.setAdapter(new GeneralAdapter(CollageActivity.this, 3));
		

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) effect_gallery.getLayoutParams();
		// Pulls the gallery left by half the width plus a sixth of it; on a 1080 px screen the
		// left margin becomes -(540+180) = -720.
		mlp.setMargins(-( ((d.widthPixels / 2) + (screenWidth/6)) ),
				mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		effect_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if(getIntent().getStringExtra("cachePath")==null){
					// The position is passed straight to the native effect as its number, and the
					// result is built from myndkeffectbitmap each time, not from the image on
					// screen.
					imageView.setImageBitmap(adjustBrightness(myndkeffectbitmap,position));
				}
				
			}
		});
	
		initializeOtherThings();
		
		final Gallery sticker_gallery = (Gallery) findViewById(R.id.sticker_gallery);
		// Adapter mode 1 lists stickers; the tapped position indexes sticker_array through
		// doNormalwork.
		sticker_gallery.setAdapter(new GeneralAdapter(this, 1));
		
		ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) sticker_gallery.getLayoutParams();
		mlp2.setMargins(-( ((d.widthPixels / 2) + (wScreenWidth/6)) ),
				mlp2.topMargin, mlp2.rightMargin, mlp2.bottomMargin);
		sticker_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				doNormalwork(position);
			}
		});
		
		final Gallery frame_Gallery = (Gallery) findViewById(R.id.frame_gallery);
		// Adapter mode 0 lists frames. Each tap decodes frame_array[position] again and scales it
		// to the screen square.
		frame_Gallery.setAdapter(new GeneralAdapter(this, 0));
		ViewGroup.MarginLayoutParams mlp22 = (ViewGroup.MarginLayoutParams) frame_Gallery.getLayoutParams();
		mlp22.setMargins(-( ((d.widthPixels / 2) + (wScreenWidth/6)) ),
				mlp22.topMargin, mlp22.rightMargin, mlp22.bottomMargin);
		frame_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				{
					// set frame on background
					ImageView frameView = (ImageView) findViewById(R.id.background_imageView);
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							frame_array[position]);
					b = Bitmap.createScaledBitmap(b, screenWidth, screenWidth, false);
					frameView.setImageBitmap(b);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registers this activity as click handler for the bottom buttons. The effects icon starts in
	 * its hover state.
	 */
	private void setListners() {
		findViewById(R.id.effects).setOnClickListener(this);
		((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.effects_hover);
		findViewById(R.id.newpic).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.text).setOnClickListener(this);
		findViewById(R.id.frame).setOnClickListener(this);
		findViewById(R.id.sticker).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		parent_of_sticker = (RelativeLayout) findViewById(R.id.myview);
	}
	void doNormalwork(int position) {
		Log.i("check", "doNormalwork " + position);
		drawSticker(sticker_array[position]);
	}

	
		
	/**
	 * Adds a sticker decoded from a file path. It uses the same slot reuse as drawSticker but
	 * never advances stickerCounter. The view is sized to the effect bitmap and uses a Touch
	 * listener with MATRIX scaling instead of the margin-drag listener.
	 */
	private void processPaidSticker(String path) {
	
		Bitmap sticker_bitmap = BitmapFactory.decodeFile(path);
		if (stickerCounter < stickers.length) {
			if(removeCase)
        	{
        		stickerCounter = removedSlot;
        		removeCase = false;
        	}
			stickers[stickerCounter] = new ImageView(CollageActivity.this);
			stickers[stickerCounter].setImageBitmap(sticker_bitmap);

			// Adds each sticker with different IDs..
			stickers[stickerCounter].setId(sticker_no);
			{
			    sticker_no++;
		    }
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					myndkeffectbitmap.getWidth(), myndkeffectbitmap.getHeight());
			lp.addRule(RelativeLayout.ALIGN_LEFT);
			parent_of_sticker.addView(stickers[stickerCounter], lp);
			stickers[stickerCounter].setOnTouchListener(new Touch());
			stickers[stickerCounter].setScaleType(ImageView.ScaleType.MATRIX);
		}
	
	}
	@Override
	public void onClick(View v) {
		// Each tool case swaps the five bar icons so that only the chosen one shows its hover
		// image, and shows at most one panel.
		switch (v.getId()) {
		
		// "newpic" and "delete" share one path: close every panel, then ask before going back to
		// MainActivity with CLEAR_TOP and finishing.
		case R.id.newpic:
		case R.id.delete: {
			findViewById(R.id.text_smily_inner_layout)
			.setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.grid_hover);
			((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.effects_normal);
			((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.text_normal);
			((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.frames_normal);
			((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.sticker_normal);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("All changes will be lost, do u want to continue ?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					 Intent starterIntent = new Intent(CollageActivity.this, MainActivity.class);
					 starterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				     startActivity(starterIntent);					
					finish();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			
			alert.show();
		}
		break;

		case R.id.effects:

			findViewById(R.id.text_smily_inner_layout)
			.setVisibility(View.INVISIBLE);

			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.grid_normal);
			((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.effects_hover);
			((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.text_normal);
			((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.frames_normal);
			((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.sticker_normal);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.VISIBLE);
			break;

		case R.id.text: {
			((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.grid_normal);
			((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.effects_normal);
			((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.text_hover);
			((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.frames_normal);
			((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.sticker_normal);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			
		// On the first press the text editor opens and the inner break leaves the switch. Later
		// presses show the text tools row instead, where the editor can be reopened through
		// textClick.
		if(firsttimetext)
		{
			findViewById(R.id.done_btn).setBackgroundResource(
					android.R.drawable.btn_default);
			findViewById(R.id.text_smily_inner_layout)
			.setVisibility(View.VISIBLE);
			EditText ed = (EditText) findViewById(R.id.edit_text);
			ed.setVisibility(View.VISIBLE);
			ed.invalidate();
			ed.setTextColor(Color.BLACK);
			ed.setTextSize(32f);
			firsttimetext=false;
			break;
		}
		else{
			findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
		}
		}
		break;
		
		case R.id.frame: {
			findViewById(R.id.text_smily_inner_layout)
			.setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.grid_normal);
			((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.effects_normal);
			((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.text_normal);
			((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.frames_hover);
			((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.sticker_normal);
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.VISIBLE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
		}
			break;

		case R.id.sticker: {
			findViewById(R.id.text_smily_inner_layout)
			.setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.grid_normal);
			((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.effects_normal);
			((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.text_normal);
			((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.frames_normal);
			((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.sticker_hover);

			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
		}
			break;

		// The composed output is whatever the myview layout draws: picture, frame, stickers and
		// text together.
		case R.id.done: {
		
			findViewById(R.id.text_smily_inner_layout)
					.setVisibility(View.INVISIBLE);
		
			findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
			findViewById(R.id.frame_gallery).setVisibility(View.GONE);
			findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			
			if (pictureBitmap != null) {
				((ImageView) findViewById(R.id.done))
				.setImageResource(R.drawable.done_normal);
				((ImageView) findViewById(R.id.effects))
				.setImageResource(R.drawable.effects_normal);
				
				RelativeLayout main_relative=(RelativeLayout)findViewById(R.id.myview);
				// Drawing cache must be on before getDrawingCache can return a bitmap; a null
				// result skips the hand-off.
				main_relative.setDrawingCacheEnabled(true);
				finalBitmap=main_relative.getDrawingCache();
				if (finalBitmap != null) {
					
					try {
							// Exceptions from starting SharingActivity are swallowed, so on
							// failure the user stays on this screen with nothing shown.
							Intent in = new Intent(CollageActivity.this, SharingActivity.class);
							startActivity(in);
							 
					  finish();
					  
					} catch (ActivityNotFoundException e) {
					} catch (Exception e) {
					}
				}
			} else {
				Toast.makeText(this, "please select the images first",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;

		}

	}

	public void initializeOtherThings() {
	}


	/**
	 * Dispatches the text tool buttons by view id: edit reopens the editor, colour opens the
	 * colour picker, and the font and size buttons open their dialogs.
	 */
	public void textClick(View view) {
		switch (view.getId()) {
		case R.id.edit_btn:
			findViewById(R.id.done_btn).setBackgroundResource(
					android.R.drawable.btn_default);

			findViewById(R.id.text_smily_inner_layout)
					.setVisibility(View.VISIBLE);

			EditText ed = (EditText) findViewById(R.id.edit_text);

			ed.setVisibility(View.VISIBLE);
			ed.setTextColor(Color.BLACK);
			ed.setTextSize(32f);
			textView.setVisibility(View.VISIBLE);
		
			break;
		case R.id.color_btn:
		
			try {
				// ColorChooser receives the colour picked in the dialog; any exception while
				// building or showing the dialog is only logged.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
						initialColor, new ColorChooser(this, initialColor));
				dialog.show();

			} catch (Exception e) {
				Log.i("check", "textClick " + e);
			}
			break;
		case R.id.font_btn:
			openCustomFontDialog();
			break;
		case R.id.size_btn:
			sizeDialog();
			break;
		      default:
			break;
		}
	}

     // Shows the font list dialog; picking an entry applies that font to the text view
	void openCustomFontDialog() {
		LayoutInflater li = (LayoutInflater)CollageActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.font_list, null, false);
        ListView lv = (ListView) view.findViewById(R.id.id_list_view);

       FontAdapter fontAdapter=new FontAdapter(this,fonts,fontforList);
        lv.setAdapter(fontAdapter);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.requestFocus(0);
	   
	    // Full-screen translucent dialog anchored top-left, holding the font list.
	    final Dialog listDialog=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		listDialog.setTitle("Select Font");
		listDialog.setContentView(view);
		listDialog.setCancelable(true);
		listDialog.getWindow().getAttributes().gravity=Gravity.LEFT | Gravity.TOP;
		listDialog.show();
			
		AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The position picks the asset file from fonts, which is loaded again on every
            	// pick.
            	Typeface face = Typeface.createFromAsset(getAssets(),fonts[position]);
            	
				textView.invalidate();
				// Both branches set the typeface; the else branch also makes the text visible when
				// it was hidden.
				if (textView.isShown()) {
					textView.setTypeface(face);
				} else {
					textView.setTypeface(face);
					textView.setVisibility(View.VISIBLE);
				}
				listDialog.dismiss();
				

            }
        };
        lv.setOnItemClickListener(listener);
	}
	
		
	/**
	 * The done button copies the EditText contents into the overlay text view, closes the editor
	 * and keyboard, and shows the text tools row.
	 */
	public void smilyBarClick(View view) {
		switch (view.getId()) {

		case R.id.done_btn:
			findViewById(R.id.done_btn).setBackgroundResource(
					android.R.drawable.btn_default);
			findViewById(R.id.text_smily_inner_layout)
					.setVisibility(View.GONE);
			findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
			hideSoftKeyBoardOnTabClicked(view);
			textView.setText(((EditText) findViewById(R.id.edit_text))
					.getText());

			textView.invalidate();
			textView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private void sizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Adjust Text Size");
		SeekBar sb = new SeekBar(this);
		sb.setMax(35);
		// The seek bar's 0 to 35 range maps to text sizes 20 to 55 by adding 20, and the bar opens
		// at the last size chosen minus 20 (30 gives 10).
		sb.setProgress(sizeProgress-20);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// The size changes live while dragging; for example progress 15 becomes size 35. The
			// Ok button only closes the dialog.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				TextView tv = (TextView) findViewById(R.id.text_view);
				sizeProgress = progress+20;
				tv.setTextSize(sizeProgress);
				tv.invalidate();
			}
		});
		builder.setView(sb);
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
	
	private void hideSoftKeyBoardOnTabClicked(View v) {
		// hide the soft keyboard when we click on the tab...
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) CollageActivity.this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Renders a view into a new RGB_565 bitmap, which has no alpha channel. The view is first
	 * measured exactly at its layout-params width and height and laid out at the origin. If it is
	 * wider than MySplash.width, the bitmap is cut to MySplash.width by MySplash.height/2. For
	 * example, a 1200 px wide view with splash values 1080 x 1920 gives 1080 x 960, and the
	 * drawing is clipped to that size.
	 */
	Bitmap getBitmapFromView(View v) {
		// Define a bitmap with the same size as the view
		v.measure(View.MeasureSpec.makeMeasureSpec(
				v.getLayoutParams().width,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
						v.getLayoutParams().height,
						View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		
		Log.i("Final", "view height :"+v.getHeight() +" view width : "+v.getWidth() );
		int view_height=v.getHeight(),view_width=v.getWidth();	
		if(v.getWidth()>MySplash.width)
		{
			  view_height=MySplash.height/2;
				view_width=MySplash.width;
			Log.i("Final", "view height :"+view_height +" view width : "+view_width );
		}
		Bitmap mBitmap = Bitmap.createBitmap(view_width, view_height,
		    Bitmap.Config.RGB_565);
		Canvas c = new Canvas(mBitmap);
		v.draw(c);
		return mBitmap;
	}


	void drawSticker(int resourceID) {
		// Only five sticker slots exist. After a deletion, removeCase makes the next sticker go
		// into the slot recorded in removedSlot, and the running counter then goes on where it was.
		if (stickerCounter < stickers.length || removeCase) {
			// Example: with stickerCounter 3 and slot 1 deleted, nextCounter keeps 3, the new
			// sticker goes into slot 1, and the counter returns to 3. With no deletion, slot 3 is
			// filled and the counter becomes 4.
			int nextCounter = stickerCounter + 1;
			if(removeCase)
        	{
        		nextCounter = stickerCounter;
        		stickerCounter = removedSlot;
        		removeCase = false;
        	}
			stickers[stickerCounter] = new ImageView(CollageActivity.this);
			stickers[stickerCounter].setImageResource(resourceID);

			// Adds each sticker with different IDs..
			stickers[stickerCounter].setId(sticker_no);
			{
			    sticker_no++;
		    }
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_LEFT);
			
			parent_of_sticker.addView(stickers[stickerCounter], lp);
		
			// Drags the sticker, keeping it inside the square image area
			stickers[stickerCounter].setOnTouchListener(new View.OnTouchListener() {

				
				int x1;
				int y1;

				private float mLastTouchX;
			    private float mLastTouchY;
			    private float mPosX;
			    private float mPosY;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					Log.i("ontouch", "sticker toched  ...");
					// Every event marks the press as live and records which sticker it is, so the
					// timer started on ACTION_DOWN can tell after one second whether the finger is
					// still down.
					pressed_view = v;
					isPressed = true;
					switch (event.getAction()) {
					// start of the Drag..
					case MotionEvent.ACTION_DOWN: {

						Log.i("ontouch", "sticker toched down...");
						// Starts the one-second long-press timer; if ACTION_UP has not cleared
						// isPressed by then, the delete dialog appears.
						Counter.start();
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
								.getLayoutParams();
						
						// Raw screen coordinates are used because they do not shift as the sticker
						// moves under the finger, so the offset from the press point stays stable.
						final float x = event.getRawX();
				        final float y = event.getRawY();
				        mLastTouchX = x;
				        mLastTouchY = y;
						 // Margins at the start of the drag; each move places the sticker at these
						 // plus the finger offset.
						 x1 = lp.leftMargin;
						 y1 = lp.topMargin;
					}
						break;
					case MotionEvent.ACTION_UP: {
						isPressed = false;
						break;
					}

					case MotionEvent.ACTION_MOVE: {

						Log.i("ontouch", "sticker toched move...");
						ImageView img = (ImageView) findViewById(v.getId());
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								img.getLayoutParams());
						int x_cord = (int) event.getRawX();
						int y_cord = (int) event.getRawY();
						final float dx = x_cord - mLastTouchX;
						final float dy = y_cord - mLastTouchY;
						mPosX =x1 + dx;
		                mPosY =y1+ dy;
		            
		                // The bottom edge is also bounded by screenWidth because the area is
		                // square. Example: screenWidth 1080, sticker 200 px wide, mPosX 950 gives
		                // 880. The zero checks run after this, so a sticker larger than the area
		                // ends up at 0.
		                if ( (mPosX+ img.getWidth()) > screenWidth ) {
		                	mPosX =  screenWidth - img.getWidth();

		                }
		                
		                if ( (mPosY+ img.getHeight()) > screenWidth ) {
		                	mPosY = screenWidth - img.getHeight();

		                }
                	if(mPosX<=0) mPosX=0;
		                
		                if(mPosY<=0) mPosY=0;
						
						params.leftMargin = (int) (mPosX);
						params.topMargin =(int) (mPosY);
				
						img.setLayoutParams(params);
			
					}

						break;

					}
					
			
					// Returning true claims the gesture; without it the view would not receive the
					// MOVE and UP events that follow DOWN.
					return true;
					
				}
			
		
			});
			

			stickerCounter = nextCounter;
		} else {
			// All slots are full and none was freed, so the image of an existing sticker is
			// replaced in turn: slot 0, then 1, up to 4, then back to 0.
			stickers[elseStickerCounter].setImageResource(resourceID);
			elseStickerCounter++;
        	if(elseStickerCounter>=stickers.length)
        		elseStickerCounter=0;
			
		}
	}


	/**
	 * id 0 sets curScale as progress/100, kept between 0.3 and 1.0 (20 gives 0.3, 150 gives 1.0).
	 * id 1 sets roundedRadius to progress*1.3, truncated (50 gives 65).
	 */
	public void onMySeekBarChangeListener(int id, float progress) {
		switch (id) {
		case 0:
			curScale = progress / 100.0f;
			if (curScale > 1.0f) {
				curScale = 1.0f;
			} else if (curScale < 0.3) {
				curScale = 0.3f;
			}
			break;
		case 1:
			roundedRadius = (int) (progress * 1.3f);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		findViewById(R.id.gallery).setVisibility(View.GONE);
		findViewById(R.id.frame_gallery).setVisibility(View.GONE);
		findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
		findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
		findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("All changes will be lost, do u want to continue ?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
				startActivity(new Intent(CollageActivity.this,MySplash.class));

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}

	@Override
	protected void onDestroy() {
		// The cache folder is removed before super.onDestroy; System.gc only asks the runtime to
		// collect.
		clearCache();
		super.onDestroy();
		System.gc();
	}

	public void clearCache() {
		
		if (cachePath != null) {
			
			File folder = new File(cachePath);

			deleteRecursive(folder);
		}
	}

	/**
	 * Deletes depth-first, removing children before their directory, because File.delete does not
	 * remove a directory that still has entries.
	 */
	static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Implemented in the imageprocessing library. adjustBrightness returns the same bitmap it
	 * passes in, so it relies on this call changing those pixels in place.
	 */
	public native void brightness(Bitmap image, int num);

	public static Bitmap convertToMutable(Bitmap imgIn) {
	    try {
	        //this is the file going to use temporally to save the bytes. 
	        // This file will not be a image, it will store the raw image data.
	        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

	        //Open an RandomAccessFile
	        //Needs the WRITE_EXTERNAL_STORAGE permission
	        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

	        // get the width and height of the source bitmap.
	        int width = imgIn.getWidth();
	        int height = imgIn.getHeight();
	        Bitmap.Config type = imgIn.getConfig();

	        //Copy the byte to the file
	        FileChannel channel = randomAccessFile.getChannel();
	        // The mapped region is exactly one bitmap of raw pixels; a 1080 x 1080 ARGB_8888 image
	        // has 4320 row bytes, giving 4,665,600 bytes.
	        MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
	        imgIn.copyPixelsToBuffer(map);
	        System.gc();// try to force the bytes from the imgIn to be released

	        //Create a new bitmap to load the bitmap again. Probably the memory will be available. 
	        imgIn = Bitmap.createBitmap(width, height, type);
	        // copyPixelsToBuffer left the position at the end of the data, so without this rewind
	        // the copy back would find no bytes left.
	        map.position(0);
	        //load it back from temporary 
	        imgIn.copyPixelsFromBuffer(map);
	        //close the temporary file and channel , then delete that also
	        channel.close();
	        randomAccessFile.close();

	        // delete the temp file
	        file.delete();

	    } catch (FileNotFoundException e) {
	    // After an I/O error, whatever imgIn holds at that point is returned: the original bitmap
	    // if the failure came before the new bitmap was created.
	    e.printStackTrace();
	    } catch (IOException e) {
	    e.printStackTrace();
	    }

	    return imgIn;
	}
	//Method for checking SDcard present or not....
	private boolean isSdCardPresent() {
			// Returns whether external storage is mounted, and shows a toast when it is not.
			boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if(!isSDPresent) {
					Toast.makeText(CollageActivity.this, "Please insert SD card first!!", Toast.LENGTH_LONG).show();	
			}
			return isSDPresent;
			
	}//isSdCardPresent()...
	
	/**
	 * One-shot one-second timer, restarted on each ACTION_DOWN on a sticker. When it ends while
	 * the press is still held, it offers to delete pressed_view.
	 */
	CountDownTimer Counter = new CountDownTimer(1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {

			if (isPressed) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CollageActivity.this);
				builder.setMessage("Delete this sticker?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										((ImageView) pressed_view)
												.setImageBitmap(null);
                         				// The sticker is only blanked, not removed from its
                         				// layout. Marking its slot as free makes the next
                         				// drawSticker or processPaidSticker call reuse it.
                         				removeCase=true;
                        				removedSlot=java.util.Arrays.asList(stickers).indexOf(pressed_view);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// The press was released before the second ran out, so no dialog is shown.
				this.cancel();
			}
		}
	};
	
	private Bitmap adjustBrightness(Bitmap pic, int pos){
        // Works on an ARGB_8888 mutable copy so the native call never alters myndkeffectbitmap and
        // later effects start from the same base.
        Bitmap copyImage = pic.copy(Bitmap.Config.ARGB_8888, true);
        Log.i("NDK", "position: " + pos);
       brightness(copyImage ,pos);
        return copyImage ;
	}

	enum Mode {
		CHANGEIMAGE,
		DOODLE,
		CANCEL
	}
}
