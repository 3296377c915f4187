/*
 * Supplies the SemanticStyle roles for the standard theme as Android resource IDs. These cover
 * text styles by type scale, by primary or secondary emphasis and by light or dark variant, plus
 * colors and one font. No state is kept; each getter returns an R constant on every call. Several
 * color roles read another property instead of a resource: textLinkRestColor drives both link
 * roles, iconEmphasisColor drives the icon, checked, rating and selected colors, and
 * textDisabledColor drives the unselected color. The class is open and these aliases go through
 * overridable properties, so a subclass that overrides one source color changes every role built
 * on it.
 */
package unnamed

import com.lanvenix.rei.R

/**
 * Values are resource identifiers, not resolved colors or styles, so callers still resolve them
 * against a Context or theme before use.
 */
open class CoOpStyles : SemanticStyle {
    override val title2PrimaryDarkStyle: Int
        get() = R.style.co_op_title2_primary_dark
    override val subheadPrimaryDarkStyle: Int
        get() = R.style.co_op_subhead_primary_dark
    /**
     * Points at a real black resource here, while OutletStyles maps this role to its link color.
     */
    override val blackColor: Int
        get() = R.color.black
    override val buttonSecondaryLightStyle: Int
        get() = R.style.co_op_button_secondary_light
    override val headlinePrimaryLightStyle: Int
        get() = R.style.co_op_headline_primary_light
    override val caption2SecondaryDarkStyle: Int
        get() = R.style.co_op_caption2_secondary_dark
    override val buttonSecondaryDarkStyle: Int
        get() = R.style.co_op_button_secondary_dark
    override val caption1SecondaryDarkStyle: Int
        get() = R.style.co_op_caption1_secondary_dark
    override val subheadSecondaryLightStyle: Int
        get() = R.style.co_op_subhead_secondary_light
    override val title1SecondaryDarkStyle: Int
        get() = R.style.co_op_title1_secondary_dark
    override val caption1PrimaryDarkStyle: Int
        get() = R.style.co_op_caption1_primary_dark
    override val buttonPrimaryLightStyle: Int
        get() = R.style.co_op_button_primary_light
    /**
     * Changing this resource also changes defaultLinkColor and linkColorFallback, which both read
     * it.
     */
    override val textLinkRestColor: Int
        get() = R.color.cdr_color_text_link_rest
    override val title3SecondaryLightStyle: Int
        get() = R.style.co_op_title3_secondary_light
    override val body1SecondaryDarkStyle: Int
        get() = R.style.co_op_body1_secondary_dark
    override val headlineSecondaryLightStyle: Int
        get() = R.style.co_op_headline_secondary_light
    override val textSecondaryColor: Int
        get() = R.color.cdr_color_text_secondary
    /**
     * This role and linkColorFallback both return textLinkRestColor, so the fallback is the same
     * color as the default unless a subclass overrides one of the two.
     */
    override val defaultLinkColor: Int
        get() = textLinkRestColor
    override val linkColorFallback: Int
        get() = textLinkRestColor
    /**
     * Same color as iconEmphasisColor, read through the property so an override of that getter
     * carries over.
     */
    override val defaultIconColor: Int
        get() = iconEmphasisColor
    override val title3PrimaryDarkStyle: Int
        get() = R.style.co_op_title3_primary_dark
    /**
     * Also returned by unselectedColorRes, so disabled text and unselected controls share one
     * color.
     */
    override val textDisabledColor: Int
        get() = R.color.cdr_color_text_disabled

    /**
     * Shared by defaultIconColor and by the checked, rating and selected colors at the end of the
     * class.
     */
    override val iconEmphasisColor: Int
        get() = R.color.cdr_color_icon_emphasis
    override val display1SecondaryDarkStyle: Int
        get() = R.style.co_op_display1_secondary_dark
    override val caption1PrimaryLightStyle: Int
        get() = R.style.co_op_caption1_primary_light
    override val title3PrimaryLightStyle: Int
        get() = R.style.co_op_title3_primary_light
    override val title2SecondaryLightStyle: Int
        get() = R.style.co_op_title2_secondary_light
    override val caption2PrimaryLightStyle: Int
        get() = R.style.co_op_caption2_primary_light
    override val backgroundPrimaryColor: Int
        get() = R.color.cdr_color_background_primary
    override val body2SecondaryLightStyle: Int
        get() = R.style.co_op_body2_secondary_light
    override val errorDarkStyle: Int
        get() = R.style.co_op_error_dark
    /**
     * Reads cdr_text_link_color directly rather than textLinkRestColor, so defaultLinkColor and
     * linkColorFallback do not follow it.
     */
    override val textLinkColor: Int
        get() = R.color.cdr_text_link_color
    override val buttonAccentDarkStyle: Int
        get() = R.style.co_op_button_accent_dark
    override val buttonPrimaryDarkStyle: Int
        get() = R.style.co_op_button_primary_dark
    override val subheadSecondaryDarkStyle: Int
        get() = R.style.co_op_subhead_secondary_dark
    override val title1PrimaryDarkStyle: Int
        get() = R.style.co_op_title1_primary_dark
    override val buttonAccentLightStyle: Int
        get() = R.style.co_op_button_accent_light
    override val caption1SecondaryLightStyle: Int
        get() = R.style.co_op_caption1_secondary_light
    override val headlinePrimaryDarkStyle: Int
        get() = R.style.co_op_headline_primary_dark
    override val errorLightStyle: Int
        get() = R.style.co_op_error_light
    override val title1SecondaryLightStyle: Int
        get() = R.style.co_op_title1_secondary_light
    /**
     * A font resource ID from R.font, unlike the style and color roles around it.
     */
    override val robotoMediumFont: Int
        get() = R.font.roboto_medium
    override val body1PrimaryLightStyle: Int
        get() = R.style.co_op_body1_primary_light
    override val body2SecondaryDarkStyle: Int
        get() = R.style.co_op_body2_secondary_dark
    override val body2PrimaryDarkStyle: Int
        get() = R.style.co_op_body2_primary_dark
    override val title2PrimaryLightStyle: Int
        get() = R.style.co_op_title2_primary_light
    override val title3SecondaryDarkStyle: Int
        get() = R.style.co_op_title3_secondary_dark
    override val display1PrimaryDarkStyle: Int
        get() = R.style.co_op_display1_primary_dark
    override val display1SecondaryLightStyle: Int
        get() = R.style.co_op_display1_secondary_light
    override val body1PrimaryDarkStyle: Int
        get() = R.style.co_op_body1_primary_dark
    override val body1SecondaryLightStyle: Int
        get() = R.style.co_op_body1_secondary_light
    override val headlineSecondaryDarkStyle: Int
        get() = R.style.co_op_headline_secondary_dark
    override val title1PrimaryLightStyle: Int
        get() = R.style.co_op_title1_primary_light
    override val title2SecondaryDarkStyle: Int
        get() = R.style.co_op_title2_secondary_dark
    override val subheadPrimaryLightStyle: Int
        get() = R.style.co_op_subhead_primary_light
    override val body2PrimaryLightStyle: Int
        get() = R.style.co_op_body2_primary_light
    override val textPrimaryColor: Int
        get() = R.color.cdr_color_text_primary
    override val caption2SecondaryLightStyle: Int
        get() = R.style.co_op_caption2_secondary_light
    override val caption2PrimaryDarkStyle: Int
        get() = R.style.co_op_caption2_primary_dark
    override val display1PrimaryLightStyle: Int
        get() = R.style.co_op_display1_primary_light
    /**
     * Search hint variant of the body1 primary light text style, kept as a separate role from
     * body1PrimaryLightStyle.
     */
    override val body1PrimaryLightSearchHintStyle: Int
        get() = R.style.co_op_body1_primary_light_search_hint

    /**
     * The four selection-state roles reuse existing colors. Checked, rating and selected take the
     * icon emphasis color and unselected takes the disabled text color, so a control's two states
     * show those two colors.
     */
    override val checkedColorRes: Int
        get() = iconEmphasisColor
    override val ratingColorRes: Int
        get() = iconEmphasisColor
    override val selectedColorRes: Int
        get() = iconEmphasisColor
    override val unselectedColorRes: Int
        get() = textDisabledColor
}
