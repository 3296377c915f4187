package com.lanvenix.rei.ui.store.view

import android.annotation.SuppressLint
import android.widget.LinearLayout

// Placeholder view with no content.
@SuppressLint("ViewConstructor")
class StoreDetailsGeneralMessageView
/**
 * Constructs a StoreDetailsGeneralMessageView.
 */
protected constructor() : LinearLayout(null)
