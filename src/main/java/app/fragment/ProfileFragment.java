/*
 * Fills the profile screen from the stored session. Balance, mobile, role and name come through
 * SessionManager getters, while email, address, shop details and dates are read straight from
 * SessionManager.preferences, with an empty string when a key is absent. The profile picture is
 * loaded with Picasso into a small cropped image, falling back to a local icon.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.fragment.app.Fragment;

import app.main.SessionManager;

public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.zaldenix.in.R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ImageView profilePicImageView = view.findViewById(com.zaldenix.in.R.id.iv_user_profile);
        TextView nameTextView = view.findViewById(com.zaldenix.in.R.id.tv_name);
        TextView balanceTextView = view.findViewById(com.zaldenix.in.R.id.tv_balance);
        TextView emailTextView = view.findViewById(com.zaldenix.in.R.id.tv_email);
        TextView mobileTextView = view.findViewById(com.zaldenix.in.R.id.tv_mobile);
        TextView roleTextView = view.findViewById(com.zaldenix.in.R.id.tv_roll);
        TextView addressTextView = view.findViewById(com.zaldenix.in.R.id.tv_address);
        TextView shopNameTextView = view.findViewById(com.zaldenix.in.R.id.tv_shopName);
        TextView shopAddressTextView = view.findViewById(com.zaldenix.in.R.id.tv_shopAddress);
        TextView joiningDateTextView = view.findViewById(com.zaldenix.in.R.id.tv_joiningDate);
        TextView lastUpdatedTextView = view.findViewById(com.zaldenix.in.R.id.tv_lastUpdate);
        TextView outletNameTextView = view.findViewById(com.zaldenix.in.R.id.tv_outletName);

        // Every value is read once here, when the view is created, so a detail stored later
        // appears only after the view is built again.
        SessionManager sessionManager = SessionManager.getInstance(getActivity());
        balanceTextView.setText(sessionManager.getUserBalance());
        emailTextView.setText(SessionManager.preferences.getString("email", ""));
        mobileTextView.setText(sessionManager.getMobile());

        // The role is shown as its numeric id, not as a name.
        roleTextView.setText(String.valueOf(sessionManager.getRoleId()));
        addressTextView.setText(SessionManager.preferences.getString("address", ""));
        shopNameTextView.setText(SessionManager.preferences.getString("shop_name", ""));
        shopAddressTextView.setText(SessionManager.preferences.getString("shop_address", ""));
        joiningDateTextView.setText(SessionManager.preferences.getString("joining_date", ""));
        lastUpdatedTextView.setText(SessionManager.preferences.getString("last_update", ""));
        // The outlet name reuses the shop_name preference wrapped in parentheses, so a missing
        // name still shows the empty parentheses.
        outletNameTextView.setText("( " + SessionManager.preferences.getString("shop_name", "") + " )");

        // The picture address comes from the "profile_pic" preference and is empty when nothing
        // was stored; Picasso refuses an empty path, a null one shows the placeholder.
        String picture = SessionManager.getInstance(getActivity()).preferences.getString("profile_pic", "");
        RequestCreator request = Picasso.get().load(picture.isEmpty() ? null : picture);
        // Picasso's centerCrop needs a target size, so resize must stay with it; the image is
        // cropped to fill 50 by 50 pixels.
        request.resize(50, 50);
        request.centerCrop();
        request.placeholder(com.zaldenix.in.R.drawable.icon_no_image);
        // A failed download shows the same icon as the placeholder, so a broken address looks the
        // same as having no picture.
        request.error(com.zaldenix.in.R.drawable.icon_no_image);
        // No callback is passed, so the success or failure of the load is not reported here.
        request.into(profilePicImageView, null);

        // The name is set last, from a fresh SessionManager.getInstance call like the one used for
        // the picture.
        nameTextView.setText(SessionManager.getInstance(getActivity()).getName());
    }
}
