/*
 * Hosts a single WebView that browses a web portal, framed by two toolbars whose visibility
 * follows the page being loaded. WebViewClient callbacks ask isPaymentPage about each URL and show
 * either the payment-style toolbar with its URL bar or the main toolbar with back, refresh and
 * menu buttons. The show/hide helpers then re-anchor the WebView under whichever toolbar is left.
 * A loading overlay goes up before navigations and comes down when a page finishes. setupViews
 * must run before the other setup methods, because they attach listeners to the fields it fills.
 */
package com.brarirex.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {

    private WebView myWebView;
    private RelativeLayout loadingOverlay;
    private ProgressBar progressBar;

    // Chrome Toolbar
    private LinearLayout chromeToolbar;
    /**
     * Buttons of the payment toolbar; the forward button is hidden during setup and nothing in
     * this class shows it again.
     */
    private ImageButton btnChromeBack, btnChromeForward, btnChromeRefresh, btnChromeClose;
    private EditText urlBar;

    // Main Toolbar
    private Toolbar mainToolbar;
    private ImageButton btnBack, btnRefresh, btnMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply the main app theme.
        setTheme(R.style.Theme_DigivamApplication);
        // The theme is set before the layout is inflated so its views resolve this theme's
        // attributes.
        setContentView(R.layout.activity_main);

        // Initialize Views
        setupViews();

        // Setup WebView
        setupWebView();

        // Setup Chrome Toolbar
        setupChromeToolbar();

        // Setup Main Toolbar
        setupMainToolbar();

        // Load initial URL
        myWebView.loadUrl("https://loanportal.example");
    }

    /**
     * The main toolbar's three buttons are looked up inside mainToolbar rather than the whole
     * window.
     */
    private void setupViews() {
        myWebView = findViewById(R.id.webview);
        loadingOverlay = findViewById(R.id.loading_overlay);

        // Chrome Toolbar
        chromeToolbar = findViewById(R.id.chrome_toolbar);
        mainToolbar = findViewById(R.id.main_toolbar);
        urlBar = findViewById(R.id.url_bar);
        progressBar = findViewById(R.id.progress_bar);

        btnChromeBack = findViewById(R.id.btn_chrome_back);
        btnChromeForward = findViewById(R.id.btn_chrome_forward);
        btnChromeRefresh = findViewById(R.id.btn_chrome_refresh);
        btnChromeClose = findViewById(R.id.btn_chrome_close);

        // Main Toolbar
        btnBack = mainToolbar.findViewById(R.id.btn_back);
        btnRefresh = mainToolbar.findViewById(R.id.btn_refresh);
        btnMenu = mainToolbar.findViewById(R.id.btn_menu);
    }

    private void setupWebView() {
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking them all.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        myWebView.setWebViewClient(new WebViewClient() {
            // String-based callback: every link, whatever its scheme, loads in this WebView with
            // the overlay shown. Returning true tells the WebView the app handled the navigation
            // itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Show loading for any link clicked
                showLoading();
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Only http and https links stay in the WebView; any other scheme, such as tel:,
                // goes to the system as an ACTION_VIEW intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    showLoading();
                    view.loadUrl(url);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The BROWSABLE category and the cleared component and selector limit the
                        // match to activities that declare they open links from a browser.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, "هیچ اپلیکیشنی برای باز کردن این لینک نصب نیست", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The same toolbar choice runs here and again in onPageFinished, so the toolbars
                // match both the URL loading begins with and the URL reported when it ends.
                showLoading();
                urlBar.setText(url);
                updateNavigationButtons();

                // Check if it's a payment page
                if (isPaymentPage(url)) {
                    showChromeToolbar();
                    hideMainToolbar();
                } else {
                    hideChromeToolbar();
                    showMainToolbar();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the only place the overlay raised by showLoading is taken down.
                hideLoading();
                urlBar.setText(url);
                updateNavigationButtons();

                // Check if it's a payment page
                if (isPaymentPage(url)) {
                    showChromeToolbar();
                    hideMainToolbar();
                } else {
                    hideChromeToolbar();
                    showMainToolbar();
                }
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100. A value like 40 shows the bar at 40 percent, and
                // reaching 100 removes the bar from layout.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title becomes the URL bar's hint, which is only visible while the bar's
                // text is empty.
                urlBar.setHint(title);
            }
        });
    }

    private void setupMainToolbar() {
        // mainToolbar becomes the support action bar, with its default title switched off so only
        // the toolbar's own views show.
        setSupportActionBar(mainToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        btnBack.setOnClickListener(v -> {
            // With no WebView history the tap does nothing, and no overlay is shown.
            if (myWebView.canGoBack()) {
                showLoading();
                myWebView.goBack();
            }
        });

        btnRefresh.setOnClickListener(v -> {
            showLoading();
            myWebView.reload();
        });

        btnMenu.setOnClickListener(v -> {
            showMainMenu();
        });
    }

    private void setupChromeToolbar() {
        btnChromeForward.setVisibility(View.GONE);
        // Chrome toolbar click listeners
        btnChromeBack.setOnClickListener(v -> {
            // This button does not step back through WebView history; it always loads the plans
            // page, the same target as the close button.
            showLoading();
            myWebView.loadUrl("https://loanportal.example/plans");
        });

        btnChromeRefresh.setOnClickListener(v -> {
            showLoading();
            myWebView.reload();
        });

        btnChromeClose.setOnClickListener(v -> {
            // Toolbars are switched at once instead of waiting for onPageStarted; the plans page's
            // own callbacks then choose the toolbars again from its URL.
            hideChromeToolbar();
            showMainToolbar();
            // Return to the plans page when closing payment page
            showLoading();
            myWebView.loadUrl("https://loanportal.example/plans");
        });

        // URL bar listeners
        urlBar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_GO) {
                String url = urlBar.getText().toString();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                showLoading();
                myWebView.loadUrl(url);
                return true;
            }
            // Returning false for other actions leaves them to the EditText's default handling.
            return false;
        });

        urlBar.setOnKeyListener((v, keyCode, event) -> {
            // Only the ACTION_DOWN half of Enter is handled, so one key press loads the page once;
            // the key-up returns false.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                String url = urlBar.getText().toString();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                showLoading();
                myWebView.loadUrl(url);
                return true;
            }
            return false;
        });
    }

    private void showMainMenu() {
        // A fresh PopupMenu is built, and the font read from assets, on every tap of the menu
        // button.
        PopupMenu popup = new PopupMenu(this, btnMenu);
        popup.getMenuInflater().inflate(R.menu.toolbar_menu, popup.getMenu());

        // Load the custom font
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/DigiHamisheRegular.ttf");
        Menu menu = popup.getMenu();

        // Apply RTL alignment and the custom font to each menu item
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // SPAN_EXCLUSIVE_EXCLUSIVE over 0 to length covers the whole title; ALIGN_OPPOSITE
            // puts the text at the far edge from where the paragraph direction starts.
            SpannableString s = new SpannableString(item.getTitle());
            // Apply font
            s.setSpan(new CustomTypefaceSpan("", customFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Apply RTL alignment
            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(s);
        }

        // Force the popup to show item icons via reflection
        try {
            // Reflection reads the popup's private mPopup field and calls setForceShowIcon(true)
            // on the object it holds. If the field or method cannot be found, the stack trace is
            // printed and the popup still opens without forced icons.
            java.lang.reflect.Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
            java.lang.reflect.Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each known id loads a fixed portal page and returns true to consume the click,
                // while an unknown id returns false. These loads skip showLoading; the overlay
                // comes up through onPageStarted.
                int id = item.getItemId();
                if (id == R.id.menu_home) {
                    myWebView.loadUrl("https://loanportal.example");
                    return true;
                } else if (id == R.id.menu_loans) {
                    myWebView.loadUrl("https://loanportal.example/loans");
                    return true;
                } else if (id == R.id.menu_consultation) {
                    myWebView.loadUrl("https://loanportal.example/moshavere");
                    return true;
                } else if (id == R.id.menu_subscribe) {
                    myWebView.loadUrl("https://loanportal.example/plans");
                    return true;
                } else if (id == R.id.menu_add_listing) {
                    myWebView.loadUrl("https://loanportal.example/newad");
                    return true;
                } else if (id == R.id.alagh) {
                    myWebView.loadUrl("https://loanportal.example/myaccount/user-bookmark");
                    return true;
                } else if (id == R.id.hesab) {
                    myWebView.loadUrl("https://loanportal.example/myaccount");
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Checks if the given URL is likely a payment page
     * @param url The URL to check
     * @return true if it's likely a payment page
     */
    private boolean isPaymentPage(String url) {
        if (url == null) return false;

        // Common payment domains and keywords
        String[] paymentKeywords = {
                "payment", "pay", "bank", "gateway", "checkout",
                "shaparak", "zarinpal", "idpay", "parsian",
                "saman", "mellat"
        };

        // Case-sensitive substring test over the whole URL, host and path alike. A path holding
        // "checkout" or a host containing "bank" matches on the first hit, but upper-case "PAY"
        // does not match.
        for (String keyword : paymentKeywords) {
            if (url.contains(keyword)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the Chrome-style toolbar
     */
    private void showChromeToolbar() {
        chromeToolbar.setVisibility(View.VISIBLE);

        // Place the WebView below the Chrome toolbar
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myWebView.getLayoutParams();
        // Both anchor rules are cleared before one is added, so the WebView never keeps a stale
        // BELOW or ALIGN_PARENT_TOP from an earlier state; setLayoutParams then requests the new
        // layout.
        params.removeRule(RelativeLayout.BELOW);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.BELOW, R.id.chrome_toolbar);
        myWebView.setLayoutParams(params);
    }

    /**
     * Hides the Chrome-style toolbar
     */
    private void hideChromeToolbar() {
        chromeToolbar.setVisibility(View.GONE);

        // Update WebView position
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myWebView.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With the chrome toolbar gone, the WebView sits under the main toolbar if that is
        // visible, or at the parent's top otherwise.
        if (mainToolbar.getVisibility() == View.VISIBLE) {
            params.addRule(RelativeLayout.BELOW, R.id.main_toolbar);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        myWebView.setLayoutParams(params);
    }

    /**
     * Shows the main toolbar
     */
    private void showMainToolbar() {
        mainToolbar.setVisibility(View.VISIBLE);

        // Update WebView position
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myWebView.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        // While the chrome toolbar is still visible, the WebView stays below it, until a later
        // hideChromeToolbar re-anchors it.
        if (chromeToolbar.getVisibility() == View.VISIBLE) {
            params.addRule(RelativeLayout.BELOW, R.id.chrome_toolbar);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.main_toolbar);
        }
        myWebView.setLayoutParams(params);
    }

    /**
     * Hides the main toolbar
     */
    private void hideMainToolbar() {
        mainToolbar.setVisibility(View.GONE);

        // Update WebView position
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myWebView.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With no toolbar left visible, the WebView moves to the top of the parent.
        if (chromeToolbar.getVisibility() == View.VISIBLE) {
            params.addRule(RelativeLayout.BELOW, R.id.chrome_toolbar);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        myWebView.setLayoutParams(params);
    }

    /**
     * Enables the Chrome back button and tints it black
     */
    private void updateNavigationButtons() {
        // Back button (RTL)
        btnChromeBack.setEnabled(true);
        // Runs on every page start and finish, so the back button is always enabled and black
        // whatever the history.
        int color = ContextCompat.getColor(this, R.color.black);
        btnChromeBack.setColorFilter(color);
    }

    private void showLoading() {
        // The overlay stays up until onPageFinished calls hideLoading.
        loadingOverlay.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Special handling for payment page
        String currentUrl = myWebView.getUrl();
        // On a payment page, Back never leaves the activity. It goes back in history when possible
        // and otherwise does nothing.
        if (currentUrl != null && isPaymentPage(currentUrl)) {
            // In payment page, let user return to previous page
            if (myWebView.canGoBack()) {
                showLoading();
                // showMainToolbar runs first, so hideChromeToolbar then finds the main toolbar
                // visible and anchors the WebView under it.
                myWebView.goBack();
                // Reset toolbars when returning from payment page
                showMainToolbar();
                hideChromeToolbar();
            }
            // Don't close the app on payment page
            return;
        }

        // Default behavior - close Chrome toolbar first, then navigate back in WebView
        if (chromeToolbar.getVisibility() == View.VISIBLE) {
            // Back resolves in order: dismiss a visible chrome toolbar, else step back in history,
            // else fall through to the default handling, which finishes the activity.
            hideChromeToolbar();
            showMainToolbar();
        } else if (myWebView.canGoBack()) {
            showLoading();
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
