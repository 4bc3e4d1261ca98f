package com.galvoria.loong;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.AbstractUnit;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.ui.UIPackage;
import com.talritia.loong.ui.UIPanel;
import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

/**
 * The game view and its frame loop (run as thread "WorldRunThread"): each frame runs the current
 * game function, the UI panel and the sprite actions, then asks for a redraw. Frames, drawing and
 * input are serialised on this view, so a function never runs while it is drawn.
 */
public class World extends View implements Runnable {

	/** 每帧时长（毫秒），25 帧/秒 */
	private static final int FRAME_TIME = 40;

	public static World instance;

	/** Screen size in pixels, width >= height (set by LoongActivity.initResolution). */
	public static int viewWidth;
	public static int viewHeight;

	/** Frames run so far. */
	public static int tick;

	/** Milliseconds since the previous frame. */
	public static int lastRunTime;

	/** UI state saved to record "ui" on exit. */
	public static UIPackage uiPackage;

	/**
	 * Reads the settings (CommonData.initGlobalVars), switches the locale by the version string,
	 * asks the launcher for the desktop shortcut and starts on the title screen.
	 */
	public World(Activity activity) {
		super(activity);
		instance = this;
		setBackgroundColor(Color.BLACK);
		CommonData.initGlobalVars(activity);
		LoongActivity.instance.initLocale();
		AbstractUnit.initAttributeNames();
		LoongActivity.instance.addShortcut();
		uiPackage = new UIPackage();
		GameFunction.switchToFunction(GameFunction.FUNCTION_LOGO);
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (LoongActivity.isRun) {
			long start = System.currentTimeMillis();
			lastRunTime = (int) (start - last);
			last = start;
			synchronized (this) {
				tick++;
				GameFunction.applySwitch();
				GameFunction f = GameFunction.getCurrentFunction();
				if (f != null) {
					f.cycle();
				}
				CommonComponent.getUIPanel().cycle();
				JGActionManager.sharedJGActionManager().update(lastRunTime);
			}
			postInvalidate();
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		Graphics g = new Graphics(canvas);
		synchronized (this) {
			GameFunction f = GameFunction.getCurrentFunction();
			if (f != null) {
				f.paint(g);
			}
			CommonComponent.getUIPanel().paint(g);
		}
	}

	/** Touches go to the UI panel first; what it leaves goes to the current function. Moves drag the UI only. */
	public boolean onTouchEvent(MotionEvent event) {
		EventParam param = new EventParam();
		param.eventX = (int) event.getX();
		param.eventY = (int) event.getY();
		synchronized (this) {
			UIPanel panel = CommonComponent.getUIPanel();
			GameFunction f = GameFunction.getCurrentFunction();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!panel.onActionDown(param) && f != null) {
					f.onActionDown(param);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				panel.onActionMove(param);
				break;
			case MotionEvent.ACTION_UP:
				if (!panel.onActionUp(param) && f != null) {
					f.onActionUp(param);
					f.onClick(param);
				}
				break;
			}
		}
		return true;
	}

	/** The back key goes to the UI panel first, then to the current function. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		synchronized (this) {
			if (CommonComponent.getUIPanel().onBackKey()) {
				return true;
			}
			GameFunction f = GameFunction.getCurrentFunction();
			return f != null && f.responseExit();
		}
	}
}
