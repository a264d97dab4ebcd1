/*
 * Checks that both WeChat callback activities are declared in the uni.UNIC185107 manifest under
 * their fixed names, are exported, and are finishing as soon as they are set up.
 */
package uni.UNIC185107.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {
    @Test
    public void weChatOpensBothCallbackActivitiesByTheirFixedNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("uni.UNIC185107", context.getPackageName());
        for (String name : new String[] {"uni.UNIC185107.wxapi.WXEntryActivity", "uni.UNIC185107.wxapi.WXPayEntryActivity"}) {
            Intent intent = new Intent().setComponent(new ComponentName("uni.UNIC185107", name));
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            assertNotNull(name, info);
            // The activity must be exported, because WeChat opens it from outside the app.
            assertTrue(name, info.activityInfo.exported);
            // Class.forName throws if the class is missing, and asSubclass throws if the class is
            // not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            assertTrue(name, activity.isFinishing());
        }
    }
}
