/*
 * A clickable text span that opens the privacy policy page through a browser action handled inside
 * this app, and paints the span in a fixed opaque color.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PrivacyPolicySpan extends ClickableSpan {
  public String text;
  public Context context;

  public PrivacyPolicySpan(String text, Context context) {
    this.text = text;
    this.context = context;
  }

  @Override
  public void onClick(View view) {
   // The overseas check picks between two action names; both are resolved in this app's own
   // package.
   String intentName = AppNameUtils.isOverseas(context) ? "com.torsazo.action.OPEN_BROWSER_OVERSEA"
     : "com.torsazo.action.OPEN_BROWSER";

    Intent intent = new Intent(intentName);
    // setPackage limits resolution to components of this app.
    intent.setPackage(context.getPackageName());
    intent.putExtra("url", "https://docs.example/privacy-policy/index.html");
    context.startActivity(intent);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Only the color is set; skipping super leaves out the default link color and underline.
    ds.setColor(0xFF0BC5B1);
  }
}
