/*
 * Lets a user with a session ask the server for funds. It loads the payment-method and bank lists
 * into two spinners, checks the entered amount, bank reference and remark, and posts them with the
 * session id and token. Spinner listeners fill the shared fields paymentMethod and bankId, and
 * submitRequest reads those plus the text fields, so the lists must load before a submit can pass
 * its first check. A local BillDatabase, queried by bank reference and amount, decides whether a
 * submit is a first insert, a permitted repeat that updates the stored time, or a blocked
 * duplicate. The slip picker and the permission requests are separate flows, and the session timer
 * is cancelled on resume and started on stop when the app is in the background.
 */
package com.zaldenix.in.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;


import com.zaldenix.in.R;

import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.api.ApiEndpoints;
import app.main.core.database.BillDatabase;
import app.matm.flow.FundRequestRequest;
import app.main.core.session.SessionTimer;
import app.util.AppUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundRequestActivity extends AppCompatActivity {

    public Spinner spn_requestType,spn_bank,spn_walletType;
    /**
     * Server ids for the selected request type and bank. Only the spinner listeners in
     * populatePaymentMethods and populateBanks set them, so they stay null until a list has
     * loaded, and submitRequest rejects that case.
     */
    public String paymentMethod,bankId;
    /**
     * Copies of the three text fields taken in submitRequest. getParams and the database write in
     * handleSubmitResponse read these copies, so they keep their values after the inputs are
     * cleared on success.
     */
    public String amount,bankRef,remark;
    /**
     * progressBar shows while a submit is in flight; the other two show while the list request
     * runs, as switched by setLoading.
     */
    public ProgressBar progressBar,bankProgressBar,requestTypeProgressBar;
    public Button btn_submit;
    public EditText ed_amount,ed_bankRef,ed_remark;
    public ImageView iv_slip;
    public TextView tv_incorrect;
    /**
     * Permissions found not granted in onCreate; onRequestPermissionsResult rechecks only these.
     */
    public ArrayList<String> missingPermissions;
    /**
     * Filled by onRequestPermissionsResult with the permissions still not granted; the rationale
     * dialog requests this list again.
     */
    public ArrayList<String> pendingPermissions= new ArrayList<String>();
    public ArrayList<String> requiredPermissions= new ArrayList<String>();
    public ImageButton imgBtn_back;
    public RelativeLayout rl_progress;
    /**
     * Display name to method id, the reverse of the JSON object it is built from, so the spinner
     * can show names and look up the id.
     */
    public HashMap<String,String> paymentMethodMap=new HashMap<>();
    /**
     * Keyed by name, so two banks with the same name keep only the last id read.
     */
    public HashMap<String,String> bankMap=new HashMap<>();  //bankName & bankId
    public Button btn_upload;
    public Uri picUri;
    /**
     * Created in onCreate in the same pass that attaches the submit listener, so submitRequest
     * never reads it null.
     */
    public BillDatabase fundRequestStore;
    /**
     * Runtime permission checks exist only from API 23. Below that, grants are made at install, so
     * the method returns true. Both version tests together reduce to SDK_INT >= 23.
     */
    public final boolean hasPermission(String permission) {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) :
                true;
    }

    /**
     * Builds a chooser listing each app that can take a picture and each app that can pick an
     * image. The result comes back to onActivityResult with request code 200.
     */
    public void openImageChooser(View view) {
        // Camera apps are told to write into this Uri, the same profile.png that onActivityResult
        // reads when no data Uri comes back.
        Uri picUri = createImageUri();
        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // One explicit intent per resolved camera activity, so each appears as its own entry in
        // the chooser.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            // Without an output Uri the camera app chooses where to save, but onActivityResult
            // still reads profile.png in that case.
            if (picUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            }
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // The last collected intent is the fallback main intent when the system documents picker
        // is not among the results; with no camera or gallery app at all, the plain gallery intent.
        Intent mainIntent = cameraIntents.isEmpty() ? galleryIntent : cameraIntents.get(cameraIntents.size() - 1);
        // If the system documents picker is among the collected intents it becomes the main one,
        // replacing the fallback chosen above.
        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is removed so it is not listed twice; the rest become the chooser's
        // initial entries. When nothing resolved, removing the plain gallery intent from the empty
        // list changes nothing.
        cameraIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        // 200 is the only request code onActivityResult acts on.
        startActivityForResult(chooserIntent, 200);
    }



    /**
     * Runs on the submit button. With no network it returns without a message. Otherwise it checks
     * the list-derived ids, then the three text fields, then consults fundRequestStore before
     * sending.
     */
    public void submitRequest(View view){
        if (AppUtils.isNetworkAvailable(FundRequestActivity.this)) {
            // These are null when the list request failed or returned no items, because only the
            // spinner listeners assign them.
            if(bankId == null || bankId.equalsIgnoreCase("") || paymentMethod == null || paymentMethod.equalsIgnoreCase("")){
                AppUtils.showMessage(FundRequestActivity.this,"Request can't be approve !\nBank Name or Request Type not found!\ntry after sometime");
                return;
            }
            // Hides the error text left by an earlier failed submit before a new attempt.
            tv_incorrect.setVisibility(View.GONE);
            boolean isValid = false;
            amount = ed_amount.getText().toString();
            bankRef = ed_bankRef.getText().toString();
            remark = ed_remark.getText().toString();

            // Checked in the order amount, bank ref, remark, and only the first problem is shown.
            // For example, an empty amount and an empty remark show only the amount message.
            // Whitespace counts as non-empty.
            if (!amount.isEmpty()) {
                if (!bankRef.isEmpty()) {
                    if (!remark.isEmpty()) {
                        isValid = true;
                    } else
                        AppUtils.showMessage(FundRequestActivity.this, "Remark can't be empty!");
                } else
                    AppUtils.showMessage(FundRequestActivity.this, "Bank Ref can't be empty!");
            } else
                AppUtils.showMessage(FundRequestActivity.this, "Amuont can't be empty!");
            if (isValid) {
                String sqlOperation="insert";
                // A stored record with the same bank ref and amount marks a resend. If canRepeat
                // accepts the current time, the request is sent and later updates that record;
                // otherwise a dialog blocks it and nothing is sent. A new bank ref or a changed
                // amount is sent as an insert.
                if(fundRequestStore.exists(bankRef,amount)){
                    if(fundRequestStore.canRepeat(bankRef,AppUtils.getCurrentTime())) {
                        //record of same refNo was found so update operation performed instead of insert
                        sqlOperation="update";
                    }
                    else{
                        // The OK button only dismisses, so the user can submit again once
                        // canRepeat accepts the time.
                        Dialog errorDialog = AppUtils.createStatusDialog(FundRequestActivity.this,"Request of samae amount with same Reference Id has been send successsfully\nPlease wait for 2 minutes", 3);
                        Button btn_ok = errorDialog.findViewById(R.id.btn_ok);
                        btn_ok.setOnClickListener(v->{
                            errorDialog.dismiss();
                        });
                        errorDialog.show();
                        return;
                    }
                }
                // sqlOperation travels with the request, so the local write happens only after the
                // server reports success.
                sendFundRequest(sqlOperation);
            }
        }
    }

    /**
     * Parses the submit response and branches on status. Status 1 is success, 200 and 300 open the
     * unauthorized screen with type 0 and 1, and anything else shows the server message in an
     * error dialog. A missing status or message key, or a body that is not JSON, shows
     * tv_incorrect. Each branch reaches setLoading(false,1), restoring the submit button.
     */
    public void handleSubmitResponse(String sqlOperation, String response){
        try {
            JSONObject responseObj = new JSONObject(response);
            String status = responseObj.getString("status");
            String message = responseObj.getString("message");
            if(status.equalsIgnoreCase("1")){
                // Clearing the inputs leaves the amount and bankRef fields untouched, and the
                // database write below still uses them.
                ed_bankRef.setText("");
                ed_amount.setText("");
                ed_remark.setText("");
                Dialog successDialog = AppUtils.createStatusDialog(FundRequestActivity.this, message, 1);
                successDialog.show();
                Button btnOk = successDialog.findViewById(R.id.btn_ok);
                // Both the OK button and dismissal open MainActivity in a new task with the old
                // task cleared, so back cannot return to this screen.
                btnOk.setOnClickListener(v -> {
                    Intent home = new Intent(FundRequestActivity.this, MainActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(home);
                });
                successDialog.setOnDismissListener(dialogInterface -> {
                    Intent home = new Intent(FundRequestActivity.this, MainActivity.class);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(home);
                });
                // The record is written after the dialog is shown. A failed write only adds a
                // message and does not change the success result. The stored time comes from
                // AppUtils.getCurrentTime(), the same clock that submitRequest passes to
                // canRepeat.
                boolean isErrorRaised=false;
                // update passes bankRef, time and amount. insert passes the literals fund_requests
                // and mobile along with ref, time and amount.
                if(sqlOperation.equalsIgnoreCase("update") && !fundRequestStore.updateRecord(bankRef, String.valueOf(AppUtils.getCurrentTime()), amount))
                    isErrorRaised=true;
                else if(sqlOperation.equalsIgnoreCase("insert") && !fundRequestStore.insertRecord(bankRef,"fund_requests","mobile",String.valueOf(AppUtils.getCurrentTime()),amount))
                    isErrorRaised=true;
                if(isErrorRaised)
                    AppUtils.showMessage(FundRequestActivity.this, "failed to insert record into database, but\nyou don't have to be worry!\nplease once contact to developer thankyou");
            }
            else if(status.equalsIgnoreCase("200")){
                {
                    Intent unauthorize = new Intent(FundRequestActivity.this, UnAuthorizedActivity.class);
                    unauthorize.putExtra("message", message);
                    unauthorize.putExtra("type", 0);
                    startActivity(unauthorize);
                }
            }
            else if(status.equalsIgnoreCase("300")){
                Intent unauthorize=new Intent(FundRequestActivity.this,UnAuthorizedActivity.class);
                unauthorize.putExtra("message",message);
                unauthorize.putExtra("type",1);
                startActivity(unauthorize);
            }
            else{
                Dialog errorDialog = AppUtils.createStatusDialog(FundRequestActivity.this,message, 2);
                errorDialog.show();
                Button btn_ok = errorDialog.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(v -> {
                    errorDialog.dismiss();
                });
            }
        } catch (JSONException e) {
            // A parse error shows the same text as a network failure in sendFundRequest.
            tv_incorrect.setVisibility(View.VISIBLE);
        }
        setLoading(false,1);
    }


    /**
     * Shows the submit progress, then posts the form to requestFundPayment. Success goes to
     * handleSubmitResponse with the chosen sqlOperation. A network or HTTP error only restores the
     * button and shows tv_incorrect, leaving the local store unchanged.
     */
    public final void sendFundRequest(String sqlOperation){
        setLoading(true,1);
        Request fundRequest = new StringRequest(Request.Method.POST, ApiEndpoints.requestFundPayment, response -> {
            handleSubmitResponse(sqlOperation,response);
        }, error -> {
            setLoading(false,1);
            tv_incorrect.setVisibility(View.VISIBLE);
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                // Volley calls getParams when it builds the body, so these values are read at send
                // time, with id and token taken from SessionManager on each call.
                params.put(ApiEndpoints.userKey,String.valueOf(SessionManager.getInstance(FundRequestActivity.this).getId()));
                params.put(ApiEndpoints.tokenKey,String.valueOf(SessionManager.getInstance(FundRequestActivity.this).getToken()));
                params.put("amount",amount);
                params.put("pmethod",paymentMethod);
                params.put("payba",bankId);
                params.put("bankref",bankRef);
                params.put("remark",remark);
                // wallet is sent as 0 whatever spn_walletType shows.
                params.put("wallet","0");
                return params;
            }
        };
        // A 60 second timeout with zero retries, so Volley sends the POST once and reports a
        // timeout as an error rather than resending.
        fundRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1f));
        RequestQueueManager.getInstance(FundRequestActivity.this).addToRequestQueue(fundRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;

        String imgPath = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // A camera app given EXTRA_OUTPUT usually returns no data Uri, so a missing Uri is
                // taken as a capture into profile.png.
                boolean isCamera = data == null || data.getData() == null;
                if (isCamera) {
                    imgPath = new File(getExternalFilesDir(""), "profile.png").getPath();
                } else {
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column gives a file path for media-store Uris;
                    // try-with-resources closes the cursor.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    try (Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null)) {
                        // A provider that returns no cursor or has no MediaStore DATA column
                        // leaves imgPath null; the slip is then read from the picked Uri itself.
                        int columnIndex = c == null ? -1 : c.getColumnIndex(filePath[0]);
                        if (columnIndex >= 0 && c.moveToFirst())
                            imgPath = c.getString(columnIndex);
                    }
                }
                // The preview and the "Retake" label change when a file path was found or an image
                // was picked.
                if (imgPath != null || !isCamera) {
                    // A file path is decoded to a bitmap; otherwise the content Uri is shown
                    // directly. In the camera case the path is always set, and decodeFile returns
                    // null if no readable image was written there.
                    if (imgPath != null) {
                        bitmap = BitmapFactory.decodeFile(imgPath);
                        iv_slip.setImageBitmap(bitmap);
                    } else
                        iv_slip.setImageURI(data.getData());
                    iv_slip.setVisibility(View.VISIBLE);
                    // Relabels the upload button once a slip is shown.
                    btn_upload.setText("Retake");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);
        AppUtils.initActivity(FundRequestActivity.this);

        btn_upload = findViewById(R.id.btn_image_upload);
        iv_slip = findViewById(R.id.iv_slip);
        btn_upload.setOnClickListener(this::openImageChooser);
        // The same three permissions are checked each time the screen is created, and only those
        // not yet granted are requested.
        requiredPermissions.add("android.permission.CAMERA");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (!hasPermission(permission)) {
                missingPermissions.add(permission);
            }
        }
        this.missingPermissions=missingPermissions;

        // requestPermissions exists from API 23. Below that, hasPermission reports every
        // permission granted, so the list is empty anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
            requestPermissions(this.missingPermissions.toArray(new String[this.missingPermissions.size()]), 107);
        }
        spn_walletType = findViewById(R.id.spn_walletType);
        spn_requestType = findViewById(R.id.spn_requestType);
        ed_amount = findViewById(R.id.ed_amount);
        ed_remark = findViewById(R.id.ed_remark);
        ed_bankRef = findViewById(R.id.ed_bank_refNo);
        btn_submit = findViewById(R.id.btn_requestPayment);
        progressBar = findViewById(R.id.progressBar);
        rl_progress = findViewById(R.id.rl_progress);
        bankProgressBar = findViewById(R.id.progressBar_bank);
        requestTypeProgressBar = findViewById(R.id.progressBar_requestType);
        spn_bank = findViewById(R.id.spn_bank);
        imgBtn_back = findViewById(R.id.imgBtn_back);
        imgBtn_back.setOnClickListener(v -> {
            onBackPressed();
        });
        tv_incorrect = findViewById(R.id.tv_incorrect);
        // A single fixed option; no request fills this spinner.
        String[] walletTypes = {"Money Transfer"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout,walletTypes);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        spn_walletType.setAdapter(adapter);

        // The session id and token go in the query string of a GET, under the key names from
        // ApiEndpoints.
        String paymentMethodBankUrl = ApiEndpoints.paymentMethodBankList + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(FundRequestActivity.this).getId() + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(FundRequestActivity.this).getToken();
        // Shows the progress bars of both list spinners; the response and error callbacks both
        // hide them again.
        setLoading(true,0);

        FundRequestRequest listRequest = new FundRequestRequest(FundRequestActivity.this, Request.Method.GET, paymentMethodBankUrl, response -> {
            try {
                    JSONObject responseObj = new JSONObject(response);
                    String status = responseObj.getString("status");
                    String message = responseObj.getString("message");
                    // Status 1 fills both spinners, which also sets paymentMethod and bankId
                    // through their listeners. Statuses 200 and 300 open the unauthorized screen
                    // as in handleSubmitResponse, and other statuses show the message.
                    if(status.equalsIgnoreCase("1")) {
                        populatePaymentMethods(responseObj.getJSONObject("pmethods"));
                        populateBanks(responseObj.getJSONArray("netbankings_pay"));
                    }
                    else if(status.equalsIgnoreCase("200")){
                        Intent unauthorize=new Intent(FundRequestActivity.this,UnAuthorizedActivity.class);
                        unauthorize.putExtra("message",message);
                        unauthorize.putExtra("type",0);
                        startActivity(unauthorize);
                    }
                    else if(status.equalsIgnoreCase("300")){
                        Intent unauthorize=new Intent(FundRequestActivity.this,UnAuthorizedActivity.class);
                        unauthorize.putExtra("message",message);
                        unauthorize.putExtra("type",1);
                        startActivity(unauthorize);
                    }
                    else {
                        AppUtils.showMessage(FundRequestActivity.this,message);
                    }
                } catch (JSONException e) {
                }
                // A malformed response is dropped silently. The spinners stay empty, and
                // submitRequest then refuses with the bank or request type message.
                setLoading(false,0);

            }, error -> {

            // A network error only hides the progress bars, leaving submit in the same state as
            // after a malformed response.
            setLoading(false,0);
        });

        // Same single-attempt, 60 second policy as the submit request.
        listRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1f));
        RequestQueueManager.getInstance(FundRequestActivity.this).addToRequestQueue(listRequest);

        fundRequestStore = new BillDatabase(this);

        btn_submit.setOnClickListener(this::submitRequest);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 107) {
            for (String permission : missingPermissions) {
                if (!hasPermission(permission)) {
                    pendingPermissions.add(permission);
                }
            }
            if (pendingPermissions.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(shouldShowRequestPermissionRationale(pendingPermissions.get(0))){
                        DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 107);
                                }
                            }
                        };
                        new AlertDialog.Builder(FundRequestActivity.this)
                                .setMessage("These permissions are mandatory for the application. Please allow access.")
                                .setPositiveButton("OK", onClickListener)
                                .setNegativeButton("Cancel", null)
                                .create().show();
                    }
                }
            }
        }
    }

    /**
     * Get URI to image received from capture  by camera.
     *
     * @return Uri to image
     */
    public final Uri createImageUri() {
        // Uses a fixed file name, so each capture overwrites the previous one. Returns null when
        // app-specific external storage is unavailable, and the camera is then started without an
        // output file. The file is shared with the camera app through the app's FileProvider.
        File file = getExternalFilesDir("");
            // FileProvider.getUriForFile throws IllegalArgumentException when no provider with
            // this authority covers the path.
            return (file==null?null:FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(file.getPath(), "profile.png")));
    }

    /**
     * Rebuilds the bank spinner from objects holding netbank_id and bank_name. The spinner follows
     * HashMap key order, not array order, and the last name in that order is preselected; for
     * example, three banks select position 2. Spinner reports its first selection to the listener,
     * so bankId gets a value without the user touching it.
     */
    public final void populateBanks(JSONArray array){
        try {
            bankMap.clear();
            // A missing key in any element throws before the adapter is set, leaving the previous
            // spinner contents and a partly filled map.
            for(int i = 0;i<array.length();i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String bankId = jsonObject.getString("netbank_id");
                String bankName = jsonObject.getString("bank_name");
                bankMap.put(bankName,bankId);
            }
            String[] names = bankMap.keySet().toArray(new String[0]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FundRequestActivity.this, R.layout.spinner_layout, names);
            adapter.setDropDownViewResource(R.layout.spinner_layout);
            spn_bank.setAdapter(adapter);
            spn_bank.setSelection(bankMap.size()-1);

            spn_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Looks the id up by the shown name, so duplicate names resolve to the one id
                    // kept in bankMap.
                    bankId = bankMap.get(spn_bank.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the request type spinner from an object whose keys are method ids and whose values are
     * names. Ordering and listener behave as in populateBanks, but nothing is preselected, so the
     * first name in map order sets paymentMethod.
     */
    public final void populatePaymentMethods(JSONObject obj){
        try {
            paymentMethodMap.clear();
            // keys are method ids, values are display names; the map is kept name -> id
            Iterator<String> methodIds = obj.keys();
            while (methodIds.hasNext()){
                final String key = methodIds.next();
                // For example, {"7":"Cash"} stores Cash -> 7, and selecting Cash makes getParams
                // send pmethod 7.
                paymentMethodMap.put(obj.getString(key),key);
            }
            String[] names = paymentMethodMap.keySet().toArray(new String[0]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FundRequestActivity.this, R.layout.spinner_layout, names);
            adapter.setDropDownViewResource(R.layout.spinner_layout);
            spn_requestType.setAdapter(adapter);

            spn_requestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    paymentMethod = paymentMethodMap.get(spn_requestType.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // loadingFor 0: payment method and bank lists, otherwise: the submit button
    public final void setLoading(boolean isLoading,int loadingFor){
        if(loadingFor==0) {
            if (isLoading) {
                requestTypeProgressBar.setVisibility(View.VISIBLE);
                bankProgressBar.setVisibility(View.VISIBLE);
            } else {
                requestTypeProgressBar.setVisibility(View.GONE);
                bankProgressBar.setVisibility(View.GONE);
            }
        }
        else{
            // Hides the submit button while the POST runs so it cannot be pressed again; each
            // callback of sendFundRequest restores it.
            if(isLoading){
                btn_submit.setVisibility(View.GONE);
                rl_progress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
            else{
                btn_submit.setVisibility(View.VISIBLE);
                rl_progress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        SessionTimer.cancelTimer();
        if(SessionTimer.sessionExpired){
            SessionTimer.logout(FundRequestActivity.this);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the value written by onSaveInstanceState under the same key.
        picUri = savedInstanceState.getParcelable("pic_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pic_uri", picUri);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (SessionTimer.isAppInBackground(FundRequestActivity.this)) {
            SessionTimer.startSessionTimer();
        }
    }

}
