/*
 * Bridges a Muneris virtual store to native game code for purchases, price lookup and awarding
 * delivered currency. buyProduct starts a purchase, and the purchase callback closes the native
 * progress and flow markers it opened. Product queries fill a shared package map that price
 * lookups read. Each delivered product message is stored as a transaction row, and only one award
 * runs at a time, gated by isTransactionInProgress and tracked by id. removeBuyPending deletes the
 * current award's row and reopens the gate, consumePendingItems starts the next one, and init must
 * run first with an Activity as the context.
 */
package com.rennovex.muneris;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import muneris.android.Muneris;
import muneris.android.virtualstore.AppStoreInfo;
import muneris.android.virtualstore.Product;
import muneris.android.virtualstore.ProductMessage;
import muneris.android.virtualstore.ProductMessageCallback;
import muneris.android.virtualstore.ProductPackage;
import muneris.android.virtualstore.ProductPackageBundle;
import muneris.android.virtualstore.PurchaseStatusCallback;
import muneris.android.virtualstore.VirtualStore;
import muneris.android.virtualstore.VirtualStoreCallback;
import muneris.android.virtualstore.exception.VirtualStoreException;

import org.json.JSONArray;
import org.json.JSONException;

public class MunerisInAppHelper {
	
	private static Context context;
	private static String txtMsg;
	public static String PREFS_NAME = "";		// initialize this variable
	private static Product productToBuy = null;
	private static ProgressDialog pdialog = null;
	private static String productId = ""; 
	/**
	 * Database row id of the award now in progress; 0 means none, and removeBuyPending deletes
	 * only when it is above 0.
	 */
	private static long id = 0; 
	/**
	 * Set when an award is handed to native code and cleared by removeBuyPending; while set, new
	 * messages are only stored and wait for consumePendingItems.
	 */
	private static boolean isTransactionInProgress = false;
	
	 /**
	  * Created on the first successful package query and appended to on each later one, so
	  * repeated queries can add the same package again.
	  */
	 private static List<ProductPackage> localProductPackages = null; 
	 /**
	  * Keyed by package id, so a repeated id replaces the earlier entry; its size decides whether
	  * queryMultipleProducts queries at all.
	  */
	 private static Map<String, ProductPackage> productsDictionary = new HashMap<String, ProductPackage> ();
	
	/**
	 * Every branch of both callbacks hides the native progress and ends the flow, matching the
	 * show and start calls made in buyProduct.
	 */
	static PurchaseStatusCallback productPurchaseCB = new PurchaseStatusCallback() {
		public void onProductPackagesRestore(List<ProductPackage> packages,
				VirtualStoreException exception) {
			if (exception == null) {
				ScareCrowLogNative.LogV("MunerisInAppHelper", "onProductPackagesRestore success callback productToBuy " + productId);
				// A successful restore is reported to native code as onConsumeFailed with code
				// 1008, the same code the failed purchase branch sends.
				onConsumeFailed(1008);
				inAppHideProgress();
				inAppFlowEnded();
			} else {
				ScareCrowLogNative.LogV("MunerisInAppHelper", "onProductPackagesRestore failed callback productToBuy " + productId);
				inAppHideProgress();
				inAppFlowEnded();
			}
		}

		public void onProductPackagePurchase(ProductPackage purchased,
				VirtualStoreException exception) {
			if (exception == null) {
				ScareCrowLogNative.LogV("MunerisInAppHelper", "onProductPackagePurchase success callback");
				inAppHideProgress();
				inAppFlowEnded();
			} else {
				ScareCrowLogNative.LogV("MunerisInAppHelper", "onProductPackagePurchase failed callback");
				onConsumeFailed(1008);
				inAppHideProgress();
				inAppFlowEnded();
			}
		}
	};
	
	static ProductMessageCallback productMessageCB = new ProductMessageCallback() {
		public void onProductMessageReceive(ProductMessage productMessage) {
			ArrayList<ProductPackageBundle> productPackageBundleList  = productMessage.getProductPackageBundles();
			int size = productPackageBundleList.size();
			for(int i=0; i<size; i++) {
			MunerisInappTransactionModel model;
			ProductPackageBundle productPackageBundle = productPackageBundleList.get(i);
			ScareCrowLogNative.LogV("Muneris Message recieved", "SCInAppOverlay ProductMEssageRecieved source: " + productMessage.getSource() + " quantity : " + productPackageBundle.getQuantity());
			Product p = productPackageBundle.getProduct();
			// txtMsg is shared and overwritten on each loop step, so every bundle of one message
			// carries the same text.
			txtMsg = productMessage.getText("");
			if (productMessage.getSource().equals("iap")) {
				// Purchase Coins
				model = new MunerisInappTransactionModel();
            	// Quantity becomes a string, e.g. 50 gives "50"; the timestamp is whole seconds,
            	// e.g. 1234567 ms gives "1234".
            	model.currency = productPackageBundle.getQuantity() + "";
            	model.currencyType = p.getName();
            	model.paymentGateway = "Google";
            	model.transactionTimeStamp = System.currentTimeMillis()/1000 + "";
            	model.awardCurrencyType = productMessage.getSource();
            	model.displayMsg = txtMsg;
            	model.productId = productMessage.getPackageId();
            	
            	// Only a row stored while no award runs keeps its id and goes to native code at
            	// once; later rows wait in the database.
            	if (isTransactionInProgress == false) {
            		id = MunerisInappDatabaseHelper.getInstance().addTransaction(model);
            		isTransactionInProgress = true;
            		awardCurrency(0, model.getJSONStringData());
            	} else {
            		MunerisInappDatabaseHelper.getInstance().addTransaction(model);
            	}
			}
			else {
				// add an entry to db.
				
				model = new MunerisInappTransactionModel();
            	model.currency = productPackageBundle.getQuantity() + "";
            	model.currencyType = p.getName();
            	model.paymentGateway = "Google";
            	model.transactionTimeStamp = System.currentTimeMillis()/1000 + "";
            	model.awardCurrencyType = productMessage.getSource();
            	model.displayMsg = txtMsg;
            	// Non-iap sources store an empty product id and are awarded through
            	// awardFreeCurrency instead.
            	model.productId = "";
            	
            	if (isTransactionInProgress == false) {
            		isTransactionInProgress = true;
            		id = MunerisInappDatabaseHelper.getInstance().addTransaction(model);
            		awardFreeCurrency(0, model.getJSONStringData());
            	} else {
            		MunerisInappDatabaseHelper.getInstance().addTransaction(model);
            	}
			}
		}
		}
	};
	
	private static VirtualStoreCallback queryProductCB = new VirtualStoreCallback() {
		public void onProductsQuery(List<Product> queriedProducts, VirtualStoreException exception) {
			if (exception == null) {
				// With several results the last one wins; an empty list leaves productToBuy
				// unchanged.
				for (Product product : queriedProducts) {
					productToBuy = product;
				}
			} else {
				productToBuy = null;
			}
		}
		
		@Override
		public void onProductPackagesQuery(List<ProductPackage> queriedProductPackages, VirtualStoreException exception) {
			if (exception == null) {
				if(localProductPackages == null) localProductPackages = new ArrayList<ProductPackage>();
				for (ProductPackage p : queriedProductPackages) {
					System.out.println("QZ p: " + p.getPackageId());
					localProductPackages.add(p);
					productsDictionary.put(p.getPackageId(), p);
				}
				
			} else {
				System.out.println("QZ exception occured: " + exception.getLocalizedMessage());
			}
		}
	};
	
	public static void init(Context cont, String sharedPrefsName) {
		
		context = cont;
		PREFS_NAME = sharedPrefsName;
		Muneris.setCallback(productMessageCB);
}
	
	/**
	 * Requires init with an Activity, because the context is cast for the store call. A null id
	 * does nothing; otherwise progress is shown and the flow started before the request, so the
	 * purchase callback can close both.
	 */
	public static void buyProduct(String productId){		
		MunerisInAppHelper.productId = productId;
		if(MunerisInAppHelper.productId != null){			
			inAppShowProgress();
			inAppFlowStarted();				
			Muneris.addCallback(productPurchaseCB);
			ScareCrowLogNative.LogV("Muneris InAppHelper", "making purchase request - product id: " + productId);
			VirtualStore.purchase(productId, (Activity) context);
		}
	}
	

	
	/**
	 * Reads only the map filled by onProductPackagesQuery; an unqueried id or a package without
	 * store info yields an empty string.
	 */
	public static String getLocalizedPriceForProductId(String packageName){
		ProductPackage productPackage = productsDictionary.get(packageName);
		if(productPackage == null) return "";
		AppStoreInfo storeInfo = productPackage.getAppStoreInfo();
		if(storeInfo != null)
			return storeInfo.getLocalPriceWithCurrency();
		else
			return "";
	}
	
	
	/**
	 * Runs only while the map is empty, so once any package has arrived later calls send no query.
	 * Input is a JSON array of package ids, e.g. ["a","b"] becomes a two-element array; a parse
	 * error is printed and the query is still sent.
	 */
	public static void queryMultipleProducts(String productsIdString){
    	if(productsDictionary.size() == 0){
    	Muneris.setCallback(queryProductCB);
    	// parse the products packageIds
    	JSONArray jArray;
    	String[] productsList = null;
		try {
			jArray = new JSONArray(productsIdString);
			productsList = new String[jArray.length()];
	    	for(int i = 0; i < jArray.length(); i++){
	    		
	    		String pId = jArray.getString(i);
	    		System.out.println("QZ pId: " + pId);
	    		productsList[i] = pId;
	    	}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		VirtualStore.queryProductPackages(productsList);
    	}
    }
	
	/**
	 * Queries the store only for an id missing from the package map; the result lands in
	 * onProductsQuery, which sets productToBuy.
	 */
	public static void queryProduct(String productId){
		
		ProductPackage productPackage = productsDictionary.get(productId);
		if(productPackage == null){
			Muneris.setCallback(queryProductCB);
			VirtualStore.queryProducts(productId);
		}
    }
		
	
	
	/**
	 * These bodies are native; Java only calls into them, passing quantities, ids or JSON strings.
	 */
	public static native void onPurchaseSuccessful(int quantity, String productId);
	public static native void onPurchaseFailed(int quantity);
	public static native void onResult(int quantity);
	public static native void addGems(int count);
	public static native void addCoins(int count);
	public static native void inAppStarted();
	public static native void inAppEnded();
	public static native void inAppShowProgress();
	public static native void inAppHideProgress();

	public static void inAppFlowStarted() {
		inAppStarted();
	}
	
	public static void inAppFlowEnded() {
		inAppEnded();
	}

	public static native void awardCurrency(int index, String jsonData);
	
	public static native void onConsumeSuccessful(int index, String productName);
	public static native void onConsumeFailed(int i);
	
	public static native void awardFreeCurrency(int index, String jsonData);
	
	public static void consumePendingItems() {
		// Fetch all the pending transactions, if any
		// If it is a free currency, award that free currency
		// Else, award the premium currency
		checkNextPendingTransactionAndProceed();
	}
	
	/**
	 * Handles only the first row returned; while an award is running it starts nothing, so
	 * repeated calls begin at most one award.
	 */
	private static void checkNextPendingTransactionAndProceed() {
		// Fetch the top currency from the array of the returned values
		// Perform the appropiate step via a call to the Jni function
		ArrayList<MunerisInappTransactionModel> transactionsArray = MunerisInappDatabaseHelper.getInstance().getAllPendingTransactions();
		
		if (transactionsArray.size() > 0) {
			MunerisInappTransactionModel model = transactionsArray.get(0);
			// The id of an award already in progress stays, so removeBuyPending deletes its row.
			if (isTransactionInProgress == false) {
				MunerisInAppHelper.id = model.id;
			}
			// Rows saved from iap messages go to awardCurrency and all others to
			// awardFreeCurrency, matching the choice made in onProductMessageReceive.
			if (model.awardCurrencyType.equals("iap")) {
				// It is a premium item
				if (isTransactionInProgress == false) {
					isTransactionInProgress = true;
					MunerisInAppHelper.awardCurrency(0, model.getJSONStringData());
				}
			} else {
				// It is a free item
				if (isTransactionInProgress == false) {
					isTransactionInProgress = true;
					MunerisInAppHelper.awardFreeCurrency(0, model.getJSONStringData());
				}
			}
		}
	}

	/**
	 * Clears the gate even when nothing is deleted; id is kept when the delete affects no rows, so
	 * a later call retries the same row.
	 */
	public static void removeBuyPending() {
		 isTransactionInProgress = false;
     	if(id > 0) {
     		int rowCount = MunerisInappDatabaseHelper.getInstance().deleteTransaction(id);
     		if (rowCount > 0) {
     			id = 0;
     		}
     	}
	}
	
	/**
	 * Returns early on null or empty text; the toast is posted to the UI thread, which requires
	 * context to be an Activity.
	 */
	private static void toast(final String str) {
		if (str==null || str.equals("")) {
			return;
		}
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
