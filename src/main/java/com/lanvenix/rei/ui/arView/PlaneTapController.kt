package com.lanvenix.rei.ui.arView

import android.view.MotionEvent
import com.google.ar.core.HitResult
import com.google.ar.core.Plane

class PlaneTapController(
    view: ARPresenterView,
    arFragment: REIArFragment,
    sku: String
) : BaseARPresenter(view, arFragment) {
    private val view = view
    private val fragment = arFragment

    // translate from sku to image comparison
    private fun findImageUrl(sku: String) : String?{
        // A SKU missing from SkuComparisonMap yields null, which is passed to loadRenderable
        // unchanged.
        val product = SkuComparisonMap.skuComparisons[sku]
        return product?.pair?.second
    }

    init {
        // Switch the fragment into plane detection
        fragment.arMode = REIArFragment.ARMode.planeDetecting
        // load the renderable for the sku
        loadRenderable(view.getContext(), findImageUrl(sku))
        // Each tap on a detected plane calls placeRenderable with the hit; the plane and event are
        // unused.
        fragment.setOnTapArPlaneListener { hitResult: HitResult, _: Plane, _: MotionEvent ->
            onTapPlane(
                fragment,
                hitResult
            )
        }
    }
}
