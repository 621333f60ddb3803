/*
 * Runs the rummy lobby screen. It sizes every view from design pixels through scaleWidth and
 * scaleHeight, and shows the profile, the chip total and the stored point value for 2, 3 and 4
 * players. Taps open other screens or go to startPlaying, which checks chips against the table
 * list in tutorial.json. onCreate does the setup in a fixed order: views before sizes and
 * listeners, and initHandler before anything posts to mainHandler. It also starts billing, the
 * first-run leaderboard seed, playClient, the daily bonus check and the 13:00 and 21:00 reminders.
 * Player stats travel as JSON from buildPlayerData into the saved game rummy-0 through
 * updateSavedGames, and come back through loadSavedGame, resolveSnapshot and compareServerData,
 * where the count of games played decides which side is kept.
 */
package com.fensabex.games.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.google.android.gms.common.api.f;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.g.i;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import model.TableItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.CrashHandler;
import utils.DebugLog;
import utils.FreeChipReward;
import utils.NotifyUser;
import utils.OnClearFromRecentService;
import utils.PlayerKeys;
import utils.PreferenceManager;
import utils.ProgressHelper;

public class Dashboard extends Activity


        implements  View.OnClickListener, f.b_2, f.c
{
    public static final String[] messagingApps;
    /**
     * Passed to result.a(this, resolveRequestCode) in a(b_2); when onActivityResult sees this code
     * it clears resolvingConnection and may call playClient.b() again.
     */
    private static int resolveRequestCode = 6005;
    /**
     * onActivityResult calls playClient.c() when a result for this request code comes back with
     * result code 10001.
     */
    private static int leaderboardRequestCode = 6018;
    /**
     * A RESULT_OK result for this code either loads the saved game, when c_2.q.a(extras) returns
     * non-null, or uploads local stats through updateSavedGames.
     */
    private static final int RESULT_SELECT_PLAYERS = 9009;
    /**
     * Created on first use by showProgress; the delayed dismiss posts in hideProgress and
     * showTemporaryProgress check for null because they can run before any showProgress call.
     */
    private ProgressHelper progressHelper;
    /**
     * Static so the static updateSavedGames and resolveSnapshot can reach it; each onCreate
     * assigns a new one, so those methods use the most recently created Dashboard's client.
     */
    private static f playClient;
    /**
     * Set true in onCreate and cleared only by loadSavedGame on first run. While it is true,
     * a(Bundle) and a(b_2) start loadSavedGame(false), and onStart skips its own playClient.b()
     * call.
     */
    private boolean loadPending;
    /**
     * Raw bytes of the last snapshot read by loadSavedGame, written on its worker thread.
     */
    private byte[] savedGameBytes;

    /**
     * Filled by refreshUi with the stored profile picture or the bundled default; updateSavedGames
     * attaches it to every commit, so it holds whatever refreshUi last loaded.
     */
    static Bitmap profileBitmap;

    /**
     * Static and replaced by initHandler in each onCreate. It must be set before openDailyBonus,
     * refreshUi and the progress helpers post to it, and code outside this class can send it
     * messages.
     */
    public static Handler mainHandler;

    static {
        messagingApps = new String[]{
                "Messaging", "Gmail", "WhatsApp", "Hangouts", "Messenger", "Snapchat", "Instagram", "hike messenger", "Facebook"
        };
    }

    /**
     * Last stats map read from freeChipReward for the current user id; buildPlayerData resets it
     * to an empty map first, so it stays empty when freeChipReward is null.
     */
    static HashMap<String, String> localStats = new HashMap<String, String>();

    Animation pulseAnimation;

    FrameLayout videoAdFrame;
    FrameLayout dashRow2;

    LinearLayout dashRow4;
    LinearLayout dashRow5;

    /**
     * Player count of the last table card tapped in onClick: 2, 3 or 4.
     */
    int selectedPlayers = 2;

    /**
     * These three views are shaken one after another by startShakeAnimation.
     */
    ImageView twoPlayerCard3;
    ImageView threePlayerCard3;
    ImageView playFourText;

    ImageView twoPlayerCard1;
    ImageView threePlayerCard1;
    ImageView playFourCard;
    ImageView playOnTable;


    DisplayImageOptions imageOptions;


    /**
     * Play-now entry points for 2, 3 and 4 players; onClick opens Tables with isFromPointSelection
     * and the count, and applyLayoutSizes sets their width.
     */
    private FrameLayout playNow2Frame, playNow3Frame, playNow4Frame;
    /**
     * Show the stored point value for each player count; refreshUi writes them.
     */
    private TextView playNow2Chips, playNow3Chips, playNow4Chips;

    private boolean shareInProgress = false;

    /**
     * Created once by startTimer and cancelled only in onDestroy. Its non-null value tells
     * startTimer the task is already scheduled, which matters because a TimerTask can be scheduled
     * only once.
     */
    private Timer sessionTimer;

    /**
     * Shared singleton that holds screen size, font, number formatting and the flags other screens
     * set, such as gameFinished and showOutOfChips.
     */
    AppConfig appState = AppConfig.getInstance();
    boolean firstLaunch = true;

    /**
     * The inventory listener marks ads removed when any one of these ids is owned;
     * createBillingConnection also copies them in lowercase into its id list.
     */
    String[] productIds = { "13cardgames4",
            "13cardgames3", "13cardgamesremoveads" };
    /**
     * The share button sends this text followed by the store address built from this package name.
     */
    String shareText = "Join me on world's first classic 13 card games";

    /**
     * Assigned again by each scheduling method right before use.
     */
    AlarmManager alarmManager;

    int extraCounter = 0;

    /**
     * Full wake lock made in onCreate, acquired in onResume when not held, and released in onPause
     * or onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * True while a resolve result is awaited, after the first retry in a(b_2), and once
     * showProgress's delayed run fires. a(b_2) returns early while it is true; onActivityResult
     * clears it for resolveRequestCode.
     */
    private boolean resolvingConnection = false;
    /**
     * Allows a single extra playClient.b() attempt in a(b_2); it is cleared the first time it is
     * used and nothing in this class sets it back.
     */
    private boolean canRetryConnection = true;


    /**
     * Set in serviceConnection's connect callback and set back to null on disconnect.
     */
    IInAppBillingService billingService;
    ServiceConnection serviceConnection;

    String versionName = "";

    /**
     * Each entry holds _date, _month, _year and _day strings that isBonusClaimedToday compares
     * with today; it parses them with Integer.valueOf, so a missing or non-numeric value throws
     * there.
     */
    ArrayList<HashMap<String, String>> dailyBonusRecords = new ArrayList<HashMap<String, String>>();



    /**
     * Main-thread handler made with the activity; secondsTimerTask posts through it so
     * shareSeconds changes on the UI thread rather than on the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * Runs on the Timer thread every second once startTimer schedules it; it only forwards the
     * work to handler.
     */
    private TimerTask secondsTimerTask = new TimerTask() {
        @Override
        public void run()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {


                    // Seconds since the last share tap, since startTimer sets the counter back to
                    // 0 each time.
                    appState.shareSeconds++;
                    DebugLog.info("MMMMMMMMMMM>>> timer " + appState.shareSeconds);
                }
            });
        }
    };



    /**
     * Clears the stored profile image path first, then deletes temp_photo.jpg in the external
     * storage root if it exists. mkdir on a folder that already exists changes nothing. It always
     * returns null.
     */
    public static String deleteTempPhoto()
    {
        PreferenceManager.setProfileImagePath("", "Dashboard");
        File sdCard = Environment.getExternalStorageDirectory();
        File mediaStorageDir = new File(sdCard.getAbsoluteFile(), "");
        mediaStorageDir.mkdir();
        File file = new File(mediaStorageDir.getAbsoluteFile(), "temp_photo.jpg");
        if (file.exists())
            file.delete();
        return null;
    }



    /**
     * Holds msg.obj text from mainHandler messages with what equal to 36.
     */
    String pendingData = "";
    /**
     * Chip amount sent to Dailybonus as PendingChips: 0 for a new day, or the stored pending
     * amount when an earlier bonus was not collected.
     */
    int pendingChips = 0;

    /**
     * Created by initInAppBilling when onCreate finds it null; onActivityResult ignores every
     * result while it is still null, and onDestroy disposes it.
     */
    IabHelper iabHelper;

    /**
     * Stops when result.isFailure() is true. A null result is not treated as a failure and the scan still
     * runs; a null inventory ends in the catch. The first owned product ends the scan, and this
     * listener only ever sets the flag to true.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                      Inventory inventory) {
            if (result != null && result.isFailure()) {
                return;
            }
            String[] array;
            try {
                array = productIds;
                // owning any of the products counts as a purchase
                for (String str : array) {

                    if (inventory.hasPurchase(str)) {
                        // Stored through PreferenceManager, so it lasts across launches; onResume
                        // turns AppConfig.showAds off once a game has finished while this flag is
                        // set.
                        PreferenceManager.setAdsRemoved(true);
                        return;
                    } else {
                        DebugLog.debug(">>>>>>> before Purchase not done .");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    Dialog extraDialog1;
    Dialog extraDialog2 = null;
    Dialog extraDialog3 = null;
    Dialog extraDialog4 = null;
    Dialog extraDialog5 = null;
    private Dialog extraDialog6;

    /**
     * Set by onBackPressed and cleared by the exit dialog's No button.
     */
    boolean backPressed = false;

    Dialog exitDialog;

    /**
     * chipsDialog is shared by showOutOfChipsDialog and showBuyChipsDialog, so opening either one
     * dismisses the other first.
     */
    Dialog chipsDialog, resultDialog;
    Dialog extraDialog7;

    /**
     * Static so the static buildPlayerData can read stats; onCreate replaces it, and
     * buildPlayerData returns an empty string while it is null.
     */
    public static FreeChipReward freeChipReward;

    /**
     * Shared by showInfoDialog and showSignInDialog; each dismisses the previous dialog before
     * building its own.
     */
    private Dialog messageDialog;

    /**
     * Shows the end-of-game message full screen. It first moves Playing.earnedChips into the
     * stored chip total and sets it to 0, so a second call adds nothing more.
     */
    private void showResultDialog(String msg, long chipsWinLose, String result) {

        // Any earlier result dialog is dismissed and dropped so only one is on screen.
        if (resultDialog != null || (resultDialog != null && resultDialog.isShowing())) {

            if (resultDialog.isShowing())
                resultDialog.dismiss();

            resultDialog = null;
        }
        resultDialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setCancelable(false);
        resultDialog.setContentView(R.layout.resultalert);

        TextView tvTitle = (TextView) resultDialog.findViewById(R.id.tvTitle);
        Button btnYes = (Button) resultDialog.findViewById(R.id.button2);
        Button btnno = (Button) resultDialog.findViewById(R.id.button1);
        Button btnBuy = (Button) resultDialog.findViewById(R.id.button3);

        // Earned chips are credited before the dialog appears; setting the source to 0 next stops
        // the same credit from being applied twice.
        PreferenceManager.setChips(PreferenceManager.getChips()
                + Playing.earnedChips);

        Playing.earnedChips = 0;
        tvTitle.setText("" + msg);
        btnno.setTypeface(appState.font, Typeface.BOLD);
        btnno.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));

        btnYes.setTypeface(appState.font, Typeface.BOLD);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));

        btnBuy.setTypeface(appState.font, Typeface.BOLD);
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));


        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        tvTitle.setTypeface(appState.font);

        // The title keeps the 921:78 shape of its artwork. With screenHeight 1920,
        // scaleHeight(921) is 1381 and the height is 1381*78/921 = 116.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) resultDialog.findViewById(R.id.tvTitle).getLayoutParams();
        param.width = scaleHeight(921);
        param.height = scaleHeight(921) * 78 / 921;
        param.topMargin = scaleWidth(10);
        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.llButtons).getLayoutParams();
        param1.topMargin = scaleWidth(40);
        // Buttons keep a 180:80 ratio; with screenHeight 1920 the width is 270 and the height
        // 270*80/180 = 120.
        int width = scaleHeight(180);
        int height = width * 80 / 180;
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.button2).getLayoutParams();
        param2.height = height;
        param2.width = width;

        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.button1).getLayoutParams();
        param3.height = height;
        param3.width = width;
        param3.topMargin = scaleWidth(45);

        // The buy button uses the same 180:80 sizing as the other two buttons.
        int buyWidth = scaleHeight(180);
        int buyHeight = buyWidth * 80 / 180;
        LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.button3).getLayoutParams();
        param5.height = buyHeight;
        param5.width = buyWidth;


        btnno.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();
                resultDialog.dismiss();

            }
        });
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();


                resultDialog.dismiss();

            }
        });

        btnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();
                resultDialog.dismiss();

                // Opens Store with isFromHTML false, the same extra every Store opening in this
                // class uses.
                Intent intent = new Intent(getApplication(), Store.class);
                intent.putExtra("isFromHTML", false);
                startActivity(intent);
                overridePendingTransition(R.anim.open_from_right, 0);
            }
        });

        // Skipped while the activity is finishing, since a dialog cannot be shown on a window that
        // is going away.
        if (!isFinishing())
            resultDialog.show();

    }

    /**
     * Opens HowToPlay with open set to false, while the invite button opens it with true; used
     * after sign-in is declined and when a loaded snapshot holds no data.
     */
    private void openHowToPlay() {
        Intent i = new Intent(getApplicationContext(), HowToPlay.class);
        i.putExtra("open", false);
        startActivity(i);
        overridePendingTransition(R.anim.open_from_right, 0);
    }

    TranslateAnimation shakeAnimation;

    FrameLayout mainLayout;

    ImageView removeAdBg, shareBg;
    ImageView rateBg;

    FrameLayout removeAdFrame, rateFrame;

    Animation bounceAnimation;
    Animation pressAnimation;
    ImageView videoIcon;
    Animation scaleAnimation;

    TextView versionText;


    /**
     * Base sizes for scaleWidth and scaleHeight; onCreate and bindViews fill screenWidth from
     * appState.screenHeight and screenHeight from AppConfig.screenWidth.
     */
    int screenWidth;
    int screenHeight;
    Typeface typeface;

    LinearLayout profileContainer;

    TextView levelText;
    CircleImageView profileImage;

    private CheckBox signInCheckBox;

    TextView chipsText;
    ImageView settingButton;
    TextView inviteButton;


    /**
     * Reloads the profile picture, chip total, shortened name and per-count point labels from
     * PreferenceManager. onResume and updateDataFromCloud call it; bindViews must have run and
     * mainHandler must be set.
     */
    @SuppressLint("SetTextI18n")
    private void refreshUi() {
        // profileBitmap gets the decoded file when the stored path yields a drawable, and
        // otherwise the bundled me drawable.
        Bitmap bmap = null;
        if (PreferenceManager.getProfileImagePath().length() > 0) {
            Drawable drawable = Drawable.createFromPath(PreferenceManager.getProfileImagePath());
            if (drawable != null) {
                bmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        if (bmap == null) {
            bmap = BitmapFactory.decodeResource(getResources(), R.drawable.me);
        }

        profileBitmap = bmap;


        // The file is decoded again and scaled to 256x256 for the view. If decodeFile returns
        // null, createScaledBitmap throws and the catch leaves the view as it was.
        if (PreferenceManager.getProfileImagePath().length() > 0 && Drawable.createFromPath(PreferenceManager.getProfileImagePath()) != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(PreferenceManager.getProfileImagePath());
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
                profileImage.setImageBitmap(scaled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            profileImage.setImageResource(R.drawable.me);
        }
        // Keeps the shared displayed value equal to storage before the text is drawn.
        appState.displayedChips = PreferenceManager.getChips();


        // The text is empty when the total is 0 or less, uses appState.formatChips above 100000
        // and appState.chipFormat otherwise; for example 250000 goes through formatChips and 5000
        // through chipFormat.
        chipsText.setText(" " + (PreferenceManager
                .getChips() > 0 ? PreferenceManager
                .getChips() > 100000 ? appState
                .formatChips(PreferenceManager.getChips())
                : appState.chipFormat
                .format(PreferenceManager
                        .getChips()) : "") + " ");

        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }

        }, 100);


        // formatName shortens a multi-word name to its first word and an initial.
        levelText.setText(formatName(PreferenceManager.getUserName()));

        // Each label is appState.formatPoints of the stored point for that player count, followed
        // by " * pt".
        playNow2Chips.setText(appState.formatPoints(PreferenceManager.getTwoPlayerPoint()) + " * pt");
        playNow3Chips.setText(appState.formatPoints(PreferenceManager.getThreePlayerPoint()) + " * pt");
        playNow4Chips.setText(appState.formatPoints(PreferenceManager.getFourPlayerPoint()) + " * pt");


    }

    /**
     * Shakes twoPlayerCard3 twice, then threePlayerCard3 once, then playFourText once, and stops
     * at step 4. Progress lives in shakeStep, which starts at 0, so the sequence runs once per
     * activity instance.
     */
    public void startShakeAnimation() {
        final AnimationSet shake = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.midle_shake);
        // Repeat count 0 on the set, so each view runs it once per start and the listener decides
        // what runs next.
        shake.setRepeatCount(0);
        twoPlayerCard3.startAnimation(shake);


        // The sequence moves on when the second animation of the midle_shake set ends, so that set
        // needs at least two animations or get(1) throws.
        Animation secondRotation = shake.getAnimations().get(1);
        // shakes the table cards one after another
        secondRotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (shakeStep == 0) {
                    twoPlayerCard3.startAnimation(shake);
                    shakeStep = 1;
                } else if (shakeStep == 1) {
                    if (twoPlayerCard3.getAnimation() != null) {
                        twoPlayerCard3.getAnimation().cancel();
                        twoPlayerCard3.getAnimation().reset();
                        twoPlayerCard3.clearAnimation();
                    }

                    threePlayerCard3.startAnimation(shake);
                    shakeStep = 2;
                } else if (shakeStep == 2) {
                    if (threePlayerCard3.getAnimation() != null) {
                        threePlayerCard3.getAnimation().cancel();
                        threePlayerCard3.getAnimation().reset();
                        threePlayerCard3.clearAnimation();
                    }

                    playFourText.startAnimation(shake);
                    shakeStep = 3;
                } else if (shakeStep == 3) {
                    if (playFourText.getAnimation() != null) {
                        playFourText.getAnimation().cancel();
                        playFourText.getAnimation().reset();
                        playFourText.clearAnimation();
                    }

                    shakeStep = 4;
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Sets up iabHelper with the key from R.string.inapp_key. The inventory is queried only when
     * the setup result's isSuccess() is true, and errors from that query are dropped.
     */
    private void initInAppBilling() {

        DebugLog.info(">>>>> ...........initInApp ");
        // The billing key comes from the string resource R.string.inapp_key.
        String inAppKey = getResources().getString(R.string.inapp_key);


        iabHelper = new IabHelper(this, inAppKey);
        iabHelper.enableDebugLogging(true);

        DebugLog.info(">>>>>>> Starting setup.");
        // The listener runs after setup finishes; inventoryListener is a field set when the object
        // is created, so it is ready by then.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(
                    IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                try {
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (Exception e) {
                    // ignored
                }

            }
        });
    }

    /**
     * Scales a length designed for a 720-pixel base: with screenWidth 1080, scaleWidth(160) =
     * 1080*160/720 = 240. Integer division drops any fraction.
     */
    private int scaleWidth(int i) {
        return (screenWidth * i) / 720;
    }

    /**
     * Same against a 1280-pixel base: with screenHeight 1920, scaleHeight(50) = 1920*50/1280 = 75.
     */
    private int scaleHeight(int i) {
        return (screenHeight * i) / 1280;
    }

    /**
     * Builds the lobby in a fixed order: layout, image loader, billing, views, sizes, wake lock,
     * listeners, handler, first-run seeding, playClient, daily bonus, alarms, animation and the
     * recent-tasks service. Each later step relies on fields an earlier one set.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflation throws, the error is only printed, and the later findViewById calls then
        // find nothing.
        try
        {
            setContentView(R.layout.dashboard);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Sets up the image loader with default display options and a memory cache of weak
        // references.
        imageOptions = new DisplayImageOptions.Builder()
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(imageOptions)
                .memoryCache(new WeakMemoryCache())

                .build();


        ImageLoader.getInstance().init(config);

        // The crash handler is installed only while both stored screen sizes are still 0.
        if (AppConfig.screenWidth == 0 && appState.screenHeight == 0) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        loadPending = true;


        // Replaces the static instance each time a Dashboard is created, so static helpers read
        // through the newest one.
        freeChipReward = new FreeChipReward(getApplicationContext());

        // These must be set before any scaleWidth or scaleHeight call; bindViews assigns the same
        // values again.
        screenWidth = appState.screenHeight;
        screenHeight = AppConfig.screenWidth;

        typeface = appState.font;

        bounceAnimation = AnimationUtils.loadAnimation(Dashboard.this, R.anim.scalebounce);
        pulseAnimation = AnimationUtils.loadAnimation(Dashboard.this, R.anim.scalebounce_infinite);

        if (savedInstanceState == null) {
            appState = AppConfig.getInstance();
        }

        try {
            // Billing is set up once per instance. createBillingConnection only builds
            // serviceConnection, and initInAppBilling starts IabHelper setup.
            if (iabHelper == null) {
                createBillingConnection();
                initInAppBilling();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        bindViews();

        applyLayoutSizes();

        try {
            if (appState.versionCode != PreferenceManager.getVersionCode()) {
                PreferenceManager.setVersionCode(appState.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        assert pm != null;
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held; onResume acquires it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WAKELOCK");


        firstLaunch = true;

        setClickListeners();
        initHandler();

        // A 40-pixel vertical move that takes 500 ms each way, reverses and repeats forever.
        shakeAnimation = new TranslateAnimation(0, 0, 0, 40);
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setFillAfter(false);

        // On first run LeaderboardLoader seeds freeChipReward from leader.json plus a local
        // record, off the UI thread.
        if (PreferenceManager.isFirstRun())
            new LeaderboardLoader().execute();

        // Built through f.a_2 with this activity passed as f.b_2 and as f.c, whose methods a(int),
        // a(Bundle) and a(b_2) are implemented below.
        playClient = new f.a_2(this)
                .a((f.b_2) this)
                .a((f.c) this)
                .a(Gravity.TOP)
                .a(c_2.d)
                .a(c_2.b)
                .a(com.google.android.gms.drive.b_2.d)
                .a(com.google.android.gms.drive.b_2.c)
                .b();
        try {
            // playClient.b() is called here only for a returning user who opted in and has a
            // network; on first run the sign-in dialog makes that choice.
            if (PreferenceManager.isPlayGamesConnected()
                    && PreferenceManager.isNetworkAvailable() && !PreferenceManager.isFirstRun()) {
                playClient.b();
            }

            DebugLog.debug("connecting 1st time to play service");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PreferenceManager.isFirstRun())
            showSignInDialog();

        appState.bonusStreak = PreferenceManager.getBonusStreak();

        Calendar now = Calendar.getInstance();
        int currentDay = now.get(Calendar.DATE);
        appState.currentDate = now.get(Calendar.DATE);
        appState.currentMonth = now.get(Calendar.MONTH) + 1; // Calendar months are zero based
        appState.currentYear = now.get(Calendar.YEAR);
        appState.currentDayOfYear = now.get(Calendar.DAY_OF_YEAR);

        // On the first launch today is recorded as the last bonus day and year, so the
        // earlier-than checks in isBonusClaimedToday compare against real values.
        if (PreferenceManager.getLastBonusDayOfYear() == 0) {
            PreferenceManager.setLastBonusDayOfYear(appState.currentDayOfYear);
            PreferenceManager.setLastBonusYear(appState.currentYear);

        }
        boolean bonusClaimedToday = isBonusClaimedToday();

        // With no stored bonus day, today is stored and marked collected, so a fresh install does
        // not open the bonus screen on its first day.
        if (PreferenceManager.getBonusDay() == 0) {
            PreferenceManager
                    .setBonusDay(currentDay);
            PreferenceManager.setBonusCollected(true);

        }
        // A new day with no claim opens Dailybonus with 0 pending chips; otherwise an uncollected
        // bonus reopens it with the stored amount. Only the day of the month is compared, so day 5
        // of one month equals a stored day 5 of an earlier month.
        if (currentDay != PreferenceManager.getBonusDay() && !bonusClaimedToday) {
            openDailyBonus(0);
        } else if (!PreferenceManager.isBonusCollected()) {
            openDailyBonus(1);
        }

        // Alarms are rebuilt at most once per day of the month, keyed on the stored alarm day.
        if (currentDay != PreferenceManager.getAlarmDay()) {

            PreferenceManager.setAlarmDay(currentDay);

            resetDailyAlarms();


        }

        try {

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionName = pInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();

        }

        // initHandler and bindViews have already run, so the shake has its views ready.
        startShakeAnimation();

        try {
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static mainHandler with one on this activity's looper. Returning false lets the
     * Handler go on to its own handleMessage, which does nothing for a plain Handler.
     */
    private void initHandler() {
        mainHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {


                if (msg.what == 37) {


                } else if (msg.what == 8888) {
                    // what 8888 adds one to the stored reward count when it is 0 or more; a
                    // negative count is left unchanged.
                    if (PreferenceManager.getRewardCount() >= 0) {

                        PreferenceManager.setRewardCount(PreferenceManager.getRewardCount() + 1);
                    }

                } else if (msg.what == 36) {
                    try {
                        // A null msg.obj throws here and is only printed, leaving pendingData as
                        // it was.
                        pendingData = msg.obj.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // what 7777 is checked on its own, after the chain above. It shows the msg.obj
                // text as a reward message and cancels the reminder broadcast, so msg.obj must be
                // non-null.
                if (msg.what == 7777) {
                    DebugLog.debug("Rewarded Chips = " + msg.obj.toString());
                    showInfoDialog(false,
                            msg.obj.toString() + " Chips Added", "Reward");
                    cancelNotification();
                }

                return false;
            }

        });
    }


    /**
     * Opens Dailybonus 500 ms later through mainHandler, passing pendingChips. from 0 sends 0 and
     * from 1 sends the stored pending amount; any other value keeps whatever pendingChips already
     * held.
     */
    private void openDailyBonus(int from) {

        if (from == 0)
            pendingChips = 0;
        else if (from == 1)
            pendingChips = PreferenceManager.getPendingChips();

        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Dashboard.this, Dailybonus.class);
                i.putExtra("PendingChips", pendingChips);
                startActivity(i);
                overridePendingTransition(R.anim.open_from_right, 0);
            }
        }, 500);


    }


    /**
     * Wires the views that bindViews left without a listener; every one goes to onClick.
     */
    public void setClickListeners() {
        twoPlayerCard1.setOnClickListener(this);
        profileContainer.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        chipsText.setOnClickListener(this);
    }

    /**
     * Nothing is handled while iabHelper is null, including sign-in and slot results. When
     * iabHelper.handleActivityResult(...) returns false, the result also goes to super.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        DebugLog.debug("<<<<< Dashboard reqcode :" + reqCode + ":result code :" + resCode);
        if (iabHelper == null)
            return;
        if (!iabHelper.handleActivityResult(reqCode, resCode,
                data))
            super.onActivityResult(reqCode, resCode, data);
        else
            Log.d("_SUPERSONIC", "onActivityResult handled by IABUtil.");

        if (reqCode == leaderboardRequestCode) {
            if (resCode == 10001) {
                try {
                    playClient.c();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        // A resolve result always clears resolvingConnection. RESULT_OK with playClient.d() true
        // stores the connected flag; otherwise playClient.b() is called again when d() is false
        // and the network is up.
        if (reqCode == resolveRequestCode) {

            resolvingConnection = false;

            if (resCode == RESULT_OK) {
                if (playClient.d()) {
                    PreferenceManager.setPlayGamesConnected(true);
                } else {
                    if (PreferenceManager.isNetworkAvailable()) {
                        playClient.b();
                    }
                }

            } else {
                if (!playClient.d())
                {
                    if (PreferenceManager.isNetworkAvailable())
                        playClient.b();


                }
            }
        }


        if (reqCode == leaderboardRequestCode) {
            if (resCode == 10001) {
                try {
                    playClient.c();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

        } else if (reqCode == RESULT_SELECT_PLAYERS) {
            if (resCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle extras = data.getExtras();

                    // A non-null return leads to loadSavedGame(false), which only uploads local
                    // stats once the first run is over.
                    com.google.android.gms.games.g.d metadata = c_2.q.a(extras);
                    if (metadata != null) {
                        loadSavedGame(false);

                    }
                    else
                    {
                        updateSavedGames();
                    }
                }else
                {
                    updateSavedGames();
                }
            }
        }

    }

    /**
     * Back never closes the screen directly; the exit dialog asks first.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        showExitDialog();
    }

    /**
     * Serialises user name, chips, games played, hands won and best hand into a JSON string for
     * the saved game. It returns an empty string when freeChipReward is null or a put fails, and
     * updateSavedGames then skips the upload.
     */
    public static String buildPlayerData()
    {

        JSONObject json = new JSONObject();

        localStats = new HashMap<String, String>();

        StringBuilder result=new StringBuilder();

        if(freeChipReward != null)
        {

            // Stats come back as strings for the current user id. A stat missing from the map
            // gives a null value, and JSONObject.put with null removes that key instead of storing
            // it.
            localStats = freeChipReward.getPlayerStats(PreferenceManager.getUserId());

            try {

                json.put(PlayerKeys.userName, PreferenceManager.getUserName());
                json.put(PlayerKeys.chips, PreferenceManager.getChips());
                json.put(PlayerKeys.gamesPlayed, localStats.get(PlayerKeys.gamesPlayed));
                json.put(PlayerKeys.handsWon, localStats.get(PlayerKeys.handsWon));
                json.put(PlayerKeys.bestHand, localStats.get(PlayerKeys.bestHand));

                // The builder is filled only after every put succeeds, so a failure midway still
                // returns an empty string, never partial JSON.
                result=new StringBuilder();
                result.append(String.valueOf(json));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return result.toString();
    }

    /**
     * Uploads buildPlayerData's JSON to rummy-0 on an AsyncTask. It returns early without a
     * network, when playClient exists but d() is false, or when the JSON is empty. Being static,
     * it uses the newest instance's playClient, freeChipReward and profileBitmap.
     */
    public static void updateSavedGames()
    {
        DebugLog.debug("<<<< savedGamesUpdate 11");
        if(!PreferenceManager.isNetworkAvailable())
        {
            DebugLog.debug("<<<< savedGamesUpdate 22");
            return;
        }
        if(playClient != null && !playClient.d())
        {
            DebugLog.debug("<<<< savedGamesUpdate 33");
            return;
        }

        final String savedGameName = snapshotName(0);
        String playerData = buildPlayerData();
        DebugLog.debug("<<<< savedGamesUpdate 44:"+playerData);
        if(playerData.equals(""))
            return;
        // Bytes use the platform default charset; resolveSnapshot and loadSavedGame read them back
        // with new String(bytes), which uses the same charset.
        final byte[] gameData = buildPlayerData().getBytes();


        new AsyncTask<Void, Void, Boolean>()
        {
            @Override
            protected void onPreExecute()
            {
            }

            @Override
            protected Boolean doInBackground(Void... params)
            {
                DebugLog.debug("<<<< savedGamesUpdate 44:");
                try
                {
                    // The whole read, resolve and commit exchange runs in doInBackground, off the
                    // UI thread.
                    i.c rawSnapshot = c_2.q
                            .a(playClient, savedGameName, true)
                            .a();
                    com.google.android.gms.games.g.a_2 snapshot = null;
                    // status 4004: conflicting snapshots have to be resolved first
                    if(rawSnapshot.b().d() == 4004)
                    {
                        try {
                            // resolveSnapshot can return null; the block below then falls back to
                            // rawSnapshot.c().
                            snapshot = resolveSnapshot(rawSnapshot, 0);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        snapshot = rawSnapshot.c();
                    }


                    // d() is checked again on the worker thread; when it is false nothing is
                    // written and the task still returns true.
                    if(playClient.d())
                    {
                        if(snapshot == null)
                            snapshot = rawSnapshot.c();

                        snapshot.b().a(gameData);

                        // The commit carries profileBitmap and a description of the chip count, "
                        // : " and the user id; 5000 chips gives text starting "5000 : ".
                        com.google.android.gms.games.g.f metadataChange =
                                new com.google.android.gms.games.g.f.a_2()
                                        .a(profileBitmap)
                                        .a(PreferenceManager.getChips() + " : " + PreferenceManager.getUserId())
                                        .a();
                        i.a_2 commitSnapshotResult = c_2.q
                                .a(playClient, snapshot, metadataChange)
                                .a();

                        // Only a commit whose b().c() is false returns false; exceptions are
                        // printed and still return true, and onPostExecute ignores the value.
                        if (!commitSnapshotResult.b().c()) {
                            return false;
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
            }
        }.execute();

    }


    /**
     * Settles a result by its b().d() status. 0 and 4002 return result.c(); any other status
     * except 4004 returns null. 4004 picks between result.c() and result.e(), passes the choice
     * with result.d() to c_2.q.a and recurses on the new result.
     */
    static com.google.android.gms.games.g.a_2 resolveSnapshot(i.c result, int count)
    {


        try {
            // count rises with each level but no branch reads it, so the recursion ends only on a
            // status other than 4004 or an exception.
            count++;


            int status = result.b().d();
            if(status == 0)
            {
                return result.c();
            } else if(status == 4002)
            {
                return result.c();
            }

            else if(status == 4004)
            {
            }
            else
            {

                return null;
            }

            com.google.android.gms.games.g.a_2 snapshot = result.c();

            com.google.android.gms.games.g.a_2 conflictSnapshot = result.e();

            try {
                // Both sides are parsed as JSON in the format buildPlayerData writes; a missing
                // gamesPlayed key makes getInt throw JSONException.
                byte[] savedGameData = snapshot.b().d();
                String jsonDataString = new String(savedGameData);

                byte[] savedGameDataServer = conflictSnapshot.b().d();
                String jsonDataStringServer = new String(savedGameDataServer);



                JSONObject json = new JSONObject(jsonDataString);
                JSONObject jsonServer = new JSONObject(jsonDataStringServer);


                // keep the snapshot with more games played
                if (json.getInt(PlayerKeys.gamesPlayed) <= jsonServer.getInt(PlayerKeys.gamesPlayed)) {
                    // On a tie the other side wins: local 12 against 12 picks conflictSnapshot,
                    // while local 13 against 12 keeps snapshot.
                    snapshot = conflictSnapshot;
                }

            } catch (IOException e1) {
                e1.printStackTrace();
                // After a read or parse failure snapshot is null, and that null is still passed to
                // the resolve call below.
                snapshot = null;
            } catch (JSONException e1) {
                e1.printStackTrace();
                snapshot = null;


            }

            // The chosen snapshot is passed back with result.d(), and the new result goes through
            // the same status checks.
            return resolveSnapshot(
                    c_2.q
                            .a(
                                    playClient,
                                    result.d(),
                                    snapshot).a(), count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Only index 0 is used in this class, so every save and load uses rummy-0.
     */
    private static String snapshotName(int index)
    {
        return "rummy-" + index;
    }

    /**
     * Compares the package of the first running task's top activity with this package, ignoring
     * case. An empty task list makes get(0) throw; onStart catches that.
     */
    private boolean isAppInForeground()
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE).get(0);
        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
        if (foregroundTaskPackageName.equalsIgnoreCase(getPackageName()))
        {
            return true;
        }

        return false;
    }

    /**
     * Builds serviceConnection only. Its connect callback stores the billing interface and builds
     * an ITEM_ID_LIST bundle of the product ids in lowercase.
     */
    private void createBillingConnection() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {

                billingService = IInAppBillingService.Stub
                        .asInterface(service);

                ArrayList<String> skuList = new ArrayList<String>();

                for (String product : productIds) {

                    skuList.add(product.toLowerCase());
                }
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }

        };
    }

    /**
     * Sets view sizes and margins from design sizes through scaleWidth and scaleHeight. It needs
     * bindViews first, and each view's layout params must be of the type it is cast to, or a
     * ClassCastException follows.
     */
    private void applyLayoutSizes() {
        int layoutWidth = scaleHeight(300);
        int width = scaleHeight(270);
        ((LinearLayout.LayoutParams) playNow2Frame.getLayoutParams()).width = width;
        ((LinearLayout.LayoutParams) playNow3Frame.getLayoutParams()).width = width;
        ((LinearLayout.LayoutParams) playNow4Frame.getLayoutParams()).width = width;

        int size = scaleHeight(77);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivEntryPlayNow_2Players).getLayoutParams();
        coinParams.height = size;
        coinParams.width = size;
        // Coin icons are 77 design units with a 10-unit left margin; a size of 115 gives 115*10/77
        // = 14.
        int i = size * 10 / 77;
        coinParams.leftMargin = i;

        coinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivEntryPlayNow_3Players).getLayoutParams();
        coinParams.height = size;
        coinParams.width = size;
        coinParams.leftMargin = i;

        coinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivEntryPlayNow_4Players).getLayoutParams();
        coinParams.height = size;
        coinParams.width = size;
        coinParams.leftMargin = i;

        RelativeLayout.LayoutParams topBarParam = (RelativeLayout.LayoutParams) findViewById(R.id.top_bar).getLayoutParams();
        topBarParam.height = scaleWidth(160);
        topBarParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;


        FrameLayout.LayoutParams profileContainerParams = (FrameLayout.LayoutParams) (findViewById(R.id.profile_container)).getLayoutParams();
        profileContainerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        profileContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        profileContainerParams.gravity = Gravity.BOTTOM;

        int imageSize = scaleHeight(130);
        FrameLayout.LayoutParams profileImageParam = (FrameLayout.LayoutParams) findViewById(R.id.pic).getLayoutParams();
        profileImageParam.width = imageSize;
        profileImageParam.height = imageSize;
        profileImageParam.leftMargin = scaleHeight(5);
        profileImageParam.bottomMargin = scaleHeight(10);


        LinearLayout.LayoutParams userParam = (LinearLayout.LayoutParams) findViewById(R.id.llUserInfo).getLayoutParams();
        userParam.topMargin = scaleWidth(6);

        LinearLayout.LayoutParams levelParam = (LinearLayout.LayoutParams) findViewById(R.id.level_txt).getLayoutParams();
        levelParam.width = scaleHeight(140);
        levelParam.height = scaleHeight(60);
        levelParam.leftMargin = scaleHeight(10);
        levelParam.gravity = Gravity.CENTER;

        RelativeLayout.LayoutParams chipsParam = (RelativeLayout.LayoutParams) findViewById(R.id.chips_text).getLayoutParams();
        chipsParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        chipsParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        chipsParam.leftMargin = scaleHeight(350);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rlNotificationBar).getLayoutParams();
        layoutParams.topMargin = scaleHeight(10);

        layoutWidth = scaleHeight(300);
        // Table cards keep the 304:311 ratio of their artwork; with screenHeight 1920 the width is
        // 450 and the height 450*311/304 = 460.
        int layoutHeight = scaleHeight(300) * 311 / 304;

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.two_bk1).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.two_bk2).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.two_bk3).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.three_bk1).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.three_bk3).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.play_four_bk).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.play_four_bk1).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.play_four_text).getLayoutParams();
        param.width = layoutWidth;
        param.height = layoutHeight;

        param = (FrameLayout.LayoutParams) findViewById(R.id.play_on_table).getLayoutParams();
        param.width = scaleHeight(300);
        param.height = scaleHeight(300);


        // These replace the level text sizes set earlier in this method, so these are the ones
        // used: with screenHeight 1920 the width is 171 and the height 171*127/114 = 190.
        imageSize = scaleHeight(114) * 127 / 114;
        levelParam.width = scaleHeight(114);
        levelParam.height = imageSize;
        levelParam.rightMargin = scaleHeight(10);
        levelParam.bottomMargin = scaleWidth(2);

        FrameLayout.LayoutParams videoAdFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.llOfferWallAndFreeChipsContianer).getLayoutParams();
        videoAdFrameParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;


        FrameLayout.LayoutParams videoAdParams = new FrameLayout.LayoutParams(0, 0);
        videoAdParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The video icon is a fixed 160x160 pixels, not scaled like the other views.
        FrameLayout.LayoutParams videoIcConParams = new FrameLayout.LayoutParams(160, 160);
        videoIcon.setLayoutParams(videoIcConParams);


        LinearLayout.LayoutParams removeadParam = (LinearLayout.LayoutParams) findViewById(R.id.removead_frame).getLayoutParams();
        removeadParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        removeadParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        removeadParam.rightMargin = scaleHeight(60);
        removeadParam.topMargin = scaleWidth(10);
        size = scaleHeight(110);
        FrameLayout.LayoutParams removeadicon = (FrameLayout.LayoutParams) findViewById(R.id.removead_bg).getLayoutParams();
        removeadicon.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        removeadicon.width = size;
        removeadicon.height = size;

        RelativeLayout.LayoutParams rateParam = (RelativeLayout.LayoutParams) findViewById(R.id.rate_frame).getLayoutParams();
        rateParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rateParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rateParam.leftMargin = scaleHeight(60);
        rateParam.topMargin = scaleWidth(10);
        size = scaleHeight(110);
        FrameLayout.LayoutParams rateicon = (FrameLayout.LayoutParams) findViewById(R.id.rate_bg).getLayoutParams();
        rateicon.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        rateicon.width = size;
        rateicon.height = size;


    }

    /**
     * Builds a two-button alert where Yes finishes the activity and No clears backPressed; it is
     * not cancelable, so only the buttons close it.
     */
    private void showExitDialog() {
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }

            exitDialog = null;
        }

        exitDialog = new Dialog(this, R.style.Theme_Transparent);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.alert);
        exitDialog.setCancelable(false);

        TextView tvTitle = (TextView) exitDialog.findViewById(R.id.tvTitle);
        tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20), scaleWidth(20));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        tvTitle.setTypeface(typeface);
        tvTitle.setText("Exit Game");

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.line).getLayoutParams();
        param1.height = scaleWidth(4);
        param1.width = scaleHeight(600);

        TextView textMessage = (TextView) exitDialog.findViewById(R.id.tvMessage);
        textMessage.setTypeface(typeface);
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));

        Button btnYes = (Button) exitDialog.findViewById(R.id.button1);
        btnYes.setTypeface(typeface);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
        btnYes.setText("Yes");

        Button btnNo = (Button) exitDialog.findViewById(R.id.button2);
        btnNo.setTypeface(typeface);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
        btnNo.setText("No");

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.button1).getLayoutParams();
        param.height = scaleWidth(60);
        param.width = scaleHeight(120);

        param = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.tvMessage).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.llButtons).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.button2).getLayoutParams();
        param.height = scaleWidth(60);
        param.width = scaleHeight(120);

        textMessage.setText("Are you sure, want to quit game?");

        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();
                exitDialog.dismiss();
                Dashboard.this.finish();

            }
        });
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed = false;
                ClickSoundPlayer.play();
                exitDialog.dismiss();
            }
        });

        if (!isFinishing())
            exitDialog.show();

    }

    /**
     * Builds a PendingIntent for NotifyUser with request code 0 and cancels its alarm. The 13:00
     * and 21:00 reminders use request codes 13 and 21, so they are different PendingIntents and
     * stay set.
     */
    public void cancelNotification() {
        final Intent intent = new Intent(this, NotifyUser.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        assert alarm != null;
        alarm.cancel(pIntent);
    }

    /**
     * Needs at least 1400 chips before the table list is read. Entry i of the "data" array in
     * tutorial.json gets appState.tablePoints[i], so tablePoints needs at least as many entries as
     * the array. tablePos ends as the last entry whose point equals the stored point for that
     * number of players, or 0 if none matches.
     */
    public void startPlaying(int players) {

        String message;

        if (PreferenceManager.getChips() >= 1400) {
            int tablePos = 0;

            ArrayList<TableItem> tables = new ArrayList<TableItem>();
            try {
                String allData = readAssetFile("tutorial.json");
                JSONObject json = new JSONObject(allData);

                JSONArray jArray = json.getJSONArray("data");

                DebugLog.debug("<<<<< Loadt table list:" + jArray);

                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        TableItem item = new TableItem(jArray.getJSONObject(i));
                        item.setPoints(appState.tablePoints[i]);

                        if (players == 2) {
                            if (appState.tablePoints[i] == PreferenceManager.getTwoPlayerPoint()) {
                                tablePos = i;
                            }
                        } else if (players == 3) {
                            if (appState.tablePoints[i] == PreferenceManager.getThreePlayerPoint()) {
                                tablePos = i;
                            }
                        } else if (players == 4) {
                            if (appState.tablePoints[i] == PreferenceManager.getFourPlayerPoint()) {
                                tablePos = i;
                            }
                        }

                        tables.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // tables must be non-empty here. If the asset failed to load, get(tablePos) throws
            // outside the try.
            if (PreferenceManager.getChips() > 200
                    && PreferenceManager.getChips() >= tables.get(tablePos).getMinChips())
            {


                // Copied into a final local for the lines below.
                final int selectedTable = tablePos;

                // AppConfig.selectedPoint and selectedTableIndex are static, so other screens can
                // read the chosen table from them.
                AppConfig.selectedPoint = appState.tablePoints[selectedTable];

                AppConfig.selectedTableIndex = selectedTable;

                // The chips needed are 140 times the table point; point 10 needs 1400, and
                // anything less falls through to the buy-chips message.
                long totalChips = AppConfig.selectedPoint * 140;
                int points = AppConfig.selectedPoint;
                int bootValue = appState.tablePoints[selectedTable];
                DebugLog.debug("DSDSDSDSDS :: " + points + " " + selectedTable + " " + bootValue + " " + AppConfig.tableLabel(AppConfig.selectedTableIndex));
                if (PreferenceManager.getChips() >= totalChips) {
                    Intent i = new Intent(this, Playing.class);
                    i.putExtra("player", players);
                    startActivity(i);
                    return;
                }
            }

            message = "You don't have enough chips to play on this table";
        } else {

            // Under 1400 chips the table list is not read, and a resource string is shown instead.
            message = getResources()
                    .getString(
                            R.string.You_dont_have_sufficient_chips_to_play_on_this_table);
        }

        showBuyChipsDialog(message);
    }

    /**
     * Sizes the buffer from available(), reads the asset and decodes it as UTF-8. It returns null
     * when the file cannot be opened or read, so the JSON parsing in callers throws into their
     * catch blocks.
     */
    private String readAssetFile(String fileName){

        String data = null;

        try {
            InputStream inputStream = getAssets().open(fileName);

            int size = inputStream.available();

            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            inputStream.close();

            data = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }


    /**
     * One-button message dialog. When addCoins is true, OK adds 250 chips to storage and redraws
     * chipsText with the same 100000 threshold as refreshUi; the callers in this class pass false.
     */
    private void showInfoDialog(final boolean addCoins, String msg,
                                String title) {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }

            messageDialog = null;
        }

        messageDialog = new Dialog(this, R.style.Theme_Transparent);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setContentView(R.layout.alert);

        TextView tvTitle = (TextView) messageDialog.findViewById(R.id.tvTitle);
        tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20), scaleWidth(20));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        tvTitle.setTypeface(typeface);
        tvTitle.setText("" + title);

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.line).getLayoutParams();
        param1.height = scaleWidth(4);
        param1.width = scaleHeight(600);

        TextView textMessage = (TextView) messageDialog.findViewById(R.id.tvMessage);
        textMessage.setTypeface(typeface);
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));

        Button btnYes = (Button) messageDialog.findViewById(R.id.button1);
        btnYes.setTypeface(typeface);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
        btnYes.setText("Ok");

        Button btnNo = (Button) messageDialog.findViewById(R.id.button2);
        btnNo.setVisibility(View.GONE);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.button1).getLayoutParams();
        param.height = scaleWidth(60);
        param.width = scaleHeight(120);

        param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.tvMessage).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.llButtons).getLayoutParams();
        param.topMargin = scaleWidth(30);

        textMessage.setText("" + msg);
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                ClickSoundPlayer.play();
                if (addCoins) {
                    PreferenceManager.setChips(PreferenceManager.getChips()
                            + 250);

                    // Same display rule as refreshUi: formatChips above 100000, otherwise
                    // chipFormat.
                    if (PreferenceManager
                            .getChips() > 100000)
                        chipsText
                                .setText(" "
                                        + (PreferenceManager
                                        .getChips() > 0 ? appState
                                        .formatChips(PreferenceManager.getChips())
                                        : " ") + " ");
                    else
                        chipsText
                                .setText(" "
                                        + (PreferenceManager
                                        .getChips() > 0 ? appState.chipFormat
                                        .format(PreferenceManager
                                                .getChips())
                                        : "") + " ");

                }

            }
        });
        if (!isFinishing())
            messageDialog.show();
    }

    /**
     * Uses the chipsalert layout and sizes it from AppConfig.screenWidth and appState.screenHeight
     * directly, not through scaleWidth or scaleHeight; onResume shows it when
     * appState.showOutOfChips was set.
     */
    private void showOutOfChipsDialog(String message) {
        if (chipsDialog != null) {
            if (chipsDialog.isShowing()) {
                chipsDialog.dismiss();
            }

            chipsDialog = null;
        }

        chipsDialog = new Dialog(this, R.style.Theme_Transparent);
        chipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chipsDialog.setContentView(R.layout.chipsalert);
        chipsDialog.setCancelable(false);

        FrameLayout chipDialogBk = (FrameLayout) chipsDialog.findViewById(R.id.chip_dialog_bk);
        LinearLayout chipDialogLin = (LinearLayout) chipsDialog.findViewById(R.id.chip_dialog_lin);
        TextView chipDialogTitle = (TextView) chipsDialog.findViewById(R.id.chip_dilog_title);
        ImageView chipDialogLine = (ImageView) chipsDialog.findViewById(R.id.chip_dialog_line);
        ImageView chipDialogClose = (ImageView) chipsDialog.findViewById(R.id.chip_dialog_close);
        TextView chipDialogMessage = (TextView) chipsDialog.findViewById(R.id.chip_dialog_message);
        TextView chipDialogBuyBtn = (TextView) chipsDialog.findViewById(R.id.chip_dialog_buybtn);
        TextView chipDialogFreeBtn = (TextView) chipsDialog.findViewById(R.id.chip_dialog_freebtn);

        chipDialogTitle.setText("Out of Chips");
        chipDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        chipDialogTitle.setTypeface(appState.font);

        chipDialogMessage.setText("" + message);
        chipDialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
        chipDialogMessage.setTypeface(appState.font);

        chipDialogBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        chipDialogFreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        chipDialogBuyBtn.setTypeface(appState.font);
        chipDialogFreeBtn.setTypeface(appState.font);

        // The dialog is 800/1280 of that width at a 2:1 ratio; a width of 1920 gives 1200 by 600.
        int dialogWidth = AppConfig.screenWidth * 800 / 1280;
        int dialogHeight = dialogWidth * 400 / 800;
        chipDialogBk.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight, Gravity.CENTER));

        FrameLayout.LayoutParams linParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        linParams.topMargin = appState.screenHeight * 10 / 400;
        chipDialogLin.setLayoutParams(linParams);

        int lineHeight = appState.screenHeight * 5 / 720;
        chipDialogLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, lineHeight));

        int closeSize = AppConfig.screenWidth * 80 / 1280;
        chipDialogClose.setLayoutParams(new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));

        // Buttons are 180/1280 of the width at 180:80; a width of 1920 gives 270 by 120.
        int btnWidth = AppConfig.screenWidth * 180 / 1280;
        int btnHeight = btnWidth * 80 / 180;
        chipDialogBuyBtn.setLayoutParams(new LinearLayout.LayoutParams(btnWidth, btnHeight));
        LinearLayout.LayoutParams freeParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        freeParams.leftMargin = AppConfig.screenWidth * 30 / 1280;
        chipDialogFreeBtn.setLayoutParams(freeParams);

        chipDialogBuyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickSoundPlayer.play();
                Intent intent = new Intent(Dashboard.this, Store.class);
                startActivity(intent);
                intent.putExtra("isFromHTML", false);
                overridePendingTransition(R.anim.open_from_right, 0);
                if (chipsDialog.isShowing()) {
                    chipsDialog.dismiss();
                }
            }
        });

        // The free-chips button only closes the dialog.
        chipDialogFreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickSoundPlayer.play();
                if (chipsDialog.isShowing()) {
                    chipsDialog.dismiss();
                }
            }
        });

        chipDialogClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickSoundPlayer.play();
                if (chipsDialog.isShowing()) {
                    chipsDialog.dismiss();
                }
            }
        });

        if (!isFinishing())
            chipsDialog.show();
    }

    /**
     * Two-button alert shown by startPlaying: Buy opens Store, Cancel closes, and it is not
     * cancelable.
     */
    private void showBuyChipsDialog(String message) {
        if (chipsDialog != null) {
            if (chipsDialog.isShowing()) {
                chipsDialog.dismiss();
            }

            chipsDialog = null;
        }

        chipsDialog = new Dialog(this, R.style.Theme_Transparent);
        chipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chipsDialog.setContentView(R.layout.alert);
        chipsDialog.setCancelable(false);

        TextView tvTitle = (TextView) chipsDialog.findViewById(R.id.tvTitle);
        tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20), scaleWidth(20));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        tvTitle.setTypeface(typeface);
        tvTitle.setText("Buy Chips");

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.line).getLayoutParams();
        param1.height = scaleWidth(4);
        param1.width = scaleHeight(600);

        new ImageView(getApplicationContext()).setBackgroundResource(R.drawable.closebtn);

        TextView textMessage = (TextView) chipsDialog.findViewById(R.id.tvMessage);
        textMessage.setTypeface(typeface);
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));

        Button btnBuy = (Button) chipsDialog.findViewById(R.id.button1);
        btnBuy.setTypeface(typeface);
        btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        btnBuy.setText("Buy Chips");

        Button btnCancel = (Button) chipsDialog.findViewById(R.id.button2);
        btnCancel.setTypeface(typeface);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(20));
        btnCancel.setText("Cancel");

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.button1).getLayoutParams();
        param.height = scaleWidth(60);
        param.width = scaleHeight(120);

        param = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.tvMessage).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.llButtons).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.button2).getLayoutParams();
        param.height = scaleWidth(60);
        param.width = scaleHeight(120);

        textMessage.setText(message);

        btnBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();
                Intent intent = new Intent(Dashboard.this, Store.class);
                startActivity(intent);
                intent.putExtra("isFromHTML", false);
                overridePendingTransition(R.anim.open_from_right, 0);
                chipsDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();
                chipsDialog.dismiss();
            }
        });

        if (!isFinishing())
            chipsDialog.show();
    }

    /**
     * Finds and styles the lobby views and makes this activity the click listener for most of
     * them. It sets screenWidth and screenHeight again first because the text sizes below go
     * through scaleHeight.
     */
    private void bindViews() {

        screenWidth = appState.screenHeight;
        screenHeight = AppConfig.screenWidth;

        playNow2Frame = (FrameLayout) findViewById(R.id.frmPlayNowEntryPoint_2players);
        playNow2Frame.setOnClickListener(this);
        playNow3Frame = (FrameLayout) findViewById(R.id.frmPlayNowEntryPoint_3Players);
        playNow3Frame.setOnClickListener(this);
        playNow4Frame = (FrameLayout) findViewById(R.id.frmPlayNowEntryPoint_4Players);
        playNow4Frame.setOnClickListener(this);


        playNow2Chips = (TextView) findViewById(R.id.tvEntryChipPlayNow_2Players);
        playNow2Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        playNow2Chips.setTypeface(appState.font);
        playNow3Chips = (TextView) findViewById(R.id.tvEntryChipPlayNow_3Players);
        playNow3Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        playNow3Chips.setTypeface(appState.font);
        playNow4Chips = (TextView) findViewById(R.id.tvEntryChipPlayNow_4Players);
        playNow4Chips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        playNow4Chips.setTypeface(appState.font);
        int btnSize = scaleHeight(50);


        dashRow2 = (FrameLayout) findViewById(R.id.da_lin2);
        dashRow4 = (LinearLayout) findViewById(R.id.da_lin4);
        dashRow5 = (LinearLayout) findViewById(R.id.da_lin5);
        dashRow2.setOnClickListener(this);
        dashRow4.setOnClickListener(this);
        dashRow5.setOnClickListener(this);


        playFourCard = (ImageView) findViewById(R.id.play_four_bk);
        playOnTable = (ImageView) findViewById(R.id.play_on_table);

        threePlayerCard1 = (ImageView) findViewById(R.id.three_bk1);


        playFourCard.setOnClickListener(this);
        threePlayerCard1.setOnClickListener(this);
        playOnTable.setOnClickListener(this);

        twoPlayerCard3 = (ImageView) findViewById(R.id.two_bk3);
        threePlayerCard3 = (ImageView) findViewById(R.id.three_bk3);
        playFourText = (ImageView) findViewById(R.id.play_four_text);


        rateFrame = (FrameLayout) findViewById(R.id.rate_frame);
        rateFrame.setOnClickListener(this);
        rateBg = (ImageView) findViewById(R.id.rate_bg);
        rateBg.setOnClickListener(this);
        shareBg = (ImageView) findViewById(R.id.share_bg);
        shareBg.setOnClickListener(this);

        removeAdFrame = (FrameLayout) findViewById(R.id.removead_frame);
        removeAdFrame.setOnClickListener(this);
        removeAdBg = (ImageView) findViewById(R.id.removead_bg);

        pressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

        videoAdFrame = (FrameLayout) findViewById(R.id.videoAdframe);
        videoAdFrame.setOnClickListener(this);
        videoIcon = (ImageView) findViewById(R.id.video_iconcircle);
        scaleAnimation = AnimationUtils.loadAnimation(Dashboard.this, R.anim.scale);
        twoPlayerCard1 = (ImageView) findViewById(R.id.two_bk1);

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);

        versionText = (TextView) findViewById(R.id.version);

        versionText.setTypeface(typeface);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appState.appVersion = pInfo.versionName;


            versionText.setText("" + appState.appVersion);
            versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(18));
        } catch (Exception e) {
            e.printStackTrace();

        }

        profileImage = (CircleImageView) findViewById(R.id.pic);

        levelText = (TextView) findViewById(R.id.level_txt);
        levelText.setTypeface(typeface);
        levelText.setText("Level: ");
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
        levelText.setPadding(0, 0, 0, scaleWidth(8));


        chipsText = (TextView) findViewById(R.id.chips_text);
        chipsText.setTypeface(typeface);
        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(34));
        chipsText.setPadding(0, 80, 0, 0);

        settingButton = (ImageView) findViewById(R.id.setting_btn);
        inviteButton = (TextView) findViewById(R.id.invite_btn);

        inviteButton.setTypeface(typeface);

        profileContainer = (LinearLayout) findViewById(R.id.profile_container);


        FrameLayout mainframe = (FrameLayout) findViewById(R.id.Animation_layout);

        mainframe.setVisibility(View.VISIBLE);

        // All ten overlay images are looked up and then hidden; the array must have room for
        // exactly these ten.
        animImages[0] = (ImageView) findViewById(R.id.imageAnim1);
        animImages[1] = (ImageView) findViewById(R.id.imageAnim2);
        animImages[2] = (ImageView) findViewById(R.id.imageAnim3);
        animImages[3] = (ImageView) findViewById(R.id.imageAnim4);
        animImages[4] = (ImageView) findViewById(R.id.imageAnim5);
        animImages[5] = (ImageView) findViewById(R.id.imageAnim6);
        animImages[6] = (ImageView) findViewById(R.id.imageAnim7);
        animImages[7] = (ImageView) findViewById(R.id.imageAnim8);
        animImages[8] = (ImageView) findViewById(R.id.imageAnim9);
        animImages[9] = (ImageView) findViewById(R.id.imageAnim10);

        for (ImageView m : animImages) {

            m.setVisibility(View.GONE);
        }

        Drawable d = getResources().getDrawable(R.drawable.coin_icon2);
        d.setBounds(0, 0, scaleHeight(31), scaleHeight(31));
    }

    /**
     * With notifications enabled, sets the stored notification count to 0 and sets the 13:00 and
     * 21:00 daily reminders.
     */
    private void resetDailyAlarms() {
        if (PreferenceManager.isNotificationEnabled()) {
            PreferenceManager.setNotificationCount(0);
            scheduleAfternoonReminder();
            scheduleEveningReminder();
        }
    }

    /**
     * The first trigger is today at 13:00, with seconds and milliseconds left at their current
     * values. When that time has already passed, AlarmManager fires the alarm at once. Request
     * code 13 keeps this PendingIntent apart from the 21:00 one, which uses the same intent. The
     * alarm repeats every day.
     */
    private void scheduleAfternoonReminder() {
        alarmManager = (AlarmManager) (this
                .getSystemService(Context.ALARM_SERVICE));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 0);

        Intent intent = new Intent(this, NotifyUser.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 13, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        boolean alarmUp = (PendingIntent.getBroadcast(this, 13, intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        // Any alarm already using this PendingIntent is cancelled before the new one is set, so
        // reminders do not stack.
        if (alarmUp) {
            alarmManager.cancel(sender);
        }

        sender = PendingIntent.getBroadcast(this, 13, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

    }

    /**
     * Same as the 13:00 reminder but for 21:00 with request code 21; the different request code
     * keeps the two PendingIntents apart though the intents match.
     */
    private void scheduleEveningReminder() {
        alarmManager = (AlarmManager) (this
                .getSystemService(Context.ALARM_SERVICE));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);


        Intent intent = new Intent(this, NotifyUser.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 21, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        boolean alarmUp = (PendingIntent.getBroadcast(this, 21, intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            alarmManager.cancel(sender);
        }
        sender = PendingIntent.getBroadcast(this, 21, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

    }

    /**
     * Applies cloud data only when its gamesPlayed is greater than the local count; otherwise, or
     * when the key is missing, local stats are uploaded. Cloud 30 against local 25 applies the
     * cloud data; 25 against 25 uploads.
     */
    private void compareServerData(final String dataFromCloud,final String gpPlusPlayer, final Bitmap image) {
        try {
            JSONObject json = new JSONObject(dataFromCloud);

            DebugLog.debug("<<<<<< print data 333:" + json);

            if (json.has(PlayerKeys.gamesPlayed)) {

                localStats = freeChipReward.getPlayerStats(PreferenceManager.getUserId());
                // The local count is parsed from freeChipReward's string; a missing stat throws
                // here and the catch skips both paths.
                int localGamePlayed =  Integer.valueOf(localStats.get(PlayerKeys.gamesPlayed));
                DebugLog.debug("<<<<<<< game playe local:" + localGamePlayed +":server:" + json.getLong(PlayerKeys.gamesPlayed));
                DebugLog.debug("<<<<< local game played :" + localGamePlayed);

                if(json.getLong(PlayerKeys.gamesPlayed) > localGamePlayed) {



                    // This method is called from a mainHandler post, so runOnUiThread runs the
                    // update right away; that path returns before hideProgress.
                    Dashboard.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDataFromCloud(dataFromCloud, image);
                        }
                    });
                    return;

                }

                else
                {
                    updateSavedGames();
                }

            }else
            {
                updateSavedGames();
            }

            // Reached only after an upload was started; the progress view closes one second later.
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First-run choice. Sign In with a network stores the opt-in and calls playClient.b() if d()
     * is false; without a network an alert shows and this dialog stays open. Cancel stores the
     * opt-out, ends the first run and opens HowToPlay.
     */
    private void showSignInDialog() {

        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }

            messageDialog = null;
        }

        messageDialog = new Dialog(this, R.style.Theme_Transparent);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setContentView(R.layout.alert_play_signin);

        TextView tvTitle = (TextView) messageDialog.findViewById(R.id.tvTitle);
        tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20), scaleWidth(20));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        tvTitle.setTypeface(typeface);
        tvTitle.setText("Google Play Game Sign-In");

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.line).getLayoutParams();
        param1.height = scaleWidth(4);
        param1.width = scaleHeight(600);

        TextView textMessage = (TextView) messageDialog.findViewById(R.id.tvMessage);
        textMessage.setTypeface(typeface);
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));

        Button btnCancel = (Button) messageDialog.findViewById(R.id.button1);
        btnCancel.setTypeface(typeface);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
        btnCancel.setText("Cancel");
        btnCancel.setBackgroundResource(R.drawable.btn);

        Button btnSignIn = (Button) messageDialog.findViewById(R.id.button2);
        btnSignIn.setTypeface(typeface);
        btnSignIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
        btnSignIn.setPadding(scaleHeight(15), 0, 0, 0);
        btnSignIn.setText("Sign In");
        btnSignIn.setBackgroundResource(R.drawable.btn);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.button1).getLayoutParams();
        param.height = scaleWidth(51);
        param.width = scaleHeight(150);

        param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.button2).getLayoutParams();
        param.height = scaleWidth(51);
        param.width = scaleHeight(150);

        param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.tvMessage).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) messageDialog.findViewById(R.id.llButtons).getLayoutParams();
        param.topMargin = scaleWidth(30);

        textMessage.setText("Sign in using your Google Play account to\nsafeguard your progress and play with multiple devices.\n\nDo it later from settings.");


        btnSignIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickSoundPlayer.play();

                if (PreferenceManager.isNetworkAvailable()) {
                    messageDialog.dismiss();
                    PreferenceManager.setPlayGamesConnected(true);
                    if (!playClient.d()) {
                        try {
                            playClient.b();
                            signInCheckBox.setChecked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else
                    showAlert("No Internet",
                            "Please check internet connectivity.");
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                ClickSoundPlayer.play();
                openHowToPlay();
                try {
                    PreferenceManager.setPlayGamesConnected(false);
                    PreferenceManager.setFirstRun(false);

                    signInCheckBox.setChecked(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (!isFinishing())
            messageDialog.show();
    }

    /**
     * One-button alert built fresh on each call; no field holds it.
     */
    private void showAlert(String title, String message) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20), scaleWidth(20));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
        tvTitle.setTypeface(typeface);
        tvTitle.setText(title);

        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.line).getLayoutParams();
        param1.height = scaleWidth(4);
        param1.width = scaleHeight(600);

        TextView textMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        textMessage.setTypeface(typeface);
        textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));

        Button btnYes = (Button) dialog.findViewById(R.id.button1);
        btnYes.setTypeface(typeface);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(24));
        btnYes.setText("Ok");

        Button btnNo = (Button) dialog.findViewById(R.id.button2);
        btnNo.setVisibility(View.GONE);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) dialog.findViewById(R.id.button1).getLayoutParams();
        param.height = scaleWidth(60);
        param.width = scaleHeight(120);

        param = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvMessage).getLayoutParams();
        param.topMargin = scaleWidth(30);

        param = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llButtons).getLayoutParams();
        param.topMargin = scaleWidth(30);

        textMessage.setText(message);


        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Seeds freeChipReward from leader.json, mapping _id, un, pp, chip, HP, HW and BHW onto
     * appState's key names, then adds the local player with 10000 chips and zero stats. A missing
     * key stops the loop there, and the local record is then not added.
     */
    private void loadLeaderboard()
    {
        try {

            JSONArray arr = new JSONArray(readAssetFile("leader.json"));

            for (int i = 0; i < arr.length(); i++) {

                HashMap<String, String> map = new HashMap<String, String>();

                map.put(appState.keyId, arr.getJSONObject(i).getString("_id"));
                map.put(appState.keyName, arr.getJSONObject(i).getString("un"));
                map.put(appState.keyPicture, arr.getJSONObject(i).getString("pp"));
                map.put(appState.keyChips, arr.getJSONObject(i).getString("chip"));
                map.put(appState.keyHandsPlayed, arr.getJSONObject(i).getString("HP"));
                map.put(appState.keyHandsWon, arr.getJSONObject(i).getString("HW"));
                map.put(appState.keyBestHand, arr.getJSONObject(i).getString("BHW"));

                freeChipReward.addPlayer(map);

            }

            HashMap<String, String> localRecord = new HashMap<String, String>();
            // Joining with "" turns a null picture value into the text null instead of a null
            // entry.
            String localImage = "" + PreferenceManager.getProfilePicture();

            localRecord.put(appState.keyId, PreferenceManager.getUserId());
            localRecord.put(appState.keyName, PreferenceManager.getUserName());
            localRecord.put(appState.keyPicture, localImage);
            localRecord.put(appState.keyChips, "10000");
            localRecord.put(appState.keyHandsPlayed, "0");
            localRecord.put(appState.keyHandsWon, "0");
            localRecord.put(appState.keyBestHand, "0");

            freeChipReward.addPlayer(localRecord);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies each field present in the cloud JSON into PreferenceManager and freeChipReward, saves
     * the cover image as the profile photo, refreshes the UI and uploads again. gamesPlayed is
     * read without a has check at the end, so JSON without it throws after the earlier fields are
     * stored.
     */
    private void updateDataFromCloud(String data, Bitmap coverImage) {

        DebugLog.debug("<<<<<<< updatedataFromGooglrPlay:" + data);
        try {
            JSONObject json = new JSONObject(data);

            if(json.has(PlayerKeys.userName))
            {
                PreferenceManager.setUserName(json.getString(PlayerKeys.userName));
            }
            if (json.has(PlayerKeys.chips)) {
                PreferenceManager.setChips(json.getLong(PlayerKeys.chips));
            }

            if (json.has(PlayerKeys.bestHand)) {
                freeChipReward.setBestHand(PreferenceManager.getUserId(), (int) json.getLong(PlayerKeys.bestHand));
            }

            if (json.has(PlayerKeys.handsWon)) {
                freeChipReward.setHandsWon(PreferenceManager.getUserId(), json.getLong(PlayerKeys.handsWon));
            }


            if (json.has(PlayerKeys.gamesPlayed)) {
                freeChipReward.setGamesPlayed(PreferenceManager.getUserId(), json.getLong(PlayerKeys.gamesPlayed));
            }


            PreferenceManager.setGamesPlayed((int) json.getLong(PlayerKeys.gamesPlayed));

            // A null cover image throws inside saveTempPhoto's try, which deletes the file and
            // clears the stored path.
            saveTempPhoto(coverImage);

            try {

                refreshUi();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uploading right after applying makes the saved game match local storage again.
            updateSavedGames();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes bmp as a JPEG at quality 90 to temp_photo.jpg in the external storage root and stores
     * that path as the profile image. The path is stored before writing, so a failed write deletes
     * the file and clears the path again. Returns success or null.
     */
    public static String saveTempPhoto(Bitmap bmp) {

        deleteTempPhoto();
        PreferenceManager.setProfileImagePath("", "Dashboard");
        File sdCard = Environment.getExternalStorageDirectory();
        File mediaStorageDir = new File(sdCard.getAbsoluteFile(), "");
        mediaStorageDir.mkdir();

        File photoFile = new File(mediaStorageDir.getAbsoluteFile(),
                "temp_photo.jpg");
        PreferenceManager.setProfileImagePath(photoFile.getPath(), "Dashboard");

        try (FileOutputStream fos = new FileOutputStream(photoFile)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            deleteTempPhoto();
            PreferenceManager.setProfileImagePath("", "Dashboard");

        }
        return null;
    }

    /**
     * Shows Please Wait... and dismisses it 5 s later; showProgress shows 100 ms after the call,
     * so the dismiss comes well after it.
     */
    private void showTemporaryProgress()
    {

        showProgress("Please Wait...");

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressHelper != null)
                    progressHelper.dismiss();
            }
        }, 5000);

    }

    /**
     * Dismisses one second later rather than at once, so a show that showProgress posted 100 ms
     * after its call still comes first.
     */
    private void hideProgress()
    {
        try {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(progressHelper != null)
                        progressHelper.dismiss();
                }

            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates ProgressHelper once, dismisses anything shown, then shows the message 100 ms later
     * on mainHandler. That delayed run also sets resolvingConnection, which makes later a(b_2)
     * calls return early.
     */
    private void showProgress(String message)
    {
        try {
            if(progressHelper == null)
                progressHelper = new ProgressHelper(Dashboard.this, this);

            if(progressHelper != null)
                progressHelper.dismiss();

            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    resolvingConnection = true;
                    progressHelper.show(message);
                }

            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs loadLeaderboard on a worker thread; onCreate starts it only on first run.
     */
    class LeaderboardLoader extends AsyncTask<String,Void, String> {

        @Override
        protected String doInBackground(String... strings) {


                try {

                    loadLeaderboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return null;
        }
    }

    /**
     * Counts the bonus as claimed when today falls before the stored last bonus year, or the same
     * year with an earlier day of the year, or when any record matches today's date, month, year
     * and day of the year. Stored day 100 and today 99 in the same year return true.
     */
    private boolean isBonusClaimedToday() {

        if(appState.currentYear < (PreferenceManager.getLastBonusYear())) {
            return  true ;
        } else if(appState.currentYear == PreferenceManager.getLastBonusYear() && appState.currentDayOfYear < (PreferenceManager.getLastBonusDayOfYear())) {
            return true;
        }

        if(dailyBonusRecords.size()>0) {

            for (int i = 0; i < dailyBonusRecords.size(); i++) {

                int recordDate = Integer.valueOf(dailyBonusRecords.get(i).get("_date"));
                int recordMonth = Integer.valueOf(dailyBonusRecords.get(i).get("_month"));

                int recordYear = Integer.valueOf(dailyBonusRecords.get(i).get("_year"));

                int recordDay = Integer.valueOf(dailyBonusRecords.get(i).get("_day"));

                if(appState.currentDate == recordDate && appState.currentMonth == recordMonth && appState.currentYear == recordYear && appState.currentDayOfYear == recordDay){
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * Keeps the first word and the initial of the second: Red Fox Den becomes Red F. A single word
     * returns unchanged; a double space leaves the second part empty and gives the first word and
     * a space; null is caught and returned.
     */
    public String formatName(String playerName) {


        try {

            String nameArr[] = playerName.split(" ");

            if (nameArr.length > 1) {
                return nameArr[0] + " " + (nameArr[1].length() >0 ? nameArr[1].substring(0, 1)+"." : "");
            } else
                return playerName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return playerName;
    }

    /**
     * Progress of startShakeAnimation: values 0 to 3 choose the next view, and 4 ends the
     * sequence.
     */
    int shakeStep = 0;

    /**
     * Calls playClient.b() again when the network is available.
     */
    @Override
    public void a(int cause) {

        DebugLog.debug(" onConnectionSuspended called");
        if (PreferenceManager.isNetworkAvailable())
            playClient.b();
    }

    /**
     * Stores the connected flag and, while the first-run load has not started, calls
     * loadSavedGame(false).
     */
    @Override
    public void a(Bundle bundle) {

        PreferenceManager.setPlayGamesConnected(true);
        DebugLog.debug("<<<<< on connect data:");


        if (loadPending)
            loadSavedGame(false);
    }

    /**
     * Handles a failed connection result. When result.a() is true, it asks result to start its
     * resolution with resolveRequestCode, and the outcome arrives in onActivityResult. The later
     * steps run when there is no resolution or when that call throws SendIntentException.
     */
    @Override
    public void a(com.google.android.gms.common.b_2 result) {

        DebugLog.debug("<<<< onConnectionFailed 11 " + result.toString());
        try {


            if (result.a()) {
                result.a(this, resolveRequestCode);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            // Only when starting the resolution throws is playClient.b() called here, and only if
            // d() is false.
            if (playClient != null && !playClient.d())
                playClient.b();

            e.printStackTrace();
        }
        // If playClient.d() is already true and a first-run load is still pending, the load
        // starts here.
        if (playClient.d()) {

            DebugLog.debug("<<<< onConnectionFailed 22");
            if (loadPending) {
                DebugLog.debug("<<<< onConnectionFailed 33");
                loadSavedGame(false);
            }
        }

        // While a resolution or retry is in progress nothing more is done.
        if (resolvingConnection) {

            DebugLog.debug("<<<< onConnectionFailed 44");
            return;
        }

        // The first pass calls b() once and sets resolvingConnection, then also falls through to
        // the block below.
        if (canRetryConnection) {
            DebugLog.debug("<<<< onConnectionFailed 55");
            canRetryConnection = false;
            resolvingConnection = true;

            if (PreferenceManager.isNetworkAvailable())
                playClient.b();
        }



        // Reached on the first retry pass and whenever resolvingConnection is false.
        // showTemporaryProgress goes through showProgress, which sets resolvingConnection 100 ms
        // later, so the next failure returns early.
        if (PreferenceManager.isNetworkAvailable()) {
            DebugLog.debug("<<<< onConnectionFailed 66");
            playClient.b();
            showTemporaryProgress();
        }
    }


    /**
     * Runs once per install: after the first run it only uploads local stats. On first run it
     * reads rummy-0 on a worker thread; status 4000 uploads local data, a b().c() status uses the
     * snapshot, and anything else goes through resolveSnapshot. isLoadFromDrive chooses
     * compareServerData or a direct updateDataFromCloud.
     */
    void loadSavedGame(final boolean isLoadFromDrive) {
        if(!PreferenceManager.isFirstRun()) {
            updateSavedGames();
            return;
        }
        // Both flags are cleared before the load starts, so a later a(Bundle) or a(b_2) cannot
        // start a second load.
        PreferenceManager.setFirstRun(false);
        loadPending = false;

        showProgress("Load User Data...");

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... arg0) {

                i.c rawSnapshot = c_2.q
                        .a(playClient, snapshotName(0), true).a();

                try {
                    com.google.android.gms.games.g.a_2 snapshot = null;
                    if(rawSnapshot.b().d() == 4000)
                    {
                        updateSavedGames();
                        hideProgress();
                    } else if(rawSnapshot.b().c())
                    {
                        snapshot = rawSnapshot.c();

                    } else
                    {
                        try
                        {
                            snapshot = resolveSnapshot(rawSnapshot, 0);
                        } catch (Exception e)
                        {

                            e.printStackTrace();
                        }
                    }

                    if(snapshot != null)
                    {
                        try {
                            savedGameBytes = snapshot.b().d();
                            final String savedGameJson = new String(savedGameBytes);

                            // downloadBitmap does network I/O, which is why it runs here in
                            // doInBackground and not in the posted runnable.
                            String coverImageUrl = snapshot.a().getCoverImageUrl();
                            final Bitmap coverImage = downloadBitmap(coverImageUrl);

                            // Results go back through mainHandler so compareServerData and
                            // updateDataFromCloud do their UI work on its looper.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty saved game has nothing to restore: the tutorial
                                    // opens and local stats are uploaded instead.
                                    if (savedGameJson.length() > 0) {
                                        hideProgress();
                                        if (!isLoadFromDrive){

                                            compareServerData(savedGameJson,null, coverImage);
                                            return;

                                        }else {
                                            updateDataFromCloud(savedGameJson, coverImage);
                                        }
                                    } else {
                                        openHowToPlay();
                                        updateSavedGames();
                                    }

                                    hideProgress();
                                }
                            }, 100);


                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if(rawSnapshot.b().d() != 4000)
                    {
                        // A null snapshot means resolution gave nothing, so local data is uploaded
                        // in its place. On status 4000 that upload has already started above.
                        updateSavedGames();
                        hideProgress();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // The status is returned, but onPostExecute does nothing with it.
                return rawSnapshot.b().d();

            }

            @Override
            protected void onPostExecute(Integer result) {


            }

        }.execute();

    }

    /**
     * Fetches the URL and decodes the stream; any failure, including a null or malformed URL,
     * returns null, and decodeStream itself returns null for data it cannot decode.
     */
    public Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets shareSeconds to 0 and, on first use only, schedules secondsTimerTask every 1000 ms
     * after a 1 ms delay.
     */
    private void startTimer() {
        appState.shareSeconds = 0;
        // A later share keeps the timer already running, which now counts from 0 again.
        if (sessionTimer != null)
            return;
        sessionTimer = new Timer();
        try {
            sessionTimer.schedule(secondsTimerTask, 1, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles every lobby click. Card taps call startPlaying directly, and most other cases only
     * choose an Intent that is started at the end with the slide-in transition. Share and rate
     * start their own activities and leave intent null.
     */
    @Override
    public void onClick(View v) {



        // Clicks within 1000 ms of the last accepted click or of onResume are dropped: one at 5.4
        // s after one at 5.0 s is ignored, one at 6.1 s goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        ClickSoundPlayer.play();
        Intent intent = null;
        switch (v.getId()) {

            case R.id.two_bk1:
                ClickSoundPlayer.play();
                selectedPlayers = 2;
                startPlaying(selectedPlayers);
                break;
            case R.id.play_four_bk:
                ClickSoundPlayer.play();
                selectedPlayers = 4;
                startPlaying(selectedPlayers);
                break;
            case R.id.three_bk1:
                ClickSoundPlayer.play();
                selectedPlayers = 3;
                startPlaying(selectedPlayers);
                break;

            // Opens Tables with no extras, unlike the play-now frames below, which pass
            // isFromPointSelection and a player count.
            case R.id.play_on_table:
                ClickSoundPlayer.play();
                playOnTable.startAnimation(pressAnimation);
                intent = new Intent(Dashboard.this, Tables.class);
                break;


            case R.id.help_btn:
                intent = new Intent(Dashboard.this, Help.class);
                break;


            case R.id.removead_frame:
                ClickSoundPlayer.play();
                intent = new Intent(getApplication(), Store.class);
                intent.putExtra("isFromHTML", false);
                break;
            case R.id.chips_text:
                chipsText.startAnimation(pressAnimation);
                intent = new Intent(Dashboard.this, Store.class);
                intent.putExtra("isFromHTML", false);
                break;

            case R.id.share_bg:

                try {
                    // Without a network an info dialog explains and nothing is shared.
                    if (PreferenceManager.isNetworkAvailable()) {
                        ClickSoundPlayer.play();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                shareText
                                        + " https://play.google.com/store/apps/details?id="
                                        + getPackageName());
                        shareIntent.setType("text/plain");

                        startActivity(shareIntent);
                        // The flag and the seconds counter start once the share activity has been
                        // started.
                        shareInProgress = true;

                        try {
                            startTimer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showInfoDialog(false,"No network is available. Please check your network connections.","No Internet Available");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rate_bg: {
                ClickSoundPlayer.play();

                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this app's fixed package name through ACTION_VIEW.
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.fensabex.games.rummy"));
                startActivity(rateIntent);
            }
            break;


            case R.id.invite_btn:
                inviteButton.startAnimation(pressAnimation);
                intent = new Intent(Dashboard.this, HowToPlay.class);
                intent.putExtra("open", true);
                break;

            case R.id.setting_btn:
                settingButton.startAnimation(pressAnimation);
                intent = new Intent(getApplicationContext(), Setting.class);
                intent.putExtra("openfrom", true);
                break;


            case R.id.profile_container:

                profileContainer.startAnimation(pressAnimation);
                intent = new Intent(getApplicationContext(), Profile.class);
                intent.putExtra("openfrom", true);
                break;

            // Each play-now frame passes its own player count to Tables.
            case R.id.frmPlayNowEntryPoint_2players:
                intent = new Intent(Dashboard.this, Tables.class);
                intent.putExtra("isFromPointSelection", true);
                intent.putExtra("players", 2);
                break;
            case R.id.frmPlayNowEntryPoint_3Players:
                intent = new Intent(Dashboard.this, Tables.class);
                intent.putExtra("isFromPointSelection", true);
                intent.putExtra("players", 3);
                break;
            case R.id.frmPlayNowEntryPoint_4Players:
                intent = new Intent(Dashboard.this, Tables.class);
                intent.putExtra("isFromPointSelection", true);
                intent.putExtra("players", 4);
                break;

            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.open_from_right, 0);
        }
    }

    /**
     * Measured with elapsedRealtime, which wall-clock changes do not affect; onResume also sets
     * it.
     */
    private long lastClickTime = 0;

    /**
     * Releasing here pairs with the acquire in onResume, so the lock is held only while the screen
     * is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Filled and hidden by bindViews; its size must match the ten lookups there.
     */
    private ImageView[] animImages = new ImageView[10];

    /**
     * Marks this activity as current in appState, shows any dialogs that are due, acquires the
     * wake lock and refreshes the UI. After a game the change is chipsBeforeGame minus stored
     * chips, taken before showResultDialog credits Playing.earnedChips.
     */
    @SuppressLint("WakelockTimeout")
    @Override
    protected void onResume() {
        super.onResume();

        appState.currentActivity = this;
        appState.currentContext = this;
        // The flag is cleared first so the dialog appears once per request.
        if (appState.showOutOfChips) {
            appState.showOutOfChips = false;
            showOutOfChipsDialog(getResources()
                    .getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table));
        }

        if (appState.gameFinished && PreferenceManager.isAdsRemoved()) {
            AppConfig.showAds = false;
        }

        // Resetting the click time here also drops taps in the first second after returning.
        lastClickTime = SystemClock.elapsedRealtime();

        // Acquired without a timeout and only when not already held. It is released in onPause.
        if (!wakeLock.isHeld())
            wakeLock.acquire();

        levelText.setText(formatName(PreferenceManager.getUserName()));

        firstLaunch = false;


        DebugLog.debug("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP : " + appState.gameFinished + " " + appState.chipsBeforeGame + " " + PreferenceManager.getChips());

        if (appState.gameFinished) {
            appState.gameFinished = false;
            try {

                // 0 or less counts as a win of its absolute value: 1000 before and 1500 now gives
                // -500 and You Win 500 Chips, while 1000 before and 600 now gives 400 lost.
                long winLoseValue = appState.chipsBeforeGame
                        - PreferenceManager
                        .getChips();

                String resultMessage = "";
                String resultString = "";
                if (winLoseValue <= 0) {
                    resultMessage = "You Win " + Math.abs(winLoseValue)
                            + " Chips";
                    resultString = "win";
                } else {
                    resultMessage = "You Lost " + Math.abs(winLoseValue) + " Chips";
                    resultString = "lost";
                }
                showResultDialog(resultMessage, winLoseValue, resultString);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {

            refreshUi();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls playClient.b() only when this app's task is on top, loadPending is false, d() is false
     * and the network is up. loadPending is cleared only by a first-run loadSavedGame, so on later
     * launches this path is skipped.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if(isAppInForeground() && !loadPending && !playClient.d())
            {
                if (PreferenceManager.isNetworkAvailable())
                    playClient.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The wake lock is released here if still held. Dialogs are cancelled only when showing, except
     * exitDialog, which is always cancelled.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

        // Stops the share timer so its task cannot keep posting after the activity is gone.
        if (sessionTimer != null)
            sessionTimer.cancel();

        try {
            if (chipsDialog != null)
                if (chipsDialog.isShowing()) {
                    chipsDialog.cancel();
                    chipsDialog = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extraDialog6 != null)
                if (extraDialog6.isShowing()) {
                    extraDialog6.cancel();
                    extraDialog6 = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extraDialog1 != null)
                if (extraDialog1.isShowing()) {
                    extraDialog1.cancel();
                    extraDialog1 = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (extraDialog2 != null)
                if (extraDialog2.isShowing()) {
                    extraDialog2.cancel();
                    extraDialog2 = null;

                }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (extraDialog4 != null)
                if (extraDialog4.isShowing()) {
                    extraDialog4.cancel();
                    extraDialog4 = null;

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extraDialog3 != null)
                if (extraDialog3.isShowing()) {
                    extraDialog3.cancel();
                    extraDialog3 = null;

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extraDialog5 != null)
                if (extraDialog5.isShowing()) {
                    extraDialog5.cancel();
                    extraDialog5 = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extraDialog7 != null)
                if (extraDialog7.isShowing()) {
                    extraDialog7.cancel();
                    extraDialog7 = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Ends the billing helper set up in onCreate; errors are only printed so the rest of the
        // teardown still runs.
        try {
            if (iabHelper != null)
                iabHelper.dispose();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            if (exitDialog != null) {
                exitDialog.cancel();
                exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ClickSoundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onStop() {

        super.onStop();
    }

}
