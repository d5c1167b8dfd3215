package com.quatetia.zonoa;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quatetia.zonoa.Database.Models.Contacts;
import com.quatetia.zonoa.Database.Models.Forms;
import com.quatetia.zonoa.Database.Models.GameDataList;
import com.quatetia.zonoa.Database.Models.Jobs;
import com.quatetia.zonoa.Database.Models.Modes;
import com.quatetia.zonoa.Database.Models.PendingSubscription;
import com.quatetia.zonoa.Database.Models.Prices;
import com.quatetia.zonoa.Database.Models.Subscriptions;
import com.quatetia.zonoa.Database.Models.UserTypes;
import com.quatetia.zonoa.Database.Models.Users;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Wraps the default SharedPreferences; objects are stored as JSON strings under the enum names as
 * keys.
 */
public class PrefsManager
{
	// Preferences manager members.
	private SharedPreferences mSharedPrefs;
	
	// Preferences enum keys.
	public enum GLOBAL_KEYS
	{
		APP_VERSION,
		IS_FIRST_USE,
		IS_DATABASE,
		USER,
		PROFILE_PICTURE,
		CONTACTS_LIST,
		SCORES
	}
	
	public enum DATA_KEYS
	{
		JOBS,
		FORMS,
		USER_TYPES,
		GAME_MODES,
		SUBSCRIPTIONS,
		SUBSCRIPTION_PRICES
	}
	
	public enum SUBSCRIPTION_KEYS
	{
		SUBSCRIPTION,
		PENDING_SUBSCRIPTION
	}
	
	public enum SETTINGS_KEYS
	{
		IS_VIBRATION
	}
	
	/**
	 * Default class constructor.
	 * @param _context : The context of the activity.
	 */
	public PrefsManager(final Context _context)
	{
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
	}
	
	/**
	 * Method that clear local preferences.
	 */
	public void clearAll()
	{
		// Removes every key of the default preferences file, including settings such as vibration,
		// not only this class's data.
		mSharedPrefs.edit().clear().apply();
	}
	
	/** 
	 * Method that get local saved current app version.
	 */
	public int getCurrentAppVersion()
	{
		// Returns 1 when no version has been stored yet.
		return mSharedPrefs.getInt(GLOBAL_KEYS.APP_VERSION.toString(), 1);
	}
	
	/** 
	 * Method that set local saved current app version.
	 * @param _version - The current version of the app.
	 */
	public void setCurrentVersion(final int _version)
	{
		mSharedPrefs.edit().putInt(GLOBAL_KEYS.APP_VERSION.toString(), _version).apply();
	}
	
	/**
	 *  Method that return the boolean checking if app is first launched(first use).
	 *  @return - Boolean to check.
	 */
	public boolean getIsFirstUse()
	{
		// Defaults to true, so a fresh install or a cleared store counts as first use.
		return mSharedPrefs.getBoolean(GLOBAL_KEYS.IS_FIRST_USE.toString(), true);
	}

	/**
	 * Method that set the boolean checking if app is first launched(first use).
	 * @param _isFirstUse - Boolean to set.
	 */
	public void setIsFirstUse(final boolean _isFirstUse)
	{
		mSharedPrefs.edit().putBoolean(GLOBAL_KEYS.IS_FIRST_USE.toString(), _isFirstUse).apply();
	}
	
	/**
	 * Method that return the boolean checking if a database for this app exists or not.
	 * @return - Boolean to check.
	 */
	public boolean getIsDatabase()
	{
		return mSharedPrefs.getBoolean(GLOBAL_KEYS.IS_DATABASE.toString(), false);
	}
	
	/**
	 * Method that set the boolean checking if a database for this app exists or not.
	 * @param _isDatabase - Boolean to set.
	 */
	public void setIsDatabase(final boolean _isDatabase)
	{
		mSharedPrefs.edit().putBoolean(GLOBAL_KEYS.IS_DATABASE.toString(), _isDatabase).apply();
	}
	
	/** 
	 * Method that get local saved user login data.
	 */
	public Users getUser()
	{
		// A null default is passed straight to Gson, which returns null for null input, so callers
		// get null when no user was saved.
		String json = mSharedPrefs.getString(GLOBAL_KEYS.USER.toString(), null);
		Users user = new Gson().fromJson(json, Users.class);
		return user;
	}
	
	/** 
	 * Method that set local saved user login data.
	 */
	public void setUser(final Users _user)
	{
		String jsonUserInfos = new Gson().toJson(_user);
		mSharedPrefs.edit().putString(GLOBAL_KEYS.USER.toString(), jsonUserInfos).apply();
	}
	
	/** 
	 * Method that get local saved user profil picture.
	 */
	public String getProfilePicture()
	{
		return mSharedPrefs.getString(GLOBAL_KEYS.PROFILE_PICTURE.toString(), "");
	}
	
	/** 
	 * Method that set local saved user profil picture.
	 */
	public void setProfilePicture(final String _profilePicture)
	{
		mSharedPrefs.edit().putString(GLOBAL_KEYS.PROFILE_PICTURE.toString(), _profilePicture).apply();
	}
	
	/** 
	 * Method that get local saved contact list.
	 */
	public ArrayList<Contacts> getContactsList()
	{
		String json = mSharedPrefs.getString(GLOBAL_KEYS.CONTACTS_LIST.toString(), null);
		// The TypeToken keeps the element type; without it Gson would build a list of generic maps
		// instead of Contacts.
		ArrayList<Contacts> contactList = new Gson().fromJson(json, new TypeToken<ArrayList<Contacts>>(){}.getType());
		return contactList;
	}
	
	/** 
	 * Method that set local saved contact list.
	 */
	public void setContactsList(final ArrayList<Contacts> _contactsList)
	{
		String jsonContacts = new Gson().toJson(_contactsList);
		mSharedPrefs.edit().putString(GLOBAL_KEYS.CONTACTS_LIST.toString(), jsonContacts).apply();	
	}
	
	/**
	 * Method that get local saved user types.
	 */
	public ArrayList<UserTypes> getUserTypes()
	{
		// As with the other lists, this returns null when nothing has been saved under the key.
		String json = mSharedPrefs.getString(DATA_KEYS.USER_TYPES.toString(), null);
		ArrayList<UserTypes> userTypes = new Gson().fromJson(json, new TypeToken<ArrayList<UserTypes>>(){}.getType());
		return userTypes;
	}
	
	/** 
	 * Method that set local saved user types.
	 */
	public void setUserTypes(final ArrayList<UserTypes> _userTypes)
	{
		String jsonUserTypes = new Gson().toJson(_userTypes);
		mSharedPrefs.edit().putString(DATA_KEYS.USER_TYPES.toString(), jsonUserTypes).apply();	
	}
	
	/** 
	 * Method that get local saved forms.
	 */
	public ArrayList<Forms> getForms()
	{
		String json = mSharedPrefs.getString(DATA_KEYS.FORMS.toString(), null);
		ArrayList<Forms> forms = new Gson().fromJson(json, new TypeToken<ArrayList<Forms>>(){}.getType());
		return forms;
	}
	
	/** 
	 * Method that set local saved forms.
	 */
	public void setForms(final ArrayList<Forms> _forms)
	{
		String jsonForms = new Gson().toJson(_forms);
		mSharedPrefs.edit().putString(DATA_KEYS.FORMS.toString(), jsonForms).apply();	
	}
	
	/** 
	 * Method that get local saved jobs.
	 */
	public ArrayList<Jobs> getJobs()
	{
		String json = mSharedPrefs.getString(DATA_KEYS.JOBS.toString(), null);
		ArrayList<Jobs> jobs = new Gson().fromJson(json, new TypeToken<ArrayList<Jobs>>(){}.getType());
		return jobs;
	}
	
	/** 
	 * Method that set local saved jobs.
	 */
	public void setJobs(final ArrayList<Jobs> _jobs)
	{
		String jsonJobs = new Gson().toJson(_jobs);
		mSharedPrefs.edit().putString(DATA_KEYS.JOBS.toString(), jsonJobs).apply();	
	}
	
	/** 
	 * Method that get local saved modes.
	 */
	public ArrayList<Modes> getModes()
	{
		String json = mSharedPrefs.getString(DATA_KEYS.GAME_MODES.toString(), null);
		ArrayList<Modes> modes = new Gson().fromJson(json, new TypeToken<ArrayList<Modes>>(){}.getType());
		return modes;
	}
	
	/** 
	 * Method that set local saved modes.
	 */
	public void setModes(final ArrayList<Modes> _modes)
	{
		String jsonModes = new Gson().toJson(_modes);
		mSharedPrefs.edit().putString(DATA_KEYS.GAME_MODES.toString(), jsonModes).apply();	
	}
	
	/**
	 * Method that get local saved subscriptions.
	 */
	public ArrayList<Subscriptions> getSubscriptions()
	{
		String json = mSharedPrefs.getString(DATA_KEYS.SUBSCRIPTIONS.toString(), null);
		ArrayList<Subscriptions> subscriptions = new Gson().fromJson(json, new TypeToken<ArrayList<Subscriptions>>(){}.getType());
		return subscriptions;
	}

	/**
	 * Method that set local saved subscriptions.
	 */
	public void setSubscriptions(final ArrayList<Subscriptions> _subscriptions)
	{
		String jsonSubscriptions = new Gson().toJson(_subscriptions);
		mSharedPrefs.edit().putString(DATA_KEYS.SUBSCRIPTIONS.toString(), jsonSubscriptions).apply();	
	}
	
	/**
	 * Method that get local saved prices.
	 */
	public ArrayList<Prices> getPrices()
	{
		String json = mSharedPrefs.getString(DATA_KEYS.SUBSCRIPTION_PRICES.toString(), null);
		ArrayList<Prices> prices = new Gson().fromJson(json, new TypeToken<ArrayList<Prices>>(){}.getType());
		return prices;
	}
	
	/**
	 * Method that set local saved prices.
	 */
	public void setPrices(final ArrayList<Prices> _prices)
	{
		String jsonPrices = new Gson().toJson(_prices);
		mSharedPrefs.edit().putString(DATA_KEYS.SUBSCRIPTION_PRICES.toString(), jsonPrices).apply();	
	}
	
	/** 
	 * Method that get local saved pending subscription data.
	 */
	public PendingSubscription getPendingSubscription()
	{
		String json = mSharedPrefs.getString(SUBSCRIPTION_KEYS.PENDING_SUBSCRIPTION.toString(), null);
		PendingSubscription pendingSubscription = new Gson().fromJson(json, PendingSubscription.class);
		return pendingSubscription;
	}
	
	/** 
	 * Method that set local saved pending subscription data.
	 */
	public void setPendingSubscription(final PendingSubscription _pendingSubscription)
	{
		String jsonPendingSubscription = new Gson().toJson(_pendingSubscription);
		mSharedPrefs.edit().putString(SUBSCRIPTION_KEYS.PENDING_SUBSCRIPTION.toString(), jsonPendingSubscription).apply();
		
	}
	
	/** 
	 * Method that get local saved subscription data.
	 */
	public Subscriptions getSubscription()
	{
		String json = mSharedPrefs.getString(SUBSCRIPTION_KEYS.SUBSCRIPTION.toString(), null);
		Subscriptions subscription = new Gson().fromJson(json, Subscriptions.class);
		return subscription;
	}
	
	/** 
	 * Method that set local saved subscription data.
	 */
	public void setSubscription(final Subscriptions _subscription)
	{
		String jsonSubscription = new Gson().toJson(_subscription);
		mSharedPrefs.edit().putString(SUBSCRIPTION_KEYS.SUBSCRIPTION.toString(), jsonSubscription).apply();
		
	}
	
	/** 
	 * Method that get local saved scores data.
	 */
	public GameDataList getScores()
	{
		// Returns null when no scores have been saved, since Gson gives null for a null string.
		Type scoresType = new TypeToken<GameDataList>(){}.getType();
		String scores = mSharedPrefs.getString(GLOBAL_KEYS.SCORES.toString(), null);
		return new Gson().fromJson(scores, scoresType);
	}

	/** 
	 * Method that set local saved scores data.
	 * @param _gameDataList - The scores data to save.
	 */
	public void setScores(final GameDataList _gameDataList)
	{
		// Only fields marked with Expose are written, while getScores reads with a plain Gson, so
		// unannotated fields come back with their default values.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonScores = gson.toJson(_gameDataList);
		mSharedPrefs.edit().putString(GLOBAL_KEYS.SCORES.toString(), jsonScores).apply();
	}
	
	/**
	 * Method that updates the vibration for the app.
	 */
	public void setVibrations(final boolean _isVibration)
	{
		mSharedPrefs.edit().putBoolean(SETTINGS_KEYS.IS_VIBRATION.toString(), _isVibration).apply();
	}
	
	/**
	 * Method that get the vibration for the app.
	 */
	public boolean getVibrations()
	{
		// Defaults to true, so vibration is on until the user turns it off.
		return mSharedPrefs.getBoolean(SETTINGS_KEYS.IS_VIBRATION.toString(), true);
	}
}
