package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The language the user picks switches the texts of the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLanguageTest {

    /** A screen of the app with nothing of its own. */
    public static class Host extends BaseActivity {
    }

    @Test
    public void pickedLanguageSwitchesTheTexts() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("Register", host.getString(R.string.launchRegistrationButton));

        host.tryUpdateLanguage(Language.TransitionalChinese);
        assertEquals("登記", host.getString(R.string.launchRegistrationButton));
        assertEquals("登記", AndroidApplication.application.getString(R.string.launchRegistrationButton));

        host.tryUpdateLanguage(Language.SimplifiedChinese);
        assertEquals("登记", host.getString(R.string.launchRegistrationButton));
    }
}
