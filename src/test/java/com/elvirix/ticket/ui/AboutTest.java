/*
 * Drives AboutActivity under Robolectric against the backend that TestSupport.backend() starts.
 * The first test checks the version header, then the three rows that each open
 * AboutDetailActivity, whose WebView is handed HTML with the row's title and text, and an update
 * check that reports no newer version. The second sets the system property standin.latestVersion
 * so the backend offers version 1.1. It then checks the release notes, GlobalConfig.update and the
 * ACTION_VIEW download intent started by the dialog's confirm button.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.config.GlobalConfig;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About (the My tab's 关于 row): the version, the company pages with the service phone, the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * setup() runs create, start and resume, so the rows exist and can be clicked.
     */
    private static AboutActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    /** The page the row opens, once the stand-in's text is in it. */
    private static String page(AboutActivity about, int row, String title) {
        about.findViewById(row).performClick();
        AboutDetailActivity detail = TestSupport.next(about, AboutDetailActivity.class);
        WebView web = detail.findViewById(R.id.webView);
        // The detail page's HTML arrives asynchronously, so the test idles until the WebView
        // shadow records a loadDataWithBaseURL call; reading .data before that would hit a null.
        TestSupport.idleUntil(title, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(title, TestSupport.texts(detail).get(0));
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Asserting isShowing first makes a dismissed dialog fail the check instead of having its
     * stale texts read.
     */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void versionPagesWithTheServicePhoneAndAnUpToDateCheck() {
        TestSupport.backend();
        AboutActivity about = open();
        List<String> shown = TestSupport.texts(about);
        System.out.println("About: " + shown);
        // The header is one TextView, so the version line must match exactly, including its
        // newline and the space before 版本号.
        assertTrue(shown.toString(), shown.contains("示例票务客户端android版本\n 版本号 V1.0"));

        assertTrue(page(about, R.id.lianxiwomen_rl, "联系我们").contains("客服电话：4000000000"));
        assertTrue(page(about, R.id.jianjie_rl, "公司简介").contains("景区门票与机票的在线预订平台"));
        assertTrue(page(about, R.id.fuwutiaokuan_rl, "服务条款").contains("服务条款"));

        about.findViewById(R.id.check_rl).performClick();
        // The answer comes from the backend, so the test waits for the dialog instead of asserting
        // straight after the click.
        TestSupport.idleUntil("the update answer", () -> dialogTexts().contains("已是最新版本"));
    }

    @Test
    public void aNewerVersionOffersItsNotesAndItsDownload() {
        TestSupport.backend();
        // The property is cleared in finally so later tests get the default version, even when an
        // assertion fails.
        System.setProperty("standin.latestVersion", "1.1");
        try {
            AboutActivity about = open();
            about.findViewById(R.id.check_rl).performClick();
            TestSupport.idleUntil("the update offer", () -> dialogTexts().contains("暂不更新"));
            assertTrue(dialogTexts().toString(), dialogTexts().contains("1. 修复已知问题\n2. 优化订单列表体验"));
            // The flag is set once an update is offered.
            assertTrue(GlobalConfig.update);

            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so it reads the
            // activity the confirm button started.
            Intent download = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The download address ends with the offered version's file name, here app-1.1.apk.
            assertTrue(download.getDataString(), download.getDataString().endsWith("/download/app-1.1.apk"));
        } finally {
            System.clearProperty("standin.latestVersion");
        }
    }
}
