package com.jallaren.mobilebattery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.mobilebattery.settings.AppIntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void gmailIsFoundOnlyWhenInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AppIntentHelper.hasGmailInstalled(context));
        Apps.install("com.google.android.gm", "Gmail");
        assertTrue(AppIntentHelper.hasGmailInstalled(context));
    }
}
