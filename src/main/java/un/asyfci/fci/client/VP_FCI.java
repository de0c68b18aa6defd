/*
 * Lays out the Full Cargo integration page on a 700 by 290 area. It has a read-only file name,
 * header fields and totals fields bound to document data. A search button fires event 1026, which
 * DC_FCI routes to R_ChooseXmlFile. The page also holds a hidden progress bar and a counter. The
 * page itself never changes these two; VD_FCI shows the bar, increments the counter and sets the
 * percentage when a 1032 notification arrives.
 */
package un.asyfci.fci.client;

import java.awt.event.ActionEvent;

import javax.swing.JProgressBar;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.KernelEvent;
import so.swing.KButton;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asyfci.fci.D_FCI;

/**
 * Visual Page per la trasmissione di un fci.
 */
public class VP_FCI extends AWVisualTemplate {
    private static final long serialVersionUID = 1L;

    // Bottone per la selezione del file xml per la trasmissione
    private transient KButton btn_Xml_select = null;
    /**
     * Each field is taken from the inherited elfFieldPool at construction, so the fields exist
     * before initVisualControls and initFacets use them.
     */
    private transient ElfField fld_FileName = elfFieldPool.getElfField();
    private transient ElfField Fld_Cuocod = elfFieldPool.getElfField();
    private transient ElfField Fld_KeyVoyNbr = elfFieldPool.getElfField();
    private transient ElfField Fdt_KeyDepDat = elfFieldPool.getElfField();
    private transient ElfField Fld_TotBol = elfFieldPool.getElfField();
    private transient ElfField Fld_TotPck = elfFieldPool.getElfField();
    private transient ElfField Fld_TotCtn = elfFieldPool.getElfField();
    private transient ElfField Fld_TotVehicles = elfFieldPool.getElfField();
    private transient ElfField Fld_TotGrs = elfFieldPool.getElfField();
    private transient ElfField Fld_TotColoaders = elfFieldPool.getElfField();

    // Visual Controls
    private transient JProgressBar progressBar;
    /**
     * Number of 1032 notifications counted so far. It starts at 0, and VD_FCI treats 0 as the cue
     * to show the bar.
     */
    private transient int progress;

    /**
     * Creates a new VP_FCI object.
     */
    public VP_FCI() {
        // 700 by 290 is the page size; every control below is placed in absolute coordinates
        // inside it.
        super("asyman", 700, 290);

        // Builds the controls in the constructor, so they are in place before facets and rules are
        // set up.
        initVisualControlsI18n();
    }

    public void initVisualControls() {
        addTitleStripeAndFlag(0, 0, 700, 25, lng("Full Cargo XML Integration"));

        // XML Selection
        addTitledBorder(10, 65, 685, 60, lng("Select an XML File"));
        // The file name field spans 600 pixels, leaving room at x 640 for the 30-pixel search
        // button.
        add(20, 95, 600, 20, fld_FileName, lng("XML File Name"));

        // General Segment
        addTitledBorder(10, 150, 685, 140, lng("General Segment Information"));

        add(20, 180, 130, 20, lng("Customs Office"));
        add(20, 200, 130, 20, Fld_Cuocod, lng("Customs Office Code"));
        add(170, 180, 130, 20, lng("Voyage Number"));
        add(170, 200, 130, 20, Fld_KeyVoyNbr, lng("Voyage Number"));
        add(320, 180, 130, 20, lng("Date of Departure"));
        add(320, 200, 130, 20, Fdt_KeyDepDat, lng("Date of Departure"));
        add(470, 180, 130, 20, lng("Total Coloaders"));
        // The fourth header column shows the coloader total here. The coloader page shows a
        // coloader code in this slot instead.
        add(470, 200, 130, 20, Fld_TotColoaders, lng("Total Coloaders"));

        // Total
        add(20, 240, 130, 20, lng("Waybills"));
        add(20, 260, 130, 20, Fld_TotBol, lng("Total Number of Waybills"));
        add(170, 240, 130, 20, lng("Packages"));
        add(170, 260, 130, 20, Fld_TotPck, lng("Total Number of Packages"));
        add(320, 240, 130, 20, lng("Containers"));
        add(320, 260, 130, 20, Fld_TotCtn, lng("Total Number of Containers"));
        add(470, 240, 130, 20, lng("Gross Mass"));
        add(470, 260, 130, 20, Fld_TotGrs, lng("Total Gross Mass"));
        add(620, 240, 130, 20, lng("Vehicles"));
        // This field is 70 wide instead of 130, so it ends at 620 + 70 = 690, inside the 700-wide
        // page.
        add(620, 260, 70, 20, Fld_TotVehicles, lng("Total Number of Vehicles"));

        // Progres Bar
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setString("0 %");
        progressBar.setOpaque(false);
        progressBar.setStringPainted(true);
        // The bar starts hidden and empty; VD_FCI shows it on the first progress notification.
        progressBar.setVisible(false);
        add(565, 45, 130, 15, progressBar);

        // Aggiunge il puslante per la scelta del file XML
        btn_Xml_select = new KButton("Search", lng("Select XML File")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    // The cast assumes the page belongs to a D_FCI document. The event is fired on
                    // that document, so file selection is handled by the rule registered there for
                    // 1026.
                    D_FCI doc = (D_FCI) VP_FCI.this.getDocument();
                    doc.fire(new KernelEvent(doc, 
                            1026));
                }
            };
        add(640, 85, 30, 30, btn_Xml_select, lng("Select XML File"));
    }

    public void initFacets() {
        // Binds each field to a path in the document data: the file name under FLE, the header
        // under IDE, and the totals under GEN/TOT. GEN/TOT/PRG is not shown here, but VD_FCI reads
        // it as the progress total.
        addFacetText(fld_FileName, ds("FLE").de("NAM"), "X50");
        addFacetText(Fld_Cuocod, ds("IDE").ds("CUO").de("COD"), "UX5");
        addFacetText(Fld_KeyVoyNbr, ds("IDE").de("VOY"), "UX17");
        addFacetDate(Fdt_KeyDepDat, ds("IDE").de("DAT"), "Date");
        // The coloader count is shown as a number here. The coloader page binds GEN/Coloader as
        // text.
        addFacetNumeric(Fld_TotColoaders, ds("GEN").ds("TOT").de("Coloader"),
            "INT");
        addFacetNumeric(Fld_TotBol, ds("GEN").ds("TOT").de("BOL"), "INT");
        addFacetNumeric(Fld_TotCtn, ds("GEN").ds("TOT").de("CTN"), "INT");
        addFacetNumeric(Fld_TotVehicles, ds("GEN").ds("TOT").de("VEH"), "INT");
        addFacetNumeric(Fld_TotPck, ds("GEN").ds("TOT").de("PCK"), "Pack_Nbr");
        addFacetNumeric(Fld_TotGrs, ds("GEN").ds("TOT").de("GRS"), "WGT");
    }

    /**
     * All ten fields are disabled, so their values come only from the document as filled from the
     * chosen XML file.
     */
    public void initRules() {
        // Disabilita i campi
        fld_FileName.setEnabled(false);
        Fld_Cuocod.setEnabled(false);
        Fld_KeyVoyNbr.setEnabled(false);
        Fdt_KeyDepDat.setEnabled(false);
        Fld_TotBol.setEnabled(false);
        Fld_TotCtn.setEnabled(false);
        Fld_TotVehicles.setEnabled(false);
        Fld_TotGrs.setEnabled(false);
        Fld_TotPck.setEnabled(false);
        Fld_TotColoaders.setEnabled(false);
    }

    // Getter & Setter
    public JProgressBar getProgressBar() {
        // Read by VD_FCI to show the bar and write its label and value.
        return progressBar;
    }

    public int getProgress() {
        // VD_FCI reads this counter and writes it back plus one for each 1032 notification.
        return progress;
    }

    public void setProgress(int pro) {
        progress = pro;
    }

    /**
     * Looks up a localized message for the given key in the un.asyfci bundle.
     */
    private static String lng(String property) {
        return IntlObj.createMessage("un.asyfci", property);
    }
}
