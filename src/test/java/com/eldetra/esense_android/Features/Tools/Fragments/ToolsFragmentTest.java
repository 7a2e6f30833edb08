/*
 * Checks the tools tab of MainActivity: which rows each user sees and which screen each row
 * starts. User 13900000000 gets six rows, including the collect row, even after a home-data
 * refresh broadcast, while 13800000000 gets five. Row 2 tapped while the logged-in flag is false
 * starts the login sheet instead of its screen. The helpers click the tab, drain the intents
 * already started, and lay the list out tall so every row is bound.
 */
package com.eldetra.esense_android.Features.Tools.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Login.Activities.LoginActivity;
import com.eldetra.esense_android.Features.Tools.Activities.WBMeetingSignActivity;
import com.eldetra.esense_android.Features.Tools.Activities.WBReportFirstActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Activities.WBCovidCollectLoginActivity;
import com.eldetra.esense_android.Features.Tools.Covid.Activities.WBCovidHomeActivity;
import com.eldetra.esense_android.Features.Tools.Gene.Activities.WBGeneListActivity;
import com.eldetra.esense_android.Features.Tools.Mailuo.Activities.WBMailuoActivity;
import com.eldetra.esense_android.MainActivity;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;
import com.eldetra.esense_android.ServerTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ToolsFragmentTest extends ServerTestBase {

    /** Opens the tools tab of a started MainActivity and returns its list, with the activities started so far taken. */
    static RecyclerView toolsList(MainActivity main) {
        click(main.findViewById(R.id.ln_tools));
        while (next(main) != null) ;
        return main.findViewById(R.id.main_container).findViewById(R.id.tools_fragment_recyclerview);
    }

    /** Lays the list out tall enough for every row. */
    static RecyclerView laidOut(RecyclerView list) {
        // A measure spec of 0 is UNSPECIFIED for both sides, and the layout then gives the list
        // 1080 by 6000 pixels.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    static void tapRow(RecyclerView list, int position) {
        // The position is used as the adapter position, with no header offset.
        click(laidOut(list).findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void rowsOpenTheirScreensAndTheCollectRowComesOnceForSiteStaff() {
        loginAs("13900000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = toolsList(main);
        // The refresh broadcast reloads the user data. The exact six-row list below fails if the
        // collect row is added a second time.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(WBLocalBroadcastReceiver.requestUserHomeData));
        settle();

        assertEquals(Arrays.asList("康源核酸检测", "康源协同", "基因解读知识库", "基因检测报告查询", "会议签到", "康源新冠采集系统"), texts(laidOut(list)));
        // This user has a Mailuo account in its account info, so 康源协同 opens the Mailuo screen directly.
        List<Class<? extends Activity>> screens = Arrays.asList(WBCovidHomeActivity.class, WBMailuoActivity.class,
                WBGeneListActivity.class, WBReportFirstActivity.class, WBMeetingSignActivity.class, WBCovidCollectLoginActivity.class);
        // Row i must start screens[i], in the same order as the row titles.
        for (int i = 0; i < screens.size(); i++) {
            tapRow(list, i);
            assertEquals(screens.get(i).getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void othersGetFiveRowsAndSignedOutUsersTheLoginSheet() {
        loginAs("13800000000");
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = toolsList(main);
        assertEquals(5, list.getAdapter().getItemCount());

        // Clearing the stored logged-in flag after the tab has loaded sends the next row tap to
        // login.
        WBMMKVManager.getMMKV().putBoolean(WBMMKVManager.isUserLogined, false);
        tapRow(list, 2);
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is asked for a verification-code login shown as a bottom sheet.
        assertEquals("vercode", login.getStringExtra("logintype"));
        assertEquals("bottom", login.getStringExtra("showtype"));
        // The row's own screen is not started as well.
        assertNull(next(main));
    }
}
