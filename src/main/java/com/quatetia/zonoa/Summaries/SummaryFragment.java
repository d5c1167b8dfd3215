/*
 * Displays one summary: its title in a TextView, its HTML content in a WebView, and a back card
 * that hands control to the activity's back handling. bundleInit must run before setUp, because
 * setUp reads the title and content from the Summaries stored in the arguments.
 */
package com.quatetia.zonoa.Summaries;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatetia.zonoa.Database.Tables.Summaries;
import com.quatetia.zonoa.R;

public class SummaryFragment extends Fragment {

    private Summaries mSummary;
    private WebView contentWebView;
    private TextView titleTextView;
    private CardView backBtn;

    public SummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_summary, container, false);
        contentWebView = (WebView) rootView.findViewById(R.id.summary_webview);
        titleTextView = (TextView) rootView.findViewById(R.id.summary_title);
        backBtn = (CardView) rootView.findViewById(R.id.summary_back);
        bundleInit();
        setUp();
        return rootView;
    }

    private void bundleInit() {
        Bundle bundle = this.getArguments();
        // The arguments must carry a Summaries under "LESS_BK"; otherwise mSummary stays null and
        // the getTitle call in setUp fails.
        if (bundle != null && bundle.containsKey("LESS_BK")) {
            mSummary = (Summaries) bundle.getSerializable("LESS_BK");
        }
    }

    private void setUp() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity so the card behaves the same as the system back
                // action.
                getActivity().onBackPressed();
            }
        });
        titleTextView.setText(mSummary.getTitle());
        addContent();
    }

    private void addContent() {
        // Passes no base URL, so relative references inside the HTML have no page address to
        // resolve against; the content is decoded as UTF-8.
        contentWebView.loadDataWithBaseURL(null, mSummary.getContent(), "text/html", "UTF-8", null);
    }


}
