/*
 * Checks small helper rules against faked platform state. Mail-app detection must follow the
 * installed packages, and AppInfo equality and hashing must go by package name only. A missing SIM
 * must give the unknown operator, and a scanned network without security flags must not count as
 * safe. These tests use the Robolectric application directly and do not call Apps.start().
 */
package com.jallaren.mobilebattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.jallaren.mobilebattery.data.bean.AppInfo;
import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void gmailIsFoundOnlyWhenInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        // Before the install the package is absent, so the check must be false; the same context
        // then sees the installed package.
        assertFalse(AppIntentHelper.hasGmailInstalled(context));
        Apps.install("com.google.android.gm", "Gmail");
        assertTrue(AppIntentHelper.hasGmailInstalled(context));
    }

    @Test
    public void appsAreOneByPackageWhateverTheirLabel() {
        AppInfo chat = new AppInfo("com.example.chat");
        chat.label = "Chat";
        AppInfo renamed = new AppInfo("com.example.chat");
        renamed.label = "Chats";
        // A HashSet lookup needs matching hashCode and equals, so this fails if either method
        // takes the label into account.
        assertTrue(new HashSet<AppInfo>(Collections.singleton(chat)).contains(renamed));
    }

    @Test
    public void noSimMeansAnUnknownOperator() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so that an unknown result comes from the phone state itself,
        // not from a refused read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(DeviceInfo.OPERATOR_UNKNOWN, DeviceInfo.getPhoneOperator(app));
    }

    @Test
    public void anOpenNetworkIsNotSafe() {
        Application app = RuntimeEnvironment.getApplication();
        ScanResult open = new ScanResult();
        open.SSID = "Cafe";
        // A capabilities string of only [ESS] carries no WEP, WPA or similar flag, which marks an
        // open network.
        open.capabilities = "[ESS]";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(open));
        assertFalse(DeviceInfo.isWifiSafe(app, "Cafe"));
    }
}
