/*
 * Downloads the feed at the URL on the calling thread and parses it with the platform DOM parser.
 * Each item element becomes an ArticleHolder built from its title, link and description text. Any
 * network or parse error goes up to the caller.
 */
package com.lanretro.apps.helper;

import com.lanretro.apps.models.base.ArticleHolder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the items of an RSS 2.0 feed.
 */
public class RssReader {
    private final String url;

    public RssReader(String url) {
        this.url = url;
    }

    public List<ArticleHolder> getItems() throws Exception {
        List<ArticleHolder> items = new ArrayList<>();
        try (InputStream in = new URL(url).openStream()) {
            Document feed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // getElementsByTagName searches the whole document, so item elements at any depth are
            // counted.
            NodeList nodes = feed.getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                items.add(new ArticleHolder(text(item, "title"), text(item, "link"), text(item, "description")));
            }
        }
        return items;
    }

    private static String text(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        // A missing tag gives "". Only the first match under the item is used, and its text is
        // trimmed.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
