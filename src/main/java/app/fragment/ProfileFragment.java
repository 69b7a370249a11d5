package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.f.a.u;
import b.f.a.y;

import f.n.d.l_2;

import app.main.SessionManager;

/**
 * Profile screen filled only from SessionManager and its preferences. Each preferences read
 * defaults to an empty string, so a missing key shows a blank field instead of failing.
 */
public class ProfileFragment extends l_2 {

    @Override
    public View O(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.zaldenix.in.R.layout.fragment_profile, container, false);
    }

    @Override
    public void e0(View view, Bundle savedInstanceState) {

        ImageView profilePicImageView = view.findViewById(com.zaldenix.in.R.id.iv_user_profile);
        TextView nameTextView = view.findViewById(com.zaldenix.in.R.id.tv_name);
        TextView balanceTextView = view.findViewById(com.zaldenix.in.R.id.tv_balance);
        TextView emailTextView = view.findViewById(com.zaldenix.in.R.id.tv_email);
        TextView mobileTextView = view.findViewById(com.zaldenix.in.R.id.tv_mobile);
        TextView rollTextView = view.findViewById(com.zaldenix.in.R.id.tv_roll);
        TextView addressTextView = view.findViewById(com.zaldenix.in.R.id.tv_address);
        TextView shopNameTextView = view.findViewById(com.zaldenix.in.R.id.tv_shopName);
        TextView shopAddressTextView = view.findViewById(com.zaldenix.in.R.id.tv_shopName);
        TextView joiningDateTextView = view.findViewById(com.zaldenix.in.R.id.tv_joiningDate);
        TextView lastUpdatedTextView = view.findViewById(com.zaldenix.in.R.id.tv_lastUpdate);
        TextView outletNameTextView = view.findViewById(com.zaldenix.in.R.id.tv_outletName);

        SessionManager sessionManager = SessionManager.getInstance(i());
        balanceTextView.setText(sessionManager.getUserBalance());
        emailTextView.setText(SessionManager.preferences.getString("email", ""));
        mobileTextView.setText(sessionManager.getMobile());

        // String.valueOf always hands setText a CharSequence. An int passed to setText directly
        // would be taken as a string resource id.
        rollTextView.setText(String.valueOf(sessionManager.getRollId()));
        addressTextView.setText(SessionManager.preferences.getString("address", ""));
        shopNameTextView.setText(SessionManager.preferences.getString("shop_name", ""));
        shopAddressTextView.setText(SessionManager.preferences.getString("shop_address", ""));
        joiningDateTextView.setText(SessionManager.preferences.getString("joining_date", ""));
        lastUpdatedTextView.setText(SessionManager.preferences.getString("last_update", ""));
        // Shop name wrapped in parentheses with a space on each side: "Alpha" shows as "( Alpha
        // )", and an unset name shows "(  )".
        outletNameTextView.setText("( " + SessionManager.preferences.getString("shop_name", "") + " )");

        // The picture address comes from the "profile_pic" preference and is empty when nothing
        // was stored.
        y request = u.d().e(SessionManager.getInstance(i()).preferences.getString("profile_pic", ""));
        request.b_4.a(50, 50);
        request.a();
        request.e(com.zaldenix.in.R.drawable.icon_no_image);
        request.b(com.zaldenix.in.R.drawable.icon_no_image);
        request.d(profilePicImageView, null);

        nameTextView.setText(SessionManager.getInstance(i()).getName());
    }
}
