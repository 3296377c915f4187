/*
 * A base fragment that inflates its layout under a theme picked by getDefaultTheme and keeps the
 * matching SemanticStyle in themeConfig. onCreateView picks the theme, and getThemeStyleRes sets
 * themeConfig as a side effect while choosing the style resource. Later, onResume and
 * onCreateOptionsMenu call refreshTheme, which colours the host's status bar, toolbar, menu,
 * search view and back arrow from that config. This happens only when the host is a BaseActivity
 * whose toolbar has a menu. Because themeConfig changes only inside getThemeStyleRes, refreshes
 * before the first onCreateView use the CoOpStyles default.
 */
package com.lanvenix.rei.themes

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.BaseActivity
import com.lanvenix.rei.ui.ReiFragment
import unnamed.CoOpStyles
import androidx.core.view.MenuItemCompat
import unnamed.OutletStyles
import unnamed.SemanticStyle
import unnamed.TextStyles

abstract class ThemeableFragment : ReiFragment() {

    enum class THEME {
        CO_OP, OUTLET
    }

    /**
     * Set in onCreateView and read by getContext, so the context handed out carries the theme
     * wrapper.
     */
    protected var rootView: View? = null
        private set

    private var theme = THEME.CO_OP

    private var viewCache: HashMap<*, *>? = null

    /**
     * Starts as CoOpStyles and is replaced only in getThemeStyleRes, so an OUTLET fragment has
     * co-op colours until its view is created.
     */
    var themeConfig: SemanticStyle = CoOpStyles()
        private set

    /**
     * Returns the inflated root's context, which is the ContextThemeWrapper, so resources resolved
     * through it see the chosen style; before inflation it returns the host's context.
     */
    override fun getContext(): Context? {
        return if (rootView != null) {
            rootView!!.context
        } else {
            super.getContext()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Refreshing here catches the point where the toolbar menu exists, since refreshTheme does
        // nothing while the menu is null.
        refreshTheme()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        theme = getDefaultTheme()

        // The cloned inflater overlays the theme style on the activity's theme for this layout
        // only; getThemeStyleRes also updates themeConfig here, and attachToRoot is false so the
        // container adds the view.
        rootView = inflater.cloneInContext(ContextThemeWrapper(activity, getThemeStyleRes(theme))).inflate(getLayoutResId(), container, false)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        refreshTheme()
    }

    protected abstract fun getLayoutResId(): Int

    protected open fun getDefaultTheme(): THEME {
        return THEME.CO_OP
    }

    /**
     * Besides returning the style, this assigns themeConfig, so an override that skips super
     * leaves themeConfig as it was.
     */
    protected open fun getThemeStyleRes(theme: THEME): Int {
        return when (theme) {
            ThemeableFragment.THEME.CO_OP -> {
                themeConfig = CoOpStyles()

                R.style.co_op
            }
            ThemeableFragment.THEME.OUTLET -> {
                themeConfig = OutletStyles()

                R.style.outlet
            }
        }
    }

    protected fun refreshTheme() {
        val activity = activity

        // Skips the whole refresh when the host isn't a BaseActivity, the fragment isn't visible,
        // or the toolbar is null or has no menu.
        if (activity is BaseActivity && isVisible) {
            val toolbar = activity.toolbar
            val menu = toolbar?.menu

            if (menu != null) {
                updateStatusBarColor()
                applyThemeColors()
                applyMenuTheme(menu)
                setupSearchView(menu)
                applyActivityTheme()
            }
        }
    }

    private fun applyActivityTheme() {
        if (activity is AppCompatActivity) {
            TextStyles.styler.setBackArrow(activity as AppCompatActivity)
        }
    }

    private fun applyMenuTheme(menu: Menu) {
        TextStyles.styler.tintMenu(menu, themeConfig)
    }

    private fun setupSearchView(menu: Menu) {
        val menuItem = menu.findItem(R.id.menu_search)

        if (menuItem != null) {
            // The menu_search item's action view is cast straight to the AppCompat SearchView, so
            // a different or missing action view throws here.
            val searchView = MenuItemCompat.getActionView(menuItem) as SearchView
            val imageView = searchView.findViewById<ImageView>(R.id.search_close_btn)

            imageView?.setImageResource(R.drawable.x_lg)

            // Opening the search box logs an analytics event and re-applies the toolbar colours.
            searchView.setOnSearchClickListener {
                AnalyticsTracker.trackFormatted("searchbox_text open")
                applyThemeColors()
            }
        }
    }

    private fun updateStatusBarColor() {
        val window = activity?.window

        if (window != null) {
            val context = ReiApplication.getInstance().applicationContext
            window.statusBarColor = ContextCompat.getColor(context, themeConfig.blackColor)
        }
    }

    /**
     * Open so subclasses can colour more views; it also runs again whenever the search box opens.
     */
    open fun applyThemeColors() {
        if (activity is BaseActivity) {
            // Tint the toolbar background with the theme's primary background color
            (activity as BaseActivity).toolbar.setBackgroundColor(ContextCompat.getColor(ReiApplication.getInstance().applicationContext,
                    themeConfig.backgroundPrimaryColor))

            TextStyles.styler.applyStyleToView((activity as BaseActivity).toolbar, themeConfig)
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
