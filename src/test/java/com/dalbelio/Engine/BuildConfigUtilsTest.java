/*
 * Checks that BuildConfigUtils reads BuildConfig fields by name for the app's package and falls
 * back to the given default otherwise.
 */
package com.dalbelio.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Settings from the build.
@RunWith(RobolectricTestRunner.class)
public class BuildConfigUtilsTest {

    @Test
    public void readsBuildConfigFieldsOrTheDefault() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("placeholder-applovin-sdk-key", BuildConfigUtils.getStringValue(app, "APPLOVIN_SDK_KEY", "d"));
        assertEquals("d", BuildConfigUtils.getStringValue(app, "NO_SUCH_FIELD", "d"));
        // The key field holds a string, so reading it as int or boolean answers the default, 7 or
        // true.
        assertEquals(7, BuildConfigUtils.getIntValue(app, "APPLOVIN_SDK_KEY", 7));
        assertTrue(BuildConfigUtils.getBooleanValue(app, "APPLOVIN_SDK_KEY", true));

        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.dalbelio.nosuch";
            }
        };
        // With another package name the field isn't found, and the default comes back.
        assertEquals("d", BuildConfigUtils.getStringValue(other, "APPLOVIN_SDK_KEY", "d"));
    }
}
