/*
 * Shows the checkout contact section: an email row, plus a gearmail notification switch with an
 * info button. The constructor inflates the layout, binds the views and forwards switch changes to
 * the listener. populate stores the email and switch state, then redraws both rows from those
 * fields and from the current login state. Clicks on the email row and the info button go to the
 * listener; when none is set, the events are dropped.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

import org.apache.commons.lang3.StringUtils;

public class CheckoutEmailRefactorView extends LinearLayout
{
    @Bind(R.id.checkout_email) PatternRowView mEmailRow;
    @Bind(R.id.checkout_gearmail_notifications) PatternSwitchRowView mGearmailRow;
    @Bind(R.id.checkout_gearmail_notifications_info) Button mGearmailInfo;

    public interface Listener
    {
        void onEmailRequested();
        void onGearmailInfoRequested();
        void onGearmailToggled(boolean enabled);
    }

    /**
     * Values last given to populate. gearmailChecked is also updated whenever the user flips the
     * switch.
     */
    private String email;
    private boolean gearmailChecked;

    private Listener listener;

    public CheckoutEmailRefactorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_checkout_contact, this);
        ButterKnife.bind(this);

        // Default switch state until populate supplies one; the switch itself only changes when
        // updateGearmailRow runs.
        gearmailChecked = true;

        mGearmailRow.getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Records the new state before notifying, so the field and the listener see the
                // same value.
                gearmailChecked = b;
                if (listener != null) {
                    listener.onGearmailToggled(gearmailChecked);
                }
            }
        });
    }

    private void updateEmailRow()
    {
        boolean guest = !REIAccountInfo.isLoggedIn();
                
        // Clears any indicator from an earlier call, so a row that now has an email loses the
        // highlight it got while blank.
        mEmailRow.clearIndicator();
        
        // A blank email (null, empty or whitespace only) gives the single-line layout with the
        // required marker and an action-colored indicator; otherwise the email is shown as the
        // second line.
        if (StringUtils.isBlank(email)) {
            setSingleLineMode(mEmailRow);
            mEmailRow.setIndicator(R.color.core_action_light);
        }
        else {
            setTwoLineMode(mEmailRow);
            mEmailRow.getSecondaryTextView().setText(email);
        }
        
        // Only guests can edit the email
        mEmailRow.setClickable(guest);
    }

    private void updateGearmailRow()
    {
        boolean guest = !REIAccountInfo.isLoggedIn();

        // Signed-in users see neither the switch row nor its info button, but the checked state is
        // still applied to the hidden switch.
        mGearmailInfo.setVisibility(guest ? View.VISIBLE : View.GONE);
        mGearmailRow.setVisibility(guest ? View.VISIBLE : View.GONE);
        mGearmailRow.setChecked(gearmailChecked);
    }

    /**
     * The two modes set the same five sub-views in opposite ways, except the error text, which
     * both hide.
     */
    private void setSingleLineMode(PatternRowView v)
    {
        v.getPrimaryTextView().setVisibility(View.VISIBLE);
        v.getSecondaryTextView().setVisibility(View.GONE);
        v.getHintTextView().setVisibility(View.GONE);
        v.getErrorTextView().setVisibility(View.GONE);
        v.getRequiredTextView().setVisibility(View.VISIBLE);
    }
    
    private void setTwoLineMode(PatternRowView v)
    {
        v.getPrimaryTextView().setVisibility(View.GONE);
        v.getSecondaryTextView().setVisibility(View.VISIBLE);
        v.getHintTextView().setVisibility(View.VISIBLE);
        v.getErrorTextView().setVisibility(View.GONE);
        v.getRequiredTextView().setVisibility(View.GONE);
    }

    /**
     * Changes only the required marker; a later populate resets it through setSingleLineMode or
     * setTwoLineMode.
     */
    public void setRequiredVisible(boolean v) {
        if (v) mEmailRow.getRequiredTextView().setVisibility(View.VISIBLE);
        else mEmailRow.getRequiredTextView().setVisibility(View.GONE);

    }

    /**
     * Both fields are set before either redraw because the update methods read the fields, not
     * these arguments.
     */
    public void populate(String email, boolean gearmailChecked)
    {
        this.email = email;
        this.gearmailChecked = gearmailChecked;

        updateEmailRow();
        updateGearmailRow();
    }

    @OnClick(R.id.checkout_email)
    public void onEmailClicked()
    {
        if (listener != null)
        {
            listener.onEmailRequested();
        }
    }

    @OnClick(R.id.checkout_gearmail_notifications_info)
    public void onGearmailInfoClicked()
    {
        if (listener != null)
        {
            listener.onGearmailInfoRequested();
        }
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
}
