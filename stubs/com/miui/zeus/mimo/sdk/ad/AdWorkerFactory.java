// Stand-in for the Xiaomi Mimo ad SDK's worker factory (com.miui.zeus.mimo.sdk.ad.AdWorkerFactory).
// Ads never fill: every load answers onAdFailed on the main looper, so each flow takes its no-ad path.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new NoFillWorker(listener);
    }

    private static class NoFillWorker implements IAdWorker {
        private final MimoAdListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        NoFillWorker(MimoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void load(final String positionId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailed("no ad for " + positionId);
                    }
                }
            });
        }

        @Override
        public void loadAndShow(String positionId) {
            load(positionId);
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void show() {
        }

        @Override
        public View updateAdView(View convertView, int index) {
            // The SDK returns the loaded ad's view here, but this stub always throws, because no
            // load in it ever succeeds.
            throw new IllegalStateException("no ad loaded");
        }

        @Override
        public void recycle() {
        }
    }
}
