/*
 * Checks in the background whether the promo image stored for one payment type still matches the
 * server. doInBackground sends a GET to AppConfig.checkImageUrl with the request parameters
 * appended. onPostExecute then runs on the UI thread and reads the "name" field of the JSON
 * answer. It compares that name with the one kept in PreferenceStore for the type. If they match
 * and the cached file exists, AppConfig.debugFlag is set; otherwise the flag is cleared and a
 * PromoImageTask is started for the new name.
 */
package model;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.network.request.HttpHelper;

import java.io.File;

import org.json.JSONObject;

public final class NameCheckTask extends AsyncTask
{
	Activity activity;
	PreferenceStore prefs;
	String requestParam;
	String paymentType = "";
	ResponseCallback callback;
	
	/**
	 * Without a callback, onPostExecute only does the image check and reports nothing back.
	 */
	public NameCheckTask(String paymentType, Activity activity, String requestParams)
	{
		this.paymentType = paymentType;
		this.activity = activity;
		this.requestParam = requestParams;
		prefs = new PreferenceStore(activity);
	}
	
	public NameCheckTask(String paymentType, Activity activity, String requestParams, ResponseCallback callback)
	{
		this.paymentType = paymentType;
		this.activity = activity;
		this.requestParam = requestParams;
		this.callback = callback;
		prefs = new PreferenceStore(activity);
	}

    /**
     * Any exception from the GET, such as a network failure, is printed and becomes a null result,
     * which onPostExecute skips.
     */
    private String doRequest()
    {
        String result = null;
        try
        {
            result = HttpHelper.httpGet(AppConfig.checkImageUrl + requestParam);
        }
        catch (Exception inputError)
        {
            inputError.printStackTrace();
        }
        return result;
    }
    
    private void checkName(String current, String newName, String imageType)
    {
    	// The cached file is looked up as AppConfig.cacheDir followed by the stored name; for
    	// example, a stored "a.png" is checked at cacheDir + "a.png".
    	File image = new File (Uri.parse(AppConfig.cacheDir + current).toString());
    	// Names compare ignoring case, so "Promo.png" and "promo.png" count as the same image. An
    	// equal name whose file is gone still starts a new PromoImageTask.
    	if (current.equalsIgnoreCase(newName) && image.exists())
        {
        	AppConfig.debugFlag = true;
        }
        else
        {
        	AppConfig.debugFlag = false;
        	new PromoImageTask(activity, imageType, prefs, current).execute(newName);
        }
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
        super.onPostExecute(result);
        if(result != null)
        {
        	try
        	{
        		JSONObject json = new JSONObject(result);
            	String name = json.getString("name");
            	// An empty name, or a payment type other than the four below, leaves the flag and
            	// the cache untouched.
            	if(name.length() > 0)
            	{
            		if (paymentType.equalsIgnoreCase("prepaid"))
            		{
            			checkName(prefs.getPrepaidPromoImage(), name, "prepaid");
            		}
            		else if (paymentType.equalsIgnoreCase("dth"))
            		{
            			checkName(prefs.getDthPromoImage(), name, "dth");
            		}
            		else if (paymentType.equalsIgnoreCase("datacard"))
            		{
            			checkName(prefs.getDataCardPromoImage(), name, "datacard");
            		}
            		else if (paymentType.equalsIgnoreCase("invite"))
            		{
            			checkName(prefs.getInviteImage(), name, "invite");
            		}
            	}
        	}
        	catch (Exception inputError)
        	{
        		inputError.printStackTrace();
        	}
        }
        // The callback runs even when the request or the parsing failed, so it must handle null
        // and non-JSON answers.
        if(this.callback != null){
        	this.callback.onResponse(result);
        }
    }
    
    public interface ResponseCallback{
    	void onResponse(String response);
    }
}
