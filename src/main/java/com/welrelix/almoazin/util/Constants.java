/*
 * Collects the string keys under which SharedManager stores settings, grouped by feature, and
 * derives the Quran download roots from the server base URL. The derived URLs are static finals
 * computed once, when the class first loads, so a base URL changed later is not seen. Static
 * fields are set in text order, so SERVER must stay above the two URLs built from it, or they
 * would read null. The key strings are compile-time constants that callers inline, and renaming a
 * value loses what users already have stored under the old one.
 */
package com.welrelix.almoazin.util;

import com.welrelix.almoazin.model.source.network.ApiFactory;

/**
 * Preference keys, extra keys, request codes and server addresses shared across the app. Keys
 * are plain strings equal to their names, so a key read in one place and written in another
 * always meets the same stored value.
 */
public class Constants {

    /**
     * Base address of the content server, always ending with "/". It comes from the system
     * property almoazin.server, so a test or another server can move it.
     */
    private static final String SERVER = ApiFactory.getBaseUrl();

    /**
     * Server root without the trailing "/": callers append "/elmoshaf/p<N>.png".
     */
    public static final String QuranUrl = SERVER.substring(0, SERVER.length() - 1);
    /**
     * Ends with "/": callers append the ayah file name "SSSAAA.mp3".
     */
    public static final String QuranUrlByAyah = SERVER + "quranByAyah/";

    // ads
    public static final String CanLoadAD = "CanLoadAD";
    public static final String InterstitialUnitId = "InterstitialUnitId";
    /**
     * A key separate from InterstitialUnitId, so the mediation unit and the direct unit are stored
     * side by side.
     */
    public static final String InterstitialMediationUnitId = "InterstitialMediationUnitId";
    public static final String BannerUnitId = "BannerUnitId";
    public static final String OpenAppUnitId = "OpenAppUnitId";

    // push and first-run configuration
    public static final String FirebaseToken = "FirebaseToken";
    /**
     * Nothing here fixes a key's value type. Reader and writer must agree on it, because
     * SharedPreferences throws ClassCastException when a key is read as a different type than it
     * was written.
     */
    public static final String FirstConfig = "FirstConfig";

    // prayer time adjustments, in minutes
    public static final String enableSummerTime = "enableSummerTime";
    /**
     * The six offset keys run fajr, sunrise, zuhr, asr, maghrib, isha. The enableAzan keys below
     * follow the same order.
     */
    public static final String fajar_update = "fajar_update";
    public static final String sunrize_update = "sunrize_update";
    public static final String zuhr_update = "zuhr_update";
    public static final String asr_update = "asr_update";
    public static final String maghrib_update = "maghrib_update";
    public static final String isah_update = "isah_update";

    // alarms and azan
    public static final String prayerIndex = "prayerIndex";
    public static final String LastPrayerIndex = "LastPrayerIndex";
    public static final String alarmBeforePrayer = "alarmBeforePrayer";
    public static final String enableAlarmBeforeAzan = "enableAlarmBeforeAzan";
    public static final String enableSilent = "enableSilent";
    public static final String enableAzan = "enableAzan";
    public static final String enablePrifeAzan = "enablePrifeAzan";
    public static final String fastStopAzan = "fastStopAzan";
    public static final String enableStopAzanWhenRecieveCall = "enableStopAzanWhenRecieveCall";
    public static final String enableDoaaAfterAzan = "enableDoaaAfterAzan";
    /**
     * One switch per prayer, sunrise included, in the same order as the offset keys above.
     */
    public static final String enableAzanFajr = "enableAzanFajr";
    public static final String enableAzanSunrize = "enableAzanSunrize";
    public static final String enableAzanZuhr = "enableAzanZuhr";
    public static final String enableAzanAsr = "enableAzanAsr";
    public static final String enableAzanMaghribe = "enableAzanMaghribe";
    public static final String enableAzanIsha = "enableAzanIsha";
    public static final String ToneBeforeAzanName = "ToneBeforeAzanName";
    public static final String ToneBeforeAzanId = "ToneBeforeAzanId";
    public static final String enableNextPrayer = "enableNextPrayer";
    public static final String RESTARTFOREGROUND_ACTION = "RESTARTFOREGROUND_ACTION";

    // notification channel ids (cached, since a disabled channel is recreated under a new id)
    public static final String SalatyChannleId = "SalatyChannleId";
    /**
     * Separate keys per channel, so each channel's current id can be replaced on its own.
     */
    public static final String BeforeAzanChannleId = "BeforeAzanChannleId";
    public static final String AzanChannleIdFromAndroid10 = "AzanChannleIdFromAndroid10";

    // azkar
    public static final String enable_amAzkar = "enable_amAzkar";
    public static final String enable_pmAzkar = "enable_pmAzkar";
    public static final String enableAzkarOutApp = "enableAzkarOutApp";
    /**
     * Keys are case sensitive: this one, and every other key, must be used exactly as spelled.
     */
    public static final String MYSeb7aCounter = "MYSeb7aCounter";

    // location
    public static final String UsingCustomLocation = "UsingCustomLocation";
    public static final String UsingLocationFromList = "UsingLocationFromList";
    public static final String SkipLocation = "SkipLocation";
    public static final String enableLocationBK = "enableLocationBK";
    public static final String lastGetLocationBK = "lastGetLocationBK";

    // home screen
    public static final String DontShowAskUser = "DontShowAskUser";
    public static final String LastShowAskUser = "LastShowAskUser";
    public static final String LastShowHomePopup = "LastShowHomePopup";
    public static final String Home_Popup = "Home_Popup";
    public static final String DontShowAskDrawOverApps = "DontShowAskDrawOverApps";
    public static final String DontShowAskAutoRun = "DontShowAskAutoRun";
    public static final String SonanFridayStr = "SonanFridayStr";
    public static final String DayOfYear = "DayOfYear";
    public static final String AdjustmentHijriData = "AdjustmentHijriData";

    // quran
    public static final String ListOfMoshaf = "ListOfMoshaf";
    public static final String ALL_SOAR = "ALL_SOAR";
    public static final String BookMark_elmoshaf = "BookMark_elmoshaf";
    public static final String continuReading = "continuReading";
    public static final String quranTextSize = "quranTextSize";
    public static final String readerKey = "readerKey";
    /**
     * An int request code, not a preference key. It only has to differ from the other request
     * codes handled by the same screen.
     */
    public static final int requestReadFiles = 1001;

    // language codes
    public static final String ARABIC = "ar";
    /**
     * Two-letter language codes, in the form Locale accepts.
     */
    public static final String ENGLISH = "en";
    public static final String France = "fr";

}
