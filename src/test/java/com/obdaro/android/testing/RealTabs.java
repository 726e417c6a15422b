package com.obdaro.android.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and TabSpec keep tabs in a list on a detached
 * TabHost and never start a tab's activity. These shadows shadow nothing of their own, so the
 * platform's tab host runs: use them with
 * {@code @Config(shadows = { RealTabs.HostShadow.class, RealTabs.SpecShadow.class, RealTabs.ActivityShadow.class, RealTabs.GroupShadow.class })}.
 */
public final class RealTabs {
	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class HostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class SpecShadow {
	}

	@Implements(TabActivity.class)
	public static class ActivityShadow extends ShadowActivity {
	}

	/**
	 * ActivityGroup needs the same treatment, so its real code starts the tab's activity.
	 */
	@Implements(ActivityGroup.class)
	public static class GroupShadow extends ShadowActivity {
	}
}
