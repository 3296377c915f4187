/*
 * Hosts the find-in-store screen: on creation it reads the launching intent's params map and
 * places a FindInStoreFragment built from that map into the fragment container.
 */
package com.lanvenix.rei.ui.account.personalization.findInStore

import android.os.Bundle
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.BaseActivity

class FindInStoreActivity : BaseActivity() {

    private lateinit var params :HashMap<String,String>


    private fun showFindInStoreFragment(){
        val fragment = FindInStoreFragment.newInstance(params = params)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)

        transaction.commit()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry a HashMap under "params", or this cast throws; params has to be
        // set before showFindInStoreFragment reads it.
        params = intent.getSerializableExtra("params") as HashMap<String, String>
        showFindInStoreFragment()

    }
    override fun getLayoutId() :Int {
        return R.layout.activity_preferred_store
    }

}
