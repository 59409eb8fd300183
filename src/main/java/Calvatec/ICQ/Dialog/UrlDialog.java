/*
 * Read-only panel that shows a received URL message: onNewItem splits the Message text into a
 * description and a URL and fills two non-editable fields. drawOn paints the field captions and a
 * boxed "Response Action" frame around the button row. Pressing Go To URL runs openUrl, which
 * passes the URL to SessionManager.openBrowser only when isBrowsableUrl accepts it, then
 * dispatches event 112 to the owner dialog.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.GeneralUI.MaxLengthTextArea;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public final class UrlDialog extends DialogPanel
  implements PaintDelegate
{
  Message reply;
  String description;
  String url;
  PaintPanel descriptionPanel;
  PaintPanel buttonPanel;
  Button goButton;
  MaxLengthTextArea descriptionField;
  MaxLengthTextField urlField;

  UrlDialog(TaskDialog dialog)
  {
    super(dialog);
    initUi();
  }

  void initUi() {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);
    constraints.fill = 1;
    constraints.gridwidth = 0;
    this.descriptionPanel = new PaintPanel(this);
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagConstraints panelConstraints = new GridBagConstraints();
    this.descriptionPanel.setLayout(panelLayout);
    panelConstraints.fill = 1;
    panelConstraints.gridwidth = 0;
    panelConstraints.insets = new Insets(20, 5, 0, 5);
    this.descriptionField = new MaxLengthTextArea("", 2, 50, 3, 450);

    panelLayout.setConstraints(this.descriptionField, panelConstraints);
    this.descriptionPanel.add(this.descriptionField);
    this.urlField = new MaxLengthTextField(54);
    panelLayout.setConstraints(this.urlField, panelConstraints);
    this.descriptionPanel.add(this.urlField);
    layout.setConstraints(this.descriptionPanel, constraints);
    add(this.descriptionPanel);
    this.buttonPanel = new PaintPanel(this);
    this.buttonPanel.setLayout(new FlowLayout(0, 50, 15));
    this.buttonPanel.add(this.goButton = new Button("Go To URL"));
    layout.setConstraints(this.buttonPanel, constraints);
    add(this.buttonPanel);
    this.descriptionField.setEditable(false);
    this.urlField.setEditable(false);
    TaskDialog.whitenTextFields(this);
  }

  public void drawOn(Graphics g, Component panel) {
    if (panel == this.descriptionPanel) {
      this.descriptionPanel.getBounds();
      g.setFont(DialogPaint.defaultFont);
      Point location = this.descriptionField.getLocation();
      // Captions are drawn 2 pixels above each field's top-left corner, so they follow the fields
      // wherever the layout puts them.
      g.drawString("URL Description:", location.x, location.y - 2);
      location = this.urlField.getLocation();
      g.drawString("URL:", location.x, location.y - 2);
    }
    if (panel == this.buttonPanel) {
      Rectangle bounds = this.buttonPanel.getBounds();
      DialogPaint.drawColoredBox(g, "Response Action: ", 5, 5, bounds.width - 10, bounds.height - 10, DialogPaint.fillColor);
    }
  }

  /**
   * Event id 1001 is java.awt.Event.ACTION_EVENT; the method returns true for every event, so none
   * is passed further up.
   */
  public boolean handleEvent(Event event)
  {
    if ((event.id == 1001) && (event.target == this.goButton))
      openUrl();
    return true;
  }

  void openUrl() {
    if (!isBrowsableUrl(this.url))
      return;
    SessionManager.openBrowser(this.url);
    // Event 112 reaches the owner only after a browser open was attempted; a rejected URL
    // dispatches nothing.
    this.owner.getDispatcher().dispatch(this.owner, 112, 0, null);
  }

  /**
   * Rejects null, and rejects an explicit scheme other than http, https or ftp, compared
   * case-insensitively. Text with no colon, a leading colon, or a prefix that is not scheme syntax
   * (a letter, then letters, digits, '+' or '-') counts as having no scheme and is accepted. For
   * example "javascript:x" gives false, "HTTP:x" true, and "a.b:80" true because '.' ends the
   * scheme check.
   */
  private static boolean isBrowsableUrl(String url) {
    if (url == null)
      return false;
    String text = url.trim();
    int colon = text.indexOf(':');
    if (colon <= 0)
      return true;
    for (int j = 0; j < colon; j++) {
      char c = text.charAt(j);
      boolean isLetter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
      if (!isLetter && (j == 0 || !((c >= '0' && c <= '9') || c == '+' || c == '-')))
        return true;
    }
    String scheme = text.substring(0, colon).toLowerCase();
    return scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp");
  }

  public int onNewItem(int request, Object newItem) {
    this.reply = ((Message)newItem);
    // description and URL are separated by U+FFFE
    int separator = this.reply.text.indexOf('\uFFFE');
    // Only the first separator splits; everything after it, further separators included, becomes
    // the URL. Without one, the whole text is the description and the URL is empty.
    if (separator != -1) {
      this.description = this.reply.text.substring(0, separator);
      this.url = this.reply.text.substring(separator + 1);
    } else {
      this.description = this.reply.text;
      this.url = "";
    }
    this.descriptionField.setText(this.description);
    this.urlField.setText(this.url);

    return 0;
  }
}
