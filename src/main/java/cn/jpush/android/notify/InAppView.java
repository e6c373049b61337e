/*
 * Builds a full-screen popup in code: a grey-bordered column with a coloured title bar holding an
 * icon and a title, a scrolling middle section, and a bottom bar with two buttons each half the
 * screen wide. The middle section holds, top to bottom, a header, three small info lines beside a
 * row of icons and a random count, a footer, body text and a fixed-size image. Labels and asset
 * file names are read by index from the static strings table, which is filled once when the class
 * loads, before any constructor runs. showWebPage later replaces the middle section's contents
 * with a JavaScript-enabled WebView wired to the PushMessage listener, and destroy releases that
 * WebView.
 */
package cn.jpush.android.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.device.Logger;
import cn.jpush.android.ui.JsBridge;
import cn.jpush.android.ui.WebClient;

import java.io.IOException;
import java.util.Random;

public final class InAppView extends LinearLayout
{
  /**
   * Filled by the static block and indexed by number: 0 is the suffix of the count text, 1 the
   * WebView text encoding, 2 a log prefix, 3 the JavaScript interface name, 4, 7, 8 and 9 asset
   * file names, and 5, 6, 10 and 11 visible labels.
   */
  private static final String[] strings;
  private Context context;
  Bitmap bitmapAlt;
  Bitmap bitmapBlank;
  /**
   * Loaded in the constructor from assets strings[8] and strings[7] and read by addImageRow;
   * either may stay null if its asset cannot be read.
   */
  private Bitmap iconOn = null;
  private Bitmap iconOff = null;
  /**
   * Row of patterns chosen at random in the constructor; in each pair, 0 selects iconOn and any
   * other value selects iconOff for one of the two last icons in the row.
   */
  private int patternIndex = 0;
  int[][] patterns = { { 0, 0 }, { 1, 1 }, { 0, 1 } };
  /**
   * Width in pixels, used to give each bottom button half the screen; density converts the content
   * image size from dp to pixels.
   */
  private int screenWidth;
  private float density;
  private LinearLayout rootLayout;
  private LinearLayout titleBar;
  ImageView appIcon;
  private TextView titleText;
  private ScrollView scrollView;
  private LinearLayout contentLayout;
  private TextView headerText;
  private TextView infoTextOne;
  private TextView infoTextTwo;
  private TextView infoTextThree;
  private LinearLayout actionLayout;
  private TextView footerText;
  private TextView bodyText;
  private LinearLayout imageLayout;
  ImageView contentImage;
  private LinearLayout buttonLayout;
  private Button leftButton;
  private Button rightButton;
  private WebView webView;
  Handler handler = new PopupHandler(this);
  /**
   * Passed to JsBridge and WebClient when showWebPage builds the WebView.
   */
  private PushMessage listener;

  // Decodes the XOR-masked string table
  static
  {
    // Twelve slots: the default branch fills slot 0, then steps 0 to 10 fill slots 1 to 11, and
    // the last step publishes the array as strings.
    String[] decoded = new String[12];
    int index = 0;
    String encoded = "";
    // Step starts at -1 so the first decoded value goes through the default branch of the switch
    // below.
    int step = -1;
    outer:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int phase;
      // Both phases end up in the XOR loop; phase 1 first checks whether every char has already
      // been processed, and phase 0 processes one char.
      if (length <= 1)
        phase = 0;
      else
        phase = 1;
      while (true)
      {
        if (phase == 0)
        {
          int current = position;
          char[] buffer = chars;
          while (true)
          {
            char original = buffer[position];
            int key;
            // The key cycles with the char position modulo 5; for example position 7 gives 7 % 5 =
            // 2, so that char is XORed with 2.
            switch (current % 5)
            {
            case 0:
              key = 65;
              break;
            case 1:
              key = 68;
              break;
            case 2:
              key = 2;
              break;
            case 3:
              key = 91;
              break;
            default:
              key = 70;
              break;
            }
            buffer[position] = (char)(key ^ original);
            position = current + 1;
            // Leaves after a single char so phase 1 can test whether position has reached the end.
            if (length != 0)
              break;
            buffer = chars;
            current = position;
            position = length;
          }
          phase = 1;
          continue;
        }
        if (length <= position)
        {
          // The finished chars become an interned string stored at the current index; the step
          // then selects the next index and the next encoded input.
          String value = new String(chars).intern();
          switch (step)
          {
          case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            step = 1;
            continue outer;
          case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            step = 2;
            continue outer;
          case 2:
            decoded[index] = value;
            index = 4;
            encoded = "";
            step = 3;
            continue outer;
          case 3:
            decoded[index] = value;
            index = 5;
            encoded = "";
            step = 4;
            continue outer;
          case 4:
            decoded[index] = value;
            index = 6;
            encoded = "";
            step = 5;
            continue outer;
          case 5:
            decoded[index] = value;
            index = 7;
            encoded = "";
            step = 6;
            continue outer;
          case 6:
            decoded[index] = value;
            index = 8;
            encoded = "";
            step = 7;
            continue outer;
          case 7:
            decoded[index] = value;
            index = 9;
            encoded = "";
            step = 8;
            continue outer;
          case 8:
            decoded[index] = value;
            index = 10;
            encoded = "";
            step = 9;
            continue outer;
          case 9:
            decoded[index] = value;
            index = 11;
            encoded = "";
            step = 10;
            continue outer;
          case 10:
            decoded[index] = value;
            strings = decoded;
            break outer;
          default:
            decoded[index] = value;
            index = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        }
        phase = 0;
      }
    }
  }

  /**
   * Builds the whole view tree; the order of the addView calls sets the on-screen order of the
   * rows. Raw numbers follow Android constants: -1 is MATCH_PARENT, -2 WRAP_CONTENT, orientation 1
   * vertical and 0 horizontal, gravity 17 centre.
   */
  public InAppView(Context paramContext, PushMessage paramPushMessage)
  {
    super(paramContext, null);
    Logger.rotate();
    this.context = paramContext;
    this.listener = paramPushMessage;
    this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    this.density = this.context.getResources().getDisplayMetrics().density;
    // A failed open is ignored and leaves the icons null; both share one try, so if strings[8]
    // cannot be opened, iconOff is not loaded either.
    try
    {
      this.iconOn = BitmapFactory.decodeStream(this.context.getAssets().open(strings[8]));
      this.iconOff = BitmapFactory.decodeStream(this.context.getAssets().open(strings[7]));
    }
    catch (IOException localIOException1)
    {
    }
    Random localRandom = new Random();
    // Picked once per view, so the icon row stays the same for this popup.
    this.patternIndex = localRandom.nextInt(this.patterns.length);
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);
    setLayoutParams(localLayoutParams1);
    setOrientation(1);
    setPadding(5, 5, 5, 5);
    this.rootLayout = new LinearLayout(this.context);
    this.rootLayout.setOrientation(1);
    this.rootLayout.setGravity(17);
    // One pixel of padding over the grey background leaves a thin grey border around the content.
    this.rootLayout.setPadding(1, 1, 1, 1);
    this.rootLayout.setBackgroundColor(Color.rgb(117, 117, 117));
    addView(this.rootLayout, localLayoutParams1);
    // Heights and sizes here are raw pixels and are not scaled by density: a 75 px title bar
    // holding a 72 x 72 icon.
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, 75);
    this.titleBar = new LinearLayout(this.context);
    this.titleBar.setBackgroundColor(Color.rgb(0, 160, 200));
    this.titleBar.setPadding(5, 5, 5, 5);
    this.titleBar.setOrientation(0);
    this.titleBar.setGravity(17);
    this.rootLayout.addView(this.titleBar, localLayoutParams2);
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(72, 72);
    this.appIcon = new ImageView(this.context);
    this.appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    try
    {
      Bitmap localBitmap3 = BitmapFactory.decodeStream(this.context.getAssets().open(strings[4]));
      if (localBitmap3 != null)
        this.appIcon.setImageBitmap(localBitmap3);
    }
    catch (IOException localIOException2)
    {
    }
    this.titleBar.addView(this.appIcon, localLayoutParams3);
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
    this.titleText = new TextView(this.context);
    this.titleText.setMaxEms(10);
    this.titleText.setMaxLines(1);
    this.titleText.setSingleLine(true);
    // -16777216 is 0xFF000000, opaque black.
    this.titleText.setTextColor(-16777216);
    this.titleText.setPadding(15, 0, 0, 0);
    this.titleText.setTextSize(20.0F);
    this.titleBar.addView(this.titleText, localLayoutParams4);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -2);
    this.scrollView = new ScrollView(this.context);
    // Weight 1 makes the scroll view take all the height left between the title bar and the button
    // bar.
    localLayoutParams5.weight = 1.0F;
    this.rootLayout.addView(this.scrollView, localLayoutParams5);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(-1, -2);
    this.contentLayout = new LinearLayout(this.context);
    this.contentLayout.setOrientation(1);
    this.scrollView.addView(this.contentLayout, localLayoutParams6);
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-1, -2);
    // A 1-pixel top margin leaves a gap between rows; the same parameters are reused for the
    // footer.
    localLayoutParams7.setMargins(0, 1, 0, 0);
    this.headerText = new TextView(this.context);
    this.headerText.setPadding(20, 5, 0, 5);
    this.headerText.setBackgroundColor(Color.rgb(229, 229, 229));
    this.headerText.setText(strings[10]);
    this.headerText.setTextColor(-16777216);
    this.headerText.setTextSize(15.0F);
    this.contentLayout.addView(this.headerText, localLayoutParams7);
    LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams8.setMargins(0, 1, 0, 0);
    LinearLayout localLinearLayout1 = new LinearLayout(this.context);
    localLinearLayout1.setBackgroundColor(Color.rgb(247, 248, 249));
    localLinearLayout1.setGravity(17);
    this.contentLayout.addView(localLinearLayout1, localLayoutParams8);
    // The three info lines share params9; weight 1 in params10 lets their column take the width
    // not used by actionLayout.
    LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(-2, -2);
    LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams10.weight = 1.0F;
    LinearLayout localLinearLayout2 = new LinearLayout(this.context);
    localLinearLayout2.setOrientation(1);
    localLinearLayout1.addView(localLinearLayout2, localLayoutParams10);
    this.infoTextOne = new TextView(this.context);
    this.infoTextOne.setPadding(20, 10, 5, 5);
    this.infoTextOne.setTextColor(-16777216);
    this.infoTextOne.setTextSize(12.0F);
    localLinearLayout2.addView(this.infoTextOne, localLayoutParams9);
    this.infoTextTwo = new TextView(this.context);
    this.infoTextTwo.setPadding(20, 5, 5, 5);
    this.infoTextTwo.setTextColor(-16777216);
    this.infoTextTwo.setTextSize(12.0F);
    localLinearLayout2.addView(this.infoTextTwo, localLayoutParams9);
    this.infoTextThree = new TextView(this.context);
    this.infoTextThree.setPadding(20, 5, 5, 10);
    this.infoTextThree.setTextColor(-16777216);
    this.infoTextThree.setTextSize(12.0F);
    localLinearLayout2.addView(this.infoTextThree, localLayoutParams9);
    LinearLayout.LayoutParams localLayoutParams11 = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams10.weight = 1.0F;
    this.actionLayout = new LinearLayout(this.context);
    this.actionLayout.setOrientation(1);
    this.actionLayout.setGravity(17);
    this.actionLayout.setPadding(0, 0, 100, 0);
    localLinearLayout1.addView(this.actionLayout, localLayoutParams11);
    // Runs after the icon bitmaps are loaded at the top of the constructor, because the row reads
    // them.
    addImageRow(this.actionLayout);
    this.footerText = new TextView(this.context);
    this.footerText.setBackgroundColor(Color.rgb(229, 229, 229));
    this.headerText.setTextSize(15.0F);
    this.footerText.setPadding(20, 5, 5, 5);
    this.footerText.setTextColor(-16777216);
    this.footerText.setText(strings[5]);
    this.contentLayout.addView(this.footerText, localLayoutParams7);
    LinearLayout.LayoutParams localLayoutParams12 = new LinearLayout.LayoutParams(-1, -2);
    localLayoutParams12.setMargins(0, 1, 0, 0);
    this.bodyText = new TextView(this.context);
    this.bodyText.setBackgroundColor(Color.rgb(247, 248, 249));
    this.bodyText.setTextSize(12.0F);
    this.bodyText.setPadding(20, 20, 20, 20);
    this.bodyText.setTextColor(-16777216);
    this.contentLayout.addView(this.bodyText, localLayoutParams12);
    LinearLayout.LayoutParams localLayoutParams13 = new LinearLayout.LayoutParams(-1, -2);
    this.imageLayout = new LinearLayout(this.context);
    this.imageLayout.setOrientation(1);
    this.imageLayout.setGravity(17);
    this.imageLayout.setPadding(0, 20, 0, 0);
    this.contentLayout.addView(this.imageLayout, localLayoutParams13);
    // 220 x 300 dp converted to pixels; for example density 2.0 gives 440 x 600 px.
    LinearLayout.LayoutParams localLayoutParams14 = new LinearLayout.LayoutParams((int)(220.0F * this.density), (int)(300.0F * this.density));
    this.contentImage = new ImageView(this.context);
    this.contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
    try
    {
      Bitmap localBitmap2 = BitmapFactory.decodeStream(this.context.getAssets().open(strings[9]));
      if (localBitmap2 != null)
        this.contentImage.setImageBitmap(localBitmap2);
    }
    catch (IOException localIOException3)
    {
    }
    this.imageLayout.addView(this.contentImage, localLayoutParams14);
    LinearLayout.LayoutParams localLayoutParams15 = new LinearLayout.LayoutParams(-1, -2);
    this.buttonLayout = new LinearLayout(this.context);
    this.buttonLayout.setBackgroundColor(Color.rgb(0, 160, 200));
    this.buttonLayout.setPadding(5, 5, 5, 5);
    this.buttonLayout.setOrientation(0);
    this.buttonLayout.setGravity(17);
    this.rootLayout.addView(this.buttonLayout, localLayoutParams15);
    // For example a 1080 px wide screen gives each button 540 px.
    int halfWidth = this.screenWidth / 2;
    LinearLayout.LayoutParams localLayoutParams16 = new LinearLayout.LayoutParams(halfWidth, -2);
    this.leftButton = new Button(this.context);
    this.leftButton.setText(strings[6]);
    this.buttonLayout.addView(this.leftButton, localLayoutParams16);
    this.rightButton = new Button(this.context);
    this.rightButton.setText(strings[11]);
    this.buttonLayout.addView(this.rightButton, localLayoutParams16);
  }

  /**
   * Adds a centred horizontal row of five icons to the given layout, then a text line under it.
   * With iconOn present, three iconOn come first, then two icons chosen by the selected pattern;
   * for example pattern {0, 1} gives on, on, on, on, off. If iconOn is null the first three are
   * skipped and a pattern 0 entry gets a null bitmap.
   */
  private void addImageRow(LinearLayout paramLinearLayout)
  {
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-2, -2);
    LinearLayout localLinearLayout = new LinearLayout(this.context);
    localLinearLayout.setOrientation(0);
    localLinearLayout.setGravity(17);
    paramLinearLayout.addView(localLinearLayout, localLayoutParams1);
    if (this.iconOn != null)
      for (int i = 0; i < 3; i++)
      {
        ImageView localImageView4 = new ImageView(this.context);
        localImageView4.setImageBitmap(this.iconOn);
        localLinearLayout.addView(localImageView4, localLayoutParams1);
      }
    // Every entry in patterns has two elements, so the two-icon branch is the one taken for them.
    int[] arrayOfInt = this.patterns[this.patternIndex];
    if (arrayOfInt.length == 2)
    {
      ImageView localImageView1 = new ImageView(this.context);
      Bitmap localBitmap = arrayOfInt[0] == 0 ? this.iconOn : this.iconOff;
      localImageView1.setImageBitmap(localBitmap);
      localLinearLayout.addView(localImageView1, localLayoutParams1);
      ImageView localImageView2 = new ImageView(this.context);
      Bitmap localBitmap2 = arrayOfInt[1] == 0 ? this.iconOn : this.iconOff;
      localImageView2.setImageBitmap(localBitmap2);
      localLinearLayout.addView(localImageView2, localLayoutParams1);
    }
    else
    {
      for (int j = 0; j < 2; j++)
      {
        ImageView localImageView3 = new ImageView(this.context);
        localImageView3.setImageBitmap(this.iconOff);
        localLinearLayout.addView(localImageView3, localLayoutParams1);
      }
    }
    Random localRandom = new Random();
    TextView localTextView = new TextView(this.context);
    localTextView.setPadding(10, 5, 5, 5);
    localTextView.setTextSize(15.0F);
    // nextInt(2000) returns 0 to 1999, so the number shown runs from 200 to 2199, followed by
    // strings[0].
    localTextView.setText(String.valueOf(localRandom.nextInt(2000) + 200) + strings[0]);
    paramLinearLayout.addView(localTextView, localLayoutParams1);
  }

  /**
   * Does nothing until showWebPage has created a WebView.
   */
  public final void destroy()
  {
    if (this.webView != null)
      this.webView.destroy();
  }

  /**
   * The right button is the one showWebPage leaves visible, so this listener is the way out of the
   * web page view.
   */
  public final void setRightClickListener(View.OnClickListener paramOnClickListener)
  {
    if (this.rightButton != null)
      this.rightButton.setOnClickListener(paramOnClickListener);
  }

  /**
   * Hides the title bar, removes every row built by the constructor from contentLayout and puts a
   * new WebView in their place. Each call creates a new WebView and stores it in webView. The two
   * boolean parameters are not read.
   */
  public final void showWebPage(String paramString, boolean paramBoolean1, boolean paramBoolean2)
  {
    new StringBuilder(strings[2]).append(paramString).toString();
    Logger.rotate();
    if (this.contentLayout != null)
    {
      this.titleBar.setVisibility(8);
      this.contentLayout.removeAllViews();
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
      localLayoutParams.weight = 1.0F;
      this.webView = new WebView(this.context);
      // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so together with clearCache the page is fetched
      // from the network rather than from cache.
      this.webView.clearCache(true);
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setDefaultTextEncodingName(strings[1]);
      this.webView.getSettings().setSupportZoom(true);
      this.webView.getSettings().setCacheMode(2);
      // Page scripts can reach the JsBridge under the name strings[3]; it and the WebClient both
      // receive the listener.
      this.webView.addJavascriptInterface(new JsBridge(this.context, this.listener), strings[3]);
      this.webView.setWebViewClient(new WebClient(this.listener));
      this.webView.loadUrl(paramString);
      this.webView.requestFocus();
      this.contentLayout.addView(this.webView, localLayoutParams);
      // 8 is GONE and 0 is VISIBLE, leaving only the right button in the bottom bar.
      this.leftButton.setVisibility(8);
      this.rightButton.setVisibility(0);
    }
  }

  @Override
  protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }

  @Override
  protected final void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
  }
}
