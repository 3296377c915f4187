/*
 * Lists the gift cards that UserService.getGiftCards returns and offers a form to add one by
 * number and PIN, with the number optionally filled from a barcode scan. Each load or save first
 * takes a sensor-data string from SensorDataManager and flat-maps it into a UserService call on
 * the IO scheduler. Results arrive on the main thread, where the subscriber renders rows and turns
 * service error codes into messages above the form or above the saved list. Listeners, the
 * event-bus registration and the field watcher exist only between onResume and onPause, and
 * onPause cancels both requests. The ViewHolder exists only between onViewCreated and
 * onDestroyView.
 */
package com.lanvenix.rei.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.user.UserGiftCard;
import com.valrivio.mobile.service.UserService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.event.DialogResultEvent;
import com.lanvenix.rei.model.checkout.OrderTenderType;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.BackHandler;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.PermissionUtil;
import com.lanvenix.rei.util.SingletonMaps;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AnalyticsEvent;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ResultSubscriber;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * BackHandler lets handleBackPressed intercept a back press while the form still holds typed
 * input.
 */
public class AccountGiftCardListFragment extends ThemeableFragment implements BackHandler
{
    @Override
    protected boolean isFullScreen()
    {
        return true;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_account_giftcard_list;
    }

    // --------------------------------------------------------------------------------------------
    // Models.

    private List<UserGiftCard> giftCards;

    // --------------------------------------------------------------------------------------------
    // Views.

    public static final class ViewHolder
    {
        @Bind(R.id.giftcard_my_cards_header) TextView myCardsHeader;
        @Bind(R.id.giftcard_my_cards_container) CardView myCardsContainer;
        @Bind(R.id.giftcard_my_card_rows) LinearLayout myCards;
        @Bind(R.id.account_giftcard_number_field) EditText numberEditText;
        @Bind(R.id.account_giftcard_pin_field) EditText pinEditText;
        @Bind(R.id.account_giftcard_scan) ImageButton scanButton;
        @Bind(R.id.giftcard_list_add_error) TextView addErrorText;
        @Bind(R.id.giftcard_list_error) TextView savedErrorText;
        @Bind(R.id.giftcard_account_save) Button saveButton;
        @Bind(R.id.giftcard_account_progress_overlay) RelativeLayout progressOverlay;

        /**
         * ButterKnife.bind runs the generated ViewBinder on v, so the layout must contain all ten
         * ids with matching view types or binding fails.
         */
        public ViewHolder(View v)
        {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Null before onViewCreated and after onDestroyView. renderCards and fillCardNumber check for
     * null; the other view helpers assume it is set.
     */
    private ViewHolder viewHolder;

    // --------------------------------------------------------------------------------------------
    // Services.

    private UserService userService;

    // --------------------------------------------------------------------------------------------
    // State.

    private Subscription cardsSubscription = Subscriptions.empty();
    /**
     * Both subscriptions start as empty, so the unsubscribe calls in loadCards, submitGiftCard and
     * onPause are valid before any request has run.
     */
    private Subscription redeemSubscription = Subscriptions.empty();
    /**
     * Built anew in each onResume over saveButton and both edit texts, and nulled in onPause. The
     * same instance must be removed from both fields that it was added to.
     */
    private RequiredFieldsWatcher saveButtonWatcher;
    private String addErrorMessage; // Error message (if any) to display near add form.
    private String savedErrorMessage; // Error message (if any) to display near saved cards.
    private String pendingCardCode; // Card number from scan to be filled in on resume.

    // --------------------------------------------------------------------------------------------
    // Lifecycle.

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetched once per fragment instance and used by createCardsObservable and
        // createRedeemObservable.
        userService = ApiServices.getUserService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound view fields. viewHolder then stays null until the next onViewCreated,
        // which renderCards and fillCardNumber guard against.
        ButterKnife.unbind(viewHolder);
        viewHolder = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setToolbarTitle(R.string.giftCard);
        setDrawerType(DrawerType.ACCOUNT);
        AnalyticsTracker.trackCustomEvent("rei:account giftcard list", "your account", "your account", false);
        // Registration lets the DialogResultEvent from the unsaved-card dialog reach onEvent. It
        // is undone in onPause, so the event bus delivers no result to this fragment while it is
        // paused.
        ReiApplication.getAppState().register(this);
        // A fresh watcher is needed because onPause nulls the previous one after detaching it.
        saveButtonWatcher = new RequiredFieldsWatcher(viewHolder.saveButton, viewHolder.numberEditText, viewHolder.pinEditText);
        viewHolder.numberEditText.addTextChangedListener(saveButtonWatcher);
        viewHolder.pinEditText.addTextChangedListener(saveButtonWatcher);
        viewHolder.saveButton.setOnClickListener(saveClickListener);
        viewHolder.scanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                FragmentActivity activity = getActivity();
                // Only a BaseActivity host can check the camera permission or start the scanner.
                // With any other host, the tap does nothing.
                if (activity instanceof BaseActivity)
                {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    if (PermissionUtil.lacksPermission(baseActivity, "android.permission.CAMERA"))
                    {
                        baseActivity.requestCameraPermission();
                    }
                    else
                    {
                        baseActivity.launchBarcodeScanner();
                    }
                }
            }
        });
        // The overlay stays up until loadCards reaches onNext or onError, and both of those hide
        // it.
        showProgress();
        loadCards();

        // Pre-fill card number from a pending scan result.
        if(pendingCardCode != null)
        {
            // This runs after the listeners are attached. Clearing pendingCardCode afterwards
            // stops a later resume from overwriting what the user has typed since.
            fillCardNumber(pendingCardCode);
            pendingCardCode = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // With both subscriptions cancelled, no load or save callback touches the views while the
        // fragment is paused. A save still in flight never reports its result here.
        redeemSubscription.unsubscribe();
        cardsSubscription.unsubscribe();
        ReiApplication.getAppState().unregister(this);
        // Removal must use the same watcher instance that onResume added, which is why
        // saveButtonWatcher is nulled only after both removals.
        viewHolder.numberEditText.removeTextChangedListener(saveButtonWatcher);
        viewHolder.pinEditText.removeTextChangedListener(saveButtonWatcher);
        viewHolder.saveButton.setOnClickListener(null);
        viewHolder.scanButton.setOnClickListener(null);
        saveButtonWatcher = null;
    }

    // --------------------------------------------------------------------------------------------
    // Event listeners.

    private final View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AndroidUtil.hideKeyboard(v);

            // Validate card number.
            String cardNumber = viewHolder.numberEditText.getText().toString().trim();
            // After trimming, only 12 or 19 characters pass. For example, " 123456789012 " passes
            // as 12 characters, while a 16-character entry shows the length message. Digits are
            // not checked.
            if (cardNumber.length() != 12 && cardNumber.length() != 19)
            {
                addErrorMessage = getResources().getString(R.string.giftCardLength);
                showAddError();
                return;
            }

            // Validate PIN.
            String pin = viewHolder.pinEditText.getText().toString();
            // The PIN is not trimmed, so a space counts toward the required four characters.
            if (pin.length() != 4)
            {
                addErrorMessage = getResources().getString(R.string.pinLength);
                showAddError();
                return;
            }

            // Submit to save.
            addErrorMessage = null;
            // Hides any earlier form error before the request. On failure, submitGiftCard's
            // onError may set a new one.
            showAddError();
            // Only the number is upper-cased, so "abc123456789" is sent as "ABC123456789" while
            // the PIN goes as typed.
            submitGiftCard(cardNumber.toUpperCase(), pin);
        }
    };

    /**
     * Handles the dialog shown by handleBackPressed, matched through the request code 1004 that
     * both places use. Other request codes are ignored.
     */
    @Subscribe public void onEvent(DialogResultEvent event)
    {
        if (event.getRequestCode() == 1004)
        {
            if (event.isPositive())
            {
                AnalyticsTracker.trackAction("account gift cards_unapplied card dialog_apply");
                // Triggers saveClickListener directly, so the usual validation runs. A bad entry
                // shows an error and the screen stays open.
                viewHolder.saveButton.callOnClick();
            }
            else if (event.isNegative())
            {
                AnalyticsTracker.trackAction("account gift cards_unapplied card dialog_ignore");
                // The typed card is dropped, so the back press issued again leaves the screen.
                viewHolder.numberEditText.setText(null);
                viewHolder.pinEditText.setText(null);
                navigateBack();
            }
        }
    }

    /**
     * Handle back button press.
     *
     * @return true if handled else false.
     */
    @Override
    public boolean handleBackPressed()
    {
        // Text is not trimmed here, so whitespace alone counts as unsaved input and brings up the
        // dialog.
        String cardNumber = viewHolder.numberEditText.getText().toString();
        String cardPin = viewHolder.pinEditText.getText().toString();
        if(!StringUtils.isEmpty(cardNumber) || !StringUtils.isEmpty(cardPin))
        {
            // Consumes the back press. The user's choice comes back as a DialogResultEvent,
            // handled in onEvent.
            ConfirmationDialogFragment.createWithTitleAndMessageRes(
                    R.string.giftcard_unsaved_title,
                    R.string.giftcard_unsaved_message,
                    R.string.no_thanks_camel_case,
                    R.string.giftcard_save_now,
                    1004
            ).show(getChildFragmentManager(), "TAG_CONFIRM");
            return true;
        }
        // With both fields empty, the host performs its normal back navigation.
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            // Reloads whenever the fragment becomes visible again. Unlike onResume, it does not
            // show the progress overlay first, although the load callbacks still hide it.
            loadCards();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 5555 && resultCode == Activity.RESULT_OK)
        {
            // Save the card number here and work on this when we return to the fragment. We
            // need these data whether or not we are visible.
            pendingCardCode = data.getStringExtra("code");
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    // --------------------------------------------------------------------------------------------
    // Loaders.

    /**
     * Load gift cards from API (Async).
     */
    private void loadCards()
    {
        // Resetting to an empty list first means that after an error, renderCards draws no rows
        // and hides the header and the container.
        giftCards = new ArrayList<>();
        // Cancels any earlier load so that two responses cannot both overwrite giftCards.
        cardsSubscription.unsubscribe();
        // Sensor data is fetched first and passed into getGiftCards. The network work runs on the
        // IO scheduler, and the callbacks run on the main thread, where views may be changed.
        cardsSubscription = SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorData -> createCardsObservable(sensorData))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<List<UserGiftCard>>()
                {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable)
                    {
                        // For a ReiServiceException, codes 1008 and 1001 each pick a message
                        // before showSavedError runs. Other codes show whatever savedErrorMessage
                        // already held. Throwables of other types skip the saved-list message
                        // entirely.
                        if(throwable instanceof ReiServiceException)
                        {
                            ReiServiceException restServiceException = (ReiServiceException)throwable;
                            if(restServiceException.containsError(1008))
                            {
                                savedErrorMessage = getResources().getString(R.string.giftcard_decryption_error);
                            }
                            else if(restServiceException.containsError(1001))
                            {
                                savedErrorMessage = getResources().getString(R.string.giftcard_unavailable_error);
                            }
                            showSavedError();
                        }
                        // Renders the empty list set at the start of loadCards. It also clears
                        // both the progress overlay and the loading indicator that submitGiftCard
                        // may have started.
                        renderCards();
                        hideProgress();
                        hideLoading();
                    }

                    @Override
                    public void onNext(List<UserGiftCard> userGiftCards)
                    {
                        giftCards = userGiftCards;
                        // Cleared before checkDecryptionErrors, which sets it again if any
                        // returned card failed decryption.
                        savedErrorMessage = null;
                        trackCardsLoaded(giftCards);
                        checkDecryptionErrors();
                        renderCards();
                        hideProgress();
                        hideLoading();
                    }
                });
    }

    /**
     * Submit gift card information for saving.  Will display remote errors if there are any.
     *
     * @param cardNumber Gift Card number.
     * @param pin PIN of the gift card.
     */
    private void submitGiftCard(String cardNumber, String pin)
    {
        // Paired with hideLoading, which runs in onError or, after a successful save, in the
        // callbacks of the following loadCards.
        showLoading();
        // Cancels an earlier save still in flight, so only the latest submission reports back.
        redeemSubscription.unsubscribe();
        redeemSubscription = SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorData -> createRedeemObservable(cardNumber, pin, sensorData))
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<UserGiftCard>()
                {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable throwable)
                    {
                        // Each recognised code sets its own form message, and the checks run in
                        // order. A response carrying both 1009 and 1003 therefore shows only the
                        // 1009 message. Other codes and other throwables leave the form error
                        // hidden, because saveClickListener cleared it before submitting.
                        if(throwable instanceof ReiServiceException)
                        {
                            ReiServiceException restServiceException = (ReiServiceException)throwable;
                            if(restServiceException.containsError(1009))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_saved_duplicate_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1003))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_not_found_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1001))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_unavailable_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1008))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_decryption_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1004))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_locked_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1005))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_inactive_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1006))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_expired_error);
                                showAddError();
                            }
                            else if(restServiceException.containsError(1010))
                            {
                                addErrorMessage = getResources().getString(R.string.giftcard_zero_balance_error);
                                showAddError();
                            }
                        }
                        // The PIN is cleared on every failure, while the number is kept for
                        // another try.
                        viewHolder.pinEditText.setText("");
                        hideLoading();
                    }

                    @Override
                    public void onNext(UserGiftCard userGiftCard)
                    {
                        // Clearing both fields stops handleBackPressed from treating them as
                        // unsaved. The list is then reloaded to include the new card, and that
                        // reload's callbacks hide the loading indicator.
                        viewHolder.numberEditText.setText("");
                        viewHolder.pinEditText.setText("");
                        addErrorMessage = null;
                        trackCardSaved(userGiftCard);
                        showAddError();
                        loadCards();
                    }
                });
    }

    // --------------------------------------------------------------------------------------------
    // GUI updates.

    /**
     * Render saved gift cards list.
     */
    private void renderCards()
    {
        // Covers callbacks that arrive after onDestroyView.
        if(viewHolder == null)
        {
            return;
        }
        LayoutInflater li = LayoutInflater.from(getActivity());
        // Rows are rebuilt from scratch on every call, so repeated renders do not duplicate them.
        viewHolder.myCards.removeAllViews();
        ViewUtils.setVisibleOrGone(viewHolder.myCardsHeader, !giftCards.isEmpty());
        ViewUtils.setVisibleOrGone(viewHolder.myCardsContainer, !giftCards.isEmpty());
        ViewUtils.setVisibleOrGone(viewHolder.scanButton, AndroidUtil.isBarcodeScannerAvailable());
        showAddError();

        // Bring bonus card to the top of the list.
        Collections.sort(giftCards, new Comparator<UserGiftCard>()
        {
            // Returns -1 or 1 only when exactly one of the two cards is PROMO_CARD, and 0
            // otherwise. Collections.sort is stable, so [A, promo, B] becomes [promo, A, B] with
            // the rest keeping their order. The sort reorders giftCards itself.
            @Override public int compare(UserGiftCard o1, UserGiftCard o2)
            {
                // While checking equals for bonus card below, we need to make sure to ignore
                // case because some tender types may come in as all lowercase.
                if(o1.getTypeCode().equalsIgnoreCase(OrderTenderType.PROMO_CARD.getJsonValue())
                        && !o2.getTypeCode().equalsIgnoreCase(OrderTenderType.PROMO_CARD.getJsonValue()))
                {
                    // o1 will be over o2 if bonus card
                    return -1;
                }

                if(o2.getTypeCode().equalsIgnoreCase(OrderTenderType.PROMO_CARD.getJsonValue())
                        && !o1.getTypeCode().equalsIgnoreCase(OrderTenderType.PROMO_CARD.getJsonValue()))
                {
                    // o2 will be over o1 if bonus card
                    return 1;
                }

                return 0;
            }
        });


        for (UserGiftCard giftCard : giftCards)
        {
            // With attachToRoot false, the row takes myCards' layout params but is added only by
            // the explicit addView at the end of the loop.
            View v = li.inflate(R.layout.include_giftcard_account_saved, viewHolder.myCards, false);
            TextView hintTextView = (TextView)v.findViewById(R.id.account_giftcard_hint);
            hintTextView.setText(giftCard.getTypeLabel());

            // Initialize to hidden.
            v.findViewById(R.id.account_giftcard_third_line).setVisibility(View.GONE);

            // Rows in this branch get no tag and no click listener, so they cannot open the detail
            // screen.
            if (giftCard.getBalanceStatus() == UserGiftCard.BalanceStatus.DECRYPTION_ERROR
                    || giftCard.getNumber() == null)
            {
                // Show the card in error color without its number.
                ViewUtils.setBackgroundTint(v, R.color.error);
                v.findViewById(R.id.account_giftcard_secondary).setVisibility(View.GONE);
            }
            else
            {
                String lastFour = giftCard.getNumber();
                // Takes the last four characters of the number; a 19-character number yields its
                // final 4. These are then formatted through giftcard_display_short.
                lastFour = lastFour.substring(lastFour.length() - 4);
                String display = getResources().getString(R.string.giftcard_display_short, lastFour);
                ((TextView)v.findViewById(R.id.account_giftcard_secondary)).setText(display);

                // The tag keeps the card on the row view, while the click handler uses the
                // captured giftCard directly.
                v.setTag(giftCard);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCardDetail(giftCard,v);
                    }
                });

                // Bonus card extra message.
                if(giftCard.getTypeCode().equalsIgnoreCase(OrderTenderType.PROMO_CARD.getJsonValue()))
                {
                    final TextView bonusMessageTextView = (TextView)v.findViewById(R.id.account_giftcard_third_line);
                    bonusMessageTextView.setVisibility(View.VISIBLE);

                    // Use bonus card message from launch settings if present.
                    String bonusMessage = ReiApplication.getLaunchSettings().getBonusCardMessage();
                    // When launch settings give no message, the bundled string resource is shown
                    // unformatted.
                    if(bonusMessage != null)
                    {
                        SpannableString stringContent = formatBonusMessage(bonusMessage);
                        bonusMessageTextView.setText(stringContent);
                    }
                    else
                    {
                        bonusMessageTextView.setText(getResources().getString(R.string.giftcard_bonus_card_message));
                    }
                }
            }
            viewHolder.myCards.addView(v);
        }
    }

    /**
     * Requires a bound viewHolder; unlike renderCards, there is no null check. The same holds for
     * showProgress.
     */
    public void hideProgress()
    {
        viewHolder.progressOverlay.setVisibility(View.GONE);
    }

    public void showProgress()
    {
        viewHolder.progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors addErrorMessage into addErrorText: it shows the text when set and hides the view
     * when null. Callers set the field first.
     */
    private void showAddError()
    {
        if(addErrorMessage == null)
        {
            ViewUtils.setVisibleOrGone(viewHolder.addErrorText, false);
        }
        else
        {
            viewHolder.addErrorText.setText(addErrorMessage);
            ViewUtils.setVisibleOrGone(viewHolder.addErrorText, true);
        }
    }

    /**
     * Same pattern as showAddError, applied to savedErrorMessage and savedErrorText.
     */
    private void showSavedError()
    {
        if(savedErrorMessage == null)
        {
            ViewUtils.setVisibleOrGone(viewHolder.savedErrorText, false);
        }
        else
        {
            viewHolder.savedErrorText.setText(savedErrorMessage);
            ViewUtils.setVisibleOrGone(viewHolder.savedErrorText, true);
        }
    }
    // --------------------------------------------------------------------------------------------
    // Helper calls.

    private void checkDecryptionErrors()
    {
        // If we experienced any decryption errors, we should display a general
        // error message to the user.
        for(UserGiftCard person : giftCards)
        {
            // A single failed card is enough. The loop does not stop early, but every match sets
            // the same message.
            if(person.getBalanceStatus() == UserGiftCard.BalanceStatus.DECRYPTION_ERROR)
            {
                savedErrorMessage = getResources().getString(R.string.giftcard_decryption_error);
            }
        }
        // Called even when no card failed, so the null that onNext set hides the saved-list error.
        showSavedError();
    }

    private SpannableString formatBonusMessage(String bonusMessage)
    {
        SpannableString stringContent;

        // Only the exact " | " separator with surrounding spaces is recognised. A message without
        // it is shown plain.
        if(bonusMessage.contains(" | "))
        {
            // split into lines
            String formattedStringContent = bonusMessage.replace(" | ", "\n");
            int lastIndexOfBreak = formattedStringContent.lastIndexOf("\n");

            // apply bold to everything before the last line
            stringContent = new SpannableString(formattedStringContent);
            // For example, "Bonus | Use at checkout" becomes "Bonus", a line break, then "Use at
            // checkout". The last break sits at index 5, so only "Bonus" is bold. With two
            // separators, both earlier lines are bold.
            stringContent.setSpan(new StyleSpan(Typeface.BOLD),0, lastIndexOfBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
            stringContent = new SpannableString(bonusMessage);
        }

        return stringContent;
    }

    // --------------------------------------------------------------------------------------------
    // Observables.

    private void openCardDetail(UserGiftCard giftCard,View v)
    {
        pushFragment(AccountGiftCardFragment.newInstance(giftCard));
    }


    /**
     * Returns a raw Observable that loadCards flat-maps. The sensor string is passed straight to
     * UserService.getGiftCards.
     */
    private Observable createCardsObservable(String sensorData)
    {
        return userService.getGiftCards(sensorData, true);
    }

    /**
     * Used by submitGiftCard. UserService.addGiftCard takes sensorData first, ahead of the number
     * and PIN.
     */
    private Observable createRedeemObservable(String cardNumber, String pin, String sensorData)
    {
        return userService.addGiftCard(sensorData, cardNumber, pin);
    }

    // --------------------------------------------------------------------------------------------
    // Utilities.

    private void fillCardNumber(String cardNumber)
    {
       // Returns quietly when no view is bound. Otherwise it sets the scanned number, clears any
       // old PIN and moves focus to the PIN field, so the user enters it next.
       if(viewHolder == null)
       {
           return;
       }

       viewHolder.numberEditText.setText(cardNumber);
       viewHolder.pinEditText.setText("");
       viewHolder.pinEditText.requestFocus();
    }

    // --------------------------------------------------------------------------------------------
    // Analytics.
    private void trackCardsLoaded(List<UserGiftCard> giftCards)
    {
        // A null list reports "0"; otherwise the size is sent as a string, so three cards send
        // "3".
        String numberOfGiftCards = "0";

        if(giftCards != null)
        {
            numberOfGiftCards = String.valueOf(giftCards.size());
        }

        AnalyticsEvent analyticsEvent = new AnalyticsEvent("account gift cards_cards loaded", SingletonMaps.singletonMap("rei.numberOfGiftCards", numberOfGiftCards));
        AnalyticsTracker.trackEvent(analyticsEvent);
    }

    private void trackCardSaved(UserGiftCard userGiftCard)
    {
        // A null card sends no event.
        if(userGiftCard != null)
        {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent("account gift cards_card saved", SingletonMaps.singletonMap("rei.giftCardType", userGiftCard.getTypeCode()));
            AnalyticsTracker.trackEvent(analyticsEvent);
        }
    }
}
