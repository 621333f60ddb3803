/*
 * Acts as the launch screen. onCreate stores the display size, stored landscape-wise, and a shared
 * typeface in AppConfig, resets counters, seeds default guest preferences on the first launch, and
 * then calls startSplashAnimation. That method, either at once or after a one-second delay, walks
 * the permission list through requestPermissions on Android M and later, or goes straight to
 * openDashboard. requestPermissions asks for one permission at a time. On a grant,
 * onRequestPermissionsResult re-enters it. On a denial it shows an alert whose OK button re-enters
 * it, so progress is kept in the static permissionIndex. All sizes come from scaleWidth and
 * scaleHeight, which need loadScreenSize to have run first.
 */
package com.fensabex.games.rummy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppConfig;
import utils.LocaleUtil;
import utils.PreferenceManager;

public class Login extends Activity implements
		View.OnClickListener {
	int retryCount = 0;
	String statusText = "";
	private Dialog progressDialog;
	/**
	 * Copied from AppConfig by loadScreenSize. Both stay 0 until then, so any size scaled before
	 * that call comes out as 0.
	 */
	int screenHeight, screenWidth;
	Dialog alertDialog;
	Typeface typeface;
	AppConfig appConfig = AppConfig.getInstance();
	AnimationSet animationSet = null;
	TranslateAnimation slideAnimation = null;

	private void startSplashAnimation() {

		animationSet = new AnimationSet(true);
		// Slides up by 1500 reference pixels, scaled to the screen: at a 1080px height,
		// scaleHeight(-1500) gives -1500*1080/720 = -2250.
		slideAnimation = new TranslateAnimation(0, 0, 0, scaleHeight(-1500));
		slideAnimation.setDuration(3000);
		slideAnimation.setFillAfter(false);
		animationSet.addAnimation(slideAnimation);

		// When the activity is not finishing but another task is on top, the next step runs at
		// once. Otherwise, including when the activity is finishing, the delayed path further down
		// is taken.
		if (!isFinishing()) {
			if (isAppInForeground()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Login.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				}, 1000);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Login.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				}, 1000);

			} else {
				// Runtime permissions exist only from API 23. Below that level there is nothing to
				// ask, so the dashboard opens directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions();
				} else {
					openDashboard();
				}
				// Started here already, so the delayed start below is not posted.
				return;
			}
		}

		animationSet.getAnimations().get(0)
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});

		// The next step runs one second later on the UI thread. It is either the permission walk
		// or the dashboard, the same choice as in the immediate branch.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Login.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestPermissions();
						} else {
							openDashboard();
						}
					}
				});
			}
		}, 1000);

	}

	@SuppressLint("SetTextI18n")
	private void showAlert(String title, String message) {
		// Keeps at most one alert. An earlier one is dismissed and dropped before a new one is
		// built.
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}

		alertDialog = new Dialog(Login.this, R.style.Theme_Transparent);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.alert);
		// The dialog is not cancelable, so OK is the only way out, and OK restarts the permission
		// walk.
		alertDialog.setCancelable(false);

		TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20),
				scaleHeight(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		tvTitle.setTypeface(typeface);

		tvTitle.setText(title);
		LinearLayout.LayoutParams paramsLine = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.line).getLayoutParams();
		paramsLine.height = scaleHeight(4);
		paramsLine.width = scaleWidth(600);

		TextView text = (TextView) alertDialog.findViewById(R.id.tvMessage);
		text.setTypeface(typeface);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		Button button1 = (Button) alertDialog.findViewById(R.id.button1);
		button1.setTypeface(typeface);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		button1.setText("Ok");

		Button button2 = (Button) alertDialog.findViewById(R.id.button2);
		button2.setTypeface(typeface);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		button2.setText("No");
		// Only the OK button is shown. The second button is hidden but still sized below.
		button2.setVisibility(View.GONE);

		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.button1).getLayoutParams();
		buttonParams.height = scaleHeight(60);
		buttonParams.width = scaleWidth(120);

		LinearLayout.LayoutParams tvMessage = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.tvMessage).getLayoutParams();
		tvMessage.topMargin = scaleHeight(30);

		LinearLayout.LayoutParams buttonsLinearLayouts = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.llButtons).getLayoutParams();
		buttonsLinearLayouts.topMargin = scaleHeight(30);

		LinearLayout.LayoutParams button2Params = (LinearLayout.LayoutParams) alertDialog
				.findViewById(R.id.button2).getLayoutParams();
		button2Params.height = scaleHeight(60);
		button2Params.width = scaleWidth(120);

		text.setText(message);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// permissionIndex was rolled back by onRequestPermissionsResult, so this call asks
				// again for the permission that was just denied.
				alertDialog.dismiss();
				requestPermissions();
				System.gc();
			}
		});

		// Skips showing the dialog while the activity is finishing, since its window may already
		// be going away.
		if (!isFinishing()) {
			alertDialog.show();
		}

	}

	// Scales a value given for a 1280px reference width.
	private int scaleWidth(int v) {
		// Multiplies before dividing, so integer division truncates only once. With screenWidth
		// 1920, scaleWidth(36) = 36*1920/1280 = 54.
		return (v * screenWidth) / 1280;
	}

	// Scales a value given for a 720px reference height.
	private int scaleHeight(int v) {
		// With screenHeight 1080, scaleHeight(20) = 20*1080/720 = 30. Negative inputs truncate
		// toward zero.
		return (v * screenHeight) / 720;
	}

	private void openDashboard() {

		startActivity(new Intent(Login.this, Dashboard.class));

		// finish() takes this screen off the back stack. overridePendingTransition comes after
		// startActivity and finish so that the slide-in applies to this switch.
		finish();
		overridePendingTransition(R.anim.open_from_right, 0);
	}

	/**
	 * The request code at each index belongs to the permission at the same index, so both arrays
	 * must keep the same length (3). The index is static, so it outlives a single Login instance
	 * within the process.
	 */
	private static int[] permissionCodes = { 3001, 3003, 3005 };
	private static int permissionIndex = 0;
	private String[] permissions = new String[] {
			Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
			Manifest.permission.VIBRATE };

	// Asks for the listed permissions one at a time, then opens the dashboard.
	private void requestPermissions() {
		try {
			// Example with all three already granted: the index goes 0, 1, 2, 3 through recursion,
			// then 3 > 2 and the dashboard opens. A missing permission is requested, and the index
			// moves past it before the answer arrives.
			if (permissionIndex <= permissions.length - 1) {
				int check = ContextCompat.checkSelfPermission(this,
						permissions[permissionIndex]);
				if (check != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(Login.this,
							new String[] { permissions[permissionIndex] },
							permissionCodes[permissionIndex]);
					permissionIndex++;
				} else {
					permissionIndex++;
					requestPermissions();
				}
			}

			else {
				openDashboard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Each request carries one permission, so only the first result is checked. An empty
		// result array, as from an interrupted request, counts as a denial.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			requestPermissions();
		} else {
			// Steps back to the permission just asked about, so that the alert's OK asks for it
			// again.
			permissionIndex--;
			showPermissionDenied();
		}

	}

	/**
	 * Must follow the metric writes in onCreate. Height is read through the instance and width
	 * through the static field, as onCreate writes them.
	 */
	private void loadScreenSize() {
		screenHeight = appConfig.screenHeight;
		screenWidth = AppConfig.screenWidth;
	}

	private void showPermissionDenied() {
		showAlert("Stop!",
				"Rummy needs minimum following permissions to proceed. "
						+ "\n\n"
						+ "fine Location\n"
						+ "Coarse Locatopn\n\n"
						+ "Please go back and grant those permissions. "
						+ "Your data is safe and secure with us!");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Finishes at once unless this activity is the root of its task, so the setup below runs
		// only in the root instance.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		setContentView(R.layout.login);
		typeface = Typeface.createFromAsset(getAssets(),
				"font/Philosopher-Regular.otf");

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		appConfig.screenHeight = metrics.heightPixels;
		AppConfig.screenWidth = metrics.widthPixels;
		appConfig.typeface = typeface;
		appConfig.font = typeface;
		// Forces landscape values to match the 1280x720 reference of the scale methods. For a
		// portrait 1080x1920 display, the width becomes 1920 and the height 1080.
		if (appConfig.screenHeight > AppConfig.screenWidth) {
			AppConfig.screenWidth = getResources().getDisplayMetrics().heightPixels;
			appConfig.screenHeight = getResources().getDisplayMetrics().widthPixels;
		}

		try {
			PreferenceManager.setCounter(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PreferenceManager.setLastOpenTime(System.currentTimeMillis());
		LocaleUtil.setLocale(getApplicationContext(), "en");

		LocaleUtil.setDefaultLocale(getApplicationContext());
		appConfig.loginAttempts = 0;
		appConfig.launchCount = 0;

		new ClickSoundPlayer(this);
		loadScreenSize();
		// The first launch seeds a guest profile: 10000 chips, a bonus of "1000" stored as a
		// string, level 15, and notifications and sound turned on.
		if (PreferenceManager.isFirstLaunch()) {
			PreferenceManager.setUserName("Guest");
			PreferenceManager.setChips(10000L);
			PreferenceManager.setBonusAmount("1000");
			PreferenceManager.setAvatar(R.drawable.me);
			PreferenceManager.setGuestUser(true);
			PreferenceManager.setNotificationEnabled(true);
			PreferenceManager.setSoundEnabled(true);
			PreferenceManager.setLevel(15);

			WifiManager wifiMan = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			assert wifiMan != null;
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			// The Wi-Fi MAC string is saved exactly as WifiInfo reports it.
			String macAddress = wifiInfo.getMacAddress();
			PreferenceManager.setMacAddress(macAddress);

		}
		// Runs last, after the screen size and typeface are set, because the alert and the
		// animation scale from them.
		startSplashAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private boolean isAppInForeground() {
		// getRunningTasks lists the most recent task first, so entry 0 is the task on top. The
		// package of its top activity is compared case-insensitively with this app's package.
		ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getRunningTasks(Integer.MAX_VALUE).get(0);
		String foregroundTaskPackageName = foregroundTaskInfo.topActivity
				.getPackageName();
		return foregroundTaskPackageName.equalsIgnoreCase(getPackageName());
	}
}
