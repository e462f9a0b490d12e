/*
 * Displays one web page inside a dialog headed by the class name and gym name, with a close
 * button. newInstance returns a fragment with no arguments, so the caller must set "url",
 * "gymName" and "event" before the dialog is shown, because onCreateView reads them without
 * checks. The page loads once, when the view is created.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.migym.memberme.R;

/**
 * Shows a page (a class's reservation or more-info URL) in a dialog. Arguments: "url", "gymName"
 * and "event" (the class, a Serializable Event), which title the dialog.
 */
public class WebviewDialogFragment extends DialogFragment {

    public static WebviewDialogFragment newInstance(Context context) {
        return new WebviewDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme. The built-in title bar is dropped because the
        // layout has its own title row.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_webview, container, false);
        Bundle args = getArguments();
        Event event = (Event) args.getSerializable("event");
        TextView title = (TextView) v.findViewById(R.id.webview_dialog_title);
        // For class "Yoga" and gym "Downtown" the title reads "Yoga - Downtown". A missing gymName
        // prints as "null".
        title.setText(event.getClassName() + " - " + args.getString("gymName"));
        v.findViewById(R.id.webview_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WebView webView = (WebView) v.findViewById(R.id.webview_dialog_page);
        // Links followed inside the page stay in this dialog.
        webView.setWebViewClient(new WebViewClient());
        // Scripts are switched on so that pages which depend on them can run inside the dialog.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(args.getString("url"));
        return v;
    }
}
