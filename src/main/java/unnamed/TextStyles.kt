/*
 * Static helpers for text and toolbar styling. applyStyledText overlays a theme text appearance
 * and a medium typeface on one character range of a TextView. The navigation helpers set the
 * action bar up indicator from a drawable. applyStyleToView walks a view tree, tinting images and
 * sending text views to applyTextColor, which maps a theme attribute id to one SemanticStyle text
 * appearance resource. FontStyleSpan is the span that swaps the typeface family while keeping the
 * paint's existing style. None of the helpers keep state: the theme strategy and drawables are
 * resolved on every call.
 */
package unnamed

import android.graphics.Typeface
import android.text.TextPaint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.MetricAffectingSpan
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.ui.util.FragmentClassChecks
import com.lanvenix.rei.util.AndroidUtil

/**
 * Holds no instance members; all behavior sits in the named companion object and the nested span
 * class.
 */
class TextStyles {

    companion object styler {

        /**
         * start and end are character offsets into content, with end exclusive. setSpan throws
         * unless 0 <= start <= end <= content.length. For example, "Hello World" with start 6 and
         * end 11 styles only "World".
         */
        @JvmStatic
        fun applyStyledText(textView: TextView, content: String, start: Int,
                          end: Int) {
            // The theme strategy is looked up from the target view's context on every call and is
            // not cached.
            val themeStrategy = AndroidUtil.getThemeStrategy(textView.context)

            val spannableStringBuilder = SpannableStringBuilder(content)
            // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range does not
            // take on this appearance.
            spannableStringBuilder.setSpan(
                    TextAppearanceSpan(textView.context, themeStrategy.body1PrimaryLightStyle),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Applied to the same range after the appearance span. It sets the medium font family
            // but keeps whatever bold or italic style the paint already carries.
            spannableStringBuilder.setSpan(
                    FontStyleSpan(
                        TypeUtil.getTypeface(textView.context,
                            themeStrategy.robotoMediumFont
                        )
                    ),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Assigning the builder replaces the view's entire previous text, not just the styled
            // range.
            textView.text = spannableStringBuilder
        }

        /**
         * The drawable is resolved with the application context, not the activity. If the drawable
         * is null or the activity has no support action bar, nothing changes.
         */
        fun setBackArrow(activity: AppCompatActivity){
            val application = ReiApplication.getInstance()
            val drawable = ContextCompat.getDrawable(application.applicationContext,R.drawable.caret_left)
            drawable?.let {
                activity.supportActionBar?.setHomeAsUpIndicator(drawable)
            }
        }

        /**
         * Same flow as setBackArrow, but uses the caller's drawable resource id instead of a fixed
         * one.
         */
        fun setNavigationIcon(activity: AppCompatActivity, @DrawableRes icon: Int){
            val application = ReiApplication.getInstance()
            val drawable = ContextCompat.getDrawable(application.applicationContext,icon)
            drawable?.let {
                activity.supportActionBar?.setHomeAsUpIndicator(drawable)
            }
        }

        /**
         * Walks the view tree and applies the style's colors to image and text views.
         */
        fun applyStyleToView(view: View, semanticStyle: SemanticStyle) {
            // Only leaves are styled. A ViewGroup never receives a tint or text appearance itself;
            // only its descendants do, however deeply nested.
            if (view is ViewGroup) {
                (0 until view.childCount)
                        .map { view.getChildAt(it) }
                        .forEach { applyStyleToView(it, semanticStyle) }
            } else if (view is ImageView) {
                // defaultIconColor is read as a color resource id and applied as a tint state list
                // to the image.
                ImageViewCompat.setImageTintList(view, view.context.resources.getColorStateList(semanticStyle.defaultIconColor))
            } else if (view is EditText){
                // EditText is tested before TextView because EditText extends TextView. Swapping
                // the branches would give input fields the headline appearance instead of the
                // search hint one.
                applyTextColor(view,R.attr.search_hint_toolbar_color, semanticStyle)
            } else if (view is TextView) {
                // Any remaining TextView subclass, such as a Button, gets the light primary
                // headline appearance.
                applyTextColor(view,R.attr.text_headline_light_primary,semanticStyle)
            }
        }

        /**
         * Resolves defaultIconColor to a packed color int through the application instance, then
         * passes that value to FragmentClassChecks.tintMenu.
         */
        fun tintMenu(menu: Menu, semanticStyle: SemanticStyle) {
            FragmentClassChecks.tintMenu(
                menu,
                ContextCompat.getColor(
                    ReiApplication.getInstance(),
                    semanticStyle.defaultIconColor
                )
            )
        }


        /**
         * Takes any View so tree walkers can pass children through. For a non-TextView it throws a
         * plain Throwable, which catch blocks that handle only Exception will not intercept.
         */
        @JvmStatic
        fun applyTextColor(view: View, @AttrRes attr: Int, semanticStyle: SemanticStyle) {
            if (view !is TextView) {
                throw Throwable("Invalid view type. ${view.javaClass.simpleName} should be an instance of TextView, EditText or Button")
            }

            // The attr id serves only as a lookup key into semanticStyle's style resources. It is
            // never resolved against the current theme.
            TextViewCompat.setTextAppearance(view, when (attr) {
                R.attr.text_display_1_light_primary ->  semanticStyle.display1PrimaryLightStyle
                R.attr.text_display_1_light_secondary -> semanticStyle.display1SecondaryLightStyle
                R.attr.text_display_1_dark_primary ->  semanticStyle.display1PrimaryDarkStyle
                R.attr.text_display_1_dark_secondary -> semanticStyle.display1SecondaryDarkStyle
                R.attr.text_headline_light_primary ->  semanticStyle.headlinePrimaryLightStyle
                R.attr.text_headline_light_secondary -> semanticStyle.headlineSecondaryLightStyle
                R.attr.text_headline_dark_primary ->  semanticStyle.headlinePrimaryDarkStyle
                R.attr.text_headline_dark_secondary -> semanticStyle.headlineSecondaryDarkStyle
                R.attr.text_title_1_light_primary ->  semanticStyle.title1PrimaryLightStyle
                R.attr.text_title_1_light_secondary -> semanticStyle.title1SecondaryLightStyle
                R.attr.text_title_1_dark_primary ->  semanticStyle.title1PrimaryDarkStyle
                R.attr.text_title_1_dark_secondary -> semanticStyle.title1SecondaryDarkStyle
                R.attr.text_title_2_light_primary ->  semanticStyle.title2PrimaryLightStyle
                R.attr.text_title_2_light_secondary -> semanticStyle.title2SecondaryLightStyle
                R.attr.text_title_2_dark_primary ->  semanticStyle.title2PrimaryDarkStyle
                R.attr.text_title_2_dark_secondary -> semanticStyle.title2SecondaryDarkStyle
                R.attr.text_title_3_light_primary ->  semanticStyle.title3PrimaryLightStyle
                R.attr.text_title_3_light_secondary -> semanticStyle.title3SecondaryLightStyle
                R.attr.text_title_3_dark_primary ->  semanticStyle.title3PrimaryDarkStyle
                R.attr.text_title_3_dark_secondary -> semanticStyle.title3SecondaryDarkStyle
                R.attr.text_subhead_light_primary ->  semanticStyle.subheadPrimaryLightStyle
                R.attr.text_subhead_light_secondary -> semanticStyle.subheadSecondaryLightStyle
                R.attr.text_subhead_dark_primary ->  semanticStyle.subheadPrimaryDarkStyle
                R.attr.text_subhead_dark_secondary -> semanticStyle.subheadSecondaryDarkStyle
                R.attr.text_body_1_light_primary ->  semanticStyle.body1PrimaryLightStyle
                R.attr.text_body_1_light_secondary -> semanticStyle.body1SecondaryLightStyle
                R.attr.text_body_1_dark_primary ->  semanticStyle.body1PrimaryDarkStyle
                R.attr.text_body_1_dark_secondary -> semanticStyle.body1SecondaryDarkStyle
                R.attr.text_body_2_light_primary ->  semanticStyle.body2PrimaryLightStyle
                R.attr.text_body_2_light_secondary -> semanticStyle.body2SecondaryLightStyle
                R.attr.text_body_2_dark_primary ->  semanticStyle.body2PrimaryDarkStyle
                R.attr.text_body_2_dark_secondary -> semanticStyle.body2SecondaryDarkStyle
                R.attr.text_caption_1_light_primary ->  semanticStyle.caption1PrimaryLightStyle
                R.attr.text_caption_1_light_secondary -> semanticStyle.caption1SecondaryLightStyle
                R.attr.text_caption_1_dark_primary ->  semanticStyle.caption1PrimaryDarkStyle
                R.attr.text_caption_1_dark_secondary -> semanticStyle.caption1SecondaryDarkStyle
                R.attr.text_caption_2_light_primary ->  semanticStyle.caption2PrimaryLightStyle
                R.attr.text_caption_2_light_secondary -> semanticStyle.caption2SecondaryLightStyle
                R.attr.text_caption_2_dark_primary ->  semanticStyle.caption2PrimaryDarkStyle
                R.attr.text_caption_2_dark_secondary -> semanticStyle.caption2SecondaryDarkStyle
                R.attr.text_button_light_primary -> semanticStyle.buttonPrimaryLightStyle
                R.attr.text_button_light_secondary -> semanticStyle.buttonSecondaryLightStyle
                R.attr.text_button_dark_primary ->  semanticStyle.buttonPrimaryDarkStyle
                R.attr.text_button_dark_secondary -> semanticStyle.buttonSecondaryDarkStyle
                // Accent buttons have only primary light and dark entries. Any attribute not
                // listed in this when reaches the else branch and throws.
                R.attr.text_button_accent_light_primary -> semanticStyle.buttonAccentLightStyle
                R.attr.text_button_accent_dark_primary ->  semanticStyle.buttonAccentDarkStyle
                R.attr.text_title_4_light_primary ->  semanticStyle.title3PrimaryLightStyle
                R.attr.text_title_4_light_secondary -> semanticStyle.title3SecondaryLightStyle
                R.attr.text_title_4_dark_primary ->  semanticStyle.title3PrimaryDarkStyle
                R.attr.text_title_4_dark_secondary -> semanticStyle.title3SecondaryDarkStyle

                R.attr.text_error_state_light_primary-> semanticStyle.errorLightStyle
                R.attr.text_error_state_dark_primary-> semanticStyle.errorDarkStyle

                // This is the attribute applyStyleToView passes for EditText fields.
                R.attr.search_hint_toolbar_color -> semanticStyle.body1PrimaryLightSearchHintStyle
                else -> throw Throwable("the desired attribute has not supported yet")
            })
        }
    }

    /**
     * Applies the span's typeface while keeping the style the paint already has.
     */
    class FontStyleSpan(private val typeface: Typeface): MetricAffectingSpan() {

        /**
         * Combines the span's family with the paint's current style. For example, a bold paint and
         * a medium font give the medium family in bold. A paint without a typeface is treated as
         * NORMAL.
         */
        private fun applyTypeface(textPaint: TextPaint?) {
            // The !! throws NullPointerException if updateDrawState is ever handed a null paint.
            val oldStyle = textPaint!!.typeface?.style ?: Typeface.NORMAL
            textPaint.typeface = Typeface.create(typeface, oldStyle)
        }

        /**
         * Drawing applies the same typeface as measuring, so drawn glyphs match the widths
         * computed during layout.
         */
        override fun updateDrawState(tp: TextPaint?)  {
            applyTypeface(tp)
        }

        /**
         * As a MetricAffectingSpan, the typeface change alters text width, so it must also be
         * applied during measurement.
         */
        override fun updateMeasureState(textPaint: TextPaint) {
            applyTypeface(textPaint)
        }
    }
}
