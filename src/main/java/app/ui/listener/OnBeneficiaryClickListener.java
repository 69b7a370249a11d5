/*
 * Lets a beneficiary list report a transfer tap or a delete tap by the row's position.
 */
package app.ui.listener;

public interface OnBeneficiaryClickListener {
    void onTransferClick(int position);
    void onDeleteClick(int position);
}
