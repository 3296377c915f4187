/*
 * Shows a titled grid of products that newInstance stores in a Bundle, and keeps the grid's scroll
 * position from one y() to the next x(). y() records the first visible position and the top offset
 * of the first child. The next x() reselects that position, posts a ScrollRestoreRunnable for the
 * grid and clears the pending flag. The saved values are plain fields of the fragment, so they
 * survive h() dropping the view holder.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RelatedProductsAdapter;

import java.util.ArrayList;

/**
 * Displays a grid of products, such as related items, under the passed in title.
 */
public class RelatedProductsFragment extends REIFragment implements FragmentCallbacks {
    private RelatedProductsViewHolder viewHolder;
    // scroll state is saved when paused and restored on the next resume; the flag marks a pending restore
    private boolean pendingScrollRestore = false;
    private int savedPosition = 0;
    /**
     * Package-visible, unlike savedPosition, so code in the same package can read the saved
     * offset.
     */
    int savedTop = 0;
    
    public static Fragment newInstance(REITheme theme, String title, ArrayList products) {
        RelatedProductsFragment fragment = new RelatedProductsFragment();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        // The full package-and-class prefix keeps these keys apart from other fragments' keys; the
        // view-creating a(...) reads the products and title back under the same strings.
        args.putParcelableArrayList("com.lanvenix.rei:RelatedProductsFragment:RelatedProductsKey", products);
        args.putString("com.lanvenix.rei:RelatedProductsFragment:TitleKey", title);
        fragment.g(args);
        return fragment;
    }
    
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_related_products, container, false);
        viewHolder = new RelatedProductsViewHolder(rootView);
        viewHolder.gridView.setOnItemClickListener(new RelatedProductClickListener(this));
        ArrayList products = j().getParcelableArrayList("com.lanvenix.rei:RelatedProductsFragment:RelatedProductsKey");
        viewHolder.gridView.setAdapter(new RelatedProductsAdapter(container.getContext(), products));
        viewHolder.gridView.setSelector(R.drawable.product_selector);

        TextView title = (TextView)rootView.findViewById(R.id.productName);
        title.setText(j().getString("com.lanvenix.rei:RelatedProductsFragment:TitleKey"));

        return rootView;
    }
    
    @Override
    public void h() {
        super.h();
        // y() checks viewHolder for null because h() clears it here.
        viewHolder = null;
    }

    @Override
    public void x() {
        super.x();

    	l().setTitle(R.string.relatedProducts);

    	// Only the first x() after a save restores anything; for example, a saved position of 12
    	// with top -40 reselects item 12 at once, and the posted runnable then handles the grid
    	// after it is laid out.
    	if (pendingScrollRestore) {
			viewHolder.gridView.setSelection(savedPosition);
			// the offset of the first visible child is applied once the grid view has been laid out
			GridView gridView = viewHolder.gridView;
			gridView.post(new ScrollRestoreRunnable(this, gridView));
			pendingScrollRestore = false;
		}
    }
    
    @Override
    public void y() {
    	super.y();
    	
    	// An empty grid is skipped because getChildAt(0) would return null, and in that case no
    	// restore is scheduled.
    	if (viewHolder != null && viewHolder.gridView.getChildCount() > 0) {
    		pendingScrollRestore = true;
			savedPosition = viewHolder.gridView.getFirstVisiblePosition();
			// The first child's top is zero or negative when it is partly scrolled off; for
			// example, -40 means 40 pixels of it sit above the grid's top edge.
			savedTop = viewHolder.gridView.getChildAt(0).getTop();
    	}
    }
    
	@Override
	public Fragment getReturnFragment() {
		return null;
	}
}
