/*
 * Shows one saved gift card from the user's account and lets the user redeem or remove it. The
 * card given to newInstance travels through the arguments bundle and is read in onCreate. On each
 * resume it is fetched again from the user service using sensor data, and the reply replaces the
 * stored card and decides which balance text, colours and buttons appear. Removal goes through a
 * confirmation dialog whose result comes back as a DialogResultEvent on the app-state bus; the
 * fragment joins that bus in onResume and leaves it in onPause, where it also cancels both network
 * subscriptions and clears the button listeners.
 */
package com.lanvenix.rei.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.user.UserGiftCard;
import com.valrivio.mobile.service.UserService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.event.DialogResultEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.util.StringUtils;

import retrofit.client.Response;

import rx.Observable;
import unnamed.ResultSubscriber;
import unnamed.SchedulerProvider;
import org.greenrobot.eventbus.Subscribe;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class AccountGiftCardFragment extends ThemeableFragment
{

    /**
     * Starts as the card from the arguments and is overwritten by each successful load, so redeem
     * and delete use the refreshed number, PIN and ID.
     */
    private UserGiftCard giftCard;
    /**
     * Both subscriptions start as empty subscriptions, so the unsubscribe calls in onPause and
     * before each new request are no-ops rather than null dereferences.
     */
    private Subscription deleteSubscription = Subscriptions.empty();
    private Subscription loadSubscription = Subscriptions.empty();

    /**
     * Set in onViewCreated and nulled in onDestroyView. Every view access below relies on it being
     * set, which the lifecycle provides from onResume through onPause.
     */
    private ViewHolder viewHolder;

    private UserService userService;

    /**
     * Use this factory rather than the constructor, because onCreate reads the card back from the
     * arguments and would dereference null arguments otherwise.
     */
    public static AccountGiftCardFragment newInstance(UserGiftCard giftCard)
    {
        Bundle args = new Bundle();
        args.putParcelable("KEY_GIFT_CARD", giftCard);
        AccountGiftCardFragment fragment = new AccountGiftCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        giftCard = getArguments().getParcelable("KEY_GIFT_CARD");

        userService = ApiServices.getUserService();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setToolbarTitle(R.string.giftCard);
        setDrawerType(DrawerType.ACCOUNT);
        // Registering here lets onEvent receive the dialog results, so it has to be in place
        // before either confirmation dialog can report back.
        ReiApplication.getAppState().register(this);

        AnalyticsTracker.trackCustomEvent("acme:account giftcard details", "your account", "your account", false);

        viewHolder.redeemCardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccountGiftCardFragment.this.openRedeemDialog();
            }
        });

        viewHolder.removeCardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 1002 marks this dialog's result so onEvent can tell it apart from
                // the zero-balance dialog, which uses 1003 under the same tag.
                ConfirmationDialogFragment.createWithTitleAndMessageRes(R.string.areYouSure,
                                                                        R.string.giftcard_remove_account_message,
                                                                        R.string.cancel,
                                                                        R.string.ok,
                                                                        1002).show(getChildFragmentManager(),
                                                                                   "TAG_CONFIRM");
            }
        });

        // Runs on every resume, so the card is fetched again after returning from another screen,
        // and a zero-balance card shows its dialog again each time.
        loadGiftCard();

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding nulls the holder's view fields. onPause has already run at this point in the
        // fragment lifecycle, so its listener clearing still saw live views.
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ReiApplication.getAppState().unregister(this);
        // Cancelling here drops any reply still in flight, so the callbacks never touch views or
        // show toasts while paused. The load is issued again on the next resume.
        loadSubscription.unsubscribe();
        deleteSubscription.unsubscribe();

        viewHolder.redeemCardButton.setOnClickListener(null);
        viewHolder.removeCardButton.setOnClickListener(null);
    }

    @Subscribe
    public void onEvent(DialogResultEvent event)
    {
        // A positive result from either dialog deletes the card. Only the zero-balance dialog
        // (1003) dials customer care on a negative result, and other request codes are ignored.
        switch (event.getRequestCode())
        {
            case 1002:
            {
                //Remove giftcard
                if (event.isPositive())
                {
                    deleteGiftCard();
                }
                break;
            }

            case 1003:
            {
                if (event.isPositive())
                {
                    deleteGiftCard();
                }
                else if (event.isNegative())
                {
                    dialCustomerCare();
                }
                break;
            }

        }

    }

    private void dialCustomerCare()
    {
        AnalyticsTracker.trackFormatted("account gift card_call acme");
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:18005550100"));
        startActivity(intent);
    }

    private void loadGiftCard()
    {
        // Cancelling first keeps a single load in flight, so a quick pause and resume cannot
        // deliver two replies.
        loadSubscription.unsubscribe();
        showProgressOverlay();

        // The card request waits for sensor data: flatMap issues one getGiftCard call per sensor
        // value emitted. The work runs on the background scheduler, and the callbacks run on the
        // main thread, where views may be touched.
        loadSubscription = SensorDataManager.getInstance()
                                            .sensorDataObservable()
                                            .flatMap(sensorData -> requestGiftCard(sensorData))
                                            .subscribeOn(SchedulerProvider.background())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResultSubscriber<UserGiftCard>()
                                            {
                                                @Override
                                                public void onNext(UserGiftCard giftCard)
                                                {
                                                    showGiftCard(giftCard);
                                                    hideProgressOverlay();
                                                }

                                                @Override
                                                public void onCompleted()
                                                {
                                                }

                                                @Override
                                                public void onError(Throwable e)
                                                {
                                                    hideProgressOverlay();
                                                    Toast.makeText(getContext(),
                                                                   R.string.giftcard_load_card_error,
                                                                   Toast.LENGTH_SHORT).show();
                                                    // After a failed load there is nothing to show, so
                                                    // the screen closes after the toast instead of
                                                    // leaving an empty card.
                                                    navigateBack();
                                                }
                                            });
    }

    private Observable requestGiftCard(String sensorData)
    {
        return userService.getGiftCard(sensorData, giftCard.getId(), true);
    }

    private void deleteGiftCard()
    {
        // Removal uses the loading dialog rather than the progress overlay, so the card stays
        // visible until the result arrives.
        showLoadingDialog();
        deleteSubscription.unsubscribe();

        deleteSubscription = userService.deleteGiftCard(giftCard.getId())
                                        .subscribeOn(SchedulerProvider.background())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResultSubscriber<Response>()
                                        {
                                            @Override
                                            public void onNext(Response response)
                                            {
                                                hideLoadingDialog();
                                                AnalyticsTracker.trackFormatted("account gift card_card deleted");
                                                Toast.makeText(getContext(),
                                                               R.string.gift_card_deleted,
                                                               Toast.LENGTH_SHORT).show();
                                                // Leaves the screen after success because the card
                                                // no longer exists. On error the user stays on the
                                                // screen and can try again.
                                                navigateBack();
                                            }

                                            @Override
                                            public void onCompleted()
                                            {

                                            }

                                            @Override
                                            public void onError(Throwable e)
                                            {
                                                hideLoadingDialog();
                                                Toast.makeText(getContext(),
                                                               R.string.giftcard_remove_error,
                                                               Toast.LENGTH_SHORT).show();
                                            }
                                        });
    }

    private void showProgressOverlay()
    {
        viewHolder.progressOverlay.setVisibility(View.VISIBLE);
    }

    private void hideProgressOverlay()
    {
        viewHolder.progressOverlay.setVisibility(View.GONE);
    }

    private void showGiftCard(UserGiftCard giftCard)
    {
        // Replacing the field keeps later redeem and delete calls on the freshly loaded card.
        this.giftCard = giftCard;

        UserGiftCard.BalanceStatus balanceStatus = giftCard.getBalanceStatus();

        viewHolder.cardNumberText.setText(this.giftCard.getNumber());

        // Example: ACTIVE with a balance of 0 shows the formatted zero in black, hides redeem, and
        // asks through dialog 1003 whether to remove the card or call. ACTIVE with a positive
        // balance shows the amount with an asterisk, the footnote message and the redeem button.
        if (balanceStatus == UserGiftCard.BalanceStatus.ACTIVE)
        {
            if (this.giftCard.getBalance() == 0)
            {
                viewHolder.cardBalanceText.setText(StringUtils.CURRENCY_FORMAT.format(this.giftCard.getBalance()));
                viewHolder.cardBalanceText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                viewHolder.redeemCardButton.setVisibility(View.GONE);
                showBalanceMessage(R.string.giftcard_balance_error);
                ConfirmationDialogFragment.createWithTitleAndMessageRes(R.string.giftcard_zero_balance_title,
                                                                        R.string.giftcard_zero_balance_body,
                                                                        R.string.call_rei,
                                                                        R.string.giftcard_saved_remove,
                                                                        1003).show(getChildFragmentManager(),
                                                                                   "TAG_CONFIRM");
            }
            else
            {
                viewHolder.cardBalanceText.setText(StringUtils.CURRENCY_FORMAT.format(this.giftCard.getBalance()) + "*");
                viewHolder.cardBalanceText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                viewHolder.cardBalanceDetailsText.setText(R.string.giftcard_balance_message);
                viewHolder.redeemCardButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {

            String cardBalanceMessage;
            int cardBalanceErrorMessageResId = R.string.giftcard_balance_error;

            // LOCKED, INACTIVE and EXPIRED each get their own status text with the shared balance
            // error details. Any other non-active status falls to default, which also swaps in the
            // unavailable details message.
            switch (balanceStatus)
            {

                case LOCKED:
                    cardBalanceMessage = getResources().getString(R.string.giftcard_locked);
                    break;

                case INACTIVE:
                    cardBalanceMessage = getResources().getString(R.string.giftcard_inactive);
                    break;

                case EXPIRED:
                    cardBalanceMessage = getResources().getString(R.string.giftcard_expired);
                    break;

                default:
                    cardBalanceMessage = getResources().getString(R.string.giftcard_unavailable);
                    cardBalanceErrorMessageResId = R.string.giftcard_unavailable_error_details;
            }
            viewHolder.cardBalanceText.setText(cardBalanceMessage);
            viewHolder.cardBalanceText.setTextColor(ContextCompat.getColor(getContext(), R.color.error));
            viewHolder.redeemCardButton.setVisibility(View.GONE);

            showBalanceMessage(cardBalanceErrorMessageResId);
        }

    }

    /**
     * Each message passed in must be at least 14 characters long, otherwise the span start is
     * negative and setSpan throws.
     */
    private void showBalanceMessage(int resId)
    {
        SpannableString string = new SpannableString(getResources().getString(resId));
        ClickableSpan customerCareClickSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                dialCustomerCare();
            }
        };
        // The last 14 characters of the message open the dialer
        string.setSpan(customerCareClickSpan, string.length() - 14, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.cardBalanceDetailsText.setText(string);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        viewHolder.cardBalanceDetailsText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void openRedeemDialog()
    {
        AnalyticsTracker.trackFormatted("account gift card_redeem card");
        // Passes the number and PIN of the last loaded card to the redeem dialog, which is shown
        // with the child fragment manager so it belongs to this fragment.
        AccountGiftCardRedeemFragment.newInstance(giftCard.getNumber(), giftCard.getPin())
                                     .show(getChildFragmentManager(),
                                           "redeem");

    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_account_giftcard;
    }

    @Override
    protected boolean isDrawerEnabled()
    {
        return true;
    }


    /**
     * Holds the bound views. The fields are package-private so the binder in the same package can
     * assign and clear them.
     */
    public static final class ViewHolder
    {
        @Bind(R.id.account_giftcard_number_header)
        TextView cardNumberText;

        @Bind(R.id.account_giftcard_balance)
        TextView cardBalanceText;

        @Bind(R.id.account_giftcard_balance_details)
        TextView cardBalanceDetailsText;

        @Bind(R.id.account_giftcard_image)
        ImageView cardImage;

        @Bind(R.id.giftcard_account_redeem_button)
        Button redeemCardButton;

        @Bind(R.id.giftcard_account_remove_button)
        Button removeCardButton;

        @Bind(R.id.giftcard_details_progress_overlay)
        RelativeLayout progressOverlay;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
