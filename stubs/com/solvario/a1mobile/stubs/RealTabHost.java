/*
 * Host set-up: Robolectric's own shadows of TabHost and TabSpec keep the tabs in the shadow and
 * never put their indicators on the TabWidget. These empty shadows take their place, so that
 * TabHost runs its real code as on a device.
 */
package com.solvario.a1mobile.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabHost {

    @Implements(TabHost.class)
    public static class ShadowTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpec {
    }
}
