/*
 * Shows one button that unbinds the user's Uber taxi account. A click disables the button and
 * sends a GET with the account token to the taxi unbind endpoint through the application's Volley
 * queue. A parsed success response clears the stored bind flag and, while the fragment is
 * attached, shows a success toast and finishes the activity. Any other outcome re-enables the
 * button and shows the server's error text or a generic failure message.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.ResponseBean;
import com.torsazo.companion.magic.taxi.TaxiResponseBean;
import com.torsazo.companion.setting.CompanionSetting;

public class UberUnbindFragment extends Fragment {
    private static final String TAG = "UberUnbindFragment";
    public Button unbindButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uber_unbind, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbindButton = view.findViewById(R.id.unbind_btn);
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UberUnbindFragment.this.requestUnbind();
                // Blocks repeated taps while the request is pending; only the failure paths enable
                // the button again.
                unbindButton.setEnabled(false);
            }
        });
    }

    public final void requestUnbind() {
        // The base URL can be overridden by a system property, and the token goes last as a query
        // parameter, giving ".../taxi/unbind?source=uber&token=<token>".
        String baseUrl = System.getProperty("companion.taxi.base_url", "https://taxi-service.example")
                + "/taxi/unbind?source=uber&token=";
        String url = baseUrl + AccountSettings.getInstance(getActivity()).getToken();

        // The token is left out of the log
        Logger2.log(TAG, "url = " + baseUrl + "***");

        TextRequest unbindRequest = new TextRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        Logger2.log(TAG, "response = " + json);
                        // Stays null when the body is null or does not parse, which sends the
                        // failure path to the generic message.
                        ResponseBean response = null;
                        if (json != null) {
                            response = GsonUtils.fromJson(json, TaxiResponseBean.class);

                            if (response != null && response.isSuccess()) {
                                // Cleared before the attachment check, so a successful unbind is
                                // recorded even if the page has closed.
                                CompanionSetting.setUberBind(false);
                                // A page left meanwhile is not touched; the unbind is stored anyway.
                                if (!isAdded()) {
                                    return;
                                }
                                Toast.makeText(getActivity(), getString(R.string.magic_taxi_unbind_success),
                                        Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                                return;
                            }
                        }
                        // getString, getActivity and the button need an attached fragment, so a
                        // detached one returns silently.
                        if (!isAdded()) {
                            return;
                        }
                        unbindButton.setEnabled(true);
                        String toastMsg = getString(R.string.magic_taxi_unbind_fail);
                        // A non-empty server error message replaces the generic failure text.
                        if (response != null && !TextUtils.isEmpty(response.getErrorMsg())) {
                            toastMsg = response.getErrorMsg();
                        }
                        Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger2.log(TAG, "onErrorResponse = " + volleyError.getMessage());
                        if (!isAdded()) {
                            return;
                        }
                        unbindButton.setEnabled(true);
                        Toast.makeText(getActivity(), getString(R.string.magic_taxi_unbind_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });

        CompanionApplication.getInstance().appRequestQueue.add(unbindRequest);
    }
}
