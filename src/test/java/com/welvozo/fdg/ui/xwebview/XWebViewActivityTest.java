/*
 * Opens the two web page activities with Robolectric, each from an intent that carries "url" and
 * an optional "title". Robolectric shadows then show which URL the WebView loaded, what the title
 * view shows and what closing the page does. Closing the plain page only finishes it. Closing the
 * launch-ads page, either with the title bar's left button or with the back key, starts MainUI
 * before finishing.
 */
package com.welvozo.fdg.ui.xwebview;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages: opened with url (and title) as MineAdvaSetUI and the other callers open them. */
public class XWebViewActivityTest extends AppTestBase {
    /**
     * Compared by name with the component class name of the next started intent.
     */
    private static final String MAIN = "com.welvozo.fdg.activity.MainUI";

    private static Intent page(Class<?> cls, String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("url", url);
        // When the title is null, no "title" extra is put at all; the launch-ads test uses this
        // case.
        if (title != null) intent.putExtra("title", title);
        return intent;
    }

    @Test
    public void aWebPageOpensItsUrlUnderItsTitle() {
        XWebViewActivity ui = Robolectric.buildActivity(XWebViewActivity.class,
                page(XWebViewActivity.class, "http://www.shop.example/static/phoneweb/web/xiaomi.html", "锁屏设置"))
                .setup().get();

        assertEquals("http://www.shop.example/static/phoneweb/web/xiaomi.html",
                shadowOf((WebView) ui.findViewById(com.telnevan.frame.R.id.webView)).getLastLoadedUrl());
        assertEquals("锁屏设置", ((TextView) ui.findViewById(R.id.comn_title)).getText().toString());
        ui.findViewById(R.id.comn_title_left).performClick();
        assertTrue(ui.isFinishing());
        // Closing the plain page must not start any other activity.
        assertNull(shadowOf(ui).getNextStartedActivity());
    }

    @Test
    public void theLaunchAdsPageGoesOnToMainUIWhenClosed() {
        // The page URL points at a file on the test base's server; the test only checks that the
        // WebView loaded this exact URL.
        String ad = server.url() + "files/placeholder.png";
        XWebViewToMainActivity ui = Robolectric.buildActivity(XWebViewToMainActivity.class,
                page(XWebViewToMainActivity.class, ad, null)).setup().get();
        assertEquals(ad, shadowOf((WebView) ui.findViewById(com.telnevan.frame.R.id.webView)).getLastLoadedUrl());

        ui.findViewById(R.id.comn_title_left).performClick();
        assertEquals(MAIN, shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ui.isFinishing());

        // A new instance is built because the first one is already finishing, so the back-key path
        // is checked on its own.
        XWebViewToMainActivity back = Robolectric.buildActivity(XWebViewToMainActivity.class,
                page(XWebViewToMainActivity.class, ad, null)).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MAIN, shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }
}
