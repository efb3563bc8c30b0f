/*
 * Builds Typefaces with the platform FontFamily and Typeface.CustomFallbackBuilder APIs from three
 * sources: the font-resource entries of a FontRequest, font files opened through a
 * ContentResolver, or a single font resource. Every font that loads joins one family, fonts that
 * fail to load are skipped, and null is returned when none load. The Typeface style bits then
 * choose the requested weight and slant from that family. The stream and best-match entry points
 * throw on every call.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import app.font.model.FontInfo;
import app.font.model.FontRequest;
import app.font.provider.ProviderFontEntry;

public final class FallbackFontProvider extends androidx.appcompat.app.a_2 {
    @Override
    public final Typeface createFromFontFamilyFilesResourceEntry(Context context, FontRequest fontRequest, Resources resources, int style) {
        FontFamily.Builder builder = null;
        // The first font that builds starts the family and later ones are added to it, so a
        // failing first entry just lets the next one start it.
        for (FontInfo fontInfo : fontRequest.entries) {
            try {
                // Each font takes its weight, slant, TTC index and variation settings from its
                // entry.
                Font font = new Font.Builder(resources, fontInfo.resourceId).setWeight(fontInfo.weight).setSlant(fontInfo.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT).setTtcIndex(fontInfo.ttcIndex).setFontVariationSettings(fontInfo.variationSettings).build();
                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            } catch (IOException e) {
            }
        }
        if (builder == null) {
            return null;
        }
        // Style bits become the match request: 1 (BOLD) asks for weight 700, 2 (ITALIC) for the
        // italic slant and 3 for both, while 0 gives weight 400, upright.
        return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(new FontStyle((style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL, (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)).build();
    }

    @Override
    public final Typeface createFromFontInfo(Context context, ProviderFontEntry[] entries, int style) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean italic = false;
        FontFamily.Builder builder = null;
        for (ProviderFontEntry providerFontEntry : entries) {
            // the descriptor is closed after each entry; entries that cannot be opened or read are skipped
            try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(providerFontEntry.uri, "r", null)) {
                // A null descriptor skips the entry; try-with-resources does not close a null
                // resource.
                if (descriptor == null) {
                    continue;
                }
                // Unlike the resource path, no variation settings are applied to provider fonts.
                Font font = new Font.Builder(descriptor).setWeight(providerFontEntry.weight).setSlant(providerFontEntry.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT).setTtcIndex(providerFontEntry.ttcIndex).build();
                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            } catch (IOException e) {
            }
        }
        if (builder == null) {
            return null;
        }
        // Same style mapping as for resource entries: style 3 gives weight 700 and italic.
        int weight = (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL;
        if ((style & Typeface.ITALIC) != 0) {
            italic = true;
        }
        return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(new FontStyle(weight, italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)).build();
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream in) {
        // Throws on every call; only the resource and provider methods here build typefaces.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResourcesFontFile(Context context, Resources res, int id, String path, int style) {
        try {
            // A single-font family; a resource that cannot be read makes the method return null.
            FontFamily.Builder builder = new FontFamily.Builder(new Font.Builder(res, id).build());
            int weight = (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL;
            boolean italic = false;
            if ((style & Typeface.ITALIC) != 0) {
                italic = true;
            }
            return new Typeface.CustomFallbackBuilder(builder.build()).setStyle(new FontStyle(weight, italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)).build();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final ProviderFontEntry findBestInfo(int style, ProviderFontEntry[] entries) {
        // Throws on every call, like createFromInputStream.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
