/*
 * Drives the main screen: a toolbar, a navigation drawer whose entries depend on the session's
 * role id, and one container whose fragment is swapped as menu titles are picked. buildMenu
 * assembles NavMenuItem entries, mirrors them into MenuGroup rows for NavMenuAdapter, then selects
 * the first entry at once, so onItemSelected runs on every build. onItemSelected maps a title to a
 * toolbar title and a fragment, and sets the isHome flag that the back button reads to decide
 * between leaving and rebuilding back to Home. Lifecycle hooks check for a newer version on
 * resume, enforce session expiry and refresh the balance after resume, and start the session timer
 * on stop.
 */
package com.zaldenix.in.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.SessionManager;
import app.fragment.AdminDashboardFragment;
import app.fragment.AgentRequestFragment;
import app.fragment.ApiBalanceFragment;
import app.fragment.ChangePasswordFragment;
import app.fragment.ChangePinFragment;
import app.fragment.CommissionFragment;
import app.fragment.FundTransferFragment;
import app.fragment.HomeFragment;
import app.fragment.PaymentReportFragment;
import app.fragment.ProfileFragment;
import app.fragment.PurchaseBalanceFragment;
import app.fragment.ReportFragment;
import app.fragment.LedgerReportFragment;
import app.fragment.ServiceManagementFragment;
import app.fragment.UpdateNewsFragment;
import app.fragment.UserListFragment;
import app.fragment.WalletLoadFragment;
import app.core.main.menu.PaymentMenuItems;
import app.core.main.menu.MemberMenuItems;
import app.core.main.menu.MenuGroup;
import app.core.main.menu.NavMenuItem;
import app.core.main.menu.NavMenuAdapter;
import app.core.main.menu.ParcelableText;
import app.core.main.menu.ReportMenuItems;
import app.main.core.session.SessionTimer;
import app.core.main.util.VersionCheckTask;

import com.zaldenix.in.MyApplication;
import com.zaldenix.in.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NavMenuAdapter.MenuSelectListener  {

    /**
     * Header views are looked up in onCreate only after buildMenu has run. They are filled from
     * the session there, and balanceView is refreshed again on every onPostResume.
     */
    public TextView balanceView, usernameView, userIdView;
    public CircleImageView profileImageView;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    /**
     * Both are replaced on each buildMenu call. onItemSelected walks menuItems, so a selection
     * made before the first build would find the list null.
     */
    public NavMenuAdapter menuAdapter;
    public ArrayList<NavMenuItem> menuItems;
    /**
     * True while the role-specific Home content is shown. Fragments are swapped without a back
     * stack, so this flag is all onBackPressed has to decide whether back leaves or returns to
     * Home.
     */
    public boolean isHome = true;

    /**
     * Wired to the profile image in onCreate. Clearing isHome makes the next back press rebuild
     * the menu and return to Home instead of leaving.
     */
    public void onProfileClick(View view) {
        toolbar.setTitle("User Profile");
        isHome = false;
        replaceFragment(new ProfileFragment());
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * The replace is never added to the back stack, so back presses do not undo it. Like any
     * FragmentTransaction.commit, it throws if called after the activity's state has been saved.
     */
    public final void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();
    }

    /**
     * Rebuilds the whole drawer on each call from onCreate and from onBackPressed. Worked counts:
     * role id 1 gives 11 entries (no Fund Request, plus the three admin entries), role id 5 gives
     * 7 (no Payment or Members), and any other id gives 9.
     */
    public final void buildMenu() {
        ArrayList<MenuGroup> menuGroupsList = new ArrayList<>();

        ArrayList<NavMenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new NavMenuItem("Home", R.drawable.icon_home));

        ReportMenuItems reportMenuItems = new ReportMenuItems(this);
        menuItemList.add(new NavMenuItem("Reports", R.drawable.icon_report, reportMenuItems));
        // Role id 5 is the only value that drops these groups. The same test is repeated for
        // Members, so both groups appear or neither does.
        if (SessionManager.getInstance(this).getRoleId() != 5) {
            PaymentMenuItems paymentMenuItems = new PaymentMenuItems(this);
            menuItemList.add(new NavMenuItem("Payment", R.drawable.icon_dmt, paymentMenuItems));
        }
        if (SessionManager.getInstance(this).getRoleId() != 5) {
            MemberMenuItems memberMenuItems = new MemberMenuItems(this);
            menuItemList.add(new NavMenuItem("Members", R.drawable.icon_user, memberMenuItems));
        }
        menuItemList.add(new NavMenuItem("Change Password", R.drawable.icon_change_password));
        menuItemList.add(new NavMenuItem("Change Pin", R.drawable.icon_pin));
        // Fund Request and the three entries below are exclusive. Role id 1 gets the admin entries
        // instead of Fund Request, and every other role gets Fund Request.
        if (SessionManager.getInstance(this).getRoleId() != 1)
            menuItemList.add(new NavMenuItem("Fund Request", R.drawable.icon_dmt));
        menuItemList.add(new NavMenuItem("View Commission", R.drawable.icon_dmt));
        if (SessionManager.getInstance(this).getRoleId() == 1) {
            menuItemList.add(new NavMenuItem("Api Balance", R.drawable.icon_dmt));
            menuItemList.add(new NavMenuItem("Service Management", R.drawable.icon_reset));
            menuItemList.add(new NavMenuItem("Update News", R.drawable.icon_news));
        }
        // Logout is always the last entry, whatever the role.
        menuItemList.add(new NavMenuItem("Logout", R.drawable.icon_logout));
        this.menuItems = menuItemList;

        // Converts each NavMenuItem into a MenuGroup at the same index and keeps the sub-item
        // order. Row positions in the adapter therefore line up with menuItems.
        for (int i = 0; i < menuItems.size(); i++) {
            ArrayList<ParcelableText> childGroupList = new ArrayList<>();

            // subItems is read for every item, so each NavMenuItem added above must carry a non-null
            // list. Items with no sub-list give a group with no children.
            if (menuItems.get(i).subItems.size() > 0) {
                for (int j = 0; j < menuItems.get(i).subItems.size(); j++) {
                    String title = menuItems.get(i).subItems.get(j).title;
                    childGroupList.add(new ParcelableText(title));
                }
            }
            String title = menuItems.get(i).title;
            int iconRes = menuItems.get(i).iconRes;
            menuGroupsList.add(new MenuGroup(title, childGroupList, iconRes));
        }

        // The activity passes itself as the MenuSelectListener, so taps on adapter rows come back
        // through onItemSelected.
        menuAdapter = new NavMenuAdapter(this, menuGroupsList, this);
        RecyclerView menuRecyclerview = findViewById(R.id.main_nav_menu_recyclerview);
        menuRecyclerview.setAdapter(menuAdapter);
        menuRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        menuRecyclerview.setAdapter(menuAdapter);
        // Index 0 is always Home because it is added first. Each build therefore re-selects Home
        // and swaps in the role's Home fragment.
        menuAdapter.selectedTitle = menuItems.get(0).title;
        onItemSelected(menuAdapter.selectedTitle);
        // Makes the RecyclerView rebind its rows after selectedTitle was set.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(String title) {
        Fragment fragment = null;
        // Top-level titles are compared case-sensitively with equals, and so are sub-item titles.
        // Only the dispatch chains below use equalsIgnoreCase.
        for (int i = 0; i < menuItems.size(); i++) {
            if (!title.equals(menuItems.get(i).title)) {

                // Entered only for groups whose own title differs. Example: "Retailers" skips past
                // Home, which has no sub-items, and matches in whichever group lists it, giving
                // UserListFragment.newInstance("RETAILERS").
                for (int j = 0; j < menuItems.get(i).subItems.size(); j++) {
                    if (title.equals(menuItems.get(i).subItems.get(j).title)) {
                        // A sub-item whose title matches but is not handled below leaves fragment
                        // unchanged. The scan then moves on to the next group, so a later group
                        // listing the same handled title would overwrite the choice.
                        if (title.equalsIgnoreCase("Transaction")) {
                            toolbar.setTitle("Transaction Reports");
                            isHome = false;
                            // The four ledger entries reuse one fragment class and differ only in
                            // the three strings passed to newInstance.
                            fragment = LedgerReportFragment.newInstance("Transaction Report", "NETWORK_LEDGER_REPORT", "");
                            break;
                        } else if (title.equalsIgnoreCase("Recharge")) {
                            toolbar.setTitle("Recharge Reports");
                            isHome = false;
                            fragment = LedgerReportFragment.newInstance("Recharge Report", "NETWORK_LEDGER_REPORT", "RECHARGE");
                            break;
                        } else if (title.equalsIgnoreCase("DMT")) {
                            toolbar.setTitle("DMT Reports");
                            isHome = false;
                            fragment = LedgerReportFragment.newInstance("DMT Reports", "NETWORK_LEDGER_REPORT", "DMT");
                            break;
                        } else if (title.equalsIgnoreCase("Account Statement")) {
                            toolbar.setTitle("Account Statement");
                            isHome = false;
                            fragment = LedgerReportFragment.newInstance("Account Statement", "LEDGER_REPORT", "");
                            break;
                        } else if (title.equalsIgnoreCase("wallet load")) {
                            toolbar.setTitle("Wallet Load");
                            isHome = false;
                            fragment = new WalletLoadFragment();
                            Bundle args = new Bundle();
                            fragment.setArguments(args);
                            break;
                        } else if (title.equalsIgnoreCase("Distributor Fund Transfer")) {
                            toolbar.setTitle("Distributor Fund Transfer");
                            isHome = false;
                            fragment = new FundTransferFragment();
                            Bundle args = new Bundle();
                            // Distributor and Retailer transfers share FundTransferFragment and
                            // differ only in the "arg1" value, 1 here and 2 below.
                            args.putInt("arg1", 1);
                            fragment.setArguments(args);
                            break;
                        } else if (title.equalsIgnoreCase("Retailer Fund Transfer")) {
                            toolbar.setTitle("Retailer Fund Transfer");
                            isHome = false;
                            fragment = new FundTransferFragment();
                            Bundle args = new Bundle();
                            args.putInt("arg1", 2);
                            fragment.setArguments(args);
                            break;
                        } else if (title.equalsIgnoreCase("Agent Request View")) {
                            toolbar.setTitle("Agent Request View");
                            isHome = false;
                            fragment = new AgentRequestFragment();
                            Bundle args = new Bundle();
                            fragment.setArguments(args);
                            break;
                        } else if (title.equalsIgnoreCase("Payment Report")) {
                            toolbar.setTitle("Payment Report");
                            isHome = false;
                            fragment = new PaymentReportFragment();
                            Bundle args = new Bundle();
                            fragment.setArguments(args);
                            break;
                        } else if (title.equalsIgnoreCase("All Members")) {
                            toolbar.setTitle("All Member");
                            isHome = false;
                            fragment = UserListFragment.newInstance("ALL");
                            break;
                        } else if (title.equalsIgnoreCase("Distributors")) {
                            toolbar.setTitle("All Distributors");
                            isHome = false;
                            fragment = UserListFragment.newInstance("DISTRIBUTORS");
                            break;
                        } else if (title.equalsIgnoreCase("Retailers")) {
                            toolbar.setTitle("All Retailers");
                            isHome = false;
                            fragment = UserListFragment.newInstance("RETAILERS");
                            break;
                        } else if (title.equalsIgnoreCase("Purchase Balance")) {
                            toolbar.setTitle("Purchase Balance");
                            isHome = false;
                            fragment = new PurchaseBalanceFragment();
                            break;
                        } else if (title.equalsIgnoreCase("Matm Request")) {
                            toolbar.setTitle("Matm Request");
                            isHome = false;
                            fragment = new ReportFragment();
                            break;
                        }
                        // a matching sub item stops the scan of this group only
                        break;
                    }
                }

            } else {
                // Reached only when the title equals this top-level entry's title exactly. Home
                // sets isHome for every role, but the fragment it shows depends on the role id.
                if (title.equalsIgnoreCase("Home")) {
                    isHome = true;
                    if (SessionManager.getInstance(this).getRoleId() == 1) {
                        toolbar.setTitle("Admin Dashboard");
                        fragment = new AdminDashboardFragment();
                    } else if (SessionManager.getInstance(this).getRoleId() == 4) {
                        toolbar.setTitle("Agent Request View");
                        fragment = new AgentRequestFragment();
                        Bundle args = new Bundle();
                        fragment.setArguments(args);
                    } else {
                        toolbar.setTitle("Acme Services");
                        fragment = new HomeFragment();
                        Bundle args = new Bundle();
                        fragment.setArguments(args);
                    }
                } else if (title.equalsIgnoreCase("Logout")) {
                    // Logout swaps no fragment, so fragment stays null and the current screen
                    // remains under the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    Drawable logoutIcon = getResources().getDrawable(R.drawable.icon_logout);
                    builder.setIcon(logoutIcon);
                    builder.setTitle(R.string.logout).setMessage(R.string.confirm_logout);
                    // On confirmation the stored auto-login and password are cleared before
                    // LoginActivity starts. finish() then removes this activity, so back from the
                    // login screen does not return here.
                    builder.setPositiveButton(R.string.logout, (dialog, which) -> {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        SessionManager.getInstance(MainActivity.this).clearAutoLogin();
                        SessionManager.getInstance(MainActivity.this).clearLoginPassword();
                        startActivity(intent);
                        finish();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                    break;
                } else if (title.equalsIgnoreCase("Change Password")) {
                    toolbar.setTitle("Change Password");
                    isHome = false;
                    fragment = new ChangePasswordFragment();
                    break;
                } else if (title.equalsIgnoreCase("Change Pin")) {
                    toolbar.setTitle("Change Pin");
                    isHome = false;
                    fragment = new ChangePinFragment();
                    break;
                } else if (title.equalsIgnoreCase("Api Balance")) {
                    toolbar.setTitle("Api Balance");
                    isHome = false;
                    fragment = new ApiBalanceFragment();
                    break;
                } else if (title.equalsIgnoreCase("Service Management")) {
                    toolbar.setTitle("Service Management");
                    isHome = false;
                    fragment = new ServiceManagementFragment();
                    break;
                } else if (title.equalsIgnoreCase("Fund Request")) {
                    // Opens a separate activity, so neither the toolbar title nor isHome changes
                    // and fragment stays null.
                    startActivity(new Intent(MainActivity.this, FundRequestActivity.class));
                    break;
                } else if (title.equalsIgnoreCase("View Commission")) {
                    toolbar.setTitle("View Commission");
                    isHome = false;
                    fragment = new CommissionFragment();
                    break;
                } else if (title.equalsIgnoreCase("Update News")) {
                    toolbar.setTitle("Update News");
                    isHome = false;
                    fragment = new UpdateNewsFragment();
                    break;
                }
                // a matching top-level item ends the scan
                break;
            }
        }
        // fragment is null after Logout, after Fund Request, or when no handled title matched. In
        // those cases the container keeps its current fragment, but the drawer still closes.
        if (fragment != null) {
            replaceFragment(fragment);
        }
        // Also covers calls made before drawerLayout has been assigned.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Order of checks: an open drawer is closed first. On Home the press goes to the
        // dispatcher, and elsewhere the activity rebuilds back to Home.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (isHome) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            isHome = true;
            toolbar.setTitle("Acme Services");
            // The fixed title set just above is then overwritten by the Home branch of
            // onItemSelected. With role id 1, for example, the toolbar ends up reading "Admin
            // Dashboard".
            buildMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.initActivity(this);
        // The toolbar and drawerLayout must both be assigned before buildMenu. Its automatic Home
        // selection calls toolbar.setTitle and closes the drawer.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Acme Services");
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance);
        setSupportActionBar(toolbar);
        TextView currentVersionView = findViewById(R.id.tv_currentVersion);
        currentVersionView.setText(MyApplication.currentVersion);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle connects the toolbar's navigation button to the drawer. syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        buildMenu();

        balanceView = findViewById(R.id.tv_balance);
        usernameView = findViewById(R.id.tv_username);
        userIdView = findViewById(R.id.tv_user_id);
        profileImageView = findViewById(R.id.iv_user_profile);

        balanceView.setText(SessionManager.getInstance(this).getUserBalance());
        usernameView.setText(SessionManager.getInstance(this).getName());
        // The string concatenation turns the id into text for setText.
        userIdView.setText("" + SessionManager.getInstance(this).getId());
        String imagePath = SessionManager.getInstance(this).getProfilePic();
        // Picasso refuses an empty path; a null one shows the placeholder.
        RequestCreator request = Picasso.get().load(imagePath.isEmpty() ? null : imagePath);
        // Picasso's centerCrop needs a target size, which resize supplies here: 50 by 50 pixels.
        request.resize(50, 50);
        request.centerCrop();
        request.placeholder(R.drawable.icon_no_image);
        request.error(R.drawable.icon_no_image);
        request.into(profileImageView, null);
        profileImageView.setOnClickListener(this::onProfileClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        new VersionCheckTask(getPackageName()).execute();
        // callback is a static field shared by every VersionCheckTask, and each resume replaces it
        // with a handler bound to this activity.
        VersionCheckTask.callback = new VersionCheckTask.Callback() {
            @Override
            public void versionName(String value) {
                if(value != null && !value.isEmpty()) {
                    try {
                        // Both versions are compared as floats. For example, "2.5" against an
                        // installed "2.3" gives 2.5 > 2.3 and shows the dialog, while equal or
                        // lower values do nothing. A null or empty value is skipped without a
                        // message.
                        float latestVersionCode = Float.parseFloat(value);
                        float currentVersionCode = Float.parseFloat(MyApplication.currentVersion);
                        if (latestVersionCode > currentVersionCode) {
                            showUpdateDialog(currentVersionCode, latestVersionCode);
                        }
                    }catch (NumberFormatException nfe){
                        nfe.printStackTrace();
                        AppUtils.showMessage(MainActivity.this,"Failed to fetch update info!");

                    }
                }
            }
        };

    }

    public final void showUpdateDialog(float installedVersion, float latestVersion)
    {
        Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.update_dialog);
        // Touching outside does not close the dialog, so only the two buttons or back dismiss it.
        dialog.setCanceledOnTouchOutside(false);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The dialog body is 85% of the screen width. For a 1080-pixel-wide display that is
        // (int)(1080 × 0.85) = 918 pixels.
        int width = (int) (displayMetrics.widthPixels*0.85f);

        final LinearLayout mainLayout = dialog.findViewById(R.id.ll_dialogMainLayout);
        // The cast holds only while the update layout's main LinearLayout sits directly in a
        // FrameLayout parent; any other parent throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        params.width = width;
        params.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(params);
        // The window background is made transparent, so only the layout's own drawing shows around
        // the narrowed body.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView currentVersionView = dialog.findViewById(R.id.tv_currentVersion);
        TextView updateVersionView = dialog.findViewById(R.id.tv_updateVersion);
        // The floats are printed with Java's float-to-string conversion, so 2.5f shows as "Current
        // Version : 2.5".
        currentVersionView.setText("Current Version : "+installedVersion);
        updateVersionView.setText("Update Version : "+latestVersion);

        Button updateButton = dialog.findViewById(R.id.btn_update);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(v->{
            dialog.dismiss();
        });
        updateButton.setOnClickListener(v->{
            // Opens the store listing for this app's own package name through an ACTION_VIEW
            // intent, then dismisses the dialog.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Adds nothing beyond the default pause handling.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The timer started in onStop is cancelled first. An expiry flagged while the app was away
        // then logs the user out before the balance is refreshed.
        SessionTimer.cancelTimer();
        if (SessionTimer.sessionExpired) {
            SessionTimer.logout(MainActivity.this);
        }
        // Any failure while refreshing the balance is printed and swallowed, so the resume
        // finishes and the old balance text stays.
        try {
            AppUtils.refreshBalance(this, balanceView);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Pairs with onPostResume: the timer started here runs until the next post-resume cancels it,
     * and that is when any expiry it recorded is acted on.
     */
    @Override
    public void onStop() {
        super.onStop();
        // the session timer only runs while the app is in the background
        if (SessionTimer.isAppInBackground(this)) {
            SessionTimer.startSessionTimer();
        }
    }
}
