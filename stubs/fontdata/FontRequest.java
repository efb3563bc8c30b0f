/*
 * Stand-in for a renamed third-party piece: a family given as its fonts.
 */
package fontdata;

public final class FontRequest extends FamilyEntry {
    public final FontInfo[] fonts;

    public FontRequest(FontInfo[] fonts) {
        this.fonts = fonts;
    }
}
