/*
 * Turns a fixed list of package names into ad items, one pair of placement id and package name for
 * each package not installed on the device. The whole request runs synchronously inside
 * startNetworkRequest. It succeeds when at least one such package exists and fails otherwise.
 */
package com.nq.library.ad.request.packages;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.nq.library.ad.AdContextHolder;
import com.nq.library.ad.base.AdLoader;
import com.nq.library.ad.util.Logger;
import com.nq.library.ad.util.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageInstallRequest extends AdLoader<Pair<String, String>> {
    private final String placementId;
    private final List<String> packageNames = new ArrayList<>();

    public PackageInstallRequest(@NonNull String placementId, Class<?> viewClazz, String... packageNames) {
        super(placementId, viewClazz);
        this.placementId = placementId;
        // Copies the varargs in order, so a package given twice yields two items if it is not
        // installed.
        Collections.addAll(this.packageNames, packageNames);
    }

    @Override
    public boolean shouldLoadAd() {
        // Always false, whatever the install state of the packages.
        return false;
    }

    private void collectUninstalledPackages()
    {
        for(String packName : packageNames)
        {
            if(!PackageUtil.isPackageInstalled(AdContextHolder.getApplication(), packName))
            {
                // Appends to the shared data list, pairing the placement id with each package.
                data.add(Pair.create(placementId, packName));
            }
        }
    }

    @Override
    protected boolean startNetworkRequest() {
        collectUninstalledPackages();

        // An empty package list also ends up on this failure path.
        if(data.isEmpty())
        {
            if(Logger.debug)
            {
                Logger.logGa("原生广告请求失败,所有产品已安装，请求来自:" + requestSource);
            }

            // 请求结果处理
            if(flowCallback != null)
            {
                flowCallback.onFailure();
            }
        }
        else
        {
            showAd();
            // 请求结果处理
            if(flowCallback != null)
            {
                flowCallback.onSuccess();
            }
        }

        // Release runs on both outcomes, with or without a callback. False on every path, even
        // after showAd, so no timeout is armed.
        release();
        return false;
    }
}
