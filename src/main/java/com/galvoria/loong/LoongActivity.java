/*
 * Runs the game as an Android activity: onCreate sets up a fullscreen landscape window and the
 * channel plugin layer, then initActivity measures the screen and startApp builds the game view
 * once. The view is either a software-drawn World that runs on its own thread or an OpenGL view
 * that wraps it, and a process-wide handler reports uncaught crashes to the server. The static
 * instance, isRun and the login and pause flags are shared state that other game code reads, and
 * exit() and onDestroy end the game. Lifecycle, key and activity-result events are passed on to
 * the game, media, analytics and plugin layers, and two Handlers carry work from other threads
 * onto the main thread.
 */
package com.galvoria.loong;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gl.GLRenderer;
import com.gl.GLView;
import com.gl.gl;
import com.talritia.chlplugins.ILogoutListener;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.DefaultChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.RechargeUI;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.torberio.games.xiaojiangtencents.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaManager;

public class LoongActivity extends Activity {

	/**
	 * Set to true only by onConfigurationChanged when the new orientation is landscape; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isLandspace = false;

	public static boolean SHOW_FPS = false;

	public static boolean DEBUG = false;
	public static boolean DUMP_MEM = false;

	/**
	 * Assigned in the constructor and cleared at the end of exit(); static callers such as
	 * onNetwork and the handlers assume it is non-null.
	 */
	public static LoongActivity instance;

	public static Display display;

	public static boolean ucLoginOk = false;
	public static boolean TT360_LOGIN_OK = false;
	public static boolean XIAOMI_LOGIN_OK = false;
	public static boolean XINMEI_LOGIN_OK = false;
	public static boolean GATEWAY_LOGIN_OK = false;
	public static boolean BAIDU_LOGIN_OK = false;

	protected World world;

	/**
	 * Guards startApp so the views and crash handler are built only once; destroyApp sets it back
	 * to false.
	 */
	public static boolean isRun = false;

	protected GTVM currTempGTVM;
	private ViewGroup mainView;
	
	public static final int RETCODE_IGBMODEL=1;
	public static final int RETCODE_CHAT=2;
	
	//是否在前台运行
	private boolean isAppForeground = true;
	
	/**
	 * The static instance is published as soon as the object is constructed, before onCreate runs.
	 */
	public LoongActivity() {
		instance = this;
	}
	
	public void generateHprof(){
		// 把HPROF内存快照文件写入到指定文件
		try {
			Debug.dumpHprofData(
					Environment.getExternalStorageDirectory().getPath() + "/input.hprof");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the shared Tool palette, and the statement order matters: CLR_BORDER copies the int
	 * values of the colour fields set above when the array is built, so a later change to those
	 * fields does not reach the array.
	 */
	protected void initClrPlan() {
		Tool.CLR_TINT = 0xFFFFFFFF;
		Tool.CLR_LIGHT = 0xFFFED887;
		Tool.CLR_DARK = 0xFFFFC673;
		Tool.CLR_TITLE = 0xFFFFEEA5;
		Tool.CLR_TEXT_NORMAL = 0xFF9A5A58;
		Tool.CLR_TEXT_LIGHT = 0xFFFFFFFF;
		Tool.CLR_TEXT_DARK = 0xFF000000;
		Tool.CLR_VERYDARK = 0xFF9A5A58;
		Tool.CLR_GRAY = 0xFF888888;

		Tool.CLR_L_DARK = 0xFFFED887;
		Tool.CLR_L_LIGHT = 0xFFFFEBAE;

		Tool.CLR_GRAY_DARK = 0xFF9B8A95;
		Tool.CLR_GRAY_LIGHT = 0xFFAFA1A4;

		Tool.CLR_BORDER = new int[][] { { 0xFF0E2521, 0xFFF6C372, 0xFF0E2521 },
				{ Tool.CLR_LIGHT },
				{ Tool.CLR_VERYDARK },
				{
						Tool.CLR_VERYDARK,
						Tool.CLR_TEXT_DARK,
						Tool.CLR_TINT },
				{ Tool.CLR_DARK },
				{ Tool.CLR_LIGHT },

				{ Tool.CLR_DARK },
				{ Tool.CLR_TITLE },
				{ Tool.CLR_VERYDARK },
				{ Tool.CLR_GRAY }

		};
		
	}

	/**
	 * The window feature and flags are set before any content view, because Android rejects
	 * requestWindowFeature after setContentView, and startApp only sets content later through
	 * initActivity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 去掉Activity的标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 设置屏幕一直锁横屏 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// 全屏显示
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TalritiaChannelPlugins.inst().onCreate(this);
		// After a logout reported by the plugin layer, the game returns to the logo/login
		// function, unless that function is already current, so it is not restarted.
		TalritiaChannelPlugins.inst().setLogoutListener(new ILogoutListener() {
			
			@Override
			public void onLogout() {
				//如果用户没有停留在登陆界面
				if(GameFunction.getCurrentFunction() != GameFunction.getLogo()){
					GameFunction.switchToFunction(GameFunction.FUNCTION_LOGO);
				}
			}
		});
		
		if (!is91Init)
			initActivity();

	}
	
	/**
	 * For the two version kinds checked here, isAdd is forced true, so no shortcut is ever added
	 * for them, whatever the launcher query says.
	 */
	public void addShortcut(){
		boolean isAdd = isShortcutInstalled();
		if (CommonData.isTencentVersion() || CommonData.isUCVersion()) {
			isAdd = true;
		}
		if(!isAdd){
			addShortcutToDesktop();
		}
	}
	/**
	 * initResolution runs first, so World.viewWidth, viewHeight and the resolution helper are
	 * already set when startApp creates the World and its view.
	 */
	protected void initActivity(){
		instance.initResolution();
		instance.startApp();
	}

	/**
	 * The text after the first '-' in the version string picks the locale; if there is no '-',
	 * indexOf gives -1 and the whole string is checked. For example, "x-ATW1" gives "ATW1" and
	 * selects the Taiwan locale; any other value keeps the device default.
	 */
	protected void initLocale() {
		String version = CommonData.versionString;
		
		Locale newloc = Locale.getDefault();
		
		if(version.substring(version.indexOf("-") + 1).startsWith("ATW")){
			newloc = Locale.TAIWAN;
		}
		
    	Configuration conf = new Configuration();
        conf.locale = newloc;
        instance.getResources().updateConfiguration(conf, null);
		Locale.setDefault(newloc);	
	}

	/**
	 * The width and height are swapped when needed, so width is always the longer side: 720x1280
	 * metrics give viewWidth 1280 and viewHeight 720, whatever the current orientation.
	 */
	protected void initResolution() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		World.viewWidth = metric.widthPixels; // 屏幕宽度（像素）
		World.viewHeight = metric.heightPixels; // 屏幕高度（像素）

		if (World.viewWidth < World.viewHeight) {
			int t = World.viewWidth;
			World.viewWidth = World.viewHeight;
			World.viewHeight = t;
		}

		float density = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		CommonData.DEVICE_MODEL = Build.MODEL;
		
		// One specific device model gets 45 pixels less usable height, and that is done before the
		// size is passed on to the resolution helper.
		if(Build.MODEL.equals("GT-P7500")){
			World.viewHeight -= 45;
		}
		
		ResolutionHelper.sharedResolutionHelper().init(new Point(World.viewWidth, World.viewHeight));
		
		Utilities.initFonts();
	}

	public ViewGroup getMainView() {
		return mainView;
	}

	/**
	 * Key events go to the running World first; if it is missing or throws, the default activity
	 * handling is used.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (World.instance != null) {
				return World.instance.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	private static boolean is91Init = false;
	/**
	 * The software branch puts the World itself into the layout and starts it on a thread named
	 * "WorldRunThread", with GLRenderer told it is not driven by the GL thread. The OpenGL branch
	 * also creates a World but adds only the GLView to the layout.
	 */
	protected void startApp() {
		if (!isRun) {
			
			isRun = true;
			initClrPlan();
			
			//检测是否支持OpenGL
			gl.checkOpenGLVersion(this);

			if (!gl.enable) {
				
				 mainView = new FrameLayout(this);
				
				
				world = new World(this);
				mainView.addView(world);
				Utilities.setDisplay(display, world);
				GLRenderer.drivingByGLThread = false;
				new Thread(world, "WorldRunThread").start();
				
				setContentView(mainView);
			} else {
				mainView = new FrameLayout(this);
				world = new World(this);
					
				GLView glview = new GLView(this);
				mainView.addView(glview);
				Utilities.setDisplay(display, glview);
	
				setContentView(mainView);	
			}
			
			// 处理全局程序异常
			final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// Stays "" if building the report fails early, and needExit("") is false, so
					// such a crash still goes on to the previous handler.
					String exceptionStr = "";
					try {
						ex.printStackTrace();
						// The report carries the device model, the crashing thread's name and the
						// full text below, in that order.
						UWAPSegment segment = new UWAPSegment((byte) 127, (byte) 127);
						segment.writeString(CommonData.DEVICE_MODEL);
						segment.writeString(thread.getName());
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						ex.printStackTrace(pw);
						exceptionStr = sw.toString();
						
						// The OpenGL version, GPU info and GL state are put in front of the stack
						// trace; the "crash" line records whether the game itself ends the process
						// for this error.
						exceptionStr = "OpenGL " + "ES Version:" + gl.getOpenGLVersionString() + ":\n" + 
									"GPUINFO:" + gl.GPUInfo + "\n" + 
									"GL enable:" + gl.enable + "\n" + "crash : " + needExit(exceptionStr) + "\n" + exceptionStr; 

						segment.writeString(exceptionStr);
						Utilities.sendRequest(segment);
						// Waits one second after queueing the report, so the request has that long
						// to go out before the process may end.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The game ends the process itself for an OutOfMemoryError whose trace mentions
					// the game's own packages; other uncaught exceptions, once reported, go on to
					// the handler that was the default before (the system's, which ends the process).
					if(needExit(exceptionStr)){
						System.exit(1);
					}
					if (systemHandler != null) {
						systemHandler.uncaughtException(thread, ex);
					}
				}
				
				// Both conditions must hold: the trace must name one of the game's own package
				// prefixes and also contain OutOfMemoryError.
				private boolean needExit(String exception){
					//内存不足需要退出游戏
					return (exception.contains("com.talritia") || exception.contains("com.galvoria")) && exception.contains("java.lang.OutOfMemoryError");
					
				}
			});

		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Marks the app as not running and closes the network connection; exit() calls it with force
	 * true, and force itself is not read.
	 */
	public void destroyApp(boolean force) {
		isRun = false;
		Utilities.closeConnection();
	}

	protected void pauseApp() {

	}

	/**
	 * The steps run in this order: open exitURL in the stock browser activity if it is set, stop
	 * the app, save the UI package, maybe open a page chosen by openWapOnExit, then clear
	 * instance. Any exception ends the sequence, and it is only printed.
	 */
	public static void exit() {
		try {
			if (!CommonData.exitURL.equals("")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(CommonData.exitURL);
				intent.setData(uri);
				intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
				try {
					instance.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}

			Utilities.isExitGame = false;
			instance.destroyApp(true);

			if (World.uiPackage != null) {
				// Persists the current UI package under the record name "ui", so it can be read
				// back on a later start.
				GTVM.saveRMSFile("ui", World.uiPackage.makePackage());
			}

			// 按配置在退出时打开网页
			if (GlobalVar.getGlobalInt("openWapOnExit") == 1) {
				if (CommonData.wapURL != null
						&& !CommonData.wapURL.equals("")
						&& CommonData.wapURL.startsWith("http")) {
					// 打开网页
					try {
						instance.platformRequest(CommonData.wapURL);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			} else if (GlobalVar.getGlobalInt("openWapOnExit") == 2) {
				String downloadPage = CommonData.downLoadPage;
				try {
					instance.platformRequest(downloadPage);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			if (instance != null) {
				instance.notifyDestroyed();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected String getAppProperty(int rid) {
		return getString(rid);
	}

	/**
	 * Only the key "URL" is known, and it maps to a string resource; every other key returns null.
	 */
	public String getAppProperty(String key) {
		if (key.equals("URL")) {
			return getAppProperty(R.string.Utilities_wapURL);
		}

		return null;
	}

	/**
	 * Opens the URL with a plain VIEW intent and always returns false; if no activity can handle
	 * it, startActivity throws to the caller, which is why exit() wraps these calls in catch
	 * blocks.
	 */
	public boolean platformRequest(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		this.startActivity(it);
		return false;
	}

	protected void notifyDestroyed() {

	}

	public InputStream getAssetStream(String filename) throws IOException {
		return getAssetStream(filename, false);
	}

	/**
	 * Unless ignoreSdCard is true, a file found under the resource path wins. Otherwise the lookup
	 * goes to the bundled assets: "/a.png" under locale zh_CN tries "240x320/zh_CN/a.png" and then
	 * "240x320/a.png". The asset paths assume filename starts with '/'. Names with .ui, .etd or
	 * .etf in their last four characters always come from "GenericMidp2/zh_CN" plus the name.
	 */
	public InputStream getAssetStream(String filename, boolean ignoreSdCard)
			throws IOException {
		String localeName = Locale.getDefault().toString();
		String packagename;

		InputStream stream;

		String fname;
		// 非ui/etd/etf文件优先从资源目录读取，否则从assets读取
		if ((filename.indexOf(".ui", filename.length() - 4) == -1)
				&& (filename.indexOf(".etd", filename.length() - 4) == -1)
				&& (filename.indexOf(".etf", filename.length() - 4) == -1)) {

			// A leading '/' is added only when it is missing, so "a.png" and "/a.png" point to the
			// same file under the resource path.
			File res = new File(
					ResourcePackage.resourcePath
							+ (filename.startsWith("/") ? filename
									: ("/" + filename)));

			boolean isResourceExistReally = res.exists();

			if ( !ignoreSdCard && isResourceExistReally) {
				// 文件在资源目录中存在且未忽略
				stream = new FileInputStream(res);
			} else {
				// 文件在本地
				packagename = "240x320";
				try {
					fname = packagename + "/" + localeName + filename;
					stream = getAssets().open(fname);
				} catch (Exception e) {
					// 尝试读取默认版本
					fname = packagename + filename;

					// If this fallback open fails as well, its IOException goes to the caller.
					stream = getAssets().open(fname);
				}
			}
		} else {
			packagename = "GenericMidp2/";
			localeName = "zh_CN";
			fname = packagename + localeName + filename;

			stream = getAssets().open(fname);
		}
		return stream;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		TalritiaChannelPlugins.inst().onActivityResult(this, requestCode, resultCode, data);
	}

	public void setCurrTempGTVM(GTVM currTempGTVM) {
		this.currTempGTVM = currTempGTVM;
	}
	
	/**
	 * After the plugin layer is told, pending finalizers are run and the whole process is ended,
	 * so no static game state survives into a new activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		TalritiaChannelPlugins.inst().onDestory(this);
		
		System.runFinalization();
		System.exit(0);
	}

	/**
	 * appPaused is set before media is paused, so code that reads the flag sees the pause as soon
	 * as the activity stops being in front.
	 */
	protected void onPause() {
		super.onPause();

		appPaused = true;

		MediaManager.getInstance().pauseAllMedia();

		TalkingDataHelper.getHelper().onPause(this);
		TalritiaChannelPlugins.inst().onPause(this);

	}

	protected void onResume() {
		super.onResume();
		appPaused = false;

		myResume();
		TalkingDataHelper.getHelper().onResume(this);
		TalritiaChannelPlugins.inst().onResume(this);
	}

	/**
	 * A separate hook from onResume, so media resumes after appPaused is cleared and before the
	 * analytics and plugin layers are notified.
	 */
	protected void myResume() {
		MediaManager.getInstance().resumeMedia();
	}

	public static boolean appPaused = false;

	/**
	 * Measures the screen again each time it is called. Because initResolution makes width at
	 * least height, and can only shrink height, this returns false only when the display is
	 * square.
	 */
	public boolean isLandspace() {
		initResolution();
		return World.viewWidth > World.viewHeight;
	}

	/**
	 * Only a change to landscape measures the screen again; a change to portrait leaves the stored
	 * size and isLandspace as they were.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("configchanged", newConfig.orientation + "");

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initResolution();
			isLandspace = true;
		}

	}

	/**
	 * Sends the launcher's install-shortcut broadcast with duplicates turned off, named after the
	 * app and launching this activity class with ACTION_MAIN. For four version kinds the icon
	 * extra is left out.
	 */
	private void addShortcutToDesktop() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra("duplicate", false);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(com.torberio.R.string.app_name));

		if (!CommonData.is91Version() && !CommonData.isDownJoyVersion()
				&& !CommonData.isUCVersion() && !CommonData.is360Version())
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this,
									R.drawable.icon));

		Intent shortcutIntent = new Intent(this, getClass()).setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		sendBroadcast(shortcut);

	}

	/**
	 * Looks in the launcher's favorites provider for a row whose title equals the app name; any
	 * match counts. A null cursor, such as when the provider is absent, yields false.
	 */
	public boolean isShortcutInstalled() {
		boolean isInstallShortcut = false;

		ContentResolver cr = getContentResolver();

		final String AUTHORITY = "com.android.launcher2.settings";

		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");

		Cursor c = cr.query(
				CONTENT_URI,
				new String[] { "title", "iconResource" },
				"title=?",
				new String[] { getString(com.torberio.R.string.app_name) }, null);

		if (c != null && c.getCount() > 0) {

			isInstallShortcut = true;

			System.out.println("已创建");

		}

		if (c != null) {
			c.close();
		}

		return isInstallShortcut;
	}

	@Override
	public void finish() {
		if(CommonData.is91Version()){
		}
		super.finish();
	}

	/**
	 * These codes are the msg.what values that tencentHandler switches on; they are not
	 * contiguous, and the handler also uses 9999 to open a web page.
	 */
	public static final int HANDLER_TYPE_TENCENT = 0;
	public static final int HANDLER_TYPE_UC =2;
	public static final int HANDLER_TYPE_360 =3;
	public static final int HANDLER_TYPE_XIAOMI =4;
	public static final int HANDLER_TYPE_GATEWAY = 7;
	public static final int HANDLER_TYPE_XINMEI = 6;
	public static final int HANDLER_TYPE_91 = 5;
	public static final int HANDLER_TYPE_NOTIFYLOGOUT = 999;
	public static final int HANDLER_TYPE_BAIDU = 8;
	public static final int HANDLER_TYPE_OTHER = 9;
	
	/**
	 * Wi-Fi that is connected or connecting counts as online; otherwise the mobile network is
	 * checked the same way. A missing NetworkInfo for either type is treated as disconnected.
	 */
	public static boolean onNetwork() {
		// 获得网络联接服务
		ConnectivityManager conman = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = conman
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State stateWIFI;
		if (wifiInfo != null) {
			stateWIFI = wifiInfo.getState();
		} else {
			stateWIFI = NetworkInfo.State.DISCONNECTED;
		}
		boolean isOn = false;
		if (stateWIFI == NetworkInfo.State.CONNECTED
				|| stateWIFI == NetworkInfo.State.CONNECTING) {
			isOn = true;
		} else {
			NetworkInfo simInfo = conman
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			NetworkInfo.State stateMOBILE;
			if (simInfo != null) {
				stateMOBILE = simInfo.getState();
			} else {
				stateMOBILE = NetworkInfo.State.DISCONNECTED;
			}
			if (stateMOBILE == NetworkInfo.State.CONNECTED
					|| stateMOBILE == NetworkInfo.State.CONNECTING) {
				isOn = true;
			}
		}
		return isOn;
	}

	/**
	 * Only the first version kind that matches, in this order, gets its login flag set; if none
	 * matches, no flag changes.
	 */
	public static void SDKIsLogin() {
		if (CommonData.is360Version()) {
			TT360_LOGIN_OK = true;
		} else if (CommonData.isXIAOMIVersion()) {
			XIAOMI_LOGIN_OK = true;
		}else if(CommonData.isGatewayVersion()){
			GATEWAY_LOGIN_OK = true;
		}else if(CommonData.isXinMeiVersion()){
			XINMEI_LOGIN_OK = true;
		}else if(CommonData.isBaiduVersion()){
			BAIDU_LOGIN_OK = true;
		}
	}
	

	/**
	 * Both handlers are created while the activity is constructed, so without an explicit Looper
	 * they post to the main thread's looper, and their UI work runs there. Here isOpenNewCharage 0
	 * opens the charge screen of the VIP form, and any other value builds a RechargeUI.
	 */
	public Handler openChargeUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			int isNew = CommonData.isOpenNewCharage;
			if(isNew==0){
				FrmVIPUI frmCharge = new FrmVIPUI();
				frmCharge.openChargeUI();
			}
			else{
				RechargeUI rech = new RechargeUI();
			}
		}
	};
	
	

	/**
	 * ====================
	 * 第三方SDK需要实现的一些方法
	 * ====================
	 *
	 */
	public Handler tencentHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HANDLER_TYPE_UC:
				break;
			// Two of the channel codes only show a no-network notice, and they show it only when
			// onNetwork reports no connection.
			case HANDLER_TYPE_360:
				if (!onNetwork())
					MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
				break;
			case HANDLER_TYPE_XIAOMI:
				if (!onNetwork())
					MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
				break;
			case HANDLER_TYPE_XINMEI:
				break;
			case HANDLER_TYPE_GATEWAY:
				break;
			// Runs the plugin's login flow; its callbacks below feed the result into the logo
			// function's login request.
			case HANDLER_TYPE_OTHER://通用回调
				//登陆回调
				TalritiaChannelPlugins.inst().login(instance, new IPluginsCallback() {
					
					@Override
					public void onSuccess(UserInfo user) {
						String name = user.getUserId();
						String passwd = user.getToken();
						// The extra info is stored on the account before requestLogin starts, with
						// the user id as the name and the token as the password.
						CommonData.account.extInfo=user.getExtInfo();
						GameFunction.getLogo().requestLogin(name, passwd);
					}
					
					@Override
					public void onFailed(String reson) {
						// A null or empty failure reason shows nothing.
						if(reson != null && !reson.equals("")){
							MessageDialogue.openInfo("", reson, null);
						}
					}
					
					@Override
					public void onSelfLogin() {
						// A saved login name starts a login with the saved password; without one,
						// the registration form is pushed instead.
						Map<String, String> loginData = CommonData.getLoginData();

						if (loginData.get("loginname") != null){
							GameFunction.getLogo().requestLogin(loginData.get("loginname"), loginData.get("password"));
						}else{
							UIContainer ui = CommonComponent.getUIPanel().createFromFile("frmRegisterNew",
									"ui_registerNew");
							CommonComponent.getUIPanel().pushUI(ui); 
						}	
					}
				});
				break;
			case HANDLER_TYPE_91:
				break;
			// msg.obj must be the URL as a String; a null or non-String obj throws here on the
			// main thread.
			case 9999:
				{
				// 打开网页
				String url = (String)msg.obj;
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				LoongActivity.instance.startActivity(it);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		TalritiaChannelPlugins.inst().onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DefaultChannelPlugins.inst().onStart();
	}
	
	/**
	 * Returns true only when the running-process list has an entry whose name equals this package
	 * and whose importance is FOREGROUND; a null list returns false.
	 */
	public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * New intents delivered to this existing activity are passed on to the plugin layer after the
	 * default handling.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		TalritiaChannelPlugins.inst().onNewIntent(intent);
	}

}
