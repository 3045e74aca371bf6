/*
 * Menu action that picks a range file and starts loading it. The row's field look is reset and a
 * file chooser opens in the stored import folder. An approved choice goes to a new LoadWorker,
 * which reads the file off the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

final class LoadAction
implements ActionListener {
    private RangeEditor editor;

    LoadAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.editor.resetField();
        DecimalFormat df1 = new DecimalFormat("0.###");
        df1.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        // The chooser starts in the stored import directory.
        String savedDir = MultiwayEquityCalculator.importDir;
        File currentDirectory = new File(savedDir);
        JFileChooser jf = new JFileChooser();
        jf.setDialogTitle("Specify a file to load");
        jf.setCurrentDirectory(currentDirectory);
        // The chooser still offers its all-files filter, so any file can be chosen; LoadWorker
        // rejects anything that is not a range file.
        jf.setFileFilter(new FileNameExtensionFilter("Range save file", "txt"));
        // Mode 0 is FILES_ONLY, so directories can't be chosen.
        jf.setFileSelectionMode(0);
        // An always-on-top frame owns the chooser so it opens in front of other windows.
        JFrame diag = new JFrame();
        diag.setAlwaysOnTop(true);
        int res = jf.showOpenDialog(diag);
        // showOpenDialog blocks until it closes, so the owner frame can be disposed right after.
        diag.dispose();
        ArrayList<WeightedHand> toLoad = new ArrayList<WeightedHand>();
        // 0 is APPROVE_OPTION; cancelling or an error loads nothing.
        if (res == 0) {
            String saveFileLocation = jf.getSelectedFile().getPath();
            // The row changes only when the worker finishes.
            this.editor.loadWorker = this.editor.new LoadWorker(saveFileLocation);
            this.editor.loadWorker.execute();
        }
    }
}
