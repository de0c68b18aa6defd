/*
 * Displays the degroupage page of the cargo integration document. It shows the path of the chosen
 * XML file, the master document identification (office, voyage, departure date, reference,
 * packages and gross mass) and the totals counted in the XML. Facets bind every field to the FLE2,
 * IDE2 and GEN2 data of the document, and initRules disables all of them, so values arrive only
 * through the document. R_ChkXmlFile fills IDE2 and GEN2 after a degroupage check. The search
 * button asks the document to pick a file. R_CheckBeforeOp resets the progress bar and counter,
 * which are exposed through getters.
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
 * Lays out its components at absolute (x, y, width, height) positions on a 700 by 390 page. Each
 * caption sits 20 pixels above its field.
 */
public class VP_FCID extends AWVisualTemplate{
	
	
	private static final long serialVersionUID = 1L;

	//Components de Xml File Selection 
	private transient KButton btn_Xml_select = null;
	/**
	 * Shows the absolute path that R_ChooseXmlFile stores in FLE2/NAM when the degroupage file is
	 * chosen.
	 */
	private transient ElfField fld_FileName= elfFieldPool.getElfField();
	
	
	//Components de Master Document Information
	private transient ElfField Fld_Cuocod= elfFieldPool.getElfField();
	/**
	 * Fld_Pck and Fld_Grs use numeric facets on IDE2/PCK and IDE2/GRS, unlike the text facets of
	 * the other identification fields.
	 */
	private transient ElfField Fld_Pck = elfFieldPool.getElfField();
	private transient ElfField Fld_Grs = elfFieldPool.getElfField();
	private transient ElfField Fld_KeyVoyNbr= elfFieldPool.getElfField();
	/**
	 * Fdt_KeyDepDat is the only field on this page bound with a date facet.
	 */
	private transient ElfField Fdt_KeyDepDat = elfFieldPool.getElfField();
	private transient ElfField Fld_RefNumber = elfFieldPool.getElfField(); 
	
	//Components de Master Document Information Totals
	private transient ElfField Fld_TotBol= elfFieldPool.getElfField();
	/**
	 * The totals fields read from GEN2/TOT. Packages and gross mass use numeric facets, and the
	 * waybill, container and vehicle counts use text facets.
	 */
	private transient ElfField Fld_TotPck= elfFieldPool.getElfField();
	private transient ElfField Fld_TotCtn= elfFieldPool.getElfField();	
	private transient ElfField Fld_TotVehicles= elfFieldPool.getElfField();
	private transient ElfField Fld_TotGrs = elfFieldPool.getElfField();
	
	//progressBar
	private transient JProgressBar progressBar;
	/**
	 * Holds a counter that is separate from the bar's own value. The getters and setters only
	 * store it, and R_CheckBeforeOp sets both to 0 together.
	 */
	private transient int progress;
	
	
	public VP_FCID() 
	{
		// The 700 by 390 size bounds the layout. The widest element is the 700-wide title stripe,
		// and the lowest fields end at y 360 + 20 = 380.
		super("asyman",700, 390) ;
		initVisualControlsI18n();
    }
	
    public void initVisualControls()
    {   
    	
  /***********************************************************************************************      	
  *		                 				 Xml File Selection                         			 *    	  						                                                       
  ************************************************************************************************/

      	addTitleStripeAndFlag(0,0,700,25,lng("Degroupage"));
      	// This border spans y 65 to 125, enclosing the file-name field at y 95 and the 30-pixel
      	// button placed at y 85.
      	addTitledBorder(10, 65, 685, 60,lng("Select an XML File")); 
      	add(20, 95, 600, 20, fld_FileName,lng("XML File Name"));
      	
  /***********************************************************************************************      	
  *		                 				 Master Document Information                            *    	  						                                                       
  ************************************************************************************************/           	
  
        addTitledBorder(10, 150, 685, 130,lng("Master Document Information")); 
        
        add(20,180,130,20,lng("Customs Office"));
		add(20,200,130,20,Fld_Cuocod,lng("Customs Office Code"));
		
		add(170,180,130,20,lng("Voyage Number"));
		add(170,200,130,20,Fld_KeyVoyNbr,lng("Voyage Number"));
		
		add(320,180,130,20,lng("Date of Departure"));
		add(320,200,130,20,Fdt_KeyDepDat,lng("Date of Departure"));
		
        add(20,230,130,20,lng("Master Waybill"));
		add(20,250,130,20,Fld_RefNumber,lng("Master Document Reference Number"));
		
		add(170,230,130,20,lng("Packages"));
		add(170,250,130,20,Fld_Pck,lng("Number of Packages in Master Waybill"));

		add(320,230,130,20,lng("Gross Mass"));
		add(320,250,130,20,Fld_Grs,lng("Gross Mass in Master Document"));
   
		
		  /*************************************************************
	      *	                 	 Master Document Information Totals              *    	  						                                                       
	      *************************************************************/         	
	  
	        addTitledBorder(10, 310, 685, 80,lng("XML - Total Number of")); 
	           
	        add(20,340,130,20,lng("Waybills"));
			add(20,360,130,20,Fld_TotBol,lng("Total Number of Waybills"));
			
			add(170,340,130,20,lng("Packages"));
			add(170,360,130,20,Fld_TotPck,lng("Total Number of Packages"));
			
			add(320,340,130,20,lng("Containers"));			
			add(320,360,130,20,Fld_TotCtn,lng("Total Number of Containers"));

			add(470,340,130,20,lng("Gross Mass"));                                               
			add(470,360,130,20,Fld_TotGrs,lng("Total Gross Mass"));
			
			add(620,340,130,20,lng("Vehicles"));                                               
			// The vehicles field is 70 wide instead of 130, so it ends at 620 + 70 = 690, inside
			// the border's right edge at 10 + 685 = 695.
			add(620,360,70,20,Fld_TotVehicles,lng("Total Number of Vehicles"));
                       
		  /***********************************************************
	      *     		ProgressBar, hidden by default                *
		  ***********************************************************/   
			
		    progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setString("0 %");
			progressBar.setOpaque(false);
			progressBar.setStringPainted(true);
			// The bar starts hidden. It is created here, so getProgressBar returns null until
			// initVisualControls has run.
			progressBar.setVisible(false);
			// The bar spans x 565 + 130 = 695, the same right edge as the titled borders.
			add(565,45,130,15,progressBar);
			
            //Button Select XML File
			btn_Xml_select=new KButton("Search",lng("Select XML File"))
	  		{
	  			private static final long serialVersionUID = 1L;
	  			public void actionPerformed(ActionEvent e)
	  			{
	  				// The cast requires this page to belong to a D_FCI document.
	  				D_FCI doc=(D_FCI)VP_FCID.this.getDocument();
	  				// The event source is the String "FLE2". R_ChooseXmlFile.apply tests for
	  				// exactly this source to store the file in the FLE2 slot rather than FLE.
	  				doc.fire(new KernelEvent("FLE2",1026));						
	 			}
	  		};
	  		add(640,85,30,30,btn_Xml_select,lng("Select XML File"));	
	      	
    }
    
    
    /**
     * Binds each field to a path in the document data with a named format string. The same paths
     * are copied into from the server result and cleared by R_ChooseXmlFile.emptyFields.
     */
    public void initFacets()
    {
    	/*************************
	      * Xml File selection    *
		  *************************/
    	
    	addFacetText(fld_FileName,ds("FLE2").de("NAM"),"X50");
    	
  	  
	/**********************************
      *        Master Document         *
	  **********************************/
  	
    	addFacetText(Fld_Cuocod,ds("IDE2").ds("CUO").de("COD"),"UX5");
    	// IDE2 receives a copy of the server's RES/IDE when R_ChkXmlFile runs on the degroupage
    	// form.
    	addFacetText(Fld_KeyVoyNbr,ds("IDE2").de("VOY"),"UX17");  
    	addFacetDate(Fdt_KeyDepDat,ds("IDE2").de("DAT"),"Date"); 
		addFacetText(Fld_RefNumber,ds("IDE2").de("REF2"),"UX17");
		
		// GEN2/TOT receives a copy of the server's RES/GEN on a degroupage check.
		addFacetText(Fld_TotBol,ds("GEN2").ds("TOT").de("BOL"),"N8");
		addFacetText(Fld_TotCtn,ds("GEN2").ds("TOT").de("CTN"),"N8");	
		addFacetText(Fld_TotVehicles,ds("GEN2").ds("TOT").de("VEH"),"N8");
		
		addFacetNumeric(Fld_TotPck,ds("GEN2").ds("TOT").de("PCK"),"Pack_Nbr");
		addFacetNumeric(Fld_TotGrs,ds("GEN2").ds("TOT").de("GRS"),"WGT");

		addFacetNumeric(Fld_Pck,ds("IDE2").de("PCK"),"Pack_Nbr");
		addFacetNumeric(Fld_Grs,ds("IDE2").de("GRS"),"WGT");
		
    }
    
    
    /**
     * Disables all twelve ElfFields declared on the page, so the user cannot edit any value.
     */
    public void initRules(){
    	
    	fld_FileName.setEnabled(false);
    	         
    	Fld_Cuocod.setEnabled(false);
    	Fld_KeyVoyNbr.setEnabled(false);
    	Fdt_KeyDepDat.setEnabled(false);
    	Fld_RefNumber.setEnabled(false);
		Fld_TotBol.setEnabled(false);
		Fld_TotCtn.setEnabled(false);		
		Fld_TotVehicles.setEnabled(false);
		
		Fld_TotGrs.setEnabled(false);
    	Fld_TotPck.setEnabled(false);
    	Fld_Grs.setEnabled(false);
    	Fld_Pck.setEnabled(false);
    }
    
    public JProgressBar getProgressBar(){return progressBar;}
	
	public int getProgress(){return progress;}
	public void setProgress(int pro){progress = pro;}
    
	
	/**
	 * Looks up the English text key in the "un.asyfci" message set. Each caption and tooltip above
	 * goes through this method.
	 */
	private static String lng(String property){
		return IntlObj.createMessage("un.asyfci",property) ;
	}
	
}
