/*
 * Opens the web page screen through the clickable links in the sign-in screen's agreement text. It
 * then inspects the platform WebView nested inside the screen's WebView wrapper. One test follows
 * the privacy link: it checks that the loaded URL ends in /privacy.php and that the web view stays
 * hidden until the engine reports the page finished. The other test removes the active network so
 * nothing loads and a retry tip shows. It then restores the network and taps the tip, which loads
 * the licence page.
 */
package com.oblalio.holachat.hweb;

import static com.oblalio.holachat.testsupport.AppTestSupport.nextStarted;
import static com.oblalio.holachat.testsupport.AppTestSupport.settle;
import static com.oblalio.holachat.testsupport.AppTestSupport.startBackend;
import static com.oblalio.holachat.testsupport.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.LoginActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    /** The web page the sign-in screen's link at index opens. */
    private static Intent openFromSignIn(int index) {
        startBackend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView links = login.findViewById(R.id.login_agreement_first_tv);
        Spanned text = (Spanned) links.getText();
        // getSpans returns the links in text order, so index picks the link. onClick gets the
        // TextView as its widget, as a real tap would.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(links);
        // The intent is returned rather than launched, so a caller can change network state before
        // building WebViewActivity with it.
        return nextStarted(login);
    }

    private static android.webkit.WebView engine(WebViewActivity page) {
        // The wrapper's first child is the android.webkit.WebView that Robolectric can shadow,
        // which gives access to getLastLoadedUrl and the registered client.
        return (android.webkit.WebView) ((WebView) page.findViewById(R.id.gamebanner_webview)).getChildAt(0);
    }

    @Test
    public void privacyLinkFromSignInLoadsThePage() {
        Intent intent = openFromSignIn(1);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(visibleTexts(page).contains(page.getString(R.string.user_policy_title)));
        android.webkit.WebView engine = engine(page);
        String url = shadowOf(engine).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/privacy.php"));
        // Before the load finishes, the web view is INVISIBLE rather than GONE while the loading
        // layout covers it.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.gamebanner_webview).getVisibility());

        // The engine reports the page loaded: the page replaces the loading view.
        shadowOf(engine).getWebViewClient().onPageFinished(engine, url);
        // settle runs posted UI work so the visibility change is in place before it is read.
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.gamebanner_webview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.gameBanner_loading_layout).getVisibility());
    }

    @Test
    public void withoutNetworkTheTipRetriesWhenBack() {
        Intent intent = openFromSignIn(0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current info is kept so it can be restored. With null set, getActiveNetworkInfo
        // returns null, which the screen treats as offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        android.webkit.WebView engine = engine(page);
        // Offline, the screen never hands a URL to the engine.
        assertEquals(null, shadowOf(engine).getLastLoadedUrl());
        assertTrue(visibleTexts(page).toString(), visibleTexts(page).contains("No network, tap to try again"));

        shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(R.id.loading_operation).performClick();
        // Link 0 is the licence page. Because the network is back before the click, the retry can
        // load it.
        assertTrue(shadowOf(engine).getLastLoadedUrl().endsWith("/licence_agreement.php"));
    }
}
