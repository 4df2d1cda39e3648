/*
 * Drives a splash, sound-prompt and leaderboard canvas: paint steps through the state byte (logo,
 * sound choice, front screen, connecting animation), while a background thread started by
 * showNotify repaints it and, when submitting is set, performs one HTTP exchange chosen by
 * game.stage. Stage 1 sends the player's score and move counts and reads back a rank. Stage 2
 * fetches the leaderboard: sendRequest returns its body and leaves its field lengths in
 * responseHeader for parseScores. pause is the shared wait/notify point: hideNotify clears running
 * so the thread parks, and showNotify sets it and wakes the thread. Network failures go through
 * showError, which resets the shared flags and switches to screen 120.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class ScoreCanvas
  extends Canvas
  implements Runnable
{
  /**
   * Owner of the shared state used here: stage, confirmed, scoreSent, display, menuList and the
   * text table read by lookup.
   */
  private FarCryy game;
  private Font smallFont = Font.getFont(Font.FACE_SYSTEM, 0, 8);
  private int width;
  private int height;
  private Thread thread;
  private boolean running;
  /**
   * Screen drawn by paint: 0 logo, 1 sound prompt, 2 front image, 5 connecting animation;
   * keyPressed moves 1 to 2.
   */
  byte state = (byte)0;
  /**
   * Repaints spent on the logo; paint leaves state 0 once this passes 50.
   */
  private byte tick = 0;
  /**
   * Milliseconds run waits between repaints; the logo screen sets it to 1 and the front screen
   * back to 100.
   */
  private int sleepTime = 0;
  Image logoImage;
  Image frontImage;
  Image connectingImage;
  Image connectingBarImage;
  Image popupImage;
  Image commandImage;
  Image connectingBackImage;
  Player welcomeSound;
  /**
   * Value of the "header1" response header from the last successful request, read by parseScores
   * as the '#' separated field lengths.
   */
  private String responseHeader = "";
  /**
   * Three move counts per leaderboard row, parallel to names and scores.
   */
  int[][] entries;
  String[] names;
  int[] scores;
  String scorerName;
  String mdn;
  int points;
  /**
   * Rank parsed from a stage 1 reply, or -1 when the reply was not a number or no request has
   * finished.
   */
  int rank = -1;
  /**
   * Sent as m1, m2 and m3 with a score submission.
   */
  int[] moveCounts = new int[3];
  /**
   * Set by parseScores when the leaderboard reply carries no rows.
   */
  boolean empty = false;
  /**
   * When true, the run loop reloads the network images and performs the request chosen by
   * game.stage; it is cleared before the request so each request is sent once.
   */
  boolean submitting;
  /**
   * X positions the connecting bar cycles through, one per paint, at height barY.
   */
  private int[] barPositions = { 82, 103, 124, 145 };
  private int barY = 174;
  int barFrame = 0;
  private boolean busy;
  private int pending = -1;
  
  public ScoreCanvas(FarCryy farCry)
  {
    game = farCry;
    
    // Must come before reading canvasWidth and canvasHeight, which it sets for this canvas.
    game.updateCanvasSize(this);
    width = game.canvasWidth;
    height = game.canvasHeight;
    
    System.out.println("welcome canbvsas 11111111111");
    
    sleepTime = 100;
    loadImages();
    setFullScreenMode(true);
    // A failed load leaves welcomeSound null; showNotify tries again.
    try
    {
      welcomeSound = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.amr")), "audio/amr");
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Clears every image field, then loads either the network set (popup, front and connecting
   * images) when submitting, or the menu set (front, logo, popup, command); one failed load skips
   * the rest and leaves those fields null, which paint refills lazily.
   */
  public final void loadImages()
  {
    try
    {
      logoImage = null;
      frontImage = (this.popupImage = this.commandImage = null);
      connectingBarImage = null;
      connectingBackImage = null;
      connectingImage = null;
      if (submitting)
      {
        popupImage = Image.createImage("/popup.png");
        frontImage = Image.createImage("/front.jpg");
        connectingImage = Image.createImage("/connecting.png");
        connectingBarImage = Image.createImage("/connectingbar.png");
        connectingBackImage = Image.createImage("/connectingback.png");
        Image.createImage("/jali.png");
      }
      else
      {
        frontImage = Image.createImage("/front.jpg");
        Image.createImage("/lcgback.png");
        logoImage = Image.createImage("/logo.jpg");
        popupImage = Image.createImage("/popup.png");
        commandImage = Image.createImage("/command.png");
      }
    }
    catch (Exception ignored) {}
  }
  
  /**
   * The thread is started once; later calls only set running and wake the parked thread through
   * pause(-1).
   */
  public final void showNotify()
  {
    if (welcomeSound == null) {
      try
      {
        welcomeSound = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.amr")), "audio/amr");
      }
      catch (Exception ignored) {}
    }
    running = true;
    if (thread == null)
    {
      thread = new Thread(this);
      thread.start();
    }
    // Wakes run if it is waiting in pause(0) after hideNotify.
    pause(-1);
  }
  
  public final void hideNotify()
  {
    // The player is released only when sound is not muted; a null player throws into the empty
    // catch, so running is still cleared below.
    try
    {
      if (!game.gameState.soundMuted)
      {
        welcomeSound.deallocate();
        welcomeSound.stop();
        welcomeSound.close();
        welcomeSound = null;
      }
    }
    catch (Exception ignored) {}
    System.gc();
    running = false;
  }
  
  /**
   * Loops while thread still refers to this thread; each pass with running set does any pending
   * request, waits sleepTime ms and repaints, and a pass without running parks in pause(0) until
   * showNotify.
   */
  public final void run()
  {
    Thread current = Thread.currentThread();
    while (thread == current) {
      if (running)
      {
        if (submitting)
        {
          // Loads the connecting images and starts the menu list's own animation at 150 ms per
          // frame before the blocking request.
          loadImages();
          game.menuList.running = true;
          game.menuList.frameDelay = 150;
          game.menuList.sleepFor(-1);
        }
        if (submitting) {
          if (game.stage == 1)
          {
            // Cleared before the request so the next pass does not send the score again.
            submitting = false;
            String response = "";
            names = null;
            scores = null;
            System.gc();
            rank = -1;
            try
            {
              // Example query: rq=1&mdn=...&scorer_name=a%20b&pts=250&m1=1&m2=2&m3=3, with mdn and
              // name percent-encoded by urlEncode.
              response = sendRequest("rq=1" + "&mdn=" + urlEncode(mdn) + "&scorer_name=" + urlEncode(scorerName) + "&pts=" + points + "&m1=" + moveCounts[0] + "&m2=" + moveCounts[1] + "&m3=" + moveCounts[2]);
            }
            catch (Exception e)
            {
              showAlert("");
            }
            // An empty reply (non-200 status, or a failure already handled by showError) skips the
            // screen change and leaves game.stage as it was.
            if ((response != null) && (response.length() != 0))
            {
              try
              {
                rank = Integer.parseInt(response);
              }
              catch (NumberFormatException e)
              {
                rank = -1;
              }
              // Re-checked after the blocking request so the reset and the switch to screen 1200
              // happen only if the stage is still 1.
              if (game.stage == 1)
              {
                running = false;
                game.menuList.running = false;
                busy = false;
                submitting = false;
                game.stage = 0;
                responseHeader = "";
                game.confirmed = false;
                game.showScreen(1200);
              }
              System.gc();
              busy = false;
            }
          }
          else if (game.stage == 2)
          {
            submitting = false;
            String response = "";
            names = null;
            scores = null;
            System.gc();
            try
            {
              // The row lengths for this reply come back in responseHeader, set by sendRequest.
              response = sendRequest("rq=2");
            }
            catch (Exception e)
            {
              showAlert("");
            }
            if ((response != null) && (response.length() != 0))
            {
              // Fills names, scores and entries, or sets empty.
              parseScores(responseHeader, response);
              if (game.stage == 2)
              {
                running = false;
                game.menuList.running = false;
                busy = false;
                submitting = false;
                game.stage = 0;
                responseHeader = "";
                game.confirmed = false;
                game.showScreen(1201);
              }
              System.gc();
              busy = false;
            }
          }
          else
          {
            busy = false;
          }
        }
        else
        {
          busy = false;
        }
        // Waits on this object's monitor, so a pause(-1) from showNotify cuts the wait short.
        pause(sleepTime);
        repaint();
        continue;
      }
      pause(0);
    }
  }
  
  // The header lists field lengths separated by '#'; the body holds the fields
  // back to back, five per entry: name, score and three move counts.
  private void parseScores(String header, String body)
  {
    int offset = 0;
    int initialized = 0;
    int tokenCount = 0;
    int nameIndex = 0;
    int scoreIndex = 0;
    byte entryIndex = 0;
    int field = 0;
    // No header, a body of "0" or an empty body means no leaderboard; body must not be null here,
    // which run ensures by checking before the call.
    if ((header == null) || (body.compareTo("0") == 0) || (body.length() == 0))
    {
      empty = true;
      return;
    }
    ScoreTokenizer tokenizer = new ScoreTokenizer(header);
    
    frontImage = null;
    int[] lengths = null;
    int separators = 0;
    // Counts '#' characters; with a trailing '#' this equals the number of lengths, e.g.
    // "4#3#1#1#1#" gives 5, which is one entry.
    for (int index = 0; (index = header.indexOf("#", index)) != -1; index++) {
      separators++;
    }
    int lengthCount = separators;
    // Splits the header at each '#'; the text after the last '#' is the final token, empty when
    // the header ends in '#' and then skipped.
    while (!tokenizer.atEnd)
    {
      int end;
      for (end = tokenizer.pos; end < tokenizer.chars.length; end++) {
        if (tokenizer.chars[end] == '#') {
          break;
        }
      }
      String token;
      if (end >= tokenizer.chars.length)
      {
        token = new String(tokenizer.chars, tokenizer.pos, tokenizer.chars.length - tokenizer.pos);
        tokenizer.pos = tokenizer.chars.length;
        tokenizer.atEnd = true;
      }
      else
      {
        token = new String(tokenizer.chars, tokenizer.pos, end - tokenizer.pos);
        tokenizer.pos = end + 1;
      }
      if ((!token.equals("")) && (token != null))
      {
        if (initialized == 0)
        {
          int entryCount;
          // Fewer than five lengths cannot describe a row: shows the error alert and returns to
          // screen 1 without filling the arrays.
          if ((entryCount = lengthCount / 5) == 0)
          {
            Alert alert = new Alert(game.hindiText.lookup("12"));
            alert.setString(game.hindiText.lookup("46"));
            game.display.setCurrent(alert);
            game.stage = 0;
            game.confirmed = false;
            game.showScreen(1);
            return;
          }
          initialized = 1;
          names = null;
          scores = null;
          System.gc();
          names = new String[entryCount];
          scores = new int[entryCount];
          entries = new int[entryCount][3];
          lengths = new int[lengthCount];
        }
        // Tokens beyond the counted separators are dropped; unparsable or negative lengths become
        // 0.
        if (tokenCount < lengths.length)
        {
          int length;
          try
          {
            length = Integer.parseInt(token);
          }
          catch (NumberFormatException e)
          {
            length = 0;
          }
          lengths[(tokenCount++)] = length < 0 ? 0 : length;
        }
      }
    }
    // Still null when the header had no non-empty token.
    if (lengths == null) {
      return;
    }
    // Walks the lengths in order, consuming that many body characters per field and cycling name,
    // score, three move counts; e.g. lengths 4,3,1,1,1 over "abcd250123" give name "abcd", score
    // 250 and moves 1, 2, 3.
    for (int k = 0; k < lengths.length; k++) {
      // A zero length does not advance field, so the next length fills the same slot.
      if (lengths[k] != 0) {
        // Stops at the first length that runs past the end of the body, leaving later rows null or
        // zero.
        if (lengths[k] > body.length() - offset) {
          break;
        }
        if ((field == 0) && (nameIndex >= names.length)) {
          break;
        }
        if ((field >= 2) && ((entryIndex < 0) || (entryIndex >= entries.length))) {
          break;
        }
        if (field == 0)
        {
          try
          {
            names[(nameIndex++)] = body.substring(offset, lengths[k] + offset);
          }
          catch (Exception ignored) {}
          field = 1;
        }
        else if (field == 1)
        {
          scores[(scoreIndex++)] = parseField(body, offset, lengths[k]);
          
          field = 2;
        }
        else if (field == 2)
        {
          entries[entryIndex][0] = parseField(body, offset, lengths[k]);
          
          field = 3;
        }
        else if (field == 3)
        {
          entries[entryIndex][1] = parseField(body, offset, lengths[k]);
          
          field = 4;
        }
        else if (field == 4)
        {
          entries[(entryIndex++)][2] = parseField(body, offset, lengths[k]);
          
          field = 0;
        }
        offset += lengths[k];
      }
    }
  }
  
  /**
   * Parses length characters of body from offset; a non-numeric field gives 0.
   */
  private static int parseField(String body, int offset, int length)
  {
    try
    {
      return Integer.parseInt(body.substring(offset, offset + length));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }
  
  // 0 waits until notified, unless running is already set, -1 wakes the waiting thread, anything
  // else waits that many milliseconds.
  private void pause(int millis)
  {
    try
    {
      synchronized (this)
      {
        if (millis == 0) {
          // Checked under the lock, so a showNotify between run's check and here is not missed.
          if (!running) {
            wait();
          }
        } else if (millis == -1) {
          notify();
        } else {
          wait(millis);
        }
      }
    }
    catch (Exception ignored) {}
  }
  
  public final void paint(Graphics graphics)
  {
    try
    {
      graphics.setFont(smallFont);
      FarCryy.flashLights();
      switch (state)
      {
      case 0: 
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0, 0, 0);
        // Anchor 3 is HCENTER|VCENTER, so the logo is centred.
        graphics.drawImage(logoImage, width / 2, height / 2, 3);
        System.out.println("logoscree");
        
        graphics.setColor(0, 0, 0);
        
        // Repaints with tick 0 to 50 only count up; the next repaint moves to state 1, and
        // sleepTime 1 keeps these repaints nearly back to back.
        if (tick <= 50) {
          tick = ((byte)(tick + 1));
        } else {
          state = ((byte)(state + 1));tick = 0;
        }
        sleepTime = 1;
        
        break;
      case 1: 
        // The logo is dropped after the splash; the other images are loaded here if loadImages
        // left them null.
        logoImage = null;
        if (frontImage == null) {
          frontImage = Image.createImage("/front.jpg");
        }
        if (popupImage == null) {
          popupImage = Image.createImage("/popup.png");
        }
        if (commandImage == null) {
          commandImage = Image.createImage("/command.png");
        }
        graphics.drawImage(frontImage, 0, 0, 0);
        graphics.drawImage(popupImage, width / 2, height / 2, 3);
        
        // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) pin the two command images to opposite
        // sides, each pushed 15 px outward.
        graphics.drawImage(commandImage, -15, height + 60, 36);
        
        graphics.drawImage(commandImage, width + 15, height + 60, 40);
        
        String text = game.hindiText.lookup("1");
        // Anchor 17 is TOP|HCENTER; raising by half a font height centres the text vertically on
        // the popup.
        FarCryy.drawShadowedText(graphics, text, width / 2, height / 2 - Font.getDefaultFont().getHeight() / 2, 17);
        
        text = game.hindiText.lookup("2");
        // Anchors 20 (TOP|LEFT) and 24 (TOP|RIGHT) put the two labels at the left and right edges.
        FarCryy.drawShadowedText(graphics, text, 1, height - smallFont.getHeight() + 60, 20);
        
        text = game.hindiText.lookup("3");
        FarCryy.drawShadowedText(graphics, text, width - 1, height - smallFont.getHeight() + 60, 24);
        
        break;
      case 2: 
        graphics.setColor(255, 255, 255);
        sleepTime = 100;
        
        graphics.drawImage(frontImage, 0, 0, 0);
        
        break;
      case 5: 
        graphics.drawImage(frontImage, 0, 0, 0);
        graphics.drawImage(popupImage, width / 2, height / 2, 3);
        if (connectingImage == null) {
          connectingImage = Image.createImage("/connecting.png");
        }
        graphics.drawImage(connectingImage, width / 2, height / 2 - 5, 3);
        
        if (connectingBackImage == null) {
          connectingBackImage = Image.createImage("/connectingback.png");
        }
        graphics.drawImage(connectingBackImage, width / 2, height / 2 + 20, 3);
        
        if (connectingBarImage == null) {
          connectingBarImage = Image.createImage("/connectingbar.png");
        }
        // barFrame cycles 0, 1, 2, 3, 0, so the bar steps across the four barPositions once per
        // repaint.
        graphics.drawImage(connectingBarImage, barPositions[barFrame], barY, 0);
        if (barFrame < 3) {
          barFrame += 1;
        } else {
          barFrame = 0;
        }
        break;
      }
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Shows an alert titled with text "12" and blocks the calling thread for 2 s; called from run,
   * so repaints stop meanwhile.
   */
  private void showAlert(String message)
  {
    Alert alert = new Alert(game.hindiText.lookup("12"));
    alert.setString(message);
    game.display.setCurrent(alert);
    try
    {
      Thread.sleep(2000L);
    }
    catch (Exception ignored) {}
  }
  
  /**
   * In state 1 either soft key picks the sound setting (left unmuted, right muted) and moves to
   * state 2; in state 2 any key stops the loop and hands control back through refreshMode.
   */
  public final void keyPressed(int keyCode)
  {
    if (state == 1)
    {
      if (keyCode == game.leftSoftKey)
      {
        state = 2;
        game.gameState.soundMuted = false;
      }
      if (keyCode == game.rightSoftKey)
      {
        state = 2;
        game.gameState.soundMuted = true;
      }
    }
    else if (state == 2)
    {
      running = false;
      game.refreshMode();
    }
  }
  
  protected final void pointerPressed(int x, int y)
  {
    // Taps in the bottom-left and bottom-right bands act as key codes -6 and -7, which take effect
    // only if they equal game.leftSoftKey or rightSoftKey.
    if ((x >= 0) && (x <= 80) && (y >= 365) && (y <= 400)) {
      keyPressed(-6);
    } else if ((x >= 170) && (x <= 240) && (y >= 365) && (y <= 400)) {
      keyPressed(-7);
    }
    // In state 2 a tap anywhere in the top 320 px ends the screen; the soft-key bands lie below
    // that, so one tap cannot both leave state 1 and end state 2.
    if ((state == 2) && (x >= 0) && (x <= 240) && (y >= 0) && (y <= 320)) {
      keyPressed(-6);
    }
  }
  
  /**
   * Percent-encodes the UTF-8 bytes of value, keeping letters, digits and - _ . *; e.g. a space
   * becomes %20 and é (bytes C3 A9) becomes %C3%A9, and a null value is encoded as the text
   * "null".
   */
  private static String urlEncode(String value)
  {
    String text = String.valueOf(value);
    byte[] bytes;
    try
    {
      bytes = text.getBytes("UTF-8");
    }
    catch (Exception e)
    {
      // Falls back to the platform default encoding when UTF-8 is unavailable.
      bytes = text.getBytes();
    }
    String hex = "0123456789ABCDEF";
    StringBuffer out = new StringBuffer();
    for (int k = 0; k < bytes.length; k++)
    {
      int c = bytes[k] & 0xFF;
      if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))
          || (c == '-') || (c == '_') || (c == '.') || (c == '*'))
      {
        out.append((char)c);
      }
      else
      {
        out.append('%');
        out.append(hex.charAt(c >> 4));
        out.append(hex.charAt(c & 0xF));
      }
    }
    return out.toString();
  }
  
  private String sendRequest(String query)
  {
    HttpConnection connection = null;
    InputStream stream = null;
    String result;
    try
    {
      // The query is appended directly to the Leaderboard-URL application property, so that value
      // must already end where the query begins.
      String url = game.getAppProperty("Leaderboard-URL") + query;
      System.out.println(url);
      
      StringBuffer buffer = new StringBuffer();
      if ((connection = (HttpConnection)Connector.open(url)).getResponseCode() == 200)
      {
        stream = connection.openInputStream();
        
        long length;
        // With a known length, reads exactly that many bytes, otherwise to end of stream; each
        // byte becomes one char, so a multi-byte UTF-8 reply arrives as several chars.
        if ((length = connection.getLength()) != -1L)
        {
          for (int k = 0; k < length; k++)
          {
            int read;
            if ((read = stream.read()) != -1) {
              buffer.append((char)read);
            }
          }
        }
        else
        {
          int read;
          while ((read = stream.read()) != -1)
          {
            stream.available();
            buffer.append((char)read);
          }
        }
        responseHeader = "";
        // Kept for parseScores; getHeaderField returns null when the header is absent, which
        // parseScores treats as no leaderboard.
        responseHeader = connection.getHeaderField("header1");
        
        result = buffer.toString();
      }
      else
      {
        // A non-200 status returns an empty reply without an alert; the finally block still closes
        // the connection.
        return "";
      }
    }
    catch (NullPointerException e)
    {
      // Failures reset the shared flags, alert and switch screens through showError before the
      // empty reply is returned.
      showError();
      return "";
    }
    catch (Exception e)
    {
      showError();
      return "";
    }
    finally
    {
      try
      {
        if (stream != null) {
          stream.close();
        }
        if (connection != null) {
          connection.close();
        }
      }
      catch (Exception ignored) {}
    }
    return result;
  }
  
  /**
   * Clears running, busy, submitting, stage, responseHeader, confirmed and scoreSent, shows the
   * text "46" alert for 2 s on the calling thread, then switches to screen 120.
   */
  private void showError()
  {
    running = false;
    busy = false;
    submitting = false;
    game.stage = 0;
    responseHeader = "";
    game.confirmed = false;
    
    Alert alert = new Alert(game.hindiText.lookup("12"));
    alert.setString(game.hindiText.lookup("46"));
    game.display.setCurrent(alert);
    game.scoreSent = false;
    try
    {
      Thread.sleep(2000L);
    }
    catch (Exception ignored) {}
    game.showScreen(120);
  }
}
