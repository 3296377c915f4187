/*
 * Shows a web page inside a themed fragment and links it to native screens. Factory methods pack
 * title, URL and display flags into arguments that onCreateView, onViewCreated, onResume and
 * getDefaultTheme read back. The WebView client intercepts return URLs, native actions and
 * resolvable deep links, and injects scripts after pages load. On become-a-member pages an
 * add-to-cart bar appears unless a primary membership is cached or the cart holds one; its button
 * sends a request through a CartPresenter whose view callbacks report the outcome.
 */
package com.lanvenix.rei.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartOrder;
import com.valrivio.mobile.model.user.MembershipType;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.CartPresenter;
import com.lanvenix.rei.api.MemberCache;
import com.lanvenix.rei.event.OrderEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.product.CustomGiftCard;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.CheckoutRefactorActivity;
import com.lanvenix.rei.ui.drawer.NavigationSource;
import com.lanvenix.rei.ui.home.ShopLandingNavigator;
import com.lanvenix.rei.ui.util.LinkHandlingWebViewClient;
import com.lanvenix.rei.ui.util.REIWebChromeClient;
import com.lanvenix.rei.ui.util.view.WebviewProgressIndicator;
import com.lanvenix.rei.util.DeepLinkResolver;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.DateFormatter;
import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

@SuppressLint("SetJavaScriptEnabled")
public class WebviewFragment extends ThemeableFragment implements REIWebChromeClient.REIWebContainer, BackHandler {

	protected WebView webView;
	/**
	 * Created anew in each onStart; onResume attaches productListener as its view and onPause
	 * detaches it with setView(null).
	 */
	protected CartPresenter productService;
	protected WebviewProgressIndicator progressIndicator;
	/**
	 * Hidden on creation and shown only through refreshAddToCartVisibility.
	 */
	protected View addToCartArea;

	/**
	 * Same as the four-argument form with isGarage false, which in turn shows the bottom bar.
	 */
	public static WebviewFragment newInstance(String title, String url, boolean hideActionBarIcons) {
		return newInstance(title, url, hideActionBarIcons, false);
	}

	public static WebviewFragment newInstance(String title, String url, boolean hideActionBarIcons, boolean isGarage) {
		return newInstanceWithOptions(title, url, hideActionBarIcons, isGarage, true);
	}

	/**
	 * These keys must match the ones read back: URL in onCreateView, TITLE in onViewCreated,
	 * SHOW_BOTTOM_BAR in onResume and IS_GARAGE in getDefaultTheme.
	 */
	public static WebviewFragment newInstanceWithOptions(String title, String url, boolean hideActionBarIcons, boolean isGarage, boolean showBottomBar) {
		WebviewFragment fragment = new WebviewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("TITLE", title);
		bundle.putString("URL", url);
		bundle.putBoolean("HIDE_ACTION_BAR_ICONS", hideActionBarIcons);
		bundle.putBoolean("IS_GARAGE", isGarage);
		bundle.putBoolean("SHOW_BOTTOM_BAR", showBottomBar);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Deprecated
	public static WebviewFragment newBecomeMemberFragment() {
		final ReiApplication instance = ReiApplication.getInstance();
		String url = UrlBuilder.buildUrl("pageBecomeAMember");
		return newInstance(instance.getString(R.string.becomeMember), url, true, false);
	}

	public static WebviewFragment newMembershipBenefitsFragment() {
		final ReiApplication instance = ReiApplication.getInstance();
		final String title = instance.getString(R.string.membership_benefits_title);
		final String url = ApiServices.getApiBaseUrl() + "/membership/benefits";
		return newInstance(title, url, true, false);
	}

	public static WebviewFragment newMembershipJoinFragment() {
		final ReiApplication instance = ReiApplication.getInstance();
		final String title = instance.getString(R.string.membership_discover_title);
		final String url = ApiServices.getApiBaseUrl() + "/membership/join";
		return newInstance(title, url, true, false);
	}

	public static WebviewFragment newAccountMembershipFaqFragment() {
		// Both title and URL come from the app config rather than resources.
		final String url = ReiApplication.getConfig().getAccountMembershipFAQURL();
		final String title = ReiApplication.getConfig().getAccountMembershipFAQText();

		return newInstance(title, url, true, false);
	}

	/**
	 * The progress dialog stays up until productListener's showAddedMessage or showError hides it
	 * through onMembershipAdded or onMembershipAddFailed.
	 */
	private void addMembershipToCart() {
		showProgressDialog(R.string.adding);
		productService.clearCart(true);
	}

	private void onMembershipAddFailed() {
		hideProgressDialog();
		ToastUtils.showShortToast("Error adding membership to cart.  Please try again later.");
	}

	private void onMembershipAdded(final Order order) {
		hideProgressDialog();
		setAddToCartAreaVisible(false);
		ToastUtils.showToastResource(R.string.addedToCart);
		// The presenter callback passes null, so an OrderEvent is posted only by callers that
		// supply an Order.
		if (order != null) ReiApplication.getAppState().post(new OrderEvent(order));
	}

	/**
	 * Steps back in WebView history and returns true when possible; otherwise returns false so the
	 * caller handles back. Before stepping back it reads the previous entry at currentIndex - 1
	 * (index 2 gives item 1): a become-member URL there triggers refreshAddToCartVisibility, any
	 * other URL hides the bar.
	 */
	@Override
	public boolean handleBackPressed() {
		if (webView.canGoBack()) {
			if (addToCartArea != null) {
				WebBackForwardList history = webView.copyBackForwardList();
				WebHistoryItem beforeCurrent = history.getItemAtIndex(history.getCurrentIndex() - 1);
				if (isBecomeMemberUrl(beforeCurrent.getUrl())) {
					refreshAddToCartVisibility();
				} else {
					setAddToCartAreaVisible(false);
				}
			}
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_webview;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class inflates getLayoutResId's layout; the indicator starts visible until
		// updateProgress reports 100.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		progressIndicator = view.findViewById(R.id.progress);
		progressIndicator.setVisibility(View.VISIBLE);
		webView = view.findViewById(R.id.webview);

		WebSettings settings = webView.getSettings();
		String ua = settings.getUserAgentString();
		// Prefixes the stock agent with a slash, e.g. prefix P and agent A give P/A.
		settings.setUserAgentString(ReiApplication.getUserAgentPrefix() + "/" + ua);
		// This fragment is the REIWebContainer passed in, and it implements updateProgress from
		// that interface.
		webView.setWebChromeClient(new REIWebChromeClient(this, webView));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Set before loadUrl so the first page's callbacks already reach the intercepting client.
		webView.setWebViewClient(new UrlInterceptingWebViewClient());

		addToCartArea = view.findViewById(R.id.webAddToCartArea);
		addToCartArea.setVisibility(View.GONE);
		view.findViewById(R.id.webAddToCartButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMembershipToCart();
			}
		});
		// Arguments are read without a null check, so the fragment must be built by a factory
		// method.
		webView.loadUrl(getArguments().getString("URL"));

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		productService.setView(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		productService.setView(productListener);
		if (getArguments() != null) {
			// Defaults to false when the key is absent, whereas the factories default it to true.
			boolean showBottomBar  = getArguments().getBoolean("SHOW_BOTTOM_BAR", false);
			setBottomBarVisible(showBottomBar);
		}
	}

	@Override
	public void onStart() {
		// Registers cartListener here and removes it in onStop, so cart changes refresh the bar
		// only while started; productService stays null until this first runs.
		super.onStart();
		CartManager.getInstance().addListener(cartListener);
		productService = new CartPresenter(productListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		CartManager.getInstance().removeListener(cartListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setToolbarTitle(getArguments().getString("TITLE"));
	}

	/**
	 * Shows the bar only when no primary membership is cached and the current page is a
	 * become-member page. Without a cached membership it falls back to the cart order; with no
	 * cart yet it starts loadCart and treats membership as absent, and cartListener re-runs this
	 * method on onCartUpdated or onCartCleared.
	 */
	private void refreshAddToCartVisibility() {
		boolean hasMembership = MemberCache.hasMembershipType(MembershipType.PRIMARY);
		if (!hasMembership) {
			// fall back to the cart contents, loading the cart if it isn't available yet
			CartManager cartManager = CartManager.getInstance();
			final CartOrder cartOrder = cartManager.getCartOrder();
			if (cartOrder != null) {
				hasMembership = cartOrder.isContainsMembership();
			} else {
				cartManager.loadCart();
			}
		}
		boolean pageIsBecomeMember = webView != null && isBecomeMemberUrl(webView.getUrl());
		// Example: no membership, cart without one and a become-member page give visible; a
		// membership in cache or cart, or any other page, gives gone.
		setAddToCartAreaVisible(!hasMembership && pageIsBecomeMember);
	}

	private void setAddToCartAreaVisible(boolean isVisible) {
		if (addToCartArea == null) return;
		ViewUtils.setVisibleOrGone(addToCartArea, isVisible);
	}

	private final CartManager.CartListener cartListener = new CartManager.CartListener() {
		@Override
		public void onCartCleared() {
			refreshAddToCartVisibility();
		}

		@Override
		public void onCartUpdated(final Cart cartOrder) {
			refreshAddToCartVisibility();
		}

		@Override
		public void onCartLoadFailed() {

		}
	};

	/**
	 * showError and showAddedMessage each end the progress that addMembershipToCart started.
	 */
	private CartPresenter.CartView productListener = new CartPresenter.CartView() {
		@Override
		public void showProgress2() {

		}

		@Override
		public void showError(String message, Throwable error) {
			onMembershipAddFailed();
		}

		@Override
		public void showSplashPage(final ProductDetails productDetails) {

		}

		@Override
		public void showAddedMessage(final String productName, final ProductDetails details, final ProductVariation variation, final int quantity) {
			// Reloads CartManager's cart, then reports success with no Order, so no OrderEvent is
			// posted.
			CartManager.getInstance().loadCart();
			onMembershipAdded(null);
		}

		@Override
		public void showGiftCardAdded(final String message, final CustomGiftCard giftCard) {

		}
	};

	@Override
	public void updateProgress(int progress) {
		// Gone only at exactly 100; e.g. 99 keeps it visible showing 99 percent.
		ViewUtils.setVisibleOrGone(progressIndicator, progress != 100);
		progressIndicator.setPercent(progress);
	}

	private boolean isBecomeMemberUrl(@Nullable String url) {
		// Matches either become-member path form anywhere in the URL; null or empty short-circuits
		// to false before contains runs.
		return StringUtils.isNotEmpty(url) && (url.contains("/mobile/becomeAMember") || url.contains("/mobile/become-a-member.html"));
	}

	/**
	 * Per URL: return URLs go to the activity's ReturnCallback, native-action URLs are swallowed,
	 * and outside CheckoutRefactorActivity resolvable deep links and site links open native
	 * screens; anything else goes to LinkHandlingWebViewClient.
	 */
	public class UrlInterceptingWebViewClient extends LinkHandlingWebViewClient {

		private DeepLinkResolver deepLinkParser = new DeepLinkResolver();

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL; the callback is skipped when
			// the activity doesn't implement ReturnCallback.
			if (NetworkUtil.RETURN_URLS.contains(url)) {
				final ReturnCallback callback = ObjectUtils.castIfInstance(getActivity(), ReturnCallback.class);
				if (callback != null) callback.onReturn();
				return true;
			} else if (url.startsWith("outfitter://nativeAction")) {
				return true;
			}

			// Inside the checkout activity these links skip deep-link handling and go straight to
			// the base client.
			if (!(getActivity() instanceof CheckoutRefactorActivity)) {
				FragmentActivity activity = getActivity();
				Uri uri = Uri.parse(url);
				Intent result = deepLinkParser.resolveUri(uri);
				if (result != null) {
					// Reports the current page URL as referrer, with the flag true where
					// DeepLinkActivity passes false.
					AnalyticsTracker.trackDeepLink(uri, view.getUrl(), true);
					deepLinkParser.setActivity(activity);
					deepLinkParser.handleIntent(result);
					return true;
				} else if (url.startsWith("outfitter://www.outfitter.example")) {
					AnalyticsTracker.trackDeepLinkString(url, view.getUrl(), true);
					ShopLandingNavigator.openLandingUri(activity, NavigationSource.DEEP_LINK, url);
					return true;
				}
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			boolean isBecomeMemberPage = isBecomeMemberUrl(url);
			// Only become-member pages refresh the bar here; other pages leave it as it is.
			if (isBecomeMemberPage) {
				refreshAddToCartVisibility();
			}

			super.onPageFinished(view, url);
			// The same three injections run in onPageCommitVisible too, so they apply when the
			// page is first drawn and again when loading ends.
			hideHeaderAndFooter(view, url);
			setEmailAcquisitionCookie(view, url);
			disableLinks(view, url);
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			super.onPageCommitVisible(view, url);
			hideHeaderAndFooter(view, url);
			setEmailAcquisitionCookie(view, url);
			disableLinks(view, url);
		}
	}

	private void disableLinks(WebView view, String url) {
		// Runs only on the configured curbside message page; every anchor whose host or path
		// differs from the page's own gets a no-op javascript href, while anchors to the same page
		// keep working.
		if (ReiApplication.getConfig().getCurbsideMessageUrl().equalsIgnoreCase(url)) {
			String disableLinks = "var elems = document.getElementsByTagName('a');" +
				"for (var i = 0; i < elems.length; i++) {" +
				"    if (elems[i].hostname !== this.location.hostname || elems[i].pathname !== this.location.pathname) {" +
				"        elems[i]['href'] = 'javascript:void(0)';" +
				"    }" +
				"}";
			view.evaluateJavascript(disableLinks, value -> { });
		}
	}

	private void setEmailAcquisitionCookie(WebView view, String url) {
		// Runs after every page; the cookie expires one day after now, i.e. now plus 86,400,000
		// ms, with the date text produced by DateFormatter.
		final long cookieExpires = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
		final String cookieString= "emailAcqModalSeen=" + "true" +
			";expires=" + DateFormatter.format(new Date(cookieExpires)) +
			";domain=.outfitter.example;path=/";
		webView.evaluateJavascript("document.cookie = \"" + cookieString + "\"", value -> { });
	}

	private void hideHeaderAndFooter(WebView view, String url) {
		// querySelector returns only the first match, so just the first footer and first header
		// are hidden.
		webView.evaluateJavascript("document.querySelector('footer').style.display = 'none'", value -> { });
		webView.evaluateJavascript("document.querySelector('header').style.display = 'none'", value -> { });
	}

	@Override
	protected boolean isWebContent() {
		return true;
	}

	@Override
	protected THEME getDefaultTheme() {
		// A missing IS_GARAGE flag means false, so the theme falls back to CO_OP.
		boolean isGarage = getArguments().getBoolean("IS_GARAGE", false);
		return isGarage ? THEME.OUTLET : THEME.CO_OP;
	}

	/**
	 * Implemented by a host activity that reacts when the page navigates to one of
	 * NetworkUtil.RETURN_URLS.
	 */
	public interface ReturnCallback {
		void onReturn();
	}
}
