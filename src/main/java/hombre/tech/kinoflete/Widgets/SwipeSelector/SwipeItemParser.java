/*
 * Reads item elements from an XML resource into a list of SwipeItem objects, taking their value,
 * title and description attributes. Each attribute may hold literal text or a string resource
 * reference. parse walks the parser's events once, and currentItem carries the entry being filled
 * from an item start tag to its matching end tag.
 */
package hombre.tech.kinoflete.Widgets.SwipeSelector;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

final class SwipeItemParser {

    private final Context context;
    private final XmlResourceParser xmlParser;
    private final List<SwipeItem> items;

    private SwipeItem currentItem;
    private int eventType;

    SwipeItemParser(Context context, int resId) {
        this.context = context;
        xmlParser = context.getResources().getXml(resId);
        items = new ArrayList<>();
    }

    /**
     * getAttributeResourceValue returns the default 0 when the attribute is not a resource
     * reference. A non-zero id is resolved through getString, giving localized text; otherwise the
     * raw attribute text is returned.
     */
    private String readAttribute(int index) {
        final int id = xmlParser.getAttributeResourceValue(index, 0);

        if (id != 0) {
            return context.getString(id);
        }
        return xmlParser.getAttributeValue(index);
    }

    final List<SwipeItem> parse() {
        try {
            // The first next moves past the start-of-document event before the loop begins.
            xmlParser.next();
            eventType = xmlParser.getEventType();

            while (eventType != XmlResourceParser.END_DOCUMENT) {

                if (eventType == XmlResourceParser.START_TAG && "item".equals(xmlParser.getName())) {
                    // Because of this null check, an item start tag met while another item is
                    // still open keeps filling the open item instead of starting a new one.
                    if (currentItem == null) {
                        currentItem = new SwipeItem();
                    }

                    for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
                        // Attribute names other than these three are ignored, and a field with no
                        // attribute stays null. A null description later makes the adapter hide
                        // the description view.
                        switch(xmlParser.getAttributeName(i)) {
                            case "value":
                                currentItem.setValue(readAttribute(i));
                                break;
                            case "title":
                                currentItem.setTitle(readAttribute(i));
                                break;
                            case "description":
                                currentItem.setDescription(readAttribute(i));
                                break;
                        }
                    }

                } else if (eventType == XmlResourceParser.END_TAG && "item".equals(xmlParser.getName()) &&
                        currentItem != null) {
                    // An entry is added only on an item end tag while one is open. Clearing
                    // currentItem makes the next start tag begin a fresh entry.
                    items.add(currentItem);
                    currentItem = null;
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            // Both exception kinds become the unchecked SwipeItemParserException, so callers need
            // no throws clause. The finally block closes the parser in either case.
            e.printStackTrace();
            throw new SwipeItemParserException();

        } catch (IOException e) {
            e.printStackTrace();
            throw new SwipeItemParserException();
        } finally {
            xmlParser.close();
        }
        return items;
    }

    /**
     * Carries neither a message nor a cause.
     */
    class SwipeItemParserException extends RuntimeException {
    }
}
