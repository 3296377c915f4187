/*
 * Shows the current user's credit cards as a list of rows and forwards user actions to
 * AccountPaymentMethodsPresenter, which drives the screen back through the PaymentMethodsView
 * callbacks such as showCards, showLoading and showDeleteConfirmation. onCreate builds the
 * presenter from the user id stored by newInstance and restores its state. onCreateView binds the
 * views and creates the row listeners, onStart attaches this view to the presenter, and onResume
 * asks it to load cards. A row menu's delete item hands the card to presenter.setPendingDelete,
 * and the confirmation dialog's positive button calls confirmPendingDelete.
 */
package com.lanvenix.rei.ui.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.creditcard.CreditCardEditFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class AccountCreditCardsFragment extends ThemeableFragment implements View.OnClickListener, PaymentMethodsView,
                                                                             ConfirmationDialogFragment.ConfirmationListener
{
  private static final String ARG_USER_ID = "ARG_USER_ID";

  /**
   * These are the popup menu choices; showCardMenu walks values(), so declaration order (DELETE
   * before EDIT) is the order they appear in the menu.
   */
  private enum CreditCardMenuItem
  {
    DELETE(R.string.credit_card_menu_delete, R.drawable.ic_delete_grey_24dp),
    EDIT(R.string.credit_card_menu_edit, R.drawable.ic_edit_grey_24dp);

    private int mLabelRes;
    private int mIconRes;

    CreditCardMenuItem(int labelRes, int iconRes)
    {
      mLabelRes = labelRes;
      mIconRes = iconRes;
    }

    public int getIconRes()
    {
      return mIconRes;
    }

    public int getLabelRes()
    {
      return mLabelRes;
    }
  }

  /**
   * Holds one inflated card row; the constructor binds the annotated views through the generated
   * binder, and the stored root later carries the card as its tag for click handling.
   */
  static class CardViewHolder
  {
    View rootView;

    @Bind(R.id.credit_card_actions)
    ImageButton menu;

    @Bind(R.id.credit_card_title)
    TextView title;

    @Bind(R.id.credit_card_description)
    TextView description;

    @Bind(R.id.credit_card_expired)
    TextView expired;

    CardViewHolder(View rootView)
    {
      ButterKnife.bind(this, rootView);
      this.rootView = rootView;
    }
  }

  @Bind(R.id.credit_card_rows)
  LinearLayout mCardRows;

  @Bind(R.id.credit_card_add)
  FloatingActionButton mAddButton;

  @Bind(R.id.credit_card_progress_overlay)
  RelativeLayout mProgressOverlay;

  /**
   * Keeps the last confirmation dialog shown so that onStop can dismiss it.
   */
  private ConfirmationDialogFragment confirmDialog;

  /**
   * Set in onCreate from the fragment's context and used by createCardRow, so rows can only be
   * built after onCreate.
   */
  private LayoutInflater inflater;

  /**
   * Both listeners are created in onCreateView; each reads the CreditCard back from the clicked
   * view's tag, so one listener serves every row.
   */
  private View.OnClickListener rowClickListener;
  private View.OnClickListener menuClickListener;

  private AccountPaymentMethodsPresenter presenter;

  /**
   * getView reuses convertView when given, else inflates the icon row layout, then sets the item's
   * label text and a left icon.
   */
  private class CreditCardMenuAdapter extends ArrayAdapter<CreditCardMenuItem>
  {
    CreditCardMenuAdapter(Context context, Collection<CreditCardMenuItem> items)
    {
      super(context, R.layout.include_icon_menu_row, items.toArray(new CreditCardMenuItem[items.size()]));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null)
      {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.include_icon_menu_row, parent, false);
      }

      CreditCardMenuItem item = getItem(position);

      TextView label = (TextView) convertView.findViewById(R.id.label);

      Drawable icon = ContextCompat.getDrawable(getContext(), item.getIconRes());
      // setCompoundDrawables draws only drawables whose bounds are already set, so the icon is
      // sized to its minimum width and height first; without this it would not appear.
      icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

      label.setText(item.getLabelRes());
      label.setCompoundDrawables(icon, null, null, null);

      return convertView;
    }
  }

  public AccountCreditCardsFragment() {}

  /**
   * The user id is captured into the arguments here so it survives re-creation of the fragment;
   * onCreate reads it back to build the presenter.
   */
  public static AccountCreditCardsFragment newInstance()
  {
    Bundle b = new Bundle();
    AccountCreditCardsFragment c = new AccountCreditCardsFragment();

    b.putLong(ARG_USER_ID, REIAccountInfo.getAuthentication().getUserId());

    c.setArguments(b);

    return c;
  }

  /**
   * Stores the card as the tag of both the row and its menu button so the shared listeners can
   * recover it, then fills the texts; the expired label shows only for expired cards, and the menu
   * button is set gone.
   */
  private void bindCardRow(CardViewHolder holder, CreditCard card)
  {
    holder.rootView.setTag(card);
    holder.rootView.setOnClickListener(rowClickListener);

    holder.menu.setTag(card);
    holder.menu.setOnClickListener(menuClickListener);

    holder.title.setText(formatCardTitle(card));
    holder.description.setText(formatCardDescription(card));
    ViewUtils.setVisibleOrGone(holder.expired, card.isExpired());
    ViewUtils.setVisibleOrGone(holder.menu, false);
  }

  private CardViewHolder createCardRow()
  {
    View v = inflater.inflate(R.layout.include_credit_card_row, mCardRows, false);
    return new CardViewHolder(v);
  }

  /**
   * For example, a temporary card ending "1234" whose month and last-two year values are "05" and
   * "27" gives "***1234, exp 05/27 - Unsaved"; Locale.US keeps the formatting independent of the
   * device locale.
   */
  private String formatCardDescription(CreditCard card)
  {
    String desc = String.format(Locale.US, "***%s, exp %s/%s", card.getEndOfMaskedNumber(), card.getMonth(), card
      .getYearLastTwo());

    desc += card.isTemporaryCard() ? " - Unsaved" : "";

    return desc;
  }

  /**
   * Prefixes a fixed brand word when isReiMastercard is true, then adds the type's full name, or
   * "Credit Card" when the type is null.
   */
  private String formatCardTitle(CreditCard card)
  {
    String title = card.isReiMastercard() ? "Acme " : "";

    if (card.getType() != null)
    {
      title += card.getType().getFullName();
    }
    else
    {
      title += "Credit Card";
    }

    return title;
  }

  private void onRowClick(View v)
  {
    CreditCard card = ObjectUtils.castIfInstance(v.getTag(), CreditCard.class);
    presenter.onCardSelected(card);
  }

  private void onMenuClick(View v)
  {
    CreditCard card = ObjectUtils.castIfInstance(v.getTag(), CreditCard.class);
    showCardMenu(v, card);
  }

  /**
   * Builds a modal dropdown 230dp wide, anchored to the tapped view and aligned to its end,
   * shifted 8dp left and 52dp up. Choosing Delete passes the card to presenter.setPendingDelete
   * and Edit passes it to presenter.onEditCard; either choice dismisses the window.
   */
  private void showCardMenu(View anchor, final CreditCard card)
  {
    final ListPopupWindow window = new ListPopupWindow(getContext());

    List<CreditCardMenuItem> items = new ArrayList<>();

    // Temporary cards cannot be deleted, only edited
    for (CreditCardMenuItem item : CreditCardMenuItem.values())
    {
      if (!card.isTemporaryCard() || item != CreditCardMenuItem.DELETE)
      {
        items.add(item);
      }
    }

    CreditCardMenuAdapter arrayAdapter = new CreditCardMenuAdapter(getContext(), items);

    window.setAnchorView(anchor);
    window.setModal(true);
    window.setAdapter(arrayAdapter);
    window.setDropDownGravity(Gravity.END);
    window.setHorizontalOffset(ViewUtils.dpToPx(-8.0F, anchor.getContext()));
    window.setVerticalOffset(ViewUtils.dpToPx(-52.0F, anchor.getContext()));

    window.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        CreditCardMenuItem item = (CreditCardMenuItem) parent.getAdapter().getItem(position);

        switch (item)
        {
          case DELETE:
            presenter.setPendingDelete(card);

            break;
          case EDIT:
            presenter.onEditCard(card);
            break;
        }

        window.dismiss();
      }
    });

    window.setWidth(ViewUtils.dpToPx(230.0F, anchor.getContext()));
    window.show();
  }

  @Override public void showLoadError()
  {
    Toast.makeText(getContext(), R.string.credit_card_loading_error, Toast.LENGTH_SHORT).show();
  }

  /**
   * Uses the base class loading state, not the overlay that showLoading toggles.
   */
  @Override public void showDeleting()
  {
    showLoadingState();
  }

  @Override public void onNeutral(int which)
  {

  }

  @Override public void onNegative(int which)
  {

  }

  /**
   * Only the positive button acts; the neutral and negative handlers do nothing.
   */
  @Override public void onPositive(int which)
  {
    presenter.confirmPendingDelete();
  }

  /**
   * Pushes CreditCardEditFragment for the given card, using the resource held by
   * AccountResourceManager.
   */
  @Override
  public void showCardDetails(CreditCard card)
  {
    Fragment f = CreditCardEditFragment
      .newInstance(AccountResourceManager.getInstance().getResource(), card, false);
    pushFragment(f);
  }

  /**
   * Navigates back instead of displaying an empty list.
   */
  @Override
  public void showEmptyState()
  {
    navigateBack();
  }

  @Override public void hideLoading()
  {
    hideLoadingState();
  }

  @Override public void showLoading()
  {
    ViewUtils.setVisibleOrGone(mProgressOverlay, true);
    ViewUtils.setVisibleOrGone(mAddButton, false);
  }

  /**
   * Pushes the same edit screen as showCardDetails, but built without a card.
   */
  @Override public void showContent()
  {
    Fragment f = CreditCardEditFragment
      .newInstance(AccountResourceManager.getInstance().getResource(), false);
    pushFragment(f);
  }

  /**
   * For example, a card with a null type that is not flagged by isReiMastercard falls back to
   * formatCardTitle and is named "Credit Card" in the warning, followed by its last digits.
   */
  @Override public void showDeleteConfirmation(CreditCard card)
  {
    String typeName = card.getType() != null ? card.getType().getShortName() : formatCardTitle(card);
    String message = getString(R.string.deleteCreditCardWarning, typeName, card.getEndOfMaskedNumber());

    ConfirmationDialogFragment.ConfirmationDialogBuilder builder = new ConfirmationDialogFragment.ConfirmationDialogBuilder(message);
      builder.setPositiveLabel(R.string.ok);

      builder.setNegativeLabel(R.string.cancel);

    confirmDialog = builder.build();

    confirmDialog.setListener(this);
    confirmDialog.show(getFragmentManager(), "confirmation");
  }

  /**
   * Rebuilds the list from scratch: all rows are removed and a freshly inflated row is bound for
   * each card in order, so an empty list leaves the container empty. Hiding the overlay and
   * showing the add button undoes showLoading.
   */
  @Override public void showCards(List<CreditCard> creditCards)
  {
    ViewUtils.setVisibleOrGone(mProgressOverlay, false);
    ViewUtils.setVisibleOrGone(mAddButton, true);

    mCardRows.removeAllViews();

    for (CreditCard card : creditCards)
    {
      CardViewHolder holder = createCardRow();

      bindCardRow(holder, card);

      mCardRows.addView(holder.rootView);
    }
  }

  /**
   * Only the add button is registered with this listener, in onStart; tapping it calls
   * presenter.onRefresh.
   */
  @Override public void onClick(View v)
  {
    if (v.getId() == R.id.credit_card_add)
    {
      presenter.onRefresh();
    }
  }

  /**
   * The presenter is created only if missing, then given the saved state, which is null on first
   * creation.
   */
  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    inflater = LayoutInflater.from(getContext());

    if (presenter == null)
    {
      presenter = new AccountPaymentMethodsPresenter(getArguments().getLong(ARG_USER_ID));
    }

    presenter.onRestoreState(savedInstanceState);
  }

  /**
   * The base class inflates getLayoutResId; the bound fields and row listeners exist only after
   * this runs, and onDestroyView unbinds the fields again.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    ButterKnife.bind(this, view);

    rowClickListener = v -> onRowClick(v);

    menuClickListener = v -> onMenuClick(v);

    return view;
  }

  @Override public void onDestroyView()
  {
    super.onDestroyView();

    ButterKnife.unbind(this);
  }

  /**
   * Loading runs on every resume, so returning from the edit screen reloads the list.
   */
  @Override public void onResume()
  {
    super.onResume();

    setToolbarTitle(R.string.credit_cards_title);

    if (presenter != null)
    {
      presenter.loadPaymentMethods(false);
    }
  }

  @Override protected boolean hasBackNavigation()
  {
    return true;
  }

  @Override public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    presenter.onSaveState(outState);
  }

  /**
   * mAddButton must already be bound by onCreateView; its listener is set here and removed again
   * in onStop.
   */
  @Override public void onStart()
  {
    super.onStart();
    setDrawerType(DrawerType.ACCOUNT);
    mAddButton.setOnClickListener(this);

    presenter.attachView(this);
  }

  @Override public int getLayoutResId()
  {
    return R.layout.fragment_credit_card_list;
  }

  /**
   * Hides the base loading state, dismisses any open confirmation dialog and detaches the add
   * button before calling presenter.clearValue.
   */
  @Override public void onStop()
  {
    super.onStop();

    hideLoadingState();

    if (confirmDialog != null)
    {
      confirmDialog.dismiss();
    }

    mAddButton.setOnClickListener(null);

    presenter.clearValue();
  }

  @Override public void showDeleteFailure()
  {
    Toast.makeText(getContext(), R.string.credit_card_delete_error, Toast.LENGTH_SHORT).show();
  }

  @Override public void showDeleteSuccess()
  {
    Toast.makeText(getContext(), R.string.credit_card_deleted, Toast.LENGTH_SHORT).show();
  }
}
