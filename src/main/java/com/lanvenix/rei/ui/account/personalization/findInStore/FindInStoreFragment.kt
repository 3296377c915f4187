/*
 * Find-in-store store list, reusing the preferred-store settings fragment. newInstance sets the
 * params and the navigation source before the fragment is used. createPresenter passes the params
 * to a FindInStorePresenter, and createAdapter makes this fragment the adapter's listener. A tap
 * goes to the presenter, which may call back into confirmStoreSelection. The dialog's answer goes
 * back to the presenter, which saves or not and then calls navigateBack.
 */
package com.lanvenix.rei.ui.account.personalization.findInStore

import android.location.Location
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.account.personalization.PreferredStorePresenter
import com.lanvenix.rei.ui.account.personalization.PreferredStoreSettingsFragment
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment
import com.lanvenix.rei.ui.store.StoreListAdapter

class FindInStoreFragment : PreferredStoreSettingsFragment(), FindInStoreView {

    companion object {
        @JvmStatic
        fun newInstance(params :HashMap<String, String>?) : FindInStoreFragment {
            val fragment = FindInStoreFragment()
            fragment.setStoreParams(params)
            fragment.setNavigationSource(NavigationSource.FIND_IN_STORE)
            return fragment
        }
    }

    /**
     * Read only in createPresenter, so it must be set through newInstance or setStoreParams before
     * that runs; a null map is passed on as is.
     */
    private var storeParams :HashMap<String, String>? = null

    private lateinit var storeAdapter2: StoreListAdapter

    private var  findInStorePresenter: FindInStorePresenter? = null

    override fun confirmStoreSelection(retailStore: RetailStore) {
        val message = String.format(getString(R.string.would_you_like_to_set_this_store_as_my_store),
            retailStore.displayName)
        val fragment = ConfirmationDialogFragment.createWithTitle(R.string.set_as_my_store,
            message, R.string.no_thanks, R.string.yes, 0)
        // The dialog can't be dismissed, so it closes only through Yes, which saves and finishes,
        // or No, which finishes without saving.
        fragment.isCancelable = false
        fragment.setListener(object : ConfirmationDialogFragment.ConfirmationListener {
            override fun onPositive(buttonId: Int) {
                findInStorePresenter?.savePreferredStoreAndFinish(retailStore)
            }

            override fun onNegative(buttonId: Int) {
                findInStorePresenter?.finishWithoutSaving(retailStore)
            }

            override fun onNeutral(buttonId: Int) {

            }
        })
        fragment.show(childFragmentManager, null)
    }



    override fun onStoreSelected (store: RetailStore) {

            findInStorePresenter?.onStoreSelected3(store)
    }
    override fun createPresenter(): PreferredStorePresenter {
        // Kept as a typed field so the dialog callbacks, onStoreSelected and onDestroy can reach
        // the find-in-store methods.
        findInStorePresenter = FindInStorePresenter(storeParams)
        return findInStorePresenter as FindInStorePresenter
    }

    override fun createAdapter(default :Int?, stores: List<RetailStore>, location :Location?): StoreListAdapter {
        storeAdapter2 = FindInStoreStoreAdapter(stores, default, location)
        // Clicks from the item delegate reach onStoreSelected through this listener.
        storeAdapter2.listener = this // special handler of store being picked
        return storeAdapter2
    }

    fun setStoreParams(  params: HashMap<String, String>?) {
        this.storeParams = params
    }


    override fun navigateBack() {
        activity?.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending store searches and stops any new ones once the fragment is destroyed.
        findInStorePresenter?.release()
    }

    override fun onResume() {
        super.onResume()
        setTitle(R.string.findInStores)
    }
}
