import java.io.File;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class debattool6a_plus extends PApplet {

	ArrayList <Woord> woorden = new ArrayList<Woord>();
	ArrayList <MenuItem> menu = new ArrayList<MenuItem>();

	String 	myText = "";
	String	debatTitel = "";
	int 	textH = 25;
	int 	titelY = 30;
	PFont 	myFont;
	PFont 	myBoldFont;
	int 	categorie = 0;
	boolean strikeThrough = false;	// 	Gebruik deze boolean om te controleren of je de 'strikethrough' knop hebt ingedrukt
	boolean painting = false;		//	Gebruik deze boolean om te controleren of je de 'paintbrush' knop hebt ingedrukt
	boolean editTitle = false;		//	Gebruik deze boolean om te controleren of je in de edit-modus van de titel zit.
	int		menuH = 30;				//	De hoogte van het menu
	int		menuY;					//	De y-positie van het menu
	int		modus = 0;				//	0 = welkom, 1 = onderwerp invoeren, 2 = wolk, 3 = schema
	int[]	catColor = new int[4];			// de kleuren die getoond worden op de knoppen voor de categorieën...
	int		catPicked = 0;					// de categorie die momenteel geselecteerd is.
	/**
	 * iamselecting and ihaveselected are only declared here.
	 */
	boolean iamselecting = false;
	boolean ihaveselected = false;
	String  selectedFile;

	// Voor de config files:
	int 	configW;
	int 	configH;
	int		configFontS;
	int		configBoldFontS;
	String	welkommsg;
	String	msg2;
	String	msg3;
	int 	colorOne;
	int 	colorTwo;


	public void setup() {
		loadConfigFile();

		// Setting-up het scherm:
		size(displayWidth, displayHeight-80);
		// All colours from here on use HSB values from 0 to 100, so hues given in degrees are
		// scaled by 100/360. For example, 195° becomes about 54.2.
		colorMode(HSB,100);

		// De kleuren van de categoriën
		catColor[0] = color(100,100,0); 		// zwart
		catColor[1] = color(195*100f/360,77,67);		// blauw
		catColor[2] = color(46*100f/360,92,66);	// oranje
		catColor[3] = color(0, 74, 62);			// rood

		// De manier van tekstplaatsing
		textAlign(LEFT, TOP);
		// The menu bar sits 5 px above the bottom edge. The input box and the saved picture are
		// positioned relative to menuY.
		menuY = height-menuH-5;
		noStroke();

		loadMenu(); 		//	In de loadMenu functie worden de plaatjes van het menu binnengetrokken.

		// Geladen fonts:
		myFont 		= createFont("HelveticaNeue-Bold", configFontS);
		myBoldFont 	= createFont("HelveticaNeue-Bold", configBoldFontS,true);

		textFont(myFont);
	}


	public void draw(){

		// Deze loop kijkt welke gedraw-functie nodig is
		background(100);

		if (modus == 0) {
			modus0();	// Het welkom-scherm.
		} 
		else if (modus == 1) {
			modus1();	// Het scherm waarin je het onderwerp invoert, vlak voor modus 2 & 3
		} 
		else if (modus == 2 || modus == 3) {
			modus2();	// Het debatteer-scherm
		}

	}

	public void keyPressed() {

		// Als je in modus 1 bent, kies je het onderwerp. Als je in editTitle bent verander je het onderwerp.
		if (modus == 1 || editTitle){

			// Deze 'if' bitje brengt control terug naar de backspace-key.
			if (keyCode==BACKSPACE) {
				if (debatTitel.length() > 0 ) {
					debatTitel = debatTitel.substring(0, debatTitel.length()-1);
				}

				// Deze 'if' bitje brengt control terug naar de DELETE-key.
			} 
			else if (keyCode==DELETE) {
				debatTitel = "";

				// Met de Enter-key ga je van modus 1 naar modus 2.
			} 
			else if (keyCode == ENTER || keyCode == RETURN) {
				if (modus == 1) {
					modus++;
				}

				// Of als er een nieuwe key gedrukt is:			
			} 
			else {

				// Shift, ctrl, alt, enter en andere keys zonder teken (CODED, zoals de pijltjes) voegen geen teken toe.
				if (key!=CODED&&keyCode!=SHIFT&&keyCode!=CONTROL&&keyCode!=ALT&&keyCode!=ENTER&&keyCode!=RETURN) {
					debatTitel += key;
				}

			}

		}


		// Als je in modus 2 of 3 zit, maar je zit niet in editTitle-mode!, krijg je het volgende te zien:
		if (editTitle==false && (modus==2||modus==3)) {

			// Deze 'if' bitje brengt control terug naar de backspace-key.
			if (keyCode==BACKSPACE) {
				if (myText.length() > 0 ) {
					myText = myText.substring(0, myText.length()-1);
				}

				// Deze 'if' bitje brengt control terug naar de DELETE-key.
			} 
			else if (keyCode==DELETE) {
				myText = "";

				// Met de Enter-key wordt het getypte woord toegevoegd.
			} 
			else if (keyCode == ENTER || keyCode == RETURN) {
				if (textWidth(myText) > 0 ) {
					// Het woord wordt toegevoegd aan de lijst 'woorden' in twee posities, x en y.
					int tempVarX = 30+(10*woorden.size()%width);
					woorden.add(new Woord(myText, tempVarX, height-80, tempVarX, height-80,categorie,false));
					// De input box wordt weer schoongemaakt.
					myText = "";
				}
				// Bij een nieuwe key komt hij hier:			
			} 
			else {

				// Shift, ctrl, alt, enter en andere keys zonder teken (CODED, zoals de pijltjes) voegen geen teken toe.
				if (key!=CODED&&keyCode!=SHIFT&&keyCode!=CONTROL&&keyCode!=ALT&&keyCode!=ENTER&&keyCode!=RETURN) {
					myText += key;
				}

			}

		}
	}


	public void mousePressed() {
		if (modus==0) {
			modus=1;
		}
		// Bij modus > 1 en een klik op de titel ga je de editTitle-modus in.
		if (modus > 1 && mouseY > titelY && mouseY < titelY + 15) {
			if (mouseX > width /2 - textWidth(debatTitel) / 2 && mouseX < width/2 + textWidth(debatTitel)/2) {
				editTitle = true;
			}
		}
		// Als de modus ingesteld staat op 2 of 3, en je muis is niet op de titel, dan ga je de editTitle-modus uit:
		if (modus > 1 && (mouseY < titelY || mouseY > titelY + 15)|| mouseX < width /2 - textWidth(debatTitel) / 2 || mouseX > width/2 + textWidth(debatTitel)/2) {
			editTitle 	= false;
		}
	}

	class MenuItem {

		int 		w;					// Heb ik nodig voor het detecteren of je in de x-range bent.
		boolean 	clicked;			// Een bool die onthoudt of je hebt geclickt
		boolean 	active;				// Onthoudt of de knop actief (geselecteerd) is
		PImage 		on;
		PImage 		off;

		MenuItem(int tempw, String Imgname1, String Imgname2, boolean tempActive){
			w = tempw;
			on = loadImage(Imgname1);
			off = loadImage(Imgname2);
			clicked = false;
			active = tempActive;
		}

	}

	public void showMenu(){

		int l=0;
		rectMode(CORNER);

		for (MenuItem item : menu) {

			fill(0, 40);

			// Het icoontje wordt in het midden van het vlak geplaatst.
			float iconX = (item.w-item.on.width)/2;
			float iconY = (menuH-item.on.height)/2;
			rect(l, menuY, item.w, menuH);
			if(item.clicked || item.active){
				image(item.on, l+iconX, menuY+iconY);
			}
			if(!item.clicked && item.active==false){
				image(item.off, l+iconX, menuY+iconY);
			}
			l+=item.w;
		}


		// With the palette off, no category button may show as selected.
		if(painting==false) {
			menu.get(3).active = false;
			menu.get(4).active = false;
			menu.get(5).active = false;
			menu.get(6).active = false;
		}

		for(int i=0; i<catColor.length; i++){
			int startX = 240;
			int h = 30;
			// Circle centres line up with menu items 3–6, which start at x=240 and are 30 wide:
			// i=0 gives 240+0.5*30 = 255, and i=3 gives 345.
			float kleurX 		= startX + (i + 0.5f)* h;
			if(i==catPicked && painting==true){
				strokeWeight(6);
				stroke(100);
			}
			else if (i!=catPicked && painting==true){
				strokeWeight(6);
				stroke(0);
			}
			fill(catColor[i]);
			if (painting==false){
				fill(0,20);
			}
			ellipse(kleurX, menuY + 0.5f*h, h-11, h-11);
			noStroke();
		}
	}


	public void checkMenu(){ 
		// Warning: Variables introduced here are important for menuActions()!
		int l=0,loc=0;
		// De loc is de locatie van de knop in de nummerreeks die het menu is.

		if (mouseY > menuY && mouseY < menuY+menuH) {
			// l accumulates widths, so each item's clickable x-range is (l, l+w). loc is its index
			// and must match the loadMenu order.
			for (MenuItem item : menu) {   
				// Only the first frame of a press acts: clicked holds the item until the button is up.
				if(mouseX > l && mouseX < l+item.w && mousePressed && !item.clicked) {
					item.clicked = true;    
					menuActions(loc);
					// Items 3–6 behave as a radio group: the clicked one becomes the only active
					// one. Item 7 toggles on each click.
					if(loc>=3&&loc<=6) {
						for(int g=3; g<=6; g++) {
							menu.get(g).active=false;
						}
						item.active=true;
					}
					if(loc==7) {
						item.active=!item.active;
					}
				} 
				else if (!mousePressed) {
					item.clicked = false;
				}
				l        += item.w;
				loc++;
			}
		}
	}

	/**
	 * The case numbers are positions in the menu list built by loadMenu: 2 palette, 3–6
	 * categories, 7 strike, 9 cloud, 10 schema, 12 camera, 13 download, 14 upload, 15 trash.
	 * Reordering or inserting items in loadMenu shifts every action.
	 */
	public void menuActions(int action){
		switch(action){
		case 2:
			painting=!painting;
			menu.get(2).active=!menu.get(2).active;
			break;
		case 3:
			catPicked=0;
			break;

		case 4:
			catPicked=1;
			break;

		case 5:
			catPicked=2;
			break;

		case 6:
			catPicked=3;
			break;

		case 7:
			strikeThrough=!strikeThrough;
			break;

		case 9:
			modus = 2;
			menu.get(9).active=true;
			menu.get(10).active=false;
			break;

		case 10:
			modus = 3;
			menu.get(9).active=false;
			menu.get(10).active=true;
			break;

		case 12:
			savePicture();
			break;

		case 13:

			saveString();
			break;

		case 14:
			selectInput("Open een debat:", "fileSelected");
			noLoop();
			interrupt();
			break;

		case 15:
			woorden.clear();
			break;

		}
	}


	/**
	 * The order of these adds defines the loc indices used by checkMenu, showMenu and menuActions,
	 * and the widths place each button. Items 0–2 sum to 200+5+35 = 240, which is where the
	 * category circles start.
	 */
	public void loadMenu(){
		menu.add(  new MenuItem(200, "empty.png", "empty.png", false) );
		menu.add(  new MenuItem(5, "str_gr.png", "str_gr.png", false) );
		menu.add(  new MenuItem(35, "icons-white/98-palette.png", "icons-gray/98-palette.png", false));
		menu.add(  new MenuItem(30, "empty.png", "empty.png", true ));
		menu.add(  new MenuItem(30, "empty.png", "empty.png", false ));
		menu.add(  new MenuItem(30, "empty.png", "empty.png", false ));
		menu.add(  new MenuItem(28, "empty.png", "empty.png", false ));
		menu.add(  new MenuItem(35, "icons-white/260-count.png", "icons-gray/260-count.png", false)); 
		menu.add(  new MenuItem(7, "str_gr.png", "str_gr.png", false) ); 
		menu.add(  new MenuItem(37, "cloud_w.png", "cloud_gr.png", true));
		menu.add(  new MenuItem(37, "schema_w.png", "schema_gr.png", false));
		menu.add(  new MenuItem(7, "str_gr.png", "str_gr.png", false) ); 
		menu.add(  new MenuItem(33, "icons-white/86-camera.png", "icons-gray/86-camera.png", false)); 

		menu.add(  new MenuItem(30, "icons-white/57-download.png", "icons-gray/57-download.png", false)); 
		menu.add(  new MenuItem(30, "icons-white/266-upload.png", "icons-gray/266-upload.png", false));
		menu.add(  new MenuItem(30, "icons-white/217-trash.png", "icons-gray/217-trash.png", false)); 
		menu.add(  new MenuItem(30, "wit_eindje.png", "wit_eindje.png", false));
	}



	class Woord {

		String 	woord;
		float  	xpos1;
		float 	ypos1;
		float 	xpos2;
		float 	ypos2;

		float xposCurr;
		float yposCurr;

		float	w;
		float 	posXdiff;
		float	posYdiff;
		int 	cat;
		boolean 	captured = false;
		boolean		strike 	 = false;

		Woord (String tempwoord, float tempxpos1, float tempypos1, float tempxpos2, float tempypos2, int tempcat, boolean strikeornot) {
			woord 	= tempwoord;
			xpos1 	= tempxpos1;
			ypos1 	= tempypos1;
			xpos2 	= tempxpos2;
			ypos2 	= tempypos2;

			// The current position is set only in modus 2 or 3. In any other modus it stays at 0,0
			// until woordDisplay eases it toward a target.
			if (modus==2){
				xposCurr 	= tempxpos1;
				yposCurr 	= tempypos1;
			}
			if (modus==3){
				xposCurr 	= tempxpos2;
				yposCurr 	= tempypos2;
			}

			// The width depends on the font active at construction time, plus 20 px padding. The
			// text itself is drawn 6 px in.
			w 		= textWidth(woord) + 20;
			posXdiff	= 0;
			posYdiff	= 0;
			cat 	= tempcat;
			strike 	= strikeornot;
		}


		public boolean mouseOver() {
			if ((mouseX >= xposCurr && mouseX <= xposCurr + w ) && (mouseY >= yposCurr && mouseY <= yposCurr + textH)) {
				return true;
			} 
			else {
				return false;
			}
		}

		public void woordCalculate() {

			// 	Wanneer je op het woord klikt, wordt de capture geactiveerd.
			if (mouseOver() &&mousePressed&& !captured) {
				// Keeps the grab offset so the word does not jump to put its corner under the
				// cursor.
				posXdiff = xposCurr - mouseX;
				posYdiff = yposCurr - mouseY;
				captured = true;
				if (strikeThrough==true){
					strike=!strike;
				}
			} 
			// Wanneer je de muis loslaat, wordt het woord niet langer vastgehouden:
			if (!mousePressed) {
				captured = false;
			}
			// Zolang het woord vastgehouden wordt:
			if (captured) {

				xposCurr = mouseX + posXdiff;
				yposCurr = mouseY + posYdiff;
				// De nieuwe positie wordt onthouden voor de huidige modus.
				if (modus==2){
					xpos1 	= xposCurr;
					ypos1 	= yposCurr;
				}
				if (modus==3){
					xpos2 	= xposCurr;
					ypos2 	= yposCurr;
				}

				if (painting==true){
					cat=catPicked;
				}
			} 
		}


		public void woordDisplay() {
			rectMode(CORNER);
			textAlign(LEFT, TOP);
			fill(0);
			if (modus==2){
				// Each frame the word moves 10% of the remaining distance toward the position
				// stored for this modus. Switching between cloud and schema therefore animates the
				// words across.
				xposCurr 	+= 0.1f*(xpos1-xposCurr);
				yposCurr 	+= 0.1f*(ypos1-yposCurr);
			}
			if (modus==3){
				xposCurr 	+= 0.1f*(xpos2-xposCurr);
				yposCurr 	+= 0.1f*(ypos2-yposCurr);
			}
			// Category 0 keeps the black fill from above. Only 1–3 take a colour from catColor.
			if (cat>0){
				fill(catColor[cat]);
			}
			rect(xposCurr, yposCurr, w, textH);
			fill(100);
			textFont(myFont);
			text(woord, 6+xposCurr, yposCurr);
			if(strike==true){
				stroke(0);
				strokeWeight(2);
				line(xposCurr,yposCurr+textH/2,xposCurr+w,yposCurr+textH/2);
				noStroke();
			}
		}
	}

	public void modus0(){
		background (0, 0, 100);
		fill(0);
		textFont(myBoldFont);
		textAlign(CENTER, CENTER);
		text(welkommsg, width/2, height/2);		// De welkom-tekst
		textFont(myFont);
		text(msg2, width/2, height/2 + 30);

	}
	public void modus1(){
		background (0, 0, 100);
		fill(0);
		textFont(myFont);
		textAlign(CENTER, CENTER);
		text(msg3, width/2, height/2 - 30);
		showTitle();
	}

	public void modus2(){
		// canvas
		background (0, 0, 100);




		// De titel
		showTitle();

		// Cloud and schema share this screen; only the schema draws the quadrant axes.
		if (modus == 3) {
			showAxes();
		}

		// De woorden
		showWords();

		// Het menu
		checkMenu();
		showMenu();

		// De input box
		showNewWords();
	}


	public void savePicture(){
		// Captures only the area above the menu bar. The file name is month_day_hhmmss followed by
		// the title.
		PImage img = get(0,0,width,menuY);
		img.save("saves/"+nf(month(),2)+"_"+nf(day(),2)+"_"+nf(hour(),2)+nf(minute(),2)+nf(second(),2) + debatTitel + ".jpg");
	}

	public void saveString() {
		String lines[] =  new String [woorden.size()+1];
		lines[0] = debatTitel;
		int i = 1;
		for (Woord woord : woorden) {
			// One line per word, in this order: text;xpos1;ypos1;xpos2;ypos2;cat;strike. Line 0
			// holds the title. loadString reads the fields back by these same positions.
			lines[i] = woord.woord + ";" + woord.xpos1 + ";" + woord.ypos1 + ";" + woord.xpos2 + ";" + woord.ypos2 + ";" + woord.cat + ";" + woord.strike;
			i++;
		}
		saveStrings("saves/"+nf(month(),2)+"_"+nf(day(),2)+"_"+nf(hour(),2)+nf(minute(),2)+nf(second(),2) + debatTitel + ".txt", lines);
	}

	public void fileSelected(File file) {
		// A cancelled dialog saves the current debate and reopens the dialog, so interrupt() keeps
		// waiting until a .txt file is chosen.
		if (file == null) {
			saveString();
			savePicture();
			// Geen bestand gekozen: het debat wordt opgeslagen en er wordt opnieuw gevraagd.
			selectInput("Open een debat:", "fileSelected");	
		} 
		else {
			String pad = file.getAbsolutePath();
			// Only the last three characters are compared. A path shorter than 3 characters would
			// throw here.
			if (pad.substring(pad.length()-3, pad.length()).equals("txt") ) {
				// Setting this is the only thing that ends the wait loop in interrupt().
				selectedFile = file.getAbsolutePath();	// hierdoor stopt interrupt() met wachten
			} 
			else {
				selectInput("Open een debat:", "fileSelected");
			}
		}
	}

	/**
	 * Blocks the sketch in 200 ms steps until fileSelected stores a path. It then loads that debate
	 * on this thread, clears selectedFile, so the next open waits again, and restarts draw(), which
	 * menuActions stopped with noLoop().
	 */
	public void interrupt() {
		// Wacht tot er een bestand gekozen is
		while (selectedFile == null) {
			delay(200);
		}
		loadString();
		selectedFile = null;
		// The dialog swallowed the release of the click that opened it.
		mousePressed = false;
		loop();
	}

	public void loadString() {   
		woorden.clear();
		String[] lines = loadStrings(selectedFile);
		// Rebuilding Woord objects uses the current modus to choose which stored position becomes
		// the starting position.
		debatTitel = lines[0];
		for (int i = 1; i < lines.length; i++) {
			String[] list = split(lines[i], ';');
			// A word may hold ';' itself: the last six fields are the numbers, the rest is the word.
			list = concat(new String[] { join(subset(list, 0, list.length-6), ";") }, subset(list, list.length-6));
			String woord = list[0];
			float  xpos1 = PApplet.parseFloat(list[1]);
			float ypos1 = PApplet.parseFloat(list[2]);
			float xpos2  = PApplet.parseFloat(list[3]);
			float ypos2  = PApplet.parseFloat(list[4]);
			int cat   = PApplet.parseInt(list[5]);
			boolean strike = PApplet.parseBoolean(list[6]);
			woorden.add(new Woord(woord, xpos1, ypos1, xpos2, ypos2, cat, strike));
		}
	}


	public void loadConfigFile() {

		// Laadt het bestand "config.txt", dat in de data directory staat.

		String[] configData = loadStrings("config.txt");

		for (int i = 0; i < configData.length; i++) {
			// Lines are expected as Key=Value. A line with a recognised key but no '=' would have
			// no value at index 1.
			String[] strSplit = split(configData[i], "=");
			if (strSplit.length>0){
				if (strSplit[0].equals("ScreenWidth")) {
					configW = PApplet.parseInt(strSplit[1]);
				}
				else if (strSplit[0].equals("ScreenHeight")) {
					configH = PApplet.parseInt(strSplit[1]);
				}
				else if (strSplit[0].equals("FontSize")) {
					configFontS = PApplet.parseInt(strSplit[1]);
				}
				else if (strSplit[0].equals("BoldFontSize")) {
					configBoldFontS = PApplet.parseInt(strSplit[1]);
				}
				else if (strSplit[0].equals("WelkomMsg")) {
					welkommsg = strSplit[1];
				}
				else if (strSplit[0].equals("Msg2")) {
					msg2 = strSplit[1];
				}
				else if (strSplit[0].equals("Msg3")) {
					msg3 = strSplit[1];
				}
			}
		}
	}





	public void showTitle() {

		if (editTitle==true){
			rectMode(CENTER);
			fill(0);
			// While the title is being edited, it gets a black box with white text. The box is 1.2
			// times the text width plus 20.
			rect(width/2,titelY+4,textWidth(debatTitel)*1.2f+20,30);
		}
		fill(0);	// In case the editTitle-circumstance appears, the text has to be the opposite of what the rectangle is 
		if (editTitle==true){
			fill(100);
		}
		textFont(myBoldFont);
		textAlign(CENTER, CENTER);
		if (modus == 1) {
			text(debatTitel, width/2, height/2);
		} 
		if (modus == 2||modus==3) {	
			text(debatTitel, width/2, titelY);
		}
		rectMode(CENTER);
		if (modus == 1) {
			rect(width/2, height/2+15,textWidth(debatTitel)+20,2);
		} 
		if (modus == 2 || modus == 3) {
			rect(width/2, titelY+15,textWidth(debatTitel)+20,2);

		}
	}



	public void showWords() {
		for (int i = 0; i < woorden.size(); i++) {       

			woorden.get(i).woordCalculate();
			woorden.get(i).woordDisplay();
		}
	}


	public void showNewWords() {
		fill(0);
		rectMode(CORNER);
		textFont(myFont);
		rect(10,menuY+2, 20+textWidth(myText), textH);
		fill(100);
		textAlign(LEFT, TOP);
		text(myText,14, menuY+5);
	}


	public void setLoc(){
		// Hier worden de locaties ingesteld. Als modus = 2, dan wordt de positie ingesteld op de 1-locaties. Als modus = 3, dan wordt ie ingesteld op de 2-locaties.
		if (modus == 2) {
			for(Woord woord : woorden) {
				woord.xpos1 = woord.xposCurr;
				woord.ypos1 = woord.yposCurr;
			}
		}
		if(modus == 3) {
			for(Woord woord : woorden) {
				woord.xpos2 = woord.xposCurr;
				woord.ypos2 = woord.yposCurr;
			}
		}
	}


	public void showAxes(){
		stroke(0,0,0,80);
		strokeWeight(1);
		line(width/2,50,width/2,menuY);
		line(0,height/2,width,height/2);
		noStroke();
	}





	public static void main(String[] args) {
		// The sketch class name has to come last among the fixed arguments. Command-line arguments
		// are appended after it.
		String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "debattool6a_plus" };
		if (args != null) {
			PApplet.main(concat(appletArgs, args));
		} 
		else {
			PApplet.main(appletArgs);
		}
	}
}
