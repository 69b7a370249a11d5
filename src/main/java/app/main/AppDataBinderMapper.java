/*
 * Maps layout resource ids to the data-binding classes built for them. A static table turns each
 * of fifteen layout ids into a local index from 1 to 15. getDataBinder looks up that index, checks
 * the root view's tag against the expected "layout/<name>_0" string, and builds the matching
 * binding. It throws when the tag is missing or different, and returns null for layouts not in the
 * table. The array variant has no cases, so it can only return null or throw on a missing tag.
 */
package app.main;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.databinding.ActivityAepsAddBankBindingImpl;
import app.databinding.ActivityAepsInvoiceBindingImpl;
import app.databinding.ActivityBillInvoiceBindingImpl;
import app.databinding.FragmentZaldenixHomeBindingImpl;
import app.databinding.FragmentReportBindingImpl;
import app.databinding.ListBankDetailBinding;
import app.databinding.ListDmtInvoiceBindingImpl;
import app.databinding.ListMatmTransactionViewBinding;
import app.databinding.ListMiniStatementBindingImpl;
import app.databinding.ActivityAepsSettlementBindingImpl;
import app.databinding.ActivityMatmBindingImpl;
import app.databinding.ActivityMoneyInvoiceBindingImpl;
import app.databinding.ActivityRechargeInvoiceBindingImpl;
import app.databinding.ActivityAepsResultBindingImpl;
import app.databinding.ActivityAepsSettlementTransferBindingImpl;

import com.zaldenix.in.R;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Initial capacity 15 matches the number of entries. SparseIntArray.get returns 0 for an absent
   * key, which is why indices start at 1 and 0 means a layout this mapper does not handle.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(15);

  static {
    // Each index must match a case label in getDataBinder. Adding a layout needs both a table
    // entry and a matching case, or its lookup will find no binding.
    layoutIds.put(R.layout.activity_aeps_add_bank, 1);
    layoutIds.put(R.layout.activity_aeps_invoice, 2);
    layoutIds.put(R.layout.activity_aeps_result, 3);
    layoutIds.put(R.layout.activity_aeps_settlement, 4);
    layoutIds.put(R.layout.activity_aeps_settlement_transfer, 5);
    layoutIds.put(R.layout.activity_bill_invoice, 6);
    layoutIds.put(R.layout.activity_matm, 7);
    layoutIds.put(R.layout.activity_money_invoice, 8);
    layoutIds.put(R.layout.activity_recharge_invoice, 9);
    layoutIds.put(R.layout.fragment_zaldenix_home, 10);
    layoutIds.put(R.layout.fragment_report, 11);
    layoutIds.put(R.layout.list_bank_detail, 12);
    layoutIds.put(R.layout.list_dmt_invoice, 13);
    layoutIds.put(R.layout.list_matm_transaction_view, 14);
    layoutIds.put(R.layout.list_mini_statement, 15);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds the single dependency mapper from the data-binding library's base adapters package.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.fragment_report maps to 11, so case 11 expects the tag
    // "layout/fragment_report_0" and returns a FragmentReportBindingImpl.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies the layout. A missing tag fails here, before any case is
      // tried, for every layout in the table.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The comparison is exact string equality, so any other tag on this layout throws
          // instead of returning a binding.
          if ("layout/activity_aeps_add_bank_0".equals(tag)) {
            return new ActivityAepsAddBankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aeps_add_bank is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_aeps_invoice_0".equals(tag)) {
            return new ActivityAepsInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aeps_invoice is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_aeps_result_0".equals(tag)) {
            return new ActivityAepsResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aeps_result is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_aeps_settlement_0".equals(tag)) {
            return new ActivityAepsSettlementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aeps_settlement is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_aeps_settlement_transfer_0".equals(tag)) {
            return new ActivityAepsSettlementTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_aeps_settlement_transfer is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_bill_invoice_0".equals(tag)) {
            return new ActivityBillInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bill_invoice is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_matm_0".equals(tag)) {
            return new ActivityMatmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_matm is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_money_invoice_0".equals(tag)) {
            return new ActivityMoneyInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_money_invoice is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_recharge_invoice_0".equals(tag)) {
            return new ActivityRechargeInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge_invoice is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_zaldenix_home_0".equals(tag)) {
            return new FragmentZaldenixHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_zaldenix_home is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_report_0".equals(tag)) {
            return new FragmentReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/list_bank_detail_0".equals(tag)) {
            return new ListBankDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_bank_detail is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/list_dmt_invoice_0".equals(tag)) {
            return new ListDmtInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_dmt_invoice is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/list_matm_transaction_view_0".equals(tag)) {
            return new ListMatmTransactionViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_matm_transaction_view is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/list_mini_statement_0".equals(tag)) {
            return new ListMiniStatementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_mini_statement is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the table, since every index from 1 to 15 has a case
    // that returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table is consulted.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here uses multiple root views, so a known layout with a tagged first view falls
      // through to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
