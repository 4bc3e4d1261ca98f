/*
 * Plays a full-screen, title-less splash sequence. onCreate gathers the numbered splash drawables
 * and builds an invisible layout holding one centred image, and each onResume calls
 * startAnimationFrom(0). That method shows one image and fades the layout in and out. When the
 * animation ends it chains to the next index, and after the last image it calls the subclass hook
 * onSplashStop. The inAnimation flag stops a second chain from starting while one is running.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;
import java.util.List;

public abstract class XMSplashActivity extends Activity{

	private RelativeLayout layout;
	private ImageView imageView;
	private List<Integer> resources = new ArrayList<Integer>();
	/**
	 * Set while an image animates and cleared in onAnimationEnd just before chaining, so a resume
	 * during that time starts nothing.
	 */
	private boolean inAnimation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// collect xm_splash_image_N drawables until one is missing
		int i = 0;
		while (true) {
			int res = this.getResources().getIdentifier(
					"xm_splash_image_" + i, "drawable", getPackageName());
			// getIdentifier returns 0 for a missing name, so scanning stops at the first gap: with
			// images 0, 1 and 3 present, only 0 and 1 are shown.
			if (res == 0)
				break;
			resources.add(res);
			i++;
		}

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		layout.setVisibility(View.INVISIBLE);
		final LayoutParams layoutParameter = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		final LayoutParams imageViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.addView(imageView,imageViewParams);
		this.setContentView(layout, layoutParameter);
	}

	protected void onResume() {
		super.onResume();
		Log.d("XM", "onresume");
		startAnimationFrom(0);
	}

	private void startAnimationFrom(final int index) {
		// With no images this branch is skipped and onSplashStop runs at once, on every resume.
		if (resources.size() > index) {
			if (!inAnimation) {
				inAnimation = true;
				imageView.setImageResource(resources.get(index));
				Animation a = getAnimation();
				a.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						Log.d("XM", "animation start");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						Log.d("XM", "animation repeat");
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Log.d("XM", "animation end");
						layout.setVisibility(View.INVISIBLE);
						inAnimation = false;
						startAnimationFrom(index + 1);
					}

				});
				Log.d("XM", "start animat ion");
				layout.startAnimation(a);
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			onSplashStop();
		}
	}

	private Animation getAnimation() {
		// fade in
		final Animation ain = new AlphaAnimation(0, 1);
		ain.setInterpolator(new DecelerateInterpolator());
		ain.setDuration(500);
		// fade out
		final Animation aout = new AlphaAnimation(1, 0);
		aout.setInterpolator(new AccelerateInterpolator());
		aout.setStartOffset(1500);
		aout.setDuration(500);

		// false lets each child keep its own interpolator. The fade-in runs from 0 to 500 ms, the
		// image holds until 1500 ms and the fade-out ends at 2000 ms, so three images take about 6
		// seconds.
		final AnimationSet aa = new AnimationSet(false);
		aa.addAnimation(ain);
		aa.addAnimation(aout);
		return aa;
	}

	public abstract void onSplashStop();

	public abstract int getBackgroundColor();
}
