/*
 * Sends one card request to the server, chosen by the action string, and applies the answer to the
 * global card list. The constructor builds the POST parameters and starts CardRequestTask at once.
 * An empty action saves a copy of the current CardInfo, "Delete" sends a card id, and any other
 * action fetches the cards for the stored e-mail. onPreExecute sets the URL and may show a
 * progress dialog; onPostExecute updates GlobalApplication.cards and the wallet limits.
 */
package model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prideno.app.ShowSavedCards;
import com.network.request.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileCardSaver
{
	CardInfo card;
	String url = "";
	Activity activity;
	PreferenceStore prefs;
	GlobalApplication app;
	String action = "";
	List<NameValuePair> params;
	ProgressDialog progressDialog;
	
	/**
	 * vendor is read only by "Delete", where it is sent as the card id; actions are matched
	 * ignoring case.
	 */
	public ProfileCardSaver(Activity inputActivity, String inputAction, String vendor)
	{
		this.activity = inputActivity;
		this.action = inputAction;
		prefs = new PreferenceStore(activity);
		params = new ArrayList<NameValuePair>();
		card = CardInfo.getInstance();
		
		// Save the current card, kept as an entry of its own: the current card is emptied by the
		// next payment
		if(inputAction.equalsIgnoreCase(""))
		{
			card = new CardInfo();
			card.number = CardInfo.getInstance().number;
			card.holderName = CardInfo.getInstance().holderName;
			card.expiryMonth = CardInfo.getInstance().expiryMonth;
			card.expiryYear = CardInfo.getInstance().expiryYear;
			card.cardType = CardInfo.getInstance().cardType;
			card.category = CardInfo.getInstance().category;
			card.verifyStatus = "0";
			params.clear();
			params.add(new BasicNameValuePair("card_no", card.number));
			params.add(new BasicNameValuePair("card_holder", card.holderName));
			params.add(new BasicNameValuePair("card_month", card.expiryMonth));
			params.add(new BasicNameValuePair("card_year", card.expiryYear));
			params.add(new BasicNameValuePair("card_type", card.cardType));
			params.add(new BasicNameValuePair("card_category", card.category));
			params.add(new BasicNameValuePair("email_id", prefs.getEmailId()));
		}
		else if(inputAction.equalsIgnoreCase("Delete"))
		{
			params.clear();
			params.add(new BasicNameValuePair("card_id", vendor));
		}
		else
		{
			params.clear();
			params.add(new BasicNameValuePair("email_id", prefs.getEmailId()));
		}
		// The task is started from the constructor, so building an instance is enough to send the
		// request.
		app = GlobalApplication.getInstance();
		new CardRequestTask().execute();
	}
	
	final class CardRequestTask extends AsyncTask
	{
		private String doRequest()
		{
			String result = null;
			try
			{
				// url is set in onPreExecute, which runs on the UI thread before this. A failed
				// post prints the error and yields null.
				result = HttpHelper.httpPost(url, params);
				System.out.println(result);
			}
			catch (Exception inputError)
			{
				inputError.printStackTrace();
			}
			return result;
		}

		@Override
		protected final Object doInBackground(Object[] args)
		{
			return doRequest();
		}

		@Override
		protected final void onPostExecute(Object inputResult)
		{
			String result = (String) inputResult;
			if(progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if(action.equalsIgnoreCase(""))
			{
				JSONObject responseData = null;
				try
				{
					// A failed request gives no result, which is handled like a malformed one
					if (result == null)
						throw new JSONException("No server response");
					responseData = new JSONObject(result);
					// Only status "1" stores the returned card_id on the copy and adds the copy to
					// GlobalApplication.cards; any other status or error leaves the list
					// unchanged.
					if(responseData.getString("status").equalsIgnoreCase("1"))
					{
						card.cardId = responseData.getString("card_id");
						GlobalApplication.cards.add(card);
					}
				}
				catch (JSONException inputError)
				{
					inputError.printStackTrace();
				}
			}
			else if(action.equalsIgnoreCase("Delete"))
			{
			}
			else
			{
				// Fetch answer: the list is cleared before "your_card" is read, so a missing array
				// leaves it empty. A missing walletLimit or usedLimit stops after the cards were
				// already replaced.
				try
				{
					if (result == null)
						throw new JSONException("No server response");
					JSONObject parent = new JSONObject(result);
					GlobalApplication.cards.clear();
					JSONArray cards = parent.getJSONArray("your_card");
					GlobalApplication.parseCards(cards);
					
					app.walletLimit = parent.getInt("walletLimit");
					app.walletUsed = parent.getInt("usedLimit");
					
					// The answer only navigates when the owning activity's class name contains
					// "SettingsActivity": to ShowSavedCards if any card exists, otherwise a toast
					// and finish.
					String clazzName = activity.getClass().getName();
					System.out.println(clazzName + " has executed this code");
					
					if(clazzName.contains("SettingsActivity"))
					{
						System.out.println(clazzName + " has executed this code");
						if(GlobalApplication.cards.size() > 0)
						{
							activity.startActivity(new Intent(activity, ShowSavedCards.class));
						}
						else
						{
							Toast.makeText(activity, "Sorry you have no saved card", Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute()
		{
			// Every action posts to AppConfig.getCardsUrl. Only actions other than "", "Delete"
			// and "GetCards" show a progress dialog with the action text as its message, which
			// onPostExecute dismisses.
			if(action.equalsIgnoreCase(""))
			{
				url = AppConfig.getCardsUrl;
			}
			else if(action.equalsIgnoreCase("Delete"))
			{
				url = AppConfig.getCardsUrl;
			}
			else if(action.equalsIgnoreCase("GetCards"))
			{
				url = AppConfig.getCardsUrl;
			}
			else
			{
				url = AppConfig.getCardsUrl;
				progressDialog = ProgressDialog.show(activity, "", action);
			}
			super.onPreExecute();
		}
	}
}
