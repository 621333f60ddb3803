/*
 * Settings screen with sound, vibrate and notification toggles, a back image and a feedback entry.
 * onCreate runs its steps in a fixed order. bindViews finds the views, layoutViews sizes them
 * through AppConfig scaling, applyFonts styles the text and loads the saved toggle states,
 * updateLabels writes the ON/OFF texts, setListeners attaches handlers, and hideSystemUi enters
 * immersive mode. Each toggle change plays a click, saves its preference and refreshes the labels.
 * The sound preference is saved inside updateLabels rather than in its own listener. The feedback
 * views open an email chooser, and the back image closes the screen.
 */
package com.fensabex.games.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import utils.AppConfig;
import utils.DebugLog;
import utils.PreferenceManager;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class Setting extends Activity implements View.OnClickListener {
	private TextView textsetting;
	private ImageView back;
	private ImageView ivSettingBg;
	private ImageView ivSBg1;
	private CheckBox soundCheckBox;
	private TextView soundLabel;
	private ImageView ivSBg2;
	private CheckBox vibrateCheckBox;
	private TextView vibrateLabel;
	private ImageView ivSBg3;
	private CheckBox notificationCheckBox;
	private TextView notificationLabel;
	private ImageView ivSBg4;
	private ImageView feedbackIcon;
	private TextView feedBack;
	AppConfig appState = AppConfig.getInstance();

	/**
	 * Reads each checkbox and rewrites its label. For sound it also pushes the state to
	 * ClickSoundPlayer.soundEnabled and PreferenceManager, so every call saves the sound setting,
	 * including the one made in onCreate.
	 */
	private void updateLabels() {

		boolean isSoundEnabled = false;
		if (soundCheckBox.isChecked()) {
			isSoundEnabled = true;
			soundLabel.setText("SOUND ON");
		} else {
			isSoundEnabled = false;
			soundLabel.setText("SOUND OFF");
		}
		ClickSoundPlayer.soundEnabled = isSoundEnabled;
		PreferenceManager.setSoundEnabled(isSoundEnabled);
		if (vibrateCheckBox.isChecked()) {
			vibrateLabel.setText("VIBRATE ON");
		} else {
			vibrateLabel.setText("VIBRATE OFF");
		}

		if (notificationCheckBox.isChecked()) {
			notificationLabel.setText("NOTIFICATION ON");
		} else {
			notificationLabel.setText("NOTIFICATION OFF");
		}
	}

	/**
	 * Must run after bindViews, because feedBack and the labels are used without being looked up
	 * here. The checkboxes are set here, before setListeners, so loading the saved states fires no
	 * listener that would play a click or write a preference.
	 */
	@SuppressWarnings("deprecation")
	private void applyFonts() {

		textsetting = (TextView) findViewById(R.id.textsetting);
		textsetting.setTypeface(appState.typeface);
		textsetting.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppConfig.scaleWidth(45));
		feedBack.setTypeface(appState.typeface);
		feedBack.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppConfig.scaleWidth(28));
		soundLabel.setTypeface(appState.typeface);
		soundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppConfig.scaleWidth(30));
		vibrateLabel.setTypeface(appState.typeface);
		vibrateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppConfig.scaleWidth(30));
		notificationLabel.setTypeface(appState.typeface);
		notificationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AppConfig.scaleWidth(30));

		soundCheckBox.setChecked(PreferenceManager.isSoundEnabled());
		notificationCheckBox.setChecked(PreferenceManager.isNotificationEnabled());
		DebugLog.log("VIBRATE : DASHBOARD " + PreferenceManager.isVibrateEnabled());
		vibrateCheckBox.setChecked(PreferenceManager.isVibrateEnabled());
	}

	/**
	 * The sound listener only calls updateLabels, which saves the sound flag. The notification and
	 * vibrate listeners save their own flag from the checked value first.
	 */
	private void setListeners() {

		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				ClickSoundPlayer.play();
				updateLabels();
			}
		});

		notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				ClickSoundPlayer.play();
				PreferenceManager.setNotificationEnabled(checked);
				updateLabels();
			}
		});

		vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				ClickSoundPlayer.play();
				DebugLog.log("VIBRATE : Listener : DASHBOARD " + checked);
				PreferenceManager.setVibrateEnabled(checked);
				updateLabels();
			}
		});

		// Plays the click before closing, and the screen leaves with the close-from-right
		// animation.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ClickSoundPlayer.play();
				finish();
				overridePendingTransition(R.anim.none,
						R.anim.close_from_right);
			}
		});

		// Both feedback views share onClick, which tells them apart by reference.
		feedBack.setOnClickListener(this);
		feedbackIcon.setOnClickListener(this);

	}

	/**
	 * Must run first, because every other setup step reads the fields assigned here.
	 */
	private void bindViews() {

		textsetting = (TextView) findViewById(R.id.textsetting);
		back = (ImageView) findViewById(R.id.setting_close);
		ivSettingBg = (ImageView) findViewById(R.id.ivSettingBg);
		ivSBg1 = (ImageView) findViewById(R.id.ivSBg1);
		soundCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		soundLabel = (TextView) findViewById(R.id.stext1);

		ivSBg2 = (ImageView) findViewById(R.id.ivSBg2);
		vibrateCheckBox = (CheckBox) findViewById(R.id.vibrate_chk);
		vibrateLabel = (TextView) findViewById(R.id.stext2);

		ivSBg3 = (ImageView) findViewById(R.id.ivSBg3);
		notificationCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		notificationLabel = (TextView) findViewById(R.id.stext3);

		ivSBg4 = (ImageView) findViewById(R.id.ivSBg4);
		feedbackIcon = (ImageView) findViewById(R.id.da_setting_image4);
		feedBack = (TextView) findViewById(R.id.FeedBack_btn);
	}

	/**
	 * Widths go through the static AppConfig.scaleWidth and heights through the instance's
	 * scaleHeight. The parameters are changed in onCreate, before the first layout pass, so they
	 * take effect without a requestLayout call.
	 */
	@SuppressWarnings({ "deprecation" })
	private void layoutViews() {
		ConstraintLayout.LayoutParams rlp;

		rlp = (ConstraintLayout.LayoutParams) findViewById(R.id.textsetting).getLayoutParams();
		rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		rlp = (ConstraintLayout.LayoutParams) back.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(80);
		rlp.height = appState.scaleHeight(80);

		rlp = (ConstraintLayout.LayoutParams) ivSettingBg.getLayoutParams();
		rlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		rlp.height = appState.scaleHeight(650);

		rlp = (ConstraintLayout.LayoutParams) soundCheckBox.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(82);
		rlp.height = appState.scaleHeight(81);

		rlp = (ConstraintLayout.LayoutParams) ivSBg1.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(400);
		rlp.height = appState.scaleHeight(220);

		rlp = (ConstraintLayout.LayoutParams) ivSBg2.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(400);
		rlp.height = appState.scaleHeight(220);
		rlp.leftMargin = AppConfig.scaleWidth(40);

		rlp = (ConstraintLayout.LayoutParams) ivSBg3.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(400);
		rlp.height = appState.scaleHeight(220);

		rlp = (ConstraintLayout.LayoutParams) ivSBg4.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(400);
		rlp.height = appState.scaleHeight(220);
		rlp.leftMargin = AppConfig.scaleWidth(40);

		rlp = (ConstraintLayout.LayoutParams) vibrateCheckBox.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(82);
		rlp.height = appState.scaleHeight(81);

		rlp = (ConstraintLayout.LayoutParams) notificationCheckBox.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(82);
		rlp.height = appState.scaleHeight(81);

		rlp = (ConstraintLayout.LayoutParams) feedbackIcon.getLayoutParams();
		rlp.width = AppConfig.scaleWidth(82);
		rlp.height = appState.scaleHeight(81);

	}

	// Content laid out under system bars that stay hidden until a swipe shows them for a while.
	private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	// Keeps the activity in immersive full screen, restoring it when the bars reappear.
	@SuppressLint("NewApi")
	private void hideSystemUi() {
		// IMMERSIVE_STICKY needs API 19. Earlier versions keep the default system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_FLAGS);
			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// When the bars reappear, SYSTEM_UI_FLAG_FULLSCREEN is cleared in the
							// reported visibility. Seeing that, the listener applies the full flag
							// set again.
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView.setSystemUiVisibility(FULL_SCREEN_FLAGS);
							}
						}
					});
		}
	}

	@Override
	public void onClick(View view) {

		// No other view is registered with this listener, so only the feedback text and icon reach
		// this branch.
		if (view == feedBack || view == feedbackIcon) {
			view.startAnimation(clickAnimation);

			ClickSoundPlayer.play();
			String[] TO = { "feedback@games.example" };
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			// The app version goes into the subject. A null appVersion prints as "null".
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"13 Card Games Feedback(Android)("
							+ appState.appVersion + ")");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			// The message/rfc822 type narrows the chooser to apps that handle email messages.
			emailIntent.setType("message/rfc822");
			startActivity(Intent
					.createChooser(emailIntent, "Choose an Email client :"));
		}
	}

	/**
	 * Loaded in onCreate and reused for every feedback click.
	 */
	Animation clickAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.buttonpressed);
		bindViews();
		layoutViews();
		applyFonts();
		updateLabels();
		setListeners();
		hideSystemUi();
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
