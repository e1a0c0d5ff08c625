/*
 * Turns an XML firmware listing read from an InputStream into a list of FSFDItem objects, using
 * Android's pull parser. parse moves the parser onto the root element and hands it to
 * readFileInfo, which walks the root's children. A retCode of "0" makes the whole result null,
 * each film element becomes one item through readFilm, and any other element is passed over by
 * skip. readFilm maps known child tags to constructor arguments through small readers that require
 * the opening tag, take its text through readText and require the closing tag. Every reader leaves
 * the parser on the end tag of the element it consumed, and the enclosing next() loops depend on
 * that.
 */
package com.daldaren.cybevan;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FSFDXmlParserUtil {

    private Context mContext;

    /**
     * A null namespace makes every require call check only the event type and the tag name, not
     * the namespace.
     */
    private static final String ns = null;
    public FSFDXmlParserUtil(Context context) {
        mContext = context;
    }

    /**
     * Reads one whole document and closes the stream in the finally block whether parsing succeeds
     * or throws, so the stream cannot be read again afterwards. Returns whatever readFileInfo
     * returns, including null for a retCode of "0"; parse errors and I/O errors propagate
     * unchanged.
     */
    public List<FSFDItem> parse(InputStream in) throws XmlPullParserException, IOException {


        try {

            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tag names are compared as written, so the tag strings
            // below must match the raw names in the document.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding leaves the parser to detect the character set from the stream.
            parser.setInput(in,null);
            // Skips the XML declaration and leading whitespace and stops on the root start tag,
            // which readFileInfo then requires to be fileInfo; a document whose first real event
            // is non-whitespace text makes this throw.
            parser.nextTag();

            return  readFileInfo(parser);

        }finally {
            in.close();
        }

    }


    // Returns null when the server answers with retCode "0".
    private List<FSFDItem> readFileInfo(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Starts empty, so a root with no film children yields an empty list rather than null.
        List<FSFDItem> movs =new ArrayList<>();

        // Throws XmlPullParserException when the root element has another name.
        parser.require(XmlPullParser.START_TAG,ns,"fileInfo");
        // Ends on the root's end tag. This works because every branch below consumes its child
        // element up to that child's own end tag, so the next END_TAG seen at this level belongs
        // to the root.
        while(parser.next() !=XmlPullParser.END_TAG){

            // Whitespace between children arrives as TEXT events and is ignored here.
            if(parser.getEventType()!= XmlPullParser.START_TAG){
                continue;
            }

            String name = parser.getName();
            if(name.equals("retCode")){
                String code = readRetCode(parser);
                // Any other code is read and discarded, and parsing continues with the following
                // siblings. On "0", films already collected are dropped along with the list, and
                // break stops reading the rest of the document.
                if(code.equals("0")){
                    movs = null;
                    break;
                }
            }else if(name.equals("film")){
                // Each film element adds one item in document order, and repeated films are all
                // kept.
                movs.add(readFilm(parser));
            }else{
                skip(parser);
            }

        }

        return movs;
    }

    /**
     * Returns "" for an empty retCode element, which does not equal "0" and so is handled like any
     * non-zero code.
     */
    private String readRetCode(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG,ns,"retCode");
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG,ns,"retCode");
        return text;

    }


    /**
     * Builds one FSFDItem from a film element; the parser must be on its start tag and is left on
     * its end tag.
     */
    private FSFDItem readFilm(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, ns, "film");

        // A field whose tag never appears stays null, while a tag present with no text gives ""
        // from readText, so consumers can see either value for a missing field.
        String bvId = null;
        String title = null;
        String noidung = null;
        String nhasx = null;
        String model_name = null;
        String model_code = null;
        String chipset = null;
        String image_url = null;
        String download_url1 = null;
        String download_url2 = null;
        String android_version = null;
        String rom_type = null;
        String flash_noidung = null;
        String viewer = null;
        String date_post = null;

        // If a tag occurs twice inside one film, the later value overwrites the earlier one.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("nid")) {
                bvId = readId(parser);
            } else if (name.equals("Title")) {
                title = readTitle(parser);
            } else if (name.equals("NoiDung")) {
                noidung = readNoiDung(parser);
            } else if (name.equals("cat_id")) {
                nhasx = readNhaSx(parser);
            } else if (name.equals("Model_Name")) {
                model_name = readModel_Name(parser);
            } else if (name.equals("Model_Code")) {
                model_code = readModel_Code(parser);
            } else if (name.equals("chip_id")) {
                chipset = readChipset(parser);
            } else if (name.equals("Image_Url")) {
                image_url = readImage_Url(parser);
            } else if (name.equals("Download_Url1")) {
                download_url1 = readDownload_Url1(parser);
            } else if (name.equals("Download_Url2")) {
                download_url2 = readDownload_Url2(parser);
            } else if (name.equals("ver_id")) {
                android_version = readAndroid_Version(parser);
            } else if (name.equals("Rom_Type")) {
                rom_type = readRom_Type(parser);
            } else if (name.equals("Viewer")) {
                viewer = readViewer(parser);
            } else if (name.equals("flash_noidung")) {
                flash_noidung = readFlash_noidung(parser);
            } else if (name.equals("Date_Post")) {
                date_post = readDate_Post(parser);
            } else {
                // Unknown children, including nested structures, are consumed whole so that the
                // loop stays at the film's own depth.
                skip(parser);
            }
        }

        // Argument order must match the FSFDItem constructor's fifteen strings; swapping two of
        // them would still compile but would put values into the wrong fields.
        return new FSFDItem(bvId, title, noidung, nhasx, model_name, model_code,
                chipset, image_url, download_url1,
                download_url2, android_version, rom_type, flash_noidung,viewer,date_post);
    }

    /**
     * Each read method has the same shape: require the named start tag, take the text through
     * readText, then require the matching end tag, which readText has already moved the parser
     * onto.
     */
    private String readId(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "nid");
        String title = readText(parser);
        // Throws if the element holds a child element instead of plain text, because readText then
        // stops on that child's start tag rather than on this end tag.
        parser.require(XmlPullParser.END_TAG, ns, "nid");
        return title;
    }

    private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Title");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Title");
        return title;
    }
    private String readNoiDung(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "NoiDung");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "NoiDung");
        return title;
    }
    private String readNhaSx(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "cat_id");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "cat_id");
        return title;
    }
    private String readModel_Name(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Model_Name");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Model_Name");
        return title;
    }
    private String readModel_Code(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Model_Code");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Model_Code");
        return title;
    }
    private String readChipset(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "chip_id");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "chip_id");
        return title;
    }
    private String readImage_Url(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Image_Url");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Image_Url");
        return title;
    }
    private String readDungluong(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Dungluong");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Dungluong");
        return title;
    }
    private String readDownload_Url1(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Download_Url1");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Download_Url1");
        return title;
    }
    private String readDownload_Url2(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Download_Url2");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Download_Url2");
        return title;
    }
    private String readFileType(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "FileType");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "FileType");
        return title;
    }
    private String readOperating_Sys(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Operating_Sys");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Operating_Sys");
        return title;
    }
    private String readAndroid_Version(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "ver_id");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "ver_id");
        return title;
    }
    private String readRom_Type(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Rom_Type");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Rom_Type");
        return title;
    }

    private String readDate_Post(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Date_Post");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Date_Post");
        return title;
    }

    private String readViewer(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Viewer");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Viewer");
        return title;
    }

    private String readNguon(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Source");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Source");
        return title;
    }
    private String readServer_Place(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Server_Place");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Server_Place");
        return title;
    }
    private String readFlash_How(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Flash_How");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Flash_How");
        return title;
    }
    private String readCountry(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Country");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "Country");
        return title;
    }
    private String readFlash_noidung(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "flash_noidung");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "flash_noidung");
        return title;
    }



    /**
     * Returns the text of the current element, or "" when it has none. On <nid>42</nid> the first
     * next() gives TEXT "42" and nextTag() lands on </nid>; on <nid></nid> next() gives END_TAG at
     * once, so "" is returned with the parser already on the end tag. Either way the caller's
     * END_TAG check sees the closing tag.
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if(parser.next() == XmlPullParser.TEXT){
            result = parser.getText();
            // nextTag throws when the text is followed by a start tag rather than the closing tag,
            // as in mixed content.
            parser.nextTag();
        }

        return result;
    }

    // Skips the current element including all of its nested children.
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // skip must start on a start tag; in this file it is only called from loops that have
        // already checked for START_TAG.
        if(parser.getEventType() !=XmlPullParser.START_TAG){
            throw new IllegalStateException();
        }

        // Depth counts open elements, starting with the current one. For <a><b/><c>x</c></a>
        // starting at <a>: b's start gives 2, b's end 1, c's start 2, the text changes nothing,
        // c's end gives 1 and a's end 0. The parser is left on </a> for the caller's next().
        int depth =1;

        while(depth!=0){
            switch (parser.next()){
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }
}
