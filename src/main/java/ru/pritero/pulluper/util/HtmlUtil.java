package ru.pritero.pulluper.util;

import org.apache.commons.text.StringEscapeUtils;

public class HtmlUtil {

    /**
     * Turns HTML entities such as &amp;lt; or &amp;#8212; back into characters; tags stay.
     */
    public static String unescape(String html) {
        return StringEscapeUtils.unescapeHtml4(html);
    }
}
