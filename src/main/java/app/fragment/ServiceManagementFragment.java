/*
 * Shows the active services in a RecyclerView, fetched once when the view is created.
 * onViewCreated binds the views, shows the progress bar and queues a POST ServiceRequest through
 * RequestQueueManager; the request attaches the session credentials itself. handleServiceResponse
 * parses the JSON reply into ServiceItem objects for a ServiceAdapter, or opens
 * UnAuthorizedActivity for the two status codes used for that. The error listener shows the error
 * hint instead. Views must be bound before the request is queued, since both callbacks touch them.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ServiceAdapter;
import app.api.ApiEndpoints;
import app.main.RequestQueueManager;
import app.model.ServiceItem;
import app.util.AppUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import com.zaldenix.in.R;
import com.zaldenix.in.activity.UnAuthorizedActivity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManagementFragment extends Fragment {

    public TextView errorHintView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public ServiceAdapter adapter;
    public ArrayList<ServiceItem> services;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_management, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        errorHintView = view.findViewById(R.id.tv_error_hint);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A fresh list for each view creation, since the response handler only appends to it.
        services = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);

        ServiceRequest serviceRequest = new ServiceRequest(
                this, Request.Method.POST, ApiEndpoints.activeServices,
                this::handleServiceResponse, error -> {
            errorHintView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            AppUtils.showMessage(getActivity(),"onError");
        });
        // 60-second timeout, zero retries, backoff multiplier 1.0: a reply slower than 60 seconds
        // goes once to the error listener with no second attempt.
        serviceRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1.0f));
        RequestQueueManager.getInstance(getActivity()).addToRequestQueue(serviceRequest);
    }

    public void handleServiceResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Status and message are both read before branching, so a reply lacking message throws
            // JSONException even when status is "1", ending in the catch block.
            String serviceCode = jsonObject.getString("status");
            String serviceMessage = jsonObject.getString("message");
            if (serviceCode.equalsIgnoreCase("1")) {
                // A missing list key or any item field missing also throws, and items parsed
                // before the failure stay in services without an adapter being set.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ServiceItem serviceItem = new ServiceItem();
                    serviceItem.id = object.getString("id");
                    serviceItem.name = object.getString("name");
                    serviceItem.category = object.getString("category");
                    serviceItem.statusId = object.getString("status_id");
                    serviceItem.message = object.getString("message");
                    services.add(serviceItem);
                }
                adapter = new ServiceAdapter(services, getActivity());
                recyclerView.setAdapter(adapter);
            } else if (serviceCode.equalsIgnoreCase("200")) {
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message", serviceMessage);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (serviceCode.equalsIgnoreCase("300")) {
                Intent intent = new Intent(getActivity(), UnAuthorizedActivity.class);
                intent.putExtra("message", serviceMessage);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                errorHintView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            errorHintView.setVisibility(View.VISIBLE);
            AppUtils.showMessage(getActivity(), e.getMessage());
        }
        // Runs after every branch, including the catch, so the progress bar is hidden once any
        // parseable or unparseable reply arrives.
        progressBar.setVisibility(View.GONE);
    }
}
