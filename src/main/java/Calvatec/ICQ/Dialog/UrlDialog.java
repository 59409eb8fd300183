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

  UrlDialog(TaskDialog paramTaskDialog)
  {
    super(paramTaskDialog);
    initUi();
  }

  void initUi() {
    GridBagLayout localGridBagLayout1 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints1 = new GridBagConstraints();
    setLayout(localGridBagLayout1);
    localGridBagConstraints1.fill = 1;
    localGridBagConstraints1.gridwidth = 0;
    this.descriptionPanel = new PaintPanel(this);
    GridBagLayout localGridBagLayout2 = new GridBagLayout();
    GridBagConstraints localGridBagConstraints2 = new GridBagConstraints();
    this.descriptionPanel.setLayout(localGridBagLayout2);
    localGridBagConstraints2.fill = 1;
    localGridBagConstraints2.gridwidth = 0;
    localGridBagConstraints2.insets = new Insets(20, 5, 0, 5);
    this.descriptionField = new MaxLengthTextArea("", 2, 50, 3, 450);

    localGridBagLayout2.setConstraints(this.descriptionField, localGridBagConstraints2);
    this.descriptionPanel.add(this.descriptionField);
    this.urlField = new MaxLengthTextField(54);
    localGridBagLayout2.setConstraints(this.urlField, localGridBagConstraints2);
    this.descriptionPanel.add(this.urlField);
    localGridBagLayout1.setConstraints(this.descriptionPanel, localGridBagConstraints1);
    add(this.descriptionPanel);
    this.buttonPanel = new PaintPanel(this);
    this.buttonPanel.setLayout(new FlowLayout(0, 50, 15));
    this.buttonPanel.add(this.goButton = new Button("Go To URL"));
    localGridBagLayout1.setConstraints(this.buttonPanel, localGridBagConstraints1);
    add(this.buttonPanel);
    this.descriptionField.setEditable(false);
    this.urlField.setEditable(false);
    TaskDialog.whitenTextFields(this);
  }

  public void drawOn(Graphics paramGraphics, Component paramComponent) {
    if (paramComponent == this.descriptionPanel) {
      this.descriptionPanel.getBounds();
      paramGraphics.setFont(DialogPaint.defaultFont);
      Point localPoint = this.descriptionField.getLocation();
      paramGraphics.drawString("URL Description:", localPoint.x, localPoint.y - 2);
      localPoint = this.urlField.getLocation();
      paramGraphics.drawString("URL:", localPoint.x, localPoint.y - 2);
    }
    if (paramComponent == this.buttonPanel) {
      Rectangle localRectangle = this.buttonPanel.getBounds();
      DialogPaint.drawColoredBox(paramGraphics, "Response Action: ", 5, 5, localRectangle.width - 10, localRectangle.height - 10, DialogPaint.fillColor);
    }
  }

  public boolean handleEvent(Event paramEvent)
  {
    if ((paramEvent.id == 1001) && (paramEvent.target == this.goButton))
      openUrl();
    return true;
  }

  void openUrl() {
    if (!isBrowsableUrl(this.url))
      return;
    SessionManager.openBrowser(this.url);
    this.owner.getDispatcher().dispatch(this.owner, 112, 0, null);
  }

  private static boolean isBrowsableUrl(String paramString) {
    if (paramString == null)
      return false;
    String str = paramString.trim();
    int i = str.indexOf(':');
    if (i <= 0)
      return true;
    for (int j = 0; j < i; j++) {
      char c = str.charAt(j);
      boolean bool = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
      if (!bool && (j == 0 || !((c >= '0' && c <= '9') || c == '+' || c == '-')))
        return true;
    }
    String scheme = str.substring(0, i).toLowerCase();
    return scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp");
  }

  public int onNewItem(int paramInt, Object paramObject) {
    this.reply = ((Message)paramObject);
    // description and URL are separated by U+FFFE
    int i = this.reply.text.indexOf('\uFFFE');
    if (i != -1) {
      this.description = this.reply.text.substring(0, i);
      this.url = this.reply.text.substring(i + 1);
    } else {
      this.description = this.reply.text;
      this.url = "";
    }
    this.descriptionField.setText(this.description);
    this.urlField.setText(this.url);

    return 0;
  }
}
