/* Stand-in for a fingerprint device's RD service app (action in.gov.uidai.rdservice.fp.CAPTURE), which can't be had. */
package stubs.rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Answers a capture request at once with a PidData document in the RD-service shape, built from
 * the request's PidOptions. The finger on the sensor comes as the FINGER extra (e.g. "RIGHT_THUMB");
 * without one the capture times out (errCode 700), as a real device does when no finger is placed.
 * The biometric Data is the finger's name, base64 encoded, not encrypted.
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_FINGER = "FINGER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String finger = request.getStringExtra(EXTRA_FINGER);
        String pid;
        try {
            XmlPullParser opts = Xml.newPullParser();
            opts.setInput(new StringReader(request.getStringExtra("PID_OPTIONS")));
            for (int e = opts.next(); e != XmlPullParser.START_TAG || !opts.getName().equals("Opts"); e = opts.next())
                if (e == XmlPullParser.END_DOCUMENT) throw new IllegalArgumentException("No Opts in the PID options");
            if (finger == null) {
                pid = "<PidData><Resp errCode=\"700\" errInfo=\"Capture timed out\" fCount=\"0\"/></PidData>";
            } else {
                byte[] data = finger.getBytes(StandardCharsets.UTF_8);
                String hmac = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data), Base64.NO_WRAP);
                String vendor = String.valueOf(request.getPackage());
                pid = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"" + opts.getAttributeValue(null, "fCount")
                        + "\" fType=\"" + opts.getAttributeValue(null, "fType") + "\" nmPoints=\"42\" qScore=\"80\"/>"
                        + "<DeviceInfo dpId=\"" + vendor + "\" rdsId=\"" + vendor + ".stand-in\" rdsVer=\"1.0\" mi=\"STAND-IN\" mc=\"\" dc=\"stand-in\"/>"
                        + "<Skey ci=\"20991231\">stand-in</Skey><Hmac>" + hmac + "</Hmac>"
                        + "<Data type=\"" + ("0".equals(opts.getAttributeValue(null, "format")) ? "X" : "P") + "\">"
                        + Base64.encodeToString(data, Base64.NO_WRAP) + "</Data></PidData>";
            }
        } catch (Exception e) {
            pid = "<PidData><Resp errCode=\"730\" errInfo=\"Invalid PID options\"/></PidData>";
        }
        setResult(RESULT_OK, new Intent().putExtra("PID_DATA", pid));
        finish();
    }
}
