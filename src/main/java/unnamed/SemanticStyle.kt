package unnamed

/**
 * The semantic text styles, colours and font of a theme (CoOpStyles for the main shop,
 * OutletStyles for the outlet): resource ids the views apply through TextStyles.
 */
interface SemanticStyle {
    val backgroundPrimaryColor: Int
    val blackColor: Int
    val body1PrimaryDarkStyle: Int
    val body1PrimaryLightSearchHintStyle: Int
    val body1PrimaryLightStyle: Int
    val body1SecondaryDarkStyle: Int
    val body1SecondaryLightStyle: Int
    val body2PrimaryDarkStyle: Int
    val body2PrimaryLightStyle: Int
    val body2SecondaryDarkStyle: Int
    val body2SecondaryLightStyle: Int
    val buttonAccentDarkStyle: Int
    val buttonAccentLightStyle: Int
    val buttonPrimaryDarkStyle: Int
    val buttonPrimaryLightStyle: Int
    val buttonSecondaryDarkStyle: Int
    val buttonSecondaryLightStyle: Int
    val caption1PrimaryDarkStyle: Int
    val caption1PrimaryLightStyle: Int
    val caption1SecondaryDarkStyle: Int
    val caption1SecondaryLightStyle: Int
    val caption2PrimaryDarkStyle: Int
    val caption2PrimaryLightStyle: Int
    val caption2SecondaryDarkStyle: Int
    val caption2SecondaryLightStyle: Int
    val defaultIconColor: Int
    val defaultLinkColor: Int
    val display1PrimaryDarkStyle: Int
    val display1PrimaryLightStyle: Int
    val display1SecondaryDarkStyle: Int
    val display1SecondaryLightStyle: Int
    val errorDarkStyle: Int
    val errorLightStyle: Int
    val headlinePrimaryDarkStyle: Int
    val headlinePrimaryLightStyle: Int
    val headlineSecondaryDarkStyle: Int
    val headlineSecondaryLightStyle: Int
    val iconEmphasisColor: Int
    val linkColorFallback: Int
    val robotoMediumFont: Int
    val subheadPrimaryDarkStyle: Int
    val subheadPrimaryLightStyle: Int
    val subheadSecondaryDarkStyle: Int
    val subheadSecondaryLightStyle: Int
    val textDisabledColor: Int
    val textLinkColor: Int
    val textLinkRestColor: Int
    val textPrimaryColor: Int
    val textSecondaryColor: Int
    val title1PrimaryDarkStyle: Int
    val title1PrimaryLightStyle: Int
    val title1SecondaryDarkStyle: Int
    val title1SecondaryLightStyle: Int
    val title2PrimaryDarkStyle: Int
    val title2PrimaryLightStyle: Int
    val title2SecondaryDarkStyle: Int
    val title2SecondaryLightStyle: Int
    val title3PrimaryDarkStyle: Int
    val title3PrimaryLightStyle: Int
    val title3SecondaryDarkStyle: Int
    val title3SecondaryLightStyle: Int
    /** Colour of a checked radio/check mark. */
    val checkedColorRes: Int
    /** Colour of the filled stars of a rating bar. */
    val ratingColorRes: Int
    /** Tint of the mark of the selected row of a list (saved cards). */
    val selectedColorRes: Int
    /** Tint of the mark of the rows that are not selected. */
    val unselectedColorRes: Int
}
