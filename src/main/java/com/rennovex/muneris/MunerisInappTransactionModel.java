/*
 * Holds one pending transaction's fields. id is the database row id and is left out of the JSON
 * that getJSONStringData builds.
 */
package com.rennovex.muneris;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One award from a Muneris product message, kept as a pending transaction until the game has it.
 */
public class MunerisInappTransactionModel {
	public long id;
	public String currency;
	public String currencyType;
	public String paymentGateway;
	public String transactionTimeStamp;
	public String awardCurrencyType;
	public String displayMsg;
	public String productId;

	public String getJSONStringData() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a null field is left out of the
			// JSON rather than written as null.
			json.put("currency", currency);
			json.put("currencyType", currencyType);
			json.put("paymentGateway", paymentGateway);
			json.put("transactionTimeStamp", transactionTimeStamp);
			json.put("awardCurrencyType", awardCurrencyType);
			json.put("displayMsg", displayMsg);
			json.put("productId", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
