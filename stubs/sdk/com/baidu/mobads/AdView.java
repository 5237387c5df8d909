// Stand-in for the Baidu ad SDK's banner view (com.baidu.mobads.AdView). Ads show nothing: the view is empty and
// GONE, and no ad is ever requested (the place id is not used).
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placeId) {
        super(context);
        setVisibility(GONE);
    }
}
