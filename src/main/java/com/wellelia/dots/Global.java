/*
 * Shared static state for the game: screen references, feature flags, power-up prices and amounts,
 * purchase SKU lists, and layout values. allocate builds the number text textures and the button
 * scale and reads a stored preference. calculateAdDemension derives the ad band layout. showRateMe
 * decides after a game whether to show a rating dialog, a Facebook connect dialog or a Facebook
 * publish dialog, trying them in that order and showing at most one per call. The toggles flip a
 * setting and persist it as "1" or "0".
 */
package com.wellelia.dots;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.wellelia.dots.Screens.BackgroundScreen;
import com.wellelia.dots.Screens.DialogScreen;
import com.wellelia.dots.Screens.EffectScreen;
import com.wellelia.dots.Screens.GameScreen;
import com.wellelia.dots.Screens.HelpScreen;
import com.wellelia.dots.Screens.MenuScreen;
import com.wellelia.dots.Screens.PowerScreen;
import com.wellelia.dots.Screens.ResultScreen;
import com.wellelia.dots.Screens.SettingScreen;
import com.wellelia.pixelengine.Graphics.PrimativeImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.DebugLog;
import com.wellelia.pixelengine.Utility.TFixedSizeArray;

import java.util.List;

public class Global {
	public static BackgroundScreen bgScreen;
    public static GameScreen gameScreen;    
    public static MenuScreen menuScreen;
    public static ResultScreen resultScreen;
    public static PowerScreen powerScreen;
    public static EffectScreen effectScreen;
    public static MainActivity mainActivity;
    public static HelpScreen helpScreen; 
    public static SettingScreen settingsScreen;
    public static Screen lastScreen;
    public static DialogScreen dialogScreen;
    
    public static TFixedSizeArray <PrimativeImage> mWhiteNumberTextures;
    public static TFixedSizeArray <PrimativeImage> mBlackNumberTextures;
    
    public static Typeface font;
    public static Typeface fontBold;
    
    public static boolean isSoundOn = false;
    public static boolean isNewPromo = false;
    public static boolean isAdOn = false;
    public static boolean isShowRateMe = true;
    public static boolean showPromo = true;
    public static boolean isSeasonal = false;
    public static boolean isInAppPurchase = false;
    public static boolean isParticleOn = false;
	public static float gameScale;
	
	public static String ean = "";
	public static float buttonScale;
	public static float rightPos;
	
	public static float adHeight = 0;
	public static float top = 0;
	public static float bottom = 0;
	public static float screenSpaceBottom = 0;
	public static float screenSpaceTop = 0;
	
	public static int POWEREXTENDTIME = 10;
	public static int POWEREXTENDAMOUNT = 5;
	public static int POWEREXTENDPRICE = 2000;
	public static int POWERSHRINKPRICE = 1000;
	public static int POWERSHRINKAMOUNT = 5;
	public static int POWEREXPANDPRICE = 4000;
	public static int POWEREXPANDAMOUNT = 5;
	public static int RATING_DOTS = 500;
	public static int SHARING_DOTS = 1000;
	public static int CONNECT_DOTS = 500;
	
	//IN-APP PURCHASE
	public static String SKU_DOTS10K;
	public static String SKU_DOTS5K;
	public static String SKU_DOTS15K;
	public static String SKU_DOTS25K;
	public static String SKU_DOTS50K;
	
	public static List<String> allConsumableSKUs;
	public static List<String> allPremiumSKUs;
	
	public static boolean isFacebook = false;
	public static boolean knowsMultiPage = false;
	
    public static void preload() {
        // Allocates the background texture at 1024x1024.
        ObjectRegistry.libraryPrimative.allocateTexture("background", 1024, 1024);
    }
    
    public static void allocate() {
		// Each table can hold 16 entries, and 12 are filled below.
		mWhiteNumberTextures = new TFixedSizeArray <PrimativeImage>(16);
		mBlackNumberTextures = new TFixedSizeArray <PrimativeImage>(16);
		
		// The view width cancels out: buttonScale is 4/5.2, about 0.769, or 4/6.2, about 0.645,
		// when in-app purchase is on.
		buttonScale = (ObjectRegistry.contextParameters.viewWidthInGame/5.2f)/(ObjectRegistry.contextParameters.viewWidthInGame/4);
		if(isInAppPurchase){
			buttonScale = (ObjectRegistry.contextParameters.viewWidthInGame/6.2f)/(ObjectRegistry.contextParameters.viewWidthInGame/4);
		}
        gameScale = ObjectRegistry.contextParameters.gameScale;
        
		font = PrimativeText.getTypefaceFromAsset("GenevaCY.dfont");
		fontBold = Typeface.create(font,Typeface.BOLD);
		PrimativeText pt;
		
        // Digits are added first, so an entry's index equals its digit value.
        for(int i = 0; i <= 9; i++){
        	pt = new PrimativeText();
        	pt.tf = font;
        	pt.textSize = 50;
        	pt.color = Color.BLACK;
        	pt.setText(i+"");
        	pt.id = i+"black";
        	pt.alignment = Paint.Align.CENTER;
        	pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
        	mBlackNumberTextures.add(pt);
        }
    	// "+" goes in at index 10 and, unlike the digits, gets no id.
    	pt = new PrimativeText();
    	pt.tf = font;
    	pt.textSize = 50;
    	pt.color = Color.BLACK;
    	pt.setText("+");
    	pt.alignment = Paint.Align.CENTER;
    	pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
    	mBlackNumberTextures.add(pt);
    	
    	// "-" goes in at index 11.
    	pt = new PrimativeText();
    	pt.tf = font;
    	pt.textSize = 50;
    	pt.color = Color.BLACK;
    	pt.setText("-");
    	pt.alignment = Paint.Align.CENTER;
    	pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
    	mBlackNumberTextures.add(pt);
        
        // The white table uses the same layout as the black one: digits 0–9, then "+" at 10 and
        // "-" at 11.
        for(int i = 0; i <= 9; i++){
        	pt = new PrimativeText();
        	pt.tf = font;
        	pt.textSize = 50;
        	pt.color = Color.WHITE;
        	pt.setText(i+"");
        	pt.id = i+"whie";
        	pt.alignment = Paint.Align.CENTER;
        	pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
        	mWhiteNumberTextures.add(pt);
        }
		
		pt = new PrimativeText();
    	pt.tf = font;
    	pt.textSize = 50;
    	pt.color = Color.WHITE;
    	pt.setText("+");
    	pt.alignment = Paint.Align.CENTER;
    	pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
    	mWhiteNumberTextures.add(pt);
    	
		pt = new PrimativeText();
    	pt.tf = font;
    	pt.textSize = 50;
    	pt.color = Color.WHITE;
    	pt.setText("-");
    	pt.alignment = Paint.Align.CENTER;
    	pt = ObjectRegistry.libraryPrimativeText.allocateText(pt);
    	mWhiteNumberTextures.add(pt);
        
        // Read from preferences; it is false when nothing is stored.
        knowsMultiPage = PixelHelper.getPrefBoolean("knowsMultiPage", false);
    }
    
    /**
     * Refreshes each of the two screens only if it has been created, then asks the renderer for a
     * text reload callback.
     */
    public static void updateDots(){
		if(powerScreen != null){
    		powerScreen.updateDots();
    	}
    	if(resultScreen != null){
    		resultScreen.updateDots();
    	}
		ObjectRegistry.gameRenderer.requestTextLoadCallback();
    }
    
    public static void reposition(){
       	Global.calculateAdDemension();
    }

	/**
	 * The ad band is 50 units per 320 of screen width. With viewWidth 640 it is 100 screen pixels;
	 * dividing by gameScale gives game units. top is the half view height minus that band, and
	 * screenSpaceTop is viewHeight minus 100.
	 */
	public static void calculateAdDemension() {
		float adHeightScreenSpace = 50f*ObjectRegistry.contextParameters.viewWidth/320f;
		adHeight = adHeightScreenSpace/ObjectRegistry.contextParameters.gameScale;
		top = ObjectRegistry.contextParameters.halfViewHeightInGame - adHeight;
		screenSpaceTop = ObjectRegistry.contextParameters.viewHeight - adHeightScreenSpace;
		
		DebugLog.e("Global.reposition()", "screenSpaceTop:" + screenSpaceTop + " top:" + top + " HalfViewHeightInGame:" + ObjectRegistry.contextParameters.halfViewHeightInGame + " ViewHeight:" + ObjectRegistry.contextParameters.viewHeight);
	}
	
	/**
	 * num is the game's score. It is compared with 50 and with the stored high score, but the
	 * dialog shows level.score.
	 */
	public static void showRateMe(int num){
		boolean showingDialog = false;
		if(Global.isShowRateMe){
			//apply constraints to triggers
			int gamesPlayed =  ((Database)ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();
			
			//at least 5 games played and a score of at least 50
			if(gamesPlayed >= 5 && num >= 50){
				// The count is stored as text; a value that is not numeric makes Integer.valueOf
				// throw NumberFormatException.
				Integer numRateAsked = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "numRateAsked"));
				// The rating prompt is offered for at most 6 asks (counts 0 to 5).
				if(numRateAsked < 6){
					//can only show once every 12 hours
					Float timeStamp = Float.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "rateTimeStamp"));
					float timeCurrent = System.currentTimeMillis()/60000L;
					// Both values are in minutes, so dividing by 60 gives hours; at least 12 hours
					// must have passed since the stored time.
					if((timeCurrent - timeStamp)/60f > 12){
						//games needed since the last request grow with the number of requests
						Integer lastLevelWon = Integer.valueOf(ObjectRegistry.gameDatabase.getStringDataFromTable("GameSetting", "value", "uniqueKey", "levelsWonOnRate"));
						// Only the first branch changes anything: counts 0–4 need 5 games since
						// the last ask and count 5 needs 10. For example, with count 5, 30 games
						// played and 22 stored, the gap is 8 and no dialog is shown.
						int dif = 5;
						if(numRateAsked > 4){
							dif = 10;
						} else if(numRateAsked > 2){
							dif = 5;
						}
						if((gamesPlayed - lastLevelWon) >= dif){
							((Database)ObjectRegistry.gameDatabase).incrementNumRateAsked();
							Global.dialogScreen.score = Global.gameScreen.level.score;
							Global.dialogScreen.setMessage(DialogScreen.RATE_GAME);
							Global.dialogScreen.activate();
							showingDialog = true;
						}
					}
				}
			} 
		}
		// Facebook connect is tried only when no rating dialog was shown.
		if(!showingDialog){
			showingDialog = showFacebookConnectDialog();
		}
		if(!showingDialog){
			int highScore = ((Database)ObjectRegistry.gameDatabase).getHighScore();
			// The publish prompt needs a logged-in user without publish permission and a score of
			// at least 50 that equals or beats the stored high score.
			if(MyFacebook.isLoggedIn && !MyFacebook.hasPublishPermission && highScore <= num && num >= 50){
				Global.dialogScreen.score = Global.gameScreen.level.score;
				Global.dialogScreen.setMessage(DialogScreen.FACEBOOK_PUBLISH);
				Global.dialogScreen.activate();
			}
		}
	}
	
	/**
	 * Returns true only when it shows the dialog. Before showing it, the current time and game
	 * count are stored, and the next prompt waits on them.
	 */
	public static boolean showFacebookConnectDialog(){
		if(!PixelHelper.getPrefBoolean("hasConnectedFacebook", false)){
			if(!MyFacebook.isLoggedIn){
				int gamesPlayed =  ((Database)ObjectRegistry.gameDatabase).getTotalNumGamesPlayed();
				//trigger connect dialog after at least 5 games played
				if(gamesPlayed >= 5){
					float timeCurrent = System.currentTimeMillis()/(1000f * 60f);
					float timeStamp = PixelHelper.getPrefLong("timeConnectAsked")/(1000f * 60f);
					float hours = (timeCurrent - timeStamp)/60f;
					// 0.16666667 hours is 10 minutes since the last connect prompt.
					if(hours >= 0.16666667f){
						int gamesPlayedLastTime = PixelHelper.getPrefInt("gamesPlayedOnConnect", 0);
						int dif = 5;
						// At least 5 more games must have been played since the game count stored
						// at the last prompt.
						if(gamesPlayed - gamesPlayedLastTime >= dif){
							PixelHelper.setPrefLong("timeConnectAsked", System.currentTimeMillis());
							PixelHelper.setPrefInt("gamesPlayedOnConnect", gamesPlayed);
							Global.dialogScreen.score = Global.gameScreen.level.score;
							Global.dialogScreen.setMessage(DialogScreen.FACEBOOK_CONNECT);
							Global.dialogScreen.activate();
							return true;
						}
					}
				}
			}
		}
		return false;
	}
    
    /**
     * Flips the engine's sound flag, not Global.isSoundOn, then saves it and applies it to the
     * sound system.
     */
    public static void toggleSound(){
		PixelEngineSettings.isSoundOn = !PixelEngineSettings.isSoundOn;
  		ObjectRegistry.gameDatabase.updateSetting("sound", PixelEngineSettings.isSoundOn ? "1" : "0");
  		ObjectRegistry.soundSystem.setSound(PixelEngineSettings.isSoundOn);
	}
    
    /**
     * Dot.selectDot and unselectDot run their animations only while this flag is on.
     */
    public static void toggleParticle(){
 		isParticleOn = !isParticleOn;
 		ObjectRegistry.gameDatabase.updateSetting("particle", isParticleOn ? "1" : "0");
    }
}
