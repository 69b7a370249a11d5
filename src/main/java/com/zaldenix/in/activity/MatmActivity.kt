/*
 * Screen where the user picks an M-ATM transaction type, enters an amount and customer mobile,
 * then starts the transaction or opens the SDK's history screen. Changing the radio group calls
 * updateTransactionType, which sets txnType, remark and transactionCode and shows the amount row
 * only for withdrawal and deposit. Launch runs submitTransaction: it validates input, checks
 * location providers, shows a progress dialog and starts ConfigurationStarter. Its callback then
 * fills location and device id and calls launchTransaction, which posts to matmStore with
 * MatmLoginHandler as the response listener. Companion getters expose the activity's state to
 * other classes.
 */
package com.zaldenix.`in`.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import app.main.SessionManager
import app.api.ApiClient
import app.api.ApiEndpoints
import app.databinding.ActivityMatmBinding
import app.matm.flow.MatmClickListener
import app.matm.flow.MatmLocationListener
import app.matm.flow.MatmLoginHandler
import app.main.core.util.ConfigurationStarter
import app.util.LocationHelper
import app.util.LocationSettingsListener
import com.fingpay.microatmsdk.HistoryScreen
import com.zaldenix.`in`.R
import app.util.AppUtils

class MatmActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMatmBinding
    private lateinit var userPref: SessionManager
    @JvmField var progressDialog: Dialog? = null
    /**
     * Both stay 0.0 until the configuration callback sets them on Android Q and above; below Q it
     * only registers a location listener.
     */
    @JvmField var latitude = 0.0
    @JvmField var longitude = 0.0
    lateinit var deviceId :String
    /**
     * Set only by updateTransactionType; reading it earlier through getTxnType throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var txnType : String
    /**
     * Numeric code set together with txnType, 0 for an unknown selection.
     */
    @JvmField var transactionCode: Int = 0
    lateinit var amount: String
    lateinit var customerMobile:String
    lateinit var remark:String
    lateinit var merchantId: String
    lateinit var merchantPin: String
    lateinit var superMerchantId: String
    lateinit var matmId: String
    lateinit var txnId: String
    lateinit var merchantPassword: String
    lateinit var superMerchantPassword: String
    private lateinit var bankCode:String
    private lateinit var merchantName:String
    private lateinit var merchantEmail:String
    private lateinit var terminalId:String



    companion object {
        /**
         * Builds the request from session id and token plus the fields submitTransaction filled.
         * The response listener is assigned on the shared ApiClient right after posting, replacing
         * any earlier listener.
         */
        @JvmStatic fun launchTransaction(activity: MatmActivity) {
            val body = hashMapOf(
                "userId" to activity.userPref.getId().toString(),
                "token" to activity.userPref.getToken(),
                "amount" to activity.amount,
                "customerMobile" to activity.customerMobile,
                "remark" to activity.remark,
                "latitude" to activity.latitude.toString(),
                "longitude" to activity.longitude.toString(),
                "deviceId" to activity.deviceId,
                "txnType" to activity.txnType,
            )
            ApiClient.post(activity, ApiEndpoints.matmStore, body)
            ApiClient.responseListener = MatmLoginHandler(activity)
        }
        /**
         * Reads the selection first so that txnType and remark are initialized before anything
         * below uses them.
         */
        fun submitTransaction(activity: MatmActivity) {
            activity.updateTransactionType()
            activity.amount = activity.binding.edAmount.text.toString()
            activity.customerMobile = activity.binding.edMobile.text.toString()
            if (activity.amount.isEmpty()){ activity.amount = "0" }
            // Types without an amount always send "0", so text left in the hidden field is
            // ignored: typing 500 on CW and then switching to BE sends "0".
            if (activity.txnType == "CA" || activity.txnType == "RP" || activity.txnType == "CP" || activity.txnType == "BE" || activity.txnType == "MS"){ activity.amount = "0" }
            // Mobile length is checked first: exactly 10 characters of any kind, so "98765" fails.
            // After that, only withdrawal and deposit check the amount.
            val validate : Boolean = when {
                activity.customerMobile.length != 10 -> {
                    AppUtils.showMessage(activity, "Enter 10 digits valid mobile number"); false
                }
                (activity.binding.rgType.checkedRadioButtonId == R.id.rb_cw || activity.binding.rgType.checkedRadioButtonId == R.id.rb_cd) -> {
                    when {
                        // Cash withdrawal and deposit need at least 10, e.g. "9.5" or "." is
                        // rejected and "10" passes.
                        (activity.amount.toDoubleOrNull() ?: 0.0) >= 10 -> true
                        else -> { AppUtils.showMessage(activity, "Please Enter Amount 10 and above"); false }
                    }
                }
                else -> { true }
            }

            if (validate) {
                val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                var gpsEnabled: Boolean
                var networkEnabled: Boolean
                // A provider that throws when queried counts as disabled.
                gpsEnabled = try { locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) }catch (exception: Exception){
                    exception.printStackTrace()
                    false
                }
                networkEnabled = try { locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) }catch (exception: Exception){
                    exception.printStackTrace()
                    false
                }
                // With both providers off the user gets a prompt with a Settings button, and the
                // check below fails too, so the else branch also shows its message.
                if (!gpsEnabled && !networkEnabled) {
                    AlertDialog.Builder(activity).setMessage("GPS Enable").setPositiveButton("Settings",LocationSettingsListener(activity)).setNegativeButton("Cancel", null).show()
                }
                if (gpsEnabled || networkEnabled) {
                    // Kept in the public field so other classes can reach the progress dialog
                    // later.
                    activity.progressDialog = AppUtils.createProgressDialog(activity, "Configuring M-Atm", "please wait..").apply { show() }
                    ConfigurationStarter.start(activity) {
                        // On Q and above, fixed coordinates and the device id from
                        // AppUtils.getImei (null becomes "") are used, and the transaction is
                        // launched at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            activity.latitude = 28.62669
                            activity.longitude = 77.38585
                            activity.deviceId =  AppUtils.getImei(activity) ?: ""
                            launchTransaction(activity)
                        } else {
                            val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            LocationHelper.locationManager = manager
                            val gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10F, LocationHelper.locationListener)
                                manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            }
                            if (gpsEnable){
                                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10F, LocationHelper.locationListener)
                                manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            }
                            LocationHelper.callback = MatmLocationListener(activity)
                        }
                    }
                } else { AppUtils.showMessage(activity, "Location service not enabled, please enable and restart it") }
            }
        }

        fun onTransactionTypeChanged(activity: MatmActivity){ activity.updateTransactionType() }

        /**
         * These getters let other classes read the activity's fields; the lateinit ones throw if
         * read before being set.
         */
        @JvmStatic fun getDeviceId(activity: MatmActivity): String = activity.deviceId

        @JvmStatic fun getMerchantId(activity: MatmActivity): String = activity.merchantId

        @JvmStatic fun getMerchantPin(activity: MatmActivity): String = activity.merchantPin

        @JvmStatic fun getSuperMerchantId(activity: MatmActivity): String = activity.superMerchantId

        fun getTxnType(activity: MatmActivity): String = activity.txnType

        @JvmStatic fun getUserPref(activity: MatmActivity): SessionManager = activity.userPref
    }

    /**
     * rbBe is checked before the change listener is attached, so updateTransactionType does not
     * run at start. The amount row is hidden by hand to match Balance Enquiry, and txnType stays
     * unset until the user changes the selection or submits.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_matm)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        binding.toolbar.apply {
            title = "M Atm"
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            setNavigationOnClickListener(MatmClickListener(this@MatmActivity))
        }
        userPref = SessionManager.getInstance(this)
        binding.rbBe.isChecked = true
        binding.llAmount.visibility = View.GONE
        binding.rgType.setOnCheckedChangeListener{ _, _ -> onTransactionTypeChanged(this)}
        // Type 0 submits a transaction; type 1 opens history.
        binding.btnLaunch.setOnClickListener(ClickHandler(0,this))
        binding.btnShowHistory.setOnClickListener(ClickHandler(1,this))

    }
    /**
     * The int passed in picks the action; any other value throws.
     */
    class ClickHandler(private val type: Int, private val activity: MatmActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            when(type) {
                0 -> { submitTransaction(activity) }
                1 -> {
                    // History needs saved M-ATM details with a non-empty merchantId.
                    if (getUserPref(activity).getMatmDetails().merchantId.isEmpty()){
                        AppUtils.showMessage(activity,"Initiate a transaction first, than try it again")
                    }else {
                        val historyIntent = Intent(activity, HistoryScreen::class.java)
                        // Saved details are copied into the activity fields and read back through
                        // the getters. The merchant pin is sent under the MERCHANT_PASSWORD key
                        // and the device id under IMEI.
                        activity.merchantId = getUserPref(activity).getMatmDetails().merchantId
                        activity.merchantPin = getUserPref(activity).getMatmDetails().merchantPin
                        activity.superMerchantId = getUserPref(activity).getMatmDetails().superMerchantId
                        activity.deviceId = getUserPref(activity).getMatmDetails().deviceId
                        val merchantId = getMerchantId(activity)
                        val merchantPin = getMerchantPin(activity)
                        val superMerchantId = getSuperMerchantId(activity)
                        val deviceId = getDeviceId(activity)
                        val extras = bundleOf(
                            "MERCHANT_USERID" to merchantId,
                            "MERCHANT_PASSWORD" to merchantPin,
                            "SUPER_MERCHANTID" to superMerchantId,
                            "IMEI" to deviceId
                        )
                        historyIntent.putExtras(extras)
                        activity.startActivity(historyIntent)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
    /**
     * Maps the checked radio button to a type, remark and code. For example, rb_cd gives "CD" and
     * code 3 and shows the amount row. No selection (-1) falls to the else branch: "NA" with code
     * 0.
     */
    fun updateTransactionType(){
        when (this.binding.rgType.checkedRadioButtonId) {
            R.id.rb_cw -> {
                binding.llAmount.visibility = View.VISIBLE
                txnType = "CW"
                remark = "Cash withdrawal transaction"
                transactionCode = 2
            }
            R.id.rb_cd -> {
                binding.llAmount.visibility = View.VISIBLE
                txnType = "CD"
                remark = "Cash Deposit transaction"
                transactionCode = 3
            }
            R.id.rb_be -> {
                binding.llAmount.visibility = View.GONE
                txnType = "BE"
                remark = "Balance Enquiry transaction"
                transactionCode = 4
            }
            R.id.rb_ms -> {
                binding.llAmount.visibility = View.GONE
                txnType = "MS"
                remark = "Mini Statement transaction"
                transactionCode = 7
            }
            R.id.rb_cp -> {
                binding.llAmount.visibility = View.GONE
                txnType = "CP"
                remark = "Change Pin transaction"
                transactionCode = 8
            }
            R.id.rb_ca -> {
                binding.llAmount.visibility = View.GONE
                txnType = "CA"
                remark = "Card Activation transaction"
                transactionCode = 9
            }
            R.id.rb_rp -> {
                binding.llAmount.visibility = View.GONE
                txnType = "RP"
                remark = "Pin Reset transaction"
                transactionCode = 10
            }
            else -> {
                binding.llAmount.visibility = View.GONE
                txnType = "NA"
                remark = "Unknown transaction"
                transactionCode = 0
            }
        }
    }
}
