/*
 * Checks that the launcher intent opens the main screen and that its four tab buttons are visible.
 * With no loginAs call, the screen starts the login screen in "vercode" mode.
 */
package com.eldetra.esense_android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;

import org.junit.Test;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void launcherOpensFourTabsAndLoginOnFirstOpen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launch);

        for (int id : new int[]{R.id.ln_home, R.id.ln_news, R.id.ln_tools, R.id.ln_my}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // next takes the first activity the main screen started, which here is the login.
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("vercode", login.getStringExtra("logintype"));
    }
}
