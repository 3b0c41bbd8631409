package com.torrizo.candice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class LoginActivityTest extends AppTest {

    @Test
    public void launchShowsTheSixPageTutorialWithItsIndicator() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        ViewPager pager = login.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        CirclePageIndicator indicator = login.findViewById(R.id.indicator);
        pager.setCurrentItem(3, false);
        assertEquals(3, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
        assertTrue(login.findViewById(R.id.button_fb_login).isShown());
        assertTrue(login.findViewById(R.id.tv_skip).isShown());
    }

    @Test
    public void skipSavesTheFlagAndOpensTheSplash() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.tv_skip).performClick();

        assertTrue(login.getSharedPreferences(login.getString(R.string.SHARED_PREF_FILE), Context.MODE_PRIVATE)
                .getBoolean(login.getString(R.string.flag_skip_login), false));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
