/*
 * Shows a summary after a file transfer. setTransferInfo fills the labels with sent or received
 * wording, either a single file name or file and directory counts, and any skipped count, then
 * packs the dialog. show centres it over the parent frame. Closing posts message 1055 with id 122
 * to the handler passed to setTransferInfo, then hides and disposes the dialog, so setTransferInfo
 * must run before any close.
 */
package Calvatec.ICQ.FT;

import Calvatec.ICQ.Events.EventHandler;

import borland.jbcl.layout.GridBagConstraints2;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

import jclass.bwt.JCSeparator;

class TransferCompleteDialog extends Dialog
	implements FileTransferConstants
{
	private Panel mainPanel;
	private Label headerLabel;
	private Label summaryLabel;
	private Label detailLabel;
	private Label savedToLabel;
	private int totalFiles;
	private int directoryCount;
	private int finishedCount;
	private String path;
	private String savedTo;
	private EventHandler parentWindow;
	private JCSeparator separator;
	private Button okButton;
	private GridBagLayout layout;
	private Frame parentFrame;

	TransferCompleteDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		mainPanel = new Panel();
		headerLabel = new Label();
		summaryLabel = new Label();
		detailLabel = new Label();
		savedToLabel = new Label();
		separator = new JCSeparator();
		okButton = new Button();
		layout = new GridBagLayout();
		parentFrame = frame;

		try {
			// Layout failures are ignored; the panel is still added.
			layoutComponents();
		}
		catch (Exception ex) {}
		add(mainPanel);
	}

	TransferCompleteDialog(Frame frame)
	{
		this(frame, "", false);
	}

	TransferCompleteDialog(Frame frame, boolean modal)
	{
		this(frame, "", modal);
	}

	TransferCompleteDialog(Frame frame, String title)
	{
		this(frame, title, false);
	}

	private void layoutComponents() throws Exception
	{
		headerLabel.setText("");
		summaryLabel.setText("");
		detailLabel.setText("");
		savedToLabel.setText("Saved To:");
		separator.setSize(new Dimension(389, 2));
		separator.setShadowThickness(1);
		okButton.setLabel("OK");
		okButton.addActionListener(new FileActionListener(this));
		mainPanel.setLayout(layout);
		mainPanel.add(headerLabel, new GridBagConstraints2(0, 0, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 51, 0, 0), 0, 0));
		mainPanel.add(summaryLabel, new GridBagConstraints2(3, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 14, 0, 0), 180, 0));
		mainPanel.add(detailLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 50, 0, 0), 0, 0));
		mainPanel.add(savedToLabel, new GridBagConstraints2(3, 1, 2, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 14, 0, 0), 126, 0));
		// The separator spans seven columns under the labels and fills horizontally.
		mainPanel.add(separator, new GridBagConstraints2(0, 3, 7, 0, 1.0D, 0.0D, 11, 2, new Insets(4, 0, 5, 0), 287, 1));
		mainPanel.add(okButton, new GridBagConstraints2(3, 4, 3, 1, 0.0D, 0.0D, 15, 0, new Insets(15, 155, 5, 0), 56, 3));
	}

	void setTransferInfo(int totalFiles, int directoryCount, int finishedCount, String path, String savedTo, EventHandler parentWindow)
	{
		this.totalFiles = totalFiles;
		this.directoryCount = directoryCount;
		this.finishedCount = finishedCount;
		this.path = path;
		this.savedTo = savedTo;
		this.parentWindow = parentWindow;

		try {
			// A null savedTo means the files were sent, so the destination label is blanked.
			if (savedTo == null)
			{
				headerLabel.setText("File(s) Sent:");
				detailLabel.setText("");
				savedToLabel.setText("");
			}
			else
			{
				headerLabel.setText("File(s) Received:");
				savedToLabel.setText(savedTo);
				detailLabel.setText("");
			}
			String summary;
			// totalFiles includes directories. With exactly one file only its name is shown, e.g.
			// "/a/b.txt" gives "b.txt".
			if (totalFiles - directoryCount == 1)
			{
				summary = new File(path).getName();
				if (finishedCount == 0)
					summary = summary + " ( 1 File skipped )";
			}
			else
			{
				// Total 5 with 2 directories yields "2 directories,3  files"; the double space is
				// part of the text.
				if (directoryCount > 1)
					summary = directoryCount + (" directories," + (totalFiles - directoryCount)) + "  files";
				else if (directoryCount == 1)
					summary = directoryCount + (" directory," + (totalFiles - directoryCount)) + "  files";
				else
					summary = totalFiles + " files";
				// finishedCount counts completed files: 3 files with 1 finished appends " ( 2
				// Files skipped )".
				if (finishedCount < totalFiles - directoryCount)
					summary = summary + (" ( " + (totalFiles - directoryCount - finishedCount) + " Files skipped )");
			}
			summaryLabel.setText(summary);
			pack();
		}
		catch (Exception ex)
		{
			// A failure while filling the labels closes the dialog, which still notifies the
			// parent.
			close();
		}
	}

	@Override
	public void show()
	{
		int x = 0;
		int y = 0;
		Dimension frameSize = parentFrame.getSize();
		Point frameLoc = parentFrame.getLocation();
		Dimension dim = getSize();
		// Centring applies only on axes where the frame is larger; otherwise the dialog aligns
		// with the frame's edge on that axis.
		if (frameSize.width > dim.width)
			x = (frameSize.width - dim.width) / 2;
		if (frameSize.height > dim.height)
			y = (frameSize.height - dim.height) / 2;
		setLocation(new Point(frameLoc.x + x, frameLoc.y + y));
		super.show();
	}

	void onOkClicked(ActionEvent e)
	{
		close();
	}

	private void close()
	{
		// The parent is notified before hiding; parentWindow stays null until setTransferInfo
		// runs.
		parentWindow.getDispatcher().postMessage(parentWindow, 1055, 122, null);
		setVisible(false);
		dispose();
	}

}
