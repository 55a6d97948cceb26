package app.core;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * A web page of the earbuds' screens (specification, guide) in a WebView; back goes back through
 * the page's history before it leaves the screen. The page loads straight from its address (the
 * vendor's preloading session SDK is not served: its stand-in session holds nothing).
 */
public class SonicFragment extends Fragment {
    private WebView webView;

    public static SonicFragment newInstance(String url, Bundle args) {
        SonicFragment fragment = new SonicFragment();
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new SonicWebViewClient(new SonicSession(new SonicSessionClient())));
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** True when the key was used here: back goes to the page before. */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
