/*
 * Supplies the SemanticStyle roles for the outlet theme, mostly from co_op_*_outlet_* style
 * resources that parallel the standard ones. Like CoOpStyles it holds no state and returns
 * resource IDs on each call, but its color aliasing differs. blackColor, backgroundPrimaryColor,
 * textLinkColor, defaultLinkColor and linkColorFallback all read textLinkRestColor. The checked,
 * rating and selected colors use one blue resource, and defaultIconColor comes from another
 * library's R class. The text primary, secondary and disabled colors, the icon emphasis color and
 * the font match the standard set.
 */
package unnamed

import com.lanvenix.rei.R

/**
 * Not open and not derived from CoOpStyles, so nothing is inherited from the standard theme; every
 * role this class supports is declared here.
 */
class OutletStyles : SemanticStyle {
    override val title2PrimaryDarkStyle: Int
        get() = R.style.co_op_title2_outlet_primary_dark
    override val subheadPrimaryDarkStyle: Int
        get() = R.style.co_op_subhead_outlet_primary_dark
    override val buttonSecondaryLightStyle: Int
        get() = R.style.co_op_button_outlet_secondary_light
    override val headlinePrimaryLightStyle: Int
        get() = R.style.co_op_headline_outlet_primary_light
    override val caption2SecondaryDarkStyle: Int
        get() = R.style.co_op_caption2_outlet_secondary_dark
    override val buttonSecondaryDarkStyle: Int
        get() = R.style.co_op_button_outlet_secondary_dark
    override val caption1SecondaryDarkStyle: Int
        get() = R.style.co_op_caption1_outlet_secondary_dark
    override val subheadSecondaryLightStyle: Int
        get() = R.style.co_op_subhead_outlet_secondary_light
    override val title1SecondaryDarkStyle: Int
        get() = R.style.co_op_title1_outlet_secondary_dark
    override val caption1PrimaryDarkStyle: Int
        get() = R.style.co_op_caption1_outlet_primary_dark
    override val buttonPrimaryLightStyle: Int
        get() = R.style.co_op_button_outlet_primary_light
    /**
     * Outlet link color from garage_status_bar_color. Five other color roles read this property,
     * so changing this one getter recolors black, the primary background and all link roles
     * together.
     */
    override val textLinkRestColor: Int
        get() = R.color.garage_status_bar_color
    override val title3SecondaryLightStyle: Int
        get() = R.style.co_op_title3_outlet_secondary_light
    override val body1SecondaryDarkStyle: Int
        get() = R.style.co_op_body1_outlet_secondary_dark
    override val headlineSecondaryLightStyle: Int
        get() = R.style.co_op_headline_outlet_secondary_light
    override val textSecondaryColor: Int
        get() = R.color.cdr_color_text_secondary
    /**
     * In this theme, black and the primary background both resolve to the same resource as the
     * link color.
     */
    override val blackColor: Int
        get() = textLinkRestColor
    override val backgroundPrimaryColor: Int
        get() = textLinkRestColor
    /**
     * Unlike CoOpStyles, textLinkColor is tied to textLinkRestColor here, so both link color roles
     * and the two roles derived from them always match.
     */
    override val textLinkColor: Int
        get() = textLinkRestColor
    override val defaultLinkColor: Int
        get() = textLinkRestColor
    override val linkColorFallback: Int
        get() = textLinkRestColor

    /**
     * Same resource as in CoOpStyles, but here no other role derives from it; defaultIconColor and
     * the selection colors use their own resources.
     */
    override val iconEmphasisColor: Int
        get() = R.color.cdr_color_icon_emphasis
    override val title3PrimaryDarkStyle: Int
        get() = R.style.co_op_title3_outlet_primary_dark
    override val textDisabledColor: Int
        get() = R.color.cdr_color_text_disabled
    override val display1SecondaryDarkStyle: Int
        get() = R.style.co_op_display1_outlet_secondary_dark
    override val caption1PrimaryLightStyle: Int
        get() = R.style.co_op_caption1_outlet_primary_light
    override val title3PrimaryLightStyle: Int
        get() = R.style.co_op_title3_outlet_primary_light
    override val title2SecondaryLightStyle: Int
        get() = R.style.co_op_title2_outlet_secondary_light
    /**
     * Taken from the com.qualtrics R class rather than the app's R, so it depends on that
     * library's white color resource being present.
     */
    override val defaultIconColor: Int
        get() = com.qualtrics.R.color.white
    override val caption2PrimaryLightStyle: Int
        get() = R.style.co_op_caption2_outlet_primary_light
    override val body2SecondaryLightStyle: Int
        get() = R.style.co_op_body2_outlet_secondary_light
    override val errorDarkStyle: Int
        get() = R.style.co_op_error_outlet_dark
    override val buttonAccentDarkStyle: Int
        get() = R.style.co_op_button_outlet_accent_dark
    override val buttonPrimaryDarkStyle: Int
        get() = R.style.co_op_button_outlet_primary_dark
    override val subheadSecondaryDarkStyle: Int
        get() = R.style.co_op_subhead_outlet_secondary_dark
    override val title1PrimaryDarkStyle: Int
        get() = R.style.co_op_title1_outlet_primary_dark
    override val buttonAccentLightStyle: Int
        get() = R.style.co_op_button_outlet_accent_light
    override val caption1SecondaryLightStyle: Int
        get() = R.style.co_op_caption1_outlet_secondary_light
    override val headlinePrimaryDarkStyle: Int
        get() = R.style.co_op_headline_outlet_primary_dark
    override val errorLightStyle: Int
        get() = R.style.co_op_error_outlet_light
    override val title1SecondaryLightStyle: Int
        get() = R.style.co_op_title1_outlet_secondary_light
    /**
     * Same font resource as the standard theme.
     */
    override val robotoMediumFont: Int
        get() = R.font.roboto_medium
    override val body1PrimaryLightStyle: Int
        get() = R.style.co_op_body1_outlet_primary_light
    override val body2SecondaryDarkStyle: Int
        get() = R.style.co_op_body2_outlet_secondary_dark
    override val body2PrimaryDarkStyle: Int
        get() = R.style.co_op_body2_outlet_primary_dark
    override val title2PrimaryLightStyle: Int
        get() = R.style.co_op_title2_outlet_primary_light
    override val title3SecondaryDarkStyle: Int
        get() = R.style.co_op_title3_outlet_secondary_dark
    override val display1PrimaryDarkStyle: Int
        get() = R.style.co_op_display1_outlet_primary_dark
    override val display1SecondaryLightStyle: Int
        get() = R.style.co_op_display1_outlet_secondary_light
    override val body1PrimaryDarkStyle: Int
        get() = R.style.co_op_body1_outlet_primary_dark
    override val body1SecondaryLightStyle: Int
        get() = R.style.co_op_body1_outlet_secondary_light
    override val headlineSecondaryDarkStyle: Int
        get() = R.style.co_op_headline_outlet_secondary_dark
    override val title1PrimaryLightStyle: Int
        get() = R.style.co_op_title1_outlet_primary_light
    override val title2SecondaryDarkStyle: Int
        get() = R.style.co_op_title2_outlet_secondary_dark
    override val subheadPrimaryLightStyle: Int
        get() = R.style.co_op_subhead_outlet_primary_light
    override val body2PrimaryLightStyle: Int
        get() = R.style.co_op_body2_outlet_primary_light
    override val textPrimaryColor: Int
        get() = R.color.cdr_color_text_primary
    override val caption2SecondaryLightStyle: Int
        get() = R.style.co_op_caption2_outlet_secondary_light
    override val caption2PrimaryDarkStyle: Int
        get() = R.style.co_op_caption2_outlet_primary_dark
    override val display1PrimaryLightStyle: Int
        get() = R.style.co_op_display1_outlet_primary_light
    /**
     * In this resource name the outlet marker follows primary_light, unlike the other outlet
     * styles, so a search for the co_op_body1_outlet_ prefix will not find it.
     */
    override val body1PrimaryLightSearchHintStyle: Int
        get() = R.style.co_op_body1_primary_light_outlet_search_hint

    /**
     * Checked, rating and selected share the garage_blue resource, where CoOpStyles uses the icon
     * emphasis color.
     */
    override val checkedColorRes: Int
        get() = R.color.garage_blue
    override val ratingColorRes: Int
        get() = R.color.garage_blue
    override val selectedColorRes: Int
        get() = R.color.garage_blue
    /**
     * Unselected still follows textDisabledColor, as in the standard theme.
     */
    override val unselectedColorRes: Int
        get() = textDisabledColor
}
