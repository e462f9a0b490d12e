/*
 * Static helpers that build each page in two steps. An inflate method builds the layout on
 * Utilities.getBackgroundColor, and the matching bind method fills that same view with texts,
 * colours, button backgrounds and click actions. A bind method must get its view from its own
 * inflate method, because it looks up only the ids of that layout.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.memberme.R;

/**
 * Fills the two plain pages of the booking screens of both flows: the web page
 * (fragment_mindbody_web_page) and the purchase message (fragment_mindbody_purchase_message).
 */
public final class MindbodyPageViews {

    /**
     * The class holds only static methods and cannot be instantiated.
     */
    private MindbodyPageViews() {
    }

    /**
     * Inflates the web page on the theme's background colour.
     */
    public static View inflateWebPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mindbody_web_page, container, false);
        // The background colour is fetched on every inflate rather than kept.
        view.findViewById(R.id.web_page_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    /**
     * Sets the web page's title and back button and returns its WebView, ready to load a page.
     */
    public static WebView bindWebPage(View view, String title, int textColor, Activity activity,
                                      View.OnClickListener onBack) {
        TextView header = (TextView) view.findViewById(R.id.web_page_header);
        header.setText(title);
        header.setTextColor(textColor);

        Button goBack = (Button) view.findViewById(R.id.btn_web_page_back);
        Utilities.setButtonBackground(goBack, activity);
        // The caller decides where back leads; nothing here closes the page.
        goBack.setOnClickListener(onBack);

        WebView webView = (WebView) view.findViewById(R.id.web_page_webview);
        // Links of the page open in this view, not in a browser; its forms need JavaScript.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebView is returned without loading anything; the caller picks the page.
        return webView;
    }

    /**
     * Inflates the purchase message on the theme's background colour.
     */
    public static View inflatePurchaseMessage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mindbody_purchase_message, container, false);
        view.findViewById(R.id.purchase_message_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
        return view;
    }

    /**
     * Sets the purchase message's header and message and the texts and actions of its confirm and
     * cancel buttons (a null action leaves the button without one), and returns the confirm button.
     */
    public static Button bindPurchaseMessage(View view, String header, String message, int textColor,
                                             Activity activity, String confirmText, View.OnClickListener onConfirm,
                                             String cancelText, View.OnClickListener onCancel) {
        TextView headerText = (TextView) view.findViewById(R.id.text_purchase_message_header);
        TextView messageText = (TextView) view.findViewById(R.id.text_purchase_message);
        // Header and message are set as given, so a null text shows nothing.
        headerText.setText(header);
        messageText.setText(message);
        headerText.setTextColor(textColor);
        messageText.setTextColor(textColor);

        Button confirm = (Button) view.findViewById(R.id.btn_purchase_message_confirm);
        Button cancel = (Button) view.findViewById(R.id.btn_purchase_message_cancel);
        // The button texts come from the caller and replace the layout's own texts.
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        // Both buttons get the activity's button background, like the web page's back button.
        Utilities.setButtonBackground(confirm, activity);
        Utilities.setButtonBackground(cancel, activity);
        confirm.setOnClickListener(onConfirm);
        cancel.setOnClickListener(onCancel);
        // Only the confirm button is returned, so a caller can still change it after binding.
        return confirm;
    }
}
