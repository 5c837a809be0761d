/*
 * Checks FeedbackActivity against the backend. The publish button is enabled only for non-empty
 * text. Text with fewer than 7 characters, or only spaces, is refused with a toast. Accepted text
 * is sent, the user is thanked, and it is recorded in backend.feedback().
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback (the My tab's 意见反馈 row): a text of at least 7 characters is sent and kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static FeedbackActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void aFeedbackIsSentKeptAndThanked() {
        // backend.feedback() returns the texts the backend received, which lets the tests count
        // what was sent.
        StandInServer backend = TestSupport.backend();
        FeedbackActivity feedback = open();
        ((EditText) feedback.findViewById(R.id.suggest_edittext)).setText("希望增加景点的语音导览");
        assertTrue(feedback.findViewById(R.id.publish_btn).isEnabled());
        feedback.findViewById(R.id.publish_btn).performClick();
        // Sending is asynchronous, and the screen finishes after the reply, so the test waits for
        // that.
        TestSupport.idleUntil("the feedback sent", feedback::isFinishing);

        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // Exactly one text was received, unchanged.
        assertEquals(Arrays.asList("希望增加景点的语音导览"), backend.feedback());
    }

    @Test
    public void anEmptyTextLeavesPublishOffAndAShortOrBlankOneIsRefused() {
        StandInServer backend = TestSupport.backend();
        FeedbackActivity feedback = open();
        EditText text = feedback.findViewById(R.id.suggest_edittext);
        assertFalse(feedback.findViewById(R.id.publish_btn).isEnabled());

        // "很好用" has 3 characters. Ten spaces have 10 yet are still refused, so spaces do not count
        // toward the 7. Both still enable the button, so the refusal comes from the click.
        for (String refused : new String[] {"很好用", "          "}) {
            text.setText(refused);
            assertTrue(feedback.findViewById(R.id.publish_btn).isEnabled());
            feedback.findViewById(R.id.publish_btn).performClick();
            assertEquals("内容至少7个字", ShadowToast.getTextOfLatestToast());
        }
        text.setText("");
        // Emptying the text turns the button off again.
        assertFalse(feedback.findViewById(R.id.publish_btn).isEnabled());
        assertFalse(feedback.isFinishing());
        // No refused text reached the backend.
        assertEquals(Collections.emptyList(), backend.feedback());
    }
}
