package com.ixtetec.xp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ixtetec.common.task.TaskBase;
import com.ixtetec.server.AdServer;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.nativead.NativeAdManager;
import com.ixtetec.xp.task.CampaignListTask;
import com.ixtetec.xp.task.LogoDownloadTask;
import com.ixtetec.xp.task.PromotionListTask;
import com.ixtetec.xp.task.RewardListTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XpTest {
    private AdServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdServer(0);
        System.setProperty("ixtetec.server", server.getUrl());
        server.addCampaign("native", "{campaignId:'a', placementId:'home', title:'Cleaner', packageName:'com.example.cleaner', displayCount:2}");
        server.addCampaign("native", "{campaignId:'b', placementId:'home', title:'Chat', packageName:'com.example.chat'}");
        server.addCampaign("native", "{campaignId:'c', placementId:'result', title:'Booster', packageName:'com.example.booster'}");
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ixtetec.server");
    }

    private Map<String, List<NativeAd>> ads(boolean cachedOnly) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Map<String, List<NativeAd>>> result = new AtomicReference<Map<String, List<NativeAd>>>();
        NativeSdk.AdsCallback callback = new NativeSdk.AdsCallback() {
            @Override
            public void onSuccess(Map<String, List<NativeAd>> ads) {
                result.set(ads);
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        };
        if (cachedOnly) {
            NativeAdManager.requestCachedAds(app, new String[] {"home"}, callback);
        } else {
            NativeAdManager.requestAds(app, new String[] {"home"}, callback);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    private void await(int events) throws InterruptedException {
        for (int i = 0; i < 200 && server.getEvents().size() < events; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void nativeAdsByPlacementAreCachedAndSpentOnesDropped() throws Exception {
        List<NativeAd> home = ads(false).get("home");
        assertEquals(1, home.size());
        assertEquals("Cleaner", home.get(0).getTitle());

        server.stop();
        NativeAd cleaner = ads(false).get("home").get(0);
        assertEquals("Cleaner", cleaner.getTitle());
        NativeAdManager.recordAdShow(app, cleaner);
        NativeAdManager.recordAdShow(app, cleaner);
        Thread.sleep(500);
        assertTrue(ads(true).isEmpty());
    }

    @Test
    public void shownAndClickedAdsAreUploaded() throws Exception {
        NativeAd cleaner = ads(false).get("home").get(0);
        NativeAdManager.recordAdShow(app, cleaner);
        await(1);
        NativeAdManager.recordAdClick(app, cleaner);
        await(2);
        assertEquals("0", server.getEvents().get(0).getString("event_type"));
        assertEquals("1", server.getEvents().get(1).getString("event_type"));
        assertEquals("a", server.getEvents().get(1).getString("campaign_id"));
    }

    private static class Finished implements TaskBase.TaskListener {
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onTaskFinish() {
            done.countDown();
        }

        @Override
        public void onInitializeTaskSuccess() {
        }

        @Override
        public void onInitializeTaskFail() {
        }
    }

    @Test
    public void promotionAndRewardListsAreStored() throws Exception {
        server.addCampaign("promotions", "{campaignId:'p', title:'Sale', packageName:'com.example.sale'}");
        server.addCampaign("rewards", "{campaignId:'r', packageName:'com.example.chat'}");
        Finished promotions = new Finished();
        Finished rewards = new Finished();
        Finished campaigns = new Finished();
        PromotionListTask.getInstance(app, true, promotions, false);
        TimerTask rewardTask = RewardListTask.fetch(app, false, rewards, true);
        CampaignListTask.getInstance(app, false, campaigns, true).run();
        assertTrue(promotions.done.await(10, TimeUnit.SECONDS));
        assertTrue(campaigns.done.await(10, TimeUnit.SECONDS));
        CampaignDb db = new CampaignDb(app);
        assertEquals("p", db.query(CampaignDb.TYPE_PROMOTION, null).get(0).getCampaignId());
        // The reward list waits for its own start.
        assertEquals(1, rewards.done.getCount());
        assertTrue(db.query(CampaignDb.TYPE_REWARD, null).isEmpty());
        rewardTask.run();
        assertTrue(rewards.done.await(10, TimeUnit.SECONDS));
        assertEquals("r", db.query(CampaignDb.TYPE_REWARD, null).get(0).getCampaignId());
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS".equals(intent.getAction());
        }
        assertTrue(broadcast);
        assertTrue(RewardSdk.isInstalledAllRecommendApps());
    }

    @Test
    public void logoIsDownloadedToTheStorageDirectory() throws Exception {
        server.addFile("logo.png", new byte[] {1, 2, 3});
        final CountDownLatch done = new CountDownLatch(1);
        final String url = server.getUrl() + "files/logo.png";
        LogoDownloadTask.loadDefault(app, url, true, new LogoDownloadTask.LogoCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                done.countDown();
            }

            @Override
            public void onFailure(String fileUrl) {
            }
        }, 0);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(3, new File(app.getFilesDir(), "xp/logo.png").length());
    }
}
