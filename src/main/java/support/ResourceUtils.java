/*
 * Static helpers with no shared state, covering request parsing from JSON, paging comparison of
 * Bundles, zip record lookup, font-family XML parsing, certificate decoding and content queries.
 * Only the font path chains helpers: parseFontFamily calls skipSubTree to step over elements it
 * ignores and loadCertificates to turn a resource id into decoded certificate bytes. Subclasses
 * must implement cleanCertificateChain.
 */
package support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.media.browse.MediaBrowser;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.core.R;

import app.util.ResultCodes;

import ads.internal.ApiRequest;
import ads.internal.ParamsRequest;
import ads.internal.RequestTypeMap;
import ads.internal.SettingsException;

import provider.ProviderQuery;

import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for requests, bundles, zip files, font resources and content queries.
 */
public abstract class ResourceUtils {

    /**
     * Builds a request from its JSON form, which holds a "type" and a "params" object.
     */
    public static ApiRequest parseRequest(JSONObject obj, Context context)
            throws JSONException {
        // Stays null until the switch picks a constructor, which decides what the
        // SettingsException catch below returns.
        ParamsRequest request = null;
        // A missing "type" key, or a missing "params" object further down, throws JSONException;
        // that exception is not caught here and reaches the caller.
        String key = obj.getString("type");
        try {
            // The type string is turned into an ordinal, then mapped through EnumIndex and
            // RequestTypeMap.indices to a case number; each case fixes the ParamsRequest
            // constructor arguments.
            int rk = ResultCodes.rewardOrdinal(key);
            switch (RequestTypeMap.indices[enums.EnumIndex.indexOf(rk)]) {
                case 1:
                    request = new ParamsRequest(0);
                    break;
                case 2:
                    // falls through
                case 3:
                    request = new ParamsRequest(3, "t", 5);
                    break;
                case 4:
                    request = new ParamsRequest(1);
                    break;
                case 5:
                    request = new ParamsRequest(7, "t", 4);
                    break;
                case 6:
                    request = new ParamsRequest(5, "t", 2);
                    break;
                case 7:
                    request = new ParamsRequest(6, "z", 3);
                    break;
                default:
                    // Unmapped types end here, before any request has been constructed.
                    throw new SettingsException("unsupport json parse for request ".concat(ResultCodes.rewardName(rk)));
            }
            // Each params entry is copied into request.params under its own key and read as a
            // string.
            JSONObject params = obj.getJSONObject("params");
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                String v = params.getString(k);
                request.params.put(k, v);
            }
            // The URL is built only after all params have been copied in.
            request.buildUrl(context);
        } catch (SettingsException e) {
            return request;
        }
        return request;
    }

    /**
     * Two Bundles count as the same page when both the page index and the page size extras match,
     * with a missing extra read as -1. Example: {page=2, size=10} and {size=10, page=2} match, but
     * {page=0} differs from a Bundle that has neither extra.
     */
    public static boolean isSamePage(Bundle opts1, Bundle opts2) {
        if (opts1 == opts2) {
            return true;
        }
        // A null Bundle matches only one whose paging extras are both absent or both -1.
        if (opts1 == null) {
            return opts2.getInt(MediaBrowser.EXTRA_PAGE, -1) == -1
                    && opts2.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1) == -1;
        }
        if (opts2 == null) {
            return opts1.getInt(MediaBrowser.EXTRA_PAGE, -1) == -1
                    && opts1.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1) == -1;
        }
        return opts1.getInt(MediaBrowser.EXTRA_PAGE, -1) == opts2.getInt(MediaBrowser.EXTRA_PAGE, -1)
                && opts1.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1) == opts2.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1);
    }

    /**
     * Appends a short identity such as "Foo{1b6d3586}": the simple class name, or the full name
     * after its last dot (such as "Foo$1") when the simple name is empty, then '{' and the
     * identity hash in hex. No closing brace is added, and null appends only "null".
     */
    public static void appendObjectIdentity(StringBuilder builder, Object identityObject) {
        if (identityObject == null) {
            builder.append("null");

        } else {
            String identity = identityObject.getClass().getSimpleName();
            if (identity != null && identity.length() > 0) {
                builder.append(identity);

            } else {
                identity = identityObject.getClass().getName();
                int dot = identity.lastIndexOf('.');
                if (dot > 0) {
                    identity = identity.substring(dot + 1);
                }
                builder.append(identity);
            }
            builder.append('{');
            builder.append(Integer.toHexString(System.identityHashCode(identityObject)));
        }
    }

    /**
     * The EOCD record is
     * offset:0, 32 bit EOCD signature
     * offset:4, 16 bit number of disk
     * offset:6, 16 bit number of the disk with this centralDirectory
     * offset:8, 16 bit number of entries on this disk
     * offset:10, 16 bit number of entries in centralDirectory
     * offset:12, 32 bit size of centralDirectory
     * offset:16, 32 bit offset of centralDirectory
     * offset:20, 16 bit comment length
     * ... comment
     */
    public static zip.CentralDirectoryRecord findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        // The record is 22 bytes long before its comment, so length - 22 is the latest offset at
        // which it can start; a 10-byte file gives -12 and is rejected.
        long end = raf.length() - 22;
        if (end < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // The comment length is a 16-bit field, so searching 65536 bytes back from there covers
        // any comment; the limit is clamped to the start of the file.
        long stop = Math.max(end - 65536, 0);
        int endSigAsInt = 0x06054b50;
        // readInt reads big-endian but zip fields are little-endian, so the signature is
        // byte-reversed once here and each 32-bit field below is reversed after reading.
        endSigAsInt = Integer.reverseBytes(endSigAsInt);
        // Scans backwards one byte at a time, so the signature closest to the end wins; for a
        // 100-byte file it tries offsets 78 down to 0.
        do {
            raf.seek(end);
            if (raf.readInt() == endSigAsInt) {
                raf.skipBytes(2); // numberOfThisDisk
                raf.skipBytes(2); // diskWithCentralDir
                raf.skipBytes(2); // numEntries
                raf.skipBytes(2); // totalNumEntries
                zip.CentralDirectoryRecord endRec = new zip.CentralDirectoryRecord();
                // Masking with 0xffffffffL reads the field as unsigned, so values of 2^31 and
                // above stay positive in the long.
                endRec.size = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; //centralDirSize
                endRec.offset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL; //centralDirOffset
                return endRec;
            }
        } while (--end >= stop);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * null gives the shared immutable empty list; otherwise the result is a read-only view,
     * through which later changes to the given list remain visible.
     */
    public static List unmodifiableOrEmpty(List list) {
        return list == null ? Collections.EMPTY_LIST :
                Collections.unmodifiableList(list);
    }

    /**
     * Walks up the parents of the view while an input connection without hint text is given;
     * nothing is done with them.
     */
    public static void updateInputView(InputConnection inputConnection, EditorInfo editorInfo, TextView v) {
        // editorInfo is read only when inputConnection is non-null, so it may be null whenever the
        // connection is null.
        if (inputConnection == null || editorInfo.hintText != null) return;
        for (ViewParent parent = v.getParent(); parent instanceof View; parent = parent.getParent()) {
        }
    }

    /**
     * Returns a provider entry when authority, package and query are all set, otherwise a
     * FontRequest of the font children, or null when there are none.
     */
    public static fontdata.FamilyEntry parseFontFamily(XmlResourceParser parser, Resources res) throws IOException, XmlPullParserException {
        int type;
        // Steps past text and other events to the first start tag; reaching the end of the
        // document instead makes the check below throw.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // require throws XmlPullParserException unless the first element is named font-family; its
        // namespace is not checked.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            TypedArray array = res.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.FontFamily);
            String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
            String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
            String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
            // A certificate id of 0 means the attribute is absent, and loadCertificates maps it to
            // an empty list; strategy and timeout default to 1 and 500.
            int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
            int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
            int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
            array.recycle();
            if (authority != null && providerPackage != null && query != null) {
                // A provider family ignores its children, consuming them up to its end tag.
                while (parser.next() != XmlPullParser.END_TAG) {
                    skipSubTree(parser);
                }
                final List<List<byte[]>> certs = loadCertificates(res, certsId);
                return new fontdata.ProviderEntry(
                        new ProviderQuery(authority, providerPackage, query, certs),
                        strategy, timeoutMs);
            } else {
                List<fontdata.FontInfo> fonts = new ArrayList<>();
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (parser.getName().equals("font")) {
                        TypedArray fontArray = res.obtainAttributes(Xml.asAttributeSet(parser),
                                R.styleable.FontFamilyFont);
                        // Each font attribute prefers the non-android attribute and falls back to
                        // the android one when it is unset; weight, for example, defaults to 400
                        // when neither is present.
                        int weightId = R.styleable.FontFamilyFont_fontWeight;
                        if (!fontArray.hasValue(weightId)) {
                            weightId = R.styleable.FontFamilyFont_android_fontWeight;
                        }
                        final int weight = fontArray.getInt(weightId, 400);
                        int styleId = R.styleable.FontFamilyFont_fontStyle;
                        if (!fontArray.hasValue(styleId)) {
                            styleId = R.styleable.FontFamilyFont_android_fontStyle;
                        }
                        // Only a style value of exactly 1 marks the font italic; a missing style
                        // reads as 0.
                        final boolean italic =
                                1 == fontArray.getInt(styleId, 0);
                        int ttcIndexId = R.styleable.FontFamilyFont_ttcIndex;
                        if (!fontArray.hasValue(ttcIndexId)) {
                            ttcIndexId = R.styleable.FontFamilyFont_android_ttcIndex;
                        }
                        int variationSettingsId =
                                R.styleable.FontFamilyFont_fontVariationSettings;
                        if (!fontArray.hasValue(variationSettingsId)) {
                            variationSettingsId =
                                    R.styleable.FontFamilyFont_android_fontVariationSettings;
                        }
                        final String variationSettings = fontArray.getString(variationSettingsId);
                        final int ttcIndex = fontArray.getInt(ttcIndexId, 0);
                        int resourceId = R.styleable.FontFamilyFont_font;
                        if (!fontArray.hasValue(resourceId)) {
                            resourceId = R.styleable.FontFamilyFont_android_font;
                        }
                        // The same attribute supplies both the resource id (0 if absent) and its
                        // string form, which is used as the filename.
                        final int resId = fontArray.getResourceId(resourceId, 0);
                        final String filename = fontArray.getString(resourceId);
                        fontArray.recycle();
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipSubTree(parser);
                        }
                        fonts.add(new fontdata.FontInfo(filename, weight, italic, variationSettings,
                                ttcIndex, resId));
                    } else {
                        skipSubTree(parser);
                    }
                }
                // A family with no font children returns null rather than an empty request.
                if (fonts.isEmpty()) {
                    return null;
                }
                return new fontdata.FontRequest(
                        fonts.toArray(new fontdata.FontInfo[fonts.size()]));
            }
        } else {
            skipSubTree(parser);
        }
        return null;
    }

    /**
     * Returns a list of certificate sets, each a list of Base64-decoded byte arrays. If the first
     * item is a reference, every item names its own string array and becomes one set, with zero
     * ids skipped; otherwise the array's own strings form the single set. Example: two references
     * give two sets.
     */
    public static List loadCertificates(Resources res, int certsId) {
        if (certsId == 0) {
            return Collections.EMPTY_LIST;
        }
        TypedArray typedArray = res.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.EMPTY_LIST;
            }
            List result = new ArrayList();
            // Only the first item's type decides the layout for the whole array.
            if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    final int certId = typedArray.getResourceId(i, 0);
                    if (certId == 0) {
                        continue;
                    }
                    String[] strings = res.getStringArray(certId);
                    List<byte[]> set = new ArrayList<>();
                    for (String str : strings) {
                        set.add(Base64.decode(str, Base64.DEFAULT));
                    }
                    result.add(set);
                }
            } else {
                String[] strings = res.getStringArray(certsId);
                List<byte[]> set = new ArrayList<>();
                for (String str : strings) {
                    set.add(Base64.decode(str, Base64.DEFAULT));
                }
                result.add(set);
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Call this just after a start tag: depth counts open elements, and the loop returns after the
     * matching end tag. Example: after <a> in <a><b/>x</a>, <b> raises depth to 2, </b> lowers it
     * to 1, and </a> lowers it to 0.
     */
    public static void skipSubTree(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG: depth++;
                    break;
                case XmlPullParser.END_TAG: depth--;
                    break;
            }
        }
    }

    /**
     * Get file path from uri
     *
     * @param context service whose content resolver is queried
     * @param uri
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    public static String queryFilePath(TweetUploadService context, Uri uri, String selection, String[] selectionArgs) {
        // Only the DATA column is requested, and its value is read from the first row; a null or
        // empty cursor yields null.
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        String filepath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) return null;
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                filepath = cursor.getString(columnIndex);
            }
        } finally {
            // Closes the cursor on every exit, including when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return filepath;
    }

    public abstract List cleanCertificateChain(String hostname, List chain) throws SSLPeerUnverifiedException;
}
