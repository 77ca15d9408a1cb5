package com.ixtetec.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixtetec.kr.task.TaskManager;
import com.ixtetec.kr.util.ReportPrefs;
import com.ixtetec.server.ReportServer;
import com.jallaren.mobilebattery.data.analytics.KrAnalyticsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportingTest {
    private ReportServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[] {TaskManager.class, com.ixtetec.xp.common.device.DeviceInfo.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new ReportServer(0);
        System.setProperty("ixtetec.server", server.getUrl());
        context = RuntimeEnvironment.getApplication();
        KrAnalyticsUtil.setPartner(context, "1979");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ixtetec.server");
    }

    private int count(String type) {
        int n = 0;
        for (Map<String, List<String>> report : server.getReports()) {
            if (report.get("type").contains(type)) {
                n++;
            }
        }
        return n;
    }

    private void await(String type, int n) throws InterruptedException {
        for (int i = 0; i < 200 && count(type) < n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, count(type));
    }

    @Test
    public void newUserIsReportedOnceWithThePartner() throws Exception {
        KrAnalyticsUtil.newUser(context);
        await("1", 1);
        assertTrue(ReportPrefs.isNewUserReported(context));
        assertEquals("1979", server.getReports().get(0).get("partner").get(0));

        KrAnalyticsUtil.newUser(context);
        Thread.sleep(5500);
        assertEquals(1, count("1"));
    }

    @Test
    public void sessionStartSendsActivationOnceADayAndAuthenticateIsRefused() throws Exception {
        KrAnalyticsUtil.startSession(context);
        await("2", 1);
        await("4", 1);
        for (int i = 0; i < 100 && !ReportPrefs.hasCachedAuthenticateResult(context); i++) {
            Thread.sleep(50);
        }
        assertTrue(ReportPrefs.hasCachedAuthenticateResult(context));
        assertFalse(ReportPrefs.isAuthenticateApproved(context));

        KrAnalyticsUtil.startSession(context);
        Thread.sleep(500);
        assertEquals(1, count("2"));
        assertEquals(1, count("4"));
    }

    @Test
    public void reportsFailedWhileTheServerIsDownAreSentAtSessionEnd() throws Exception {
        ReportServer down = new ReportServer(0);
        System.setProperty("ixtetec.server", down.getUrl());
        down.stop();
        KrAnalyticsUtil.startSession(context);
        for (int i = 0; i < 200 && context.getSharedPreferences("ixtetec_kr", 0).getStringSet("pending", java.util.Collections.<String>emptySet()).size() < 2; i++) {
            Thread.sleep(50);
        }

        System.setProperty("ixtetec.server", server.getUrl());
        KrAnalyticsUtil.endSession(context);
        await("2", 1);
        await("4", 1);
    }
}
