/*
 * Shows an editor screen that loads the stored meme source image and scales it to fit the content
 * area. It places the image in a canvas view that holds text captions and, once a save happens, a
 * watermark. The canvas is built only after the content layout has a measured width, so every
 * action on it depends on that step running first. The user picks caption colours from a panel and
 * edits caption text in a dialog. Saving removes placeholder captions, adds the watermark,
 * captures the canvas, scales it back to the source image's size and writes a JPEG. When the
 * device is online, it then opens the post screen with the file path.
 */
package com.lanreza.vidmate.ui.meme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AnalyticsTracker;
import com.lanreza.vidmate.common.BaseFragmentActivity;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.FileUtils;
import com.lanreza.vidmate.utils.MarginUtils;
import com.lanreza.vidmate.utils.StorageUtils;
import com.lanreza.vidmate.widgets.meme.MemeBitmapLoader;
import com.lanreza.vidmate.widgets.meme.MemeCanvasView;
import com.lanreza.vidmate.widgets.meme.MemeSticker;
import com.lanreza.vidmate.widgets.meme.MemeTextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the top bar, the colour panel and add-text buttons in one click listener, matching by
 * view identity; colour swatches and dialog buttons get their own listeners.
 */
public class MemeEditActivity extends BaseFragmentActivity implements OnClickListener
{
	//
	// view objects
	private LinearLayout contentLayout;
	private ImageButton backButton;
	private Button saveButton;
	
	private ImageButton fontColorCloseButton;
	private TextView fontColorButton;
	private TextView addTextButton;
	
	/**
	 * Its visibility is changed only through setFontPanelVisible, which also restyles
	 * fontColorButton to match.
	 */
	private RelativeLayout fontColorPanel;
	private LinearLayout fontColorLayout;

	/**
	 * Stays null until adjustWindow builds it, and is never built if the source file is missing or
	 * fails to load; the save path's try/catch turns a null canvas into a reported failure.
	 */
	private MemeCanvasView memeCanvas;
	private MemeBitmapLoader bitmapLoader;
	
	//
	// resources
	private String addCaptionHint;
	private Drawable colorActiveIcon;
	private Drawable colorNormalIcon;
	private Drawable textActiveIcon;
	private Drawable textNormalIcon;
	private Resources resources;
	
	// file the edited meme is saved to
	private File savedFile;
	// the watermark, once a save has put it on the canvas
	private MemeSticker watermark;
    
	//
	// color related
	
	private final int[] colorIconIds = new int[] 
		{
		R.drawable.meme_color_white,
		R.drawable.meme_color_black,
		R.drawable.meme_color_blue,
		R.drawable.meme_color_green,
		R.drawable.meme_color_red
		};
	/**
	 * colorIconIds, colorValues and strokeColorValues are parallel arrays of five entries; entry i
	 * of each describes the same swatch, so they must keep the same length and order.
	 */
	private final int[] colorValues = new int[] 
		{
		R.color.meme_color_white,
		R.color.meme_color_black,
		R.color.meme_color_blue,
		R.color.meme_color_green,
		R.color.meme_color_red
		};
	private final int[] strokeColorValues = new int[] 
		{
		R.color.meme_color_white_stroke,
		R.color.meme_color_black_stroke,
		R.color.meme_color_blue_stroke,
		R.color.meme_color_green_stroke,
		R.color.meme_color_red_stroke
		};
	/**
	 * Set by swatch taps and also used as the colour of every newly added caption, so a new
	 * caption takes the last chosen colour.
	 */
	private int selectedColorIndex = 0;
	
	//
	// 
    private final Handler handler = new Handler();
    /**
     * Size of the unscaled source image, saved before it is recycled; captureViewBitmap uses it to
     * scale the capture back up, and while it stays 0 the capture is left unscaled.
     */
    private int imageHeight = 0;
    private int imageWidth = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.s_meme_edit_activity);
        
        resources = getResources();
        
		bitmapLoader = new MemeBitmapLoader(this);
	
		addCaptionHint = resources.getString(R.string.meme_edit_add_caption);
		
		// Bounds are set to each icon's minimum size because compound drawables on a TextView are
		// drawn at their existing bounds.
		colorActiveIcon = resources.getDrawable(R.drawable.meme_color_active);
		colorActiveIcon.setBounds(0, 0, colorActiveIcon.getMinimumWidth(), colorActiveIcon.getMinimumHeight());
		colorNormalIcon = resources.getDrawable(R.drawable.meme_color_normal);
		colorNormalIcon.setBounds(0, 0, colorNormalIcon.getMinimumWidth(), colorNormalIcon.getMinimumHeight());
		
		textActiveIcon = resources.getDrawable(R.drawable.meme_text_active);
		textActiveIcon.setBounds(0, 0, textActiveIcon.getMinimumWidth(), textActiveIcon.getMinimumHeight());
		textNormalIcon = resources.getDrawable(R.drawable.meme_text_normal);
		textNormalIcon.setBounds(0, 0, textNormalIcon.getMinimumWidth(), textNormalIcon.getMinimumHeight());
		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		saveButton = (Button)findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		
		fontColorButton = (TextView)findViewById(R.id.btnFontColor);
		fontColorButton.setOnClickListener(this);

		addTextButton = (TextView)findViewById(R.id.btnAddText);
		addTextButton.setOnClickListener(this);
		
		fontColorPanel = (RelativeLayout) findViewById(R.id.rlyt_font_color);

		fontColorLayout = (LinearLayout) findViewById(R.id.llyt_font_color);
		fontColorCloseButton = (ImageButton) findViewById(R.id.ibtn_fontcolor_close);
		fontColorCloseButton.setOnClickListener(this);
		
		populateColorButtons(fontColorLayout);
		
		contentLayout = (LinearLayout) findViewById(R.id.llyt_memeedit_content);
		
		
		// During onCreate the layout has usually not been measured, so width is 0 and the
		// layoutWaiter polls until it is.
		if (contentLayout.getWidth() != 0)
		{
			adjustWindow();
		} 
		else
		{
			// set a handler if need to wait for width
			handler.postDelayed(layoutWaiter, 10);
		}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles the canvas bitmap to free its pixel memory when the screen is destroyed;
        // recycled bitmaps are skipped so recycle is not called twice.
        if(memeCanvas!=null) {
            Bitmap bm = memeCanvas.getBitmap();
            if(bm!=null) {
                if(!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }
    }
    
    private void populateColorButtons(ViewGroup group)
    {
    	Context context = this;

    	group.removeAllViews();
    	
    	// Each swatch is a 40dp square with 8dp left and right margins; one params object is
    	// shared by all buttons.
    	int size = 40;
    	LinearLayout.LayoutParams params = 
    			new LinearLayout.LayoutParams(
    					DensityUtils.dpToPx(size, context), 
    					DensityUtils.dpToPx(size, context)
    					);
    	
		int margin = DensityUtils.dpToPx(8, context); 
		
    	params.setMargins(margin, 0, margin, 0);
    	
    	for (int i = 0; i < colorIconIds.length; ++i)
    	{
    		final ImageButton button = new ImageButton(context);
    		// The tag carries the swatch index so the listener can read it back as the colour
    		// index.
    		button.setTag(Integer.valueOf(i));
    		button.setBackgroundResource(colorIconIds[i]);
    		button.setLayoutParams(params);
    		
    		button.setOnClickListener(new OnClickListener() 
    		{
				@Override
				public void onClick(View v) 
				{
					// Sets the chosen index and applies it straight to the selected caption; with
					// nothing selected, only the index changes.
					final Integer data = (Integer) button.getTag();
					if (data != null)
					{
						selectedColorIndex = data.intValue();
						
						// force applying color
						applyColorToSelected();
					}
				}
    		});
    		group.addView(button);
    	}
    }
    
   
    /**
     * First runs 10 ms after onCreate, then re-posts itself every second until the content layout
     * has a width, and then builds the canvas once.
     */
    Runnable layoutWaiter = new Runnable() 
    {
        @Override
        public void run() 
        {
        	// keep waiting until the content layout has been measured
        	if(contentLayout == null || contentLayout.getWidth() == 0)
        	{
        		handler.postDelayed(this, 1000);
        	}
        	else
        	{
                // Drops any pending copy of this runnable so adjustWindow is not reached a second
                // time.
                handler.removeCallbacks(layoutWaiter);
                adjustWindow();
        	}
        }
    };
    
    /**
     * Loads the source file, records its size, scales it to the content layout, and adds a canvas
     * exactly the size of the scaled bitmap; without a readable file or a successful load, nothing
     * is added.
     */
    private void adjustWindow()
    {
    	Context context = this;
    	        
		File tmpFile = StorageUtils.getMemeSourceFile();
		if ((tmpFile != null) && tmpFile.isFile())
		{
			final Bitmap originBitmap = bitmapLoader.loadBitmap(tmpFile.getAbsolutePath());
            if(originBitmap!=null) {
                imageHeight = originBitmap.getHeight();
                imageWidth = originBitmap.getWidth();

                    // Scaling needs a measured content layout, which is why this method waits on
                    // layoutWaiter.
                    final Bitmap scaledBitmap =  bitmapLoader.scaleToFit(originBitmap, contentLayout);
                    if(scaledBitmap!=null) {
                        memeCanvas = new MemeCanvasView(context, scaledBitmap);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());

                        memeCanvas.setLayoutParams(params);
                        contentLayout.addView(memeCanvas);

                        memeCanvas.setMultiAdd(true);

                        // add default caption
                        Handler handler = new Handler();
                        // The placeholder caption is added 500 ms later, after the canvas has been
                        // added to the layout.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                addCaptionSticker(addCaptionHint);
                            }

                        }, 500);
                    }

                    // The size is already kept in imageWidth/imageHeight and the canvas holds the
                    // scaled copy, so the original is freed here.
                    if(!originBitmap.isRecycled()) {
                        originBitmap.recycle();
                    }
                }
	    }        
    }

    /**
     * Colours only a selected text sticker; if the selection is an image sticker such as the
     * watermark, the cast throws, the exception is printed and nothing changes.
     */
    private void applyColorToSelected()
    {
    	try
    	{
	        if (memeCanvas == null)
	        	return;
	
	        final MemeSticker selected = memeCanvas.getSelected();
	        if (selected == null)
	        	return;

	        MemeTextSticker textSticker = (MemeTextSticker) selected;
	        textSticker.setTextColor(resources.getColor(colorValues[selectedColorIndex]));
	        textSticker.setStrokeColor(resources.getColor(strokeColorValues[selectedColorIndex]));
	        textSticker.update();
	        memeCanvas.refresh();
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }

    /**
     * Creates a text sticker with the current swatch's fill and stroke colours and adds it to the
     * canvas; the canvas click listener is set again on every call.
     */
    private void addCaptionSticker(String caption)
    {
    	int alignment = 6;
    	
    	MemeTextSticker textSticker = bitmapLoader.createTextSticker(caption, memeCanvas, alignment, 0, 0);
    	if (textSticker != null)
    	{
	        final int defaultColor = resources.getColor(colorValues[selectedColorIndex]);
	        final int defaultStrokeColor = resources.getColor(strokeColorValues[selectedColorIndex]);
	        
	        textSticker.setTextColor(defaultColor);
	        textSticker.setStrokeColor(defaultStrokeColor);
	        textSticker.update();
	        
	        memeCanvas.addSticker(textSticker);
	        
	        // listener for selection events
	        memeCanvas.setOnListener(new MemeCanvasView.OnStickerClickListener() 
	        {
				@Override
				public void onClick(final MemeTextSticker caption) 
				{
					// A null caption means the tap selected no caption, which hides the colour
					// panel.
					if (caption == null)
					{
						setFontPanelVisible(false);
					}
					else
					{
						final String str = caption.getText();
						// Captions with null or empty text open no dialog.
						if ((str != null) && !str.equals(""))
							onCaptionSelected(str);
					}
				}    		
	        });
    	}
    }
    
    /*
     * handling selection of text
     */
    private void onCaptionSelected(String caption)
    {
    	setFontPanelVisible(false);

    	
		String text = "";
		// The placeholder hint opens the dialog with an empty field so the user does not have to
		// delete the hint first.
		if (addCaptionHint.equals(caption))
		{
			// the placeholder caption starts with an empty input
			text = "";
		}
		else
		{
			text = caption;
		}
		showAddTextDialog(text);
    }

    @Override
	public void onClick(View v) 
    {
		if (v == backButton)
		{
			finish();
		}
		else if (v == saveButton)
		{
			// saveMemeBitmap sets savedFile; the file's existence is checked before anything else
			// uses it.
			if (saveMemeBitmap())
			{
				AnalyticsTracker.getInstance().track("meme_presave", "result", "succ");
				
				if ((savedFile != null) && savedFile.exists())
				{
					// Offline, the image stays saved but the user gets an upload-failed toast, and
					// neither the post screen nor the media scan runs.
					if (!DensityUtils.isNetworkAvailable(MemeEditActivity.this))
					{
						Toast.makeText(MemeEditActivity.this, R.string.meme_save_succ_upload_fail, Toast.LENGTH_LONG).show();
					} else {
						openPostActivity();
						
						try {
							// The media scan only runs on the online path, after the post screen
							// is started.
							FileUtils.scanFile(savedFile.getAbsolutePath());
						} catch (Exception e) { 
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				AnalyticsTracker.getInstance().track("meme_presave", "result", "fail");
				
				// show message on fail saving
				Toast.makeText(MemeEditActivity.this, R.string.meme_save_fail_try_again, Toast.LENGTH_LONG).show();
			}
		}
		else if (v == fontColorButton)
		{
			// perform toggling on fontbar visibility
			setFontPanelVisible(fontColorPanel.getVisibility() == View.GONE);
		}
		else if (v == addTextButton)
    	{
    		// hide font panel
    		setFontPanelVisible(false);
    		// Each tap adds another placeholder caption with the current colour.
    		addCaptionSticker(addCaptionHint);
    	}
		else if (v == fontColorCloseButton)
		{
			// hide font panel
    		setFontPanelVisible(false);
		}
	}
    
    /*
     * handling event of text input
     */
    private void showAddTextDialog(String content) 
    {
    	// Opens the caption editor prefilled with content; on submit the text goes to whichever
    	// sticker is selected at that moment.
    	final Context context = MemeEditActivity.this;
        
    	LayoutInflater inflater = LayoutInflater.from(context);
		final View dialogView = inflater.inflate(R.layout.s_meme_addtext_dialog, null);
		
		final EditText editText = (EditText) dialogView.findViewById(R.id.etAddText);

		editText.setText(content);
		
		final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
		dialog.setCancelable(true);
		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
		
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
		// Computes 90% of the screen width, e.g. 1080 px gives 972 px.
		params.width = (int) (metrics.widthPixels * 0.9);

    	dialogView.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() 
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			if (dialog != null)
    				dialog.dismiss();
    		}
    	});
    		
    	dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() 
    	{
    		
    		@Override
    		public void onClick(View v) 
    		{
    			// Text is trimmed, so whitespace-only input is rejected like empty input and the
    			// dialog stays open.
    			String text = editText.getEditableText().toString().trim();
	    		if (text == null || text.equals(""))
	    		{
	    			Toast.makeText(MemeEditActivity.this, R.string.meme_cant_empty, Toast.LENGTH_LONG).show();
	    		}
	    		else
	    		{
	    			// With no selection, the text is dropped and the dialog still closes.
	    			final MemeSticker selected = memeCanvas.getSelected(); 
	    			if (selected != null)
	    			{
	    				MemeTextSticker textSticker = (MemeTextSticker) selected;
	    				textSticker.setText(text);
	    				textSticker.update();
	    				memeCanvas.refresh();
	    			}
	    			if (dialog != null)
	    				dialog.dismiss();
	    		}
    		}
    	});
    		
    	try
    	{
    		// Any failure to show the dialog is swallowed; focus and the keyboard request still
    		// run.
    		dialog.show();
    	}
    	catch (Exception ex)
    	{
    	}
    	
    	editText.requestFocus();
    	
    	// start timer request for text input
    	Timer timer = new Timer();
    	TimerTask task = new TimerTask() 
    	{
    		@Override
    		public void run() 
    		{
    			InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
    			inputManager.showSoftInput(editText, 0); 
    			// One request only: the timer's thread ends here.
    			timer.cancel();
    		}
    	};
    	// The keyboard request runs 500 ms after the dialog is shown, on the Timer's own
    	// background thread rather than the UI thread.
    	timer.schedule(task, 500);
    }
    
    /*
     * set top font panel visibility
     */
    private void setFontPanelVisible(boolean visible)
    {
		// The button text turns white and the icon active while the panel is shown, and goes back
		// to the normal colour and icon when it is hidden.
		fontColorPanel.setVisibility(visible? View.VISIBLE : View.GONE);
		fontColorButton.setTextColor(visible? resources.getColor(R.color.white) : resources.getColor(R.color.meme_text_normal));
		MarginUtils.setCompoundDrawables(fontColorButton, null, visible ? colorActiveIcon : colorNormalIcon, null, null);
    }
    
    /**
     * Steps run in order: drop placeholder captions so the hint is not saved, add the watermark,
     * prepare the canvas, capture, then write a JPEG at quality 95. Returns true only if compress
     * succeeds, and the removal and watermark stay on the canvas afterwards.
     */
    private boolean saveMemeBitmap()
    {
    	boolean ret = false;

    	Bitmap bitmap = null;
        try
        {
            memeCanvas.removeTextStickers(addCaptionHint);
            addWatermark();
            memeCanvas.prepareForCapture();
            bitmap = captureViewBitmap(memeCanvas);
            if (bitmap != null)
        	{
		    	savedFile = StorageUtils.getMemeSaveFile();
		    	
            	// savedFile is set before writing, so after a failed write it still names the new
            	// path.
            	FileOutputStream out = new FileOutputStream(savedFile);
            	try
            	{
            		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out))
            		{
            			out.flush();

            			ret = true;
            		}
            	}
            	finally
            	{
            		out.close();
            	}
        	}
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        finally 
		{
        	// The capture is always recycled, whether writing succeeded or threw.
        	if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
    	return ret;
	}
    
	/**
	 * 对view进行截图<br>
	 * The capture is scaled back to the size of the original image.
	 * @param view
	 */
	public Bitmap captureViewBitmap(View view) {
		try {
			
			// Draws the view into an ARGB bitmap, then scales it by the source size over the
			// canvas's longer side. Square canvases use width. For example, a 540x960 canvas with
			// imageHeight 1920 gives scale 2.0 and a 1080x1920 result.
			Bitmap result = Bitmap.createBitmap(
					view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			view.draw(canvas);
			float scale = canvas.getHeight() > canvas.getWidth() ? imageHeight / (canvas.getHeight()*1f) : imageWidth / (canvas.getWidth() * 1f);
			// A scale of 0, when the image size was never recorded, returns the capture at view
			// size.
			if(scale != 0){
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				// The unscaled capture is freed once the scaled copy exists, so only one bitmap is
				// returned.
				Bitmap scaled = Bitmap.createBitmap(result, 0, 0, canvas.getWidth(), canvas.getHeight(), matrix, true);
				result.recycle();
				return scaled;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    private void openPostActivity()
    {
    	Intent intent = new Intent(this, MemePostActivity.class);

    	// The post screen receives the JPEG's absolute path under the "imagePath" extra.
    	intent.putExtra("imagePath", savedFile.getAbsolutePath());
    	startActivity(intent);

		AnalyticsTracker.getInstance().track("meme_save");
    }

    /* 
     * helper: add watermark to the image
     */
    private void addWatermark()
    {
		// The watermark stays on the canvas after a save, so a later save adds no second one.
		if (watermark != null)
			return;
		// Decodes the watermark drawable and adds it as an image sticker. Its offsets are half the
		// image's width and height plus 2dp of padding; for example, a 100x40 image with padding
		// of 4 px gives 54 and 24.
		try
		{
			int paddingDp = 2;
			int paddingPx = DensityUtils.dpToPx(paddingDp, this); 
			
			Bitmap img = BitmapFactory.decodeResource(resources, R.drawable.meme_watermark);
			
			MemeSticker sticker = bitmapLoader.createImageSticker(img, memeCanvas, 4, 
					(img.getWidth() / 2) + paddingPx,
					(img.getHeight() / 2) + paddingPx);
			memeCanvas.addSticker(sticker);
			// Set only after a successful add, so if adding fails the next save tries again.
			watermark = sticker;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
}
