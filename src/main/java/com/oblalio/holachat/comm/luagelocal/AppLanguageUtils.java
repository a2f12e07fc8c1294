package com.oblalio.holachat.comm.luagelocal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.oblalio.holachat.comm.util.FileStore;

import java.util.HashMap;
import java.util.Locale;

public class AppLanguageUtils {

    /**
     * Keys are the exact saved language tags and lookup is case-sensitive, so "zh-hant" must match
     * the stored string character for character.
     */
    private static HashMap<String, Locale> LOCALE_MAP = new HashMap<String, Locale>(7) {
        {
            put("en", Locale.ENGLISH);
            put("zh", Locale.SIMPLIFIED_CHINESE);
            put("zh-hant", Locale.TRADITIONAL_CHINESE);
            put("fr", Locale.FRANCE);
            put("de", Locale.GERMANY);
            put("hi", new Locale("hi", "IN"));
            put("it", Locale.ITALY);
        }
    };

    /**
     * 对Context进行包装
     */
    public static Context wrapContext(Context base, String language) {
        // Only API 24 and above get a context rebuilt with the chosen locale. Older devices get
        // the base context back unchanged, and the language is ignored here.
        if (Build.VERSION.SDK_INT >= 24) {
            return updateConfigurationLocale(base, language);
        }
        return base;
    }

    /**
     * 当前保存的语言
     */
    public static String getSavedLanguage() {
        //获取用户在记录在本地的语言
        String language = FileStore.readCache("com.oblalio.holachatAPP_LUANGE_KEY");
        // A missing or empty saved value falls back to "en".
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        return language;
    }

    /**
     * 通过语言字符串获取语言对象
     *
     * @param stringLan 语言标识字符串
     * @return 语言对象
     */
    public static Locale getLocale(String stringLan) {
        if (isSupportedLanguage(stringLan)) {
            return LOCALE_MAP.get(stringLan);
        }
        //如果我们不支持该语言，则取当前系统设置语言
        Locale locale = Locale.getDefault();
        // For an unsupported tag, the device default is returned as is, country included, if its
        // language matches any supported one. For example, a default of fr_CA stays fr_CA and does
        // not become Locale.FRANCE.
        for (String language : LOCALE_MAP.keySet()) {
            Locale supportedLocale = LOCALE_MAP.get(language);
            if (TextUtils.equals(supportedLocale.getLanguage(), locale.getLanguage())) {
                return locale;
            }
        }
        //如果获取不到,则手动获取英语
        return Locale.ENGLISH;
    }

    /**
     * 判断当前的语言是否在支持范围之内
     *
     * @param language 当前语言
     */
    private static boolean isSupportedLanguage(String language) {
        return LOCALE_MAP.containsKey(language);
    }

    /**
     * 使用context对app的语言进行重置
     *
     * @param context Context
     * @return Context
     */
    @TargetApi(24)
    private static Context updateConfigurationLocale(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocale(language);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The locale list is replaced with this single locale, so the system's fallback locales
        // are not kept.
        configuration.setLocales(new LocaleList(locale));
        context = context.createConfigurationContext(configuration);
        return context;
    }
}
