/*
 * Shows a rule text from a string resource as indented lines. The text is parsed as XML into a
 * flat list, and each entry becomes a TextView whose size and margins follow its nesting depth.
 * onCreate sets the layout and calls initView, which sets up the toolbar, creates the handler and
 * fills the container from parseNodes. parseNodes tracks depth with a counter that each ul start
 * tag raises and each ul end tag lowers; every other start tag yields one entry with its text.
 * onDestroy clears the handler that initView created.
 */
package com.torsazo.companion.device;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torsazo.log.page.PageTracker;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.ActionBar;
import app.core.Analytics2;
import app.core.BaseActivity;
import app.core.DrawableIds;
import app.core.IdRes;
import app.core.LayoutIds2;
import app.core.Logger2;
import app.core.StringIds;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PiiAlterActivity extends BaseActivity {
    public LinearLayout container;
    /**
     * Created on the main looper in initView; onDestroy removes everything queued on it.
     */
    public Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activity_pii_alter);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().getPageTracker("companion");
    }

    public final void initView() {
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean hadBack = true;
            // Up navigation is enabled only when the layout already supplied an icon; when the
            // back icon is set here instead, hadBack becomes false.
            if (toolbar.getNavigationIcon() == null) {
                toolbar.setNavigationIcon(DrawableIds.ic_back);
                hadBack = false;
            }
            actionBar.setDisplayHomeAsUpEnabled(hadBack);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        handler = new Handler(getMainLooper());

        String pii_rule = this.getString(StringIds.pii_rule);
        container = (LinearLayout) findViewById(IdRes.pii_container);
        List<IndentedText> pii_node = parseNodes(pii_rule);
        for (int i = 0; i < pii_node.size(); i++) {
            IndentedText node = pii_node.get(i);
            if (node == null) {
                continue;
            }
            TextView textView = (TextView) LayoutInflater.from(this).inflate(
                    LayoutIds2.item_pii_text, null);
            ViewGroup.MarginLayoutParams mlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setText(node.text);
            // With depth 1 (outside any ul): 17sp text, top and bottom margin 22, left margin 80.
            // With depth 2: 17sp, 15, 160. With depth 3: 15sp, 15, 240.
            int size = node.indent == 3 ? 15 : 17;
            int top = node.indent < 2 ? 22 : 15;
            int paddingLeft = node.indent * 80;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            Logger2.debug("PiiAlterActivity", "node.indent: " + node.indent + "   " + node.text);
            // The margins are raw pixel values, while the text size above is in sp.
            mlp.setMargins(paddingLeft, top, 40, top);
            container.addView(textView, mlp);
        }
    }

    /**
     * The depth starts at 1, so text outside any ul gets indent 1 and the first ul level gets 2. A
     * parse or read error is logged and the entries collected so far are returned, so malformed
     * input gives a partial or empty list.
     */
    public List<IndentedText> parseNodes(String xmlString) {
        List<IndentedText> nodes = new ArrayList<IndentedText>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlString));
            int eventType = parser.getEventType();
            int ulCount = 1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        IndentedText node = new IndentedText();
                        String tag = parser.getName();
                        // A ul start tag only deepens the indent and produces no entry.
                        if ("ul".equals(tag)) {
                            ulCount++;
                            Logger2.debug("PiiAlterActivity", "indent: " + ulCount + "  content: " + parser.isEmptyElementTag() + " name: " + tag);
                            break;
                        }

                        // nextText leaves the parser on this element's end tag, so the END_TAG
                        // branch only ever sees ul closings. An element that has child tags makes
                        // nextText throw, which ends parsing through the catch.
                        String content = parser.nextText();
                        node.indent = ulCount;
                        node.text = content;
                        nodes.add(node);
                        Logger2.debug("PiiAlterActivity", "indent: " + ulCount + "  content: " + content + " name: " + tag);
                        break;
                    case XmlPullParser.END_TAG:
                        if ("ul".equals(parser.getName())) {
                            --ulCount;
                            Logger2.debug("PiiAlterActivity", "END_TAG:  indent: " + ulCount + " name: " + parser.getName());
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            Logger2.error("PiiAlterActivity", e.getMessage());
        } catch (IOException e) {
            Logger2.error("PiiAlterActivity", e.getMessage());
        }
        return nodes;
    }


    /**
     * One output line: indent is the ul depth counted from 1, and text is the element's text
     * content.
     */
    public static class IndentedText {
        public int indent;
        public String text;
    }

}
