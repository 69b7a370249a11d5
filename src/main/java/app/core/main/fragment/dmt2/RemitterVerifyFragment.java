/*
 * Reuses the DMT 3 OTP verification fragment and changes only verifyUrl, which points it at the
 * premium endpoint. newInstance stores the mobile under the same argument key the parent reads.
 */
package app.core.main.fragment.dmt2;

import androidx.fragment.app.Fragment;

import app.api.ApiEndpoints;

/** The DMT 2 remitter OTP check: the DMT 3 screen against the premium endpoint. */
public class RemitterVerifyFragment extends app.core.main.fragment.dmt3.RemitterVerifyFragment {

    public static Fragment newInstance(String mobile) {
        return withMobile(new RemitterVerifyFragment(), mobile);
    }

    @Override
    protected String verifyUrl() {
        return ApiEndpoints.premiumMobileVerificationOtp;
    }

    /**
     * Adds nothing; onAttach checks for the parent interface, so a host that implements only the
     * parent interface also passes.
     */
    public interface OnRemitterVerifyListener
            extends app.core.main.fragment.dmt3.RemitterVerifyFragment.OnRemitterVerifyListener {
    }
}
