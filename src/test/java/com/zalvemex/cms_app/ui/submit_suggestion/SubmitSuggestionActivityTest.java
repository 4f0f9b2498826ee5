/*
 * Robolectric tests of SubmitSuggestionActivity. Text typed into et_content and sent with
 * btn_submit must reach StubServer's suggestion list trimmed and prefixed with YOUR_USER_ID and a
 * colon, after which the screen closes and toasts. Blank text only toasts and sends nothing.
 */
package com.zalvemex.cms_app.ui.submit_suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubServer;

public class SubmitSuggestionActivityTest extends ScreenTest {

    @Test
    public void submitsAndCloses() {
        SubmitSuggestionActivity activity = Robolectric.buildActivity(SubmitSuggestionActivity.class).setup().get();
        ((EditText) view(activity, R.id.et_content)).setText("  希望多些数码券  ");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the submit answer, so the test waits instead of checking
        // at once.
        waitUntil("the screen to close", activity::isFinishing);
        // The spaces around the typed text must be trimmed before it is sent.
        assertTrue(StubServer.suggestions().contains("YOUR_USER_ID:希望多些数码券"));
        assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySuggestionOnlyToasts() {
        // The list size is recorded first, so the check holds whatever other tests have already
        // added.
        int before = StubServer.suggestions().size();
        SubmitSuggestionActivity activity = Robolectric.buildActivity(SubmitSuggestionActivity.class).setup().get();
        ((EditText) view(activity, R.id.et_content)).setText("   ");
        activity.findViewById(R.id.btn_submit).performClick();
        // idle(500) gives any send time to happen before the test checks that none did.
        idle(500);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.suggestions().size());
        assertFalse(activity.isFinishing());
    }
}
