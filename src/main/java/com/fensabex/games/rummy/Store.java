/*
 * Shows an in-app store of five packs, four chip packs and a remove-ads item, and runs Google Play
 * in-app billing for them. onCreate finds the views, binds the billing service, sets up an
 * IabHelper and then sizes the views from the screen dimensions. The service connection fetches
 * live prices into the buy buttons, while the helper's setup queries owned items and consumes an
 * owned chip pack. A purchase starts either from a tap on a pack frame or from a message with what
 * 2008 sent to the static messageHandler. Both paths launch the same purchase flow, whose result
 * comes back through onActivityResult. The arrays skuIds, prices, chipAmounts, buyButtons and
 * packFrames share one index, and index 4, the remove-ads item, is never consumed.
 */
package com.fensabex.games.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;

import java.util.ArrayList;

import org.json.JSONObject;

import utils.AppConfig;
import utils.DebugLog;
import utils.FreeChipReward;
import utils.PreferenceManager;

/**
 * The activity is also its own click listener: onClick handles the close button and the five pack
 * frames that applyLayout registers.
 */
public class Store extends Activity implements View.OnClickListener{
	AppConfig appConfig= AppConfig.getInstance();
	ServiceConnection serviceConnection;
	TextView coinTitle;
	ListView coinListView;
	FrameLayout backgroundFrame;
	int screenWidth,screenHeight;
	Animation buttonClickAnim,freeChipAnim;
	ImageView closeButton,backgroundImage1,backgroundImage2,backgroundImage3,backgroundImage4,backgroundImage5;
	ImageView chipsImage1,chipsImage2,chipsImage3,chipsImage4,chipsImage5;
	ImageView removeAdsImage1,removeAdsImage2,removeAdsImage3;
	IInAppBillingService billingService;
	private Dialog alertDialog;
	/**
	 * Static so other classes can send buy requests (what 2008) here; initHandler reassigns it on
	 * each onCreate, so it points at the newest Store.
	 */
	public static Handler messageHandler;
	String [] packIndexes={"0","1","2","3","4"};
	FreeChipReward rewardHelper;
	/**
	 * Default display prices per pack index; queryPrices overwrites an entry with the price string
	 * the billing service returns, otherwise these stay on the buttons.
	 */
	String[] prices={"$9.99","$4.99","$2.99","$0.99","$2.99"};
	Double[] priceValues={9.99,4.99,2.99,0.99,2.99};
	/**
	 * Product IDs per pack index, from the largest chip pack at 0 down to 3, with remove-ads at 4;
	 * returned IDs and purchases are matched against these case-insensitively.
	 */
	String[] skuIds={"13cardgames4","13cardgames3","13cardgames2","13cardgames1","13cardgamesremoveads"};
	/**
	 * Chips per pack: index 0 gives 5,000,000 for $9.99 and index 3 gives 100,000 for $0.99;
	 * remove-ads gives 0.
	 */
	int[] chipAmounts={5000000,1500000,500000,100000,0};
	/**
	 * Replaced by the service's reply in queryPrices.
	 */
	Bundle skuDetailsBundle= new Bundle();
	IabHelper billingHelper;
	/**
	 * buyButtons is filled from these IDs in applyLayout and packFrames in initViews; both must be
	 * set before a click or price update reads them.
	 */
	int[] buyButtonIds={R.id.txt_btn_buy1,R.id.txt_btn_buy2,R.id.txt_btn_buy3,R.id.txt_btn_buy4,R.id.txt_btn_buy5};
	TextView[] buyButtons=new TextView[5];
	FrameLayout[] packFrames = new FrameLayout[5];
	LinearLayout bottomLine;
	TextView chipCountText1,chipCountText2,chipCountText3,chipCountText4,chipCountText5;
	TextView titleText1,titleText2,titleText3,titleText4,titleText5;
	String lastAlertTitle="";
	String lastAlertMessage="";
	int selectedIndex=-1;

	 /**
	  * Runs when the purchase flow finishes. On success it finds the purchased SKU's index and
	  * consumes the purchase for chip packs 0 to 3 so they can be bought again, while remove-ads
	  * stays owned.
	  */
	 IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	     
	     @Override
	     public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	         // A failed flow only shows the alert, and purchase is read only in the success
	         // branch.
	         if (result.isFailure()) {
		 		showAlert(getResources().getString(R.string.There_is_some_problem_purchasing_this_pack),false);
	         }
	         else {
	             for(int i=0;i<skuIds.length;i++)
	             {
	            	if(purchase.getSku().equalsIgnoreCase(skuIds[i])      ){
	            		// the remove-ads item (index 4) is not consumed
	            		if(i!=4){
		     		
		             // The consume result arrives in consumeListener; an exception thrown by the
		             // call itself is only printed.
		             try {
		 	            billingHelper.consumeAsync(purchase, consumeListener);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
	            		}
		             	}
	             }
	         }
	     }
	 };

	 // Listener that's called when we finish querying the items we own
	 IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	     
	     @Override
	     public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	     		// Exceptions from the loop or the consume call are caught and printed.
	     		try {
					
		         if (result.isFailure()) {
		 	           showAlert(getResources().getString( R.string.Failed_to_query_inventory) + ": " + result,false);
		         } 
		         else {
		             for(String sku : skuIds)
		             {
		            	 DebugLog.log(">>>>>>  sku = " + sku);
		            	 
		             // an owned pack is consumed right away, except the remove-ads item
		             	if(inventory.hasPurchase(sku))
		             	{
		 			            Log.d("TAG", ">>>>>>>>>>>>     We have gas. Consuming it.");
		 			            DebugLog.log(">>>>>>  sku in if condition = " + sku);
		 			            if(!sku.equals(skuIds[4]))
		 			            {
		 			                billingHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
		 			            }
		 			           
		 			            return;
		             	}
		             	}
		             
		         }
	     		} catch (Exception e) {
					e.printStackTrace();
				}
	     }
	 };

	 /**
	  * Reports only failures; a successful consume does nothing further here.
	  */
	 IabHelper.OnConsumeFinishedListener consumeListener=new IabHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
	        
	         	if (!result.isSuccess()) {
						showAlert(getResources().getString(R.string.ErrorConsuming) + ": " + result,false);
	         	}

	     }
	    
	 };

	 @SuppressLint({ "RtlHardcoded", "SetTextI18n" }) 
	private void applyLayout()
		{
			// Params are edited in place without setLayoutParams, which takes effect because this
			// runs in onCreate before the first layout pass.
			View view= findViewById(R.id.coine_per_title_bk);
			LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin=scaleWidth(20);
			layoutParams.height=scaleWidth(8);
			layoutParams.width=scaleHeight(850);
			view= findViewById(R.id.coine_per_bk);
			FrameLayout.LayoutParams frmLayoutParams= (FrameLayout.LayoutParams) view.getLayoutParams();
			frmLayoutParams.height=scaleWidth(720);
			frmLayoutParams.width=scaleHeight(1280);
			

			view= findViewById(R.id.coin_title);
			layoutParams= (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;

			view= findViewById(R.id.close_btn_coin);
			frmLayoutParams= (FrameLayout.LayoutParams) view.getLayoutParams();
			frmLayoutParams.topMargin=scaleWidth(10);
			frmLayoutParams.rightMargin=scaleHeight(20);
			frmLayoutParams.width=scaleHeight(84);
			// Height follows the 84:78 close image ratio; when scaleHeight(84) is 126 it is
			// 126*78/84 = 117.
			frmLayoutParams.height=scaleHeight(84)*78/84;

			view= findViewById(R.id.coint_store_frm1);
			frmLayoutParams= (FrameLayout.LayoutParams) view.getLayoutParams();
			frmLayoutParams.topMargin=scaleWidth(60);
			frmLayoutParams.width=scaleHeight(1000);
			view= findViewById(R.id.coin_listview);
			frmLayoutParams= (FrameLayout.LayoutParams) view.getLayoutParams();
			frmLayoutParams.leftMargin=scaleHeight(16);
			frmLayoutParams.rightMargin=scaleHeight(16);
			frmLayoutParams.height=scaleWidth(560);

			int width=scaleHeight(171);
			int height=width*129/171;
			view= findViewById(R.id.listfrm);
			frmLayoutParams= (FrameLayout.LayoutParams) view.getLayoutParams();
			frmLayoutParams.topMargin=scaleWidth(110);

			// Each pack frame keeps a 285:300 ratio; a width of 427 gives a height of 427*300/285
			// = 449.
			width=scaleHeight(285);
			height=width*300/285;
			
			FrameLayout frameLayout= (FrameLayout) findViewById(R.id.frm_1);
			layoutParams= (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
			layoutParams.width=width;
			layoutParams.height=height;
			frameLayout= (FrameLayout) findViewById(R.id.frm_2);
			layoutParams= (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
			// Side margins go on frm_2 alone.
			layoutParams.leftMargin=scaleHeight(50);
			layoutParams.rightMargin=scaleHeight(50);
			layoutParams.width=width;
			layoutParams.height=height;
			frameLayout= (FrameLayout) findViewById(R.id.frm_3);
			layoutParams= (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
			layoutParams.width=width;
			layoutParams.height=height;

			frameLayout= (FrameLayout) findViewById(R.id.frm_4);
			layoutParams= (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
			layoutParams.width=width;
			layoutParams.height=height;

			frameLayout= (FrameLayout) findViewById(R.id.frm_5);
			layoutParams= (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
			layoutParams.width=width;
			layoutParams.height=height;
			
			// Pack backgrounds keep 231:240 and are centred in their frames.
			int w=scaleHeight(231);
			int h=w*240/231;

			frmLayoutParams= (FrameLayout.LayoutParams) backgroundImage1.getLayoutParams();
			frmLayoutParams.width=w;
			frmLayoutParams.height=h;
			frmLayoutParams.gravity=Gravity.CENTER;
			frmLayoutParams= (FrameLayout.LayoutParams) backgroundImage2.getLayoutParams();
			frmLayoutParams.width=w;
			frmLayoutParams.height=h;
			frmLayoutParams.gravity=Gravity.CENTER;
			frmLayoutParams= (FrameLayout.LayoutParams) backgroundImage3.getLayoutParams();
			frmLayoutParams.width=w;
			frmLayoutParams.height=h;
			frmLayoutParams.gravity=Gravity.CENTER;

			frmLayoutParams= (FrameLayout.LayoutParams) backgroundImage4.getLayoutParams();
			frmLayoutParams.width=w;
			frmLayoutParams.height=h;
			frmLayoutParams.gravity=Gravity.CENTER;
			frmLayoutParams= (FrameLayout.LayoutParams) backgroundImage5.getLayoutParams();
			frmLayoutParams.width=w;
			frmLayoutParams.height=h;
			frmLayoutParams.gravity=Gravity.CENTER;
			
			layoutParams=(LinearLayout.LayoutParams)titleText1.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(80);
			layoutParams=(LinearLayout.LayoutParams)titleText2.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(80);
			layoutParams=(LinearLayout.LayoutParams)titleText3.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(80);
			layoutParams=(LinearLayout.LayoutParams)titleText4.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(80);
			layoutParams=(LinearLayout.LayoutParams)titleText5.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(80);
			
			// Chip images for packs 1 to 4 keep 190:160 and use LinearLayout params, while
			// chipsImage5 below is cast as a FrameLayout child.
			int chipsWidth=scaleHeight(190);
			int chipsHeight=chipsWidth*160/190;
			
			layoutParams=(LinearLayout.LayoutParams)chipsImage1.getLayoutParams();
			layoutParams.width=chipsWidth;
			layoutParams.height=chipsHeight;
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(65);
			layoutParams=(LinearLayout.LayoutParams)chipsImage2.getLayoutParams();
			layoutParams.width=chipsWidth;
			layoutParams.height=chipsHeight;
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(65);
			layoutParams=(LinearLayout.LayoutParams)chipsImage3.getLayoutParams();
			layoutParams.width=chipsWidth;
			layoutParams.height=chipsHeight;
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(65);
			layoutParams=(LinearLayout.LayoutParams)chipsImage4.getLayoutParams();
			layoutParams.width=chipsWidth;
			layoutParams.height=chipsHeight;
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=scaleWidth(65);
				
			layoutParams=(LinearLayout.LayoutParams) chipCountText1.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams=(LinearLayout.LayoutParams) chipCountText2.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			// The negative top margin pulls the chip count up toward the image above it. With
			// screenWidth 1080 it is 1080*-30/720 = -45 px. chipCountText1 gets no such margin.
			layoutParams.topMargin=appConfig.screenWidth*-30/720;
			
			layoutParams=(LinearLayout.LayoutParams) chipCountText3.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=appConfig.screenWidth*-30/720;
			layoutParams=(LinearLayout.LayoutParams) chipCountText4.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=appConfig.screenWidth*-30/720;
			layoutParams=(LinearLayout.LayoutParams) chipCountText5.getLayoutParams();
			layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin=appConfig.screenWidth*-30/720;
			
			layoutParams=(LinearLayout.LayoutParams) bottomLine.getLayoutParams();
			// Like the count margins, this uses appConfig.screenWidth over 720 directly rather
			// than scaleWidth.
			layoutParams.topMargin=appConfig.screenWidth*20/720;


			// Buy buttons keep 165:60; when scaleHeight(165) is 247 the height is 247*60/165 = 89.
			int xw=scaleHeight(165);
			int xh=xw*60/165;
			FrameLayout.LayoutParams framparam;
			// The loop is bounded by buyButtonIds, and prices and packFrames are read at the same
			// index; all three have five entries.
			for (int i = 0; i < buyButtonIds.length; i++) {
				buyButtons[i]=(TextView) findViewById(buyButtonIds[i]);
				framparam=(FrameLayout.LayoutParams) buyButtons[i].getLayoutParams();
				framparam.width=xw;
				framparam.height=xh;
				framparam.topMargin=scaleWidth(5);
				framparam.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
				buyButtons[i].setText(prices[i]);
				// The whole pack frame takes the click, not the price text.
				packFrames[i].setOnClickListener(this);
				buyButtons[i].setTypeface(appConfig.typeface,Typeface.BOLD);
				buyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(25));
			}

			
			// Remove-ads ribbons keep 198:62 and are pinned to the top-left of their frames.
			xw=scaleHeight(198);
			xh=xw*62/198;
			
			framparam=(FrameLayout.LayoutParams) removeAdsImage1.getLayoutParams();
			framparam.width=xw;
			framparam.height=xh;
			framparam.gravity=Gravity.LEFT|Gravity.TOP;
			framparam.topMargin=scaleWidth(40);
			framparam.leftMargin=scaleHeight(6);
			framparam=(FrameLayout.LayoutParams) removeAdsImage2.getLayoutParams();
			framparam.width=xw;
			framparam.height=xh;
			framparam.gravity=Gravity.LEFT | Gravity.TOP;
			framparam.topMargin=scaleWidth(40);
			framparam.leftMargin=scaleHeight(6);
		
			framparam = (FrameLayout.LayoutParams) removeAdsImage3.getLayoutParams();
			framparam.width=xw;
			framparam.height=xh;
			framparam.gravity = Gravity.LEFT | Gravity.TOP;
			framparam.topMargin=scaleWidth(40);
			framparam.leftMargin=scaleHeight(6);
			framparam = (FrameLayout.LayoutParams) removeAdsImage3.getLayoutParams();
			framparam.width=xw;
			framparam.height=xh;
			framparam.gravity = Gravity.LEFT | Gravity.TOP;
			framparam.topMargin=scaleWidth(40);
			framparam.leftMargin=scaleHeight(6);
			
			// chipsImage5 is square, scaleHeight(100) on both sides.
			chipsWidth=scaleHeight(100);
			
			framparam = (FrameLayout.LayoutParams) chipsImage5.getLayoutParams();
			framparam.width=chipsWidth;
			framparam.height=chipsWidth;
			framparam.gravity = Gravity.CENTER_HORIZONTAL;
			framparam.topMargin=scaleWidth(100);

			
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Pass on the activity result to the helper for handling
	if (billingHelper == null) return;
	   // The purchase flow's result must reach the helper here, or mPurchaseFinishedListener is
	   // never called.
	   if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
	       // not handled, so handle it ourselves here
	       super.onActivityResult(requestCode, resultCode, data);
	   }
	   else {
	       Log.d("SERVICES", "onActivityResult handled by IABUtil.");
	   }
	

	}
	/**
	 * Binds the Play Store billing service directly for the price query, which needs
	 * serviceConnection to exist already, so createServiceConnection runs first. It also sets up
	 * an IabHelper that handles inventory, purchases and consumption; setPackage makes the bind
	 * intent explicit to the Play Store app.
	 */
	private void startBilling() 
	{
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		billingHelper.enableDebugLogging(true);
	        IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
	                @Override
	                public void onIabSetupFinished(IabResult result) {
	                    // A setup failure only alerts; the inventory query still runs, and an
	                    // exception from it shows the setup alert.
	                    if (!result.isSuccess()) {
	                       showAlert(getResources().getString(R.string.Problem_setting_up_inapp_billing) + ": " + result,false);
	                    }
	                    try {
								
	                    		 billingHelper.queryInventoryAsync(mGotInventoryListener);
	                            
							} catch (Exception e) {
								showAlert(getResources().getString(R.string.Problem_setting_up_inapp_billing),false);

							}

	                }
	            };
	            billingHelper.startSetup(setupListener);
	}
	/**
	 *Returns the scaled Width
	 *@param val 
	 *@return scaled Width
	 */
	private int scaleWidth(int val)
	{
		// Scales against a 720 base with truncating integer maths; with screenWidth 1080, a value
		// of 20 becomes 1080*20/720 = 30.
		return (screenWidth*val/720);
	}
	/**
	 *Returns the scaled Height
	 *@param val 
	 *@return scaled Height
	 */
	private int scaleHeight(int val)
	{
		// Scales against a 1280 base; with screenHeight 1920, 84 becomes 1920*84/1280 = 126.
		return (screenHeight*val/1280);
	}
	/**
	 *initiates the views
	 */
	@SuppressLint("SetTextI18n") 
	private void initViews()
	{
		// Looks up each pack's frame, background, title, chip count and image views, and fills the
		// counts with the shared number format. Only packs 1, 2 and 5 have a remove-ads image
		// view. Must run before applyLayout, which reads all of these fields.
		bottomLine= (LinearLayout) findViewById(R.id.store_line_botom);
		packFrames[0]= (FrameLayout) findViewById(R.id.frm_1);
		backgroundImage1= (ImageView) findViewById(R.id.imgbg);
		titleText1=(TextView) findViewById(R.id.txt_title1);
		chipCountText1=(TextView) findViewById(R.id.txt_title10);
		chipsImage1=(ImageView) findViewById(R.id.imgchips1);
		removeAdsImage1=(ImageView) findViewById(R.id.imgRemovead1);
				
		packFrames[1]= (FrameLayout) findViewById(R.id.frm_2);
		backgroundImage2= (ImageView) findViewById(R.id.imgbg2);
		titleText2=(TextView) findViewById(R.id.txt_title2);
		chipCountText2=(TextView) findViewById(R.id.txt_title20);
		chipsImage2=(ImageView) findViewById(R.id.imgchips2);
		removeAdsImage2=(ImageView) findViewById(R.id.imgRemovead2);		
		packFrames[2]= (FrameLayout) findViewById(R.id.frm_3);
		backgroundImage3= (ImageView) findViewById(R.id.imgbg3);
		titleText3=(TextView) findViewById(R.id.txt_title3);
		chipCountText3=(TextView) findViewById(R.id.txt_title30);
		chipsImage3=(ImageView) findViewById(R.id.imgchips3);

		packFrames[3]= (FrameLayout) findViewById(R.id.frm_4);
		backgroundImage4= (ImageView) findViewById(R.id.imgbg4);
		titleText4=(TextView) findViewById(R.id.txt_title4);
		chipCountText4=(TextView) findViewById(R.id.txt_title40);
		chipsImage4=(ImageView) findViewById(R.id.imgchips4);

		packFrames[4]= (FrameLayout) findViewById(R.id.frm_5);
		backgroundImage5= (ImageView) findViewById(R.id.imgbg5);
		titleText5=(TextView) findViewById(R.id.txt_title5);
		chipCountText5=(TextView) findViewById(R.id.txt_title50);
		chipsImage5=(ImageView) findViewById(R.id.imgchips5);
		removeAdsImage3=(ImageView) findViewById(R.id.imgRemovead3);
		
		
		// The fifth chip count is hidden because the remove-ads item grants 0 chips.
		chipCountText1.setText(appConfig.numberFormat.format(chipAmounts[0]));
		chipCountText2.setText(appConfig.numberFormat.format(chipAmounts[1]));
		chipCountText3.setText(appConfig.numberFormat.format(chipAmounts[2]));
		chipCountText4.setText(appConfig.numberFormat.format(chipAmounts[3]));
		chipCountText5.setText(appConfig.numberFormat.format(chipAmounts[4]));
		chipCountText5.setVisibility(View.GONE);
		chipCountText1.setTypeface(appConfig.typeface);
		chipCountText2.setTypeface(appConfig.typeface);
		chipCountText3.setTypeface(appConfig.typeface);
		chipCountText4.setTypeface(appConfig.typeface);
		chipCountText5.setTypeface(appConfig.typeface);
		chipCountText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(25));
		chipCountText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(25));
		chipCountText3.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(25));
		chipCountText4.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(25));
		chipCountText5.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(25));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store);
		freeChipAnim =AnimationUtils.loadAnimation(getApplicationContext(), R.anim.freechipanim);
		rewardHelper=new FreeChipReward(getApplicationContext());
		// The fields take the config's dimensions crosswise, so scaleWidth scales by the config
		// height over 720 and scaleHeight by the config width over 1280.
		screenWidth=AppConfig.screenHeight;
		screenHeight=appConfig.screenWidth;
		buttonClickAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_click);
		
		backgroundFrame=(FrameLayout)findViewById(R.id.coine_per_bk);
		coinTitle=(TextView)findViewById(R.id.coin_title);
		coinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(50));
		coinTitle.setTypeface(appConfig.typeface);
		coinListView=(ListView)findViewById(R.id.coin_listview);
		closeButton=(ImageView)findViewById(R.id.close_btn_coin);
		closeButton.setOnClickListener(this);

		initHandler();
		initViews();
		try {
			// billingHelper is null on a new instance, so billing is set up once; a failure is
			// printed and the layout is still applied.
			if(billingHelper==null){
			createServiceConnection();
			startBilling();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		applyLayout();
		
	
	}
	/**
	 * Builds the connection that startBilling binds with. On connect it keeps the binder interface
	 * in billingService and requests SKU details for all five IDs, lowercased; on disconnect it
	 * clears billingService.
	 */
	private void createServiceConnection() {
		serviceConnection = new ServiceConnection() {
		    @Override
		    public void onServiceDisconnected(ComponentName name) {
		    	billingService = null;
		    }

		    @Override
		    public void onServiceConnected(ComponentName name, IBinder service) 
		    {
		    	billingService= IInAppBillingService.Stub.asInterface(service);
				ArrayList<String> productIds = new ArrayList<String>();
						
				for(int i=0;i<skuIds.length;i++)
					productIds.add(skuIds[i].toLowerCase());
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", productIds);
				queryPrices(querySkus);

			}
		};
	}
	
	/**
	 * Builds a handler on the creating thread's looper, the main thread here, that starts a
	 * purchase when other code sends what 2008 with the pack index in arg1. It applies the same
	 * checks as onClick.
	 */
	private void initHandler()
	{
		messageHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// 2008: buy request, arg1 holds the pack index
				if(msg.what== 2008)
					{

						int index= msg.arg1;
					try {
						// A remove-ads purchase is refused when the preference says ads are
						// already removed.
						if(PreferenceManager.isAdsRemoved() &&index ==4){
							showAlert("You have Already purchase this package\nPlease restore game", true);
							return false;
						}
						// An index outside 0 to 4 throws here and is caught below, so that message
						// is ignored.
						if(billingHelper!=null && mPurchaseFinishedListener!=null && skuIds[index].length()>0){
     	    					billingHelper.launchPurchaseFlow(Store.this, skuIds[index], 10001, mPurchaseFinishedListener);
     	    		} 
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});

		}
	

	/** Displays alert in the program
	 * @param msg the message to be displayed in the popup window
	 * @param shouldShowRestore true shows the title "ALERT", false shows "Purchase Failed"
	 */
	@SuppressLint("SetTextI18n") 
	void showAlert(String msg, boolean shouldShowRestore)
	{	
		// Cancels an alert that is still showing so the new one replaces it rather than stacking.
		try {
			if(alertDialog!=null && alertDialog.isShowing()){
				alertDialog.cancel();
				alertDialog=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is rebuilt on each call and sized with the same scale helpers as the store.
		alertDialog=new Dialog(Store.this, R.style.Theme_Transparent);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.alert_play_signin);	
		TextView tvTitle=(TextView) alertDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleHeight(20), scaleWidth(20), scaleHeight(20), scaleWidth(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(36)); 
		tvTitle.setTypeface(appConfig.typeface);
		if(shouldShowRestore){
			tvTitle.setText("ALERT");
		}
		else{
			tvTitle.setText("Purchase Failed");
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.line).getLayoutParams();
		layoutParams.height=  scaleWidth(4);
		layoutParams.width=  scaleHeight(600);

		final TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(appConfig.typeface);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(32)); 
		final Button btn1 = (Button) alertDialog.findViewById(R.id.button1);
		btn1.setTypeface(appConfig.typeface);
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(24)); 
		btn1.setText("Ok");
		// The Ok button is hidden, and the close button set visible below is what dismisses the
		// alert.
		btn1.setVisibility(View.GONE);

		layoutParams = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button1).getLayoutParams();
		layoutParams.height=  scaleWidth(60);
		layoutParams.width =  scaleHeight(120);
		layoutParams = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.button2).getLayoutParams();
		layoutParams.height=  scaleWidth(60);
		layoutParams.width =  scaleHeight(150);
		layoutParams.leftMargin=scaleHeight(20);

		layoutParams = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.tvMessage).getLayoutParams();
		layoutParams.topMargin=scaleWidth(30);
		layoutParams = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.llButtons).getLayoutParams();
		layoutParams.topMargin=scaleWidth(30);

		Button closeButton = (Button) alertDialog.findViewById(R.id.btnClose);
		closeButton.setVisibility(View.VISIBLE);
		
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		param.width=scaleHeight(84);
		param.height=scaleWidth(78);
		tvMessage.setText(msg);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClickSoundPlayer.play();
				alertDialog.dismiss();
			}
		});

		// The alert is skipped while the activity is finishing, since its window is going away.
		if(!isFinishing())
			alertDialog.show();
	}
	/**
	 * Asks the bound billing service for details of the given IDs and writes each returned price
	 * into prices and the matching buy button, matching productId case-insensitively. It runs on
	 * the UI thread because it changes button text. A response code other than 0, a null service
	 * or list, or bad JSON leaves the default prices, and the exceptions are printed.
	 */
	private void queryPrices(final Bundle bundle)
	{	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		
		try {
			
				// This is a synchronous binder call for items of type inapp.
				skuDetailsBundle = billingService.getSkuDetails(4, getPackageName(), "inapp", bundle );
				int response = skuDetailsBundle.getInt("RESPONSE_CODE");
				
				if(response==0)
				{
					ArrayList<String> skuDetails = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
					for (int i = 0; i < skuDetails.size(); i++) 
					{
						JSONObject object = new JSONObject(skuDetails.get(i));
						String price = object.getString("price");
						String sku = object.getString("productId");
						for (int j = 0; j < skuIds.length; j++)
						{
							if (sku.equalsIgnoreCase(skuIds[j]))
							{
								prices[j]=price;
								// Both arrays have five entries, and break stops at the first
								// matching SKU.
								if(j<buyButtons.length){
									buyButtons[j].setText(prices[j]);
								}
								break;
							}
						}
					}
				}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
			}
		});
	
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		try {
			if(billingHelper!=null)
				billingHelper.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(alertDialog!=null && alertDialog.isShowing()){
				alertDialog.cancel();
				alertDialog=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			backgroundFrame.setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 *For pausing the activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.close_from_right);
	}
	
	@Override
	public void onClick(View v) 
	{
		
			if(v==closeButton){
				ClickSoundPlayer.play();
				closeButton.startAnimation(buttonClickAnim);
				 finish();
				 overridePendingTransition(R.anim.none,R.anim.close_from_right);
			}
			else{
				for(int i=0;i<packFrames.length;i++){
					if(v==packFrames[i]){
						ClickSoundPlayer.play();
						
						try {
							// This is the same remove-ads guard as the 2008 message path.
							if(PreferenceManager.isAdsRemoved() &&i ==4){
								showAlert("You have Already purchase this package\nPlease restore game", true);
								return;
							}
							if(billingHelper!=null && mPurchaseFinishedListener!=null && skuIds[i].length()>0){
     	    					billingHelper.launchPurchaseFlow( this, skuIds[i], 10001, mPurchaseFinishedListener);
     	    		} 
						
					} catch (Exception e) {
						e.printStackTrace();
					}

					}
				}
			}
		
	}
	
	/**
	 *For resuming the activity
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		// Each resume records this store as the current activity and context in the shared
		// AppConfig.
		this.appConfig.currentActivity=this;
		this.appConfig.currentContext=this;

	}

}
