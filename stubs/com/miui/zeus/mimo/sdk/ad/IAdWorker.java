// Stand-in for the Xiaomi Mimo ad SDK's ad worker (com.miui.zeus.mimo.sdk.ad.IAdWorker).
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void load(String positionId);

    void loadAndShow(String positionId);

    boolean isReady();

    void show();

    View updateAdView(View convertView, int index);

    void recycle();
}
