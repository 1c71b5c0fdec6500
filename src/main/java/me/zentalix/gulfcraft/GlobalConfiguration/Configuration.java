/*
 * Holds app-wide settings as mutable public static fields that any class reads and may reassign:
 * display colour and font, device details, storage path, thread and timeout limits, data endpoint
 * addresses, and push and analytics identifiers. Nothing here is final, so a value set at runtime
 * is seen by every reader in the process.
 */
package me.zentalix.gulfcraft.GlobalConfiguration;

import android.graphics.Typeface;

public class Configuration {

    /**
     * --------------------------------------------------------------------------------------------
     * Application specific configurations
     */
    public static String TEXT_BLUE_COLOR_HEX = "#0c2475";

    /**
     * Null until assigned; ServicesFragment passes it straight to setTypeface on its title and
     * buttons.
     */
    public static Typeface DEFAULT_FONT;

    /**
     * The device and path fields start empty and hold nothing useful until some code assigns them.
     */
    public static String DEVICE_NAME = "";

    public static String DEVICE_IDENTIFIER = "";

    public static String OS_VERSION = "";

    public static String Physical_Path = "";

    public static int Max_Thread_Pool_Size = 5;

    public static int Request_Connection_Time_Out = 2000;

    /**
     * --------------------------------------------------------------------------------------------
     * Data Providers
     */
    /*Weather*/
    public static String HTTP_WEATHER_API_URL = "http://api.worldweatheronline.com/free/v1/weather.ashx?";
    /*Company details*/
    public static String HTTP_COMPANY_URL = "http://api.boatmaker.example/api/check.php?section=company";
    /*Fleet information*/
    public static String HTTP_FLEET_URL = "http://api.boatmaker.example/api/check.php?section=fleet";
    /*Servicing data*/
    public static String HTTP_SERVICES_URL = "http://api.boatmaker.example/api/check.php?section=services";
    /*Blog posts*/
    public static String HTTP_BLOG_URL = "http://www.shipyard.example/assets/fetchblog-json.php";
    /*Events*/
    public static String HTTP_EVENTS_URL = "http://boatmaker.example/events/eventload";
    /*PUSH NOTIFICATIONS*/
    public static String GCM_PUSH_TOKEN = "";
    public static String GCM_Register_URI = "http://push.boatmaker.example/RegisterDevices.aspx";
    public static String GCM_Project_Identifier = "YOUR_GCM_PROJECT_ID";
    /*Google analytics*/
    public static String Google_Analytics_Tracker_Identifier = "YOUR_ANALYTICS_TRACKER_ID";


}
