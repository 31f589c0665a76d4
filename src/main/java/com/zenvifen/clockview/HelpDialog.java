/*
 * Dialog that shows the help page. onCreate inflates the help layout and wires the close text to
 * this dialog's onClick. It then reads the raw HTML resource into one string and loads it into the
 * WebView, where HelpWebViewClient handles link taps.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpDialog extends Dialog implements View.OnClickListener {

    TextView closeButton;
    /**
     * Kept for reading the raw resource.
     */
    private Context context = null;

    public HelpDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * readLine drops line breaks, so the lines are joined with nothing between them, and a read
     * error returns null. The reader is closed in every case.
     */
    private String readRawResource(int rawResId) {
        String totalString = null;
        InputStream inputStream = this.context.getResources().openRawResource(rawResId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder totalBuilder = new StringBuilder();

        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                totalBuilder.append(line);
            }
            totalString = totalBuilder.toString();
        } catch (IOException e) {
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }
        return totalString;
    }

    @Override
    public void onClick(View v) {
        // Only the close text dismisses the dialog, and only while it is showing.
        if (v == closeButton) {
            if (this.isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.help);
        closeButton = (TextView) findViewById(R.id.closeTxt);
        closeButton.setOnClickListener(this);

        WebView helpView = (WebView) findViewById(R.id.helpView);
        helpView.setWebViewClient(new HelpWebViewClient(this));
        // Read synchronously on the UI thread while the dialog is created.
        String helpData = readRawResource(R.raw.help);
        helpView.loadData(helpData, "text/html; charset=utf-8", "utf-8");
    }
}
