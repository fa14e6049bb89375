// Stand-in for the NeoAd ad SDK (an outside ad service, not rebuilt here): the render that places a
// native express ad's view in the app's native container.
package com.neoad.ad.module;

import android.view.View;
import android.view.ViewGroup;

public interface NeoNativeRender {

    void render(ViewGroup nativeView, View adView);
}
