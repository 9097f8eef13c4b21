/*
 * Extends the engine with the game's bootstrap: it opens the game database, builds every screen
 * into Global, and on platforms flagged for in-app purchases sets up the store catalogue and
 * purchase handling. Android and Amazon share one set of three dot-pack products; Nook uses a
 * different set and fills the shared inventory locally from JSON records. The consume callback
 * credits the bought pack's dots to the database inventory, refreshes the shown count and thanks
 * the player. The purchase handler's setup is called last, once the SKU lists and every callback
 * are registered.
 */
package com.wellelia.dots;

import android.content.Context;

import com.wellelia.dots.Screens.BackgroundScreen;
import com.wellelia.dots.Screens.DialogScreen;
import com.wellelia.dots.Screens.EffectScreen;
import com.wellelia.dots.Screens.GameScreen;
import com.wellelia.dots.Screens.HelpScreen;
import com.wellelia.dots.Screens.MenuScreen;
import com.wellelia.dots.Screens.PowerScreen;
import com.wellelia.dots.Screens.ResultScreen;
import com.wellelia.dots.Screens.SettingScreen;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPArryCallback;
import com.wellelia.pixelengine.Callbacks.PixelIAPCallback;
import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.InAppPurchase.AmazonIAP;
import com.wellelia.pixelengine.InAppPurchase.GoogleIAP;
import com.wellelia.pixelengine.InAppPurchase.Inventory;
import com.wellelia.pixelengine.InAppPurchase.PixelIAP;
import com.wellelia.pixelengine.InAppPurchase.Purchase;
import com.wellelia.pixelengine.InAppPurchase.SkuDetails;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.PixelEngineSettings;
import com.wellelia.pixelengine.PixelHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEngine extends Engine {
	
	/**
	 * These seven fields are joined in the fixed order 1, 10, 16, 2, 13, 12, 15 (not field order)
	 * to form the key given to GoogleIAP, so that order must be kept.
	 */
	String base64EncodedPublicKey = "YOUR_PLAY_PUBLIC_KEY_PART_1";
	String base64EncodedPublicKey2 = "YOUR_PLAY_PUBLIC_KEY_PART_4";
	String base64EncodedPublicKey10 = "YOUR_PLAY_PUBLIC_KEY_PART_2";
	String base64EncodedPublicKey12 = "YOUR_PLAY_PUBLIC_KEY_PART_6";
	String base64EncodedPublicKey13 = "YOUR_PLAY_PUBLIC_KEY_PART_5";
	String base64EncodedPublicKey15 = "YOUR_PLAY_PUBLIC_KEY_PART_7";
	String base64EncodedPublicKey16 = "YOUR_PLAY_PUBLIC_KEY_PART_3";
	
	public MyEngine(Context context) {
		super(context);
	}
	
	@Override
	public void onBootstrap() {
		// call the database before all else
		ObjectRegistry.gameDatabase = new Database(ObjectRegistry.context, 3);
		
		// Screens live in Global, where MainActivity reads gameScreen and dialogScreen to show the
		// pause dialog in onPause.
		Global.menuScreen = new MenuScreen();
		Global.resultScreen = new ResultScreen();
		Global.powerScreen = new PowerScreen();
		Global.menuScreen = new MenuScreen();
		Global.gameScreen = new GameScreen();
		Global.dialogScreen = new DialogScreen();
		Global.helpScreen = new HelpScreen();
		Global.settingsScreen = new SettingScreen();
		Global.bgScreen = new BackgroundScreen();
		Global.effectScreen = new EffectScreen();
		
		// MainActivity sets isSupportIAP for the android, amazon and nook platforms but not for
		// others.
		if (PixelEngineSettings.isSupportIAP) {
		    if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.android)) {
		    	// Android uses packs of 5k, 15k and 50k dots; the Nook branch below uses 10k, 25k
		    	// and 50k instead.
		    	Global.SKU_DOTS5K = "dots5k";
		    	Global.SKU_DOTS15K = "dots15k";
		    	Global.SKU_DOTS50K = "dots50k";
		    	
		    	Global.allConsumableSKUs = Arrays.asList(new String[] { 
		    			Global.SKU_DOTS5K, 
		    			Global.SKU_DOTS15K, 
		    			Global.SKU_DOTS50K, 
		    			});
		    	
		        // The Google handler is given the context and the assembled public key.
		        ObjectRegistry.pixelIAP = new GoogleIAP(ObjectRegistry.context,
		        		base64EncodedPublicKey + base64EncodedPublicKey10 + base64EncodedPublicKey16 
		        		+ base64EncodedPublicKey2 + base64EncodedPublicKey13 + base64EncodedPublicKey12 + base64EncodedPublicKey15);
		    } else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.amazon)) {
		    	Global.SKU_DOTS5K = "dots5k";
		    	Global.SKU_DOTS15K = "dots15k";
		    	Global.SKU_DOTS50K = "dots50k";
		    	
		    	Global.allConsumableSKUs = Arrays.asList(new String[] { 
		    			Global.SKU_DOTS5K, 
		    			Global.SKU_DOTS15K, 
		    			Global.SKU_DOTS50K, 
		    			});
		    	
		        ObjectRegistry.pixelIAP = new AmazonIAP();
		    } else if (PixelEngineSettings.Platform.equals(PixelEngineSettings.PlatformType.nook)) {
		    	Global.SKU_DOTS10K = "dots10k";
		    	Global.SKU_DOTS25K = "dots25k";
		    	Global.SKU_DOTS50K = "dots50k";
		    	
		    	Global.allConsumableSKUs = Arrays.asList(new String[] { 
		    			Global.SKU_DOTS10K, 
		    			Global.SKU_DOTS25K, 
		    			Global.SKU_DOTS50K, 
		    			});
		    	
		    	// Nook product details are built here rather than fetched: each JSON record
		    	// carries id, type, price, title, description, service ID and secret, and is added
		    	// to the shared inventory as SkuDetails.
		    	Inventory inventory = PixelIAP.getInventory();
		    	
		    	// A JSONException stops the remaining records and is swallowed, leaving only the
		    	// items added before it.
		    	try {
		    		JSONObject item1 = new JSONObject();
		    		item1.put("productId", Global.SKU_DOTS10K);
		    		item1.put("type", "consumable");
		    		item1.put("price", "$1.99");
		    		item1.put("title", "10,000 Points");
		    		item1.put("description", "10,000 Points");
		    		item1.put("serviceID", "YOUR_NOOK_SERVICE_ID_1");
		    		item1.put("inAppSecret", "YOUR_NOOK_IN_APP_SECRET_1");
		    		
		    		SkuDetails skuDetails1 = new SkuDetails(item1);
		    		inventory.addSkuDetails(skuDetails1);

		    		JSONObject item2 = new JSONObject();
		    		item2.put("productId", Global.SKU_DOTS25K);
		    		item2.put("type", "consumable");
		    		item2.put("price", "$2.99");
		    		item2.put("title", "25,000 Points");
		    		item2.put("description", "25,000 Points");
		    		item2.put("serviceID", "YOUR_NOOK_SERVICE_ID_2");
		    		item2.put("inAppSecret", "YOUR_NOOK_IN_APP_SECRET_2");
		    		
		    		SkuDetails skuDetails2 = new SkuDetails(item2);
		    		inventory.addSkuDetails(skuDetails2);

		    		JSONObject item3 = new JSONObject();
		    		item3.put("productId", Global.SKU_DOTS50K);
		    		item3.put("type", "consumable");
		    		item3.put("price", "$3.99");
		    		item3.put("title", "50,000 Points");
		    		item3.put("description", "50,000 Points");
		    		item3.put("serviceID", "YOUR_NOOK_SERVICE_ID_3");
		    		item3.put("inAppSecret", "YOUR_NOOK_IN_APP_SECRET_3");
		    		
		    		SkuDetails skuDetails3 = new SkuDetails(item3);
		    		inventory.addSkuDetails(skuDetails3);

		    	} catch (JSONException consumableException) {

		    	}

		    }
		
		    // Registers the consumable list for the chosen platform, then the premium list from
		    // Global.
		    ObjectRegistry.pixelIAP.addToConsumable(Global.allConsumableSKUs);
		    ObjectRegistry.pixelIAP.addToPremium(Global.allPremiumSKUs);
		    // Matches the consumed SKU against each known pack and credits that many dots, so
		    // dots25k adds 25000; an unmatched SKU adds nothing but still refreshes the count and
		    // shows the thank-you alert.
		    ObjectRegistry.pixelIAP.setOnConsumeProduct(new PixelIAPCallback() {
				@Override
				public void doCallback(Purchase pixelPruchase) {
					if (pixelPruchase.getSku().equals(Global.SKU_DOTS5K)) {
						((Database) ObjectRegistry.gameDatabase).addInventory("dots", 5000);
						
					} else if (pixelPruchase.getSku().equals(Global.SKU_DOTS10K)) {
						((Database) ObjectRegistry.gameDatabase).addInventory("dots", 10000);
						
					} else if (pixelPruchase.getSku().equals(Global.SKU_DOTS15K)) {
						((Database) ObjectRegistry.gameDatabase).addInventory("dots", 15000);
						
					} else if (pixelPruchase.getSku().equals(Global.SKU_DOTS25K)) {
						((Database) ObjectRegistry.gameDatabase).addInventory("dots", 25000);
						
					} else if (pixelPruchase.getSku().equals(Global.SKU_DOTS50K)) {
						((Database) ObjectRegistry.gameDatabase).addInventory("dots", 50000);
						
					}
					Global.updateDots();
					PixelHelper.alert("Thank you for your purchase!");
				}
		    });
		    
		    // The premium-bought, premium-found and inventory-finished callbacks are registered
		    // with empty bodies, so those events cause no game action.
		    ObjectRegistry.pixelIAP.setOnPremiumBought(new PixelIAPCallback() {
				@Override
				public void doCallback(Purchase pixelPruchase) {
				}
		    });
		    
		    ObjectRegistry.pixelIAP.setOnPremiumFound(new PixelIAPArryCallback() {
				@Override
				public void doCallback(ArrayList<Purchase> pixelPrucharseArry) {
					
				}
			});
		    
		    ObjectRegistry.pixelIAP.setOnInventoryFinish(new GenericCallback() {
		        @Override
		        public void doCallback() {
		        }
		    });
		
		    // Called after the SKU lists and all callbacks are registered on the handler.
		    ObjectRegistry.pixelIAP.setup();
		}
	}
}
