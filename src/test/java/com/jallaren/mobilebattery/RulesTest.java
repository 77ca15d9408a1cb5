package com.jallaren.mobilebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.utils.InstalledAppChecker;
import com.jallaren.mobilebattery.utils.RangeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void extendMinutesArePercentOfTheRemainingTimeByAppsAndHoursLeft() {
        assertEquals(210, RangeUtils.calculateExtendMinutes(5, 600));
        assertEquals(1000, RangeUtils.calculateExtendMinutes(25, 1000));
        assertEquals(9, RangeUtils.calculateExtendMinutes(1, 120));
        assertEquals(0, RangeUtils.calculateExtendMinutes(0, 600));
    }

    @Test
    public void playStoreAndGmailAreFoundOnlyWhenInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(InstalledAppChecker.isGooglePlayInstalled(context));
        assertFalse(AppIntentHelper.hasGmailInstalled(context));
        Apps.install("com.android.vending", "Play Store");
        Apps.install("com.google.android.gm", "Gmail");
        assertTrue(InstalledAppChecker.isGooglePlayInstalled(context));
        assertTrue(AppIntentHelper.hasGmailInstalled(context));
    }

    @Test
    public void whiteListedAppsAreInTheList() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AppIntentHelper.isInList(context, "com.example.chat"));
        SettingsHelper.addWhiteApp("com.example.chat", context);
        assertTrue(AppIntentHelper.isInList(context, "com.example.chat"));
        SettingsHelper.removeWhiteApp("com.example.chat", context);
        assertFalse(AppIntentHelper.isInList(context, "com.example.chat"));
    }
}
