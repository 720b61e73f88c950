/*
 * Holds app-wide state that every screen reads and writes: the API address and key, user, city and
 * skill values, the subscription days, version numbers, the screen width and update texts. Every
 * field is public and static, so values last only as long as the process and any screen can change
 * them directly.
 */
package ir.soltavio.kar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StaticInfo {
    public static int UserRef = 0;
    public static int AgentRef = 1;
    // what api living in server
    public static String Api = "http://service.example/api_49";
    public static int header = R.layout.header_main;
    public static String Key = "YOUR_API_KEY";
    public static int userrefformyreq = 0;
    public static int userrefformyproje = 0;
    public static int Version = 49;
    /**
     * Compared with Version in the drawer's update item; only a larger value opens the update
     * path.
     */
    public static int UpdateVersion = 49;
    public static boolean isonce = true;
    public static boolean checkvisit = true;
    public static int width = 480;
    public static Map<String, String> map = new HashMap<String, String>();
    public static int EmpRef = 0;
    public static String NameOfUser = "";


    public static String AndroidID = "";
    public static String Pid = "";


    public static ArrayList<String> CityList = new ArrayList<String>();
    public static ArrayList<String> SkillList = new ArrayList<String>();
    /**
     * An empty value sends the drawer's sendemp item to ProfileActivity instead of the job list.
     */
    public static String UserSkillName = "";
    public static String CityName = "";
    public static int CityID = 0;

    public static String Total_Maharat = "";
    public static boolean FirstOpen = true;

    /**
     * A value of zero or below sends the sendemp item to PayActivity.
     */
    public static int RemainDay = 0;
    public static int AdsNum = 0;
    public static Boolean forceup = false;

    public static Boolean GetAlarm = true;

    public static String updateTitle = "به روز رسانی برنامه";
    public static String updateContent = "جهت استفاده از امکانات بیشتر ، برنامه را به روز رسانی کنید";
}
