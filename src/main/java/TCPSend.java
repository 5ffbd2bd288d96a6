import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TCPSend {
	private JFrame 		mainFrame;
	private JLabel 		headerLabel;
	private JPanel 		PipAddr = new JPanel();
	private JLabel 		LipAddr = new JLabel("IP-Addresse: ");
	private JTextField 	ipAddr 	= new JTextField("192.168.1.16",10);
	private JPanel 		PipPort = new JPanel();
	private JLabel 		LipPort = new JLabel("Port: ");
	private JTextField 	ipPort 	= new JTextField("7002",5);
	JFileChooser 		fileChooser = new JFileChooser(); 
	private JPanel 		PButton = new JPanel();
	private JButton 	selectButton = new JButton("Select File");
	private JPanel 		PStatus = new JPanel();
	private JLabel 		statusLabel  = new JLabel("---------------------Status line--------------------",JLabel.CENTER);        
	/*
	 * Konstruktor:
	 * 		Baut das Fenster auf
	 */
	public TCPSend() {
		prepareGUI();		
	}
	/*
	 *	Main:
	 *		Neues Objekt von Klasse TCPSend() erzeugen
	 *		Listener für den Button registrieren
	 */	
	public static void main(String[] args) {
		TCPSend tcpSend = new TCPSend();  
		tcpSend.showAction();       
	}
	 /*
	  * 	prepareGUI:
	  * 		Aufbau des Fenstern, Beschriftung etc.
	  * 		Parameter: keine
	  * 		Rückgabewert: keiner
	  */
	private void prepareGUI() {
		mainFrame = new JFrame("TCP send File");
		mainFrame.setSize(400,300);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);    
		// WindowLister erzeugen der nur auf das Schließen reagiert
		mainFrame.addWindowListener(new WindowAdapter() {  
			@Override
			public void windowClosing(WindowEvent windowEvent){  
				System.exit(0);  
			}        
	    });    
		Container pane = mainFrame.getContentPane();      
		// Rows fill in add order, and GridLayout ignores the BorderLayout.CENTER arguments below.
		pane.setLayout(new GridLayout(5, 1));    
		//headerLabel = Beschriftung der Überschrift    
		headerLabel = new JLabel("Text Datei per TCP ohne Handshake Zeile f\u00fcr Zeile senden",JLabel.CENTER);
		pane.add(headerLabel);
		
		// Eingabefelder und SelectButton zusammen bauen
		PipAddr.add(LipAddr);
		PipAddr.add(ipAddr);
		pane.add(PipAddr,BorderLayout.CENTER);
		PipPort.add(LipPort);
		PipPort.add(ipPort);
		pane.add(PipPort,BorderLayout.CENTER);		
		selectButton.setSize(40, 40);
		PButton.add(selectButton);
		pane.add(PButton,BorderLayout.CENTER);
		
		PStatus.add(statusLabel);
		pane.add(PStatus);
		mainFrame.setVisible(true);  		
	}   
	 
	private void showAction(){
		selectButton.addActionListener(new CustomActionListener());
	}       
	class CustomActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {			
			//der JFileChooser wird mit dem Home Dir initialisiert
			JFileChooser fileChooser = new JFileChooser(); //Auswahl-Dialog für Files	    
		    fileChooser.setCurrentDirectory(new java.io.File(System.getProperty("user.home")));
	
		    //zeigt Dialog an wobei das Ergebnis genutzt wird um zu sehen was der User anklickte
		    int result = fileChooser.showOpenDialog(null);	
		    // eine Datei wurde vom User ausgewählt
		    if (result == JFileChooser.APPROVE_OPTION) {
		      File selectedFile = fileChooser.getSelectedFile();
		      statusLabel.setText(selectedFile.getAbsolutePath());
		      // Returns only after the whole file is sent, so the button and window are blocked
		      // until then.
		      SendFile(selectedFile.getAbsolutePath());
		    }
		  }
		}
	 /*
	  * 	Sendet eine Datei zeilenweise über TCP
	  * 
	  * 	Parameter: 	Dateiname als string (Windows- oder Linux-Pfad)
	  * 		Rückgabewert: keiner
	  */	 
	 private void SendFile(String fname){
         String line   = null;
         // Zero-based, so the first line shows as "Line: 0".
         int i = 0;
         int FileSize = 0;
         
		 File fin =  new File(fname);
		 
         // A non-numeric port, an unreachable host or a read error all end in the catch below
         // with the same status text and the exception's message; socket and file close either way.
         try (Socket clientSocket = new Socket(ipAddr.getText(),Integer.parseInt(ipPort.getText()));
        	 BufferedReader br = new BufferedReader(new FileReader(fin))) {
        	 //verwendet Objekt DataOutputStream
        	 DataOutputStream outToServer = new DataOutputStream(clientSocket.getOutputStream());
        	while ((line = br.readLine()) != null) {   
	               // readLine strips the file's own line ending, so every line goes out with CRLF,
	               // whatever the file used.
	               String toSend = line + "\r\n"; 
	        	   byte[] message = toSend.getBytes();   //get all bytes - dependent on your encoding
	        	   outToServer.write(message);
	        	   	FileSize += message.length; 
	        	    statusLabel.setText("Line: " + Integer.toString(i) + " File Size: " + Integer.toString(FileSize) + " Byte");
		        	// actionPerformed runs this on the event dispatch thread, so setText alone
		        	// would not repaint until the whole file is sent; paintImmediately forces the
		        	// progress text onto the screen per line.
		        	statusLabel.paintImmediately(statusLabel.getVisibleRect());

		        	i++;
	        	   // There is no handshake, so each line is followed by a fixed 200 ms pause and
	        	   // the window stays blocked meanwhile.
	        	   Thread.sleep(200);
                 }
        	// Dateiende-Kennung (File Separator, 0x1C) senden
        	outToServer.write(28);
        	br.close();
        	// The window stays frozen for these 5 s before the socket closes.
        	Thread.sleep(5000);
        	clientSocket.close();
        	statusLabel.setText("Datei wurde erfolgreich gesendet........");
          	}//try
          catch (Exception e)
        	      {
        	       statusLabel.setText("Fehler beim lesen aus Datei !!!!!! " + e.getMessage());
        	      }        
	}//SendFile ===============
	
}//class TCPSend
