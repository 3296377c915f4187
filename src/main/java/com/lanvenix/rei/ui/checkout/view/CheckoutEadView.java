/*
 * Shows one arrival section: a title, an optional colored notice, a horizontally scrolling product
 * row, and an edit-cart link. The link posts a CartEditEvent on the app's event bus. Callers
 * create the view, call setShowEdit, and then pass an EadSection to setEads. setEads copies the
 * section's text into the views and resets the product row.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.CartEditEvent;
import com.lanvenix.rei.model.checkout.OrderLine;
import com.lanvenix.rei.ui.util.view.EqualHeightLinearLayout;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;

public class CheckoutEadView extends LinearLayout {

    @Bind(R.id.checkout_ead_title)
    TextView mTitleView;

    @Bind(R.id.checkout_ead_notice)
    TextView mNoticeView;

    @Bind(R.id.checkout_ead_line_items)
    EqualHeightLinearLayout mProductCells;

    @Bind(R.id.checkout_edit_cart)
    View mEditView;

    @Bind(R.id.checkout_ead_scroller)
    HorizontalScrollView mScrollView;

    private EadSection section;
    private int spacing;
    /**
     * Taken from ReiApplication.getAppState() when the view is constructed. Each click posts a new
     * CartEditEvent to it.
     */
    private EventBus eventBus = ReiApplication.getAppState();

    public CheckoutEadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.view_checkout_ead, this);

        ButterKnife.bind(this);
        // The dimension in pixels, truncated to an int, used for the horizontal margins in
        // setEads.
        spacing = (int) getResources().getDimension(R.dimen.spacing_very_small);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.checkout_edit_cart)
    public void onEditCartClick() {
        eventBus.post(new CartEditEvent());
    }

    public void setEads(EadSection es) {
        this.section = es;

        mTitleView.setText(section.getTitle());
        // The text and color are applied even when the notice is empty. The next line then hides
        // the view for a null or empty notice.
        mNoticeView.setText(section.getNotice());
        mNoticeView.setTextColor(section.getNoticeColor());
        mNoticeView.setVisibility(StringUtils.isNotEmpty(section.getNotice()) ? VISIBLE : GONE);

        // The loop reads getChildCount per line. Margins are spacing on both sides while the row
        // is empty, and right-side only once it has children.
        mProductCells.removeAllViews();
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(spacing, 0, spacing, 0);

        for(OrderLine orderLine : this.section.getLines()) {
            if(mProductCells.getChildCount() > 0) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, spacing, 0);
            }
        }

        ViewUtils.centerChildInScroll(mScrollView, R.dimen.spacing_very_small);
    }

    public void setShowEdit(boolean showEdit) {
        mEditView.setVisibility(showEdit ? VISIBLE : GONE);
    }

    /**
     * A plain holder filled by CheckoutEadSummaryView. Fields left unset stay null or 0, and
     * setLines keeps the given list without copying it.
     */
    public static class EadSection {
        private List<OrderLine> lines;
        private String title;
        private String notice;
        private int noticeColor;

        public EadSection() {
        }

        public List<OrderLine> getLines() {
            return lines;
        }

        public String getNotice() {
            return notice;
        }

        public int getNoticeColor() {
            return noticeColor;
        }

        public String getTitle() {
            return title;
        }

        public void setLines(List<OrderLine> lines) {
            this.lines = lines;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setNoticeColor(int noticeColor) {
            this.noticeColor = noticeColor;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
