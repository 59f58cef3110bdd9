/*
 * Stores the app's local data in one SQLite database through Android's SQLiteOpenHelper: cached
 * offers, saved filters, favourite and availed offers, per-item search counters, server messages,
 * the current city and downloaded video paths. Each public method opens the database with
 * getWritableDatabase or getReadableDatabase, runs one or a few statements on a single table, and
 * maps the rows into RowItem, UserFilter, UserSearch or GardeVanMessage objects, or into maps and
 * strings. Most favourite and search methods tie a row to a user by auth token when that token is
 * non-empty, and by device IMEI otherwise. The one fixed call order between methods is
 * InsertGardeVanMessage calling ArchiveGardeVanMessages before it inserts. Changing the database
 * version makes onUpgrade drop and recreate every table.
 */
package com.gardevan.offermania.database;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardevan.offermania.constant.Constant;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.model.UserFilter;
import com.gardevan.offermania.model.UserSearch;
import com.gardevan.offermania.utils.GardeVanMessage;
import com.gardevan.offermania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLiteOpenHelper opens or creates the database file lazily, on the first getWritableDatabase or
 * getReadableDatabase call. So onCreate or onUpgrade runs at that moment, not when this object is
 * constructed.
 */
public class DbHelper extends SQLiteOpenHelper
{
	// Database Version
    private static final int DATABASE_VERSION = 3;
    // Database Name
    private static final String DATABASE_NAME = "OfferMonger.db";
    
    
    /**
     * The null CursorFactory means queries return the platform's default cursors. No database work
     * happens here.
     */
    public DbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	// Runs when the database file does not yet exist, and again from onUpgrade after every
    	// table has been dropped. Each table has an AUTOINCREMENT intRowId, so row ids only grow
    	// and are not reused after deletes. deleteUserCache depends on this to find the earliest
    	// cached offer. UserFilter holds saved filter settings, one column per criterion.
    	db.execSQL("CREATE TABLE UserFilter (intRowId integer primary key AUTOINCREMENT," +
    			"txtProductCategory text," +
    			"txtBank text," +
    			"txtOfferIds text," +
    			"isFavouriteOffer int," +
    			"txtBrands text," +
    			"txtPaymentOptions text," +
    			"intMinRange integer," +
    			"fromLatitude double," +
    			"isNearBy int," +
    			"fromLongitude double," +
    			"intMaxRange integer," +
    			"intSortField integer," +
    			"intSortOrder integer," +
    			"intOfferTypeId integer," +
    			"Location text)");
    	 
    	// UserFavorite and UserAvailed share one layout. Each row links an offer id to the IMEI
    	// and auth token that recorded it, and no constraint stops the same offer being stored
    	// twice for one user.
    	db.execSQL("CREATE TABLE UserFavorite (intRowId integer primary key AUTOINCREMENT,txtImei text,txtAuthToken text,intOfferId integer)");
    	
    	db.execSQL("CREATE TABLE UserAvailed (intRowId integer primary key AUTOINCREMENT,txtImei text,txtAuthToken text,intOfferId integer)");
    	
    	// UserSearch holds counter rows. updateUserSearch fills only one of the five item-id
    	// columns in each row it inserts. It finds an existing row by that column plus the user's
    	// token or IMEI.
    	db.execSQL("CREATE TABLE UserSearch (intRowId integer primary key AUTOINCREMENT," +
    			"vcrTokenId text," +
    			"txtBankCardId text," +
    			"intBrandId integer," +
    			"intProdCategoryId integer," +
    			"txtAuthToken text," +
    			"txtImei text," +
    			"intCount integer," +
    			"intLocationId integer," +
    			"intCorporateId integer)");
    	
    	// UserCache holds offer details. dtInsertDate is declared text, so any ordering on it
    	// compares strings, not numbers.
    	db.execSQL("CREATE TABLE UserCache (intRowId integer primary key AUTOINCREMENT," +
    			   "OfferId integer," +
    			   "MerchantName text," +
    			   "ValidTill text," +
    			   "OfferType text," +
    			   "Offer text," +
    			   "Location text," +
    			   "HowToAvail text," +
    			   "TermsAndCondition text," +
    			   "CorporateName text," +
    			   "ProductCategoryId integer," +
    			   "intMerchantId integer," +
    			   "OfferDetail text," +
    			   "Rating integer," +
    			   "favoriteCount integer," +
    			   "OfferTypeId integer," +
    			   "OfferReviewStatus integer," +
    			   "dtInsertDate text," +
    			   "offerDocumentUrl text )");
    	
    	// GardeVanMessage rows carry a server message id, a type and a seen flag. The flag is 0 on
    	// insert and is set to 1 by UpdateGardeVanMessageStatus.
    	db.execSQL("CREATE TABLE GardeVanMessage (intRowId integer primary key AUTOINCREMENT," +
 			   "txtMessage text," +
 			   "intMessageType integer," +
 			   "intMessageId integer, "+
 			   "isMessageSeen integer)");
    	
    	// SetCurrentCityName inserts into CurrentCity only when the table is empty and otherwise
    	// updates rows in place. Through that method the table holds at most one row.
    	db.execSQL("CREATE TABLE CurrentCity (intRowId integer primary key AUTOINCREMENT," +
  			   "txtCity text )");
    	
    	// VIDEO_DOWNLOAD pairs a stored video path with a numeric reference id.
    	db.execSQL("CREATE TABLE VIDEO_DOWNLOAD (intRowId integer primary key AUTOINCREMENT," +
    			"videoPath text," +
    			"referenceId integer)");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping older tables and recreating them
        db.execSQL("DROP TABLE IF EXISTS UserFilter");
        db.execSQL("DROP TABLE IF EXISTS UserFavorite");
        db.execSQL("DROP TABLE IF EXISTS UserAvailed");
        db.execSQL("DROP TABLE IF EXISTS UserSearch");
        db.execSQL("DROP TABLE IF EXISTS UserCache");
        db.execSQL("DROP TABLE IF EXISTS GardeVanMessage");
        db.execSQL("DROP TABLE IF EXISTS CurrentCity");
        db.execSQL("DROP TABLE IF EXISTS VIDEO_DOWNLOAD");
        // Recreating the schema after the drops means any version change clears the cached offers,
        // favourites, filters, messages and downloaded videos, rather than migrating them.
        onCreate(db);
    }
    
   
    
    /**
     * Appends one offer row to UserCache without checking whether a row with the same OfferId
     * already exists; getUserCachealreadyExists can be used for that check. Returns true when no
     * exception reached this method and false when one was thrown and swallowed.
     * SQLiteDatabase.insert reports its own failures through its return value, which is not read
     * here.
     */
    public boolean InsertUserCache(int OfferId,
    					String MerchantName,
    					String ValidTill,
    					String OfferType,
  			   			String Offer,
  			   			String Location,
  			   			String HowToAvail,
  			   			String TermsAndCondition,
  			   			String CorporateName,
  			   			int ProductCategoryId,
  			   			int intMerchantId,
  			   			String OfferDetail,
  			   			int Rating,
  			   			int favoriteCount,
  			   			int OfferTypeId,
  			   			int OfferReviewStatus,
  			   			String dtInsertDate,
  			   			String OfferDocumentUrl)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			
			values.put("OfferId",OfferId);
			values.put("MerchantName",MerchantName);
			values.put("ValidTill",ValidTill);
			values.put("OfferType",OfferType);
			values.put("Offer",Offer);
			values.put("Location",Location);
			values.put("HowToAvail",HowToAvail);
			values.put("TermsAndCondition",TermsAndCondition);
			values.put("CorporateName",CorporateName);
			values.put("ProductCategoryId",ProductCategoryId);
			values.put("intMerchantId",intMerchantId);
			values.put("OfferDetail",OfferDetail);
			values.put("Rating",Rating);
			values.put("favoriteCount",favoriteCount);
			values.put("OfferTypeId",OfferTypeId);
			values.put("OfferReviewStatus",OfferReviewStatus);
			// A null or empty insert date is stored as the string "0", so dtInsertDate is never
			// NULL in rows written here.
			values.put("dtInsertDate", dtInsertDate==null || dtInsertDate.equals("") ? "0" : dtInsertDate);
			// A null URL is stored as an empty string. Any non-empty URL is kept unchanged.
			values.put("OfferDocumentUrl",OfferDocumentUrl==null || OfferDocumentUrl.equals("")  ? "" : OfferDocumentUrl);
			// Inserting Row
			db.insert("UserCache", null, values);

			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Reads every cached offer in table order and builds one RowItem per row. Arguments with no
     * UserCache column are filled with empty strings and zeros. Rating is read with getString from
     * an integer column, so SQLite returns its text form: a stored 4 arrives as "4". An empty
     * table gives an empty list.
     */
    public List<RowItem> selectUserCache()
    {
        SQLiteDatabase db 	= this.getWritableDatabase();
        Cursor 	cr 	= db.rawQuery("Select intRowId ,OfferId ,MerchantName ,ValidTill ,OfferType ,Offer ,Location ,HowToAvail ,TermsAndCondition ,CorporateName ,ProductCategoryId ,intMerchantId ,OfferDetail ,Rating ,favoriteCount ,OfferTypeId ,OfferReviewStatus ,dtInsertDate "
					     			+" ,OfferDocumentUrl "
					     			+ " FROM UserCache" ,null);
        
        List<RowItem> lstRowItem = new ArrayList<RowItem>();
        
        // moveToFirst returns false for an empty result. That skips the do-while, so no column is
        // read from an empty cursor.
        if (cr != null && cr.moveToFirst()) 
	    {

		    do 
		    {
	    		RowItem eachRowItem = new RowItem(cr.getInt(cr.getColumnIndex("OfferId")) 
		    			    ,cr.getString(cr.getColumnIndex("MerchantName")) 
		    			    ,cr.getString(cr.getColumnIndex("ValidTill"))
			    			,cr.getString(cr.getColumnIndex("Offer")) 
			    			,cr.getString(cr.getColumnIndex("OfferType")) 
			    			,cr.getString(cr.getColumnIndex("Location")) 
			    			,""
			    			,cr.getString(cr.getColumnIndex("HowToAvail")) 
			    			,cr.getString(cr.getColumnIndex("TermsAndCondition")) 
			    			,cr.getString(cr.getColumnIndex("CorporateName")) 
			    			,""                                                   
			    			,0.0                                                    
			    			,""                                                   
			    			,""                                                   
			    			,cr.getInt(cr.getColumnIndex("intMerchantId")) 
			    			,cr.getString(cr.getColumnIndex("OfferDetail")) 
			    			,cr.getString(cr.getColumnIndex("Rating")) 
			    			,cr.getInt(cr.getColumnIndex("favoriteCount"))
			    			,""                                                      
			    			,cr.getInt(cr.getColumnIndex("OfferTypeId")) 
			    			,cr.getInt(cr.getColumnIndex("OfferReviewStatus")) 
			    			,cr.getString(cr.getColumnIndex("dtInsertDate"))
			    			,""                                                     
			    			,0.0	                                                   
			    			,0.0
			    			,0 
			    			,0 
			    			,cr.getString(cr.getColumnIndex("offerDocumentUrl")));
		    			lstRowItem.add(eachRowItem);
		    } while (cr.moveToNext());
	    }
        cr.close();
        
    	return lstRowItem;
    }
    
	/**
	 * Returns at most five cached offers with the largest dtInsertDate values, compared as text
	 * because of the column type. Rows saved without a date hold "0" and sort by that string. With
	 * fewer than five rows it returns them all; with none it returns an empty list.
	 */
	public List<RowItem> newTopFiveFromUserCache() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cr = db.rawQuery("Select intRowId ,OfferId ,MerchantName ,ValidTill ,OfferType "
				+ ",Offer ,Location ,HowToAvail ,TermsAndCondition ,CorporateName ,"
				+ " ProductCategoryId ,intMerchantId ,OfferDetail ,Rating ,favoriteCount ,"
				+ "OfferTypeId ,OfferReviewStatus ,dtInsertDate" 
				+ " ,OfferDocumentUrl "
				+ " " + " FROM UserCache" 
				+ " ORDER BY dtInsertDate DESC LIMIT 5"
				, null);

		List<RowItem> lstRowItem = new ArrayList<RowItem>();

		if (cr != null && cr.moveToFirst()) {

			do {
				// Same mapping as selectUserCache, except the distance is -1.0 (none to show), as in
				// mostAvailedFromUserCache.
				RowItem eachRowItem = new RowItem(cr.getInt(cr
						.getColumnIndex("OfferId")), 

						cr.getString(cr.getColumnIndex("MerchantName")),

						cr.getString(cr.getColumnIndex("ValidTill")),

						cr.getString(cr.getColumnIndex("Offer")),

						cr.getString(cr.getColumnIndex("OfferType")), 

						cr.getString(cr.getColumnIndex("Location")), 

						"", 

						cr.getString(cr.getColumnIndex("HowToAvail")), 

						cr.getString(cr.getColumnIndex("TermsAndCondition")), 

						cr.getString(cr.getColumnIndex("CorporateName")), "", -1.0, 
						"", "",

						cr.getInt(cr.getColumnIndex("intMerchantId")), 

						cr.getString(cr.getColumnIndex("OfferDetail")), 

						cr.getString(cr.getColumnIndex("Rating")), 

						cr.getInt(cr.getColumnIndex("favoriteCount")), "", 

						cr.getInt(cr.getColumnIndex("OfferTypeId")),

						cr.getInt(cr.getColumnIndex("OfferReviewStatus")), 

						cr.getString(cr.getColumnIndex("dtInsertDate")),

						"", 

						0.0

						, 0.0, 0, 0, cr.getString(cr.getColumnIndex("offerDocumentUrl")));
				lstRowItem.add(eachRowItem);
			} while (cr.moveToNext());
		}
		cr.close();

		return lstRowItem;
	}
	
	/**
	 * Returns every cached offer whose OfferTypeId equals the argument, mapped the same way as
	 * selectUserCache. The int is joined into the SQL text, so 3 gives WHERE OfferTypeId = 3. An
	 * id with no rows gives an empty list.
	 */
	public List<RowItem> UserCacheDataOfferType(int OfferType)
    {
        SQLiteDatabase db 	= this.getWritableDatabase();
        Cursor 	cr 	= db.rawQuery("Select intRowId ,OfferId ,MerchantName ,ValidTill ,OfferType ,Offer ,Location ,HowToAvail ,TermsAndCondition ,CorporateName ,ProductCategoryId ,intMerchantId ,OfferDetail ,Rating ,favoriteCount ,OfferTypeId ,OfferReviewStatus ,dtInsertDate "

							  +" ,OfferDocumentUrl "

							  + " FROM UserCache" 
			
							  + " WHERE OfferTypeId = "+OfferType ,null);
        
        List<RowItem> lstRowItem = new ArrayList<RowItem>();
        
        if (cr != null && cr.moveToFirst()) 
	    {

		    do 
		    {
	    		RowItem eachRowItem = new RowItem(cr.getInt(cr.getColumnIndex("OfferId")) 
		    			    ,cr.getString(cr.getColumnIndex("MerchantName")) 
		    			    ,cr.getString(cr.getColumnIndex("ValidTill"))
			    			,cr.getString(cr.getColumnIndex("Offer")) 
			    			,cr.getString(cr.getColumnIndex("OfferType")) 
			    			,cr.getString(cr.getColumnIndex("Location")) 
			    			,""
			    			,cr.getString(cr.getColumnIndex("HowToAvail")) 
			    			,cr.getString(cr.getColumnIndex("TermsAndCondition")) 
			    			,cr.getString(cr.getColumnIndex("CorporateName")) 
			    			,""      
			    			,0.0
			    			,""
			    			,""
			    			,cr.getInt(cr.getColumnIndex("intMerchantId")) 
			    			,cr.getString(cr.getColumnIndex("OfferDetail")) 
			    			,cr.getString(cr.getColumnIndex("Rating")) 
			    			,cr.getInt(cr.getColumnIndex("favoriteCount"))
			    			,""
			    			,cr.getInt(cr.getColumnIndex("OfferTypeId")) 
			    			,cr.getInt(cr.getColumnIndex("OfferReviewStatus")) 
			    			,cr.getString(cr.getColumnIndex("dtInsertDate"))
			    			,""
			    			,0.0
			    			,0.0
			    			,0
			    			,0
			    			, cr.getString(cr.getColumnIndex("offerDocumentUrl")));
		    			lstRowItem.add(eachRowItem);
		    } while (cr.moveToNext());
	    }
        cr.close();
        
    	return lstRowItem;
    }

	/**
	 * Returns up to five cached offers with the highest favoriteCount, highest first. Rows with
	 * equal counts come back in whatever order SQLite produces. The mapping matches
	 * newTopFiveFromUserCache, including -1.0 in the same argument slot.
	 */
	public List<RowItem> mostAvailedFromUserCache() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cr = db.rawQuery("Select intRowId ,OfferId ,MerchantName ,ValidTill ,OfferType "
				+ ",Offer ,Location ,HowToAvail ,TermsAndCondition ,CorporateName ,"
				+ " ProductCategoryId ,intMerchantId ,OfferDetail ,Rating ,favoriteCount ,"
				+ "OfferTypeId ,OfferReviewStatus ,dtInsertDate" 
				+ " ,OfferDocumentUrl "
				+ " " + " FROM UserCache" 
				+ " ORDER BY favoriteCount DESC LIMIT 5"
				, null);

		List<RowItem> lstRowItem = new ArrayList<RowItem>();

		if (cr != null && cr.moveToFirst()) {

			do {
				RowItem eachRowItem = new RowItem(cr.getInt(cr
						.getColumnIndex("OfferId")), 

						cr.getString(cr.getColumnIndex("MerchantName")),

						cr.getString(cr.getColumnIndex("ValidTill")),

						cr.getString(cr.getColumnIndex("Offer")),

						cr.getString(cr.getColumnIndex("OfferType")), 

						cr.getString(cr.getColumnIndex("Location")), 

						"", 

						cr.getString(cr.getColumnIndex("HowToAvail")), 

						cr.getString(cr.getColumnIndex("TermsAndCondition")), 

						cr.getString(cr.getColumnIndex("CorporateName")), "", 

						-1.0, "", 

						"",

						cr.getInt(cr.getColumnIndex("intMerchantId")), 

						cr.getString(cr.getColumnIndex("OfferDetail")), 

						cr.getString(cr.getColumnIndex("Rating")), 

						cr.getInt(cr.getColumnIndex("favoriteCount")), "", 

						cr.getInt(cr.getColumnIndex("OfferTypeId")),

						cr.getInt(cr.getColumnIndex("OfferReviewStatus")), 

						cr.getString(cr.getColumnIndex("dtInsertDate")),

						"", 

						0.0

						, 0.0, 0, 0, cr.getString(cr.getColumnIndex("offerDocumentUrl")));
				lstRowItem.add(eachRowItem);
			} while (cr.moveToNext());
		}
		cr.close();
		return lstRowItem;
	}
    
    /**
     * Adds a new UserFilter row on every call and never replaces an earlier one. Because
     * selectFilter returns every row, repeated calls leave several saved filters unless
     * deleteUserFilter runs in between. Text criteria are stored exactly as passed in.
     */
    public boolean InsertUserFilter(String ProductCategory,
    								String Brands,
    								String Bank,
    								String PaymentOption,
    								int SortFiled,
    								int SortOrder,
    								int FavouriteOffer,
    								int NearBy,
    								String OfferId,
    								int OfferTypeId,
    								double FromLatitude,
    								double FromLongitute,
    								String Location,
    								int minRange,
    								int maxRange)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();

			values.put("txtProductCategory",ProductCategory);
			values.put("txtBrands",Brands);
			values.put("txtBank",Bank);
			values.put("txtPaymentOptions",PaymentOption);
			values.put("isNearBy",NearBy);
			values.put("txtOfferIds", OfferId);
			values.put("isFavouriteOffer",FavouriteOffer);
			values.put("intSortField",SortFiled);
			values.put("intSortOrder",SortOrder);
			values.put("intOfferTypeId",0);
			values.put("Location",Location);
			values.put("fromLatitude",FromLatitude);
			values.put("fromLongitude",FromLongitute);
			values.put("intMaxRange",maxRange);
			values.put("intMinRange",minRange);

			// Inserting Row
			db.insert("UserFilter", null, values);

			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Records one favourite row tagged with the IMEI and auth token read through Utils. cntxt must
     * be an Activity. Otherwise the cast throws ClassCastException, the catch swallows it, and the
     * method returns false without inserting. Calling it twice for one offer stores two rows.
     */
    public boolean InsertUserFavorite(int OfferId,Context cntxt)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			
			values.put("intOfferId",OfferId);
			values.put("txtImei", Utils.getImeiNumber(cntxt));
			values.put("txtAuthToken", Utils.getAuthToken((Activity)cntxt));


			// Inserting Row
			db.insert("UserFavorite", null, values);

			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Works like InsertUserFavorite but writes to UserAvailed. It has the same Activity
     * requirement, the same false-on-exception result and no duplicate check.
     */
    public boolean InsertUserAvailed(int OfferId,Context cntxt)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			
			values.put("intOfferId",OfferId);
			values.put("txtImei",  Utils.getImeiNumber(cntxt));
			values.put("txtAuthToken", Utils.getAuthToken((Activity)cntxt));

			// Inserting Row
			db.insert("UserAvailed", null, values);

			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Returns every UserAvailed row for all users as a map from row id to offer id. Because the
     * key is the row id, an offer stored twice appears under two keys. The annotation silences
     * Android lint's advice to use SparseArray for Integer keys.
     */
    @SuppressLint("UseSparseArrays") 
    public HashMap<Integer,Integer> selectUserAvailed()
    {
        Cursor 	cr 	= this.getReadableDatabase().rawQuery("SELECT intRowId, intOfferId FROM UserAvailed" ,null);
        HashMap<Integer, Integer> likesMap = new HashMap<Integer, Integer>();

		    if (cr != null && cr.moveToFirst()) 
		    {
			    do 
			    {
			    	likesMap.put(cr.getInt(cr.getColumnIndex("intRowId")), cr.getInt(cr.getColumnIndex("intOfferId")));
			    } while (cr.moveToNext());
		    }
		    cr.close();
        
        return likesMap;
    }
    
    /**
     * Returns one user's favourites as a map from row id to offer id. A non-empty authToken
     * selects rows by token. Otherwise a non-empty IMEI selects rows by device, and when both are
     * empty no query runs and the map stays empty. authToken must not be null, because its length
     * is read first.
     */
    @SuppressLint("UseSparseArrays") 
    public HashMap<Integer,Integer> selectUserFavorite(String authToken ,String imeiNumber ) 
    {
        SQLiteDatabase db 	= this.getReadableDatabase();
        Cursor cr = null;
        if(authToken.length() > 0)
        {
	     	cr = db.query("UserFavorite", new String[] {"intOfferId" ,"intRowId"}, "txtAuthToken=?", new String[] {authToken}, null, null, null, null);
        }
        else if(!Utils.checkStringNullOrEmpty(imeiNumber))
        {
        	cr = db.query("UserFavorite", new String[] {"intOfferId" ,"intRowId"}, "txtImei= ?", new String[] {imeiNumber}, null, null, null, null);
        } 
        HashMap<Integer, Integer> likesMap = new HashMap<Integer, Integer>();
        // cr is still null when neither identity could be used, so the read and the close are both
        // skipped.
        if(cr!=null)
        {
        	
        if (cr.moveToFirst()) 
	    {
		    do 
		    {
		    	likesMap.put(cr.getInt(cr.getColumnIndex("intRowId")), cr.getInt(cr.getColumnIndex("intOfferId")));
		    } while (cr.moveToNext());
	    }

		cr.close();
        }
        return likesMap;

    }
    
    /**
     * Builds a comma-separated string of one user's favourite offer ids. The rows are chosen by
     * token or IMEI in the same order as selectUserFavorite. Each id is appended after a comma,
     * and the leading comma is cut at the end: offers 5 and 9 build ",5,9" and return "5,9". With
     * no rows, or no usable identity, the result is an empty string.
     */
    @SuppressLint("UseSparseArrays") 
    public String selectUserFavoriteOfferIds(String authToken ,String imeiNumber ) 
    {
    	StringBuilder offerIds = new StringBuilder();
        SQLiteDatabase db 	= this.getReadableDatabase();
        Cursor cr = null;
        if(authToken.length() > 0)
        {
	     	cr = db.query("UserFavorite", new String[] {"intOfferId"}, "txtAuthToken=?", new String[] {authToken}, null, null, null, null);
        }
        else if(!Utils.checkStringNullOrEmpty(imeiNumber))
        {
        	cr = db.query("UserFavorite", new String[] {"intOfferId"}, "txtImei= ?", new String[] {imeiNumber}, null, null, null, null);
        } 
        
        if (cr!=null && cr.moveToFirst()) 
	    {
		    do 
		    {
		    	offerIds.append(",");
		    	offerIds.append(cr.getInt(cr.getColumnIndex("intOfferId")));
		    } while (cr.moveToNext());
	    }

		if (cr != null)
		{
			cr.close();
		}
        
        // Any appended id adds a comma plus at least one digit, so a length above 1 means there is
        // a leading comma to drop.
        return offerIds.length() > 1 ? offerIds.substring(1) : offerIds.toString();
    }
    
    
    /**
     * Returns every UserAvailed row for one offer across all users, as row id to offer id. The
     * map's size is the number of rows holding that offer.
     */
    @SuppressLint("UseSparseArrays") 
    public HashMap<Integer,Integer> selectUserAvailed(int intOfferId) 
    {
        SQLiteDatabase db 	= this.getReadableDatabase();
        Cursor 	cr 	= db.rawQuery("SELECT intRowId, intOfferId FROM UserAvailed WHERE intOfferId = "+intOfferId ,null);
        HashMap<Integer,Integer> likesMap	= new HashMap<Integer, Integer>();
        
        if (cr != null && cr.moveToFirst()) 
	    {
        
		    do 
		    {
		    likesMap.put(cr.getInt(cr.getColumnIndex("intRowId")), cr.getInt(cr.getColumnIndex("intOfferId")));
		    } while (cr.moveToNext());
	    } 
		cr.close();
        
    	return likesMap;
        
    }
    
    /**
     * Returns every UserFavorite row for one offer regardless of which user saved it, as row id to
     * offer id. Two users favouriting offer 12 give a map of size 2.
     */
    @SuppressLint("UseSparseArrays") 
    public HashMap<Integer,Integer> selectUserFavorite(int intOfferId) 
    {
        SQLiteDatabase db 	= this.getReadableDatabase();
        Cursor cr = db.rawQuery("SELECT intRowId, intOfferId FROM UserFavorite WHERE intOfferId = "+intOfferId ,null);
        
        HashMap<Integer, Integer> likesMap = new HashMap<Integer, Integer>();
        
        if (cr != null && cr.moveToFirst()) 
	    {
        
		    do 
		    {
		    likesMap.put(cr.getInt(cr.getColumnIndex("intRowId")), cr.getInt(cr.getColumnIndex("intOfferId")));
		    } while (cr.moveToNext());
	    } 
		cr.close();
       
    	return likesMap;
        
    }
    
    
    /**
     * Deletes every favourite row for the offer that belongs to this user, matched by auth token
     * when it is non-empty and by IMEI otherwise. String.valueOf turns a null IMEI into the text
     * "null", which only matches rows holding that text. Returns true unless an exception was
     * thrown, including when no row matched. authToken must not be null.
     */
    public boolean deleteUserFavorite(int intOfferId,String authToken, String imeiNumber)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			if(authToken.length() > 0)
	        {
				db.delete("UserFavorite","intOfferId = " + intOfferId +" and  txtAuthToken = ?",new String[] {authToken});
	        }
			else
			{
				// Deleting Row
				db.delete("UserFavorite","intOfferId = " + intOfferId +" and  txtImei = ?",new String[] {String.valueOf(imeiNumber)});
			}
			
			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * The null where-clause deletes every counter row for every user. Returns true unless an
     * exception was thrown.
     */
    public boolean deleteUserSearch()
    {
    	boolean bReturn = false;
    	
        try 
        {
                SQLiteDatabase db = this.getWritableDatabase();
                // Deleting Rows
                            db.delete("UserSearch",null,null);
                   bReturn = true;
          } 
        catch (Exception e) 
        {
                }
        
       return bReturn;
    }
    
    
    
    /**
     * When userId is zero or less, deletes every UserAvailed row for the offer that was recorded
     * under this IMEI. A null IMEI becomes the text "null". Returns false only when an exception
     * was caught.
     */
    public boolean deleteUserAvailed(int intOfferId,int userId,String imeiNumber)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			if(userId > 0)
			{
				db.delete("UserAvailed","intOfferId = " + intOfferId +" and  intUserId = "+userId,null);
			}
			else
			{
				// Deleting Row
				db.delete("UserAvailed","intOfferId = " + intOfferId +" and  txtImei = ?",new String[] {String.valueOf(imeiNumber)});
			}
			
			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
  
    /**
     * Builds one UserFilter object per saved row, or an empty list when no filter is stored.
     * Column and setter names differ in places: intMinRange and intMaxRange go to setStartRange
     * and setEndRange, and txtPaymentOptions goes to setTxtPaymentOption.
     */
    public List<UserFilter> selectFilter()
    {
        SQLiteDatabase db 	= this.getWritableDatabase();
        Cursor 	cr 	= db.rawQuery("Select intRowId ,txtProductCategory ,txtBank ,txtOfferIds ,isFavouriteOffer ,txtBrands ,txtPaymentOptions ,intMinRange ,fromLatitude ,isNearBy ,fromLongitude ,intMaxRange ,intSortField ,intSortOrder ,intOfferTypeId ,Location FROM UserFilter" ,null);
        
        List<UserFilter> lstUserFilter = new ArrayList<UserFilter>();
        
        if (cr != null && cr.moveToFirst()) 
	    {
		    do 
		    {
		    	UserFilter eachUserFilter = new UserFilter();
		    	
				eachUserFilter.setIntRowId(cr.getInt(cr.getColumnIndex("intRowId")));
				eachUserFilter.setTxtProductCategory(cr.getString(cr.getColumnIndex("txtProductCategory")));
				eachUserFilter.setTxtPaymentOption(cr.getString(cr.getColumnIndex("txtPaymentOptions")));
				eachUserFilter.setTxtBrands(cr.getString(cr.getColumnIndex("txtBrands")));
				eachUserFilter.setIsNearBy(cr.getInt(cr.getColumnIndex("isNearBy")));
				eachUserFilter.setStartRange(cr.getInt(cr.getColumnIndex("intMinRange")));
				eachUserFilter.setEndRange(cr.getInt(cr.getColumnIndex("intMaxRange")));
				eachUserFilter.setFromLatitude(cr.getDouble(cr.getColumnIndex("fromLatitude")));
				eachUserFilter.setFromLongitude(cr.getDouble(cr.getColumnIndex("fromLongitude")));
				eachUserFilter.setTxtBank(cr.getString(cr.getColumnIndex("txtBank")));
				eachUserFilter.settxtOfferIds(cr.getString(cr.getColumnIndex("txtOfferIds")));
				eachUserFilter.setIntFavouriteOffer(cr.getInt(cr.getColumnIndex("isFavouriteOffer")));
				eachUserFilter.setIntSortField(cr.getInt(cr.getColumnIndex("intSortField")));
				eachUserFilter.setIntSortOrder(cr.getInt(cr.getColumnIndex("intSortOrder")));
				eachUserFilter.setOfferTypeId(cr.getInt(cr.getColumnIndex("intOfferTypeId")));
				eachUserFilter.setLocation(cr.getString(cr.getColumnIndex("Location")));
		    	
		    	
		    	lstUserFilter.add(eachUserFilter);
		    } while (cr.moveToNext());
	    }
        cr.close();
        
    	return lstUserFilter;
    }
    
    
    /**
     * Deletes every saved filter row. Returns true unless an exception was thrown.
     */
    public boolean deleteUserFilter()
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			// Deleting Rows
			db.delete("UserFilter",null,null);
			
			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Sets the product category of the filter row with this intRowId. The category is bound as a
     * parameter, while the int id is joined into the SQL. An id that matches no row changes
     * nothing and still returns true.
     */
    public boolean updateUserFilter(String txtProductCategory,int intRowId)
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();
			
			db.execSQL("UPDATE UserFilter SET txtProductCategory = ? WHERE intRowId = "+intRowId, new Object[] {txtProductCategory});
			
			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Sets category, bank, brands, location and payment options to 0 in every filter row. Sort,
     * range, near-by and coordinate columns keep their stored values. These columns are declared
     * text, so SQLite stores the integer 0 as the text "0", and selectFilter reads "0" back.
     */
    public boolean resetUserFilter()
    {
    	boolean bReturn = false;
    	
    	try 
    	{
			SQLiteDatabase db = this.getWritableDatabase();

			db.execSQL("UPDATE UserFilter SET txtProductCategory = 0, " +
											"txtBank = 0, " + 
											"txtBrands = 0, " +
											"Location = 0, " +
											"txtPaymentOptions = 0");
			
			bReturn = true;
		} 
    	catch (Exception e) 
    	{
		}
    	
        return bReturn;
    }
    
    /**
     * Counts one more search for an item of the given type. It looks up this user's row for the
     * item, by token when authToken is non-empty and otherwise by IMEI. If a row exists, its
     * intCount is raised by one; if not, a new row is inserted with intCount 1. For example, a
     * brand row at 3 becomes 4, and a first search for location 12 adds a row with intLocationId
     * 12 and count 1. Returns false only when an exception is thrown and printed. authToken must
     * not be null.
     */
    public boolean updateUserSearch(int id, String authToken, String imeiNumber ,String vcrTokenId ,Constant.DbHelperSearchTypes type)
    {
    	try 
    	{
			SQLiteDatabase  db  = this.getWritableDatabase();
			
			Cursor cr = null;
			
			// Every case runs the same find-or-insert steps against a different id column. Only
			// the column name changes, so an edit to one case usually belongs in all five.
			switch(type)
			{
				case CORPORATES:
					
					if(authToken.length() > 0)
					{
						cr= db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE txtAuthToken = ? and  intCorporateId = "+id, new String[] {authToken});
					}
					else
					{
						cr = db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE intCorporateId = "+id+" and  txtImei = ?", new String[] {String.valueOf(imeiNumber)});
					}
					
					// A count of zero means this user has no counter for the item yet, so the else
					// branch creates one.
					if(cr != null && cr.getCount() > 0)
					{
						// Only the first matching row is incremented
						if (cr.moveToFirst()) 
						{
							int rowId = cr.getInt(cr.getColumnIndex("intRowId"));
							int intTotalCount = cr.getInt(cr.getColumnIndex("intCount"));
							
							intTotalCount = intTotalCount+1;
							// The new count is computed in Java and written back by row id.
							// Reading and writing are two separate statements.
							db.execSQL("UPDATE UserSearch SET intCount ="+intTotalCount+" WHERE intRowId = "+rowId);
						}
					}
					else
					{
						// Both the IMEI and the token are stored, so a later lookup by either one
						// can find this row.
						ContentValues values = new ContentValues();
						values.put("intCorporateId", id);
						values.put("intCount", 1);
						values.put("txtImei", imeiNumber);
						values.put("txtAuthToken", authToken);
						values.put("vcrTokenId", vcrTokenId);
						
						
						
						
						db.insert("UserSearch", null, values);
					}
					break;
				
				case BANKCARDS:
					if(authToken.length() > 0)
					{
						// txtBankCardId is a text column compared with an integer. SQLite applies
						// the column's text affinity to the number, so id 7 matches a stored "7".
						cr= db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE txtAuthToken = ? and  txtBankCardId = "+id, new String[] {authToken});
					}
					else
					{
						cr = db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE txtBankCardId = "+id+" and  txtImei = ?", new String[] {String.valueOf(imeiNumber)});
					}
					
					if(cr != null && cr.getCount() > 0)
					{
						if (cr.moveToFirst()) 
						{
							int rowId = cr.getInt(cr.getColumnIndex("intRowId"));
							int intTotalCount = cr.getInt(cr.getColumnIndex("intCount"));
							
							intTotalCount = intTotalCount+1;
							db.execSQL("UPDATE UserSearch SET intCount ="+intTotalCount+" WHERE intRowId = "+rowId);
						}
					}
					else
					{
						ContentValues values = new ContentValues();
						values.put("txtBankCardId", id);
						values.put("intCount", 1);
						values.put("txtImei", imeiNumber);
						values.put("txtAuthToken", authToken);
						values.put("vcrTokenId", vcrTokenId);
						
						
						db.insert("UserSearch", null, values);
					}
				break;
				
				case BRANDS:
					if(authToken.length() > 0)
					{
						cr= db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE txtAuthToken = ? and  intBrandId = "+id, new String[] {authToken});
					}
					else
					{
						cr = db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE intBrandId = "+id+" and  txtImei = ?", new String[] {String.valueOf(imeiNumber)});
					}
					
					if(cr != null && cr.getCount() > 0)
					{
						if (cr.moveToFirst()) 
						{
							int rowId = cr.getInt(cr.getColumnIndex("intRowId"));
							int intTotalCount = cr.getInt(cr.getColumnIndex("intCount"));
							
							intTotalCount = intTotalCount+1;
							db.execSQL("UPDATE UserSearch SET intCount ="+intTotalCount+" WHERE intRowId = "+rowId);
						}
					}
					else
					{
						ContentValues values = new ContentValues();
						values.put("intBrandId", id);
						values.put("intCount", 1);
						values.put("txtImei", imeiNumber);
						values.put("txtAuthToken", authToken);
						values.put("vcrTokenId", vcrTokenId);
						db.insert("UserSearch", null, values);
					}
				break;
				
				case PRODUCTCATEGORY:
					if(authToken.length() > 0)
					{
						cr= db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE txtAuthToken = ? and  intProdCategoryId = "+id, new String[] {authToken});
					}
					else
					{
						cr = db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE intProdCategoryId = "+id+" and  txtImei = ?", new String[] {String.valueOf(imeiNumber)});
					}
					
					if(cr != null && cr.getCount() > 0)
					{
						if (cr.moveToFirst()) 
						{
							int rowId = cr.getInt(cr.getColumnIndex("intRowId"));
							int intTotalCount = cr.getInt(cr.getColumnIndex("intCount"));
							
							intTotalCount = intTotalCount+1;
							db.execSQL("UPDATE UserSearch SET intCount ="+intTotalCount+" WHERE intRowId = "+rowId);
						}
					}
					else
					{
						ContentValues values = new ContentValues();
						values.put("intProdCategoryId", id);
						values.put("intCount", 1);
						values.put("txtImei", imeiNumber);
						values.put("txtAuthToken", authToken);
						values.put("vcrTokenId", vcrTokenId);
						db.insert("UserSearch", null, values);
					}
					break;
				case LOCATION:
					if(authToken.length() > 0)
					{
						cr= db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE txtAuthToken = ? and  intLocationId = "+id, new String[] {authToken});
					}
					else
					{
						cr = db.rawQuery("SELECT intRowId,intCount FROM UserSearch WHERE intLocationId = "+id+" and  txtImei = ?", new String[] {String.valueOf(imeiNumber)});
					}
					
					if(cr != null && cr.getCount() > 0)
					{
						if (cr.moveToFirst()) 
						{
							int rowId = cr.getInt(cr.getColumnIndex("intRowId"));
							int intTotalCount = cr.getInt(cr.getColumnIndex("intCount"));
							
							intTotalCount = intTotalCount+1;
							db.execSQL("UPDATE UserSearch SET intCount ="+intTotalCount+" WHERE intRowId = "+rowId);
						}
					}
					else
					{
						ContentValues values = new ContentValues();
						values.put("intLocationId", id);
						values.put("intCount", 1);
						values.put("txtImei", imeiNumber);
						values.put("txtAuthToken", authToken);
						values.put("vcrTokenId", vcrTokenId);
						db.insert("UserSearch", null, values);
					}
					
					break;
			}
			// This is also reached when the type matches none of the cases, in which case nothing
			// is written.
			return true;
		}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
    	return false;
    }

    /**
     * Reads every counter row for every user into UserSearch objects. txtBankCardId is read with
     * getInt, which turns stored text such as "7" back into 7. In rows inserted by
     * updateUserSearch only one id column is set; the other id columns are NULL in the table.
     */
    public List<UserSearch> getUserSearch()
    {
    	Cursor cr = getWritableDatabase().rawQuery("Select intRowId, txtBankCardId, intBrandId, intProdCategoryId, txtAuthToken , txtImei ,intCount,intCorporateId,intLocationId,vcrTokenId FROM UserSearch", null);
    	
    	List<UserSearch> listUserSearch = new ArrayList<UserSearch>();
    	
    	if (cr != null && cr.moveToFirst()) 
		{
			do 
			{
				UserSearch eachUserSearch = new UserSearch();
				eachUserSearch.intBankCardId = cr.getInt(cr.getColumnIndex("txtBankCardId"));
				eachUserSearch.intBrandId = cr.getInt(cr.getColumnIndex("intBrandId"));
				eachUserSearch.intCorporateId = cr.getInt(cr.getColumnIndex("intCorporateId"));
				eachUserSearch.intCount	= cr.getInt(cr.getColumnIndex("intCount"));
				eachUserSearch.intLocationId	= cr.getInt(cr.getColumnIndex("intLocationId"));
				eachUserSearch.intProdCategoryId	= cr.getInt(cr.getColumnIndex("intProdCategoryId"));
				eachUserSearch.authToken	= cr.getString(cr.getColumnIndex("txtAuthToken"));
				eachUserSearch.vcrImei	= cr.getString(cr.getColumnIndex("txtImei"));
				eachUserSearch.vcrTokenId	= cr.getString(cr.getColumnIndex("vcrTokenId"));
				
				
				listUserSearch.add(eachUserSearch);
				      
			}while(cr.moveToNext());
		}
    	
    	
    	return listUserSearch;
    }
    
    
    /**
     * count(*) always yields exactly one row. So moving to the first row and reading column 0
     * works even on an empty table, where the result is 0.
     */
    public int getUserCacheCount()
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor mCount= db.rawQuery("select count(*) from UserCache", null);
    	mCount.moveToFirst();
    	int count= mCount.getInt(0);
    	mCount.close();
    	
    	return count;
    }
    
   
   /**
    * Deletes the single cached offer with the smallest intRowId. With AUTOINCREMENT, that is the
    * earliest inserted row still present. On an empty table the subquery yields NULL, nothing
    * matches, and the method still returns true.
    */
   public boolean deleteUserCache()
   {
	   boolean bReturn = false;
	   
	   try {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("UserCache","intRowId = (select intRowId from UserCache order By intRowId LIMIT 1 )",null);
	    
		   bReturn = true;
			} 
		   catch (Exception e) 
		   {
			}
	   
	    return bReturn;
   }
   
   
   /**
    * Returns how many cached rows carry this OfferId. The result is 0 when the offer is absent,
    * and can exceed 1 because InsertUserCache does not block duplicates.
    */
   public int getUserCachealreadyExists(int offerId)
   {
   	SQLiteDatabase db = this.getWritableDatabase();
   	Cursor mCount= db.rawQuery("select count(*) from UserCache where OfferId = "+offerId, null);
   	mCount.moveToFirst();
   	int count= mCount.getInt(0);
   	mCount.close();
   	
   	return count;
   }
   
   /**
    * Deletes every message of the given type except the one whose id is messageId, and leaves
    * other types alone. For type 2 and id 40, it removes ids 38 and 39 of type 2 but keeps 40 and
    * any type 1 rows.
    */
   public void ArchiveGardeVanMessages(int  messageId,int messageTypeId)
   {
	   SQLiteDatabase db = this.getWritableDatabase();
		Cursor cr = db.rawQuery("SELECT intMessageId  FROM GardeVanMessage WHERE intMessageId != " +messageId+" and  intMessageType = "+messageTypeId, null);
		
			if(cr != null && cr.getCount() > 0)
			{
				if (cr.moveToFirst()) 
				{
					do 
					{
						db.delete("GardeVanMessage"," intMessageId != " + messageId +"  and intMessageType = "+messageTypeId,null);
					}while(cr.moveToNext());
				}
			}
   }
   
   /**
    * Keeps a message as the only one of its type. It first deletes the type's other messages
    * through ArchiveGardeVanMessages, then inserts this one as unseen unless a row with the same
    * messageId already exists. Resending a known message therefore keeps its stored text and seen
    * flag instead of resetting them. Returns true unless an exception was thrown.
    */
   public boolean InsertGardeVanMessage(int  messageId,int messageTypeId,String message)
   {
	   boolean bReturn = false;
    	
	    	try 
	    	{  
	    		ArchiveGardeVanMessages(messageId,messageTypeId);
	    		
				SQLiteDatabase db = this.getWritableDatabase();
				Cursor cr = db.rawQuery("SELECT intMessageId ,txtMessage,intMessageType,isMessageSeen FROM GardeVanMessage WHERE  intMessageId = " +messageId, null);
				
				// The existence check looks at messageId alone, not at the type, so an id already
				// stored under another type also blocks the insert.
				if(cr == null || cr.getCount()==0)
				{
					ContentValues values = new ContentValues();
					
					values.put("txtMessage",message);
					values.put("intMessageType",messageTypeId);
					values.put("intMessageId",messageId);
					values.put("isMessageSeen",0);
					
					// Inserting Row
					db.insert("GardeVanMessage", null, values);
				}			
			    		
				
			
				
			
				bReturn = true;
			} 
	    	catch (Exception e) 
	    	{
			}
	    	
	        return bReturn;
   }
   
   /**
    * Returns an unseen message of the given type. Each loop pass overwrites all four fields, so
    * when several rows match, the last row read wins. With no unseen message it returns a freshly
    * constructed GardeVanMessage, never null, so callers have to inspect its fields to tell the
    * two cases apart.
    */
   public GardeVanMessage SelectGardeVanMessage(int messageTypeId) 
   {
	   SQLiteDatabase db = this.getWritableDatabase();
	   GardeVanMessage msgGardeVan= new GardeVanMessage();
		Cursor cr = db.rawQuery("SELECT intMessageId ,txtMessage,intMessageType,isMessageSeen FROM GardeVanMessage WHERE isMessageSeen = 0  and  intMessageType = "+messageTypeId, null);
		
			if(cr != null && cr.getCount() > 0)
			{
				if (cr.moveToFirst()) 
				{
					do 
					{
						msgGardeVan.intMessageId = cr.getInt(cr.getColumnIndex("intMessageId"));
						msgGardeVan.vcrMessage  = cr.getString(cr.getColumnIndex("txtMessage"));
						msgGardeVan.tintMessageTypeId = cr.getInt(cr.getColumnIndex("intMessageType"));
						msgGardeVan.isMessageSeen = cr.getInt(cr.getColumnIndex("isMessageSeen"));				
						
					}while(cr.moveToNext());
				}
			}
			 
		 return msgGardeVan;
   }
   
   /**
    * Marks every message of the given type as seen, so SelectGardeVanMessage stops returning them.
    * When the type has no messages, the count check skips the update.
    */
   public void UpdateGardeVanMessageStatus(int intMessageTypeId)
   {
	   SQLiteDatabase db = this.getWritableDatabase();
	   
		Cursor cr = db.rawQuery("SELECT intMessageId ,txtMessage,intMessageType,isMessageSeen FROM GardeVanMessage WHERE  intMessageType = " +intMessageTypeId, null);
	
			if(cr != null && cr.getCount() > 0)
			{
				if (cr.moveToFirst()) 
				{
						db.execSQL("UPDATE GardeVanMessage SET isMessageSeen =1 WHERE intMessageType = "+intMessageTypeId);
					}
				}
   }
   
   /**
    * Sets one named column to the given value in every UserFilter row. A column name cannot be
    * bound as a parameter, so it is quoted as an identifier and only the value is bound. A name
    * that matches no column makes execSQL throw; the exception is printed and the method returns
    * false.
    */
   public boolean UpdateUserFilter(String UpdateFiled, String UpdateValue)
   {
	   boolean bReturn = false;
	   SQLiteDatabase db = this.getWritableDatabase();
		
		try
		{
			System.out.println("insert query UPDATE UserFilter SET "
							+ UpdateFiled + " = " + UpdateValue);
			
			db.execSQL("UPDATE UserFilter SET " + quoteIdentifier(UpdateFiled) + " = ?", new Object[] {UpdateValue});
			bReturn = true;
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bReturn;

	}
   
   /**
    * Wraps a name in double quotes and doubles any quote inside it, following the SQL rule for
    * quoted identifiers. txtBank becomes "txtBank" and a"b becomes "a""b", so a quote in the name
    * cannot end the quoting early.
    */
   private static String quoteIdentifier(String name)
   {
	   return "\"" + name.replace("\"", "\"\"") + "\"";
   }
   
   
   /**
    * Keeps one current city. A null name is ignored, and a name already stored changes nothing.
    * Otherwise every existing row is overwritten with the new name, or a row is inserted when the
    * table is empty.
    */
   public void SetCurrentCityName(String cityName)
   {
	   SQLiteDatabase db = this.getWritableDatabase();
	   if(cityName!=null)
	   {
		   Cursor cr = db.rawQuery("SELECT intRowId ,txtCity FROM CurrentCity Where  txtCity = ?", new String[] {cityName});
			// A match means the stored city is already current, so this branch has nothing to do.
			if(cr != null && cr.getCount() > 0)
			{
				
			}
			else
			{
				cr = db.rawQuery("SELECT intRowId ,txtCity FROM CurrentCity", null);
				if(cr != null && cr.getCount() > 0)
				{
					if (cr.moveToFirst()) 
					{
						do 
						{
							int rowId = cr.getInt(cr.getColumnIndex("intRowId"));
							db.execSQL("UPDATE CurrentCity SET txtCity = ? WHERE intRowId = "+rowId, new Object[] {cityName});
						}while(cr.moveToNext());
					}
				}
				else
				{
					ContentValues values = new ContentValues();
					values.put("txtCity", cityName);
					db.insert("CurrentCity", null, values);
				}
				
			}
	   }
   }
   
   /**
    * Returns the city from the first CurrentCity row, or an empty string when none is stored.
    */
   public String SelectCurrentCityName()
   {
	   SQLiteDatabase db = this.getWritableDatabase();
	   String cityName = "";
	   Cursor cr = db.rawQuery("SELECT intRowId ,txtCity FROM CurrentCity ", null);
		if(cr != null && cr.getCount() > 0)
		{
			if (cr.moveToFirst()) 
			{
				 cityName =  cr.getString(cr.getColumnIndex("txtCity"));
			}
		}
		
		return cityName;
   }
   
   
	/**
	 * Used to store the downloaded videos in the local database  
	 * @param videoName
	 */
	public void storeVideoDownloadEntryInDB(String videoName,long referenceId){
		// Inserts a row on each call without checking isVideoPresent, so storing one path twice
		// gives two rows. deleteVideosFromDataBase removes all of them.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("videoPath", videoName);
		values.put("referenceId", referenceId);
		db.insert("VIDEO_DOWNLOAD", null, values);
	}
	
	/**
	 * Checks: whether the requested offer video url is present in the local database.
	 * @param videoName
	 */
	public boolean isVideoPresent(String videoName){
	SQLiteDatabase db = this.getWritableDatabase();
	// Matches the path exactly and only looks at the row count. String.valueOf turns a null path
	// into the text "null".
	Cursor cursor=db.rawQuery("SELECT * FROM VIDEO_DOWNLOAD WHERE videoPath = ?", new String[] {String.valueOf(videoName)});
		if (cursor.getCount() > 0) 
		{
			cursor.close();
			return true;
		}
		
		cursor.close();
		return false;
	}
	
	
	/**
	 * Deletes the downloaded video entry from the Local Database.
	 * @param videoName
	 */
	public void deleteVideosFromDataBase(String videoName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row with this exact path, duplicates included. A path with no row leaves
		// the table unchanged.
		db.execSQL("DELETE FROM VIDEO_DOWNLOAD WHERE videoPath = ?", new Object[] {String.valueOf(videoName)});
	}
    
   

}
