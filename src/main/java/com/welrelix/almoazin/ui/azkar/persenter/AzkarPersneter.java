/*
 * Builds the list of azkar for one category key and hands it to the view. It picks a pair of
 * parallel string-array resources, sets the toolbar title, then pairs each text with its repeat
 * count.
 */
package com.welrelix.almoazin.ui.azkar.persenter;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Zekr;
import com.welrelix.almoazin.ui.azkar.view.AzkarView;

import java.util.ArrayList;
import java.util.List;

public class AzkarPersneter {

    AzkarView azkarView;

    public AzkarPersneter(AzkarView azkarView) {
        this.azkarView = azkarView;
    }

    /**
     * azkarType must not be null, because switching on a null String throws NullPointerException.
     * An unknown key sets no title and passes an empty list to showAzkar.
     */
    public void getAzkar(String azkarType) {

        String[] azkar = new String[]{};
        String[] num = new String[]{};
        List<Zekr> zekrList = new ArrayList<>();

        // other types (e.g. "muslimAzkarKey") leave the list empty
        switch (azkarType) {
            case "amAzkarKey":
                azkar = APP.context.getResources().getStringArray(R.array.sunrise_azkar);
                num = APP.context.getResources().getStringArray(R.array.sunrise_azkar_num);
                azkarView.showTitle(APP.context.getString(R.string.am_azkar));
                break;
            case "pmAzkarKey":
                azkar = APP.context.getResources().getStringArray(R.array.night_azkar);
                num = APP.context.getResources().getStringArray(R.array.night_azkar_num);
                azkarView.showTitle(APP.context.getString(R.string.pm_azkar));
                break;
            case "prayerAzkarKey":
                azkar = APP.context.getResources().getStringArray(R.array.after_salah_azkar);
                num = APP.context.getResources().getStringArray(R.array.after_salah_azkar_num);
                azkarView.showTitle(APP.context.getString(R.string.prayer_azkar));
                break;
        }


        // Both arrays are read by the same index, so num needs at least as many entries as azkar,
        // and each entry must parse as an int. For example, index 0 of sunrise_azkar pairs with
        // index 0 of sunrise_azkar_num.
        for (int i = 0; i < azkar.length; i++) {
            Zekr zekr = new Zekr();
            zekr.setContent(azkar[i]);
            zekr.setNumRepeate(Integer.parseInt(num[i]));
            zekrList.add(zekr);
        }
        azkarView.showAzkar(zekrList);
    }
}
