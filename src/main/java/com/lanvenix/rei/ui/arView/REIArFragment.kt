/*
 * ArFragment subclass holding the current ARMode, whose setter shows or hides the plane-discovery
 * hint. Its session configuration adds the MarkerBitmaps images to an augmented image database and
 * enables horizontal plane finding. IMAGE_COMPARISION pairs reference image names with model asset
 * names.
 */
package com.lanvenix.rei.ui.arView

import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.sceneform.ux.ArFragment
import com.valrivio.mobile.model.MarkerBitmaps

class REIArFragment : ArFragment() {
    private val logTag: String = "REIArFragment"

    enum class ARMode {
        markerDetection,
        planePointing,
        planeDetecting,
        objectPlacement,
        objectPlaced
    }

    var arMode: ARMode = ARMode.markerDetection
        set(v) {
            field = v
            if (v == ARMode.markerDetection) {
                getPlaneDiscoveryController().hide()
            } else {
                getPlaneDiscoveryController().show()
            }
        }

    override fun getSessionConfiguration(session: Session?): Config {
        val addedImageBitmaps = AugmentedImageDatabase(session)
        for ((id, bitmap) in MarkerBitmaps.bitmaps) {
            try {
                // The third argument is the image's physical width in meters; an image that
                // addImage rejects is skipped while the rest load.
                addedImageBitmaps.addImage(id, bitmap, 0.2032f)
            } catch (e: Exception) {
            }
        }
        val config = Config(session)
        config.augmentedImageDatabase = addedImageBitmaps

        config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL)
        session?.configure(config)
        return config
    }

    override fun onResume() {
        super.onResume()
        // Starts with the hint hidden after resuming, whatever arMode holds.
        getPlaneDiscoveryController().hide()
    }

    /**
     * first is matched against AugmentedImage.name; second is a model source for loadRenderable.
     */
    enum class IMAGE_COMPARISION(val pair: Pair<String, String>) {
        TENT(Pair("tent.png", "rei_grand_hut_4_tent.sfb")),
        LABOR_DAY_COVER(Pair("labor_day_catalog_cover.png", "rei_grand_hut_4_tent.sfb")),
        SHOES(Pair("shoes", "rei_sportiva_spire_gtx_womans_shoe.sfb")),
        BACKPACK(Pair("backpack", "rei_osprey_aether_70_ag_pack.sfb"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
