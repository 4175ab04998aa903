package cn.cw.unionsdk.open;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets an ActivityGroup run its tab screens as a device does. Robolectric's own TabHost, TabSpec and
 * ActivityGroup shadows keep the tabs in lists and start no screen, and its Activity shadow gives a
 * screen in a tab no parent; these shadows (put in a test's {@code @Config(shadows = ...)}) leave those
 * calls to the framework's code. And Robolectric's ActivityThread has no system context for the
 * SDK-sandbox check that SDK 35 makes on each launch, so {@link #run()} turns that check off, as on older
 * devices.
 */
public class TabScreens {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(Activity.class)
	public static class Screen extends ShadowActivity {
		@RealObject
		private Activity real;

		@Override
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	public static void run() {
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				new com.android.sdksandbox.flags.CustomFeatureFlags((flag, value) -> false));
	}
}
