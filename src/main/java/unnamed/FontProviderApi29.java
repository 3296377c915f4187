/*
 * Builds Typefaces with the platform Font and FontFamily builders from resource font families,
 * provider font descriptors and single resource font files. Each of the three paths turns its
 * sources into Fonts and starts a FontFamily.Builder with the first one. It then adds the rest,
 * skipping any that fail with IOException. The family is wrapped in a CustomFallbackBuilder with a
 * FontStyle taken from the style bits. A null result means no source gave a font. The stream and
 * font-info-array methods throw on every call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public class FontProviderApi29 extends FontProviderBase {
    @Override
    public Typeface createFromResourcesFamilyXml(Context context,
            FontResourcesParser.FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        // Entries come from the parsed XML family. Each is tried on its own.
        FontResourcesParser.FontFileResourceEntry[] fontFiles = entry.getEntries();
        FontFamily.Builder builder = null;
        for (FontResourcesParser.FontFileResourceEntry e : fontFiles) {
            try {
                // Weight, slant, TTC index and variation settings are all copied from the resource
                // entry.
                Font font = new Font.Builder(resources, e.getResourceId()).setWeight(e.getWeight())
                        .setSlant(e.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(e.getTtcIndex())
                        .setFontVariationSettings(e.getVariationSettings())
                        .build();
                // FontFamily.Builder needs an initial Font, so it is created from the first font
                // that builds and later fonts are added to it.
                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            } catch (IOException ex) {
                // An unreadable entry is skipped and the rest of the family is still built.
                continue;
            }
        }

        // An empty entry list, or every entry failing, gives null.
        if (builder == null) {
            return null;
        }

        // Style bits map on their own: with Typeface.BOLD (1) set the weight is FONT_WEIGHT_BOLD,
        // and with Typeface.ITALIC (2) set the slant is italic. For example, style 3 gives bold
        // italic and style 2 gives normal weight with italic slant.
        FontStyle fontStyle = new FontStyle(
                (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD
                        : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(builder.build())
                .setStyle(fontStyle).build();
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontContract.FontInfo[] fonts, int style) {
        FontFamily.Builder builder = null;

        // Each provider font is opened read-only through the content resolver, with
        // cancellationSignal passed along.
        final ContentResolver resolver = context.getContentResolver();
        for (final FontContract.FontInfo font : fonts) {
            // try-with-resources closes each descriptor once its Font is built or has failed.
            try (
                    ParcelFileDescriptor fd = resolver.openFileDescriptor(font.getUri(), "r",
                            cancellationSignal)
            ){
                // A null descriptor skips the font. try-with-resources does not close a null
                // resource.
                if (fd == null) continue;

                // Unlike the resource path, no variation settings are applied here.
                Font original = new Font.Builder(fd).setWeight(font.getWeight())
                        .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.getTtcIndex())
                        .build();
                if (builder == null) {
                    builder = new FontFamily.Builder(original);
                } else {
                    builder.addFont(original);
                }
            } catch (IOException e) {
                // IOException from opening or building skips this font, and the loop goes on to
                // the next.
                continue;
            }
        }

        // No font opened and built, so null is returned.
        if (builder == null) {
            return null;
        }
        FontStyle fontStyle = new FontStyle(
                (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD
                        : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(builder.build())
                .setStyle(fontStyle).build();
    }

    @Override
    protected Typeface createFromInputStream(Context context, InputStream is) {
        // Any call throws a RuntimeException.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourceFontFile(
            Context context, Resources resources, int id, String path, int style) {
        // The family holds a single font from the resource id, built with the builder's defaults.
        FontFamily family;
        try {
            family = new FontFamily.Builder(
                    new Font.Builder(resources, id)
                            .build())
                    .build();
        } catch (IOException e) {
            // An unreadable font resource gives null, not an exception.
            return null;
        }
        // For example, style 1 gives FONT_WEIGHT_BOLD with an upright slant, and style 0 gives
        // normal weight, upright.
        int weight = (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD
                : FontStyle.FONT_WEIGHT_NORMAL;
        int slant = (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC
                : FontStyle.FONT_SLANT_UPRIGHT;
        FontStyle fontStyle = new FontStyle(weight, slant);
        return new Typeface.CustomFallbackBuilder(family).setStyle(fontStyle).build();
    }

    @Override
    protected FontContract.FontInfo createFromFontInfoArray(FontContract.FontInfo[] fontInfoArray, int style) {
        // Any call throws a RuntimeException.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
