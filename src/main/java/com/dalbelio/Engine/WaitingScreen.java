/*
 * Builds a loading overlay and shows or hides it with animations. The constructor creates a panel
 * with a glow image behind a loader image, both centred and scaled from the screen height, and
 * adds it hidden to the given layout. showWaiting routes to waitingShow or waitingHide. Both check
 * mVisibilityWaitingPanel, so a call for the current state does nothing, and both return the
 * resulting state.
 */
package com.dalbelio.Engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelio.engine.R;

public class WaitingScreen {

	private final String LOADING = "loading_loader";						 	
	private final String LOADING_BKG = "glow_loading_loader";						 	
	
	private final static int BACK_COLOR = 0xff;							
	private final static int BACK_COLOR_START = 0xff5ba2be;
	
	private final String ANIM_START_LOADING = "loading_start_anim";				
	private final String ANIM_END_LOADING = "loading_end_anim";					
	private final String ANIM_PROCESS_LOADING = "loading_process_anim";		
	
	
	Animation anim_end;
	Animation anim_start;
	
	Boolean mVisibilityWaitingPanel;
	RelativeLayout mWaitingPanel;
	
	Utils.ScreenInfo mScreenInfo;
	
	public WaitingScreen(Context context, ViewGroup layout) {
		mScreenInfo = Utils.getRealDeviceSizeInPixels(context);		
		mWaitingPanel = createWaiting(context, mScreenInfo);		
		mWaitingPanel.setVisibility(View.GONE);											
		
		mVisibilityWaitingPanel = false;
        layout.addView(mWaitingPanel);	                
	}

	private RelativeLayout createWaiting(Context context, Utils.ScreenInfo screenInfo){		
		
		Bitmap loading_loader = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_loader);					
		Bitmap loading_bkg = BitmapFactory.decodeResource(context.getResources(), R.drawable.glow_loading_loader);		
		
		
		
		// A 1920 px screen and a 200 px tall loader bitmap give scale 1.152, drawing the loader
		// about 230 px tall. The glow uses the same scale, so the two keep their size ratio.
		float scale =  (0.12f * screenInfo.mScreenHeight) / loading_loader.getHeight();			//maximum size icon of loader 							
	 	 
		ImageView loader = createImageView(context, loading_loader, scale);
		ImageView glow = createImageView(context,  loading_bkg,  scale);		
				
	 	anim_start = AnimationUtils.loadAnimation(context, R.anim.loading_start_anim);// load start animation
		anim_end = AnimationUtils.loadAnimation(context, R.anim.loading_end_anim);   // load end animation
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_process_anim); // load common animation
		loader.setAnimation(animation);
		
		
		RelativeLayout layout = new RelativeLayout(context);				
		// The panel spans the full screen width and 1.51 times the screen height, e.g. 2899 px for
		// a 1920 px screen.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(screenInfo.mScreenWidth, Math.round(screenInfo.mScreenHeight * 1.51f)));		
		layout.addView(glow);
		layout.addView(loader);	
		
    	
		return layout;					
	}	

	private ImageView createImageView(Context context, Bitmap source, float scale) {		
		ImageView iv = new ImageView(context);		
		iv.setImageBitmap(source);							
		// Each side is the bitmap's pixel size times scale, truncated to int.
		iv.setLayoutParams(new RelativeLayout.LayoutParams((int)(source.getWidth() * scale), (int)(source.getHeight() * scale)));
		((RelativeLayout.LayoutParams)iv.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);				
		return iv;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	private boolean waitingShow(){
		synchronized (mVisibilityWaitingPanel) {
			if(mVisibilityWaitingPanel == false){
				mWaitingPanel.setVisibility(View.VISIBLE);				
				// Removing the hide listener first stops an end animation that is still pending
				// from setting the panel back to GONE after it has been shown.
				anim_end.setAnimationListener(null);
				mWaitingPanel.clearAnimation();
				mWaitingPanel.setAnimation(anim_start); // start animation on throbber
				anim_start.startNow();
				mVisibilityWaitingPanel = true;				
			}
			return mVisibilityWaitingPanel;		
		}
	}
	
	private boolean waitingHide(){
		synchronized (mVisibilityWaitingPanel) {
			// The flag turns false at once, but the panel stays visible while the end animation
			// plays; only the animation's end callback hides it.
			if(mVisibilityWaitingPanel == true){			
				mWaitingPanel.clearAnimation();
				anim_end.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {						
						mWaitingPanel.setVisibility(View.GONE);
					}
				});			
				mWaitingPanel.setAnimation(anim_end); // end animation on throbber
				anim_end.startNow();
				mVisibilityWaitingPanel = false;
			}			
			return mVisibilityWaitingPanel;
		}
	}	
	
	 
	public boolean showWaiting(boolean visible){
		if(visible == true)	{
			return waitingShow();		
		}//END IF - if(visible == true)	
		else{
			return waitingHide();		
		}//END IF ELSE	
	}	
		
}
