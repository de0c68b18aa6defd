/*
 * Lets the user pick an XML file, reads it whole, compresses it with Deflater and stores it in the
 * document. A String event source "FLE2" routes the file to the degroupage slot; any other source
 * uses the main FLE slot. Either way the opposite slot is cleared, so only one file is held at a
 * time. CHK is reset, and emptyFields clears the displayed results of every form. The chooser
 * instance is reused, and the last folder is kept in a static field.
 */
package un.asyfci.fci.client.rules;

import java.awt.ComponentOrientation;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.Deflater;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;
import so.util.DebugOutput;

import un.asyfci.fci.D_FCI;

public class R_ChooseXmlFile extends Rule {
	
	private D_FCI doc;
	/**
	 * Created lazily by createJFileChooser and reused on later calls, so the dialog keeps its
	 * state between selections.
	 */
	private JFileChooser chooser;
	/**
	 * Static, so all instances of this rule share the last folder.
	 */
	private static String last_dir;

	
	
	public R_ChooseXmlFile(D_FCI doc){		
	   this.doc=doc;
    }	
	
	
	
	public void apply(KernelEvent e)
	/*******************************************************************************************
	* selects an XML file with a file chooser and stores it compressed in the document         * 
	********************************************************************************************/
		
	{
		// The reset happens before the dialog opens, so even a cancelled selection makes a new
		// check necessary.
		doc.de("CHK").tryToSetContent(0);
		
		createJFileChooser();
		File f = null;
		int selection = 0;
		
		
		selection = chooser.showOpenDialog(DesktopMain.sharedInstance());
	        
		if (selection == JFileChooser.APPROVE_OPTION)
		{
			f = chooser.getSelectedFile();
	
	        // A path that does not exist leaves both file slots and the displayed results
	        // unchanged.
	        if (!f.exists()) return;
	        
	        last_dir = f.getParent();
	    
	        try{
                   	
                // The whole file is loaded into memory before compression.
                byte buff[] = Files.readAllBytes(f.toPath());
                
	//the degroupage button fires with source "FLE2", anything else fills the main file
                
	if (String.class.isInstance(e.getSource()) && "FLE2".equals(e.getSource())) {
		
			// R_ChkXmlFile later reads these compressed bytes from FLE2/FLE2 and sends them to the
			// server.
			doc.ds("FLE2").de("FLE2").tryToSetContent(compress(buff));			     
			doc.ds("FLE2").de("NAM").tryToSetContent(f.getAbsolutePath());
			doc.ds("FLE").de("FLE").tryToSetContent(null);
			doc.ds("FLE").de("NAM").tryToSetContent(null);
			
	} else {
		
			doc.ds("FLE").de("FLE").tryToSetContent(compress(buff));			     
			doc.ds("FLE").de("NAM").tryToSetContent(f.getAbsolutePath());
			doc.ds("FLE2").de("NAM").tryToSetContent(null);
			doc.ds("FLE2").de("FLE2").tryToSetContent(null);
			
	          }
	          }catch(Exception e1){
	        	  // A read or compression failure shows the exception text. The file slots may
	        	  // then be left as they were before.
	        	  KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), e1.toString());
	          }
	          
		  
	          // Runs even when reading failed in the try, after the message, clearing the main,
	          // degroupage and coloader results alike.
	          emptyFields();
                 
		}//if (selection == JFileChooser.APPROVE_OPTION)
	}// apply
	
	/**
	 * Nulls the identification and totals under IDE/GEN and IDE2/GEN2, as well as both Coloader
	 * entries. IDE2 also loses REF2, PCK and GRS, which the IDE branch does not clear.
	 */
	public void emptyFields(){
		
		doc.ds("IDE").de("VOY").tryToSetContent(null);
    	doc.ds("IDE").de("DAT").tryToSetContent(null);
    	doc.ds("IDE").ds("CUO").de("COD").tryToSetContent(null);
    	
    	doc.ds("GEN").ds("TOT").de("BOL").tryToSetContent(null);
    	doc.ds("GEN").ds("TOT").de("PCK").tryToSetContent(null);
    	doc.ds("GEN").ds("TOT").de("CTN").tryToSetContent(null);
    	doc.ds("GEN").ds("TOT").de("VEH").tryToSetContent(null);
    	doc.ds("GEN").ds("TOT").de("GRS").tryToSetContent(null);
    
          
    	doc.ds("IDE2").de("VOY").tryToSetContent(null);
    	doc.ds("IDE2").de("DAT").tryToSetContent(null);
    	doc.ds("IDE2").ds("CUO").de("COD").tryToSetContent(null);
    	doc.ds("IDE2").de("REF2").tryToSetContent(null);
    	doc.ds("IDE2").de("PCK").tryToSetContent(null);
    	doc.ds("IDE2").de("GRS").tryToSetContent(null);
    	

    	doc.ds("GEN2").ds("TOT").de("BOL").tryToSetContent(null);
    	doc.ds("GEN2").ds("TOT").de("PCK").tryToSetContent(null);
    	doc.ds("GEN2").ds("TOT").de("CTN").tryToSetContent(null);
    	doc.ds("GEN2").ds("TOT").de("VEH").tryToSetContent(null);
    	doc.ds("GEN2").ds("TOT").de("GRS").tryToSetContent(null);

    	doc.ds("GEN").de("Coloader").tryToSetContent(null);
    	doc.ds("GEN").ds("TOT").de("Coloader").tryToSetContent(null);
	}
	
        /**
         * Each call sets the starting folder again and installs a fresh filter on the shared
         * chooser.
         */
        public JFileChooser createJFileChooser(){
        	
        	if (chooser==null){
        		chooser = new JFileChooser();}
            
    		// A null or empty last_dir leaves the chooser in whatever folder it last showed.
    		if (last_dir!=null && !last_dir.equals("")){ 
    			chooser.setCurrentDirectory(new File(last_dir));
    		}
    	        
    		chooser.setVisible(true);
    		chooser.setFileFilter(new FileFilter()
    	        {
    	          @Override
    	          public boolean accept(File file)
    	          {
    	            if (file.isDirectory()) return true;
    	            // Directories pass so the user can navigate. The suffix test is
    	            // case-sensitive, so "data.xml" is listed but "DATA.XML" is hidden.
    	            return (file.getName().endsWith(".xml"));
    	          }
    	          
    	          @Override
    	          public String getDescription(){
    	            return "*.xml";}
    	        });

    			 
    		 // The layout direction follows the default locale of JComponent, so right-to-left
    		 // locales mirror the dialog.
    		 chooser.applyComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
    		 chooser.setSize(400,400);
    		
    		 return chooser;
       }
       
       /**
        * Compresses the whole array with a default Deflater. Input is supplied once and finish()
        * is called before the loop, so each deflate call drains up to 1024 compressed bytes until
        * the stream is complete.
        */
       public static byte[] compress(byte[] data) throws IOException {
           Deflater deflater = new Deflater();
           deflater.setInput(data);

           // The output buffer is presized to the input length; it grows if the compressed data is
           // larger.
           ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

           deflater.finish();
           byte[] buffer = new byte[1024];   
           while (!deflater.finished()) {
               int count = deflater.deflate(buffer); // number of compressed bytes written to buffer
               outputStream.write(buffer, 0, count);   
           }
           outputStream.close();
           byte[] output = outputStream.toByteArray();

           // Releases the Deflater's native memory; the instance cannot be used after this.
           deflater.end();

           // Integer division truncates the sizes, so 1500 bytes prints as 1 Kb and 900 bytes
           // prints as 0 Kb.
           DebugOutput.print("Original: " + data.length / 1024 + " Kb");
           DebugOutput.print("Compressed: " + output.length / 1024 + " Kb");
           return output;
       }
	
}
