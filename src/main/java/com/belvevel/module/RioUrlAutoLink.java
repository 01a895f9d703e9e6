/*
 * Finds web URLs in text and replaces each link span with one that can point at a redirect
 * address. The redirect carries the original URL as a query value, plus extra parameters. Every
 * overload feeds the five-argument form, where a null or empty redirect, key or extra turns that
 * part off. Each new span opens its URL with a view intent tagged with the app's package name.
 */
package com.belvevel.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import com.belvevel.util.RioEncode;

/**
 * URL Auto Link.
 */
public class RioUrlAutoLink {

    private final String TAG = RioUrlAutoLink.class.getSimpleName();
    private final boolean DEBUG = false;

    public RioUrlAutoLink() {
    }

    public Spannable getUrlAutoLink(final String strSource) {
        return getUrlAutoLink(strSource, null, null, null, null);
    }

    public Spannable getUrlAutoLink(final String strSource, final String strExtraParam) {
        return getUrlAutoLink(strSource, strExtraParam, null, null, null);
    }

    public Spannable getUrlAutoLink(final String strSource, final String strExtraParam, final String[] strUrlFilterLink) {
        return getUrlAutoLink(strSource, strExtraParam, strUrlFilterLink, null, null);
    }

    public Spannable getUrlAutoLink(final String strSource, final String strExtraParam, final String[] strUrlFilterLink, final String strRedirectLink) {
        return getUrlAutoLink(strSource, strExtraParam, strUrlFilterLink, strRedirectLink, null);
    }

    public Spannable getUrlAutoLink(final String strSource, final String strExtraParam, final String[] strUrlFilterLink, final String strRedirectLink, String strRedirectKey) {
        boolean flgLinkFilter = false;
        boolean flgRedirect = false;
        boolean flgExtraParam = false;
        boolean flgRedirectKey = false;
        // Mask 1 is Linkify.WEB_URLS, so only web addresses become spans.
        final int linkCount = 1;
        String strURL = null;
        
        Spannable spannable = new SpannableStringBuilder(strSource);

        Linkify.addLinks(spannable, linkCount);
        URLSpan[] oURLSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        if (strExtraParam != null && !"".equals(strExtraParam)) {
            flgExtraParam = true;
        }
        if (strRedirectLink != null && !"".equals(strRedirectLink)) {
            flgRedirect = true;
        }
        if (strRedirectKey != null && !"".equals(strRedirectKey)) {
            flgRedirectKey = true;
        }

        for (URLSpan oURLSpan : oURLSpans) {
            String strDefaultURL = oURLSpan.getURL();

            if (flgRedirect == true) {
                strURL = strRedirectLink;
            } else {
                strURL = strDefaultURL;
            }

            int strStart = spannable.getSpanStart(oURLSpan);
            int strEnd = spannable.getSpanEnd(oURLSpan);

            String linkUrl = strURL + ((flgRedirect == true && strURL.lastIndexOf("/") < strURL.length() - 1) ? "/" : "")
                    + (flgRedirectKey == true ? "?" + strRedirectKey + "=" + RioEncode.encode(strDefaultURL, "UTF-8") : "")
                    + (flgExtraParam == true ? (flgRedirectKey == true ? "&" : "?") + strExtraParam : "");

            if (strStart >= 0 && strEnd >= 0) {
                // With a filter list, only URLs containing one of the filter strings, ignoring
                // case, keep the rewritten link, and the rest fall back to the original URL; a
                // null list rewrites every link.
                if (strUrlFilterLink != null) {
                    flgLinkFilter = false;
                    for (String strFilter : strUrlFilterLink) {
                        if (strDefaultURL.toLowerCase().indexOf(strFilter.toLowerCase()) >= 0) {
                            flgLinkFilter = true;
                            break;
                        }
                    }
                    if (flgLinkFilter == false) {
                        linkUrl = strDefaultURL;
                    }
                }

                // The old span is removed first so the range carries only the new one.
                spannable.removeSpan(oURLSpan);
                spannable.setSpan(new URLSpan(linkUrl) {

                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse(getURL());
                        Context context = widget.getContext();

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        // NEW_TASK lets the view's context start the activity even when it is not
                        // an Activity; EXTRA_APPLICATION_ID lets a browser reuse one window for
                        // links from this app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, strStart, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // A negative start or end means the span is no longer attached, and the loop stops
                // instead of handling the remaining spans.
                break;
            }
        }

        return spannable;
    }
}
