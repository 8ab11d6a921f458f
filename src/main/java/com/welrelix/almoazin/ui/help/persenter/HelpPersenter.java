package com.welrelix.almoazin.ui.help.persenter;

import android.os.Build;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.help.view.HelpView;

import java.util.Arrays;

/**
 * Presenter for the help screen. It keeps the HelpView passed to its constructor.
 */
public class HelpPersenter {

    HelpView helpView;

     public HelpPersenter(HelpView helpView) {
        this.helpView = helpView;
    }

    /**
     * Hands the tips for this phone's maker to the view; other makers get none, and the view keeps
     * its note.
     */
    public void getMessages() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            showTips(R.array.help_samsung);
        } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            showTips(R.array.help_xiaomi);
        } else if ("asus".equalsIgnoreCase(Build.MANUFACTURER)) {
            showTips(R.array.help_asus);
        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            showTips(R.array.help_oppo);
        } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            showTips(R.array.help_huawei);
        }
    }

    private void showTips(int tips) {
        helpView.showMessages(Arrays.asList(APP.context.getResources().getStringArray(tips)));
    }
}
