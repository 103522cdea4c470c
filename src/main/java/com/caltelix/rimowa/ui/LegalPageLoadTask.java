/*
 * Downloads the legal terms page off the UI thread with Jsoup and shows it in the fragment's
 * WebView. doInBackground hands the URL array to fetchDocument, and onPostExecute passes the
 * result to showDocument on the UI thread. showDocument either renders the page with a transparent
 * background and black text, or shows a connection error dialog.
 */
package com.caltelix.rimowa.ui;

import android.os.AsyncTask;
import android.view.View;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.utils.AppUtils;

import java.io.IOException;

class LegalPageLoadTask extends AsyncTask<String, Integer, org.jsoup.nodes.Document> {

    final TermsFragment fragment;

    LegalPageLoadTask(TermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected org.jsoup.nodes.Document doInBackground(String... urls) {
        return fetchDocument(urls);
    }

    @Override
    protected void onPostExecute(org.jsoup.nodes.Document document) {
        showDocument(document);
    }

    protected org.jsoup.nodes.Document fetchDocument(String... urls) {
        org.jsoup.nodes.Document document;

        try {
            // Only the first URL is used. Any IOException, including a timeout, becomes a null
            // result that showDocument reports as a connection error.
            document = org.jsoup.Jsoup.connect(urls[0]).get();
        } catch (IOException e) {
            e.printStackTrace();
            document = null;
        }

        return document;
    }

    protected void showDocument(org.jsoup.nodes.Document document) {
        super.onPostExecute(document);

        if (document != null) {
            // Add style to change background color
            document.head().appendElement("style").text("body {background-color: rgba(0,0,0,0);color: black}");

            // Display page content in web view
            String htmlString = document.html();
            fragment.webView.loadDataWithBaseURL("https://web.example/", htmlString, "text/html",
                    "UTF-8", null);
        } else {
            // Display connectivity error message
            AppUtils.showMessageDialog(fragment.getResources().getString(R.string.error_connection_timer),
                    View.GONE, null, null, fragment.getActivity().getSupportFragmentManager(), fragment,
                    0);
        }

        // Runs on both paths, so the WebView is transparent whether or not a page loaded.
        fragment.webView.setBackgroundColor(0);
    }
}
