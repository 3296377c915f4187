/*
 * Shows the contact part of checkout: an email row and a gearmail sign-up switch with an info
 * button. Its state comes from setOrder, setEmail, setGearmailChecked and setShowGearmail, and
 * each of these redraws the affected rows. User actions are posted as events on the application
 * EventBus rather than reported through a listener. The switch listener is detached around each
 * programmatic redraw, so only user toggles post a GearmailCheckedEvent.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.EmailClickedEvent;
import com.lanvenix.rei.event.GearmailCheckedEvent;
import com.lanvenix.rei.event.GearmailInfoClickedEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;

public class CheckoutContactView extends LinearLayout {
  @Bind(R.id.checkout_email)
  PatternRowView mEmailRow;
  @Bind(R.id.checkout_gearmail_notifications)
  PatternSwitchRowView mGearmailRow;
  @Bind(R.id.checkout_gearmail_notifications_info)
  Button mGearmailInfo;

  private EventBus eventBus = ReiApplication.getAppState();

  private Order order;
  private String email;
  private CompoundButton.OnCheckedChangeListener gearmailListener;
  /**
   * showGearmail stays false until setShowGearmail is called, so any redraw before then hides the
   * gearmail row and its info button.
   */
  private boolean showGearmail;
  private boolean gearmailChecked;

  public CheckoutContactView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context, attrs);
  }

  private void setupView(Context context, AttributeSet attrs) {
    setOrientation(LinearLayout.VERTICAL);
    inflate(context, R.layout.view_checkout_contact, this);
    ButterKnife.bind(this);

    // The switch defaults to checked until an order or setGearmailChecked says otherwise.
    gearmailChecked = true;
    gearmailListener = new GearmailCheckedListener();
  }

  private void attachGearmailListener() {
    mGearmailRow.getSwitchView().setOnCheckedChangeListener(gearmailListener);
  }

  private void detachGearmailListener() {
    mGearmailRow.getSwitchView().setOnCheckedChangeListener(null);
  }

  private void updateEmail() {
    // The indicator is cleared first so that one set while the email was empty does not remain
    // once an email exists.
    mEmailRow.clearIndicator();
    // StringUtils.isEmpty treats null and an empty string alike, and both show the single-line
    // prompt with an indicator.
    if (StringUtils.isEmpty(email)) {
      setSingleLineMode(mEmailRow);
      mEmailRow.setIndicator(R.color.core_action_light);
    } else {
      setTwoLineMode(mEmailRow);
      mEmailRow.getSecondaryTextView().setText(email);
    }
  }

  private void updateGearmailVisibility() {
    mGearmailInfo.setVisibility(showGearmail ? VISIBLE : GONE);
    mGearmailRow.setVisibility(showGearmail ? VISIBLE : GONE);
    // The checked state is applied even while the row is hidden, so it is already correct when the
    // row appears.
    mGearmailRow.setChecked(gearmailChecked);
  }

  private void setSingleLineMode(PatternRowView row) {
    row.getPrimaryTextView().setVisibility(VISIBLE);
    row.getSecondaryTextView().setVisibility(GONE);
    row.getHintTextView().setVisibility(GONE);
    row.getErrorTextView().setVisibility(GONE);
  }

  private void setTwoLineMode(PatternRowView row) {
    row.getPrimaryTextView().setVisibility(GONE);
    row.getSecondaryTextView().setVisibility(VISIBLE);
    row.getHintTextView().setVisibility(VISIBLE);
    row.getErrorTextView().setVisibility(GONE);
  }

  public PatternSwitchRowView getGearmailRow() {
    return mGearmailRow;
  }

  @OnClick(R.id.checkout_email)
  public void onEmailClicked() {
    eventBus.post(new EmailClickedEvent());
  }

  @OnClick(R.id.checkout_gearmail_notifications_info)
  public void onGearmailInfoClicked() {
    eventBus.post(new GearmailInfoClickedEvent());
  }

  public void setEmail(String email) {
    this.email = email;
    updateEmail();
  }

  public void setGearmailChecked(boolean gearmailChecked) {
    this.gearmailChecked = gearmailChecked;
    detachGearmailListener();
    updateGearmailVisibility();
    attachGearmailListener();
  }

  public void setOrder(Order o) {
    this.order = o;
    // The order itself must be non-null. Without a bill-to, the email and gearmail choice keep
    // their previous values.
    if (order.getBillTo() != null) {
      this.email = order.getBillTo().getEmail();
      this.gearmailChecked = order.isGearmailSignUp();
    }
    // Detaching first keeps this redraw from reaching the switch listener and posting a
    // GearmailCheckedEvent the user never made.
    detachGearmailListener();
    updateEmail();
    updateGearmailVisibility();
    attachGearmailListener();
  }

  public void setShowGearmail(boolean showGearmail) {
    this.showGearmail = showGearmail;
    detachGearmailListener();
    updateGearmailVisibility();
    attachGearmailListener();
  }

  private class GearmailCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      eventBus.post(new GearmailCheckedEvent(isChecked));
    }
  }
}
