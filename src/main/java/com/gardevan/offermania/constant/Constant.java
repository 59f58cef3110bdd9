/*
 * Holds the app-wide string and number constants: shared-preference key names, menu and screen
 * titles, user messages, analytics event texts, request codes and timeouts. It also holds two
 * product-tour text lists and a few small nested groups of integer codes. Apart from the three
 * non-final drawer strings and the contents of the two lists, every value is fixed when the class
 * loads. Both dialogs in this program read HTTP_CONNECTION_TIME_OUT as their Volley timeout.
 */
package com.gardevan.offermania.constant;

import java.util.ArrayList;

/**
 * The class has no state of its own, and every member is reached statically, for example
 * Constant.HTTP_CONNECTION_TIME_OUT.
 */
public class Constant
{
    /**
     * These are shared-preference key names. Values are stored and read under these exact strings,
     * so changing a string orphans data already saved on a device.
     */
    public static final String SharedPreferenceAuthToken = "AuthToken";
    /**
     * The key text begins with a space character, so code must use this constant rather than
     * retype the string to reach the same entry.
     */
    public static final String SharedPreferenceStore_Token_Id = " TokenId";
    public static final String SharedPreferenceEmployerName = "EmployerName";
    public static final String SharedPreferenceUserName = "UserName";
    public static final String SharedPreferenceFirstTimeHit = "FirstTimeHit";
    public static final String SharedPreferenceProductTour = "UpdateProductTour";
    public static final String SharedPreferenceShowUserGuide = "ShowUserGuide";
    /**
     * These are menu and screen titles shown to the user, and changing a value changes every place
     * that reads it.
     */
    public static final String HOME = "Home";
    public static final String ABOUT_US = "About Us";
    public static final String CONTACT_US = "Contact Us";
    public static final String PRODUCT_TOUR = "Product Tour";
    public static final String PRIVACY_POLICY = "Privacy Policy";
    public static final String TERMS_OF_USE = "Terms of Service";
    public static final String SHARE_FEEDBACK = "Share Your Feedback";
    public static final String FAVORITE_OFFER = "My Favorite Deals";
    public static final String CHANGE_PASSWORD = "Change Password";
    public static final String CHANGE_EMPLOYER = "Change Your Employer";
    public static final String UPDATE_MY_PROFILE = "Update My Profile";
    public static final String LOGIN = "Login";
    public static final String LOGOUT = "Logout";
    public static final String EMP_COMMUNICATION = "Employee Communication";

    ///Application Constants

    public static final String VIDEO_UPLOAD_INTENT_FILTER = "com.gardevan.offermania.uploadservice.broadcast.status";
    /**
     * This is a request code for a Play Services resolution result, and it is distinct from the
     * other request codes declared here, 124 and 224.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String FcmToken = "FcmToken";
    public static final String Project_Number = "YOUR_FCM_SENDER_ID";
    /**
     * The value is in milliseconds. Both dialogs pass it as the initial timeout of
     * DefaultRetryPolicy with zero retries, so a request fails after about 20 seconds without
     * being sent again.
     */
    public static final int HTTP_CONNECTION_TIME_OUT = 20000;
    /**
     * Activity results are told apart by request codes, so these two must stay distinct from each
     * other and from 9000.
     */
    public static final int REQUEST_CODE_FILTER_RESULTS = 124;
    public static final int REQUEST_CODE_ASK_LOCATION_PERMISSION = 224;
    public static final String SharedPreferenceNotificationCount = "NotificationCount";
    public static final String ANDROID_PLATFORM = "Android";
    public static final String USER="Guest User";

    public static final String NEW_OFFERS = "New offers";
    public static final String VIEW_MORE = "View more";
    public static final String MOST_AVAILED_OFFERS = "Most availed offers";

    /**
     * Each filter key string is distinct, so values stored under these keys in one map do not
     * collide.
     */
    public static final String SELECTED_BRANDS_FILTER = "filterSelectedBrands";
    public static final String SELECTED_CATEGORIES_FILTER = "filterSelectedCategories";

    public static final String SELECTED_LOCATION_FILTER = "filterSelectedLocations";
    public static final String SELECTED_PAYMENT_OPTIONS_FILTER = "filterSelectedPaymentOptions";
    public static final String SELECTED_RESET_FILTER = "resetFilterOptions";

    public static final String SharedPreferenceUserSearchUpdate = "UserSearchUpdate";

    public static final String SEGRIGATION_CITY  = "City";
    public static final String SEGRIGATION_CATEGORY  = "Category";
    public static final String SEGRIGATION_MERCHANT  = "Merchant";
    public static final String SEGRIGATION_PAYMENT_OPTIONS  = "PaymentOption";

    /**
     * ValueFromNearby and Key_FromNearBy hold different strings ("NearBy" versus "fromNearBy").
     * The fromMap and cityName pairs, by contrast, hold identical strings in their Value_ and Key_
     * forms.
     */
    public static final String ValueFromNearby = "NearBy";
    public static final String Value_FromMap = "fromMap";
    public static final String Value_CityName = "cityName";

    /*Shared Preferences Variables*/
    public static final String SharedPreferenceUserId = "UserId";
    /**
     * This key starts in lower case while its neighbours start in upper case. Preference keys are
     * case-sensitive, so the exact spelling matters.
     */
    public static final String SharedPreferenceEmployerId = "employerId";
    public static final String SharedPreferenceEmailId = "UserEmailId";
    public static final String SharedPreferenceUpdateUserSearch = "UpdateUserSearch";

    /**
     * The value ends with a slash, so a relative path can be appended to it directly.
     */
    public static final String RTMP_BASE_URL = "rtmp://media.example/vod/";


    /*Shared Preferences Key*/
    public static final String UserInfoSharedPreference = "UserDetailsPreferences";
    /**
     * These hold the same strings as Value_FromMap and Value_CityName for the map and city keys,
     * so either constant reaches the same entry.
     */
    public static final String Key_FromNearBy = "fromNearBy";
    public static final String Key_FromMap = "fromMap";
    public static final String Key_CityName = "cityName";

    /*Drawer Menu OfferManiaSelectionType*/
    public static String OfferManiaCorporate = "Corporate";
    /**
     * Like the corporate value above, these fields are not final. Any class can reassign them at
     * runtime, and every later reader then sees the new text.
     */
    public static String OfferManiaBrands = "Brands";
    public static String OfferManiaCategories = "Categories";

    /*Invalid Token*/
    public static final String INVALID_TOKEN = "\"INVALID_TOKEN\"";
    /**
     * Each template has one %s slot for a city name, filled with String.format. Formatting one of
     * them without an argument throws MissingFormatArgumentException.
     */
    public static final String MsgNoOfferForSelectedCity = "Currently we do not have any offers available for %s. Please select other city from given selection box.";
    public static final String MsgCityNotInDb = "Currently we do not have any offers available for your current location %s. Please select other city from given selection box.";
    public static final String MsgTurnGpsOn = "Please turn on GPS for better services.";
    public static final String MsgLocationNotFound = "Sorry, we are not able to locate your current location. Please select a preferred city from given selection box.";

    /**
     * The four offer action names are distinct from one another, so a single string can tell which
     * action applies.
     */
    public static final String AVAILED_OFFER="Availed";
    public static final String REVIEW_OFFER = "Review";
    public static final String CLEAR_FAVOURITE_OFFER = "Clear_Favourite";
    public static final String SET_FAVOURITE_OFFER = "Favourite";

    /**
     * These keys start in lower case, unlike most preference keys above, and must be used exactly
     * as written.
     */
    public static final String sharedPreferenceRatingDialog = "ratingDialog";
    public static final String sharedPreferenceAvailedOfferDialog = "availedOffers";
    public static final String sharedPreferenceContactNumber = "phoneNumber";

    public static final String BRAND_STICK = "BrandSTIK";
    public static final String HOME_CONTEXT="Home_Context";

    /*EMail Validation*/
    public static final String UserExistMessageFromService = "this email ID";
    public static final String EmailNotFound = "Email Id does not exist !";
    public static final String PasswordDoesNotMatch = "Password does not match !";
    public static final String InvalidUNamePwd = "Wrong Email ID Or Password";

    public static final  String infoMailId = "support@mail.example";
    /**
     * The list is built with double-brace initialization, which creates an anonymous ArrayList
     * subclass. The reference is final, but the list itself can still be changed by any caller. It
     * holds 15 entries in order.
     */
    public static final ArrayList<String> productTourArrayList = new ArrayList<String>() {{
        add("Numerous online & in store offers for Pan India at one place");
        add("Best offers from select brands");
        add("Select preferred category to view deals for");
        add("Deals for your City of Interest to narrow down your search");
        add("Select a distance range to view nearby ongoing deals");
        add("Click on city name to get the address for your favorite outlet");
        add("Make your life easy with easiest filtering & sorting options");
        add("Let us know your experience for specific deal/write a review");
        add("Create an event in a new, cool fashion & invite your colleagues to attend it");
        add("Share photos/videos of the event through Social Darbar");
        add("Push the Menu button and click on My Rewards");
        add("Enter Reward Points to be redeemed for Paytm Cash Conversion");
        add("View details of the cash to be credited in your Paytm Wallet.");
        add("Use Offer Monger to Push Points to XOXO or Offer Monger & Share points with your colleagues on the go!");
        add("Click on Store and Shop at Offer Monger Brand Store");
    }};
    /**
     * This list also has 15 entries, the same count as productTourArrayList. Adding or removing an
     * entry in only one of the two lists breaks any lookup that uses a shared index.
     */
    public static final ArrayList<String> productTourTitleArrayList = new ArrayList<String>() {{
        add("Exclusive Delights");
        add("Save Money");
        add("Multiple Categories");
        add("Go Local");
        add("Nearby You");
        add("Enroute to Store");
        add("Selection Criterion");
        add("Valuable Feedback");
        add("Social Darbar");
        add("Create a Buzz");
        add("Introducing My Rewards");
        add("Reward Points to Paytm Cash");
        add("Credit to Paytm Wallet");
        add("Manage Reward Points on Mobile!");
        add("Exclusive Brand Store");
    }};

    /**
     * Enum ordinals follow declaration order, so inserting a constant in the middle shifts the
     * ordinal of every constant after it.
     */
    public enum DbHelperSearchTypes {
        CORPORATES,
        BANKCARDS,
        BRANDS,
        PRODUCTCATEGORY,
        LOCATION
    }

    /**
     * This is an inner, non-static class, but its int fields are compile-time constants. They are
     * read as Constant.OfferAdditionalInfo.OfferDetail without an instance, and the values 1 to 5
     * are distinct.
     */
    public class OfferAdditionalInfo {
        public final static int OfferDetail = 1;
        public final static int OfferHowToAvail = 2;
        public final static int OfferTermsCondition = 3;
        public final static int OfferHowToAvailViewLess = 4;
        public final static int OfferTermsConditionViewLess = 5;
    }

    /**
     * The category strings here use an en dash character, while the My Rewards category below uses
     * a plain hyphen. Analytics groups events by these exact characters.
     */
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_LABEL = "Manage Points";
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_ACTION = "Click on Manage Points";
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_CATEGORY = "OM – Manage Points";
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_ACTION_SHARE_POINTS = "Click on Share Points";
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_ACTION_PUSH_POINTS = "Click on Push Points";
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_LABEL_SHARE_POINT= "Share Points";
    public static final String MANAGE_POINTS_GOOGLE_ANALYTICS_LABEL_PUSH_POINT= "Push Points";

    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_ACTION_REDEEM_POINTS = "Click on Redeem Points";
    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_ACTION_PAYTM_CASH = "Click on Compute Paytm Cash";
    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_ACTION_PAYTM_WALLET = "Click on Credit to Paytm Wallet";
    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_CATEGORY = "OM – Point Redemption";
    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_LABEL_REDEEM_POINTS = "Redeem Points";
    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_LABEL_PAYTM_CASH = "Compute Paytm Cash";
    public static final String POINT_REDEMPTION_GOOGLE_ANALYTICS_LABEL_PAYTM_WALLET = "Credit to Paytm Wallet";

    public static final String MY_REWARDS_GOOGLE_ANALYTICS_ACTION="Click on My Rewards";
    public static final String MY_REWARDS_GOOGLE_ANALYTICS_CATEGORY="OM - My Rewards";
    public static final String MY_REWARDS_GOOGLE_ANALYTICS_LABEL="My Rewards";


    //INTEGER CONSTANTS
    public static class GardeVanMessageType {
        /**
         * These values 1 to 3 overlap numerically with the OfferAdditionalInfo codes, so a check
         * that mixes the two sets cannot tell them apart.
         */
        public final static int MessageForHomePageMenu = 1;
        public final static int MessageForOfferList = 2;
        public final static int MessageForOfferDetail = 3;
    }

    public final static long ANIM_VIEWPAGER_DELAY=3000;
    public static final int DATABASE_VERSION = 3;

    public static final String MY_REWARDS="My Rewards";

}
