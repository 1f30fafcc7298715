/*
 * Shadow classes with empty bodies make Robolectric run the real TabHost, TabSpec, ActivityGroup
 * and TabActivity code instead of its own. One more shadow answers false to every sdk sandbox
 * activity check. ALL gathers the five classes so a test configuration can register them in one
 * place.
 */
package com.prinono.desktopComputer.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabHost screens: empty shadows let the real framework build the tabs and
 * start their child activities (Robolectric's own shadows do neither).
 */
public class TabHostShadows {
    public static final Class<?>[] ALL = {
            RealTabHost.class, RealTabSpec.class, RealActivityGroup.class, RealTabActivity.class, SandboxAuthority.class};

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * Extending RealActivityGroup follows TabActivity's own superclass, so the shadow chain
     * matches the real class hierarchy.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * Named by string and marked as outside the SDK; returning false makes every intent count as
     * an ordinary activity intent.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
