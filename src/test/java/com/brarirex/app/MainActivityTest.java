/*
 * Drives MainActivity under Robolectric, using the WebView shadow to fire the WebViewClient and
 * WebChromeClient callbacks by hand and to read what was loaded, reloaded or navigated back. There
 * are two toolbars: a main one with back, refresh and a popup menu, and a browser-style one with a
 * URL bar, shown for payment pages. Page-start and page-finish events swap the toolbars and
 * re-anchor the WebView below whichever one is visible. Each test gets a freshly set-up activity
 * from launch, so shadow counters such as reload and goBack invocations start at zero.
 */
package com.brarirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity loads this address on launch, and the menu and toolbar targets are built by
     * adding paths to it.
     */
    private static final String HOME = "https://loanportal.example";
    /**
     * The activity treats this URL as a payment page, which switches it to the browser-style
     * toolbar.
     */
    private static final String PAYMENT = "https://gateway.bank.example/checkout";

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        // Kept so tests can reach the clients the activity installed and the shadow's load
        // history.
        web = shadowOf(webView);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Calls the installed client directly with a null favicon, because no real page load happens
     * under Robolectric.
     */
    private void pageStarted(String url) {
        web.getWebViewClient().onPageStarted(webView, url, null);
    }

    /**
     * The BELOW rule holds the id of the anchor view, so this shows which toolbar the WebView sits
     * under.
     */
    private void assertWebViewBelow(int anchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(anchor, params.getRules()[RelativeLayout.BELOW]);
    }

    private boolean openLink(String url) {
        // WebResourceRequest is an interface, so a dynamic proxy answers getUrl with the given
        // address and returns null for every other method call.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
        return web.getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void launchShowsMainToolbarAndLoadsHome() {
        assertEquals(View.VISIBLE, visibility(R.id.main_toolbar));
        assertEquals(View.GONE, visibility(R.id.chrome_toolbar));
        TypedValue primary = new TypedValue();
        // Resolving colorPrimary through the activity theme checks that the theme applied at
        // launch uses the primary_red colour resource.
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(activity, R.color.primary_red), primary.data);
        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(bar);
        // Masking with DISPLAY_SHOW_TITLE gives zero only when the action bar hides its title.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(HOME, web.getLastLoadedUrl());
    }

    @Test
    public void mainToolbarGoesBackRefreshesAndOpensMenu() {
        // With a single history entry there is nowhere to go back to, so the back button must
        // neither call goBack nor show the loading overlay.
        web.pushEntryToHistory(HOME);
        click(R.id.btn_back);
        assertEquals(0, web.getGoBackInvocations());
        assertEquals(View.GONE, visibility(R.id.loading_overlay));

        // A second entry makes going back possible, so the WebView returns to the earlier address
        // and the overlay appears.
        web.pushEntryToHistory(HOME + "/loans");
        click(R.id.btn_back);
        assertEquals(HOME, webView.getUrl());
        assertEquals(View.VISIBLE, visibility(R.id.loading_overlay));

        click(R.id.btn_refresh);
        assertEquals(1, web.getReloadInvocations());

        click(R.id.btn_menu);
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
    }

    @Test
    public void popupMenuItemsUseAppFontRightAlignedAndLoadTheirPages() {
        click(R.id.btn_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        Menu menu = popup.getMenu();
        // Seven items are expected, and each is paired by position with a page in the list checked
        // after the loop.
        assertEquals(7, menu.size());
        List<String> loaded = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            // Each title must be a Spanned with exactly one CustomTypefaceSpan and an
            // opposite-alignment span, which right-aligns it in a left-to-right layout.
            assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
            AlignmentSpan[] alignment = title.getSpans(0, title.length(), AlignmentSpan.class);
            assertEquals(Layout.Alignment.ALIGN_OPPOSITE, alignment[0].getAlignment());
            assertNotNull(menu.getItem(i).getIcon());
            // Clicking an item must report it as handled and load its page, and the last loaded
            // URL is collected for the order check.
            assertTrue(listener.onMenuItemClick(menu.getItem(i)));
            loaded.add(web.getLastLoadedUrl());
        }
        assertEquals(Arrays.asList(HOME, HOME + "/loans", HOME + "/moshavere", HOME + "/plans",
                HOME + "/newad", HOME + "/myaccount/user-bookmark", HOME + "/myaccount"), loaded);
        // An item id the listener does not know must return false, so the menu treats the click as
        // unhandled.
        assertFalse(listener.onMenuItemClick(menu.add(0, 42, 0, "other")));
    }

    @Test
    public void webLinksStayInsideOtherSchemesGoToAnotherApp() {
        // A link on the home site is loaded by the activity itself and returns true to stop the
        // WebView's own handling, and the overlay shows.
        assertTrue(openLink(HOME + "/loans"));
        assertEquals(HOME + "/loans", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.loading_overlay));

        // A non-web scheme goes out as a browsable ACTION_VIEW intent, and the WebView's page
        // stays unchanged.
        assertTrue(openLink("tel:02112345678"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:02112345678", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(HOME + "/loans", web.getLastLoadedUrl());

        // With checkActivities(true), starting an intent that no activity resolves throws, so the
        // mailto link takes the no-app path, which must still return true and show a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(openLink("mailto:help@loanportal.example"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageEventsSwapToolbarsByUrlAndToggleLoading() {
        EditText urlBar = activity.findViewById(R.id.url_bar);
        // Starting a payment URL shows the browser toolbar, moves the WebView under it, copies the
        // address into the URL bar and shows the overlay.
        pageStarted(PAYMENT);
        assertEquals(View.VISIBLE, visibility(R.id.chrome_toolbar));
        assertEquals(View.GONE, visibility(R.id.main_toolbar));
        assertWebViewBelow(R.id.chrome_toolbar);
        assertEquals(PAYMENT, urlBar.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.loading_overlay));

        // When the same payment page finishes, only the overlay is hidden and the browser toolbar
        // stays.
        web.getWebViewClient().onPageFinished(webView, PAYMENT);
        assertEquals(View.GONE, visibility(R.id.loading_overlay));
        assertEquals(View.VISIBLE, visibility(R.id.chrome_toolbar));

        // A finished non-payment page brings back the main toolbar and the WebView anchor, so the
        // swap is decided on finish as well as on start.
        web.getWebViewClient().onPageFinished(webView, HOME + "/loans");
        assertEquals(HOME + "/loans", urlBar.getText().toString());
        assertEquals(View.GONE, visibility(R.id.chrome_toolbar));
        assertEquals(View.VISIBLE, visibility(R.id.main_toolbar));
        assertWebViewBelow(R.id.main_toolbar);

        // Another gateway host also counts as a payment page, and a null URL falls back to the
        // main toolbar instead of failing.
        pageStarted("https://ipg.shaparak.example/");
        assertEquals(View.VISIBLE, visibility(R.id.chrome_toolbar));
        pageStarted(null);
        assertEquals(View.VISIBLE, visibility(R.id.main_toolbar));
    }

    @Test
    public void progressBarFollowsLoadAndTitleBecomesHint() {
        ProgressBar progressBar = activity.findViewById(R.id.progress_bar);
        // Progress below 100 shows the bar with that value, and reaching 100 hides it.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        // The page title becomes the URL bar's hint, not its text.
        web.getWebChromeClient().onReceivedTitle(webView, "Loans");
        assertEquals("Loans", ((EditText) activity.findViewById(R.id.url_bar)).getHint().toString());
    }

    @Test
    public void paymentToolbarGoesToPlansRefreshesAndCloses() {
        pageStarted(PAYMENT);
        ImageButton back = activity.findViewById(R.id.btn_chrome_back);
        // On a payment page the forward button is hidden, while back is shown, enabled and tinted
        // black with SRC_ATOP.
        assertEquals(View.GONE, visibility(R.id.btn_chrome_forward));
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(back.isEnabled());
        int black = ContextCompat.getColor(activity, R.color.black);
        assertEquals(new PorterDuffColorFilter(black, PorterDuff.Mode.SRC_ATOP), back.getColorFilter());

        // The browser back button loads the plans page instead of stepping back through history.
        back.performClick();
        assertEquals(HOME + "/plans", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.loading_overlay));

        click(R.id.btn_chrome_refresh);
        assertEquals(1, web.getReloadInvocations());

        // Close also loads the plans page and switches back to the main toolbar and its WebView
        // anchor.
        webView.loadUrl(PAYMENT);
        click(R.id.btn_chrome_close);
        assertEquals(HOME + "/plans", web.getLastLoadedUrl());
        assertEquals(View.GONE, visibility(R.id.chrome_toolbar));
        assertEquals(View.VISIBLE, visibility(R.id.main_toolbar));
        assertWebViewBelow(R.id.main_toolbar);
    }

    @Test
    public void urlBarLoadsTypedAddressOnEnterOrGo() {
        EditText urlBar = activity.findViewById(R.id.url_bar);
        urlBar.setText("loanportal.example/loans");
        urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(HOME + "/loans", web.getLastLoadedUrl());

        // An address that already has a scheme is loaded as typed, here through the Go editor
        // action.
        urlBar.setText("http://loanportal.example/plans");
        urlBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://loanportal.example/plans", web.getLastLoadedUrl());

        // Neither an Enter key-up nor the Done action submits, so the last loaded URL stays the
        // plans address.
        urlBar.setText("loanportal.example/newad");
        urlBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        urlBar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://loanportal.example/plans", web.getLastLoadedUrl());
    }

    @Test
    public void backKeyOnPaymentPageGoesBackAndNeverLeaves() {
        // With only the payment page in history, back must not finish the activity and cannot call
        // goBack.
        web.pushEntryToHistory(PAYMENT);
        pageStarted(PAYMENT);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, web.getGoBackInvocations());

        // Once an earlier page exists, back on a payment page steps back to it and the main
        // toolbar returns.
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory(PAYMENT);
        activity.onBackPressed();
        assertEquals(HOME, webView.getUrl());
        assertEquals(View.VISIBLE, visibility(R.id.main_toolbar));
        assertEquals(View.GONE, visibility(R.id.chrome_toolbar));
        assertWebViewBelow(R.id.main_toolbar);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyElsewhereClosesPaymentToolbarThenGoesBackThenLeaves() {
        // The browser toolbar is switched on by a page-start event while the WebView's current
        // entry is the home page, so the first back press only closes that toolbar and does not
        // navigate.
        web.pushEntryToHistory(HOME);
        pageStarted(PAYMENT);
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.chrome_toolbar));
        assertEquals(View.VISIBLE, visibility(R.id.main_toolbar));
        assertEquals(0, web.getGoBackInvocations());

        // After that, back walks the history, and once nothing is left to go back to, the next
        // press finishes the activity.
        web.pushEntryToHistory(HOME + "/loans");
        activity.onBackPressed();
        assertEquals(HOME, webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
