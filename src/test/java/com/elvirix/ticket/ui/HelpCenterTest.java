/*
 * Checks the two-level help center: the category list with its nested sub-category lists, the
 * detail screen with one sub-category's questions, and answers that open one at a time. Content
 * comes from TestSupport.backend(), except in the last test. That test points GlobalConfig at a
 * local HttpServer that answers HTTP 500 on every path, and restores the built-in base URL
 * afterwards. All three tests read what the screens show through TestSupport.texts.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.config.GlobalConfig;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help center (the My tab's 帮助中心 row): categories, a category's sub-categories, their questions and answers. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @Test
    public void aCategoryOpensItsSubCategoriesAndASubCategoryItsQuestionsAndAnswers() {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterActivity.class);
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, intent).setup().get();
        // Loading is asynchronous, so a first category name is awaited before any text is
        // compared.
        TestSupport.idleUntil("the categories", () -> TestSupport.texts(help).contains("预订问题"));

        List<String> shown = TestSupport.texts(help);
        System.out.println("Help center: " + shown);
        // At first the first category's sub-categories are listed, while the second category's
        // sub-category rows are absent.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("预订问题", "如何预订门票", "取票人信息", "支付与退款", "红包与账户")));
        assertFalse(shown.toString(), shown.contains("退款说明"));

        ListView categories = help.findViewById(R.id.listview);
        // Position 1 is the second category; opening it hides the first category's sub-categories,
        // as the next assertion shows.
        categories.performItemClick(null, 1, 1);
        TestSupport.idleUntil("the second category opened", () -> TestSupport.texts(help).contains("退款说明"));
        assertFalse(TestSupport.texts(help).contains("如何预订门票"));

        // The sub-category list sits inside the second category's row and uses the same view id as
        // the outer list.
        ListView sons = categories.getChildAt(1).findViewById(R.id.listview);
        sons.performItemClick(null, 1, 1);
        HelpCenterDetailActivity questions = TestSupport.next(help, HelpCenterDetailActivity.class);
        TestSupport.idleUntil("the questions", () -> TestSupport.texts(questions).contains("如何申请退款？"));
        shown = TestSupport.texts(questions);
        System.out.println("Help questions: " + shown);
        // The first text on the detail screen is the sub-category name handed over from the list.
        assertEquals("退款说明", shown.get(0));
        assertTrue(shown.toString(), shown.contains("退款多久到账？") && shown.toString().contains("在订单详情页点击申请退款"));
        // Only the first question's answer is open; the second question's answer text is not shown
        // yet.
        assertFalse(shown.toString(), shown.toString().contains("原路退回"));

        ((ListView) questions.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Tapping the second question opens its answer and closes the first one.
        TestSupport.idleUntil("the second answer", () -> TestSupport.texts(questions).toString().contains("审核通过后1-7个工作日原路退回。"));
        assertFalse(TestSupport.texts(questions).toString().contains("在订单详情页点击申请退款"));
    }

    @Test
    public void aSubCategoryWithoutQuestionsShowsTheFailureText() {
        TestSupport.backend();
        // The id names a sub-category for which the backend has no questions, so the detail screen
        // must fall back to the failure text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterDetailActivity.class)
                .putExtra("name", "已下线的分类").putExtra("id", "99");
        HelpCenterDetailActivity questions = Robolectric.buildActivity(HelpCenterDetailActivity.class, intent).setup().get();
        TestSupport.idleUntil("the answer", () -> TestSupport.texts(questions).contains("加载失败，暂无数据"));
        // Exactly two texts remain: the name passed in and the failure line, with no question
        // rows.
        assertEquals(Arrays.asList("已下线的分类", "加载失败，暂无数据"), TestSupport.texts(questions));
    }

    @Test
    public void aServerErrorReplyEndsTheLoadingWithTheFailureText() throws IOException {
        // Port 0 lets the operating system pick a free port, which is read back below to build the
        // base URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] answer = "{\"success\":false,\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        failing.start();
        // The base URL is static state shared by every test in the JVM, so it is saved here and
        // put back in finally even if the wait fails.
        String builtIn = GlobalConfig.BASE_URL;
        try {
            GlobalConfig.setBaseURL("http://127.0.0.1:" + failing.getAddress().getPort() + "/v1.0/");
            HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
            // A 500 reply must end the loading with the failure text rather than leave the list
            // empty.
            TestSupport.idleUntil("the failure text", () -> TestSupport.texts(help).contains("加载失败，暂无数据"));
        } finally {
            failing.stop(0);
            GlobalConfig.setBaseURL(builtIn);
        }
    }
}
