/*
 * Home screen: it inflates the bound layout, gives each tile a HomeClickListener with its action
 * code, and shows the stored balance. It also loads a news line from the server into a scrolling
 * text view. Android calls onCreateView before onActivityCreated, so the binding exists by the
 * time the news request is sent and NewsUpdater writes through it. The loaded text is also kept in
 * the news field, which the news tile's listener reads to fill its dialog.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiEndpoints;
import app.databinding.FragmentZaldenixHomeBinding;
import app.main.RequestQueueManager;
import app.main.SessionManager;
import app.util.ContextApiRequest;
import app.util.NewsResponseListener;
import app.util.NoOpErrorListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zaldenix.in.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.TimeUnit;

public final class HomeFragment extends Fragment {

  /**
   * Set in onCreateView; NewsUpdater and the tile setup both write through it, so it must be
   * inflated before the news response arrives.
   */
  public FragmentZaldenixHomeBinding binding;
  public SessionManager sessionManager;
  /**
   * Starts empty and is replaced on each successful news response; it holds the unpadded text for
   * the news dialog.
   */
  public String news = "";

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // When the fragment has no activity, no request is sent and the news line stays empty.
    FragmentActivity activity = getActivity();
    if (activity != null) {
      NewsUpdater newsUpdater = new NewsUpdater();
      // The URL has the form ApiEndpoints.news?<userKey>=<id>&<tokenKey>=<token>, with both values
      // read from the session.
      Request<?> request = new ContextApiRequest(activity, newsUpdater, 0,
          ApiEndpoints.news + "?" + ApiEndpoints.userKey + "=" + SessionManager.getInstance(activity).getId()
              + "&" + ApiEndpoints.tokenKey + "=" + SessionManager.getInstance(activity).getToken(),
          new NewsResponseListener<>(activity, newsUpdater), NoOpErrorListener.INSTANCE);
      // The timeout is 60 000 ms, with 0 retries and backoff multiplier 1.0, so one attempt waits
      // up to 60 seconds. A failure goes to NoOpErrorListener.
      request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1.0F));
      // The request goes to the single app-wide queue held by RequestQueueManager.
      RequestQueueManager.getInstance(activity).addToRequestQueue(request);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_zaldenix_home, container, false);
    // getInstance creates the manager on first use and returns the same instance afterwards.
    sessionManager = SessionManager.getInstance(getActivity());
    // The numbers are the action codes HomeClickListener switches on. Each tile gets its own
    // listener, so the order of these calls does not matter.
    binding.bbps.setOnClickListener(new HomeClickListener(9, this));
    binding.lpg.setOnClickListener(new HomeClickListener(12, this));
    binding.broadband.setOnClickListener(new HomeClickListener(10, this));
    binding.dth.setOnClickListener(new HomeClickListener(11, this));
    binding.mobileRecharge.setOnClickListener(new HomeClickListener(8, this));
    binding.waterBillPayment.setOnClickListener(new HomeClickListener(13, this));
    binding.lifeInsurance.setOnClickListener(new HomeClickListener(14, this));
    binding.electricityBillPayment.setOnClickListener(new HomeClickListener(15, this));
    binding.money.setOnClickListener(new HomeClickListener(16, this));
    binding.dmt2.setOnClickListener(new HomeClickListener(0, this));
    binding.dmt3.setOnClickListener(new HomeClickListener(1, this));
    binding.aeps.setOnClickListener(new HomeClickListener(2, this));
    binding.kyc.setOnClickListener(new HomeClickListener(3, this));
    binding.settlement.setOnClickListener(new HomeClickListener(4, this));
    binding.payouts.setOnClickListener(new HomeClickListener(5, this));
    binding.newsLayout.setOnClickListener(new HomeClickListener(6, this));
    binding.aadhaarBalance.setOnClickListener(new HomeClickListener(7, this));
    // A TextView scrolls as a marquee only when it is selected, single-line and set to
    // TruncateAt.MARQUEE, so all three settings are needed.
    binding.tvNews.setSelected(true);
    binding.tvNews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    binding.tvNews.setSingleLine(true);
    // Shows the balance string exactly as stored, which is "0.00" when no balance has been saved.
    binding.tvBalance.setText(String.valueOf(sessionManager != null ? sessionManager.getUserBalance() : null));
    // requireActivity is safe to call here because onCreateView runs while the fragment is
    // attached.
    binding.ekycRegister.setColorFilter(this.requireActivity().getResources().getColor(R.color.text_color_2));
    return binding.getRoot();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // Receives the news text loaded from the server and shows it in the scrolling text view.
  private final class NewsUpdater implements Function1<String, Unit> {
    @Override
    public Unit invoke(String news) {
      HomeFragment.this.news = news;
      // The leading spaces make the scrolling line start with a gap before the text; the news
      // field keeps the text without them.
      binding.tvNews.setText("           " + news);
      // Function1 is a Kotlin function type and must return a value, so Unit.INSTANCE stands in
      // for "no result".
      return Unit.INSTANCE;
    }
  }

}
