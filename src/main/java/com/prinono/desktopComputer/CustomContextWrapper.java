/*
 * Builds the context an activity uses so that its resources follow a chosen language. It uses the
 * code stored under language in the config preferences, or, when none is stored, a code derived
 * from the system locale, which is then saved.
 */
package com.prinono.desktopComputer;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.prinono.desktopComputer.utils.Utils;

import java.util.Locale;

public class CustomContextWrapper extends ContextWrapper {
    public CustomContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context){
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        int language = config.getInt("language", 99);
        // 99 marks that no language has been saved yet.
        if (language==99){
            String language1 = context.getResources().getConfiguration().locale.getLanguage();
            System.out.println("当前系统语言--------：" + language1);
            // Maps the system language to a stored code, e.g. de gives 9, and an unlisted language
            // such as ja falls back to 1, the same as en.
            switch (language1) {
                case "zh":
                    language = 0;
                    break;
                case "en":
                    language = 1;
                    break;
                case "fr":
                    language = 2; //法语
                    break;
                case "tr":
                    language = 4; //土耳其语
                    break;
                case "pt":
                    language = 5; //葡萄牙语
                    break;
                case "es":
                    language = 6; //西班牙语
                    break;
                case "it":
                    language = 8; //意大利语
                    break;
                case "de":
                    language = 9; //德语
                    break;
                case "pl":
                    language = 10; //波兰语
                    break;
                case "ru":
                    language = 12; //俄语
                    break;
                default:
                    language = 1;
                    break;
            }
        }
        // Written back on every call, so a code derived once from the system locale sticks and
        // later system language changes are not picked up.
        config.edit().putInt("language", language).apply();

        Locale languageLocal = Utils.getLocale(language);

        Resources res = context.getResources();
        Configuration config1 = res.getConfiguration();
        // From Android N the locale list becomes the process default and a new configuration
        // context is returned; older versions update the existing Resources in place and keep the
        // original context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config1.setLocale(languageLocal);

            LocaleList localeList = new LocaleList(languageLocal);
            LocaleList.setDefault(localeList);
            config1.setLocales(localeList);

            context = context.createConfigurationContext(config1);
        } else {
            config1.locale = languageLocal;
            res.updateConfiguration(config1, res.getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }

}
