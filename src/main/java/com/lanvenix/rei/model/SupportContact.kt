package com.lanvenix.rei.model

/**
 * These are const, so their values are inlined at every call site at compile time.
 */
object SupportContact {

    //outside of US

    const val INTERNATIONAL = "15555550100"

    //in USA

    const val TOLL_FREE = "18005550101"


    const val  FAX = "15555550102"
}
